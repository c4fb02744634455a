/*
 * Shows the images downloaded for one date as a vertical list, with a badge counting unread
 * notifications. onCreate opens the local HIFISTAFF database and counts the stored text messages.
 * It subtracts that count from a total kept in shared preferences to get the badge number. It then
 * flags the date's image rows in DownloadMediaFiles and turns them into EntryRecord items for
 * ImageAdapter. The date arrives in the SEL_DATE extra of the starting Intent, and both the back
 * button and the Back or Home key start MainActivityVoice.
 */
package com.branelix.staff.presidency;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circular.model.EntryRecord;
import app.adapters.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.nikartm.support.ImageBadgeView;

public class ImageCircular extends AppCompatActivity {
	
	/**
	 * Taken from the SEL_DATE extra and matched exactly against CreatedDate in both the update and
	 * the select, so its text must have the same format as the stored dates.
	 */
	public String selectedDate;
	
	
	public SQLiteDatabase database;
	public ImageBadgeView notificationBadge;
	/**
	 * Number of rows in TableEventTextMessage; the preference total is reduced by this count to
	 * give unreadCount.
	 */
	public int messageCount = 0;
    public int unreadCount = 0;
	
	public RecyclerView recyclerView;
	public RecyclerView.Adapter adapter;
	public List<EntryRecord> circularItems;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		try {
			  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    WindowManager.LayoutParams.FLAG_FULLSCREEN);
			  
			  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			 } catch (Exception e) {
			  
			 }
		
	
        setContentView(R.layout.activity_image_circular);
        
        try {
			// Errors are swallowed, so database can stay null; every later use of it sits inside a
			// try block whose whole body is then skipped.
			database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);

		} catch (Exception e) {

		}
        
        final ImageView btnBack = findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
				startActivity(intent);
			}
		});
		
		
		try{
  	  	
      	notificationBadge = findViewById(R.id.notification);
      	notificationBadge.setOnClickListener(new View.OnClickListener() {
      	  @Override
      	  public void onClick(View view)
      	  {
      		  
      		  // Recomputed at click time from the preference and the messageCount read in
      		  // onCreate. Example: a stored total of 12 and 5 stored messages give 7, which opens
      		  // Dashboard; an empty preference gives 0 and opens NoAlertsActivity.
      		  String totalCount = getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE).getString("TotalNotifications","");
          	
          	  if(totalCount.length() > 0) {
          	     int total = Integer.parseInt(totalCount);
          	     unreadCount = total - messageCount;
          	   }else{
          		 unreadCount = 0;
          	   }
      		  
      		if(unreadCount > 0){
   				Intent homepage = new Intent(ImageCircular.this, Dashboard.class);
   				startActivity(homepage);
   			}else{
   				Intent homepage = new Intent(ImageCircular.this, NoAlertsActivity.class);
   				startActivity(homepage);
   			}
      	  }
      	});
      	
      	// Every row counts as a message already received; an empty table gives 0.
      	Cursor cursor = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
        if (cursor .getCount() >= 1) {
			messageCount = cursor.getCount();
		}
        else{
      	  messageCount = 0;
        }
        cursor.close();
      	
        // Same computation as in the click listener, done once here for the initial badge value.
        // Non-numeric preference text throws and skips the rest of this block, so the badge is not
        // configured.
        String totalCount = getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE).getString("TotalNotifications","");
      	
      	if(totalCount.length() > 0) {
   	  	    int total = Integer.parseInt(totalCount);
   		    unreadCount = total - messageCount;
   	    }else{
   		    unreadCount = 0;
   	    }
        
        // Configure the notification badge
        notificationBadge.setBadgeValue(unreadCount);

        notificationBadge.setBadgeOvalAfterFirst(true);

        notificationBadge.setBadgeTextSize(16.0f);

        notificationBadge.setMaxBadgeValue(999);

        notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));

        notificationBadge.setShowCounter(true);
      	}catch (Exception e) {
            }
        
        selectedDate = getIntent().getExtras().getString("SEL_DATE","");
       
        circularItems = new ArrayList<EntryRecord>();
        
        try{
        	
            // The date's image rows are flagged before they are read, so opening this screen by
            // itself sets flag=1 on them.
            database.execSQL("update DownloadMediaFiles set flag=1 where CreatedDate=? and TypeOfMedia='Image'", new Object[]{selectedDate});
        	
            Cursor cursor = database.rawQuery("SELECT Id,DownloadURL,Description FROM DownloadMediaFiles where CreatedDate=? and TypeOfMedia='Image'", new String[]{selectedDate});
             
			if (cursor.moveToFirst()) {
				
				do { 
					
					String id=cursor.getString(0).toString();
					
					String downloadUrl=cursor.getString(1).toString();
					String title=cursor.getString(2).toString();
					
                   // The download URL is passed twice and three arguments are constants; only id,
                   // title, URL and date vary per row.
                   EntryRecord item = new EntryRecord(id,title,downloadUrl,"1",selectedDate,"",downloadUrl);
					
				   circularItems.add(item);
					
				} 
				while (cursor.moveToNext());
			}

			cursor.close();
        	
			recyclerView = findViewById(R.id.image_rvCircularList);
	        recyclerView.setHasFixedSize(true);

	        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
	        recyclerView.setLayoutManager(llm);

	        
	        // Attached only after every row has been read; if any step above throws, no adapter is
	        // set and the list stays empty.
	        adapter = new ImageAdapter(ImageCircular.this,circularItems);
	        recyclerView.setAdapter(adapter);
        	
        }catch (Exception e) {
        }
        
      }

       @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
        {

			finish();
			// Zero transitions on both sides make the switch to MainActivityVoice immediate.
			overridePendingTransition(0, 0);
			Intent intent = new Intent(getApplicationContext(), MainActivityVoice.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
        }

        // The event still goes to the superclass after MainActivityVoice has been started.
        return super.onKeyDown(keyCode, event); 
        }
}
