/*
 * Shows the book reservation page of the staff web portal in a full-screen WebView, with the staff
 * id from the local HIFISTAFF database and the school code from resources in the query string.
 * onCreate also installs a crash handler, fills a notification badge with the unread count and
 * wires a back button. The unread count is the stored TotalNotifications preference minus the
 * number of rows in TableEventTextMessage. Tapping the badge opens Dashboard or NoAlertsActivity
 * depending on that count. Leaving through the back button or the back key returns to
 * MenuActivity.
 */
package com.branelix.staff.presidency;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import app.listeners.BookReservationChromeClient;
import app.listeners.BookReservationWebViewClient;
import app.prefs.CrashHandler;

import ru.nikartm.support.ImageBadgeView;

public class BookReservationActivity extends AppCompatActivity {

    /**
     * Built in onCreate only when a network is connected; otherwise it stays empty.
     */
    public String url = "";
    public WebView webView;
    public Context appContext;
    public ProgressDialog loadingDialog;
    public SQLiteDatabase db;
    public String staffId;
    public ImageBadgeView notificationBadge;
    /**
     * messageCount is set once in onCreate and reused by the badge click listener; unreadCount is
     * recomputed on every tap.
     */
    public int messageCount = 0;
    public int unreadCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-right transition, paired with the slide-left transition set in onCreate.
        overridePendingTransition(R.animator.trans_right_in,
                R.animator.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The window feature has to be requested before setContentView, which is why this
            // block comes first. Failures are ignored.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_book_reservation);


        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        overridePendingTransition(R.animator.trans_left_in,
                R.animator.trans_left_out);
        try{
            db = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception e)
        {

        }

        try{
            Cursor c = db.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (c.moveToFirst()) {
                staffId=c.getString(0);
            }

            c.close();
        }
        catch(Exception e)
        {

        }

        appContext = getApplicationContext();

        try {
            notificationBadge = findViewById(R.id.notification);

            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String totalNotifications=getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE).getString("TotalNotifications","");

                    if (totalNotifications.length() > 0) {

                        // Recomputed when tapped so a changed preference is picked up, while
                        // messageCount still comes from onCreate. For example, a stored "12" with
                        // 9 rows gives 3 and opens Dashboard; 9 or fewer opens NoAlertsActivity.
                        unreadCount=Integer.parseInt(totalNotifications)-messageCount;

                    } else {

                        unreadCount=0;
                    }


                    Intent intent=unreadCount>0?new Intent(BookReservationActivity.this, Dashboard.class):new Intent(BookReservationActivity.this, NoAlertsActivity.class);
                    startActivity(intent);
                }
            });
            //////////////Notification Count////////////////////////
            Cursor c;
            c = db.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (c.getCount() >= 1) {
                messageCount = c.getCount();
            } else {
                messageCount = 0;

            }
            c.close();
            String totalNotifications=getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE).getString("TotalNotifications","");

            if (totalNotifications.length() > 0) {

                // Same calculation as in the click listener; an empty preference gives 0. Any
                // exception in this block leaves the badge unconfigured.
                unreadCount=Integer.parseInt(totalNotifications)-messageCount;

            } else {

                unreadCount=0;
            }
            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16);
            // The badge view caps the displayed value at 999.
            notificationBadge.setMaxBadgeValue(999);

            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
            //////////////Notification Count////////////////////////
        } catch (Exception e) {
        }
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwkInfo = conMgr.getActiveNetworkInfo();

        boolean isConnected = false;
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if ((nwkInfo != null) && (nwkInfo.isConnected())) {
            isConnected = true;
        }
        if (isConnected) {

            // The staff id and school code are added as query parameters.
            url ="https://www.staff-portal.example/StaffMobile/Book_Reservation?staff_id="+staffId+"&schoolcode="+getString(R.string.schoolcode);


            webView = findViewById(R.id.webview);
            //  checking the device internet connectivity
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean stillConnected = activeNetwork != null
                    && activeNetwork.isConnected();
            // Rechecked just before loading. The clients, JavaScript and URL are set only if still
            // connected, but the dialog below is shown either way.
            if (stillConnected) {
                webView.setWebViewClient(new BookReservationWebViewClient(this));

                webView.setWebChromeClient(
                        new BookReservationChromeClient(this));

                // Enable javascript in the web page
                webView.getSettings().setJavaScriptEnabled(true);

                // pass the web address to the WebView Object
                webView.loadUrl(url);
            }

            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Loading");
            // Cancelable, so the user can dismiss it with Back or an outside tap without waiting
            // for the page.
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        } else {

            Toast.makeText(appContext, "No Internet Connection", Toast.LENGTH_SHORT)
                    .show();
        }

        final ImageView imgback = findViewById(R.id.btnBack);

        imgback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Closes this screen and opens MenuActivity with transitions turned off.
                BookReservationActivity.this.finish();
                overridePendingTransition(0, 0);
                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
                overridePendingTransition(0, 0);

            }
        });


    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both go straight to MenuActivity, without any confirmation.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // code to override the back button
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), MenuActivity.class));
            overridePendingTransition(0, 0);
        }

        return super.onKeyDown(keyCode, event);
    }


}
