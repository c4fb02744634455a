/*
 * Version check for MainActivity. doInBackground posts the staff id, school code and version name
 * as a form body and reads the reply as text. onPostExecute compares that text with versionName.
 * versionName is written on the worker thread and read later on the UI thread, so it is only valid
 * once doInBackground has run, which AsyncTask's order ensures.
 */
package app.homework;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.branelix.staff.presidency.MainActivity;
import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Expects String params: [0] staff id, [1] this app's version name. The service answers with the
 * current version as plain text; when it differs, the user is told that a new version is out.
 */
public class VersionCheckTask extends AsyncTask<String, Void, String> {

    public final MainActivity activity;
    /**
     * Holds params[1] so onPostExecute can compare against it.
     */
    public String versionName;

    public VersionCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... params) {
        versionName = params[1];
        String result = "";
        BufferedReader reader = null;
        // Any failure in connecting or reading leaves result as "".
        try {
            URLConnection connection = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_Version_Check?").openConnection();
            // setDoOutput(true) sends the body below with the request.
            connection.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
            out.write("&staff_id=" + params[0] + "&schoolcode=" + activity.getString(R.string.schoolcode)
                    + "&Version=" + versionName);
            out.flush();
            // getInputStream completes the request and waits for the reply. Lines are joined with
            // no separator.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Trimming makes a reply such as " 2.1 " compare equal to "2.1".
            result = sb.toString().trim();
        } catch (Exception e) {
        } finally {
            try {
                // If the connection failed, reader is still null; the exception from close is
                // caught just below.
                reader.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

    // An empty reply (no connection) says nothing about the version.
    @Override
    public void onPostExecute(String current) {
        super.onPostExecute(current);
        // The comparison is exact text. For example, a reply of "2.1" against versionName "2.1.0"
        // still shows the notice.
        if (current.length() > 0 && !current.equals(versionName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("A new version " + current + " is available. Please update the app.");
            // A null listener means OK only closes the dialog.
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }
}
