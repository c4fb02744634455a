package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.view.listeners.OnlineChromeClient;
import app.core.view.listeners.OnlinePageClient;
import app.prefs.CrashHandler;

import ru.nikartm.support.ImageBadgeView;

public class OnlinePackage extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public WebView webView; public String url= ""; public Context context;
    public SQLiteDatabase database;
    public ImageBadgeView notificationBadge;
    public int readCount=0; public int unreadCount=0;
    public String staffId;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception e) {
        }
        setContentView(R.layout.activity_online_package);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(OnlinePackage.this));

        overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        try
        {
            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception ignored)
        {
        }
        try
        {
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId=cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception ignored)
        {
        }
        context=getApplicationContext();

        try
        {
            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String val;
                    SharedPreferences sp = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
                    val=sp.getString("TotalNotifications","");
                    if (val.length()>0) {
                        unreadCount=Integer.parseInt(val)-readCount;
                    }
                    else {
                        unreadCount=0;
                    }

                    Intent intent;
                    if(unreadCount>0){
                        intent = new Intent(OnlinePackage.this, Dashboard.class);
                    }
                    else {
                        intent = new Intent(OnlinePackage.this, NoAlertsActivity.class);
                    }
                    startActivity(intent);
                }
            });

            Cursor tableNotifications = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (tableNotifications.getCount() >= 1) {
                readCount = tableNotifications.getCount();
            } else {
                readCount=0;
            }
            tableNotifications.close();
            String val;
            SharedPreferences sp = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
            val=sp.getString("TotalNotifications","");
            if (val.length()>0) {
                unreadCount=Integer.parseInt(val)-readCount;
            }
            else {
                unreadCount=0;
            }
            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16.0F);
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        }
        catch(Exception ignored)
        {

        }

        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isconnected = networkInfo != null && networkInfo.isConnected();
        if(isconnected){
            url="https://www.staffportal.example/StaffMobile/Mobile_Staff_OnlinePackage?staff_id="+staffId+"&schoolcode="+getString(R.string.schoolcode);
            webView = findViewById(R.id.webview);
            ConnectivityManager recheckManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo recheckInfo = recheckManager.getActiveNetworkInfo();
            boolean stillConnected = recheckInfo != null && recheckInfo.isConnected();
            if(stillConnected){
                webView.setWebViewClient(new OnlinePageClient(this));
                webView.setWebChromeClient(new OnlineChromeClient(this));
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.loadUrl(url);
            }
            else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OnlinePackage.this, AlertDialog.THEME_HOLO_LIGHT);
                dialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialogBuilder.show();
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        else{
            Toast.makeText(context,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition( 0, 0);
                Intent i = new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(i);
                overridePendingTransition( 0, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition( 0, 0);
            Intent i = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(i);
            overridePendingTransition( 0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
