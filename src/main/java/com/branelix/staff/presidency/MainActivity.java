/*
 * Home screen of the staff app. It reads the registered staff ID from a private SQLite database.
 * When a network is available, it starts background tasks that fetch the staff member's classes,
 * profile, photo and the school's notification total, and caches each result in the database or in
 * shared preferences. When offline, it rebuilds the same screen from those caches. The tasks meet
 * in the activity's fields: classNames collects class pairs, staffList feeds the recycler view,
 * and readCount with unreadCount drives the notification badge.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.PhotoErrorListener;
import app.listeners.ClassTeacherErrorListener;
import app.listeners.StaffSyncErrorListener;
import app.circular.model.NoteRecord;
import app.adapters.StudentListAdapter;
import app.homework.VersionCheckTask;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class MainActivity extends AppCompatActivity {

    public androidx.recyclerview.widget.RecyclerView recyclerView;
    public LinearLayout dashboardButton,menuButton,settingsButton,exitButton;

    public androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    /**
     * Opened in onCreate and used afterwards by every task's onPostExecute on the main thread. If
     * opening fails it stays null, and each query below then throws into its own empty catch, so
     * that part of the screen is simply left blank.
     */
    public android.database.sqlite.SQLiteDatabase database;


    /**
     * Stays empty until a row is read from Registration_Details. With no row, the empty string is
     * still sent to the server as staff_id by the tasks started in onCreate.
     */
    public String staffId="";
    /**
     * Bytes decoded from the last Base64 photo text, taken either from the network reply or from
     * the StudentPic preference.
     */
    public byte[] photoBytes;
    /**
     * Comma-separated class|section pairs. For example, rows (6,A) and (7,B) give 6|A,7|B once the
     * trailing comma is trimmed. It is filled offline from Class_Teacher_Details or online by
     * ClassTeacherTask, and every NoteRecord receives the same string.
     */
    public String classNames="";
    public CircularImageView staffPhoto;

    /**
     * Number of rows in TableEventTextMessage. unreadCount is the stored server total minus this
     * value, so a total of 12 with 5 rows gives 7.
     */
    public int readCount=0;
    public int unreadCount=0;

    public ImageBadgeView notificationBadge;

    /**
     * Sends a back press through the activity's dispatcher. The exit dialog calls this right after
     * finishAffinity.
     */
    public static void closeApp(MainActivity mainActivity){
        mainActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Rows shown by the recycler view. Both the offline path and StaffProfileTask only append to
     * it, so every load adds to what the list already holds.
     */
    public ArrayList<NoteRecord> staffList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.recyclerView=this.findViewById(R.id.recycler_view);
        this.dashboardButton=this.findViewById(R.id.dashboard);
        this.menuButton=this.findViewById(R.id.menu);
        this.settingsButton=this.findViewById(R.id.settings);
        this.exitButton=this.findViewById(R.id.exit);
        this.staffPhoto=this.findViewById(R.id.student_pic);
        this.notificationBadge = this.findViewById(R.id.notification);

        // The on-screen back arrow asks the same exit question as the system back key and the exit
        // button.
        ImageView backButton=this.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit(MainActivity.this);
            }
        });
        try {
            // Opens the private database, or creates an empty one. The tables read below must
            // already exist; a missing table makes its query throw into the surrounding empty
            // catch.
            this.database=this.openOrCreateDatabase("HIFISTAFF",MODE_PRIVATE,null);
        }
        catch (Exception e){

        }

        try {


            // Only the first registration row is used. Name is read and discarded, and only
            // StaffId is kept for the requests below.
            android.database.Cursor cursor = this.database.rawQuery("SELECT Name,StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                cursor.getString(0);
                this.staffId = cursor.getString(1);

            }
            cursor.close();

        }
        catch (Exception e){

        }
        try
        {
                    // The installed version name and the staff ID are handed to VersionCheckTask;
                    // what happens with the reply is decided in that class.
                    PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                     String version = pInfo.versionName;
                     new VersionCheckTask(MainActivity.this).execute(this.staffId,version);

        }
        catch (Exception e){

        }

        try {
            // The class list is fetched only when the active network reports connected. Offline,
            // the cached Class_Teacher_Details rows are read in the next block instead.
            ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (isConnected) {

                new ClassTeacherTask().execute(this.staffId,this.getString(R.string.schoolcode));

            }
        }
        catch (Exception ex){

        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            if (isConnected) {

                // Online, the profile list comes from StaffProfileTask. Under AsyncTask's default
                // serial executor this task runs after ClassTeacherTask, whose result is posted
                // first. classNames is therefore already filled when the profile record is built.
                new StaffProfileTask().execute(this.staffId);

            } else {
                try {

                    // Offline path: classNames is rebuilt from the cached class rows, each
                    // appended as class|section followed by a comma.
                    android.database.Cursor cursor = this.database.rawQuery("SELECT class_name,section FROM Class_Teacher_Details", null);
                    if (cursor.moveToFirst()) {
                        do {
                            this.classNames =this.classNames+ cursor.getString(0)+"|"+cursor.getString(1)+",";

                        }while( (cursor.moveToNext()) );

                    }
                    cursor.close();

                }
                catch (Exception e){

                }
                // Removes the trailing comma left by the loop. With no rows, classNames stays
                // empty, and the check prevents a call to substring(0,-1).
                if(this.classNames.length()>0){
                    this.classNames=this.classNames.substring(0,this.classNames.length()-1);
                }
                //Get Staff Details
                try {

                    // Only ten cached profile columns are read, in the order NoteRecord takes
                    // them. The same classNames string is attached to every row.
                    android.database.Cursor cursor = this.database.rawQuery("SELECT Staff_Name,Staff_Code,Father_Name,Email,DOB,CAddress,PAddress,MobileNo,BloodGroup,Designation FROM Staff_Details_New", null);
                    if (cursor.moveToFirst()) {
                        do {
                            this.staffList.add(new NoteRecord(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8),cursor.getString(9),this.classNames));


                        }while( (cursor.moveToNext()) );

                    }
                    cursor.close();

                    // A fresh adapter is created over staffList each time. setupRecyclerView then
                    // gives the view its single-column layout manager before the refresh.
                    this.adapter = new StudentListAdapter(MainActivity.this, this.staffList);
                    this.recyclerView.setAdapter(this.adapter);
                    this.setupRecyclerView();
                    this.adapter.notifyDataSetChanged();

                }
                catch (Exception e){

                }
            }
        }
        catch (Exception ex){

        }

        // A tap recomputes unreadCount from the stored total and the current readCount. For
        // example, a stored 12 with readCount 5 gives 7 and opens Dashboard. A missing total, or
        // any result of zero or less, opens NoAlertsActivity instead.
        this.notificationBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("TotalNotifications", MODE_PRIVATE);
                String totalNotification = prefs.getString("TotalNotifications", "");
                if(totalNotification.length()>0){
                    // A non-empty stored total is parsed as an integer; this text is written by
                    // NotificationCountTask.
                    unreadCount=Integer.parseInt(totalNotification)-readCount;
                }
                else{
                    unreadCount=0;
                }
                Intent intent =null;
                if(unreadCount>0){
                     intent=new Intent(MainActivity.this, Dashboard.class);
                }
                else{
                     intent=new Intent(MainActivity.this, NoAlertsActivity.class);

                }
                MainActivity.this.startActivity(intent);
            }
        });


        try
        {
            // Counts the locally held message rows; readCount becomes that count, or zero when the
            // table is empty.
            android.database.Cursor cursor = this.database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (cursor.getCount() >= 1)
            {
                this.readCount=cursor.getCount();

            }
            else
                {
                this.readCount=0;
            }
             cursor.close();
            // A total cached by an earlier NotificationCountTask is used without a network call.
            // The badge is styled here exactly as in that task's onPostExecute.
            SharedPreferences prefs = getSharedPreferences("TotalNotifications", MODE_PRIVATE);
            String totalNotification = prefs.getString("TotalNotifications", "");
            if(totalNotification.length()>0){
                this.unreadCount=Integer.parseInt(totalNotification)-this.readCount;
                this.notificationBadge.setBadgeValue(this.unreadCount);//set badge number
                this.notificationBadge.setBadgeOvalAfterFirst(true);
                this.notificationBadge.setBadgeTextSize(16f);
                this.notificationBadge.setMaxBadgeValue(999);
                this.notificationBadge.setBadgeBackground(this.getResources().getDrawable(R.drawable.rounded_rectangle));
                this.notificationBadge.setShowCounter(true);
             }
            else{
                // With no cached total, unreadCount is zero. The total is fetched only when
                // online; otherwise the badge is left unset.
                this.unreadCount=0;
                ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

                if (isConnected) {


                    new NotificationCountTask().execute(this.getString(R.string.schoolcode));

                }
            }
        }
        catch (Exception e){
        }
        try {
            //Get staff Photo
            ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

            // When online, the photo comes from StaffPhotoTask. When offline, the Base64 text
            // cached under StudentPic is decoded instead.
            if (isConnected) {

                new StaffPhotoTask().execute(this.staffId,this.getString(R.string.schoolcode));

            } else {
                try {

                    SharedPreferences prefs = getSharedPreferences("StudentPic", MODE_PRIVATE);
                    String storedPhoto = prefs.getString("StudentPic", "");
                    if(storedPhoto.length()>0){
                        // The cached string is the raw reply saved by StaffPhotoTask, so it
                        // decodes the same way as a fresh download.
                        this.photoBytes = Base64.decode(storedPhoto,Base64.DEFAULT);
                       Bitmap bitmap = BitmapFactory.decodeByteArray(this.photoBytes, 0, this.photoBytes.length);
                       this.staffPhoto.setImageBitmap(bitmap);
                    }
                    else{
                        // Shown only when offline and no photo was ever cached.
                        Toast.makeText(MainActivity.this.getApplicationContext(), "Staff Photo Not Available", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception e){

                }

            }
        }
        catch (Exception ee){
        }

        // Each bottom button finishes this screen before starting the next one. The
        // overridePendingTransition(0, 0) calls around both steps turn off the closing and opening
        // animations.
        this.dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(0, 0);
                Intent intent =new Intent(MainActivity.this,Dashboard.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });

        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(0, 0);
                Intent intent =new Intent(MainActivity.this,MenuActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });

        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(0, 0);
                Intent intent =new Intent(MainActivity.this,AboutUsActivity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0, 0);
            }
        });

        this.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit(MainActivity.this);
            }
        });
    }

    /**
     * Static entry point used by the back arrow and the exit button; it only forwards to
     * showExitDialog.
     */
    public static void confirmExit(MainActivity mainActivity) {
        mainActivity.showExitDialog();
    }

    /**
     * The dialog can be cancelled. Yes closes this activity and every activity below it in the
     * task through finishAffinity, then calls closeApp. No, or tapping outside, only dismisses the
     * dialog.
     */
    public final void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.app_name));
        builder.setMessage("Do you want to exit Teacher App ?");

        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        finishAffinity();
                        closeApp(MainActivity.this);
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }
    /**
     * Fetches the school-wide notification total, caches it under TotalNotifications and redraws
     * the badge. params[0] is the school code. A non-cancelable progress dialog blocks the screen
     * from onPreExecute until onPostExecute.
     */
    public class NotificationCountTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(String... params){
            String line = "";
            BufferedReader in = null;
            String result = "";
            try {

                URL url = new URL("https://mobileapi.parent-portal.example/SchoolApps/ParentApp.asmx/ParentAppNotificationBatch?");

                URLConnection connection = url.openConnection();

                    // setDoOutput(true) makes the connection send the written text as the request
                    // body, so the school code travels as a form-style POST body rather than in
                    // the URL.
                    connection.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(
                            connection.getOutputStream());
                    out.write("&SchoolCode=" + params[0] );

                    out.flush();

                    in = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();



                    // Lines are joined without separators, which leaves the JSON array the reply
                    // is later parsed as unchanged.
                    while ((line = in.readLine()) != null) {
                        sb.append(line );
                    }
                    result = sb.toString();

            }
            catch (Exception e){
                // On failure the exception message becomes the result. It may be null, which
                // onPostExecute checks for; any other non-JSON text fails parsing into the silent
                // catch.
                result=e.getMessage();
            }
            finally
            {
                // in is still null when the connection failed before reading; the exception this
                // causes is absorbed here.
                try {
                    in.close();
                }
                catch (Exception e){

                }

            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed first, so every branch below closes the dialog.
                progressDialog.dismiss();
                if(s!=null && s.length()>0){
                    try {
                        // Only the first array element is read. Its TotalNotification field is
                        // compared as the string "0", not as a number.
                        JSONArray entries = new JSONArray(s);
                        // A non-zero total is cached, and readCount is counted again, so the badge
                        // reflects message rows stored since startup. For example, a total of 20
                        // with 8 rows shows 8 less, that is 12.
                        if (!entries.getJSONObject(0).getString("TotalNotification").equals("0")) {
                            String totalCount = entries.getJSONObject(0).getString("TotalNotification");
                            try {
                                SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("TotalNotifications", MODE_PRIVATE).edit();
                                editor.putString("TotalNotifications", totalCount);
                                editor.commit();
                            }
                            catch (Exception e){

                            }
                            try {


                                android.database.Cursor cursor = MainActivity.this.database.rawQuery("SELECT * FROM TableEventTextMessage", null);
                                if (cursor.getCount() >= 1)
                                {
                                    MainActivity.this.readCount=cursor.getCount();

                                }
                                else
                                {
                                    MainActivity.this.readCount=0;
                                }
                                cursor.close();
                                // Reads the same first-element field again for the calculation; an
                                // empty string leaves the badge at zero.
                                String totalNotification = entries.getJSONObject(0).getString("TotalNotification");
                                if(totalNotification.length()>0){
                                    MainActivity.this.unreadCount=Integer.parseInt(totalNotification)-MainActivity.this.readCount;
                                }
                                else{
                                    MainActivity.this.unreadCount=0;
                                }
                                MainActivity.this.notificationBadge.setBadgeValue(MainActivity.this.unreadCount);//set badge number
                                MainActivity.this.notificationBadge.setBadgeOvalAfterFirst(true);
                                MainActivity.this.notificationBadge.setBadgeTextSize(16f);
                                MainActivity.this.notificationBadge.setMaxBadgeValue(999);
                                MainActivity.this.notificationBadge.setBadgeBackground(MainActivity.this.getResources().getDrawable(R.drawable.rounded_rectangle));
                                MainActivity.this.notificationBadge.setShowCounter(true);
                            }
                            catch (Exception ee){
                            }


                        }
                        else if (entries.getJSONObject(0).getString("TotalNotification").equals("0")) {
                            // A zero total is cached as "0", the badge is set to 0 with the same
                            // styling, and a short toast follows.
                            try {
                                SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("TotalNotifications", MODE_PRIVATE).edit();
                                editor.putString("TotalNotifications", "0");
                                editor.commit();
                            }
                            catch (Exception e){

                            }
                            MainActivity.this.notificationBadge.setBadgeValue(0);//set badge number
                            MainActivity.this.notificationBadge.setBadgeOvalAfterFirst(true);
                            MainActivity.this.notificationBadge.setBadgeTextSize(16f);
                            MainActivity.this.notificationBadge.setMaxBadgeValue(999);
                            MainActivity.this.notificationBadge.setBadgeBackground(MainActivity.this.getResources().getDrawable(R.drawable.rounded_rectangle));
                            MainActivity.this.notificationBadge.setShowCounter(true);
                            Toast.makeText(MainActivity.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();

                        }

                    }
                    catch (Exception ex){
                    }
                }
                else
                {
                    // Reached for a null or empty reply, for example a failed connection whose
                    // exception carried no message.
                    Toast.makeText(MainActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                // Any error thrown outside the inner catches still closes the progress dialog.
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this.getApplicationContext(), "Please try again!!", Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }
    }
    /**
     * Downloads the classes and sections the staff member teaches, replaces the cached
     * Class_Teacher_Details rows and appends each pair to classNames. params[0] is the staff ID.
     * The request body takes the school code from resources rather than from params[1].
     */
    public class ClassTeacherTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(String... params)
        {
            String line ="";
            BufferedReader reader = null;
            String result = "";

            try {
                // A first connection is opened only to read its Server header; asking for a header
                // makes the connection connect. A missing header is reported with the "404"
                // marker, which is a plain string here, not an HTTP status.
                String server = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Class_Teacher_Details?").openConnection().getHeaderField("Server");
                if ((server!=null) && (server!="")){
                    URL url = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Class_Teacher_Details?");

                    URLConnection connection = url.openConnection();
                    // Connect timeout of 30000 ms; when it expires, the catch turns the failure
                    // into the "404" marker.
                    connection.setConnectTimeout(30000);
                        connection.setDoOutput(true);
                        OutputStreamWriter out = new OutputStreamWriter(
                                connection.getOutputStream());
                        // The body begins with '&' and joins raw values; nothing is URL-encoded.
                        out.write("&staff_id=" + params[0] + "&schoolcode=" + MainActivity.this.getString(R.string.schoolcode));

                        out.flush();

                        reader = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        StringBuilder sb = new StringBuilder();

                        while ((line = reader.readLine()) != null) {
                            sb.append(line );
                        }
                        reader.close();

                        result = sb.toString();

                }
                else
                {
                    result = "404";
                }

            }
            catch (Exception e){
                // Any failure becomes the "404" marker, so onPostExecute shows the connectivity
                // dialog.
                result = "404";
            }
            finally
            {
                try {
                    // reader is null when the request failed early and already closed on success;
                    // the catch absorbs both cases.
                    reader.close();
                }
                catch (Exception e){

                }

            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                // The marker produces a dialog that cannot be cancelled. Its Close button is
                // handled by ClassTeacherErrorListener, which receives this task.
                if(s.equals("404"))
                {
                    progressDialog.dismiss();
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    dlgAlert.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dlgAlert.setCancelable(false);

                    dlgAlert.setPositiveButton("Close", new ClassTeacherErrorListener(this));
                    dlgAlert.show();
                }
                else
                {
                    if(s.length()>0){
                        // The reply must be a JSON array; anything else throws to the outer catch.
                        // Because the delete comes after parsing, the cached rows survive a bad
                        // reply.
                        JSONArray entries = new JSONArray(s);

                        try{
                            // Clears the old rows, then sets the AUTOINCREMENT counter from
                            // MAX(ID) of the now empty table, so it no longer reflects the deleted
                            // rows.
                            MainActivity.this.database.execSQL("delete from Class_Teacher_Details");
                            MainActivity.this.database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Class_Teacher_Details) WHERE name='Class_Teacher_Details'");
                        }
                        catch (Exception e){

                        }

                        // Entries are inserted with bound parameters. An entry missing a field, or
                        // holding a non-integer id, throws while its argument array is built. The
                        // inner catch skips it before the insert and before classNames, and the
                        // loop goes on.
                        for(int i =0;i<entries.length();i++){
                            JSONObject object = entries.getJSONObject(i);
                            try {
                                MainActivity.this.database.execSQL("insert into Class_Teacher_Details(class_name,section,class_id,section_id) values(?,?,?,?)",
                                        new Object[]{object.getString("Class_Name"), object.getString("Section"), object.getInt("class_id"), object.getInt("section_id")});
                                // Appends the pair with a trailing comma, for example "6|A,".
                                // StaffProfileTask later trims the last character before using the
                                // string.
                                MainActivity.this.classNames=MainActivity.this.classNames+object.getString("Class_Name")+"|"+object.getString("Section")+",";
                            }
                            catch (Exception e){

                            }
                        }

                    }




                    // The dialog closes after a successful load, including an empty reply that
                    // left the table untouched.
                    progressDialog.dismiss();

                }
            }
            catch (Exception e)
            {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Downloads the staff profile and writes all 24 fields to Staff_Details_New. It adds a
     * NoteRecord built from ten of those fields plus classNames to staffList, then rebuilds the
     * adapter. params[0] is the staff ID.
     */
    public class StaffProfileTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(String... params)
        {
            String line ="";
            BufferedReader reader = null;
            String result = "";

            try {
                // Same Server-header probe as in ClassTeacherTask; a missing header yields the
                // "404" marker.
                String server = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Profile_School?").openConnection().getHeaderField("Server");
                if ((server!=null) && (server!="")) {
                    URL url = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Profile_School?");

                    URLConnection connection = url.openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(
                            connection.getOutputStream());
                    out.write("&staff_id=" + params[0] + "&schoolcode=" + MainActivity.this.getString(R.string.schoolcode));

                    out.flush();

                    reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();



                    while ((line = reader.readLine()) != null) {
                        sb.append(line );
                    }
                    reader.close();

                    result = sb.toString();
                }
                else
                {
                    result="404";
                }

            }
            catch (Exception e){
                    result="404";
            }
            finally
            {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                }
                catch (Exception e){
                    // A failed close replaces the result with the exception message, which
                    // onPostExecute then handles like any other reply.
                    result=e.getMessage();
                }

            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The marker produces the connectivity dialog, whose Close button is handled by
                // StaffSyncErrorListener.
                if(s.equals("404"))
                {
                    progressDialog.dismiss();
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    dlgAlert.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dlgAlert.setCancelable(false);

                    dlgAlert.setPositiveButton("Close", new StaffSyncErrorListener(this));
                    dlgAlert.show();
                }
                else
                {
                    if(s.length()>0){
                        // The reply must be a JSON array; anything else falls to the outer catch,
                        // which only dismisses the dialog.
                        JSONArray entries = new JSONArray(s);
                        for(int i =0;i<entries.length();i++){
                            JSONObject object = entries.getJSONObject(i);

                            //Insert staff profile into Table

                            try{
                                MainActivity.this.database.execSQL("delete from Staff_Details_New");
                                MainActivity.this.database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Staff_Details_New) WHERE name='Staff_Details_New'");
                            }
                            catch (Exception e){

                            }
                            try {
                                // Server field names differ from column names: relativename fills
                                // Father_Name, presentaddress fills CAddress, and Designation_Name
                                // fills Designation. A missing field throws while the argument
                                // array is built, so nothing is written for that entry.
                                MainActivity.this.database.execSQL("insert into Staff_Details_New(Staff_Name,Staff_Code,Father_Name,Email,DOB,CAddress," +
                                        "PAddress,MobileNo,BloodGroup,Religion,Community,Caste,Nationality,Gender,MartialStatus,Designation,Category,BioRefNo,AadharNo," +
                                        "EmisNo, PFNo,DateOfJoining,PanNo,Qualification) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{object.getString("Staff_Name"), object.getString("Staff_Code"),
                                        object.getString("relativename"), object.getString("email"), object.getString("dob"), object.getString("presentaddress"),
                                        object.getString("permanentaddress"), object.getString("mobileno"), object.getString("bloodgroup"), object.getString("religion"),
                                        object.getString("community"), object.getString("caste"), object.getString("nationality"), object.getString("gender"),
                                        object.getString("martial_status"),
                                        object.getString("Designation_Name"),
                                        object.getString("Category"),
                                        object.getString("Biometric_ReferenceNo"),
                                        object.getString("aadhar"),
                                        object.getString("EmisNo"),
                                        object.getString("PFNo"),
                                        object.getString("date_of_joining"),
                                        object.getString("panno"),
                                        object.getString("qualification")});
                                // Cuts one trailing character, the comma ClassTeacherTask left;
                                // for example, 6|A,7|B, becomes 6|A,7|B.
                                if(MainActivity.this.classNames.length()>0){

                                    try {
                                        MainActivity.this.classNames = MainActivity.this.classNames.substring(0, MainActivity.this.classNames.length() - 1);
                                    }
                                    catch (Exception e){

                                    }
                                }

                                    try {
                                        // Arguments follow the same order as the offline query on
                                        // Staff_Details_New, so both paths build identical
                                        // records.
                                        MainActivity.this.staffList.add(new NoteRecord(object.getString("Staff_Name"), object.getString("Staff_Code"), object.getString("relativename"), object.getString("email"), object.getString("dob"), object.getString("presentaddress"), object.getString("permanentaddress"), object.getString("mobileno"), object.getString("bloodgroup"), object.getString("Designation_Name"), MainActivity.this.classNames));
                                    }
                                    catch (Exception ee){

                                    }

                            }
                            catch (Exception ee){

                            }

                        }
                        // The adapter is rebuilt even when the array was empty, so the list gets
                        // its layout manager on every successful parse.
                        MainActivity.this.adapter = new StudentListAdapter(MainActivity.this, MainActivity.this.staffList);
                        MainActivity.this.recyclerView.setAdapter(MainActivity.this.adapter);
                        MainActivity.this.setupRecyclerView();
                        MainActivity.this.adapter.notifyDataSetChanged();
                    }

                    progressDialog.dismiss();

                }
            }
            catch (Exception e)
            {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Fetches the staff photo as Base64 text, caches it under StudentPic and shows it in the
     * circular image view. params[0] is the staff ID; the school code comes from resources.
     */
    public class StaffPhotoTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(String... params)
        {
            String line ="";
            BufferedReader reader =null;
            String result = "";
            try {

                // Same Server-header probe as the other tasks; no header, or any exception, gives
                // the "404" marker.
                String server = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Get_Photo?").openConnection().getHeaderField("Server");
                if ((server!=null) && (server!="")) {
                    URL url = new URL("https://www.staff-portal.example/StaffMobile/Mobile_Staff_Get_Photo?");

                    URLConnection connection = url.openConnection();

                    connection.setDoOutput(true);
                    OutputStreamWriter out = new OutputStreamWriter(
                            connection.getOutputStream());
                    out.write("&staff_id=" + params[0] + "&schoolcode=" + MainActivity.this.getString(R.string.schoolcode));

                    out.flush();

                    reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();



                    while ((line = reader.readLine()) != null) {
                        sb.append(line );
                    }


                    result = sb.toString();
                }
                else
                {
                    result="404";
                }

            }
            catch (Exception e){
                result="404";
            }
            finally {
                try {
                    // reader stays null when the request failed before reading; the catch absorbs
                    // that case.
                    reader.close();
                }
                catch (Exception e){

                }
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed before branching, so the connectivity dialog and the photo both appear
                // without the progress dialog.
                progressDialog.dismiss();
                if (s.equals("404")) {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    dlgAlert.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dlgAlert.setCancelable(false);

                    dlgAlert.setPositiveButton("Close", new PhotoErrorListener(this));

                    dlgAlert.show();
                }

                else{
                    // A reply of 100 characters or fewer leaves the current image and the cache
                    // unchanged. A longer reply is cached before decoding, so it is stored even if
                    // decoding then fails.
                    if(s.length()>100){

                        try {
                            try {
                                SharedPreferences.Editor editor = MainActivity.this.getSharedPreferences("StudentPic", MODE_PRIVATE).edit();
                                editor.putString("StudentPic", s);
                                editor.commit();
                            }
                            catch (Exception e){

                            }
                            // Decodes the Base64 text into bytes and then into a bitmap; a
                            // decoding error is absorbed by the surrounding catch.
                            MainActivity.this.photoBytes = Base64.decode(s,Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(MainActivity.this.photoBytes, 0, MainActivity.this.photoBytes.length);
                            MainActivity.this.staffPhoto.setImageBitmap(bitmap);
                        }
                        catch (Exception e){

                        }
                    }
                }
            }
            catch (Exception e){
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait While Showing Staff Photo...");
            progressDialog.show();
        }
    }
    /**
     * Sets a one-column grid with a fixed size and a 20-item view cache; it is called each time a
     * new adapter is attached.
     */
    public void setupRecyclerView(){
        int spanCount = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
        MainActivity.this.recyclerView.setLayoutManager(gridLayoutManager);

        MainActivity.this.recyclerView.setHasFixedSize(true);
        MainActivity.this.recyclerView.setItemViewCacheSize(20);
        MainActivity.this.recyclerView.setDrawingCacheEnabled(true);
        MainActivity.this.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
    /**
     * The system back key shows the exit dialog instead of leaving the screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
}
