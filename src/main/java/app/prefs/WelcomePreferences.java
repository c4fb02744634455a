/*
 * Opens a private shared-preferences file under a fixed name and keeps an editor for it. Changes
 * made through the editor are saved only after commit or apply.
 */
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
        String PREF_NAME = "androidhive-welcome";
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
