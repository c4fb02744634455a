/*
 * Lets a staff member write a homework message for one special-class subject on the current date,
 * saving it in a local SQLite table and sending it to a web service. onCreate opens the local
 * database and reads the staff id and the cached class, section and subject list. When a network
 * is up, it starts LoadSubjectsTask to refresh that list from the server; otherwise it fills the
 * spinner from the cache. Choosing a spinner entry runs loadHomeWork, which sets the shared
 * classId, sectionId and subjectId fields and shows any message already stored for that date. The
 * send action writes the message locally first and then, when online, runs SaveHomeWorkTask with
 * the same ids, so both inner tasks depend on the fields of the enclosing activity.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.listeners.CloseDismissListener;
import app.listeners.SubjectSelectedListener;
import app.listeners.SpecialHomeWorkNothingSelectedListener;
import app.listeners.SpecialHomeWorkCancelListener;
import app.listeners.SpecialHomeWorkClearListener;

import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The public fields hold one editing session's state and are read and written by onCreate, the
 * menu handler, loadHomeWork and both inner tasks.
 */
public class SpecialClassHomeWorkActivity extends AppCompatActivity {
    public EditText messageInput;
    public SimpleDateFormat dateFormat;
    /**
     * Spinner entries: index 0 is the "Select Subject" prompt, and each later entry joins class,
     * section and subject names with tab characters so the item listener can split them back
     * apart.
     */
    public String[] subjectNames;
    public MaterialSpinner classSpinner;
    public SQLiteDatabase database;
    /**
     * Taken from the first row of Registration_Details; it stays null when that table has no row
     * or the query fails.
     */
    public String staffId;
    /**
     * The Calendar is captured once when the activity is built, so the date below reflects the
     * moment of creation.
     */
    public final Calendar calendar = Calendar.getInstance();
    public String datePattern = "dd-MM-yyyy";
    public String homeWorkDate;
    public Toolbar toolbar;
    /**
     * Ids of the chosen subject. A subjectId of 0 means nothing has been resolved yet, and the
     * send action refuses to save in that state.
     */
    public int classId=0,sectionId=0,subjectId=0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_class_home_work);
        try {
            toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
            // Drawable.setTint exists only from API 21, hence the version check before tinting the
            // overflow icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
            }
            // The navigation icon asks for confirmation. "Yes" finishes this screen and opens
            // MenuActivity with both transitions turned off; "No" only closes the dialog.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SpecialClassHomeWorkActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("If you leave before saving, your changes will be lost.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(new Intent(getApplicationContext(),MenuActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        }catch (Exception ignored){}
        // Locale.US keeps the day, month and year digits in ASCII form whatever the device locale
        // is, so the stored and sent date strings match.
        dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        // Computed once here. Every lookup, insert and upload uses this same string, so the screen
        // stays on its creation day until it is recreated.
        homeWorkDate = dateFormat.format(calendar.getTime());
        setTitle(homeWorkDate);
        toolbar.setTitleTextColor(Color.WHITE);
        messageInput = findViewById(R.id.txtMsgContent);
        try {
            // Opens the app-private database, creating the file if it is absent; the tables
            // queried below are expected to exist already.
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        }catch (Exception ignored){}
        try {
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception ignored){}

        classSpinner = findViewById(R.id.classList);
        try {
            // GROUP BY collapses duplicate rows so each class, section and subject triple appears
            // once in the list.
            Cursor cursor = database.rawQuery("SELECT class_name,section_name,subject_name FROM Special_Class_Subject_Details group by class_name,section_name,subject_name", null);
            // One extra slot holds the prompt. For example, three distinct triples give length 4
            // with data in indexes 1 to 3, and no rows give just the prompt with length 1.
            subjectNames = new String[cursor.getCount()+1];
            subjectNames[0]="Select Subject";
            if (cursor.moveToFirst()) {
                int i=1;
                do{
                    subjectNames[i]=cursor.getString(0)+"\t"+cursor.getString(1)+"\t"+cursor.getString(2);
                    i++;
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch (Exception ignored){}

        try {
            // When connected, the spinner is filled later by LoadSubjectsTask.onPostExecute rather
            // than here.
            ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // Passes the staff id and school code. The task reads only values[0] and fetches
                // the school code from resources again.
                new SpecialClassHomeWorkActivity.LoadSubjectsTask().execute(new String[]{staffId,getString(R.string.schoolcode)});
            }else{
                // Offline path: the cached list goes straight into the spinner with the prompt
                // preselected.
                if (subjectNames.length>0) {
                    classSpinner.setItems(subjectNames);
                    classSpinner.setSelectedIndex(0);
                    classSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            // The prompt entry contains no tab and splits into one part, so
                            // choosing it only clears the message box. A name that itself contains
                            // a tab would give more than three parts and load nothing.
                            String[] parts = ((String) item).split("\t");
                            // Cleared before loading so a subject with no stored message shows an
                            // empty box instead of the previous subject's text.
                            messageInput.setText("");
                            if (parts.length==3){
                                loadHomeWork(parts[0],parts[1],parts[2]);
                            }
                        }
                    });
                    classSpinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
                        @Override
                        public void onNothingSelected(MaterialSpinner spinner) {
                            Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();

                        }
                    });
                }
            }
        }catch (Exception ignored){}


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSend) {
            try {
                int count=0;
                // Requires a date, a resolved subject and non-empty text. The single & between the
                // last two tests evaluates both sides but yields the same boolean as &&.
                if(homeWorkDate.length()>0 && (subjectId>0 &(messageInput.getText().length()>0))){
                    try {
                        // Upsert keyed on class, section, subject and date. A count of zero
                        // inserts a new row, otherwise MSGCONTENT of the matching rows is
                        // overwritten, so one local message per key is kept.
                        Cursor cursor = database.rawQuery("select * from HomeWork_Details where class_id="+classId+" and section_id="+sectionId+" and subject_id="+subjectId+" and homeworkdate='"+homeWorkDate+"'", null);
                        count = cursor.getCount();
                        cursor.close();
                        if (count==0){
                            database.execSQL("insert into HomeWork_Details(class_id,section_id,subject_id,homeworkdate,MSGCONTENT) values(?,?,?,?,?)",
                                    new Object[]{classId, sectionId, subjectId, homeWorkDate, messageInput.getText().toString()});
                        }else{
                            database.execSQL("update HomeWork_Details set MSGCONTENT=? where class_id="+classId+" and section_id="+sectionId+" and subject_id="+subjectId+" and homeworkdate='"+homeWorkDate+"'",
                                    new Object[]{messageInput.getText().toString()});
                        }
                    }catch (Exception ignored){}
                    // The upload runs only when a network is up. Offline, the message stays in the
                    // local table and no notice is shown.
                    ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // Order matters: staff id, class, section, subject, message, school code.
                        // SaveHomeWorkTask reads these by position.
                        new SaveHomeWorkTask().execute(new String[]{staffId, String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), messageInput.getText().toString(),getString(R.string.schoolcode)});
                    }
                }
                else{
                    Toast.makeText(this, "Subject and Msg Content should not be empty", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Any exception escaping the inner try, such as one from reading the network
                // state, is shown as a toast with its message.
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        else if (item.getItemId() == R.id.actionRefresh) {
            // Recreating the activity re-reads the date, the cached list and, when online, the
            // server list, and drops any unsent text in the box.
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), SpecialClassHomeWorkActivity.class));
            overridePendingTransition(0, 0);
        }
        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The actionSend and actionRefresh ids checked in onOptionsItemSelected come from this
        // menu resource.
        getMenuInflater().inflate(R.menu.attendance, menu);
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home key presses show the same leave-confirmation dialog as the toolbar;
        // returning true marks the key as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(SpecialClassHomeWorkActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("If you leave before saving, your changes will be lost.");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                    // Unlike the toolbar path, this one keeps the default transitions.
                    startActivity(new Intent(getApplicationContext(),MenuActivity.class));
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resolves the three names to ids through Special_Class_Subject_Details and stores them in the
     * shared fields used by the send action. It then shows the message stored for those ids and
     * homeWorkDate. If the name lookup finds no row, the previous ids remain and are used for the
     * message lookup.
     */
    public void loadHomeWork(String className, String sectionName, String subjectName){
        try {
            String query = "SELECT class_id,section_id,subject_id FROM Special_Class_Subject_Details where class_name=? and section_name=? and subject_name=? group by class_id,section_id,subject_id";
            Cursor cursor = database.rawQuery(query, new String[]{className, sectionName, subjectName});
            // When one name triple maps to several id triples, only the first row returned is
            // used.
            if (cursor.moveToFirst()) {
                classId = cursor.getInt(0);
                sectionId = cursor.getInt(1);
                subjectId = cursor.getInt(2);
            }
            cursor.close();
            cursor = database.rawQuery("select MSGCONTENT from HomeWork_Details where class_id="+classId+" and section_id="+sectionId+" and subject_id="+subjectId+" and homeworkdate='"+homeWorkDate+"'", null);
            // With no stored message the box is left as the caller set it, which the spinner
            // listeners clear beforehand.
            if (cursor.moveToFirst()) {
                messageInput.setText(cursor.getString(0));
            }
            cursor.close();
        }catch (Exception ignored){}
    }

    /**
     * Downloads the staff member's special-class subjects, replaces the cached table with them and
     * rebuilds the spinner. As a raw AsyncTask it receives Object[]; the cast to String[] works
     * because execute was handed a String[] as its varargs array.
     */
    public class LoadSubjectsTask extends AsyncTask{

        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
         */
        public ProgressDialog progressDialog;
        public SpecialClassHomeWorkActivity activity = SpecialClassHomeWorkActivity.this;
        @Override
        public Object doInBackground(Object[] params) {
            String[] values = (String[]) params;
            String serviceURL = "https://www.schoolportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects?";
            String data ="";
            BufferedReader reader = null;
            boolean isConnected = false;
            // a failed server check leaves the result empty rather than "404"
            boolean checkFailed = false;
            try
            {
                // Probe request: any Server header value marks the service as reachable, and an
                // exception sets checkFailed instead.
                String header = new URL(serviceURL).openConnection().getHeaderField("Server");
                if ((header != null && header != "")) {
                    isConnected = true;
                }
            }catch (Exception e) {
                checkFailed = true;
            }
            try
            {
                // Three outcomes reach onPostExecute. A reachable server gives the response body,
                // a probe without the header gives "404", and a probe that threw gives the empty
                // string.
                if (isConnected) {
                    URL url = new URL(serviceURL);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(0);
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    // The form body starts with '&'. The staff id is sent as given, not
                    // URL-encoded, and the school code comes from resources instead of values[1].
                    String body = "&staff_id="+values[0]+"&schoolcode="+getString(R.string.schoolcode);
                    wr.write( body );
                    wr.flush();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so a multi-line reply is joined into one string;
                    // JSON parsing is unaffected by the missing breaks.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    reader.close();
                    data = sb.toString();
                } else if (!checkFailed) {
                    data="404";
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
                // Any exception from this second close, including when no reader was ever opened,
                // is absorbed by the empty catch.
                try
                {
                    reader.close();
                }
                catch(Exception ex) {}
            }
            return data;
        }
        @Override
        public void onPostExecute(Object data) {
            String result = (String) data;
            super.onPostExecute(result);
            try
            {
                // "404" means the probe found no Server header; an error dialog is shown and the
                // spinner is left unset.
                if (result.equals("404")){
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpecialClassHomeWorkActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new CloseDismissListener(this));
                    builder.show();
                }
                else {
                    try {
                        if (result.length() > 0) {
                            try {
                                // The cached rows are deleted before the reply is parsed. The
                                // sqlite_sequence row is then set to MAX(ID) of the now empty
                                // table, which SQL gives as NULL.
                                database.execSQL("delete from Special_Class_Subject_Details");
                                database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Subject_Details) WHERE name='Special_Class_Subject_Details'");
                            }catch (Exception ignored){}
                            JSONObject jsonObject = null;
                            // If the body is not a JSON array, the delete above has already run,
                            // the spinner is not refilled, and the catch below only dismisses the
                            // dialog.
                            JSONArray resultJsonArray = new JSONArray(result);
                            for (int i = 0; i < resultJsonArray.length(); i++) {
                                jsonObject = resultJsonArray.getJSONObject(i);
                                // Each insert has its own guard, so a record missing one of the
                                // keys is skipped while the others are kept.
                                try {
                                    // JSON keys map to columns in order, with "Section" filling
                                    // section_name.
                                    database.execSQL("insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name)"
                                            + " values(?,?,?,?,?,?)", new Object[]{jsonObject.getInt("Class_Id"), jsonObject.getString("Class_Name"),
                                            jsonObject.getInt("Section_Id"), jsonObject.getString("Section"), jsonObject.getInt("Subject_Id"),
                                            jsonObject.getString("Subject_Name")});
                                }catch (Exception ignored){}
                            }
                            try {
                                // Rebuilds the spinner array from the freshly filled table, in the
                                // same way as onCreate.
                                Cursor cursor = database.rawQuery("SELECT class_name,section_name,subject_name FROM Special_Class_Subject_Details group by class_name,section_name,subject_name", null);
                                subjectNames = new String[cursor.getCount()+1];
                                subjectNames[0]="Select Subject";
                                if (cursor.moveToFirst()) {
                                    int i=1;
                                    do{
                                        subjectNames[i]=cursor.getString(0)+"\t"+cursor.getString(1)+"\t"+cursor.getString(2);
                                        i++;
                                    }while(cursor.moveToNext());
                                }
                                cursor.close();
                            }catch (Exception ignored){}

                            if (subjectNames.length>0) {
                                classSpinner.setItems(subjectNames);
                                classSpinner.setSelectedIndex(0);
                                // The listeners receive this task so they can reach the activity;
                                // they replace the anonymous listeners that the offline path uses.
                                classSpinner.setOnItemSelectedListener(new SubjectSelectedListener(this));
                                classSpinner.setOnNothingSelectedListener(new SpecialHomeWorkNothingSelectedListener(this));
                            }
                        }
                        else if (subjectNames.length>0) {
                            // no answer from the server: offer the subjects kept on the device
                            classSpinner.setItems(subjectNames);
                            classSpinner.setSelectedIndex(0);
                            classSpinner.setOnItemSelectedListener(new SubjectSelectedListener(this));
                            classSpinner.setOnNothingSelectedListener(new SpecialHomeWorkNothingSelectedListener(this));
                        }
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        progressDialog.dismiss();
                    }
                }
            }
            catch (Exception e)
            {
                progressDialog.dismiss();
            }
            // Every path reaches these lines, so the dialog is dismissed and the message box
            // cleared even after the error dialog is shown.
            progressDialog.dismiss();
            // The cleared box matches the prompt preselected at index 0.
            messageInput.setText("");
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(SpecialClassHomeWorkActivity.this);
            this.progressDialog.setMessage("Please wait Loading...");
            // Cancelable, so the user can close the loading dialog while the request keeps
            // running.
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
        }
    }

    /**
     * Uploads one homework message. Its result only decides whether a failure dialog or a success
     * dialog is shown, and the local copy is already saved before it starts.
     */
    public class SaveHomeWorkTask extends AsyncTask {

        public ProgressDialog progressDialog;
        public SpecialClassHomeWorkActivity activity = SpecialClassHomeWorkActivity.this;

        @Override
        public Object doInBackground(Object[] params) {
            String[] values = (String[]) params;
            String serviceURL = "https://www.schoolportal.example/StaffMobile/Mobile_Staff_MakeHomeWork?";
            String data ="";
            BufferedReader reader = null;
            boolean isConnected = false;
            // a failed server check leaves the result empty rather than "404"
            boolean checkFailed = false;
            try
            {
                // Same reachability probe as LoadSubjectsTask, with the same three outcomes for
                // data.
                String header = new URL(serviceURL).openConnection().getHeaderField("Server");
                if ((header != null && header != "")) {
                    isConnected = true;
                }
            }catch (Exception e) {
                checkFailed = true;
            }
            try
            {
                if (isConnected) {
                    URL url = new URL(serviceURL);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(0);
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    // Only the message is URL-encoded as UTF-8, so spaces, '&' and '=' in it
                    // cannot split the form fields. The date is read from the activity field when
                    // the task runs, not from params.
                    String body = "&staff_id="+values[0]+"&class_id="+values[1]+"&"+"section_id="+values[2]+"&subject_id="+values[3]+"&msg="+ URLEncoder.encode(values[4], "UTF-8")+"&date="+homeWorkDate+"&schoolcode="+values[5] ;
                    wr.write( body );
                    wr.flush();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line);
                    }
                    reader.close();
                    data = sb.toString();
                }else if (!checkFailed) {
                    data="404";
                }
            }
            catch (Exception ex)
            {
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch(Exception ex) {}
            }
            return data;
        }
        @Override
        public void onPostExecute(Object data) {
            String result = (String) data;
            super.onPostExecute(result);
            try
            {
                // Unlike loading, an empty reply also counts as failure here. Any other non-empty
                // reply is treated as success, whatever its content.
                if (result.equals("404") || result.length() == 0){
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpecialClassHomeWorkActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new SpecialHomeWorkCancelListener(this));
                    builder.show();
                } else {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpecialClassHomeWorkActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Successfully Updated.");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Close", new SpecialHomeWorkClearListener(this));
                    builder.show();
                }
            }
            catch (Exception e)
            {
                // If a dialog cannot be built, only the progress dialog is dismissed and no result
                // is shown.
                progressDialog.dismiss();
            }
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(SpecialClassHomeWorkActivity.this);
            this.progressDialog.setMessage("Please wait Updating...");
            // Not cancelable, so the user waits until the upload finishes before acting again.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }
    }

}
