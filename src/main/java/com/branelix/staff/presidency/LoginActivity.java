/*
 * Gates entry to the app by a ten-digit mobile number. On start it counts rows in the local
 * Registration_Details table and opens MainActivity if any exist, then asks for six runtime
 * permissions whenever one is missing. Both the login button and the keyboard's Done action check
 * the length, confirm an active network, save the number in shared preferences and start
 * OtpSendTask. That task posts the number and school code off the UI thread and, on a "flag" of
 * "1" in the JSON reply, replaces the task with OTPAuthentication; other outcomes show dialogs.
 * Back or Home asks before killing the process.
 */
package com.branelix.staff.presidency;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.LoginCancelListener;
import app.prefs.CrashHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends  AppCompatActivity{
    /**
     * Opened in onCreate; if opening fails it stays null, the count query below then throws inside
     * its try, and the count stays 0.
     */
    public SQLiteDatabase db;
    public EditText mobno;
    public Button btn_login;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Stays 0 unless the query below succeeds, so any database failure is treated the same as
        // an unregistered device.
        int count = 0;
        // Each failure here is swallowed, so the screen still shows even if a window feature
        // cannot be applied.
        try {
            // to remove title from screen
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // to make screen fullscreen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Keeps the keyboard closed when the screen opens until the user taps the number
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception e) {
        }


        // create database
        try {
            // On later launches the same name reopens the existing file, so registration rows
            // written earlier are still counted.
            db = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {

        }

        // handle uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // get data count
        try {
            // Only the row count is needed; the cursor is closed as soon as it is read.
            Cursor cur_register_details = db.rawQuery(
                    "SELECT * FROM Registration_Details", null);
            count = cur_register_details.getCount();
            cur_register_details.close();
        } catch (Exception ex) {

        }
        // if already registered, open the main menu
        if (count > 0) {
            // This activity is not finished here, so the rest of onCreate still runs and the login
            // screen stays on the back stack.
            Intent intent = new Intent(getApplicationContext(),
                    MainActivity.class);
            startActivity(intent);
        }

        // Each check yields PERMISSION_GRANTED or PERMISSION_DENIED; one denied result is enough
        // to request all six again below.
        int internetPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.INTERNET);
        int wakeLockPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WAKE_LOCK);
        int bootPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int writeSettingsPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_SETTINGS);
        int readStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (internetPermission != PackageManager.PERMISSION_GRANTED
                || wakeLockPermission != PackageManager.PERMISSION_GRANTED
                || bootPermission != PackageManager.PERMISSION_GRANTED
                || writeSettingsPermission != PackageManager.PERMISSION_GRANTED
                || readStoragePermission != PackageManager.PERMISSION_GRANTED
                || writeStoragePermission != PackageManager.PERMISSION_GRANTED) {

            // Request code 7 is the value matched in onRequestPermissionsResult, and the order of
            // this array fixes the index of each result there.
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);

        }

        btn_login=findViewById(R.id.btnLogin);
        mobno=findViewById(R.id.edtmobno);

        // Click path; the editor action listener below repeats the same steps for the keyboard's
        // Done key, so a change to one should be made to both.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Exactly ten characters are required; any other length, e.g. five digits,
                    // does nothing and shows no message.
                    if (mobno.getText().length()==10) {
                        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                        // getActiveNetworkInfo returns null when no network is active, so the null
                        // test must come before isConnected.
                        final boolean isConnected = networkInfo != null && networkInfo.isConnected();
                        if (isConnected) {
                            // The number is stored untrimmed under key "mobileno" in the
                            // "mobileno" preferences file before the request; commit writes it
                            // synchronously. The task itself gets the trimmed text.
                            SharedPreferences spmobno = getSharedPreferences(
                                    "mobileno", MODE_PRIVATE);
                            SharedPreferences.Editor editor = spmobno.edit();
                            editor.putString("mobileno", mobno.getText()
                                    .toString());
                            editor.commit();
                            // params[0] is the number; params[1] carries the school code, though
                            // doInBackground reads it from the string resource again.
                            new OtpSendTask().execute(mobno.getText().toString().trim(), getString(R.string.schoolcode));
                        } else {
                            // Non-cancelable, so only the Close button dismisses it.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this,
                                    android.app.AlertDialog.THEME_HOLO_LIGHT);
                            builder.setMessage("Please Enable Internet Connection!!");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Close",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });
                            android.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // Returns false even after handling Done, so the keyboard's default handling of the action
        // still runs afterwards.
        mobno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                try {
                    // Only the Done action triggers the request; other IME actions fall straight
                    // through to return false.
                    if (i==EditorInfo.IME_ACTION_DONE){
                        if (mobno.getText().length()==10) {
                            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                            final boolean isConnected = networkInfo != null && networkInfo.isConnected();
                            if (isConnected) {
                                SharedPreferences spmobno = getSharedPreferences(
                                        "mobileno", MODE_PRIVATE);
                                SharedPreferences.Editor editor = spmobno.edit();
                                editor.putString("mobileno", mobno.getText()
                                        .toString());
                                editor.commit();
                                new OtpSendTask().execute(mobno.getText().toString().trim(), getString(R.string.schoolcode));
                            } else {
                                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(LoginActivity.this,
                                        android.app.AlertDialog.THEME_HOLO_LIGHT);
                                builder.setMessage("Please Enable Internet Connection!!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                android.app.AlertDialog alert = builder.create();
                                alert.show();

                            }
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }
        });
    }
    // ask for confirmation before quitting on back or home
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back and Home both show the confirmation; returning true consumes the key so the default
        // Back behaviour never runs for them.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        LoginActivity.this,
                        android.app.AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("Are you quit the application?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes closes every activity in this task, then ends the process
                                // outright rather than leaving it cached.
                                finishAffinity();
                                Process.killProcess(Process.myPid());
                                System.exit(0);

                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
                return true;
        }

        // Every other key keeps its normal handling.
        return super.onKeyDown(keycode, e);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 7:
                // One result per requested permission, in request order: index 0 is INTERNET
                // through index 5 WRITE_EXTERNAL_STORAGE. The values only go into locals.
                if (grantResults.length > 0) {
                    int internetResult = grantResults[0];
                    int wakeLockResult = grantResults[1];
                    int bootResult = grantResults[2];
                    int writeSettingsResult = grantResults[3];
                    int readStorageResult = grantResults[4];
                    int writeStorageResult = grantResults[5];
                }

                break;
        }
    }

    /**
     * onPreExecute shows a blocking progress dialog on the UI thread, doInBackground does the
     * network I/O, and onPostExecute dismisses the dialog and reacts to the reply. The background
     * result is either the raw response body or the marker "404".
     */
    public class OtpSendTask extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed on every branch of onPostExecute, including the
         * catch.
         */
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Loading...");
            dialog.setCancelable(false);
            dialog.setTitle("OTP SEND");
            dialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            StringBuilder sb = null;
            String response;
            URL url;
            BufferedReader rd=null;
            try {

                url = new URL(
                        "https://www.staffportal.example/StaffMobile/Mobile_Staff_OTP_Creation?");
                // A probe connection: reading a header field makes the connection fetch the
                // response headers, and a missing Server header returns "404" without sending the
                // number.
                URLConnection urlconn = url.openConnection();
                String server = urlconn.getHeaderField("Server");
                if (server == null || server == "") {
                    return "404";
                } else {


                    try {
                        // Create a URL for the desired page
                        url = new URL(
                                "https://www.staffportal.example/StaffMobile/Mobile_Staff_OTP_Creation?");

                        // Read all the text returned by the server

                        URLConnection conn = url.openConnection();
                        // The connect gives up after 30 seconds.
                        conn.setConnectTimeout(30000);
                        // Enabling output makes this connection send a request body, which for
                        // HTTP means a POST.
                        conn.setDoOutput(true);
                        OutputStreamWriter wr = new OutputStreamWriter(
                                conn.getOutputStream());

                        // Form-style pairs joined by "&", with only the number URL-encoded and a
                        // fixed Version value; e.g. 0123456789 gives
                        // "&mobileno=0123456789&schoolcode=<resource>&Version=2.28".
                        String param = "&mobileno=" + URLEncoder.encode(params[0], "UTF-8") + "&schoolcode="+getString(R.string.schoolcode)+"&Version=2.28";

                        wr.write(param);
                        wr.flush();
                        // Get the response
                        rd = new BufferedReader(new InputStreamReader(
                                conn.getInputStream()));
                        String line;
                        sb = new StringBuilder();
                        // readLine drops line breaks, so a reply spread over several lines is
                        // joined into one string before parsing.
                        while ((line = rd.readLine()) != null) {

                            sb.append(line);
                        }
                        response = sb.toString();
                        rd.close();
                        // The finally block still runs after this return and closes rd again;
                        // closing an already closed BufferedReader has no further effect.
                        return response;
                    } catch (Exception e) {

                    } finally {
                        // rd is still null when the failure came before the reader was created;
                        // that error is caught right here.
                        try {
                            rd.close();
                        } catch (Exception ex) {

                        }

                    }

                }
            } catch (Exception e) {

            }
            // Any exception ends here. The "404" marker makes onPostExecute show the
            // connectivity dialog.
            return "404";
        }

        @Override
        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // "404" is the marker from doInBackground, not an HTTP status; a reply whose body
                // is exactly "404" also takes this branch.
                if (result.equals("404")) {
                    dialog.dismiss();
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                            LoginActivity.this,
                            android.app.AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close",
                            new LoginCancelListener(OtpSendTask.this));
                    android.app.AlertDialog alert = builder.create();
                    alert.show();
                } else if (result.length() > 0) {

                    // The reply must be a JSON array of objects, each with a string "flag"; e.g.
                    // [{"flag":"1"}] opens OTPAuthentication. Anything else that fails to parse
                    // goes to the catch, which only dismisses the dialog.
                    JSONArray json = new JSONArray(result);
                    // looping through All nodes
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject entry = json.getJSONObject(i);
                        String s_flag = entry.getString("flag");
                        if (s_flag.equals("1")) {

                           dialog.dismiss();
                            // Clearing this task and starting OTPAuthentication with NEW_TASK and
                            // CLEAR_TASK makes it the root of a fresh task, so Back cannot return
                            // to this screen.
                            finishAffinity();
                            Intent intent = new Intent(getApplicationContext(),
                                    OTPAuthentication.class);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else {

                            // Any flag other than "1", e.g. "0", is reported as an unregistered
                            // number.
                            dialog.dismiss();
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                    LoginActivity.this,
                                    android.app.AlertDialog.THEME_HOLO_LIGHT);
                            builder.setMessage("Sorry!!!Your mobile number is not registered!!");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Close",
                                    new LoginCancelListener(OtpSendTask.this));
                            android.app.AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                } else {

                    // An empty reply just closes the progress dialog and shows no message.
                    dialog.dismiss();
                }
            } catch (Exception ex) {

                // Parsing and dialog errors end here silently; removing the progress dialog keeps
                // the screen usable for another attempt.
                dialog.dismiss();

            }
        }
    }
}
