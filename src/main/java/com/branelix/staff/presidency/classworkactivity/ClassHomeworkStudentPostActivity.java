/*
 * Shows the student posts for one class activity. onCreate takes the class record and the activity
 * key from the intent, falling back to the saved "ClassDetails" preference for the class record.
 * It looks up the staff id and the activity topic and points in the local HIFISTAFF database, then
 * starts a background task that POSTs those ids to the server. When the reply is a JSON array, the
 * task replaces the ClassActivityPosts table with its rows, builds one PostItem per grouped
 * student post from that table and the reply and view-log tables, and shows the list through a
 * StudentPostAdapter. A "404" result shows a blocking connectivity alert instead; Back, Home and
 * the toolbar arrow return to ShowClassworkActivity with the same class record.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.PostItem;
import app.adapters.StudentPostAdapter;
import c.i.a.a.classwork.StudentPostCancelListener;

import com.branelix.staff.presidency.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassHomeworkStudentPostActivity extends AppCompatActivity {


    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public SQLiteDatabase database;
    /**
     * Set from classValue in onCreate; any id that is not parsed stays 0 and is sent to the server
     * as "0".
     */
    public int sectionId = 0, subjectId = 0, classId = 0;
    /**
     * classValue is a "~"-separated class record. activityIdValue is "activityType~activityId" and
     * is only ever set from the intent extras.
     */
    public String classValue = "",staffId,activityIdValue,activityType,activityId;
    public TextView classNameView,topicView,pointsView;
    /**
     * Filled only in onPostExecute and never cleared there, so a run appends to whatever the list
     * already holds.
     */
    public ArrayList<PostItem> postList = new ArrayList<PostItem>();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default back transition with the right-side slide animations.
        this.overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_homework_student_post);

        try{
            // Every later query uses this handle; if opening fails it stays null, and each lookup
            // below then fails inside its own catch, so the screen appears without data.
            database=openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception e)
        {
        }
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Posts");
        toolbar.setTitleTextColor(Color.WHITE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and opens ShowClassworkActivity, passing classValue along so
                // that screen receives the same class record.
                finish();
                Intent intent = new Intent(getApplicationContext(),ShowClassworkActivity.class);
                intent.putExtra("classValue",classValue);
                startActivity(intent);
            }
        });

        classNameView = findViewById(R.id.className);
        topicView = findViewById(R.id.txtCommentsTopic);
        pointsView = findViewById(R.id.txtCommentsPoints);
        recyclerView=findViewById(R.id.recycler_view);
        try {

            Bundle extras = getIntent().getExtras();
            // activityid is read only from extras; with no extras it stays null, the split in the
            // later block throws, and only a toast appears with no fetch started.
            if (extras != null) {
                classValue = extras.getString("classValue");
                activityIdValue = extras.getString("activityid");
            } else {
                SharedPreferences prefs;
                prefs = getSharedPreferences("ClassDetails",MODE_PRIVATE);
                classValue =  prefs.getString("ClassDetails", "");
            }
            // Extras can be present without a classValue entry, so a missing or empty value also
            // falls back to the saved preference.
            if(classValue==null || classValue.isEmpty()){
                SharedPreferences prefs;
                prefs = getSharedPreferences("ClassDetails",MODE_PRIVATE);
                classValue =  prefs.getString("ClassDetails", "");
            }
            // Field order is sectionId~subjectId~subject~section~class~classId. For example,
            // "3~7~Maths~A~X~10" gives sectionId 3, subjectId 7 and classId 10, and the label
            // "X|A|Maths". With fewer than six fields, the fields already parsed keep their values
            // and the rest keep their defaults.
            String []currentClass = classValue.split("~");
            sectionId = Integer.parseInt(currentClass[0]);
            subjectId = Integer.parseInt(currentClass[1]);

            // The label is set before classId is parsed, so a five-field record still shows its
            // label while classId stays 0.
            classNameView.setText(currentClass[4] + "|" + currentClass[3]+ "|" + currentClass[2]);
            String className = currentClass[4];
            String sectionName = currentClass[3];
            String subjectName = currentClass[2];
            classId = Integer.parseInt(currentClass[5]);
        }
        catch(Exception e){

        }
        try {

            // Only the first row is used; with no rows staffId stays null and string concatenation
            // later sends it as the text "null".
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);

            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception e){

        }
        try {
           // For example, "H~25" gives activityType "H" and activityId "25"; activityId keys the
           // local lookups, the request and every stored post row.
           String []activityDetails = activityIdValue.split("~");
            activityType = activityDetails[0];
            activityId = activityDetails[1];
            try{
                // Topic and total points come from the local ClassActivityMaster copy; if this
                // lookup fails, both views keep their layout text and the fetch still starts.
                Cursor cursor = database.rawQuery("SELECT Activity_Topic,Activity_TotalPoints FROM ClassActivityMaster where activity_id=?", new String[]{activityId});
                if (cursor.moveToFirst()) {
                    topicView.setText(cursor.getString(0));
                    pointsView.setText(cursor.getString(1));
                }
                cursor.close();
            }catch (Exception e){

            }
            // The array order must match the indices doInBackground reads: staff, class, section,
            // subject, activity.
            new FetchActivityPostsTask().execute(new String[]{staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId),activityId});
        }
        catch (Exception e){
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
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
        // Back and Home both replace this screen with ShowClassworkActivity without animation; the
        // event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(getApplicationContext(), ShowClassworkActivity.class);
            intent.putExtra("classValue",classValue);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionRefresh) {
            // Refresh restarts this activity with the same two extras, so onCreate runs again and
            // fetches the posts anew.
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(getApplicationContext(), ClassHomeworkStudentPostActivity.class);
            intent.putExtra("classValue",classValue);
            intent.putExtra("activityid",activityIdValue);
            startActivity(intent);
            overridePendingTransition(0, 0);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onPostExecute after the adapter is set; it installs a single-column vertical
     * list with a 20-view cache.
     */
    public void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * Raw AsyncTask: execute receives a String[] directly as its varargs array, so the cast in
     * doInBackground holds. The result is always a String: "" after any error, "404" when the
     * probe finds no Server header, otherwise the whole response body.
     */
    public class FetchActivityPostsTask extends AsyncTask {

        /**
         * Shown in onPreExecute and dismissed on every path through onPostExecute, including its
         * error paths.
         */
        public ProgressDialog progressDialog;

        @Override
        public Object doInBackground(Object[] params) {
            String[] array = (String[]) params;

            BufferedReader reader = null;
            String result = "";
            try {
                String link = "https://www.school-portal.example/StaffMobile/Mobile_Staff_Get_ActivityPostLogsByAssessment?";
                URL url = new URL(link);
                // This first connection is only a probe: reading a header makes it connect and
                // read the response headers, and the outcome decides whether the real request is
                // sent.
                URLConnection conn = url.openConnection();
                // A missing Server header is treated as no connectivity
                String server = conn.getHeaderField("Server");
                if (server == null || server == "") {
                    result = "404";
                    return result;
                }
                // A fresh connection is needed because the probe has already connected, and
                // setDoOutput cannot be called on a URLConnection once it is connected.
                url = new URL(link);
                conn = url.openConnection();
                conn.setConnectTimeout(0);
                conn.setDoOutput(true);
                // Writing a body makes the request a POST. The body looks like
                // "&staff_id=12&schoolcode=…&class_id=10&section_id=3&subject_id=7&activity_id=…",
                // with a leading "&".
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                StringBuilder sb = new StringBuilder();
                sb.append("&staff_id=" + array[0]);
                sb.append("&schoolcode=" + getString(R.string.schoolcode));
                sb.append("&class_id=" + array[1]);
                sb.append("&section_id=" + array[2]);
                sb.append("&subject_id=" + array[3]);
                sb.append("&activity_id=" + array[4]);
                wr.write(sb.toString());
                wr.flush();
                // Lines are joined without separators, which suits the body being parsed
                // afterwards as one JSON array.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
            } catch (Exception e) {
            }

            finally {
                try {
                    // reader is still null if the failure came before it was created, and it was
                    // already closed on success; the catch absorbs both cases.
                    reader.close();
                } catch (Exception ex) {
                }
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the request runs.
            progressDialog = new ProgressDialog(ClassHomeworkStudentPostActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setCancelable(false); // set cancelable to false
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Please wait processing..."); // set message
            progressDialog.show(); // show progress dialog
        }


        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((String[]) values);
        }

        @Override
        public void onPostExecute(Object s) {
            super.onPostExecute((String) s);
            try {
                // The alert is not cancelable, so only its Close button ends it.
                if (((String) s).equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(ClassHomeworkStudentPostActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();
                    alertDialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close",
                            new StudentPostCancelListener(this));
                    alertDialog.show();
                    return;
                } else if (((String) s).length() > 0) {

                    try {
                        // The whole table is emptied before inserting, so it only ever holds the
                        // latest fetch; the sequence row is then set from MAX(PostId), which is
                        // NULL on the emptied table.
                        database.execSQL("delete from ClassActivityPosts");
                        database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(PostId) FROM ClassActivityPosts) WHERE name='ClassActivityPosts'");
                    } catch (Exception e) {

                    }
                    // A body that is not a JSON array throws here and reaches the outer catch,
                    // which only dismisses the dialog, leaving the table empty.
                    JSONArray ja = new JSONArray((String) s);


                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        try {
                            // The server sends dates as /Date(milliseconds)/
                            Long millis = Long.parseLong(jo.getString("updateddatetime").replace("/Date(", "").replace(")/", ""));
                            Date date = new Date(millis);
                            String updatedTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(date);
                            database.execSQL("insert into ClassActivityPosts(activity_id,student_id,student_name,regno,msgtype,comments,downloadurl,updateddatetime)" +
                                    " values(?,?,?,?,?,?,?,?)", new Object[]{activityId, jo.getString("student_id"), jo.getString("student_name"), jo.getString("regno"),
                                    jo.getString("typeofmedia"), jo.getString("comments"), jo.getString("downloadurl"), updatedTime});
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                    try {
                        String comments = "";
                        String updatedDate = "";
                        String points= "";
                        String isRead="0";
                        // Grouping collapses rows with the same student, comments and type into
                        // one, and results come out sorted by student name; for each group the
                        // loop runs three more per-student queries.
                        Cursor cursor = database.rawQuery("SELECT activity_id,student_id,student_name,regno,comments,msgtype FROM ClassActivityPosts where activity_id=?" +
                                " group by activity_id,student_id,student_name,regno,comments,msgtype order by student_name asc", new String[]{activityId});

                        if (cursor.moveToFirst()) {
                            do {

                                // Takes the first stored time for the student, so a student with
                                // several posts shows the same time on each of them.
                                Cursor dateCursor = database.rawQuery("SELECT updateddatetime FROM ClassActivityPosts where activity_id=? and student_id=?", new String[]{activityId, cursor.getString(1)});
                                if (dateCursor.moveToFirst()) {
                                    updatedDate = dateCursor.getString(0);
                                } else {
                                    updatedDate = "";
                                }
                                dateCursor.close();
                                // Reply comments and points come from the first matching
                                // ClassActivityReplyPostLogs row, or become empty when there is
                                // none. These comments, not the post's own comments column, are
                                // what the PostItem receives.
                                Cursor replyCursor = database.rawQuery("SELECT comments,points FROM ClassActivityReplyPostLogs where activity_id=? and student_id=?", new String[]{activityId, cursor.getString(1)});
                                if (replyCursor.moveToFirst()) {
                                    comments = replyCursor.getString(0);
                                    points=replyCursor.getString(1);
                                } else {
                                    comments = "";
                                    points = "";
                                }
                                replyCursor.close();
                                // Only the row count matters: isRead becomes "1" when the student
                                // has any view-log row for this activity, otherwise "0".
                                Cursor viewLogCursor = database.rawQuery("SELECT * FROM ClassActivityViewPostLogs where activity_id=? and student_id=?", new String[]{activityId, cursor.getString(1)});
                                int viewCount = viewLogCursor.getCount();
                                viewLogCursor.close();
                                if (viewCount > 0) {

                                    isRead="1";
                                }
                                else
                                {
                                    isRead="0";
                                }
                                postList.add(new PostItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                        cursor.getString(3), comments, cursor.getString(5), updatedDate,points,isRead,activityType));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        // A new adapter wraps postList each run; setupRecyclerView then sets the
                        // layout manager after the adapter is attached.
                        adapter = new StudentPostAdapter(ClassHomeworkStudentPostActivity.this, postList);
                        recyclerView.setAdapter(adapter);
                        setupRecyclerView();
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        // If showing the toast also fails, the dialog is dismissed here and the
                        // method returns; otherwise control falls through to the dismiss below.
                        try{
                            System.out.println("Debug:\t"+ex.getMessage());
                            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        catch (Exception toastError){
                            progressDialog.dismiss();
                            return;
                        }
                    }
                }

                progressDialog.dismiss();
            } catch (Exception e) {

                progressDialog.dismiss();
            }
        }
    }
}
