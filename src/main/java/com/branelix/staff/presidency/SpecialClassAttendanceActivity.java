/*
 * Records late-comer attendance for special classes on today's date, using a local SQLite database
 * as the store between the server and the on-screen list. onCreate reads the staff id and builds a
 * class/section spinner from Special_Class_Subject_Details; when online it first runs
 * LoadSubjectsTask to rewrite that table and rebuild the spinner. Choosing a class calls
 * loadSectionStudents, which resolves the ids, then either runs LoadStudentsTask (fetch the roster
 * and rewrite Special_Class_Attendance_Details) or reads the cached rows. Submitting runs
 * SubmitAttendanceTask, which posts each stored row separately. The activity and its tasks share
 * selectedClassId, selectedSectionId, attendanceDate, studentList and the count views.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.staff.core.common.AttendanceSubmittedListener;
import app.staff.core.common.StudentsLoadFailedListener;
import app.staff.core.common.SubjectsClassSelectedListener;
import app.staff.core.common.SubjectsLoadFailedListener;
import app.staff.core.common.SubjectsNothingSelectedListener;
import app.adapters.SpecialClassAttendanceAdapter;
import app.circular.model.SlotRecord;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views, the open database and the selection state that all three inner AsyncTask
 * classes read and write through their implicit reference to the enclosing activity.
 */
public class SpecialClassAttendanceActivity extends AppCompatActivity {

    /**
     * Static handle to the most recently started instance, assigned in onStart; nothing in this
     * class ever clears it.
     */
    public static SpecialClassAttendanceActivity currentInstance;
    /**
     * Static, so its value outlives a single submit run; it is updated after each successful post
     * and returned as the task result. A run that posts no rows returns whatever an earlier run
     * left here, or the empty string on the first run.
     */
    public static String savedProgressCount = "";

    /**
     * Set in onCreate; if opening fails it stays null, and every later query then throws inside
     * its try block and is ignored.
     */
    public SQLiteDatabase database;
    /**
     * Taken from the first row of Registration_Details; it stays null when that table has no rows.
     */
    public String staffId;
    /**
     * Today's date in day-month-year form with two-digit day and month, fixed when the activity is
     * created. It is used both as the AttendanceDate key in the local table and as the date sent
     * to the server.
     */
    public String attendanceDate;
    public final Calendar calendar = Calendar.getInstance();
    public String datePattern = "dd-MM-yyyy";
    /**
     * Built with Locale.US so the formatted digits stay ASCII whatever the device locale is.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Zero means no class or section has been resolved yet. Submitting requires selectedSectionId
     * > 0. A name lookup that returns no row leaves the previous values unchanged.
     */
    public int selectedClassId = 0;
    public int selectedSectionId = 0;

    /**
     * Backing list for SpecialClassAttendanceAdapter. It is cleared and refilled in place by
     * loadSectionStudents, LoadStudentsTask and LoadSubjectsTask.
     */
    public ArrayList<SlotRecord> studentList = new ArrayList<>();

    public TextView totalStudentCountView;
    public TextView presentStudentCountView;
    public TextView absentStudentCountView;
    public ListView studentListView;
    public MaterialSpinner classSpinner;
    /**
     * Index 0 is the "Select Class" placeholder. Every other entry is the class name and section
     * name joined by a tab, and the selection listener splits on that tab to recover them.
     */
    public String[] classSectionItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_class_attendance);
        // Window setup failures are caught and ignored, so the rest of onCreate still runs.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        try {
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {
        }

        try {
            // Only the first row's StaffId is used, even if the table holds several.
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
        }

        totalStudentCountView = findViewById(R.id.txtTotalStudentCount);
        presentStudentCountView = findViewById(R.id.txtTotalPresentStudentCount);
        absentStudentCountView = findViewById(R.id.txtTotalAbsentStudentCount);
        classSpinner = findViewById(R.id.classList);

        // The date is formatted once here. If the activity stays open past midnight, the date does
        // not change.
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        attendanceDate = dateFormat.format(calendar.getTime());

        ((TextView) findViewById(R.id.txtTitle)).setText(
                "LATE COMERS\n" + attendanceDate);

        // Builds the spinner entries from the cached subject table. Grouping lists each
        // class/section pair once, even when that pair has several subjects.
        try {
            Cursor cursor = database.rawQuery(
                    "SELECT class_id,class_name,section_id,section_name FROM Special_Class_Subject_Details group by class_id,class_name,section_id,section_name",
                    null);
            // One extra slot is reserved for the placeholder. For example, three distinct pairs
            // give an array of length 4, filled at indices 1 to 3.
            classSectionItems = new String[cursor.getCount() + 1];
            classSectionItems[0] = "Select Class";

            if (cursor.moveToFirst()) {
                int i = 1;
                do {
                    classSectionItems[i] = cursor.getString(1)
                            + "\t" + cursor.getString(3);
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();

            ConnectivityManager connMgr = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            // When online, the spinner is filled only after LoadSubjectsTask refreshes the table.
            // When offline, the cached entries are shown at once. The length check always passes
            // because the placeholder guarantees at least one element.
            if (isConnected) {
                new LoadSubjectsTask().execute(staffId, getString(R.string.schoolcode));
            } else if (classSectionItems.length > 0) {
                classSpinner.setItems(classSectionItems);
                classSpinner.setSelectedIndex(0);
                classSpinner.setOnItemSelectedListener(
                        new MaterialSpinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                                // The placeholder has no tab and so splits into one part, which
                                // takes the clearing branch. A name that contains a tab gives more
                                // than two parts and is cleared the same way.
                                String[] parts = ((String) item).split("\t");
                                if (parts.length == 2) {
                                    // The split parts are looked up again by name in
                                    // loadSectionStudents to find the numeric class and section
                                    // ids.
                                    loadSectionStudents(parts[0], parts[1]);
                                } else {
                                    // This listener runs only on a user selection, after onCreate
                                    // has assigned studentListView further down.
                                    studentListView.setAdapter(null);
                                    totalStudentCountView.setText("");
                                    presentStudentCountView.setText("");
                                    absentStudentCountView.setText("");
                                }
                            }
                        });
                classSpinner.setOnNothingSelectedListener(
                        new MaterialSpinner.OnNothingSelectedListener() {
                            @Override
                            public void onNothingSelected(MaterialSpinner source) {
                                Snackbar.make(source, "Nothing selected", Snackbar.LENGTH_LONG).show();
                            }
                        });
            }
        } catch (Exception e) {
        }

        ((ImageView) findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before leaving; the same dialog is built in onKeyDown for
                // hardware keys.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("If you leave before saving, your changes will be lost.");
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Finishes this screen and opens MenuActivity, with both transitions set
                        // to no animation by the (0, 0) overrides.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Assigned after the spinner listeners are attached. That order is fine only because those
        // listeners fire on later user input, not during onCreate.
        studentListView = findViewById(R.id.listView);

        ((ImageView) findViewById(R.id.btnSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit needs a date, a resolved section and at least one row in the list. If any
                // check fails, or the device is offline, the tap does nothing and shows no
                // message.
                if (attendanceDate.length() > 0 && selectedSectionId > 0
                        && studentListView.getAdapter() != null
                        && studentListView.getAdapter().getCount() > 0) {
                    ConnectivityManager connMgr = (ConnectivityManager)
                            getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        // The task sends the rows stored in Special_Class_Attendance_Details for
                        // the current date, class and section, not the entries in studentList.
                        new SubmitAttendanceTask().execute();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-right animation after super.onBackPressed has finished the activity.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and home key presses by returning true and shows the leave-confirmation
        // dialog instead. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("If you leave before saving, your changes will be lost.");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                    overridePendingTransition(0, 0);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Updates the static handle on every start, so it tracks whichever instance became visible
        // most recently.
        currentInstance = this;
    }

    /**
     * Turns the chosen class and section names into ids, then fills the list either from the
     * server (when online) or from rows cached for today's date. Any exception ends the method
     * silently and leaves the list as it was.
     */
    public void loadSectionStudents(String className, String sectionName) {
        try {
            // The query uses bound arguments for the names. If several id pairs share the same
            // names, the first grouped row wins.
            String query = "SELECT class_id,section_id FROM Special_Class_Subject_Details where class_name=?"
                    + " and section_name=? group by class_id,section_id";
            Cursor cursor = database.rawQuery(query, new String[]{className, sectionName});
            if (cursor.moveToFirst()) {
                selectedClassId = cursor.getInt(0);
                selectedSectionId = cursor.getInt(1);
            }
            cursor.close();

            ConnectivityManager connMgr = (ConnectivityManager)
                    getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

            // On the online path the counts, adapter and list height are all set later, in
            // LoadStudentsTask.onPostExecute.
            if (isConnected) {
                new LoadStudentsTask().execute(
                        String.valueOf(selectedClassId),
                        String.valueOf(selectedSectionId),
                        getString(R.string.schoolcode));
            } else {
                // The offline path reads the rows cached for the same class, section and
                // attendanceDate.
                Cursor studentCursor = database.rawQuery(
                        "select student_id,student_name,rollno,Status from Special_Class_Attendance_Details where class_id="
                                + selectedClassId + " and section_id=" + selectedSectionId
                                + " and AttendanceDate='" + attendanceDate + "'", null);
                studentList.clear();
                int count = 0;
                if (studentCursor.moveToFirst()) {
                    do {
                        // The SlotRecord arguments come in the order id, rollno (column 2), name
                        // (column 1), status, matching the order LoadStudentsTask uses, not the
                        // SELECT column order.
                        studentList.add(new SlotRecord(
                                studentCursor.getInt(0), studentCursor.getString(2),
                                studentCursor.getString(1), studentCursor.getString(3),
                                attendanceDate, selectedClassId, selectedSectionId));
                        count++;
                    } while (studentCursor.moveToNext());
                }
                studentCursor.close();
                // These counts come from the row count alone: total and present both equal it and
                // absent is 0, without reading Status. refreshCounts computes the figures per
                // status instead.
                totalStudentCountView.setText(count + "");
                presentStudentCountView.setText(count + "");
                absentStudentCountView.setText("0");
                SpecialClassAttendanceAdapter adapter = new SpecialClassAttendanceAdapter(
                        studentList, getApplicationContext());
                studentListView.setAdapter(adapter);
                // Reads the adapter back from the view; it was set on the line just before, so it
                // is non-null here.
                ListAdapter listAdapter = studentListView.getAdapter();
                if (listAdapter == null) {
                    return;
                }
                // Size the list to the total height of its rows
                int width = View.MeasureSpec.makeMeasureSpec(studentListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                View item = null;
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    // Passes the previously returned view back as the convertView, so the adapter
                    // may reuse one view object while measuring each row.
                    item = listAdapter.getView(i, item, studentListView);
                    if (i == 0) {
                        // Only the first row gets explicit layout params; later iterations hand
                        // that same view back to getView.
                        item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    item.measure(width, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += item.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = studentListView.getLayoutParams();
                int dividerHeight = studentListView.getDividerHeight();
                // Adds one divider between each pair of rows. For example, 3 rows of 40 px with 2
                // px dividers give 120 + 2 × 2 = 124.
                params.height = totalHeight + (listAdapter.getCount() - 1) * dividerHeight;
                studentListView.setLayoutParams(params);
                studentListView.requestLayout();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the three counters from the local table for the given ids and the current
     * attendanceDate. Each counter is the row count of its own query; for example, 30 rows with 27
     * marked 'P' and 3 marked 'A' show 30, 27 and 3.
     */
    public void refreshCounts(int classId, int sectionId) {
        try {
            Cursor totalCursor = database.rawQuery(
                    "select * from Special_Class_Attendance_Details where class_id=" + classId
                            + " and AttendanceDate='" + attendanceDate + "' and section_id=" + sectionId, null);
            // Counts rows by cursor size. This works because SELECT * returns exactly one row per
            // stored student.
            int total = totalCursor.getCount();
            totalCursor.close();
            totalStudentCountView.setText(total + "");

            Cursor presentCursor = database.rawQuery(
                    "select * from Special_Class_Attendance_Details where class_id=" + classId
                            + " and AttendanceDate='" + attendanceDate + "' and section_id=" + sectionId
                            + " and status='P'", null);
            int present = presentCursor.getCount();
            presentCursor.close();
            presentStudentCountView.setText(present + "");

            Cursor absentCursor = database.rawQuery(
                    "select * from Special_Class_Attendance_Details where class_id=" + classId
                            + " and AttendanceDate='" + attendanceDate + "' and section_id=" + sectionId
                            + " and status='A'", null);
            int absent = absentCursor.getCount();
            absentCursor.close();
            absentStudentCountView.setText(absent + "");
        } catch (Exception e) {
        }
    }

    /**
     * Uploads the locally stored attendance one student at a time on a background thread. It shows
     * a running count while it works and a single result dialog at the end.
     */
    public class SubmitAttendanceTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            boolean failed = false;
            try {
                // Reads the students for the current date, class and section, so it sends what is
                // stored in the table, not what studentList holds.
                String query = "select Student_Id,Status from Special_Class_Attendance_Details where AttendanceDate='"
                        + attendanceDate + "' and class_id=" + selectedClassId + " and section_id=" + selectedSectionId;
                Cursor cursor = database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    int count = 0;
                    do {
                        try {
                            // Opens a new connection for each student row.
                            URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_MakeSpecialClassAttendance?");
                            URLConnection conn = url.openConnection();
                            // A value of zero disables the connect timeout for this request.
                            conn.setConnectTimeout(0);
                            // Enabling output makes the connection send the form body written
                            // below as the request body.
                            conn.setDoOutput(true);
                            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                            // Sends form-style pairs built by string concatenation; status carries
                            // the stored 'P' or 'A' and date carries attendanceDate.
                            writer.write("&student_id=" + cursor.getInt(0)
                                    + "&staff_id=" + staffId
                                    + "&status=" + cursor.getString(1)
                                    + "&schoolcode=" + getString(R.string.schoolcode)
                                    + "&date=" + attendanceDate);
                            writer.flush();
                            // Reads the response to the end so the request completes; the text
                            // collected in sb is not used afterwards.
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(conn.getInputStream()));
                            StringBuilder sb = new StringBuilder();
                            while (true) {
                                String line = reader.readLine();
                                if (line == null) {
                                    break;
                                }
                                sb.append(line);
                            }
                            reader.close();
                            count++;
                            // The assignment inside the call both stores the new count in the
                            // static field and passes it to onProgressUpdate.
                            publishProgress(
                                    savedProgressCount = count + ""
                            );
                        } catch (Exception e) {
                            // A failure on one row sets the flag and moves on to the next row. For
                            // example, with 10 rows where row 4 fails, 9 are posted but the result
                            // is still "404".
                            failed = true;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
            }
            if (failed) {
                // "404" is this class's own failure marker, not an HTTP status read from the
                // server.
                return "404";
            }
            return savedProgressCount;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Shows a success message by default and replaces it with the connectivity message
            // when the result is the failure marker. The Close button gets
            // AttendanceSubmittedListener with this task.
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("Successfully Updated!!");
            if (result.equals("404")) {
                builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
            }
            builder.setCancelable(false);
            builder.setPositiveButton("Close", new AttendanceSubmittedListener(this));
            builder.show();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog must exist before onProgressUpdate and onPostExecute use it. It cannot be
            // cancelled, so the screen stays blocked until the upload finishes.
            progressDialog = new ProgressDialog(SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait Synchronizing...");
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Shows the latest published count; for example, "7" becomes "7 Records Updated".
            progressDialog.setMessage(values[0] + " Records Updated");
        }
    }

    /**
     * Fetches today's roster for one class and section, replaces the local attendance table with
     * it and shows it. It expects class id and section id as its first two params.
     */
    public class LoadStudentsTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            String result = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_getStudentforSpecialAttendance?");
                // A first connection checks for a Server header; if the header is missing, the
                // task returns the failure marker without posting.
                String serverHeader = url.openConnection().getHeaderField("Server");
                // No Server header is treated as no connectivity
                if (serverHeader == null || serverHeader == "") {
                    result = "404";
                } else {
                    // A second connection to the same endpoint carries the actual POST.
                    URL postUrl = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_getStudentforSpecialAttendance?");
                    URLConnection conn = postUrl.openConnection();
                    conn.setConnectTimeout(0);
                    conn.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write("&class_id=" + params[0]
                            + "&section_id=" + params[1]
                            + "&schoolcode=" + getString(R.string.schoolcode)
                            + "&attendance_date=" + attendanceDate);
                    writer.flush();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    result = sb.toString();
                }
            } catch (Exception exception) {
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            // Returns the response text, the failure marker, or the empty string when an exception
            // occurred before result was set.
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // For the failure marker, the progress dialog is closed and an alert is shown
                // whose Close button is handled by StudentsLoadFailedListener.
                if (result.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new StudentsLoadFailedListener(this));
                    builder.show();
                } else {
                    // An empty result skips every table and list change and only closes the
                    // progress dialog.
                    if (result.length() > 0) {
                        JSONArray jsonArray = new JSONArray(result);
                        studentList.clear();
                        try {
                            // Deletes every row in the table, not just this class, section and
                            // date, so the cache afterwards holds only the roster fetched now. The
                            // second statement then resets the AUTOINCREMENT counter in
                            // sqlite_sequence to the table's highest ID.
                            database.execSQL("delete from Special_Class_Attendance_Details");
                            database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Attendance_Details) WHERE name='Special_Class_Attendance_Details'");
                        } catch (Exception e) {
                        }
                        int totalCount = 0;
                        int absentCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            try {
                                String status;
                                // The server sends status as a boolean: true is stored as 'P',
                                // false as 'A' and counted as absent.
                                if (jsonObject.getBoolean("status")) {
                                    status = "P";
                                } else {
                                    status = "A";
                                    absentCount++;
                                }
                                // Bound arguments store each student under the current selected
                                // ids and attendanceDate, which is the key that the offline path
                                // and the submit task later query by.
                                database.execSQL("insert into Special_Class_Attendance_Details(class_id,section_id,Student_Id,student_name,rollno,AttendanceDate,Status) values(?,?,?,?,?,?,?)",
                                        new Object[]{selectedClassId, selectedSectionId,
                                                jsonObject.getInt("student_id"),
                                                jsonObject.getString("student_name"),
                                                jsonObject.getString("rollno"),
                                                attendanceDate, status});
                                // Uses the same argument order as the offline path: id, rollno,
                                // name, status, date, class, section.
                                studentList.add(new SlotRecord(
                                        jsonObject.getInt("student_id"),
                                        jsonObject.getString("rollno"),
                                        jsonObject.getString("student_name"),
                                        status, attendanceDate, selectedClassId, selectedSectionId));
                                // Reached only when the insert and the list add both succeed. An
                                // object with a missing or mistyped field throws and is skipped
                                // before this line.
                                totalCount++;
                            } catch (Exception e) {
                            }
                        }
                        totalStudentCountView.setText(totalCount + "");
                        // Present is derived rather than counted; for example, a total of 25 with
                        // 4 absent shows 21.
                        presentStudentCountView.setText((totalCount - absentCount) + "");
                        absentStudentCountView.setText(absentCount + "");
                        SpecialClassAttendanceAdapter adapter = new SpecialClassAttendanceAdapter(
                                studentList, getApplicationContext());
                        studentListView.setAdapter(adapter);
                        ListAdapter listAdapter = studentListView.getAdapter();
                        if (listAdapter == null) {
                            return;
                        }
                        // Size the list to the total height of its rows
                        int width = View.MeasureSpec.makeMeasureSpec(studentListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                        View item = null;
                        int totalHeight = 0;
                        for (int i = 0; i < listAdapter.getCount(); i++) {
                            item = listAdapter.getView(i, item, studentListView);
                            if (i == 0) {
                                item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                            }
                            item.measure(width, View.MeasureSpec.UNSPECIFIED);
                            totalHeight += item.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params = studentListView.getLayoutParams();
                        int dividerHeight = studentListView.getDividerHeight();
                        params.height = totalHeight + (listAdapter.getCount() - 1) * dividerHeight;
                        studentListView.setLayoutParams(params);
                        studentListView.requestLayout();
                    }
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // Also closes the dialog when the JSON cannot be parsed, so the screen is never
                // left blocked after an error.
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SpecialClassAttendanceActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Downloads the special-class subjects for this staff member, replaces the local subject table
     * and rebuilds the class spinner from it. It expects staffId as its first param.
     */
    public class LoadSubjectsTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public SpecialClassAttendanceActivity activity = SpecialClassAttendanceActivity.this;

        @Override
        public String doInBackground(String... params) {
            String result = "";
            BufferedReader reader = null;
            try {
                URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?");
                // The same Server-header check as LoadStudentsTask; a missing header produces the
                // "404" failure marker.
                String serverHeader = url.openConnection().getHeaderField("Server");
                // No Server header is treated as no connectivity
                if (serverHeader == null || serverHeader == "") {
                    result = "404";
                } else {
                    URL postUrl = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?");
                    URLConnection conn = postUrl.openConnection();
                    conn.setConnectTimeout(0);
                    conn.setDoOutput(true);
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    // Only params[0] is sent from the params; the school code is read again from
                    // resources.
                    writer.write("&staff_id=" + params[0]
                            + "&schoolcode=" + getString(R.string.schoolcode));
                    writer.flush();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    result = sb.toString();
                }
            } catch (Exception exception) {
            } finally {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // For the failure marker, the progress dialog is closed and an alert is shown
                // whose Close button is handled by SubjectsLoadFailedListener.
                if (result.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            SpecialClassAttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new SubjectsLoadFailedListener(this));
                    builder.show();
                } else if (result.length() > 0) {
                    try {
                        // The delete runs before the response is parsed, so a response that is not
                        // a JSON array leaves the table empty and the spinner unchanged.
                        database.execSQL("delete from Special_Class_Subject_Details");
                        database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Subject_Details) WHERE name='Special_Class_Subject_Details'");
                    } catch (Exception e) {
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            // Each object supplies Class_Id, Class_Name, Section_Id, Section,
                            // Subject_Id and Subject_Name. An object missing any of them is
                            // skipped.
                            database.execSQL("insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name) values(?,?,?,?,?,?)",
                                    new Object[]{jsonObject.getInt("Class_Id"),
                                            jsonObject.getString("Class_Name"),
                                            jsonObject.getInt("Section_Id"),
                                            jsonObject.getString("Section"),
                                            jsonObject.getInt("Subject_Id"),
                                            jsonObject.getString("Subject_Name")});
                        } catch (Exception e) {
                        }
                    }
                    progressDialog.dismiss();
                    try {
                        Cursor cursor = database.rawQuery(
                                "SELECT class_id,class_name,section_id,section_name FROM Special_Class_Subject_Details group by class_id,class_name,section_id,section_name",
                                null);
                        // Rebuilds the spinner entries the same way onCreate does, now from the
                        // freshly written table.
                        classSectionItems = new String[cursor.getCount() + 1];
                        classSectionItems[0] = "Select Class";
                        if (cursor.moveToFirst()) {
                            int i = 1;
                            do {
                                classSectionItems[i] = cursor.getString(1)
                                        + "\t" + cursor.getString(3);
                                i++;
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    } catch (Exception e) {
                    }
                    // Always true, since the array holds at least the placeholder. Selection and
                    // nothing-selected events are handed to listener objects that receive this
                    // task.
                    if (classSectionItems.length > 0) {
                        classSpinner.setItems(classSectionItems);
                        classSpinner.setSelectedIndex(0);
                        classSpinner.setOnItemSelectedListener(
                                new SubjectsClassSelectedListener(this));
                        classSpinner.setOnNothingSelectedListener(
                                new SubjectsNothingSelectedListener(this));
                    }
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // Runs after every outcome, including failure, so no roster is shown and the counters
            // are blank until a class is chosen.
            studentList.clear();
            SpecialClassAttendanceAdapter adapter = new SpecialClassAttendanceAdapter(
                    studentList, getApplicationContext());
            studentListView.setAdapter(adapter);
            ListAdapter listAdapter = studentListView.getAdapter();
            // The adapter was set just before, so this branch always runs. With the list just
            // cleared, the measuring loop adds no row heights.
            if (listAdapter != null) {
                // Size the list to the total height of its rows
                int width = View.MeasureSpec.makeMeasureSpec(studentListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
                View item = null;
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    item = listAdapter.getView(i, item, studentListView);
                    if (i == 0) {
                        item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    item.measure(width, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += item.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = studentListView.getLayoutParams();
                int dividerHeight = studentListView.getDividerHeight();
                params.height = totalHeight + (listAdapter.getCount() - 1) * dividerHeight;
                studentListView.setLayoutParams(params);
                studentListView.requestLayout();
                totalStudentCountView.setText("");
                presentStudentCountView.setText("");
                absentStudentCountView.setText("");
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Created before doInBackground starts, so every onPostExecute path has a dialog to
            // dismiss.
            progressDialog = new ProgressDialog(SpecialClassAttendanceActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
