/*
 * Shows the PDF entries stored for one date as a vertical list and marks them as seen. onCreate
 * opens the local "HIFISTAFF" SQLite database and sets an unread-notification badge by comparing a
 * stored total with the row count of TableEventTextMessage. It then sets flag=1 on the matching
 * DownloadMediaFiles rows, reads them into EntryRecord objects and hands the list to PdfAdapter.
 * The date comes from the "SEL_DATE" intent extra. The back button and the back and home keys all
 * lead to MainActivityVoice.
 */
package com.branelix.staff.presidency;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PdfAdapter;
import app.circular.model.EntryRecord;
import app.prefs.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

public class PdfCircular extends AppCompatActivity
{
    /**
     * Opened in onCreate. If opening fails it stays null, so each later try block fails on first
     * use and its exception is swallowed.
     */
    public SQLiteDatabase database;
    public RecyclerView circularList;
    public RecyclerView.Adapter adapter;
    public List<EntryRecord> circulars;

    /**
     * Read from the "SEL_DATE" extra and matched against CreatedDate in both the update and the
     * select, so both statements touch the same rows.
     */
    public String selectedDate;
    public ImageBadgeView notificationBadge;
    /**
     * totalMessageCount is the row count of TableEventTextMessage; unreadCount is the stored
     * "TotalNotifications" value minus that count.
     */
    public int totalMessageCount = 0, unreadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_circular);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception ex) {}
        // Replaces the process-wide default handler, so from here on uncaught exceptions on any
        // thread go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {
        }

        //Back button
        ImageView backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
                startActivity(intent);
            }
        });

        try
        {
            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences prefs = getSharedPreferences("TotalNotifications",
                            Context.MODE_PRIVATE);
                    String totalCount = prefs.getString("TotalNotifications", "");
                    if(totalCount.length()>0){
                        // Rereads the preference on each click but reuses the row count taken in
                        // onCreate, so rows added since then are not subtracted.
                        unreadCount = Integer.parseInt(totalCount) - totalMessageCount;
                    }
                    else{
                        unreadCount=0;
                    }
                    // A zero or negative difference, including the empty-preference case, opens
                    // NoAlertsActivity instead of Dashboard.
                    if (unreadCount>0) {
                        Intent intent = new Intent(PdfCircular.this, Dashboard.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PdfCircular.this, NoAlertsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            Cursor cursor = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (cursor.getCount() >= 1) {
                totalMessageCount = cursor.getCount();

            } else {
                totalMessageCount = 0;
            }
            cursor.close();
            SharedPreferences prefs = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
            String totalCount = prefs.getString("TotalNotifications", "");
            if (totalCount.length() > 0) {
                // Example: a stored "12" with 5 rows gives a badge of 7. A non-numeric string
                // throws NumberFormatException, which the catch below swallows, and the badge is
                // then left unconfigured.
                unreadCount = Integer.parseInt(totalCount) - totalMessageCount;

            } else {
                unreadCount = 0;
            }

            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16);
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        }
        catch(Exception ex){}

        // getExtras() returns null when the intent carries no extras, and this line is outside any
        // try, so starting the screen without extras throws here.
        selectedDate=getIntent().getExtras().getString("SEL_DATE", "");

        circulars = new ArrayList<>();

        try
        {
            // The update runs before the select, so every row listed already has flag=1. lower()
            // makes the 'pdf' test ignore case.
            database.execSQL("update DownloadMediaFiles set flag=1 where CreatedDate=? and lower(TypeOfMedia)='pdf'", new Object[]{String.valueOf(selectedDate)});

            Cursor cursor = database.rawQuery("SELECT Id,DownloadURL,Description FROM DownloadMediaFiles where CreatedDate=? and lower(TypeOfMedia)='pdf'", new String[]{String.valueOf(selectedDate)});
            if (cursor.moveToFirst())
            {
                do
                {
                    // A NULL column makes getString return null and toString throw. The catch
                    // below then ends the loading, and no adapter is set.
                    String id = cursor.getString(0).toString();
                    String downloadUrl = cursor.getString(1).toString();
                    String description = cursor.getString(2).toString();
                    // The download URL is passed both as the third and the last argument, with "1"
                    // and an empty string as fixed values.
                    EntryRecord item=new EntryRecord(id,description,downloadUrl,"1",selectedDate,"",downloadUrl);
                    circulars.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            circularList = findViewById(R.id.pdf_rvCircularList);

            //to improve performance if u know changes in content does not change the height of recyclerview
            circularList.setHasFixedSize(true);

            //vertical list layout
            circularList.setLayoutManager (new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            adapter = new PdfAdapter(PdfCircular.this, circulars);
            circularList.setAdapter(adapter);
        } catch (Exception e) { }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Finishes this screen and opens MainActivityVoice with both transitions disabled. The key
        // is still passed to super, and its result is returned.
        if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME)//Press Back Icon
        {
            finish();
            overridePendingTransition( 0, 0);
            Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
            startActivity(intent);
            overridePendingTransition( 0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
