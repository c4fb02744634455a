/*
 * Lets a staff member pick one of the day's class, section and subject combinations and write or
 * edit that day's homework text for it. The choices come from the local Class_Subject_Details
 * table, which LoadSubjectsTask refreshes from the server when a network is active. Choosing an
 * entry resolves its ids through loadSubjectHomework and fills the editor with any saved text.
 * Submitting writes the text to HomeWork_Details first and then, if online, posts it through
 * SubmitHomeworkTask. The database handle, the resolved ids and the date string are fields shared
 * by the activity, its listeners and both tasks, so a selection must resolve the ids before submit
 * is accepted.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.CrashHandler;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeWorkActivity extends AppCompatActivity {
    /**
     * Formats with pattern dd-MM-yyyy in Locale.US so digits stay ASCII whatever the device
     * locale; the same string is the key stored in DATEVAL and homeworkdate and sent as the date
     * parameter.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Set once in onCreate from the creation time, so a submit made after midnight still uses the
     * day the screen opened.
     */
    public String  homeworkDate;
    public Calendar calendar = Calendar.getInstance();
    public String dateFormatPattern = "dd-MM-yyyy";
    /**
     * Zero until loadSubjectHomework finds a matching row, and submit is refused while subjectId
     * is 0; a later lookup that finds nothing leaves the previous ids in place.
     */
    public int classId = 0, sectionId = 0, subjectId = 0;
    public MaterialSpinner classSpinner;
    /**
     * Spinner entries: index 0 is the placeholder and each later entry is class, section and
     * subject names joined by tabs, which the selection listeners split back apart.
     */
    public String[] subjectItems;
    public EditText messageContent;
    public SQLiteDatabase database;
    /**
     * Taken from the first row of Registration_Details; it stays null if the table is empty or
     * cannot be read.
     */
    public String staffId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides the closing screen out to the right instead of using the default transition.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        try{
            // Failures while setting window features are ignored so the screen still opens.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){}
        // Routes uncaught exceptions on any thread to CrashHandler; the handler is process-wide,
        // so it replaces whatever was installed before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
            // Every query below depends on this handle; if opening fails, the later blocks throw
            // and their empty catches skip them silently.
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        try {
            // Only the first row is read, even if the table holds several.
            Cursor cr = database.rawQuery("SELECT StaffId FROM Registration_Details",
                    null);
            if (cr.moveToFirst())
                staffId = cr.getString(0);
            cr.close();
        } catch (Exception e) {
        }
        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving because unsaved editor text is discarded; onKeyDown builds
                // the same dialog for BACK and HOME.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Finishes this screen and starts MenuActivity with both transitions
                        // disabled, instead of returning to whatever lay underneath.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
            }
        });
        dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
        // dd-MM-yyyy gives a two-digit day, a two-digit month and a four-digit year joined by
        // dashes, and this one string is reused for the title, queries and posts.
        homeworkDate = dateFormat.format(calendar.getTime());
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("Homework\n" + homeworkDate);
        messageContent = findViewById(R.id.txtMsgContent);
        classSpinner = findViewById(R.id.classList);
        try {
            // Offline source of choices: only rows stamped with today's date, grouped so that
            // duplicate name triples appear once.
            String query = "SELECT class_name,section_name,subject_name FROM Class_Subject_Details "+  "where DATEVAL='"+ dateFormat.format(calendar.getTime()) +"' " +
                    "group by class_name,section_name,subject_name";
            Cursor cr = database.rawQuery(query,null);
            // One slot more than the row count for the placeholder; with 3 rows the array has
            // length 4, and slots 1 to 3 are filled in cursor order.
            subjectItems = new String[cr.getCount() + 1];
            subjectItems[0] = "Select Subject";
            if (cr.moveToFirst()) {
                int i = 1;
                do {
                    subjectItems[i] = cr.getString(0) + "\t" + cr.getString(1) + "\t" + cr.getString(2);
                    i++;
                } while (cr.moveToNext());
            }
            cr.close();
        } catch (Exception e) {
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
            // Online, the task replaces the cached subjects and fills the spinner itself; offline,
            // the cached list built above is used.
            if (isConnected) {
                new LoadSubjectsTask().execute(new String[]{staffId, getString(R.string.schoolcode)});
            } else if (subjectItems.length > 0) {
                classSpinner.setItems(subjectItems);
                // Index 0 is the placeholder, so subjectId stays 0 and submit is refused until a
                // real subject is chosen.
                classSpinner.setSelectedIndex(0);
                classSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // The placeholder splits into one part and is ignored, while a tab-joined
                        // entry splits into three names; clearing the editor first means a subject
                        // with no saved homework shows an empty box.
                        String[] arr = ((String) item).split("\t");
                        if (arr.length == 3) {
                            messageContent.setText("");
                            loadSubjectHomework(arr[0], arr[1], arr[2]);
                        }
                    }
                });

                // Shows a snackbar when the spinner reports no selection; the ids and the editor
                // are left as they were.
                classSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                    @Override
                    public void onNothingSelected(MaterialSpinner spinner) {
                        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
        }
        ImageView submitBtn = findViewById(R.id.btnSubmit);
        try {
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses non-short-circuit &, so all three tests are evaluated; subjectId above
                    // 0 is how a completed selection is detected.
                    if ((homeworkDate.length() > 0) & ((messageContent.getText().length() > 0) & (subjectId > 0))) {
                        try {
                            // Checks whether a row already exists for this class, section, subject
                            // and date, so the save is an insert the first time and an update
                            // afterwards, keeping one row per key.
                            Cursor cr = database.rawQuery("select MSGCONTENT from HomeWork_Details where class_id=" + classId + " " +
                                            "and section_id=" + sectionId + " and subject_id=" + subjectId + " " +
                                            "and homeworkdate='" + homeworkDate + "'",
                                    null);
                            int count = cr.getCount();
                            cr.close();
                            // The date and the text go in as bound arguments; the ids are integers
                            // concatenated into the SQL.
                            if (count == 0)
                                database.execSQL("insert into HomeWork_Details(class_id,section_id,subject_id,homeworkdate,MSGCONTENT) " +
                                        "values(" + classId + "," + sectionId + "," + subjectId + ",?,?)",
                                        new Object[]{homeworkDate, messageContent.getText().toString()});
                            else {
                                // Replaces the text of the existing row, so a second submit on the
                                // same day overwrites rather than duplicates.
                                database.execSQL("update HomeWork_Details set MSGCONTENT=? where " +
                                        "class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " " +
                                        "and homeworkdate=?",
                                        new Object[]{messageContent.getText().toString(), homeworkDate});

                            }
                        } catch (Exception e) {
                        }
                        // The local save above happens even offline; only the server post needs a
                        // live network, and offline the text is kept locally with no message
                        // shown.
                        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnected());
                        if (isConnected) {
                            // Argument order matches the indexes read in doInBackground: 0 staff,
                            // 1 class, 2 section, 3 subject, 4 message text, 5 school code.
                            new SubmitHomeworkTask().execute(new String[]{staffId, String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId)
                                    , messageContent.getText().toString(), getString(R.string.schoolcode)});
                        }
                    } else
                        Toast.makeText(HomeWorkActivity.this, "Subject and Msg Content should not be empty", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Yes finishes and opens MenuActivity without transitions; No only closes
                        // the dialog and keeps the edit.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.show();
                return true;
        }
        // BACK and HOME are consumed above once the dialog is shown; its buttons decide. Other
        // keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posts one homework entry. The result is the response body, or "404" when the probe reply has
     * no Server header or when any exception is thrown.
     */
    public class SubmitHomeworkTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed in both branches and the catch of onPostExecute,
         * so the screen stays blocked until the post finishes.
         */
        public ProgressDialog progressDialog;
        public HomeWorkActivity activity = HomeWorkActivity.this;

        public Object doInBackground(Object[] params) {
            // execute receives the String array itself as its varargs array, so this cast yields
            // the six values.
            String[] values = (String[]) params;
            final String insertURL = "https://www.staff-portal.example/StaffMobile/Mobile_Staff_MakeHomeWork?";
            String res = "";
            URL url;
            BufferedReader rd = null;
            try {
                // A reply without a Server header is reported as "404" (no connectivity)
                String server = new URL(insertURL).openConnection().getHeaderField("Server");
                if (server == null || server == "") {
                    res = "404";
                    return res;
                }
                // A second connection carries the real post; setConnectTimeout(0) means no connect
                // timeout, and setDoOutput(true) makes an HTTP connection send the body as a POST.
                url = new URL(insertURL);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(0);
                connection.setDoOutput(true);
                OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
                // The form body starts with an ampersand; only the message is URL-encoded, while
                // the ids, date and school code are sent as they are, and date comes from the
                // outer homeworkDate field rather than from params.
                String postData = "&staff_id=" + values[0] + "&class_id=" + values[1] + "&section_id=" + values[2]
                        + "&subject_id=" + values[3] + "&msg=" + URLEncoder.encode(values[4], "UTF-8") + "&date=" + homeworkDate
                        + "&schoolcode=" + values[5];
                os.write(postData);
                os.flush();
                rd = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a multi-line reply arrives as one string.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();

                res = sb.toString();
            } catch (Exception ex) {
                // Any failure to connect, write or read gives the same "404" as the probe, so both
                // cases show the connectivity alert.
                res = "404";
            } finally {
                try {
                    rd.close();
                } catch (Exception ex) {
                }
            }
            return res;
        }

        @Override
        public void onPostExecute(Object result) {
            String s = (String) result;
            super.onPostExecute(s);
            try {
                // Any result other than "404" takes the success branch; a failed post is "404".
                if (s.equals("404")) {
                    // The progress dialog is closed before either alert so the two never overlap.
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                } else {
                    // The reply text is not inspected, so an empty body also reports success.
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialogBuilder.setMessage("Successfully Updated.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so the user cannot interact with the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(HomeWorkActivity.this);
            progressDialog.setMessage("Please wait Updating...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Posts the staff id, school code and date, expects a JSON array of today's class-subject
     * rows, replaces the Class_Subject_Details cache with it and rebuilds the spinner from the
     * cache.
     */
    public class LoadSubjectsTask extends AsyncTask {
        public ProgressDialog progressDialog;
        public HomeWorkActivity activity = HomeWorkActivity.this;

        public Object doInBackground(Object[] params) {
            String[] values = (String[]) params;
            final String subjectsURL = "https://www.staff-portal.example/StaffMobile/Mobile_Staff_Class_Subjects?";
            String res = "";
            URL url;
            BufferedReader rd = null;
            try {
                // A reply without a Server header is reported as "404" (no connectivity)
                String server = new URL(subjectsURL).openConnection().getHeaderField("Server");
                if (server == null || server == "") {
                    res = "404";
                    return res;
                }
                url = new URL(subjectsURL);
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(0);
                connection.setDoOutput(true);
                OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
                // values[1] is not read; the school code is fetched from resources again, which is
                // the same value onCreate passed.
                String postData = "&staff_id=" + values[0] + "&schoolcode=" + getString(R.string.schoolcode) + "&date=" + homeworkDate;
                os.write(postData);
                os.flush();
                rd = new BufferedReader(
                        new InputStreamReader(connection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                rd.close();

                res = sb.toString();
            } catch (Exception ex) {
            } finally {
                try {
                    rd.close();
                } catch (Exception ex) {
                }
            }
            // Unlike SubmitHomeworkTask, an exception here leaves res empty rather than "404", so
            // onPostExecute takes its empty-result branch and closes the progress dialog without
            // any alert.
            return res;
        }

        @Override
        public void onPostExecute(Object result) {
            String s = (String) result;
            super.onPostExecute(s);
            try {
                if (s.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeWorkActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    alertDialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.show();
                } else if (s.length() > 0) {
                    try {
                        // The whole cache is wiped before inserting, so subjects of earlier days
                        // vanish and the table holds only this reply.
                        database.execSQL("delete from Class_Subject_Details");
                        // Resets the table's sequence entry to the highest remaining ID, which
                        // right after the delete is NULL.
                        database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Class_Subject_Details) " +
                                "WHERE name='Class_Subject_Details'");
                    } catch (Exception e) {
                    }
                    // Expects objects with class_id, class_name, section_id, section, subject_id
                    // and subject_name; a body that is not a JSON array throws to the outer catch,
                    // which only dismisses the dialog.
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each row is inserted on its own, so an object missing a key or with a
                        // non-integer id is skipped and the rest still load; the JSON key section
                        // feeds the section_name column.
                        try {
                            database.execSQL("insert into Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name,DATEVAL) " +
                                    "values(?,?,?,?,?,?,?)",
                                    new Object[]{jsonObject.getInt("class_id"), jsonObject.getString("class_name"), jsonObject.getInt("section_id"), jsonObject.getString("section"),
                                            jsonObject.getInt("subject_id"), jsonObject.getString("subject_name"), dateFormat.format(calendar.getTime())});
                        } catch (Exception ex) {
                        }
                    }
                    // Dismissed before the spinner is rebuilt; failures below are swallowed and
                    // show nothing.
                    progressDialog.dismiss();
                    try {
                        // No date filter here, unlike onCreate, because the cache was just cleared
                        // and refilled with rows stamped with today's date.
                        Cursor cr = database.rawQuery("SELECT class_name,section_name,subject_name FROM Class_Subject_Details group by class_name,section_name,subject_name",
                                null);
                        // Same layout as in onCreate: placeholder at index 0, then one tab-joined
                        // entry per grouped row.
                        subjectItems = new String[cr.getCount() + 1];
                        subjectItems[0] = "Select Subject";
                        if (cr.moveToFirst()) {
                            int i = 1;
                            do {
                                subjectItems[i] = cr.getString(0) + "\t" + cr.getString(1) + "\t" + cr.getString(2);
                                i++;
                            } while (cr.moveToNext());
                        }
                        cr.close();
                    } catch (Exception e) {
                    }
                    if (subjectItems.length > 0) {
                        classSpinner.setItems(subjectItems);
                        classSpinner.setSelectedIndex(0);
                        classSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                try {
                                    // Uses toString instead of a cast and runs inside a try;
                                    // otherwise it parses entries the same way as the offline
                                    // listener in onCreate.
                                    String[] arr = item.toString().split("\t");
                                    if (arr.length == 3) {
                                        messageContent.setText("");
                                        loadSubjectHomework(arr[0], arr[1], arr[2]);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        classSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                            @Override
                            public void onNothingSelected(MaterialSpinner spinner) {
                                try {
                                    Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else
                    progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // Runs on every path, including failures, so the editor is empty until a subject is
            // picked.
            messageContent.setText("");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(HomeWorkActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Resolves the three names to ids in the cache, then loads any homework already saved for
     * those ids and today's date into the editor. If the names match nothing, classId, sectionId
     * and subjectId keep their earlier values and the homework lookup uses those. Exceptions are
     * swallowed, leaving the fields as far as they got.
     */
    public void loadSubjectHomework(String className, String sectionName, String subjectName) {
        try {
            String query = "SELECT class_id,section_id,subject_id FROM Class_Subject_Details "+  "where class_name=? and section_name=? " +
                    "and subject_name=? group by class_id,section_id,subject_id";
            Cursor cr = database.rawQuery(query, new String[]{className, sectionName, subjectName});
            // If the same names map to several id triples, only the first row is used.
            if (cr.moveToFirst()) {
                classId = cr.getInt(0);
                sectionId = cr.getInt(1);
                subjectId = cr.getInt(2);
            }
            cr.close();
            // The key is the ids just resolved plus the screen's date string, the same key submit
            // writes under.
            Cursor homeworkCursor = database.rawQuery("select MSGCONTENT from HomeWork_Details where class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " " +
                            "and homeworkdate='" + homeworkDate + "'",
                    null);
            // With no saved row the editor is left unchanged; both callers clear it first, so it
            // shows blank.
            if (homeworkCursor.moveToFirst()) {
                messageContent.setText(homeworkCursor.getString(0));
            }
            homeworkCursor.close();
        } catch (Exception ex) {
        }
    }
}
