package app.classwork.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
    public SQLiteDatabase database;
    public SimpleDateFormat dayFormat, dateFormat;
    public Calendar calendar;
    public String staffId, classDetails, className, sectionName, subjectName, selectedDate;
    public ArrayList<ItemRecord> activities;
    public int sectionId = 0, subjectId = 0, classId = 0, dayOffset;
    public RecyclerView.Adapter adapter;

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
        this.dayFormat = new SimpleDateFormat("EEEE");
        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_classwork_create, viewGroup, false);
        this.setHasOptionsMenu(true);
        try {
            this.database = this.getActivity().openOrCreateDatabase("HIFISTAFF", 0, null);
        } catch (Exception ex) {}
        this.recyclerView = (RecyclerView)inflate.findViewById(R.id.recycler_view);
        this.classNameView = (TextView)inflate.findViewById(R.id.className);
        this.backArrow = (ImageView)inflate.findViewById(R.id.timetable_back_arrow_imageview);
        this.forwardArrow = (ImageView)inflate.findViewById(R.id.timetable_forward_arrow_imageview);
        this.dateText = (TextView)inflate.findViewById(R.id.timetable_date_textview);
        this.toolbar = (Toolbar)inflate.findViewById(R.id.my_toolbar);
        ((androidx.appcompat.app.AppCompatActivity)this.getActivity()).setSupportActionBar(this.toolbar);
        ((androidx.appcompat.app.AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Activity");
        this.toolbar.setTitleTextColor(-1);
        if (Build.VERSION.SDK_INT >= 21) {
            this.toolbar.getOverflowIcon().setTint(this.getResources().getColor(R.color.google_white));
        }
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
        this.actionMenu = (FloatingActionMenu)inflate.findViewById(R.id.floating_menu);
        this.assignmentButton = (FloatingActionButton)inflate.findViewById(R.id.fab12);
        this.assignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                HomeworkFragment.this.getActivity().finish();
                final Intent intent = new Intent(HomeworkFragment.this.getActivity(), ClassHomeworkAssignmentActivity.class);
                intent.putExtra("classValue", HomeworkFragment.this.classDetails);
                HomeworkFragment.this.getActivity().startActivity(intent);
            }
        });
        this.questionButton = (FloatingActionButton)inflate.findViewById(R.id.fab22);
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
            final Cursor rawQuery = this.database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (rawQuery.moveToFirst()) {
                this.staffId = rawQuery.getString(0);
            }
            rawQuery.close();
        } catch (Exception ex2) {}
        final Date date = new Date();
        final String format = this.dayFormat.format(date);
        final String format2 = this.dateFormat.format(date);
        this.dateText.setText(format2 + "\n" + format);
        this.selectedDate = format2;
        this.calendar = Calendar.getInstance();
        this.dayOffset = 0;
        final DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
                HomeworkFragment.this.calendar.set(1, n);
                HomeworkFragment.this.calendar.set(2, n2);
                HomeworkFragment.this.calendar.set(5, n3);
                HomeworkFragment.this.dayOffset = 0;
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(HomeworkFragment.this.calendar.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(HomeworkFragment.this.calendar.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(HomeworkFragment.this.calendar.getTime()));
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
                boolean b;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    b = true;
                }
                else {
                    b = false;
                }
                if (b) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        };
        this.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new DatePickerDialog(HomeworkFragment.this.getActivity(), callBack, HomeworkFragment.this.calendar.get(1), HomeworkFragment.this.calendar.get(2), HomeworkFragment.this.calendar.get(5)).show();
            }
        });
        try {
            // Format: sectionId~subjectId~subject~section~class~classId
            this.classDetails = getArguments().getString("classDetails");
            final String[] split = this.classDetails.split("~");
            this.sectionId = Integer.parseInt(split[0]);
            this.subjectId = Integer.parseInt(split[1]);
            this.className = split[4];
            this.sectionName = split[3];
            this.subjectName = split[2];
            this.classNameView.setText(split[4] + "|" + split[3] + "|" + split[2]);
            this.classId = Integer.parseInt(split[5]);
            try {
                final SharedPreferences.Editor edit = this.getActivity().getSharedPreferences("ClassDetails", 0).edit();
                edit.putString("ClassDetails", this.classDetails);
                edit.commit();
            }
            catch (Exception ex3) {}
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
            boolean b;
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                b = true;
            }
            else {
                b = false;
            }
            if (b) {
                new HomeworkFetchTask().execute(new String[] { this.staffId });
            }
        }
        catch (Exception ex4) {}
        this.backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                --HomeworkFragment.this.dayOffset;
                final Calendar instance = (Calendar) HomeworkFragment.this.calendar.clone();
                instance.add(5, HomeworkFragment.this.dayOffset);
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(instance.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(instance.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(instance.getTime()));
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
                boolean b;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    b = true;
                }
                else {
                    b = false;
                }
                if (b) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        });
        this.forwardArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ++HomeworkFragment.this.dayOffset;
                final Calendar instance = (Calendar) HomeworkFragment.this.calendar.clone();
                instance.add(5, HomeworkFragment.this.dayOffset);
                HomeworkFragment.this.selectedDate = HomeworkFragment.this.dateFormat.format(instance.getTime());
                HomeworkFragment.this.dateText.setText(HomeworkFragment.this.dateFormat.format(instance.getTime()) + "\n" + HomeworkFragment.this.dayFormat.format(instance.getTime()));
                final NetworkInfo activeNetworkInfo = ((ConnectivityManager)HomeworkFragment.this.getActivity().getSystemService("connectivity")).getActiveNetworkInfo();
                boolean b;
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    b = true;
                }
                else {
                    b = false;
                }
                if (b) {
                    new HomeworkFetchTask().execute(new String[] { HomeworkFragment.this.staffId });
                }
            }
        });
        try {
            this.activities.clear();
            String str = "SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + this.sectionId + " and subject_id=" + this.subjectId + " and Activity_Type<>'Share' and Activity_CreatedDate='" + this.selectedDate + "' order by Activity_CreatedTime desc";
            final Cursor rawQuery2 = this.database.rawQuery(str, null);
            if (rawQuery2.moveToFirst()) {
                do {
                    this.activities.add(new ItemRecord(rawQuery2.getString(0), rawQuery2.getString(1), rawQuery2.getString(2), rawQuery2.getString(3), rawQuery2.getString(4), rawQuery2.getString(5), rawQuery2.getString(6), rawQuery2.getString(7), rawQuery2.getString(8)));
                } while (rawQuery2.moveToNext());
            }
            rawQuery2.close();

            this.adapter = new ActivityStreamAdapter(this.getActivity(), this.activities);
            this.recyclerView.setAdapter(this.adapter);
            this.setupRecyclerView();
            this.adapter.notifyDataSetChanged();
        }
        catch (Exception ex5) {}
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.actionRefresh) {
            try {
                // Refresh by taking this fragment out and putting it back in new transactions
                if (Build.VERSION.SDK_INT >= 24) {
                    final FragmentTransaction beginTransaction = this.getFragmentManager().beginTransaction();
                    beginTransaction.detach(this);
                    beginTransaction.commitNow();
                    final FragmentTransaction beginTransaction2 = this.getFragmentManager().beginTransaction();
                    beginTransaction2.attach(this);
                    beginTransaction2.commitNow();
                }
                else {
                    final FragmentTransaction beginTransaction3 = this.getFragmentManager().beginTransaction();
                    beginTransaction3.detach(this);
                    beginTransaction3.attach(this);
                    beginTransaction3.commit();
                }
            }
            catch (Exception ex) {}
        }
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
        final GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 1);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemViewCacheSize(20);
        this.recyclerView.setDrawingCacheEnabled(true);
        this.recyclerView.setDrawingCacheQuality(1048576);
    }


    /**
     * Downloads the homework activities of the selected date, stores the ones not yet saved
     * locally and reloads the list.
     */
    public class HomeworkFetchTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(final String... array) {
            URLConnection openConnection = null;
            String line = "";
            BufferedReader bufferedReader = null;
            try {
                final String headerField = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?").openConnection().getHeaderField("Server");
                // No server header means the server could not be reached
                if (headerField == null || headerField.isEmpty()) {
                    line = "404";
                    return line;
                }
                openConnection = new URL("https://www.school-portal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?").openConnection();
                openConnection.setConnectTimeout(0);
                openConnection.setDoOutput(true);
                final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openConnection.getOutputStream());
                final StringBuilder sb = new StringBuilder();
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
                bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
                try {
                    final StringBuilder sb2 = new StringBuilder();
                    while (true) {
                        final String line2 = bufferedReader.readLine();
                        if (line2 == null) {
                            break;
                        }
                        sb2.append(line2);
                    }
                    bufferedReader.close();
                    line = sb2.toString();
                } catch (Exception ex) {
                }
            } catch (Exception ex5) {
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception ex3) {
                }
            }
            return line;
        }

        @Override
        public void onPostExecute(final String s) {
            super.onPostExecute(s);
            refresh:
            {
                try {
                    if (s.equals("404")) {
                        this.progressDialog.dismiss();
                        final AlertDialog.Builder negativeButton = new AlertDialog.Builder(HomeworkFragment.this.getActivity(), 3);
                        negativeButton.setMessage("Internet connectivity is failed...Please check your internet connection.");
                        negativeButton.setCancelable(false);
                        negativeButton.setPositiveButton("Close", new DialogCancelListener(this));
                        negativeButton.show();
                        return;
                    }
                    // An empty response leaves the list as it is
                    if (s.length() <= 0) {
                        break refresh;
                    }
                    final JSONArray jsonArray = new JSONArray(s);
                    for (int n = 0; n < jsonArray.length(); n++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(n);
                        try {
                            final String string = "SELECT * FROM ClassActivityMaster where Class_Id=" + HomeworkFragment.this.classId + " and section_id=" + HomeworkFragment.this.sectionId + " and subject_id=" + HomeworkFragment.this.subjectId + " and activity_id=?";
                            final Cursor rawQuery = HomeworkFragment.this.database.rawQuery(string, new String[] { jsonObject.getString("Assessment_Id") });
                            final int count = rawQuery.getCount();
                            rawQuery.close();
                            // Only activities not stored yet are inserted
                            if (count == 0) {
                                final long long1 = Long.parseLong(jsonObject.getString("CreatedDate").replace("/Date(", "").replace(")/", ""));
                                final Date date = new Date(long1);
                                final SQLiteDatabase database = HomeworkFragment.this.database;
                                database.execSQL("insert into ClassActivityMaster(Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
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
                catch (Exception e1) {
                    this.progressDialog.dismiss();
                    return;
                }
                try {
                    HomeworkFragment.this.activities.clear();
                    final Cursor rawQuery2 = HomeworkFragment.this.database.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + HomeworkFragment.this.sectionId + " and subject_id=" + HomeworkFragment.this.subjectId + " and Activity_Type<>'Share' and Activity_CreatedDate='" + HomeworkFragment.this.selectedDate + "' order by Activity_CreatedTime desc", null);
                    if (rawQuery2.moveToFirst()) {
                        do {
                            HomeworkFragment.this.activities.add(new ItemRecord(rawQuery2.getString(0), rawQuery2.getString(1), rawQuery2.getString(2), rawQuery2.getString(3), rawQuery2.getString(4), rawQuery2.getString(5), rawQuery2.getString(6), rawQuery2.getString(7), rawQuery2.getString(8)));
                        } while (rawQuery2.moveToNext());
                    }
                    rawQuery2.close();
                    HomeworkFragment.this.adapter = new ActivityStreamAdapter(HomeworkFragment.this.getActivity(), HomeworkFragment.this.activities);
                    HomeworkFragment.this.recyclerView.setAdapter(HomeworkFragment.this.adapter);
                    HomeworkFragment.this.setupRecyclerView();
                    HomeworkFragment.this.adapter.notifyDataSetChanged();
                } catch (Exception ex5) {}
            }
            try {
                this.progressDialog.dismiss();
            }
            catch (Exception ex6) {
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
            this.progressDialog = new ProgressDialog(HomeworkFragment.this.getActivity(), 3);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage("Please wait processing...");
            this.progressDialog.show();
        }
    }
}
