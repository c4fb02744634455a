/*
 * Lists the text messages stored locally for one date and shows a notification badge. onCreate
 * opens the HIFISTAFF database and counts the rows in TableEventTextMessage. It subtracts that
 * count from the stored TotalNotifications preference to get the badge value. It then sets the
 * flag on that date's 'Msg' rows in DownloadMediaFiles and loads them into a RecyclerView. The
 * date comes from the SEL_DATE intent extra, and both the back button and the back key lead to
 * MainActivityVoice.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TextMessageAdapter;
import app.circular.model.EntryRecord;
import app.prefs.CrashHandler;

import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

public class TextMessageActivity extends AppCompatActivity {



    public ImageBadgeView notificationBadge;
    /**
     * Row count of TableEventTextMessage, set once in onCreate and reused by the badge click.
     */
    public int msgsCount=0;
    /**
     * TotalNotifications minus msgsCount; for example, a stored "12" with 5 rows gives 7. It goes
     * negative when the stored total is smaller than the row count.
     */
    public int unReadCount=0;
    public SQLiteDatabase database;
    public RecyclerView messageRecyclerView;

    public String selectedDate;
    public List<EntryRecord> messages;

    public RecyclerView.Adapter messageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_message);
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
        }
        //Crash Handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        try {
            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts MainActivityVoice without finishing this screen.
                Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
                startActivity(intent);
            }
        });

        try {

            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The preference is read again on each click, so a changed total is seen, but
                    // msgsCount is still the count from onCreate.
                    SharedPreferences othersettings = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
                    String alerts = othersettings.getString("TotalNotifications", "");
                    if (alerts.length() > 0) {
                        unReadCount = Integer.parseInt(alerts) - msgsCount;
                    } else {
                        unReadCount = 0;
                    }

                    // A positive unread count opens Dashboard; zero or less opens
                    // NoAlertsActivity.
                    Intent intent = (unReadCount > 0) ? new Intent(TextMessageActivity.this, Dashboard.class) : new Intent(TextMessageActivity.this, NoAlertsActivity.class);
                    startActivity(intent);
                }
            });

            //unread messages count starts
            Cursor cursor = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (cursor.getCount() >= 1) {
                msgsCount = cursor.getCount();
            } else {
                msgsCount = 0;
            }
            cursor.close();
            SharedPreferences othersettings = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
            String alerts = othersettings.getString("TotalNotifications", "");
            // A missing or empty preference counts as zero; a non-numeric value throws and skips
            // the rest of the badge setup.
            if (alerts.length() > 0) {

                unReadCount = Integer.parseInt(alerts) - msgsCount;


            } else {

                unReadCount = 0;
            }
            notificationBadge.setBadgeValue(unReadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16);
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        } catch (Exception e) {
        }

        Bundle extras = getIntent().getExtras();
        // Callers must pass extras with SEL_DATE, because getExtras returns null when there are
        // none.
        selectedDate = extras.getString("SEL_DATE", "");

        messages = new ArrayList<>();

        try {

            // The flag is set before the select, and the select does not filter on flag, so all of
            // the date's message rows are listed.
            database.execSQL("update DownloadMediaFiles set flag=1 where CreatedDate=? and TypeOfMedia='Msg'", new Object[]{selectedDate});
            Cursor query = database.rawQuery("SELECT Id,DownloadURL,Description FROM DownloadMediaFiles where CreatedDate=? and TypeOfMedia='Msg'", new String[]{selectedDate});

            if (query.moveToFirst()) {


                do {
                    // Columns follow the select order: Id, DownloadURL, Description.
                    String id = query.getString(0).toString();
                    String localPath = query.getString(1).toString();
                    String message = query.getString(2).toString();


                    // DownloadURL fills two constructor slots, and "1" and an empty string fill
                    // two others.
                    EntryRecord event = new EntryRecord(id, message, localPath, "1", selectedDate, "", localPath);

                    messages.add(event);

                } while (query.moveToNext());
            }
            query.close();

            messageRecyclerView = findViewById(R.id.voice_rvCircularList);
            messageRecyclerView.setHasFixedSize(true);
            messageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            messageAdapter = new TextMessageAdapter(messages);
            // The adapter is set inside the try, so any earlier failure in this block leaves the
            // list without an adapter.
            messageRecyclerView.setAdapter(messageAdapter);
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both keys finish this screen and open MainActivityVoice; the event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}
