/*
 * Lets a staff member pick a class-section-subject and an exam type, shows each student's marks
 * for that choice, and posts the cached marks back to the school server. Lookup lists and marks
 * are cached in a local SQLite database. When a network is up, the AsyncTasks refresh the cache
 * from the server first; otherwise the spinners and the list are filled from the cached tables.
 * Selection runs in order: onCreate fills the subject spinner, picking a subject runs loadSubject
 * to set classId, sectionId and subjectId and fill the exam-type spinner, and picking an exam type
 * sets examTypeId and examFlag and then loads the marks. These ids, the flag and the two row lists
 * are activity fields shared by the listeners and the tasks.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.LargeRecord;
import app.circular.model.RangeRecord;
import app.adapters.MarksAdapter;
import app.adapters.MarksStudentAdapter;
import app.prefs.CrashHandler;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every setup, lookup and network step is wrapped in a catch that drops the exception. A
 * failed query therefore leaves the affected fields at their previous values (ids at 0, arrays
 * possibly null) instead of stopping the screen.
 */
public class MarksActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and used by every query, listener and task. If opening fails it stays
     * null, and each later query throws inside its own catch.
     */
    public SQLiteDatabase database;

    /**
     * Taken from the first row of Registration_Details. It stays null when that table is empty,
     * and string concatenation then sends the text "null" in the request bodies.
     */
    public String staffId;
    /**
     * Zero means no subject is chosen. loadSubject sets all three to 0 before its lookup, so they
     * stay 0 when a label matches no row. The send button and the exam-type listeners only act on
     * values above 0.
     */
    public int classId = 0, sectionId = 0, subjectId = 0;
    /**
     * Set by the exam-type listeners from Exam_Type_New. It stays 0 until a real exam type is
     * picked, and while it is 0 the send button does nothing.
     */
    public int examTypeId = 0;

    /**
     * Trimmed exam_type_flag of the chosen exam type. The value "D" selects RangeRecord rows shown
     * through MarksStudentAdapter; any other value selects LargeRecord rows shown through
     * MarksAdapter. The load tasks read it again when they finish, so it must be set before a load
     * task starts.
     */
    public String examFlag = "";
    public MaterialSpinner examTypeSpinner, subjectSpinner;
    /**
     * Spinner item arrays. Slot 0 always holds a placeholder and slots 1..n hold the query rows,
     * so each array has row count + 1 entries. Subject items are the class, section and subject
     * names joined by tabs, which the subject listener splits again.
     */
    public String[] subjects, examTypes;
    /**
     * Row lists shared by both load tasks. Each load fills only one of the two, chosen by
     * examFlag, and both are cleared before refilling.
     */
    public ArrayList<RangeRecord> markRows = new ArrayList<RangeRecord>();
    public ArrayList<LargeRecord> markRowsDetailed = new ArrayList<LargeRecord>();
    /**
     * Its adapter is set to null whenever the subject or exam type changes, so marks from the
     * previous choice are removed before new ones load.
     */
    public ListView marksList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right exit animation after the default back handling has finished the
        // activity.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks);
        // getSupportActionBar returns null when the theme has no support action bar; the catch
        // absorbs the resulting exception.
        try {
            this.getSupportActionBar().hide();
        } catch (Exception ignored) {


        }
        // Platform window setup. Any exception here, including one from a missing platform action
        // bar, is dropped so the screen still opens.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getActionBar().hide();
        } catch (Exception ignored) {
        }

        // Slide-left entry animation, paired with the slide-right exit in onBackPressed.
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);

        // Replaces the process-wide default handler each time this activity is created, so
        // uncaught exceptions from any thread go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {

            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
        }

        try {
            String query = "";
            // Only the first returned row is read; if there are several registrations, the others
            // are ignored.
            query = "SELECT StaffId FROM Registration_Details";

            Cursor c = null;
            c = database.rawQuery(query, null);
            if (c.moveToFirst()) {
                staffId = c.getString(0);
            }
            c.close();

        } catch (Exception ex) {
        }

        examTypeSpinner = findViewById(R.id.examList);
        subjectSpinner = findViewById(R.id.classList);
        marksList = findViewById(R.id.recycler_view);
        try {
            String query = "";
            // Grouping by the three names removes duplicate rows, so each class-section-subject
            // label appears once. Example: two distinct rows give an array of length 3, with the
            // placeholder at index 0 and the labels at 1 and 2.
            query = "SELECT class_name,section_name,subject_name FROM Special_Class_Subject_Details group by class_name,section_name,subject_name";
            Cursor c = null;
            int i = 0;
            c = database.rawQuery(query, null);
            subjects = new String[c.getCount() + 1];
            subjects[0] = "Select Subject";
            if (c.moveToFirst()) {
                do {
                    i++;
                    subjects[i] = c.getString(0) + "\t" + c.getString(1) + "\t" + c.getString(2);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception ex) {
        }
        try {
            // The same check recurs throughout: the device counts as online only when an active
            // network exists and reports itself connected.
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            boolean isOnline = false;

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                isOnline = true;

            }

            // When online, FetchSpecialSubjectsTask refreshes the cached table and fills the
            // spinner itself in onPostExecute. When offline, the spinner is filled from the cached
            // labels read just above.
            if (isOnline == true) {
                new FetchSpecialSubjectsTask().execute(new String[]{staffId,getString(R.string.schoolcode)});
            } else {
                // Always true once the array exists, because it holds at least the placeholder.
                if (subjects.length > 0) {
                    subjectSpinner.setItems(subjects);

                    subjectSpinner.setSelectedIndex(0);

                    subjectSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            String subjectName = (String) item;
                            // The placeholder "Select Subject" contains no tab, splits into one
                            // part and takes the reset branch: the ids are cleared, the list is
                            // emptied and the toast is shown. A real label splits into class,
                            // section and subject for loadSubject.
                            String[] splitItems = subjectName.split("\t");
                            if (splitItems.length == 3) {
                                marksList.setAdapter(null);
                                loadSubject(splitItems[0], splitItems[1], splitItems[2]);
                            } else {
                                marksList.setAdapter(null);
                                classId = 0;
                                sectionId = 0;
                                subjectId = 0;
                                Toast.makeText(MarksActivity.this, "Subject Should not be Empty", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    subjectSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                        @Override
                        public void onNothingSelected(MaterialSpinner spinner) {
                            // The snackbar is anchored to the spinner that reported no selection.
                            Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            }

        } catch (Exception ex) {

        }


        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Confirms before leaving. setCancelable(false) stops the dialog from closing on
                // back or outside touch, so one of the two buttons must be chosen.
                AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("If you leave before saving, your changes will be lost.");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Yes finishes this activity and opens MenuActivity. The
                                // zero-argument transitions switch off the animations around both
                                // steps.
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                                overridePendingTransition(0, 0);
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                builder.show();

            }
        });

        ImageView icon_marks = findViewById(R.id.btnSendMarks);
        icon_marks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Sending needs a chosen exam type, section and subject. It runs only when online;
                // offline, the press does nothing and shows no message.
                if (examTypeId > 0 && sectionId > 0 && subjectId > 0) {

                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    boolean isOnline = false;

                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                    if (networkInfo != null && networkInfo.isConnected()) {
                        isOnline = true;

                    }

                    if (isOnline == true) {
                        // Only staffId is passed. The task reads classId, sectionId, subjectId and
                        // examTypeId from the activity fields when it builds its query.
                        new SendMarksTask().execute(new String[]{staffId});
                    }

                }

            }
        });

        // Installed before the exam-type spinner has any items. loadSubject and FetchExamTypesTask
        // replace it with a copy of the same logic whenever they refill the spinner.
        examTypeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                String strExamTypeName = (String) item;
                try {
                    String query = "";
                    examTypeId = 0;

                    // The exam type name is bound as a parameter and classId is concatenated. Both
                    // are needed because the lookup is per class. The placeholder "Select
                    // ExamType" matches no row, which leaves examTypeId at 0 and takes the
                    // clearing branch further down.
                    query = "SELECT exam_type_id,exam_type_flag FROM Exam_Type_New where exam_type=? and class_id=" + classId;
                    Cursor c = null;
                    c = database.rawQuery(query, new String[]{strExamTypeName});
                    if (c.moveToFirst()) {

                        examTypeId = c.getInt(0);
                        examFlag = c.getString(1).trim();
                    }
                    c.close();

                    boolean isOnline = false;
                    if (examTypeId > 0 && classId > 0) {

                        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                        if (networkInfo != null && networkInfo.isConnected()) {
                            isOnline = true;

                        }
                        // When online, marks are always reloaded from the server, which also
                        // replaces the cached marks. Offline, the code falls back to the cache.
                        if (isOnline == true) {
                            marksList.setAdapter(null);
                            new LoadStudentMarksTask().execute(new String[]{String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), String.valueOf(examTypeId)});
                        } else {
                            marksList.setAdapter(null);
                            // Counts cached rows for exactly this class, section, subject and exam
                            // type. With none there is nothing to show offline, so the user is
                            // asked to connect; otherwise LoadLocalMarksTask reads those rows.
                            query = "select * from Marks_Details_New where class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " and ExamType_Id=" + examTypeId;
                            Cursor cursor = database.rawQuery(query, null);
                            int count = cursor.getCount();
                            cursor.close();
                            if (count == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setMessage("Please enable Internet Connectivity!!");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                            }
                                        });
                                builder.show();
                            } else {
                                new LoadLocalMarksTask().execute(new String[]{});
                            }
                        }
                    } else {
                        // The placeholder or an unknown exam type clears the list and loads
                        // nothing.
                        marksList.setAdapter(null);
                    }
                } catch (Exception ex) {

                }

            }
        });
        examTypeSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {
                Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Turns the three names from a subject label into ids and fills the exam-type spinner for that
     * class. Exam types come from the cache. Only when the cache has none for the class and a
     * network is up does FetchExamTypesTask fetch them and fill the spinner itself. With no cached
     * types and no network, the spinner keeps its previous items.
     */
    public void loadSubject(String strClsName, String strSecName, String subName) {
        try {
            marksList.setAdapter(null);
            // Zeroed first so that a label with no matching row leaves no ids from the previous
            // choice.
            classId = 0;
            sectionId = 0;
            subjectId = 0;
            String query = "SELECT class_id,section_id,subject_id FROM Special_Class_Subject_Details where class_name=? and section_name=? and subject_name=? group by class_id,section_id,subject_id";
            //initializing objects
            Cursor c = null;

            int i = 0;

            c = database.rawQuery(query, new String[]{strClsName, strSecName, subName});

            if (c.moveToFirst()) {

                // If several id triples share these names, only the first grouped row is used.
                classId = c.getInt(0);

                sectionId = c.getInt(1);

                subjectId = c.getInt(2);

            }
            c.close();
            // classId is 0 here when the lookup found nothing, so this query then looks for types
            // stored with class_id 0.
            String examTypeQuery = "SELECT exam_type FROM Exam_Type_New where class_id=" + classId + " group by exam_type_id,exam_type";
            Cursor cursor = database.rawQuery(examTypeQuery, null);
            int count = cursor.getCount();
            // Example: 3 cached exam types give an examTypes array of length 4, with indexes 1 to
            // 3 filled by the loop below.
            examTypes = new String[count + 1];
            examTypes[0] = "Select ExamType";

            if (cursor.moveToFirst()) {

                do {

                    i++;
                    examTypes[i] = cursor.getString(0);

                } while (cursor.moveToNext());
            }

            cursor.close();

            if (count == 0) {

                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                boolean isOnline = false;
                if (networkInfo != null && networkInfo.isConnected()) {
                    isOnline = true;
                }
                if (isOnline == true)
                    new FetchExamTypesTask().execute(new String[]{String.valueOf(classId)});
            } else {

                // Always true, because the array holds at least the placeholder.
                if (examTypes.length > 0) {
                    examTypeSpinner.setItems(examTypes);
                    examTypeSpinner.setSelectedIndex(0);
                    // Same exam-type handling as the listener installed in onCreate, registered
                    // again alongside the refreshed items.
                    examTypeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            String strExamTypeName = (String) item;
                            try {
                                String query = "";
                                examTypeId = 0;

                                query = "SELECT exam_type_id,exam_type_flag FROM Exam_Type_New where exam_type=? and class_id=" + classId;

                                Cursor c = null;

                                c = database.rawQuery(query, new String[]{strExamTypeName});

                                if (c.moveToFirst()) {

                                    examTypeId = c.getInt(0);
                                    examFlag = c.getString(1).trim();
                                }
                                c.close();


                                if (examTypeId > 0 && classId > 0) {
                                    boolean isOnline = false;
                                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                                    if (networkInfo != null && networkInfo.isConnected()) {
                                        isOnline = true;

                                    }

                                    if (isOnline == true) {
                                        new LoadStudentMarksTask().execute(new String[]{String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), String.valueOf(examTypeId)});
                                    } else {
                                        query = "select * from Marks_Details_New where class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " and ExamType_Id=" + examTypeId;
                                        Cursor cursor = database.rawQuery(query, null);
                                        int count = cursor.getCount();
                                        cursor.close();
                                        if (count == 0) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                                            builder.setMessage("Please enable Internet Connectivity!!");
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("Close",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();

                                                        }
                                                    });
                                            builder.show();
                                        } else {
                                            new LoadLocalMarksTask().execute(new String[]{});
                                        }
                                    }
                                } else {
                                    marksList.setAdapter(null);
                                }
                            } catch (Exception ex) {

                            }

                        }
                    });

                    examTypeSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                        @Override
                        public void onNothingSelected(MaterialSpinner spinner) {
                            Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                        }
                    });
                }
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Sizes marksList to the summed height of its rows. It asks the adapter for every row view,
     * measures it and adds up the heights, so it must run after an adapter has been set; both load
     * tasks call it right after setAdapter.
     */
    public void fitListHeight() {
        ListAdapter listAdapter = marksList.getAdapter();

        int totalHeight = 0;

        View item = null;

        // The width spec carries the list's current width but UNSPECIFIED mode, and the height
        // spec is UNSPECIFIED. Each row is therefore measured at its full natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(marksList.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so the adapter may rebind
            // one view for every position instead of creating a new one each time.
            item = listAdapter.getView(i, item, marksList);

            // Layout params are set only on the first returned view. Later rows carry them only if
            // the adapter returns that same view.
            if (i == 0)
                item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = marksList.getLayoutParams();

        // Adds the square of the row count to the measured total and subtracts 300 pixels.
        // Example: 10 rows of 120 px each give 1200 + 100 - 300 = 1000 px.
        params.height = totalHeight + (listAdapter.getCount() * (listAdapter.getCount()) - 300);

        marksList.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("If you leave before saving, your changes will be lost.");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                                overridePendingTransition(0, 0);
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                builder.show();
                return true;
        }

        // A separate switch for the home key; it shows the same dialog and also consumes the key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("If you leave before saving, your changes will be lost.");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                                overridePendingTransition(0, 0);
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                builder.show();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Downloads the staff member's class-section-subject list, replaces the
     * Special_Class_Subject_Details cache with it and refills the subject spinner. doInBackground
     * returns one of three things: the raw body, the string "404" when the probe gets no Server
     * header, or an empty string on any other failure. onPostExecute branches on those cases while
     * the dialog from onPreExecute is showing.
     */
    public class FetchSpecialSubjectsTask extends AsyncTask<String, Object, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {

            String result = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?");
                URLConnection urlConn = url.openConnection();
                // A first connection is opened only to read its Server response header. A missing
                // or empty header is reported as "404" before any request body is sent.
                String serverHeader = urlConn.getHeaderField("Server");
                if (serverHeader == null || serverHeader == "") {
                    result = "404";
                    return result;
                }
                URL postUrl = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?");
                URLConnection conn = postUrl.openConnection();
                // A timeout of zero means no connect timeout, so the call waits until the
                // connection succeeds or fails.
                conn.setConnectTimeout(0);
                // Enabling output makes this a POST; the staff id and school code are written as a
                // form body with a leading ampersand.
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write("&staff_id=" + params[0]+"&schoolcode="+getString(R.string.schoolcode));
                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                //close the reader;
                reader.close();
                // Lines are appended without line breaks. result is only assigned after the whole
                // body is read, so it stays empty if any step above threw.
                result = sb.toString();

            } catch (Exception ex) {

            } finally {
                try {
                    // reader is still null when the failure came before it was created; the
                    // exception that causes is caught here.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // "404" is the sentinel set by doInBackground when the probe found no Server
                // header.
                if (result.equals("404")) {

                    progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });

                    builder.show();

                } else {
                    //if the result is greater than 0
                    if (result.length() > 0) {

                        try {
                            // The cache is emptied before the body is parsed. If the body is not a
                            // JSON array, the table is left empty, the outer catch only dismisses
                            // the dialog, and the spinner is not rebuilt.
                            String delquery = "delete from Special_Class_Subject_Details";
                            database.execSQL(delquery);
                            // Resyncs the table's autoincrement counter with MAX(ID), taken after
                            // the delete has removed every row.
                            delquery = "UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Subject_Details) WHERE name='Special_Class_Subject_Details'";
                            database.execSQL(delquery);
                        } catch (Exception ex) {
                        }
                        //getting JSON array
                        JSONArray arr = new JSONArray(result);

                        for (int i = 0; i < arr.length(); i++) {
                            //getting JSON object
                            JSONObject json = arr.getJSONObject(i);
                            try {
                                // Ids are read with getInt and concatenated, while names are bound
                                // as parameters. A row that lacks a key or fails to insert is
                                // skipped on its own, so one bad entry does not stop the rest.
                                database.execSQL("insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name) values(" + json.getInt("Class_Id") + ",?," + json.getInt("Section_Id") + ",?," + json.getInt("Subject_Id") + ",?)",
                                        new Object[]{json.getString("Class_Name"), json.getString("Section"), json.getString("Subject_Name")});

                            } catch (Exception ex) {
                            }
                        }

                        progressDialog.dismiss();
                        try {
                            String query = "";
                            query = "SELECT class_name,section_name,subject_name FROM Special_Class_Subject_Details group by class_name,section_name,subject_name";
                            Cursor c = null;
                            int i = 0;
                            c = database.rawQuery(query, null);
                            // Rebuilt from the refreshed cache, in the same placeholder-first
                            // shape as in onCreate.
                            subjects = new String[c.getCount() + 1];
                            subjects[0] = "Select Subject";
                            if (c.moveToFirst()) {
                                do {
                                    i++;
                                    subjects[i] = c.getString(0) + "\t" + c.getString(1) + "\t" + c.getString(2);
                                } while (c.moveToNext());
                            }
                            c.close();

                        } catch (Exception ex) {
                        }

                        if (subjects.length > 0) {

                            subjectSpinner.setItems(subjects);
                            subjectSpinner.setSelectedIndex(0);
                            // Same subject handling as the offline listener in onCreate, installed
                            // now that the spinner has items.
                            subjectSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                    String subjectName = (String) item;
                                    String[] splitItems = subjectName.split("\t");
                                    if (splitItems.length == 3) {
                                        marksList.setAdapter(null);
                                        loadSubject(splitItems[0], splitItems[1], splitItems[2]);
                                    } else {
                                        marksList.setAdapter(null);
                                        classId = 0;
                                        sectionId = 0;
                                        subjectId = 0;
                                        Toast.makeText(MarksActivity.this, "Subject Should not be Empty", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            subjectSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                                @Override
                                public void onNothingSelected(MaterialSpinner spinner) {
                                    Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // An empty body leaves the cache untouched and sets no spinner items.
                        // Because the online path in onCreate sets none either, the subject
                        // spinner is then left without items.
                        progressDialog.dismiss();
                    }

                }
            } catch (Exception ex) {
                // Any parse or UI failure still dismisses the progress dialog.
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog blocks input until onPostExecute dismisses it on every
            // branch.
            progressDialog = new ProgressDialog(MarksActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Uses the same probe-then-POST pattern as FetchSpecialSubjectsTask, for the exam types of one
     * class. It replaces Exam_Type_New with the response and refills the exam-type spinner.
     */
    public class FetchExamTypesTask extends AsyncTask<String, Object, String> {
        public ProgressDialog progressDialog;
        public MarksActivity activity = MarksActivity.this;

        @Override
        public String doInBackground(String... params) {

            String result = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_ExamType_Details?");
                URLConnection urlConn = url.openConnection();
                String serverHeader = urlConn.getHeaderField("Server");
                if (serverHeader == null || serverHeader == "") {
                    result = "404";
                    return result;
                }
                URL postUrl = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_ExamType_Details?");
                URLConnection conn = postUrl.openConnection();
                conn.setConnectTimeout(0);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

                // params[0] is the classId passed by loadSubject.
                wr.write("&class_id=" + params[0]+"&schoolcode="+getString(R.string.schoolcode));
                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                //close the reader;
                reader.close();
                result = sb.toString();

            } catch (Exception ex) {

            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("404")) {

                    progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });

                    builder.show();

                } else {
                    //if the result is greater than 0
                    if (result.length() > 0) {

                        try {
                            // The whole table is cleared, not only this class's rows, so after a
                            // fetch the cache holds exam types for one class only.
                            String delquery = "delete from Exam_Type_New";
                            database.execSQL(delquery);
                            delquery = "UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Exam_Type_New) WHERE name='Exam_Type_New'";
                            database.execSQL(delquery);
                        } catch (Exception ex) {
                        }
                        //getting JSON array
                        JSONArray arr = new JSONArray(result);

                        for (int i = 0; i < arr.length(); i++) {
                            //getting JSON object
                            JSONObject json = arr.getJSONObject(i);
                            try {
                                // Rows are tagged with the classId field as it stands when the
                                // response arrives; that matches params[0] unless another subject
                                // was picked in the meantime. The flag is trimmed on insert as
                                // well as on read.
                                database.execSQL("insert into Exam_Type_New(exam_type_id,exam_type,exam_type_flag,class_id) values(" + json.getInt("Exam_Type_Id") + ",?,?," + classId + ")",
                                        new Object[]{json.getString("Exam_Type"), json.getString("examflag").trim()});

                            } catch (Exception ex) {
                            }
                        }

                        progressDialog.dismiss();
                        try {
                            // Groups by exam_type alone, so two ids with the same name appear as
                            // one item. Selecting that item takes whichever row the lookup returns
                            // first.
                            String examTypeQuery = "SELECT exam_type FROM Exam_Type_New where class_id=" + classId + " group by exam_type";
                            Cursor cursor = database.rawQuery(examTypeQuery, null);
                            int count = cursor.getCount();
                            int i = 0;
                            examTypes = new String[count + 1];
                            examTypes[0] = "Select ExamType";

                            if (cursor.moveToFirst()) {

                                do {

                                    i++;
                                    examTypes[i] = cursor.getString(0);

                                } while (cursor.moveToNext());
                            }
                            cursor.close();

                        } catch (Exception ex) {
                        }
                        // The classId > 0 condition leaves the spinner unfilled when the subject
                        // lookup found no ids.
                        if (examTypes.length > 0 && classId > 0) {
                            examTypeSpinner.setItems(examTypes);
                            examTypeSpinner.setSelectedIndex(0);
                            examTypeSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                    String strExamTypeName = (String) item;
                                    try {
                                        String query = "";
                                        examTypeId = 0;

                                        query = "SELECT exam_type_id,exam_type_flag FROM Exam_Type_New where exam_type=? and class_id=" + classId;
                                        Cursor c = null;
                                        c = database.rawQuery(query, new String[]{strExamTypeName});
                                        if (c.moveToFirst()) {

                                            examTypeId = c.getInt(0);
                                            examFlag = c.getString(1).trim();
                                        }
                                        c.close();

                                        boolean isOnline = false;
                                        if (examTypeId > 0 && classId > 0) {

                                            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                                            if (networkInfo != null && networkInfo.isConnected()) {
                                                isOnline = true;

                                            }
                                            if (isOnline == true) {
                                                marksList.setAdapter(null);
                                                new LoadStudentMarksTask().execute(new String[]{String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), String.valueOf(examTypeId)});
                                            } else {
                                                marksList.setAdapter(null);
                                                query = "select * from Marks_Details_New where class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " and ExamType_Id=" + examTypeId;
                                                Cursor cursor = database.rawQuery(query, null);
                                                int count = cursor.getCount();
                                                cursor.close();
                                                if (count == 0) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                                                    builder.setMessage("Please enable Internet Connectivity!!");
                                                    builder.setCancelable(false);
                                                    builder.setPositiveButton("Close",
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int id) {
                                                                    dialog.cancel();

                                                                }
                                                            });
                                                    builder.show();
                                                } else {
                                                    new LoadLocalMarksTask().execute(new String[]{});
                                                }
                                            }
                                        } else {
                                            marksList.setAdapter(null);
                                        }
                                    } catch (Exception ex) {

                                    }

                                }
                            });

                            examTypeSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                                @Override
                                public void onNothingSelected(MaterialSpinner spinner) {
                                    Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // An empty body leaves the cache and the spinner unchanged.
                        progressDialog.dismiss();
                    }
                }

            } catch (Exception ex) {
                progressDialog.dismiss();

            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MarksActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fills the row list for the current selection from Marks_Details_New without using the
     * network. The ids and examFlag are read from the activity fields when the query is built, and
     * onPostExecute binds the filled list to marksList.
     */
    public class LoadLocalMarksTask extends AsyncTask<String, Object, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {

            try {
                String query = "select student_id,student_name,rollno,TotalMarks,InternalMarks,ExternalMarks,PracticalMarks,InternalMaxMark,ExternalMaxMark,PracticalMaxMark,TotalMaxMark,InternalName,ExternalName,PracticalName from Marks_Details_New where class_id=" + classId + " and section_id=" + sectionId + " and ExamType_Id=" + examTypeId + " and subject_id=" + subjectId;

                Cursor cursor = database.rawQuery(query, null);

                markRows.clear();
                markRowsDetailed.clear();
                if (cursor.moveToFirst()) {
                    do {

                        if (examFlag.equals("D")) {
                            // For flag D, only five columns are used: student_id, rollno,
                            // student_name, TotalMarks and ExternalMaxMark, with examTypeId and
                            // subjectId placed between the last two.
                            markRows.add(new RangeRecord(cursor.getInt(0), cursor.getString(2), cursor.getString(1), cursor.getString(3), examTypeId, subjectId,cursor.getString(8)));
                        } else {
                            // Passes every mark, max mark and component name. Column 10,
                            // TotalMaxMark, holds the server's subtotalmark, so this position
                            // matches what LoadStudentMarksTask passes directly.
                            markRowsDetailed.add(new LargeRecord(cursor.getInt(0), cursor.getString(2), cursor.getString(1), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), examTypeId, subjectId, cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11),cursor.getString(12),cursor.getString(13)));
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception ex) {

            }
            // The return value is not used; onPostExecute reads the filled lists instead.
            return "";
        }

        @Override
        public void onPostExecute(String responseText) {
            super.onPostExecute(responseText);
            ArrayAdapter<?> adapter = null;
            // examFlag is read again here and must still match the value used in doInBackground,
            // or the adapter gets the list that was not filled.
            if (examFlag.equals("D")) {

                adapter = new MarksStudentAdapter(markRows, getApplicationContext());

            } else {

                adapter = new MarksAdapter(markRowsDetailed, getApplicationContext());
            }
            marksList.setAdapter(adapter);
            // Must follow setAdapter, because it measures rows through the adapter just set.
            fitListHeight();
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MarksActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Fetches the students and their marks for the four ids from the server, replaces the cached
     * marks with them and shows them. params carry classId, sectionId, subjectId and examTypeId as
     * strings. staffId and the ids used in the cache inserts come from the activity fields.
     */
    public class LoadStudentMarksTask extends AsyncTask<String, Object, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {

            String result = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_getStudentforMarks?");
                URLConnection urlConn = url.openConnection();
                String serverHeader = urlConn.getHeaderField("Server");
                if (serverHeader == null || serverHeader == "") {
                    result = "404";
                    return result;
                }

                URL postUrl = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_getStudentforMarks?");
                URLConnection conn = postUrl.openConnection();
                conn.setConnectTimeout(0);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                // The four ids from params are sent together with the staff id and the school
                // code.
                wr.write("&class_id=" + params[0] + "&section_id=" + params[1] + "&subject_id=" + params[2] + "&exam_type_id=" + params[3] + "&staff_id=" + staffId+"&schoolcode="+getString(R.string.schoolcode));
                wr.flush();

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }

                //close the reader;
                reader.close();

                result = sb.toString();

            } catch (Exception ex) {

            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("404")) {

                    progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });

                    builder.show();

                } else {
                    //if the result is greater than 0
                    if (result.length() > 0) {

                        //getting JSON array
                        JSONArray arr = new JSONArray(result);
                        // Parsing happens just above, before the lists and the cache are cleared.
                        // A body that is not a JSON array therefore leaves the previous rows in
                        // both.
                        markRows.clear();
                        markRowsDetailed.clear();
                        try {
                            // Deletes every cached mark, not just this selection's, so after a
                            // fetch the cache holds only this combination's rows.
                            String delquery = "delete from Marks_Details_New";
                            database.execSQL(delquery);

                            delquery = "UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Marks_Details_New) WHERE name='Marks_Details_New'";
                            database.execSQL(delquery);
                        } catch (Exception ex) {
                        }


                        for (int i = 0; i < arr.length(); i++) {
                            //getting JSON object
                            JSONObject json = arr.getJSONObject(i);

                            // Optional fields default to the empty string: getString throws for a
                            // missing key, and each catch keeps the default.
                            String strTotalMarks = "", strInternalMark = "", strExternalMark = "", strPracticalMark = "", strSubTotalMark = "", strInternalMaxMark = "", strExternalMaxMark = "";
                            String strPracticalMaxMark = "";
                            // a mark of 999.00 is shown as "A"
                            try {
                                if (json.getString("totalmarks") != null)
                                    strTotalMarks = json.getString("totalmarks").replace("999.00", "A");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("subtotalmark") != null)
                                    strSubTotalMark = json.getString("subtotalmark");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("internalmark") != null)
                                    strInternalMark = json.getString("internalmark").replace("999.00", "A");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("internalmaxmark") != null)
                                    strInternalMaxMark = json.getString("internalmaxmark");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("externalmark") != null)
                                    strExternalMark = json.getString("externalmark").replace("999.00", "A");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("externalmaxmark") != null)
                                    strExternalMaxMark = json.getString("externalmaxmark");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("practicalmark") != null)
                                    strPracticalMark = json.getString("practicalmark").replace("999.00", "A");
                            } catch (Exception ex) {
                            }
                            try {
                                if (json.getString("practicalmaxmark") != null)
                                    strPracticalMaxMark = json.getString("practicalmaxmark");
                            } catch (Exception ex) {
                            }
                            try {
                                // subtotalmark is stored in TotalMaxMark, and the max marks are
                                // bound in external, internal, practical order to match the column
                                // list. student_id, student_name, rollno and the three component
                                // names are required. If one is missing, the insert arguments fail
                                // to build and the row is left out of both the cache and the list.
                                database.execSQL("insert into Marks_Details_New(class_id,section_id,Student_Id,student_name,rollno,Subject_Id,ExamType_Id,TotalMarks,TotalMaxMark,InternalMarks,ExternalMarks,PracticalMarks,ExternalMaxMark,InternalMaxMark,PracticalMaxMark,InternalName,ExternalName,PracticalName) " +
                                        "values(" + classId + "," + sectionId + "," + json.getInt("student_id") + ",?,?," + subjectId + "," + examTypeId + ",?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{json.getString("student_name"), json.getString("rollno"), strTotalMarks, strSubTotalMark, strInternalMark, strExternalMark, strPracticalMark, strExternalMaxMark, strInternalMaxMark, strPracticalMaxMark, json.getString("InternalName"), json.getString("ExternalName"), json.getString("PracticalName")});
                                // examFlag chooses which list gets the row. The argument order is
                                // the same as in LoadLocalMarksTask, so online and offline loads
                                // build identical records.
                                if (examFlag.equals("D")) {
                                    markRows.add(new RangeRecord(json.getInt("student_id"), json.getString("rollno"), json.getString("student_name"), strTotalMarks, examTypeId, subjectId,strExternalMaxMark));
                                } else {
                                    markRowsDetailed.add(new LargeRecord(json.getInt("student_id"), json.getString("rollno"), json.getString("student_name"), strTotalMarks, strInternalMark, strExternalMark, strPracticalMark, examTypeId, subjectId, strInternalMaxMark, strExternalMaxMark, strPracticalMaxMark,strSubTotalMark,json.getString("InternalName"),json.getString("ExternalName"),json.getString("PracticalName")));
                                }
                            } catch (Exception ex) {
                            }
                        }

                        ArrayAdapter<?> adapter = null;
                        if (examFlag.equals("D")) {

                            adapter = new MarksStudentAdapter(markRows, getApplicationContext());

                        } else {

                            adapter = new MarksAdapter(markRowsDetailed, getApplicationContext());
                        }
                        marksList.setAdapter(adapter);
                        fitListHeight();

                        // The dialog is dismissed only after the list is bound and sized.
                        progressDialog.dismiss();

                    } else {
                        progressDialog.dismiss();

                        // An empty body means the server returned no students for this selection.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage("No Records Available.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Close",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();

                                    }
                                });

                        builder.show();
                    }
                }

            } catch (Exception ex) {

                progressDialog.dismiss();

            }
            // Runs after every outcome, including the "404" and empty-body branches, and looks at
            // whatever the lists hold. It also covers a response whose rows were all skipped.
            if (markRows.size() == 0 && markRowsDetailed.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("No Records Available.");
                builder.setCancelable(false);
                builder.setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });

                builder.show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MarksActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Count of marks sent in the latest SendMarksTask run. Being static, it is shared by every
     * instance and is not reset when a run starts, so a run with no cached rows returns the
     * previous count or the initial empty string.
     */
    public static String progress = "";

    /**
     * Uploads the cached marks for the current selection, one POST per student, and reports a
     * running count through the progress dialog. A failed request marks the run as failed, but the
     * loop goes on to the remaining students.
     */
    public class SendMarksTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            boolean failed = false;
            try {
                String query = "";
                // Reads from the cache, so it sends whatever Marks_Details_New holds for this
                // combination at send time, including any 999.00 already replaced by "A" when the
                // marks were fetched.
                query = "select Student_Id,TotalMarks,InternalMarks,ExternalMarks,PracticalMarks from Marks_Details_New where ExamType_Id=" + examTypeId + " and class_id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId;
                Cursor cursor = null;
                cursor = database.rawQuery(query, null);
                int i = 0;

                if (cursor.moveToFirst()) {
                    do {
                        try {
                            URL url = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_MakeMark?");
                            URLConnection conn = url.openConnection();
                            conn.setConnectTimeout(0);
                            conn.setDoOutput(true);
                            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                            // Each body carries one student's total, internal, external and
                            // practical marks plus staff, subject, exam type and school code. The
                            // response is read fully but not inspected.
                            wr.write("&student_id=" + cursor.getInt(0) + "&staff_id=" + staffId + "&totalmarks=" + cursor.getString(1) + "&internalmarks=" + cursor.getString(2) + "&externalmarks=" + cursor.getString(3) + "&practicalmarks=" + cursor.getString(4) + "&schoolcode=" + getString(R.string.schoolcode) + "&subject_id=" + subjectId + "&exam_type_id=" + examTypeId);
                            wr.flush();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }

                            reader.close();
                            // i counts successful requests only. Example: with three rows where
                            // the second fails, "1" and then "2" are published, and the run
                            // returns "404".
                            i++;
                            progress = String.valueOf(i);
                            publishProgress(progress);

                        } catch (Exception ex) {
                            failed = true;

                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception ex) {

            }

            // A single failure turns the result into the connectivity message, even when other
            // rows were sent.
            if (failed) {
                return "404";
            }
            return progress;
        }


        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The success message is shown for any result other than "404", including a run that
            // had no rows to send.
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("Successfully Updated!!");
            if (result.equals("404")) {
                builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
            }
            builder.setCancelable(false);
            builder.setPositiveButton("Close",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                        }
                    });
            builder.show();
        }

        @Override
        public void onProgressUpdate(String... progressValues) {
            super.onProgressUpdate(progressValues);
            // Replaces the dialog text with the running count, for example "2 Records Updated".
            progressDialog.setMessage(progressValues[0] + " Records Updated");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and non-cancelable, so the screen stays blocked for the whole upload.
            progressDialog = new ProgressDialog(MarksActivity.this, AlertDialog.THEME_HOLO_LIGHT);

            progressDialog.setCancelable(false);

            progressDialog.setIndeterminate(true);

            progressDialog.setMessage("Please wait Synchronizing...");

            progressDialog.show();
        }
    }

}
