/*
 * Shows the homework posts of one class, section and subject for a chosen day, from a local SQLite
 * table that a network call keeps up to date. The view is built from a "~"-separated class string
 * passed in the arguments, and the list is first filled from the local table for today. The date
 * header, its arrows and a date picker all change selectedDate and start FetchHomeworkTask. That
 * task posts the date and ids to the server, inserts new rows or updates post counts locally, then
 * re-reads the table into the same adapter list. The fragment fields selectedDate, the ids,
 * database and homeworks are shared between the UI code and the task.
 */
package app.classwork.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ActivityStreamAdapter;
import app.circular.model.ItemRecord;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.branelix.staff.presidency.R;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkShareTextActivity;
import com.branelix.staff.presidency.classworkactivity.NewHomeWorkRoom;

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

public class HomeworkStreamFragment extends Fragment {



    /**
     * Toolbar from this fragment's own layout, set as the activity's action bar so the refresh
     * menu item appears there.
     */
    public Toolbar toolbar;
    public SQLiteDatabase database;
    /**
     * Base day for the arrows and the date picker; only the picker changes it, while the arrows
     * step away from it by dayOffset.
     */
    public Calendar calendar = Calendar.getInstance();
    public RecyclerView recyclerView;
    public ImageView previous,forward;
    public TextView myDisplayDate,classNameView;
    /**
     * sectionId, subjectId and classId stay 0 when the class string is missing or malformed, and
     * are then used as they are in every query and request.
     */
    public int sectionId=0,subjectId=0,classId=0,dayOffset=0;
    public RecyclerView.Adapter adapter;
    public FloatingActionMenu actionMenu;
    public FloatingActionButton shareButton;
    /**
     * selectedDate holds the shown day as dd-MM-yyyy; the local query, the server request and the
     * inserted Activity_CreatedDate all read it, so they stay in step with the header.
     */
    public String selectedDate="",classDetails="",subjectName="",staffId="";
    public String className,sectionName;
    /**
     * Same list instance is cleared and refilled on each reload and handed to a new adapter each
     * time.
     */
    public ArrayList<ItemRecord> homeworks = new ArrayList<ItemRecord>();
    /**
     * Full weekday name, shown on the second line of the date header.
     */
    public java.text.SimpleDateFormat dayFormat = new java.text.SimpleDateFormat("EEEE");
    public java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd-MM-yyyy");

    public HomeworkStreamFragment() {
    }

    /**
     * Builds the screen, reads the staff id and class string, starts a first fetch when online and
     * fills the list from local rows for today. It runs again on each refresh, so the shown day
     * goes back to today and dayOffset to 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classwork_stream, viewGroup, false);
        setHasOptionsMenu(true);

        try {
            // Any failure is swallowed, which leaves database null; every later use is inside a
            // try block, so the screen then shows no rows.
            database = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
        }

        this.recyclerView = view.findViewById(R.id.recycler_view);
        classNameView = view.findViewById(R.id.className);
        previous = view.findViewById(R.id.timetable_back_arrow_imageview);
        forward = view.findViewById(R.id.timetable_forward_arrow_imageview);
        myDisplayDate = view.findViewById(R.id.timetable_date_textview);

        toolbar = view.findViewById(R.id.my_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("" + "Homework");
        toolbar.setTitleTextColor(Color.WHITE);

        // Drawable.setTint exists from API 21 on, so the white overflow icon is applied only
        // there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }


        // Back navigation finishes this activity and opens the homework room; the zero transitions
        // turn off the animations on both sides.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                Intent intent = new Intent(getActivity(), NewHomeWorkRoom.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        // Staff id comes from the first row of Registration_Details; with no row it stays empty
        // and is still sent as staff_id.
        try {
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {

        }

        actionMenu = view.findViewById(R.id.floating_menu);
        shareButton = view.findViewById(R.id.fab12);



        // Leaves this screen for the share screen, passing the same class string so it can rebuild
        // the class context.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

                Intent intent = new Intent(getActivity(), ClassHomeworkShareTextActivity.class);
                intent.putExtra("classValue", classDetails);
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(intent);

            }
        });


        // Starts on today; the header shows the date above the weekday, e.g. "dd-MM-yyyy" then
        // "Monday".
        Date now = new Date();
        String dayname = dayFormat.format(now);
        String date = dateFormat.format(now);
        myDisplayDate.setText(date + "\n" + dayname);
        selectedDate = date;
        calendar = Calendar.getInstance();
        dayOffset = 0;


        // Picking a date moves the base calendar and clears dayOffset, so the arrows then step
        // from the picked day.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dayOffset = 0;

                selectedDate = dateFormat.format(calendar.getTime());
                myDisplayDate.setText("" + dateFormat.format(calendar.getTime()) + "\n" + dayFormat.format(calendar.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {
                    FetchHomeworkTask task = new FetchHomeworkTask();
                    task.execute(new String[]{staffId});
                }


            }

        };


        // The picker opens on the base calendar, not on the day reached with the arrows.
        myDisplayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pYear = calendar.get(Calendar.YEAR);
                int pMonth = calendar.get(Calendar.MONTH);
                int pDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, pYear, pMonth, pDay);
                datePickerDialog.show();
            }
        });


        try {

            // Any exception from here on (no arguments, a short string, a non-number) skips the
            // rest of this block, including the first fetch.
            classDetails = getArguments().getString("classDetails");
            // Field order is section id, subject id, subject name, section name, class name, class
            // id; e.g. "3~7~Maths~A~Grade 5~12" gives sectionId 3, subjectId 7, classId 12 and the
            // header "Grade 5|A|Maths".
            String values[] = classDetails.split("~");
            sectionId = Integer.parseInt(values[0]);
            subjectId = Integer.parseInt(values[1]);
            className = values[4];
            sectionName = values[3];
            subjectName = values[2];
            classNameView.setText(values[4] + "|" + values[3] + "|" + values[2]);
            classId = Integer.parseInt(values[5]);

            try {

                // Saves the class string under "ClassDetails"; commit writes at once and returns
                // only when done.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ClassDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ClassDetails", classDetails);
                editor.commit();

            } catch (Exception e) {

            }

            // The fetch starts only while a network reports connected; offline, only local rows
            // are shown.
            android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {


                FetchHomeworkTask task = new FetchHomeworkTask();
                task.execute(new String[]{staffId});
            }


        } catch (Exception e) {

        }


        // Each press moves one day back from the base calendar; from base day D, two presses give
        // dayOffset -2 and show D minus two days.
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dayOffset = dayOffset - 1;
                // A clone is stepped so that calendar keeps the base day and later presses keep
                // adding to the same offset.
                Calendar day = (Calendar) calendar.clone();
                day.add(Calendar.DATE, dayOffset);
                selectedDate = dateFormat.format(day.getTime());
                myDisplayDate.setText("" + dateFormat.format(day.getTime()) + "\n" + dayFormat.format(day.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {

                    FetchHomeworkTask task = new FetchHomeworkTask();
                    task.execute(new String[]{staffId});
                }

            }
        });

        // Mirror of the back arrow; one press from offset -2 gives -1, i.e. D minus one day.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dayOffset = dayOffset + 1;
                Calendar day = (Calendar) calendar.clone();
                day.add(Calendar.DATE, dayOffset);
                selectedDate = dateFormat.format(day.getTime());
                myDisplayDate.setText("" + dateFormat.format(day.getTime()) + "\n" + dayFormat.format(day.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {


                    FetchHomeworkTask task = new FetchHomeworkTask();
                    task.execute(new String[]{staffId});

                }

            }
        });


        // Fills the list from local rows at once, before the fetch started above has finished; the
        // task later re-runs this same query.
        try {
            homeworks.clear();
            // Only rows of type 'Share' for this section, subject and selected day are listed,
            // newest created time first by text order.
            Cursor cursor = database.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + sectionId + " and subject_id=" + subjectId + " and Activity_CreatedDate='" + selectedDate + "' and Activity_Type='Share' order by Activity_CreatedTime desc", null);
            if (cursor.moveToFirst()) {
                do {

                    ItemRecord item = new ItemRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
                    homeworks.add(item);
                } while (cursor.moveToNext());


            }
            cursor.close();

            // A new adapter is attached on each load; setupRecyclerView runs after it because it
            // only sets the layout and caching.
            adapter = new ActivityStreamAdapter(getActivity(), homeworks);
            recyclerView.setAdapter(adapter);
            setupRecyclerView();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }


        return view;
    }


    /**
     * Inflates the menu that holds the refresh action handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragmentmenu, menu);
    }


    /**
     * Arranges the list as a single vertical column.
     */
    public void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready, so short scrolls rebind fewer rows.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    /**
     * Nothing is restored from savedInstanceState; all state is rebuilt in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles refresh by rebuilding this fragment's view; every item, handled or not, returns
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.actionRefresh) {

            try {

                // Reload the fragment by detaching and re-attaching it
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // From API 24 on, the two synchronous commits make the detach finish before
                    // the attach, so onCreateView runs again.
                    getFragmentManager().beginTransaction().detach(this).commitNow();

                    getFragmentManager().beginTransaction().attach(this).commitNow();
                } else {

                    // Before API 24 both steps go in one transaction that runs asynchronously.
                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();


                }
            } catch (Exception e) {

            }

        }

        return false;
    }


    /**
     * Inner, non-static task so it can read the ids and selectedDate and write to database,
     * homeworks and the list view of the fragment.
     */
    public class FetchHomeworkTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed on every onPostExecute path, including the error
         * one.
         */
        public ProgressDialog progressDialog;

        /**
         * Non-cancelable spinner that blocks the screen until the result is handled.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait processing...");
            progressDialog.show();
        }

        /**
         * Returns "404" when the first probe has no Server header, the raw response text on
         * success, or "" if any step throws.
         */
        @Override
        public String doInBackground(String... param) {
            URL url = null;
            BufferedReader reader = null;
            StringBuilder stringBuilder;
            String value = "";
            try {
                url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?");
                URLConnection connection = url.openConnection();
                // This first connection is made only to read the Server header; its absence is
                // taken as having no working connection.
                String headerField = connection.getHeaderField("Server");
                if (headerField == null || headerField == "") {
                    value = "404";
                } else {
                    String link = "https://www.staffportal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?";
                    // Form body carries the staff id from param[0], the school code resource, the
                    // selected day and the three ids; it starts with "&" and is written as the
                    // POST body.
                    String data = "&staff_id=" + param[0] + "&schoolcode=" + getActivity().getString(R.string.schoolcode) +
                            "&date=" + selectedDate +
                            "&class_id=" + classId + "&section_id=" + sectionId + "&subject_id=" + subjectId;
                    URL postUrl = new URL(link);
                    URLConnection conn = postUrl.openConnection();
                    conn.setConnectTimeout(0);
                    // setDoOutput makes URLConnection send a POST with the body written below.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    reader =
                            new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Read Server Response
                    stringBuilder = new StringBuilder();

                    String line = "";
                    // Lines are joined with no separator, which leaves the JSON text intact for
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        // Append server response in string
                        stringBuilder.append(line);
                    }
                    reader.close();
                    // value is set only after the whole body is read, so a failure part way leaves
                    // it as "".
                    value = stringBuilder.toString();
                }
            } catch (Exception ex) {
            } finally {
                // The reader is closed again here so it is also released when an exception skips
                // the close above; a second close has no effect.
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            // Passed on the main thread to onPostExecute.
            return value;
        }

        /**
         * Runs on the main thread: merges the server rows into the local table, then reloads the
         * list from that table.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // The "404" marker from doInBackground shows a blocking connection message instead
                // of touching the data.
                if (result.equals("404")) {
                    progressDialog.dismiss();
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Close", new StreamDialogCancelListener(this));
                    dialog.show();
                } else {

                    // An empty result, from a failed request or empty response, just closes the
                    // spinner and keeps the current list.
                    if (result.length() > 0) {


                        JSONArray jArray = new JSONArray(result);

                        // Each array item is one homework post keyed by Assessment_Id; a failure
                        // on one item is shown as a toast and the loop goes on.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {

                                // Existence is checked by class, section, subject and activity id
                                // together, so the same id under another class counts as new.
                                Cursor cursor = database.rawQuery("SELECT * FROM ClassActivityMaster where Class_Id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " and activity_id=?", new String[]{json.getString("Assessment_Id")});
                                int count = cursor.getCount();
                                cursor.close();
                                // New posts are inserted in full; existing ones only get their
                                // PostCount refreshed.
                                if (count == 0) {
                                    // Strips the wrapper from values like "/Date(86400000)/",
                                    // leaving 86400000 milliseconds since the epoch.
                                    long millis = Long.parseLong(json.getString("CreatedDate").replace("/Date(", "").replace(")/", "")); // its need to be in milisecond

                                    Date createdDate = new Date(millis);
                                    // Class, section and subject names and ids come from the
                                    // fragment, not the JSON; Activity_CreatedDate is set to
                                    // selectedDate, so the row is found by the day-based query
                                    // below.
                                    database.execSQL("insert into ClassActivityMaster(Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{json.getString("Assessment_Id"), String.valueOf(classId), String.valueOf(className), String.valueOf(sectionId), String.valueOf(sectionName), String.valueOf(subjectId), String.valueOf(subjectName), json.getString("Topic_Name"), json.getString("Topic_Title"), json.getString("Topic_Description"), json.getString("LastDate"), json.getString("TotalMarks"), json.getString("AssessmentType"), json.getString("TypeOfMedia"), json.getString("DownloadURL"), new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(createdDate), selectedDate, json.getString("PostCount")});

                                } else {

                                    // Only PostCount changes here; the other stored fields keep
                                    // their values from the first insert.
                                    database.execSQL("update ClassActivityMaster set PostCount=? where Class_Id=" + classId + " and section_id=" + sectionId + " and subject_id=" + subjectId + " and activity_id=?",
                                            new Object[]{json.getString("PostCount"), json.getString("Assessment_Id")});

                                }
                            } catch (Exception e) {
                                // Shows the exception message as a toast and moves on to the next
                                // item.
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }
                        // Same query as in onCreateView, re-run so inserts and count updates show
                        // on screen.
                        try {
                            homeworks.clear();
                            Cursor cursor = database.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + sectionId + " and subject_id=" + subjectId + " and Activity_CreatedDate='" + selectedDate + "' and Activity_Type='Share' order by Activity_CreatedTime desc", null);
                            if (cursor.moveToFirst()) {
                                do {

                                    ItemRecord item = new ItemRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8));
                                    homeworks.add(item);
                                } while (cursor.moveToNext());


                            }
                            cursor.close();

                            adapter = new ActivityStreamAdapter(getActivity(), homeworks);
                            recyclerView.setAdapter(adapter);
                            setupRecyclerView();
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                        // Closed after the reload so the spinner covers the whole merge.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                }

            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        }

        /**
         * No progress is ever published, so this only calls the base method.
         */
        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
