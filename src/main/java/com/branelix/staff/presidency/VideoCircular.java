/*
 * Lists the videos and YouTube links stored locally for one date and shows a badge counting
 * notifications not yet in the local message table. onCreate requests fullscreen, installs
 * CrashHandler as the default uncaught-exception handler and opens "HIFISTAFF". It then sets
 * unreadCount to the stored "TotalNotifications" count minus the row count of
 * TableEventTextMessage. Last, it marks that date's Video and Youtube rows in DownloadMediaFiles
 * with flag 1 and loads them into a VideoListAdapter. The date comes from the "SEL_DATE" intent
 * extra; the back button, Back and Home lead to MainActivityVoice.
 */
package com.branelix.staff.presidency;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.EntryRecord;
import app.prefs.CrashHandler;
import app.adapters.VideoListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

public class VideoCircular extends AppCompatActivity {
    public RecyclerView recyclerView;
    public List<EntryRecord> mediaList;

    public RecyclerView.Adapter adapter;


    public ImageBadgeView notificationBadge;
    public SQLiteDatabase db;
    public String selDate;
    /**
     * unreadCount is the stored total minus totalMsgCount: a stored "12" with 9 message rows gives
     * 3.
     */
    public int unreadCount=0,totalMsgCount=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_circular);

        try{
            // Window setup sits in a try so that a failure here does not stop the rest of
            // onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception e) {

        }
        // From here on, any thread without its own handler reports uncaught exceptions to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        try {
            db = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {

        }
        ImageView btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
                startActivity(intent);
            }
        });
        try {
            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputed at click time from the current preference but the totalMsgCount
                    // read in onCreate; a positive count opens Dashboard, otherwise
                    // NoAlertsActivity.
                    SharedPreferences prefs=getSharedPreferences("TotalNotifications", MODE_PRIVATE);
                    String totalCount=prefs.getString("TotalNotifications", "");
                    if(totalCount.length()>0)
                        unreadCount=Integer.parseInt(totalCount)-totalMsgCount;
                    else
                        unreadCount=0;
                    if(unreadCount > 0){
                        VideoCircular.this.startActivity(new Intent(VideoCircular.this, Dashboard.class));
                    }else{
                        VideoCircular.this.startActivity(new Intent(VideoCircular.this, NoAlertsActivity.class));
                    }}
            });
            // Only the row count of this table is used.
            Cursor cursor=db.rawQuery("SELECT * FROM TableEventTextMessage",null);
            if (cursor.getCount()>=1){
                totalMsgCount=cursor.getCount();
            }else
                totalMsgCount=0;
            cursor.close();
            SharedPreferences prefs=getSharedPreferences("TotalNotifications", MODE_PRIVATE);
            String totalCount=prefs.getString("TotalNotifications", "");
            // A non-numeric stored value throws here, and the catch then skips the rest of the
            // badge setup.
            if(totalCount.length()>0)
                unreadCount=Integer.parseInt(totalCount)-totalMsgCount;
            else
                unreadCount=0;
            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16f);
            // Counts above 999 are shown as the cap.
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        }
        catch (Exception e) {

        }
        // A missing key yields "", which then matches only rows whose CreatedDate is "".
        selDate= getIntent().getExtras().getString("SEL_DATE", "");

        mediaList = new ArrayList<EntryRecord>();
        try {
            // The update runs before the select, so every row listed here has already been marked
            // with flag 1; both bind the same date.
            db.execSQL("update DownloadMediaFiles set flag=1 where CreatedDate=? and TypeOfMedia in('Video','Youtube')", new Object[]{selDate});
            Cursor cursor = db.rawQuery("SELECT Id,DownloadURL,Description FROM DownloadMediaFiles where CreatedDate=? and TypeOfMedia in('Video','Youtube')", new String[]{selDate});
            if (cursor.moveToFirst()) {
                do {
                    String id= cursor.getString(0).toString();
                    String downloadurl = cursor.getString(1).toString();
                    String description = cursor.getString(2).toString();
                    // Every entry gets read flag "1" whether it is a Video or a Youtube row, and
                    // its link is the download URL itself.
                    EntryRecord model = new EntryRecord(id,description, downloadurl,"1",selDate,"",downloadurl);
                    mediaList.add(model);
                }
                while (cursor.moveToNext());
            }
            cursor.close();

            recyclerView = findViewById(R.id.voice_rvCircularList);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(llm);

            // The adapter is set only if the query succeeds; otherwise the list stays without an
            // adapter.
            adapter = new VideoListAdapter(mediaList, this);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home finish this screen and open MainActivityVoice, and the key is still passed
        // on to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)){
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), MainActivityVoice.class));
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
}
