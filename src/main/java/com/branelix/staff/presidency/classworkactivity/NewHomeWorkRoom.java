/*
 * Fetches the class, section and subject rows for the current staff id and lists them. onCreate
 * opens the local HIFISTAFF database, reads the staff id from Registration_Details and sets up the
 * toolbar, then starts a background task only when the device reports a connected active network.
 * The task POSTs the staff id and school code; on a JSON reply it rebuilds the
 * Special_Class_Subject_Details table, reads it back grouped by class, section and subject names
 * into CountedRecord items and shows them through a ClassworkAdapter. A "404" result shows a
 * connectivity alert, an empty result a no-classes alert. Back, Home and the toolbar arrow return
 * to MenuActivity, and refresh restarts this screen.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.CountedRecord;
import app.prefs.CrashHandler;
import app.adapters.ClassworkAdapter;
import c.i.a.a.classwork.HomeWorkRoomCancelListener;
import c.i.a.a.classwork.ExitToMenuListener;

import com.branelix.staff.presidency.MenuActivity;
import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHomeWorkRoom extends AppCompatActivity {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public SQLiteDatabase database;
    public String staffId;
    /**
     * Created anew in each onPostExecute from the local table, so it reflects only the latest
     * fetch.
     */
    public ArrayList<CountedRecord> subjectList;
    public Toolbar toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_work_room);
        try {
            // Any failure in these window settings is ignored and the screen still loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch(Exception e)
        {
        }
        // From here on, uncaught exceptions on threads without their own handler go to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try{
            database=openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception e)
        {
        }
        try {

            // Only the first row is used; with no rows staffId stays null and is sent as the text
            // "null".
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);

            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e){

        }
        recyclerView=findViewById(R.id.pdf_rvCircularList);
        toolbar = findViewById(R.id.my_toolbar);
         setSupportActionBar(toolbar);
         setTitle("Homework/Activity");
        toolbar.setTitleTextColor(Color.WHITE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Without a connected network no task runs, and the list stays empty with no alert
            // shown.
            boolean connected = networkInfo != null && networkInfo.isConnected();
            if (connected) {
                // doInBackground reads only the first element; it takes the school code from
                // resources itself.
                new FetchSubjectsTask().execute(new String[]{staffId,getString(R.string.schoolcode)});
            }
        }catch (Exception e){

        }
    }

    public class FetchSubjectsTask extends AsyncTask  {

        /**
         * Shown in onPreExecute and dismissed on every path through onPostExecute.
         */
        public ProgressDialog progressDialog;
        public NewHomeWorkRoom activity = NewHomeWorkRoom.this;

        @Override
        public Object doInBackground(Object[] params) {
            String[] array = (String[]) params;

            BufferedReader reader=null;
            String result="";
            try{
                String link="https://www.school-portal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?";
                URL url = new URL(link);
                URLConnection conn = url.openConnection();
                // A missing Server header is treated as no connectivity
                String server=conn.getHeaderField("Server");
                // No Server header on the probe connection makes the task return "404" without
                // sending the request.
                if(server==null || server=="")
                {
                    result="404";
                    return result;
                }
                // A fresh connection is needed because the probe has already connected, and output
                // must be enabled before connecting.
                url = new URL(link);
                conn = url.openConnection();
                conn.setConnectTimeout(0);
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                StringBuilder sb=new StringBuilder();
                // The request body is "&staff_id=…&schoolcode=…", with a leading "&"; writing it
                // makes the request a POST.
                sb.append("&staff_id=" + array[0]);
                sb.append("&schoolcode=" + getString(R.string.schoolcode));
                wr.write(sb.toString());
                wr.flush();  reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result=sb.toString();
            }catch(Exception e){
            }

            finally
            {
                // reader is null when the failure came before it was created, and already closed
                // on success; the catch absorbs both.
                try{reader.close();}catch(Exception ex) {}
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NewHomeWorkRoom.this);
            progressDialog.setMessage("Please wait Loading..."); // set message
            progressDialog.setCancelable(false);
            progressDialog.show(); // show progress dialog
        }

        @Override
        public void onPostExecute(Object s) {
            super.onPostExecute((String) s);
            try {
                // Both alerts are not cancelable, so only their Close buttons end them.
                if(((String) s).equals("404"))
                {
                    progressDialog.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(NewHomeWorkRoom.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                            new HomeWorkRoomCancelListener(this) );
                    alertDialog.show();
                    return;
                }
                else if (((String) s).length() > 0)
                {

                    try{
                        // The table is emptied before inserting, so it only holds the latest
                        // fetch; the sequence row is then set from MAX(ID), which is NULL on the
                        // emptied table.
                        database.execSQL("delete from Special_Class_Subject_Details");
                        database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Subject_Details) WHERE name='Special_Class_Subject_Details'");
                    }
                    catch (Exception e){

                    }
                    // A body that is not a JSON array throws here and reaches the outer catch,
                    // leaving the table empty and only dismissing the dialog.
                    JSONArray ja = new JSONArray((String) s);
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Ids are read as ints; a row missing a field or with a non-numeric id is
                        // skipped silently while the others are inserted.
                        try{
                            database.execSQL("insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name)" +
                                    " values(?,?,?,?,?,?)", new Object[]{jo.getInt("Class_Id"), jo.getString("Class_Name"), jo.getInt("Section_Id"), jo.getString("Section"),
                                    jo.getInt("Subject_Id"), jo.getString("Subject_Name")});

                        }
                        catch (Exception e){

                        }

                    }
                } else {

                        // An empty body also results from any failure in doInBackground, so
                        // network errors other than the probe case end here with the no-classes
                        // alert.
                        progressDialog.dismiss();
                        AlertDialog alertDialog = new AlertDialog.Builder(NewHomeWorkRoom.this, AlertDialog.THEME_HOLO_LIGHT).create();
                        alertDialog.setMessage("Sorry!!!You have no classes.");
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                                new ExitToMenuListener(this) );
                        alertDialog.show();
                        return;


                }
                try{
                    subjectList=new ArrayList<>();
                    // Grouping keeps one row per class, section and subject name triple; the id
                    // columns come from whichever row of each group SQLite picks.
                    Cursor cursor=database.rawQuery("SELECT class_id,class_name,section_id,section_name,subject_id,subject_name" +
                            " FROM Special_Class_Subject_Details group by class_name,section_name,subject_name",null);

                    if(cursor.moveToFirst()) {

                        do {
                            // CountedRecord receives class id and name, then subject id and name,
                            // then section id and name, so cursor columns are passed out of query
                            // order.
                            CountedRecord countedRecord=new CountedRecord(cursor.getInt(0),cursor.getString(1),cursor.getInt(4),cursor.getString(5),cursor.getInt(2),cursor.getString(3));
                            subjectList.add(countedRecord);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    recyclerView.setHasFixedSize(true);
                    // The layout manager and adapter are replaced on each run, so the list shows
                    // exactly subjectList.
                    recyclerView.setLayoutManager(new LinearLayoutManager(NewHomeWorkRoom.this));
                    adapter = new ClassworkAdapter(subjectList,NewHomeWorkRoom.this);
                    recyclerView.setAdapter(adapter);
                }
                catch (Exception e){

                }
                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fragmentmenu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both replace this screen with MenuActivity without animation; the event
        // still goes to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionRefresh) {
            // Refresh restarts this activity, which repeats the connectivity check and the fetch
            // in onCreate.
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(getApplicationContext(), NewHomeWorkRoom.class);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }

        return super.onOptionsItemSelected(item);
    }
}
