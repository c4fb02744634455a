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



    public Toolbar toolbar;
    public SQLiteDatabase db;
    public Calendar myCalendar = Calendar.getInstance();
    public RecyclerView gridView;
    public ImageView previous,forward;
    public TextView myDisplayDate,classname;
    public int cls_section_id=0,subjectid=0,classid=0,day=0;
    public RecyclerView.Adapter adapter;
    public FloatingActionMenu floatingActionMenu_main;
    public FloatingActionButton fab_share;
    public String seldate="",clsdata="",subjectname="",staffid="";
    public String cls_name,sectionname;
    public ArrayList<ItemRecord> homeworks = new ArrayList<ItemRecord>();
    public java.text.SimpleDateFormat daynameformat = new java.text.SimpleDateFormat("EEEE");
    public java.text.SimpleDateFormat dateformat = new java.text.SimpleDateFormat("dd-MM-yyyy");

    public HomeworkStreamFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classwork_stream, viewGroup, false);
        setHasOptionsMenu(true);

        try {
            db = getActivity().openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception se) {
        }

        this.gridView = (RecyclerView) view.findViewById(R.id.recycler_view);
        classname = (TextView) (view.findViewById(R.id.className));
        previous = (ImageView) view.findViewById(R.id.timetable_back_arrow_imageview);
        forward = (ImageView) view.findViewById(R.id.timetable_forward_arrow_imageview);
        myDisplayDate = (TextView) view.findViewById(R.id.timetable_date_textview);

        toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("" + "Homework");
        toolbar.setTitleTextColor(Color.WHITE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }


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

        try {
            Cursor cs = db.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cs.moveToFirst()) {
                staffid = cs.getString(0);
            }
            cs.close();
        } catch (Exception e) {

        }

        floatingActionMenu_main = (FloatingActionMenu) view.findViewById(R.id.floating_menu);
        fab_share = (FloatingActionButton) view.findViewById(R.id.fab12);



        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);

                Intent intent = new Intent(getActivity(), ClassHomeworkShareTextActivity.class);
                intent.putExtra("classValue", clsdata);
                getActivity().overridePendingTransition(0, 0);
                getActivity().startActivity(intent);

            }
        });


        Date selected_date = new Date();
        String dayname = daynameformat.format(selected_date);
        String date = dateformat.format(selected_date);
        myDisplayDate.setText(date + "\n" + dayname);
        seldate = date;
        myCalendar = Calendar.getInstance();
        day = 0;


        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                day = 0;

                seldate = dateformat.format(myCalendar.getTime());
                myDisplayDate.setText("" + dateformat.format(myCalendar.getTime()) + "\n" + daynameformat.format(myCalendar.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {
                    FetchHomeworkTask task = new FetchHomeworkTask();
                    String[] aa = {staffid};
                    task.execute(aa);
                }


            }

        };


        myDisplayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pYear = myCalendar.get(Calendar.YEAR);
                int pMonth = myCalendar.get(Calendar.MONTH);
                int pDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, pYear, pMonth, pDay);
                datePickerDialog.show();
            }
        });


        try {

            clsdata = getArguments().getString("classDetails");
            String values[] = clsdata.split("~");
            cls_section_id = Integer.parseInt(values[0]);
            subjectid = Integer.parseInt(values[1]);
            cls_name = values[4];
            sectionname = values[3];
            subjectname = values[2];
            classname.setText(values[4] + "|" + values[3] + "|" + values[2]);
            classid = Integer.parseInt(values[5]);

            try {

                SharedPreferences sharedpreferences1 = getActivity().getSharedPreferences("ClassDetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences1.edit();
                editor.putString("ClassDetails", clsdata);
                editor.commit();

            } catch (Exception e) {

            }

            android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean isConnected = networkInfo != null && networkInfo.isConnected();
            if (isConnected) {


                FetchHomeworkTask task = new FetchHomeworkTask();
                String[] aa = {staffid};
                task.execute(aa);
            }


        } catch (Exception e) {

        }


        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                day = day - 1;
                Calendar c = (Calendar) myCalendar.clone();
                c.add(Calendar.DATE, day);
                seldate = dateformat.format(c.getTime());
                myDisplayDate.setText("" + dateformat.format(c.getTime()) + "\n" + daynameformat.format(c.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {

                    FetchHomeworkTask task = new FetchHomeworkTask();
                    String[] aa = {staffid};
                    task.execute(aa);
                }

            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day = day + 1;
                Calendar c = (Calendar) myCalendar.clone();
                c.add(Calendar.DATE, day);
                seldate = dateformat.format(c.getTime());
                myDisplayDate.setText("" + dateformat.format(c.getTime()) + "\n" + daynameformat.format(c.getTime()));
                android.net.ConnectivityManager manager = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                android.net.NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnected();
                if (isConnected) {


                    FetchHomeworkTask task = new FetchHomeworkTask();
                    String[] aa = {staffid};
                    task.execute(aa);

                }

            }
        });


        try {
            homeworks.clear();
            Cursor c = db.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + cls_section_id + " and subject_id=" + subjectid + " and Activity_CreatedDate='" + seldate + "' and Activity_Type='Share' order by Activity_CreatedTime desc", null);
            if (c.moveToFirst()) {
                do {

                    ItemRecord item = new ItemRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8));
                    homeworks.add(item);
                } while (c.moveToNext());


            }
            c.close();

            adapter = new ActivityStreamAdapter(getActivity(), homeworks);
            gridView.setAdapter(adapter);
            setupRecyclerView();
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }


        return view;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragmentmenu, menu);
    }


    public void setupRecyclerView() {
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        LinearLayoutManager list_lLayout = new LinearLayoutManager(getActivity());
        gridView.setLayoutManager(list_lLayout);
        gridView.setHasFixedSize(true);
        gridView.setItemViewCacheSize(20);
        gridView.setDrawingCacheEnabled(true);
        gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();


        if (id == R.id.actionRefresh) {

            try {

                // Reload the fragment by detaching and re-attaching it
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    getFragmentManager().beginTransaction().detach(this).commitNow();

                    getFragmentManager().beginTransaction().attach(this).commitNow();
                } else {

                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();


                }
            } catch (Exception se) {

            }

        }

        return false;
    }


    public class FetchHomeworkTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait processing...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            URL url = null;
            BufferedReader reader = null;
            StringBuilder stringBuilder;
            String value = "";
            try {
                url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?");
                URLConnection connection = url.openConnection();
                String headerField = connection.getHeaderField("Server");
                if (headerField == null || headerField == "") {
                    value = "404";
                } else {
                    String link = "https://www.staffportal.example/StaffMobile/Mobile_Staff_Get_AllHomeworkActivity?";
                    String data = "&staff_id=" + param[0] + "&schoolcode=" + getActivity().getString(R.string.schoolcode) +
                            "&date=" + seldate +
                            "&class_id=" + classid + "&section_id=" + cls_section_id + "&subject_id=" + subjectid;
                    URL url2 = new URL(link);
                    URLConnection conn = url2.openConnection();
                    conn.setConnectTimeout(0);
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(data);
                    wr.flush();
                    reader =
                            new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    // Read Server Response
                    stringBuilder = new StringBuilder();

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Append server response in string
                        stringBuilder.append(line);
                    }
                    reader.close();
                    value = stringBuilder.toString();
                }
            } catch (Exception ex) {
            } finally {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return value;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                if (result.equals("404")) {
                    progressDialog.dismiss();
                    android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Close", new StreamDialogCancelListener(this));
                    dialog.show();
                } else {

                    if (result.length() > 0) {


                        JSONArray jArray = new JSONArray(result);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {

                                Cursor cs1 = db.rawQuery("SELECT * FROM ClassActivityMaster where Class_Id=" + classid + " and section_id=" + cls_section_id + " and subject_id=" + subjectid + " and activity_id=?", new String[]{json.getString("Assessment_Id")});
                                int count = cs1.getCount();
                                cs1.close();
                                if (count == 0) {
                                    long dv = Long.parseLong(json.getString("CreatedDate").replace("/Date(", "").replace(")/", "")); // its need to be in milisecond

                                    Date df = new Date(dv);
                                    db.execSQL("insert into ClassActivityMaster(Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                            new Object[]{json.getString("Assessment_Id"), String.valueOf(classid), String.valueOf(cls_name), String.valueOf(cls_section_id), String.valueOf(sectionname), String.valueOf(subjectid), String.valueOf(subjectname), json.getString("Topic_Name"), json.getString("Topic_Title"), json.getString("Topic_Description"), json.getString("LastDate"), json.getString("TotalMarks"), json.getString("AssessmentType"), json.getString("TypeOfMedia"), json.getString("DownloadURL"), new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(df), seldate, json.getString("PostCount")});

                                } else {

                                    db.execSQL("update ClassActivityMaster set PostCount=? where Class_Id=" + classid + " and section_id=" + cls_section_id + " and subject_id=" + subjectid + " and activity_id=?",
                                            new Object[]{json.getString("PostCount"), json.getString("Assessment_Id")});

                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();

                            }
                        }
                        try {
                            homeworks.clear();
                            Cursor c = db.rawQuery("SELECT Activity_Id,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_CreatedTime,Activity_Type,Activity_TotalPoints,PostCount FROM ClassActivityMaster where section_id=" + cls_section_id + " and subject_id=" + subjectid + " and Activity_CreatedDate='" + seldate + "' and Activity_Type='Share' order by Activity_CreatedTime desc", null);
                            if (c.moveToFirst()) {
                                do {

                                    ItemRecord item = new ItemRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8));
                                    homeworks.add(item);
                                } while (c.moveToNext());


                            }
                            c.close();

                            adapter = new ActivityStreamAdapter(getActivity(), homeworks);
                            gridView.setAdapter(adapter);
                            setupRecyclerView();
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {

                        }
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                }

            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
}
