package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePreferences {

    // Shared Preferences
    public SharedPreferences prefs;

    // Editor for Shared preferences
    public SharedPreferences.Editor editor;

    // Context
    public Context context;

    public int counter = 0;

    public WelcomePreferences(Context context) {
        this.context = context;
        // 0 is Context.MODE_PRIVATE, so only this app can read the file.
        int PRIVATE_MODE = 0;
        String PREF_NAME = "androidhive-welcome";
        prefs = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Changes made through editor are saved only after apply() or commit().
        editor = prefs.edit();
    }
}
