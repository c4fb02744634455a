package com.branelix.staff.presidency;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MenuAdapter;
import app.circular.model.TripleRecord;

import java.util.ArrayList;

import ru.nikartm.support.ImageBadgeView;

public class MenuActivity extends AppCompatActivity {
    public RecyclerView recyclerView;

	  public int readCount=0, unreadCount=0;
	  public ImageView backButton;
	  public ImageBadgeView notificationButton;
    @Override
	public void onBackPressed() {
			super.onBackPressed();
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        recyclerView = findViewById(R.id.recycler_view);
		 backButton = findViewById(R.id.back);
       
        items = new ArrayList<>();
        MenuAdapter adapter = new MenuAdapter(this, items);
	    recyclerView.setAdapter(adapter);
	    GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        
				recyclerView.setLayoutManager(layoutManager);
				recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		 backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
                startActivity(new Intent(MenuActivity.this, MainActivity.class));
                overridePendingTransition(0, 0);
            }
        });
        try {
            notificationButton = findViewById(R.id.notification);
            readCount = (int) android.database.DatabaseUtils.queryNumEntries(openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null), "TableEventTextMessage");



            notificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences prefs=getSharedPreferences("TotalNotifications", 0);
                    String count="";
                    if(prefs!=null){
                        count=prefs.getString("TotalNotifications", "");
                    }
                    if(count.length()>0){
                        unreadCount=Integer.parseInt(count)-readCount;
                    }else{
                        unreadCount=0;
                    }
                    if(unreadCount>0){
                        startActivity(new Intent(MenuActivity.this, Dashboard.class));


                    }
                    else{

                        startActivity(new Intent(MenuActivity.this, NoAlertsActivity.class));
                    }



                }
            });
        }catch(Exception e){


        }

		
		

       


        String[] names = {"Profile", "Today Attendance", "Special Class Late Comers", "Homework/Activity","Marks", "Class Time Table", "Voice/Photos/Pdf/Text(Send)",  "Voice/Photos/Pdf/Text(Inbox)", "Online Package","Chat Messenger", "Book Reservation", "Lesson Planning", "Apply For Leave"};
        String[] icons =  {"ic_report","attendance","attendance","homework", "marks", "timetable", "recordmessage", "receive","onlinetest", "chat","bookreservation", "lessonplanning","leave"};
		String[] codes = {"profile","attendance","splattendance","homework","marks", "online", "vsend",  "vreceive", "onlinetest", "chat", "book", "lesson","leave"};
        for (int i = 0; i < names.length; i++) {
			items.add(new TripleRecord(names[i], icons[i], codes[i]));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            overridePendingTransition(0, 0); 
        }
        return true;
    }

    public ArrayList<TripleRecord> items;

}
