/*
 * Lists what the staff member has sent, fetched from the school portal. onCreate reads the staff
 * id from Registration_Details and, when a network is connected, runs HistoryLoadTask. The task
 * posts the staff id and school code, then replaces every row of TableHistoryMasterNew with the
 * reply's entries. It reads the table back into messages and binds them through HistoryAdapter.
 * The string "404" is the task's marker for any failed fetch and leads to a connectivity dialog
 * instead of the list. The navigation icon and the back or home key return to VoiceActivity, and
 * the refresh menu item restarts this activity.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.KeyValueRecord;
import app.listeners.HistoryCancelListener;
import app.listeners.HistoryVoiceNavigateListener;
import app.adapters.HistoryAdapter;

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

public class HistoryActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public SQLiteDatabase database;
    /**
     * Filled only in onPostExecute from the table contents. The adapter is created only when this
     * ends up non-empty.
     */
    public ArrayList<KeyValueRecord> messages = new ArrayList<>();

    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    public String staffId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        recyclerView = findViewById(R.id.recyclerview_main);
        try {
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {

        }
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar on the
        // previous line.
        getSupportActionBar().setTitle("Send History");

        toolbar.setTitleTextColor(Color.WHITE);
        // Drawable.setTint exists from API 21, so older devices keep the default overflow icon
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, 0);
                Intent refresh = new Intent(getApplicationContext(), VoiceActivity.class);
                startActivity(refresh);
                overridePendingTransition(0, 0);

            }
        });


        try {
            // Only the first registration row is read. With no row, staffId stays null and is sent
            // as the text "null".
            Cursor obtainResult = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (obtainResult.moveToFirst()) {
                staffId=obtainResult.getString(0);

            }
            obtainResult.close();
        } catch (Exception ex) {
        }

        try{
            ConnectivityManager connec = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
            final boolean working = activeNetwork != null && activeNetwork.isConnected();

            if(working)
            {

                // params[0] is the staff id. doInBackground reads the school code from resources
                // again rather than from params[1].
                new HistoryLoadTask().execute(staffId,getString(R.string.schoolcode));

            }else{

                // The dialog is not cancelable and Close only dismisses it, leaving an empty list
                // and no task run.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this, AlertDialog.THEME_HOLO_LIGHT);

                // set dialog message
                alertDialogBuilder
                        .setMessage("No Internet connectivity.")
                        .setCancelable(false)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.cancel();
                            }
                        })
                ;
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }catch(Exception ex){

        }

    }
    /**
     * Declared as an inner class so it can use the activity's database, messages list and
     * recyclerView directly. It keeps the activity referenced while it runs.
     */
    public class HistoryLoadTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;
        public HistoryActivity activity = HistoryActivity.this;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it on every path.
            progressDialog = new ProgressDialog(HistoryActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            BufferedReader reader = null;
            String response = "";
            try{
                URL probeUrl = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_Get_History?");
                URLConnection probe = probeUrl.openConnection();
                // The first connection exists only to read the Server header, and asking for a
                // header opens the connection. When the header is missing, the task returns "404"
                // without posting anything.
                String server = probe.getHeaderField("Server");
                if(server==null||server==""){
                    response="404";
                }else{
                    URL url = new URL("https://www.schoolportal.example/StaffMobile/Mobile_Staff_Get_History?");
                    URLConnection conn = url.openConnection();
                    // A timeout of 0 means the connect waits indefinitely.
                    conn.setConnectTimeout(0);
                    // Enabling output turns the request into a POST. The body is built below as
                    // "&staff_id=<id>&schoolcode=<code>", with a leading ampersand.
                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    StringBuilder requestBuilder = new StringBuilder();

                    requestBuilder.append("&staff_id=").append( params[0]);
                    requestBuilder.append("&schoolcode=").append( getString(R.string.schoolcode));

                    wr.write(requestBuilder.toString());
                    wr.flush();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before it is parsed as JSON.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    response = sb.toString();
                }
            }catch (Exception e){
                // A failed request or reply is shown as the connection failure, not as no history.
                response="404";
            }finally {
                try {
                    // When the probe path returned early, reader is still null. The resulting
                    // exception is caught here, as is a second close of an already closed reader.
                    reader.close();
                } catch (Exception ex) {

                }
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Only an exact "404" takes this path, so a reply whose body is literally 404 is
                // also treated as a connection failure.
                if(result.equals("404")){

                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this, AlertDialog.THEME_HOLO_LIGHT);

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Internet connectivity is failed...Please check your internet connection.")
                            .setCancelable(false)
                            .setPositiveButton("Close", new HistoryCancelListener(this))
                    ;
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }else {
                    // An empty reply skips the database entirely. The dialog is dismissed and
                    // nothing is shown.
                    if (result.length() > 0) {

                        try {
                            // The table is cleared before inserting so it holds only the latest
                            // reply. The sequence update takes its value from MAX(ID) of the
                            // table, which has no rows at this point.
                            database.execSQL("delete from TableHistoryMasterNew");
                            database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM TableHistoryMasterNew) WHERE name='TableHistoryMasterNew'");
                        }catch(Exception ex){

                        }
                        // A reply that is not a JSON array throws to the outer catch after the
                        // table was already emptied. The dialog is dismissed and no list appears.
                        JSONArray jsonarray = new JSONArray(result);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            try {
                                // ReceivedTime comes as /Date(millis)/
                                String receivedTime = jsonobject.getString("ReceivedTime");
                                // Strips the wrapper and parses the millisecond count. For
                                // example, "/Date(1500000000000)/" becomes 1500000000000. That
                                // value is formatted as dd-MM-yyyy hh:mm:ss a in the device's
                                // default time zone and locale.
                                Long timestamp = Long.parseLong(receivedTime.replace("/Date(", "").replace(")/", ""));
                                Date sampleDateTime = new Date(timestamp);
                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                                String datetime = format.format(sampleDateTime);
                                // Values go in as bound arguments. A missing key or bad timestamp
                                // in one entry shows a toast and skips only that entry.
                                database.execSQL("insert into TableHistoryMasterNew(MsgType,MsgDate,MsgTo,DownloadUrl,Description)" +
                                        " values(?,?,?,?,?)", new Object[]{jsonobject.getString("MsgType"), datetime, jsonobject.getString("ClassName"), jsonobject.getString("DownloadUrl"), jsonobject.getString("Description")});
                            } catch (Exception e) {
                                Toast.makeText(HistoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        try {
                            // The list is read back from the table rather than from the JSON. It
                            // therefore shows the stored, already formatted dates.
                            Cursor obtainResult = database.rawQuery("SELECT MsgType,MsgDate,MsgTo,DownloadUrl,Description FROM TableHistoryMasterNew", null);
                            if (obtainResult.moveToFirst()) {
                                do {
                                    messages.add(new KeyValueRecord(obtainResult.getString(0), obtainResult.getString(1),
                                            obtainResult.getString(2), obtainResult.getString(3), obtainResult.getString(4)));
                                } while (obtainResult.moveToNext());
                            }
                            obtainResult.close();

                            if(messages.size()>0){
                                adapter = new HistoryAdapter(HistoryActivity.this, messages);
                                recyclerView.setAdapter(adapter);
                                setupRecyclerView();
                                adapter.notifyDataSetChanged();
                            }else{
                                // No rows after the refresh means an empty history. OK hands
                                // control to HistoryVoiceNavigateListener with this task.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HistoryActivity.this);
                                alertDialogBuilder.setTitle(getString(R.string.app_name));
                                alertDialogBuilder
                                        .setMessage("No History.")
                                        .setCancelable(true)
                                        .setPositiveButton("OK", new HistoryVoiceNavigateListener(this));
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }


                        } catch (Exception ex) {

                        }
                    }

                    // Reached after both the list and the empty-history paths. The outer catch
                    // below dismisses the dialog when anything earlier throws.
                    progressDialog.dismiss();
                }
            }catch(Exception ex){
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

        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
        {
            finish();
            overridePendingTransition(0, 0);
            Intent refresh = new Intent(getApplicationContext(), VoiceActivity.class);
            startActivity(refresh);
            overridePendingTransition(0, 0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionRefresh) {
            // Refresh restarts the activity rather than rerunning the task. The new instance
            // starts with an empty messages list and fetches again.
            finish();
            overridePendingTransition(0, 0);
            Intent refresh = new Intent(getApplicationContext(), HistoryActivity.class);
            startActivity(refresh);
            overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);


    }
    public void setupRecyclerView() {

        // A one-column grid lays items out as a plain vertical list. Fixed size tells the list
        // that item changes don't alter its own size, and up to 20 off-screen item views are kept
        // for reuse.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

}
