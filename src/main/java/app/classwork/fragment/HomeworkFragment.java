/*
 * Shows the homework activities that one class, section and subject has on one date, read from a
 * local SQLite table and topped up from a web service. The class key arrives as a "~"-separated
 * fragment argument. onCreateView parses it, wires up the date controls and buttons, starts
 * HomeworkFetchTask when online and fills the list from the local table straight away. The date
 * controls share calendar, dayOffset and selectedDate, and every date change starts a new fetch.
 * HomeworkFetchTask posts the ids and selectedDate, inserts the returned activities not stored
 * yet, then rebuilds the adapter with the same query onCreateView uses, so both queries must keep
 * matching filters.
 */
package app.classwork.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.adapters.ActivityStreamAdapter;
import app.circular.model.ItemRecord;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.branelix.staff.presidency.R;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkAssignmentActivity;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkQuestionActivity;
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

public class HomeworkFragment extends Fragment {
    public RecyclerView recyclerView;
    public TextView dateText, classNameView;
    public FloatingActionButton assignmentButton, questionButton;
    public ImageView backArrow, forwardArrow;
    public FloatingActionMenu actionMenu;
    public Toolbar toolbar;
    /**
     * Opened in onCreateView and shared with HomeworkFetchTask, which reads and writes
     * ClassActivityMaster through it; it stays null if opening fails, and every later query then
     * throws into its own catch.
     */
    public SQLiteDatabase database;
    public SimpleDateFormat dayFormat, dateFormat;
    /**
     * Base date set by the date picker; the arrows never move it but add dayOffset to a clone, so
     * the shown day is calendar plus dayOffset days.
     */
    public Calendar calendar;
    /**
     * selectedDate holds the shown day as dd-MM-yyyy; it is both the Activity_CreatedDate filter
     * of the local query and the date sent to the server, so it must be updated before a fetch
     * starts. classDetails is the raw key handed on to the assignment and question screens.
     */
    public String staffId, classDetails, className, sectionName, subjectName, selectedDate;
    /**
     * Backing list given to each new ActivityStreamAdapter; cleared and refilled in place on every
     * reload.
     */
    public ArrayList<ItemRecord> activities;
    /**
     * The ids are parsed from classDetails and stay 0 when parsing fails; dayOffset counts arrow
     * presses since the last pick, negative for back.
     */
    public int sectionId = 0, subjectId = 0, classId = 0, dayOffset;
    public RecyclerView.Adapter adapter;

    /**
     * Sets the defaults that hold until onCreateView parses the arguments.
     */
    public HomeworkFragment() {
        this.calendar = Calendar.getInstance();
        this.activities = new ArrayList<ItemRecord>();
        this.sectionId = 0;
        this.subjectId = 0;
        this.classId = 0;
        this.classDetails = "";
        this.dayOffset = 0;
        this.subjectName = "";
        this.selectedDate = "";
        // "EEEE" gives the full weekday name for the second line of the date label; dd-MM-yyyy
        // gives the string stored in and compared against Activity_CreatedDate, so both sides rely
        // on this one pattern.
        this.dayFormat = new SimpleDateFormat("EEEE");
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View rootView = layoutInflater.inflate(R.layout.fragment_classwork_create, viewGroup, false);
        // Needed so that onCreateOptionsMenu is called and the refresh item appears.
        this.setHasOptionsMenu(true);
        try {
            // A failure here is ignored; database stays null and the later queries fail inside
            // their own try blocks.
            this.database = this.getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {}
        this.recyclerView = rootView.findViewById(R.id.recycler_view);
        this.classNameView = rootView.findViewById(R.id.className);
        this.backArrow = rootView.findViewById(R.id.timetable_back_arrow_imageview);
        this.forwardArrow = rootView.findViewById(R.id.timetable_forward_arrow_imageview);
        this.dateText = rootView.findViewById(R.id.timetable_date_textview);
        this.toolbar = rootView.findViewById(R.id.my_toolbar);
        ((androidx.appcompat.app.AppCompatActivity)this.getActivity()).setSupportActionBar(this.toolbar);
        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Activity");
        this.toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.toolbar.getOverflowIcon().setTint(this.getResources().getColor(R.color.google_white));
        }
        // The navigation icon closes the host activity and opens NewHomeWorkRoom, with transitions
        // turned off for both the finish and the start.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                HomeworkFragment.this.getActivity().finish();
                HomeworkFragment.this.getActivity().overridePendingTransition(0, 0);
                final Intent intent = new Intent(HomeworkFragment.this.getActivity(), NewHomeWorkRoom.class);
                HomeworkFragment.this.startActivity(intent);
                HomeworkFragment.this.getActivity().overridePendingTransition(0, 0);
            }
        });
        this.actionMenu = rootView.findViewById(R.id.floating_menu);
        this.assignmentButton = rootView.findViewById(R.id.fab12);
        // Both floating buttons close the host activity and open their editor with the unparsed
        // classDetails as the "classValue" extra, so the target screen gets the same "~"-separated
        // key.
        this.assignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                HomeworkFragment.this.getActivity().finish();
                final Intent intent = new Intent(HomeworkFragment.this.getActivity(), ClassHomeworkAssignmentActivity.class);
                intent.putExtra("classValue", HomeworkFragment.this.classDetails);
                HomeworkFragment.this.getActivity().startActivity(intent);
            }
        });
        this.questionButton = rootView.findViewById(R.id.fab22);
        this.questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                HomeworkFragment.this.getActivity().finish();
                final Intent intent = new Intent(HomeworkFragment.this.getActivity(), ClassHomeworkQuestionActivity.class);
                intent.putExtra("classValue", HomeworkFragment.this.classDetails);
                HomeworkFragment.this.getActivity().startActivity(intent);
            }
        });
        try {
            // Takes the StaffId of the first row; with no row or a failed query staffId stays
            // null, and that value is what every fetch sends.
            final Cursor cursor = this.database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                this.staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {}
        // The list opens on today: the label shows the date above the weekday, selectedDate gets
        // the same date, and calendar and dayOffset are reset so the arrows count from today.
        final Date date = new Date();
        final String dayName = this.dayFormat.format(date);
        final String today = this.dateFormat.format(date);
        this.dateText.setText(today + "\n" + dayName);
        this.selectedDate = today;
        this.calendar = Calendar.getInstance();
        this.dayOffset = 0;
        // Picking a date replaces calendar's year, month and day and resets dayOffset, so later
        // arrow presses move from the picked date.
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                HomeworkFragment.this.calendar.set(Calendar.YEAR, year);
                HomeworkFragment.this.calendar.set(Calendar.MONTH, month);
                HomeworkFragment.this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                HomeworkFragment.this.dayOffset = 0;
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(HomeworkFragment.this.calendar.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(HomeworkFragment.this.calendar.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(HomeworkFragment.this.calendar.getTime()));
                // The fetch starts only with an active connection; offline, the label changes but
                // the list is left as it was.
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isConnected;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    isConnected = true;
                }
                else {
                    isConnected = false;
                }
                if (isConnected) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        };
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens on calendar's stored date, which leaves out arrow moves: after two back
                // presses the label shows two days earlier, but the picker still starts on
                // calendar's day.
                new DatePickerDialog(HomeworkFragment.this.getActivity(), dateSetListener, HomeworkFragment.this.calendar.get(Calendar.YEAR), HomeworkFragment.this.calendar.get(Calendar.MONTH), HomeworkFragment.this.calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        try {
            // Format: sectionId~subjectId~subject~section~class~classId
            this.classDetails = getArguments().getString("classDetails");
            // Example: "3~7~Maths~A~Grade5~2" gives sectionId 3, subjectId 7, header
            // "Grade5|A|Maths" and classId 2. If the arguments are missing, the key has fewer than
            // six parts or an id is not a number, the catch below ends the block: fields set
            // before the failing step keep their values, the rest keep their defaults, and no
            // fetch starts.
            final String[] values = this.classDetails.split("~");
            this.sectionId = Integer.parseInt(values[0]);
            this.subjectId = Integer.parseInt(values[1]);
            this.className = values[4];
            this.sectionName = values[3];
            this.subjectName = values[2];
            this.classNameView.setText(values[4] + "|" + values[3] + "|" + values[2]);
            this.classId = Integer.parseInt(values[5]);
            try {
                // Stores the key under "ClassDetails" in a private preferences file; commit writes
                // it synchronously before the fetch is started.
                final SharedPreferences.Editor edit = this.getActivity().getSharedPreferences("ClassDetails", Context.MODE_PRIVATE).edit();
                edit.putString("ClassDetails", this.classDetails);
                edit.commit();
            }
            catch (Exception ex) {}
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean isConnected;
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isConnected = true;
            }
            else {
                isConnected = false;
            }
            if (isConnected) {
                // The task's result is handled only after onCreateView returns, so the list below
                // first shows the stored rows and is rebuilt when the task finishes.
                new HomeworkFetchTask().execute(new String[] { this.staffId });
            }
        }
        catch (Exception ex) {}
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Back shows one day earlier: the offset drops by one and is applied to a clone,
                // so calendar keeps the picked date. Example: with calendar on day D and offset 0,
                // two presses give offset -2 and show D minus two days, even across a month end,
                // since Calendar.add carries into the larger fields.
                --HomeworkFragment.this.dayOffset;
                final Calendar day = (Calendar) HomeworkFragment.this.calendar.clone();
                day.add(Calendar.DATE, HomeworkFragment.this.dayOffset);
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(day.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(day.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(day.getTime()));
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isConnected;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    isConnected = true;
                }
                else {
                    isConnected = false;
                }
                if (isConnected) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        });
        this.forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Mirrors the back arrow with the offset increased; one back then one forward
                // returns to offset 0 and calendar's own day.
                ++HomeworkFragment.this.dayOffset;
                final Calendar day = (Calendar) HomeworkFragment.this.calendar.clone();
                day.add(Calendar.DATE, HomeworkFragment.this.dayOffset);
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(day.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(day.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(day.getTime()));
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean isConnected;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    isConnected = true;
                }
                else {
                    isConnected = false;
                }
                if (isConnected) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        });
        try {
            // Local load: rows of this section and subject whose Activity_CreatedDate equals
            // selectedDate, newest created time first, leaving out type 'Share'. The column order
            // must match the ItemRecord constructor, and the query must stay the same as the one
            // in onPostExecute.
            this.activities.clear();
            String query = "SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + this.sectionId + " and subject_id=" + this.subjectId + " and Activity_Type<>'Share' and Activity_CreatedDate='" + this.selectedDate + "' order by Activity_CreatedTime desc";
            final Cursor cursor = this.database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    this.activities.add(new ItemRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
                } while (cursor.moveToNext());
            }
            cursor.close();

            // A new adapter is made on each load, and setupRecyclerView runs after setAdapter; a
            // failure anywhere in this block, such as a null database, ends it before the adapter
            // is set.
            this.adapter = new ActivityStreamAdapter(this.getActivity(), this.activities);
            this.recyclerView.setAdapter(this.adapter);
            this.setupRecyclerView();
            this.adapter.notifyDataSetChanged();
        }
        catch (Exception ex) {}
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Refresh detaches and reattaches this fragment, which destroys and recreates its view, so
        // onCreateView runs again: today is shown, the arguments are parsed again, a new fetch
        // starts and the list reloads.
        if (menuItem.getItemId() == R.id.actionRefresh) {
            try {
                // Refresh by taking this fragment out and putting it back in new transactions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, two commitNow calls run the detach and then the attach at once;
                    // below N both steps go into one transaction that is committed later.
                    final FragmentTransaction detachTransaction = this.getFragmentManager().beginTransaction();
                    detachTransaction.detach(this);
                    detachTransaction.commitNow();
                    final FragmentTransaction attachTransaction = this.getFragmentManager().beginTransaction();
                    attachTransaction.attach(this);
                    attachTransaction.commitNow();
                }
                else {
                    final FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
                    transaction.detach(this);
                    transaction.attach(this);
                    transaction.commit();
                }
            }
            catch (Exception ex) {}
        }
        // Always returns false, even for the refresh item, so the event is not reported as
        // consumed.
        return false;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragmentmenu, menu);
    }

    public void setupRecyclerView() {
        // The grid with one span lays the items out in a single column; an item cache of 20 keeps
        // that many off-screen views before they are recycled.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 1);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


    /**
     * Downloads the homework activities of the selected date, stores the ones not yet saved
     * locally and reloads the list.
     */
    public class HomeworkFetchTask extends AsyncTask<String, String, String> {
        /**
         * Created and shown in onPreExecute on the main thread before doInBackground runs;
         * onPostExecute dismisses it on every path, so the screen stays blocked until the task
         * ends.
         */
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(final String... array) {
            // array[0] is the staff id; the other values are read from the fragment while the body
            // is built on the background thread, so they are the values current at that moment.
            // result stays "" on any failure after the check below.
            URLConnection connection = null;
            String result = "";
            BufferedReader bufferedReader = null;
            try {
                // A first connection is opened only to read the Server header of its response;
                // getHeaderField makes the request, and an exception here falls to the outer
                // catch, which also yields "".
                final String headerField = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?").openConnection().getHeaderField("Server");
                // No server header means the server could not be reached
                if (headerField == null || headerField.isEmpty()) {
                    result = "404";
                    return result;
                }
                connection = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?").openConnection();
                connection.setConnectTimeout(0);
                // setDoOutput makes the request carry the form fields below as its body, sent as a
                // POST.
                connection.setDoOutput(true);
                final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                final StringBuilder sb = new StringBuilder();
                // Fields go in the order staff_id, schoolcode, date, class_id, section_id,
                // subject_id; with the example key the id part reads
                // "&class_id=2&section_id=3&subject_id=7", and the leading "&" stays in the body.
                sb.append("&staff_id=");
                sb.append(array[0]);
                sb.append("&schoolcode=");
                sb.append(HomeworkFragment.this.getActivity().getString(R.string.schoolcode));
                sb.append("&date=");
                sb.append(HomeworkFragment.this.selectedDate);
                sb.append("&class_id=");
                sb.append(HomeworkFragment.this.classId);
                sb.append("&section_id=");
                sb.append(HomeworkFragment.this.sectionId);
                sb.append("&subject_id=");
                sb.append(HomeworkFragment.this.subjectId);
                outputStreamWriter.write(sb.toString());
                outputStreamWriter.flush();
                // getInputStream sends the body and waits for the response; lines are joined
                // without separators, so the JSON arrives as one string.
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try {
                    final StringBuilder response = new StringBuilder();
                    while (true) {
                        final String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        response.append(line);
                    }
                    bufferedReader.close();
                    result = response.toString();
                } catch (Exception ex) {
                }
            } catch (Exception ex) {
            } finally {
                // The reader is closed again here, and any exception from that is ignored.
                try {
                    bufferedReader.close();
                } catch (Exception ex) {
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(final String result) {
            // Runs on the main thread with three outcomes: "404" shows an alert, an empty result
            // changes nothing, and a JSON array is stored and the list reloaded.
            super.onPostExecute(result);
            refresh:
            {
                try {
                    // "404" comes only from the header check in doInBackground, not from an HTTP
                    // status; the progress dialog is dismissed before the alert, which can only be
                    // closed by its button because it is not cancelable.
                    if (result.equals("404")) {
                        this.progressDialog.dismiss();
                        final AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkFragment.this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                        builder.setCancelable(false);
                        // The listener only cancels the alert; no retry is started.
                        builder.setPositiveButton("Close", new DialogCancelListener(this));
                        builder.show();
                        return;
                    }
                    // An empty response leaves the list as it is
                    if (result.length() <= 0) {
                        // Jumps past the parsing and the reload to the final dismiss at the end of
                        // the method.
                        break refresh;
                    }
                    // A body that is not a JSON array throws into the outer catch, which dismisses
                    // and returns without reloading; an error on one element is caught inside the
                    // loop, so the rest are still processed.
                    final JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            // Checks for a duplicate by activity_id within this class, section and
                            // subject, with the id passed as a bound argument.
                            final String query = "SELECT * FROM ClassActivityMaster where Class_Id=" + HomeworkFragment.this.classId + " and section_id=" + HomeworkFragment.this.sectionId + " and subject_id=" + HomeworkFragment.this.subjectId + " and activity_id=?";
                            final Cursor cursor = HomeworkFragment.this.database.rawQuery(query, new String[] { jsonObject.getString("Assessment_Id") });
                            final int count = cursor.getCount();
                            cursor.close();
                            // Only activities not stored yet are inserted
                            if (count == 0) {
                                // CreatedDate comes as "/Date(millis)/"; stripping the wrapper
                                // leaves the number, e.g. "/Date(1000)/" gives 1000 ms after the
                                // epoch. Any other shape fails Long.parseLong, and that element is
                                // skipped.
                                final long millis = Long.parseLong(jsonObject.getString("CreatedDate").replace("/Date(", "").replace(")/", ""));
                                final Date date = new Date(millis);
                                // Activity_CreatedDate is set from selectedDate, not from
                                // CreatedDate, so the reload below, which filters on selectedDate,
                                // finds the new rows; the created time keeps the server value as
                                // 12-hour time with AM/PM. The 18 values must follow the column
                                // list order.
                                HomeworkFragment.this.database.execSQL("insert into ClassActivityMaster(Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[] {
                                                jsonObject.getString("Assessment_Id"),
                                                HomeworkFragment.this.classId,
                                                HomeworkFragment.this.className,
                                                HomeworkFragment.this.sectionId,
                                                HomeworkFragment.this.sectionName,
                                                HomeworkFragment.this.subjectId,
                                                HomeworkFragment.this.subjectName,
                                                jsonObject.getString("Topic_Name"),
                                                jsonObject.getString("Topic_Title"),
                                                jsonObject.getString("Topic_Description"),
                                                jsonObject.getString("LastDate"),
                                                jsonObject.getString("TotalMarks"),
                                                jsonObject.getString("AssessmentType"),
                                                jsonObject.getString("TypeOfMedia"),
                                                jsonObject.getString("DownloadURL"),
                                                new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(date),
                                                HomeworkFragment.this.selectedDate,
                                                jsonObject.getString("PostCount")
                                        });
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
                catch (Exception ex) {
                    this.progressDialog.dismiss();
                    return;
                }
                try {
                    // Same query as in onCreateView, rebuilt with a new adapter that replaces the
                    // one set there; the list is cleared first so rows are not added twice.
                    HomeworkFragment.this.activities.clear();
                    final Cursor cursor = HomeworkFragment.this.database.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + HomeworkFragment.this.sectionId + " and subject_id=" + HomeworkFragment.this.subjectId + " and Activity_Type<>'Share' and Activity_CreatedDate='" + HomeworkFragment.this.selectedDate + "' order by Activity_CreatedTime desc", null);
                    if (cursor.moveToFirst()) {
                        do {
                            HomeworkFragment.this.activities.add(new ItemRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    HomeworkFragment.this.adapter = new ActivityStreamAdapter(HomeworkFragment.this.getActivity(), HomeworkFragment.this.activities);
                    HomeworkFragment.this.recyclerView.setAdapter(HomeworkFragment.this.adapter);
                    HomeworkFragment.this.setupRecyclerView();
                    HomeworkFragment.this.adapter.notifyDataSetChanged();
                } catch (Exception ex) {}
            }
            try {
                // Final dismiss for the empty-result and success paths.
                this.progressDialog.dismiss();
            }
            catch (Exception ex) {
                this.progressDialog.dismiss();
            }
        }

        @Override
        public void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Bound to the fragment's activity, non-cancelable and indeterminate, so the user
            // waits until onPostExecute dismisses it.
            this.progressDialog = new ProgressDialog(HomeworkFragment.this.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Please wait processing...");
            this.progressDialog.show();
        }
    }
}
