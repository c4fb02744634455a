/*
 * Shows a staff member's timetable one day at a time, fetched from a remote endpoint. onCreate
 * reads the staff id from the local HIFISTAFF database, shows today's date and starts a
 * TimetableFetchTask only if a network is connected. The previous and next arrows change
 * dateOffset and start a new task for the new day. Each task posts the staff id, date and school
 * code in the background. Back on the main thread it replaces the rows of
 * TableTimetableMasterNewUpdate and the entries list with the parsed periods, binds them to the
 * list and resizes the list, reading the static date field for each record it builds.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.StaffTimeTableAltCancelListener;
import app.listeners.StaffTimeTableCancelListener;
import app.adapters.TimetableAdapter;
import app.circular.model.QuadRecord;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffTimeTableNew extends AppCompatActivity  {

    /**
     * Shared between the fetch task and the adapter; it is cleared and refilled on each non-empty,
     * non-failure response, so it holds the periods of the last day fetched.
     */
    public ArrayList<QuadRecord> entries= new ArrayList<QuadRecord>();
    /**
     * Stays null when the registration query finds no row or fails, and is then concatenated into
     * the request body as it is.
     */
    public String staffId;

    // UI & Data
    public ListView timetableList;
    public ImageView btnPrevious, btnNext;
    public TextView txtDate;
    public SQLiteDatabase database;

    /**
     * Days relative to today for the shown date. For example, two presses of the previous arrow
     * give -2, the day before yesterday. Only the arrow buttons change it.
     */
    public int dateOffset = 0;
    /**
     * Full weekday name, shown under the date.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    /**
     * Day first, then month and four-digit year; the same text is shown on screen and sent as the
     * date parameter.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Static, so it holds the day last chosen beyond one activity instance; onPostExecute reads it
     * when building each record.
     */
    public static String date = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-right animation when leaving through the normal back path.
        overridePendingTransition(R.animator.trans_right_in,R.animator.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_time_table_new);
        try {
            // A failure here is swallowed and leaves database null; the next query then throws,
            // that is swallowed too, and staffId stays null.
            this.database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        try {
            // Only the first row's StaffId is used.
            Cursor cursor = this.database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                this.staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
        }
        this.timetableList = findViewById(R.id.recycler_view);
        this.btnPrevious = findViewById(R.id.timetable_back_arrow_imageview);
        this.btnNext = findViewById(R.id.timetable_forward_arrow_imageview);
        this.txtDate = findViewById(R.id.timetable_date_textview);
        Date todayDate = new Date();
        String currentDay = this.dayFormat.format(todayDate);
        String currentLiveDate = this.dateFormat.format(todayDate);
        // Date and weekday on two lines.
        this.txtDate.setText(currentLiveDate + "\n" + currentDay);
        date = currentLiveDate;
        // Only the first fetch is gated on connectivity; the arrow buttons start tasks without
        // this check and rely on the task's 404 path.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new TimetableFetchTask().execute(new String[]{this.staffId, date});
        }
        this.btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date is rebuilt from today plus the running offset, not stepped from the
                // last shown date, so the screen always shows today + dateOffset.
                dateOffset--;
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, dateOffset);
                // Set before the task starts so the records built later carry this day.
                StaffTimeTableNew.date = dateFormat.format(cal.getTime());
                txtDate.setText(dateFormat.format(cal.getTime()) + "\n" + dayFormat.format(cal.getTime()));
                new TimetableFetchTask().execute(new String[]{staffId, date});
            }
        });
        this.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateOffset++;
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, dateOffset);
                StaffTimeTableNew.date = dateFormat.format(cal.getTime());
                txtDate.setText(dateFormat.format(cal.getTime()) + "\n" + dayFormat.format(cal.getTime()));
                new TimetableFetchTask().execute(new String[]{staffId, date});
            }
        });
        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes and opens MenuActivity with no animation on either side.
                StaffTimeTableNew.this.finish();
                StaffTimeTableNew.this.overridePendingTransition(0, 0);
                StaffTimeTableNew.this.startActivity(new Intent(StaffTimeTableNew.this.getApplicationContext(), MenuActivity.class));
                StaffTimeTableNew.this.overridePendingTransition(0, 0);
            }
        });
        ((ImageView) findViewById(R.id.editbtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not cancelable by touching outside; Yes replaces this screen with
                // EditStaffTimeTable, No only closes the dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(StaffTimeTableNew.this, AlertDialog.THEME_HOLO_LIGHT);
                alert.setMessage("Do you want to update time table?.");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        StaffTimeTableNew.this.finish();
                        StaffTimeTableNew.this.overridePendingTransition(0, 0);
                        StaffTimeTableNew.this.startActivity(new Intent(StaffTimeTableNew.this.getApplicationContext(), EditStaffTimeTable.class));
                        StaffTimeTableNew.this.overridePendingTransition(0, 0);
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys finish this screen and open MenuActivity; the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), MenuActivity.class));
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Takes staffId in params[0] and the date in params[1]. The result "404" marks any failure, an
     * empty string an empty body, and anything else is parsed as a JSON array.
     */
    public class TimetableFetchTask extends AsyncTask<String, String, String> {
        /**
         * Created and shown in onPreExecute, and dismissed on every branch of onPostExecute.
         */
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            BufferedReader in = null;
            String result = "";
            try {
                boolean isValid = false;
                // A first connection is opened only to read the Server response header; when that
                // header is absent, no request is posted and the result is "404".
                String server = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_getStaffTimeTableByDate?").openConnection().getHeaderField("Server");
                if (server != null && server != "") {
                    isValid = true;
                }
                if (!isValid) {
                    // No "Server" header is treated as an unreachable host
                    result = "404";
                } else {
                    URL url = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_getStaffTimeTableByDate?");
                    URLConnection conn = url.openConnection();
                    // 30 seconds to connect; no read timeout is set.
                    conn.setConnectTimeout(30000);
                    // With output enabled, the written parameters travel in the request body
                    // rather than the query string.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    // Form-style pairs starting with '&': staff_id, date and the schoolcode string
                    // resource.
                    wr.write("&staff_id=" + params[0] + "&date=" + params[1] + "&schoolcode="+ getString(R.string.schoolcode));
                    wr.flush();
                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    // Lines are joined without separators, so the JSON must not rely on newlines.
                    while (true) {
                        String inputLine = in.readLine();
                        if (inputLine != null) {
                            sb.append(inputLine);
                        } else {
                            in.close();
                            result = sb.toString();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a connect timeout or an error thrown by getInputStream,
                // becomes "404".
                result = "404";
            } finally {
                try {
                    // Runs after the loop has already closed the reader, or when no reader was
                    // made; either exception is ignored.
                    in.close();
                } catch (Exception e) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // This "404" comes from doInBackground's failure paths, not from an HTTP status.
                if (result.equals("404")) {
                    this.progressDialog.dismiss();
                    AlertDialog.Builder alert = new AlertDialog.Builder(StaffTimeTableNew.this, AlertDialog.THEME_HOLO_LIGHT);
                    alert.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alert.setCancelable(false);
                    alert.setPositiveButton("Close", new StaffTimeTableCancelListener(this));
                    alert.show();
                } else if (result.length() > 0) {
                    StaffTimeTableNew.this.entries.clear();
                    try {
                        // Clears the cached periods of the previous fetch, then resets the table's
                        // AUTOINCREMENT counter in sqlite_sequence to MAX(ID), which is empty
                        // right after the delete.
                        StaffTimeTableNew.this.database.execSQL("delete from TableTimetableMasterNewUpdate");
                        StaffTimeTableNew.this.database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM TableTimetableMasterNewUpdate) WHERE name='TableTimetableMasterNewUpdate'");
                    } catch (Exception e) {
                    }
                    // A body that is not a JSON array throws here; the outer catch only dismisses
                    // the dialog, and the list adapter is left as it was.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            // For example, period_no 3 becomes "P3".
                            String periodNo = "P" + String.valueOf(jsonObject.getInt("period_no"));
                            // Each object needs period_no, Name, Activity_URL and Period_Time. If
                            // one is missing or has the wrong type, only that object is skipped,
                            // for both the table and entries, because the insert's arguments are
                            // read before it runs.
                            StaffTimeTableNew.this.database.execSQL("insert into TableTimetableMasterNewUpdate(Name,URL,PeriodNo,PeriodTime) values(?,?,?,?)", new Object[]{jsonObject.getString("Name"), jsonObject.getString("Activity_URL"), periodNo, jsonObject.getString("Period_Time")});
                            StaffTimeTableNew.this.entries.add(new QuadRecord(jsonObject.getString("Period_Time"), jsonObject.getString("Name"), periodNo, jsonObject.getString("Activity_URL"), StaffTimeTableNew.date));
                        } catch (Exception e) {
                        }
                    }
                    this.progressDialog.dismiss();
                    // An empty array, or one where every object was skipped, shows the no-classes
                    // message and removes the adapter.
                    if (StaffTimeTableNew.this.entries.size() == 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(StaffTimeTableNew.this, AlertDialog.THEME_HOLO_LIGHT);
                        alert.setMessage("Today you have no classes");
                        alert.setCancelable(false);
                        alert.setPositiveButton("Close", new StaffTimeTableAltCancelListener(this));
                        alert.show();
                        StaffTimeTableNew.this.timetableList.setAdapter(null);
                    } else {
                        TimetableAdapter adapter = new TimetableAdapter(StaffTimeTableNew.this.entries, StaffTimeTableNew.this);
                        StaffTimeTableNew.this.timetableList.setAdapter(adapter);
                    }
                    // Runs after the adapter is set, because it measures the rows through
                    // getAdapter.
                    StaffTimeTableNew.this.fitListHeightToContent();
                } else {
                    this.progressDialog.dismiss();
                }
            } catch (Exception e) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(StaffTimeTableNew.this);
            this.progressDialog.setMessage("Please wait fetching time table...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

    /**
     * Sets the ListView's height to the summed height of all rows, measured one by one through the
     * adapter, so every row shows without the list scrolling on its own. It needs a non-null
     * adapter.
     */
    public void fitListHeightToContent() {
        ListAdapter listAdapter = this.timetableList.getAdapter();
        int viewWidth = View.MeasureSpec.makeMeasureSpec(this.timetableList.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so the adapter may reuse one view
            // for all measurements.
            listItem = listAdapter.getView(i, listItem, this.timetableList);
            if (i == 0) {
                // Only the first row gets layout params; later rows reuse that view when the
                // adapter recycles it.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The height is unconstrained, so each row reports its natural height.
            listItem.measure(viewWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = this.timetableList.getLayoutParams();
        // Adds the square of the row count to the sum; for example, 4 rows of 100 px each give 16
        // + 400 = 416.
        params.height = (listAdapter.getCount() * listAdapter.getCount()) + totalHeight;
        this.timetableList.setLayoutParams(params);
    }
}
