/*
 * Lists the audio media downloaded for one chosen date and shows an unread-notification badge,
 * both read from the shared local database. onCreate opens the database first because the badge
 * count and the audio list query it, then reads the date from the launching intent, flags that
 * date's audio rows, loads them into EntryRecord items and hands the list to VoiceListAdapter.
 * Each step sits in its own try block, so a failure in one leaves the others running.
 */
package com.branelix.staff.presidency;

import android.content.Intent;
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
import app.adapters.VoiceListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

public class VoiceCircular extends AppCompatActivity {

    public SQLiteDatabase database;
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public List<EntryRecord> items;

    /**
     * Passed in as the SEL_DATE extra and matched exactly against DownloadMediaFiles.CreatedDate
     * in both the update and the select.
     */
    public String selectedDate;

    public ImageBadgeView notificationBadge;
    /**
     * Row count of TableEventTextMessage, subtracted from the stored notification total.
     */
    public int eventCount = 0;
    public int unreadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_voice_circular );

        //Hide title bar
        try {
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        } catch ( Exception ex ) {
        }

        // Route uncaught exceptions to the crash handler
        Thread.setDefaultUncaughtExceptionHandler( new CrashHandler( this ) );

        //Creating database and table
        try {
            // If opening fails, database stays null and the later queries throw inside their own
            // try blocks, leaving the badge unset and the list empty.
            database = openOrCreateDatabase( "HIFISTAFF", MODE_PRIVATE, null );
        } catch ( Exception ex ) {
        }

        ImageView ivBack = findViewById( R.id.btnBack );
        ivBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Unlike onKeyDown, this starts MainActivityVoice without calling finish(), so
                // this screen stays on the back stack.
                Intent intent = new Intent( getApplicationContext(), MainActivityVoice.class );
                startActivity( intent );
            }
        } );

        //Notification
        try {
            notificationBadge = findViewById( R.id.notification );
            notificationBadge.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Recomputed on each click so the destination follows the stored total at
                    // click time rather than at creation.
                    String totalNotifications = getSharedPreferences( "TotalNotifications", MODE_PRIVATE ).getString( "TotalNotifications", "" );
                    if ( totalNotifications.length() > 0 ) {
                        // For example, a stored total of "12" and 5 event rows gives 7; a total of
                        // "3" gives -2, which is not above zero.
                        unreadCount = Integer.parseInt( totalNotifications ) - eventCount;
                    } else {
                        unreadCount = 0;
                    }
                    Intent notifyIntent;
                    // Only a positive count opens Dashboard; zero or a negative result opens
                    // NoAlertsActivity.
                    if ( unreadCount > 0 ) {
                        notifyIntent = new Intent( VoiceCircular.this, Dashboard.class );
                    } else {
                        notifyIntent = new Intent( VoiceCircular.this, NoAlertsActivity.class );
                    }
                    startActivity( notifyIntent );
                }
            } );

            // Count the received event messages, which are subtracted from the total notifications
            Cursor cursor = database.rawQuery( "SELECT * FROM TableEventTextMessage", null );
            // getCount() is never negative, so both branches give eventCount the row count.
            if ( cursor.getCount() >= 1 ) {
                eventCount = cursor.getCount();
            } else {
                eventCount = 0;
            }
            cursor.close();

            String totalNotifications = getSharedPreferences( "TotalNotifications", MODE_PRIVATE ).getString( "TotalNotifications", "" );
            if ( totalNotifications.length() > 0 ) {
                unreadCount = Integer.parseInt( totalNotifications ) - eventCount;
            } else {
                unreadCount = 0;
            }

            notificationBadge.setBadgeValue( unreadCount );
            notificationBadge.setBadgeOvalAfterFirst( true );
            notificationBadge.setBadgeTextSize( 16.0F );
            // Caps the displayed value at 999 even when unreadCount is larger.
            notificationBadge.setMaxBadgeValue( 999 );
            notificationBadge.setBadgeBackground( getResources().getDrawable( R.drawable.rounded_rectangle ) );
            notificationBadge.setShowCounter( true );
        } catch ( Exception ex ) {
        }

        // Get Selected Date from the UI
        Bundle extras = getIntent().getExtras();
        // Falls back to "", which matches only rows whose CreatedDate is empty.
        selectedDate = extras.getString( "SEL_DATE", "" );

        items = new ArrayList<>();
        // The update runs before the select; both filter on the same date and TypeOfMedia 'Audio',
        // so every row loaded here already has flag=1.
        try {
            // Marked as downloaded date media files therefore flag =1
            database.execSQL( "update DownloadMediaFiles set flag=1 where CreatedDate=? and TypeOfMedia='Audio'", new Object[]{ selectedDate } );

            //Get Downloaded date MediaFiles List of student
            Cursor cursor = database.rawQuery( "SELECT Id,DownloadURL,Description FROM DownloadMediaFiles where CreatedDate=? and TypeOfMedia='Audio'", new String[]{ selectedDate } );

            if ( cursor.moveToFirst() ) {
                do {
                    // get the data into array, or class variable
                    String id = cursor.getString( 0 ).toString();
                    String downloadURL = cursor.getString( 1 );
                    String description = cursor.getString( 2 );

                    // The download URL is passed in two argument positions, and "1" mirrors the
                    // flag value just written.
                    EntryRecord entry = new EntryRecord( id, description, downloadURL, "1", selectedDate, "", downloadURL );
                    items.add( entry );
                } while ( cursor.moveToNext() );
            }
            // The cursor is closed before the adapter is built; items already hold copied strings,
            // so the adapter does not depend on it.
            cursor.close();

            recyclerView = findViewById( R.id.voice_rvCircularList );
            recyclerView.setHasFixedSize( true );
            recyclerView.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.VERTICAL, false ) );

            // items is filled before the adapter is created, so no change notification is needed.
            adapter = new VoiceListAdapter( this, items );
            recyclerView.setAdapter( adapter );
        } catch ( Exception ex ) {
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // On Back or Home the screen finishes and reopens MainActivityVoice, with zero-duration
        // transitions on both steps.
        if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME) ) {
            finish();
            overridePendingTransition(0,0);
            Intent intent = new Intent( getApplicationContext(), MainActivityVoice.class );
            startActivity( intent );
            overridePendingTransition(0,0);
        }
        return super.onKeyDown( keyCode, event );
    }
}
