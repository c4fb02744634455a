/*
 * Shows a notification screen that plays a bundled alert sound, then after eight seconds stops the
 * sound and shows the first unshown image listed in DownloadMediaFiles, marking it as shown. A
 * badge displays the unread count, which is a stored total in shared preferences minus the number
 * of rows in TableEventTextMessage, and tapping it routes to Dashboard or NoAlertsActivity by that
 * count. The close button, BACK and HOME finish the screen and open MainActivityVoice. The
 * database handle, the player and the counts are fields shared between onCreate and its delayed
 * and click callbacks.
 */
package com.branelix.staff.presidency;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.CrashHandler;

import ru.nikartm.support.ImageBadgeView;

public class ImageActivity extends AppCompatActivity {
    public SQLiteDatabase database;
    public MediaPlayer mediaPlayer;
    public ImageBadgeView notificationBadge;
    /**
     * The unread count is the stored total minus eventMessageCount; with a stored total of "12"
     * and 5 message rows it is 7, and it drops below zero when the table holds more rows than the
     * total.
     */
    public int eventMessageCount = 0, unreadCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        try{
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }catch(Exception e){}
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        try {
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {
        }
        try {
            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Recomputed on each click, so a total changed in preferences since onCreate
                    // is picked up, while eventMessageCount stays the value counted at creation.
                    SharedPreferences sharedPref=getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE);
                    String totalcount=sharedPref.getString("TotalNotifications", "");
                    if(totalcount.length()>0){
                        unreadCount=Integer.parseInt(totalcount)-eventMessageCount;
                    }
                    else{
                        unreadCount=0;
                    }
                    Intent intent;
                    // Only a positive count opens Dashboard; zero or a negative count goes to
                    // NoAlertsActivity.
                    if(unreadCount>0){
                        intent= new Intent(ImageActivity.this,Dashboard.class);
                    }
                    else{
                        intent= new Intent(ImageActivity.this,NoAlertsActivity.class);
                    }
                    startActivity(intent);
                }
            });
            Cursor cursor=database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            // Both branches yield the row count, since getCount is never negative.
            if(cursor.getCount()>=1)
                eventMessageCount=cursor.getCount();
            else
                eventMessageCount=0;
            cursor.close();
            SharedPreferences sharedPref=getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE);
            String totalcount=sharedPref.getString("TotalNotifications", "");
            if(totalcount.length()>0){
                unreadCount=Integer.parseInt(totalcount)-eventMessageCount;
            }
            else{
                unreadCount=0;
            }
            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16f);
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        } catch (Exception e) {
        }
        final ImageView showImage = findViewById(R.id.imgSolution);
        try {
            // The sound setup and the delayed image display share one try, so if the asset cannot
            // be opened or the player fails, no image is shown either.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor descriptor = getAssets().openFd("iphonenotification.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The descriptor can be closed once setDataSource has been given its file descriptor,
            // offset and length.
            descriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            Handler handler = new Handler();
            // After the sound, show the next pending downloaded image and mark it as shown
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        mediaPlayer.stop();
                        // flag=0 marks images not yet shown; only the first row the cursor returns
                        // is displayed on each visit.
                        Cursor cursor = database.rawQuery("SELECT Id,LocalPath,DownloadURL FROM DownloadMediaFiles where flag=0 and TypeOfMedia='Image'", null);
                        if (cursor.moveToFirst()) {
                            int id= cursor.getInt(0);
                            String url= cursor.getString(2).toString();
                            try {
                                com.bumptech.glide.Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.ic_recycle1).error(R.drawable.ic_recycle1).dontAnimate().into(showImage);
                            } catch (Exception e){}
                            // Marked as shown right after the load is requested, whether or not
                            // Glide succeeds, because the Glide call has its own catch and the
                            // load completes later.
                            database.execSQL("update DownloadMediaFiles set flag=1 where Id="+id);
                        }
                        cursor.close();
                    }catch (Exception e) {}
                }
            }, 8000);
        } catch (Exception e) {
        }
        ImageView closeBtn = findViewById(R.id.IMG_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes and starts MainActivityVoice fresh instead of returning to the previous
                // screen.
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivityVoice.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                finish();
                startActivity(new Intent(getApplicationContext(), MainActivityVoice.class));
                break;
        }
        // Returns true for every key, so all key presses, not only BACK and HOME, are consumed
        // here and get no default handling.
        return true;
    }
}
