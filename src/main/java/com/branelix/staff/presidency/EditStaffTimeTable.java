/*
 * Shows a staff member's timetable editing page from the school portal inside a full-screen
 * WebView, with a notification badge and a back button. onCreate reads the staff name and id from
 * the first row of the local HIFISTAFF database. It counts locally saved messages and derives an
 * unread count from a stored notification total. The portal URL is then built from the staff
 * values and the schoolcode string resource. The same unread rule is applied again when the badge
 * is tapped, to choose between Dashboard and NoAlertsActivity. Back actions finish this screen and
 * start StaffTimeTableNew with no animation.
 */
package com.branelix.staff.presidency;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.CrashHandler;
import app.listeners.EditTimeTableWebViewClient;
import app.listeners.EditTimeTableChromeClient;

import ru.nikartm.support.ImageBadgeView;

public class EditStaffTimeTable extends AppCompatActivity {

    public SQLiteDatabase database;
    /**
     * messageCount is set once in onCreate and read again by the badge click listener. unreadCount
     * is overwritten by both.
     */
    public int messageCount = 0;
    public int unreadCount = 0;


    public ImageBadgeView badgeView;
    public String staffId,staffName;
    public Context context;
    public ProgressDialog progressDialog;
    public WebView webview;
    public String url = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        try{
            // requestWindowFeature must run before setContentView, which is why the window setup
            // comes first. The flags hide the status bar and keep the soft keyboard hidden on
            // entry.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        }catch(Exception ex){

        }

        setContentView(R.layout.activity_edit_staff_time_table);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just this screen, and gives it this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);

        try {
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {

        }

        try {
            // Only the first row is used. If the table is empty or the query fails, staffName and
            // staffId stay null and are concatenated into the URL as the text "null".
            Cursor cursor = database.rawQuery("SELECT Name,StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffName = cursor.getString(0);
                staffId=cursor.getString(1);
            }
            cursor.close();
        } catch (Exception ex) {

        }
        context=getApplicationContext();
        try{
            badgeView = findViewById(R.id.notification);
            badgeView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recomputes unread from the stored total and the messageCount taken
                            // in onCreate. For example, a stored "12" with 9 saved messages gives
                            // 3 and opens Dashboard. An empty value, or a total of 9 or less,
                            // opens NoAlertsActivity.
                            SharedPreferences pref = getSharedPreferences("TotalNotifications", MODE_PRIVATE);
                            String notificationValue =pref.getString("TotalNotifications","");
                            if (notificationValue.length()>0){
                                unreadCount=Integer.parseInt(notificationValue)-messageCount;
                            }else{
                                unreadCount=0;
                            }
                            if(unreadCount>0){
                                Intent intent = new Intent(EditStaffTimeTable.this, Dashboard.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(EditStaffTimeTable.this, NoAlertsActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
            );

            try {
                Cursor cursor = database.rawQuery("SELECT * FROM TableEventTextMessage",null);
                // Both branches amount to messageCount = getCount(), with 0 for an empty table.
                if (cursor.getCount() >= 1) {
                    messageCount=cursor.getCount();
                } else {
                    messageCount=0;
                }
                cursor.close();
                // unread count is the stored total minus the messages saved locally
                SharedPreferences pref = getSharedPreferences("TotalNotifications", MODE_PRIVATE);
                String notificationValue =pref.getString("TotalNotifications","");
                // An empty preference means nothing has been stored yet and gives 0. For example,
                // a stored "5" with 5 saved messages also gives a badge of 0.
                if (notificationValue.length()>0){
                    unreadCount=Integer.parseInt(notificationValue)-messageCount;
                }else{
                    unreadCount=0;
                }
                // Badge styling runs inside the same try, so a failed query or parse above leaves
                // the badge unstyled.
                badgeView.setBadgeValue(unreadCount);
                badgeView.setBadgeOvalAfterFirst(true);
                badgeView.setBadgeTextSize(16);
                badgeView.setMaxBadgeValue(999);
                badgeView.setBadgeBackground(this.getResources().getDrawable(R.drawable.rounded_rectangle));
                badgeView.setShowCounter(true);

            }catch(Exception e){
            }


        }catch (Exception ex){

        }
        ConnectivityManager connec = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // Only a network with an active connection counts. Without one, the WebView is never
        // configured and only a toast is shown.
        final boolean connected = activeNetwork != null && activeNetwork.isConnected();
        if(connected)
        {
            // Query values are inserted as they are, taken from the database row and the
            // schoolcode resource.
            url = "https://www.schoolportal.example/StaffMobile/Mobile_Staff_Time_Table?staff_id=" + staffId + "&schoolcode="+getString(R.string.schoolcode)+"&staff_name=" + staffName;
            webview = findViewById(R.id.webview);
            ConnectivityManager recheckManager =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo recheckInfo = recheckManager.getActiveNetworkInfo();
            // Connectivity is checked a second time just before loading. If it drops between the
            // two checks, the WebView stays unconfigured but the progress dialog below is still
            // shown.
            final boolean stillConnected = recheckInfo != null && recheckInfo.isConnected();
            if(stillConnected)
            {
                // Both clients receive this activity. Page events therefore reach it through those
                // classes, not through methods declared here.
                webview.setWebViewClient(new EditTimeTableWebViewClient(this));
                webview.setWebChromeClient(new EditTimeTableChromeClient(this));
                // JavaScript is on and may open windows, so the portal's scripted pages can run.
                // Wide viewport off makes the layout width follow the WebView width.
                webview.getSettings().setJavaScriptEnabled(true);
                webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webview.setVerticalScrollBarEnabled(true);
                webview.setHorizontalScrollBarEnabled(true);
                webview.getSettings().setUseWideViewPort(false);
                webview.loadUrl(url);
            }

            // Cancelable so the user can dismiss it with back. This class never calls dismiss on
            // it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(true);
            progressDialog.show();

        }else{
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


        // The on-screen back arrow behaves like the hardware back or home key in onKeyDown:
        // finish, then start StaffTimeTableNew without animation.
        ImageView button = findViewById(R.id.btnBack);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                Intent intent = new Intent(getApplicationContext(),StaffTimeTableNew.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Finishing here and starting StaffTimeTableNew replaces the normal back handling. The
        // event still reaches super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
        {
            finish();
            overridePendingTransition(0, 0);
            Intent refresh = new Intent(getApplicationContext(),StaffTimeTableNew.class);
            startActivity(refresh);
            overridePendingTransition(0, 0);
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
