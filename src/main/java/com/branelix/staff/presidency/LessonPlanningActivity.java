/*
 * Shows the lesson planning page of the school portal in a WebView, with an unread-notification
 * badge. onCreate reads the staff id from Registration_Details and computes the badge as the
 * preference total minus the stored text messages. When a network is connected, it builds the page
 * URL from the staff id and the school code and loads it with JavaScript enabled. A non-cancelable
 * progress dialog is shown once loading starts, and the WebView and Chrome clients both receive
 * this activity. The back button, Back key and Home key all return to MenuActivity.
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

import app.prefs.CrashHandler;
import app.listeners.LessonPlanningWebViewClient;
import app.listeners.LessonPlanningChromeClient;

import ru.nikartm.support.ImageBadgeView;

/**
 * This activity contains a browser control, which is used to display the Lesson Planning website. A
 * ProgressDialog is shown while the content is loading.
 * 
 */
public class LessonPlanningActivity extends AppCompatActivity {
	
	public WebView webView;	
	
	/**
	 * Shown in onCreate and not dismissed in this class; it is public, so code that holds this
	 * activity can reach it.
	 */
	public ProgressDialog progressDialog;
	
	public SQLiteDatabase database;
	public ImageBadgeView notificationBadge;
	public int messageCount = 0;
    public int unreadCount = 0;
	
	/**
	 * url stays empty unless a connection was found; staffId stays null if no registration row was
	 * read.
	 */
	public String staffId,url = "";
	
	@Override
	public void onBackPressed() {
		
		getOnBackPressedDispatcher().onBackPressed();
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
	}
	
	/**
	 * Application context, used for the no-connection toast.
	 */
	public Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_planning);
		
		 try {
			  // Errors from these window calls are swallowed, so the screen still appears if any
			  // of them is rejected.
			  requestWindowFeature(Window.FEATURE_NO_TITLE);
			  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			  
			  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			  
			 } catch (Exception e) {
			  
			 }
		 
		 
		 
		// Replaces the process-wide handler for uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); 
		// Slide-in animation on entry; onBackPressed plays the right-slide on exit.
		overridePendingTransition(R.animator.trans_left_in, R.animator.trans_left_out);
        
        try {

			database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);

		} catch (Exception e) {

		}
        
        try{
        	Cursor c=database.rawQuery("SELECT StaffId FROM Registration_Details", null);
 		   
            if(c.moveToFirst()){
               staffId=c.getString(0);
             }
            c.close();	
        }catch (Exception e) {
	    }
        
        
        context = getApplicationContext();
        
        
       try{
   	  	
       	notificationBadge = findViewById(R.id.notification);
       	notificationBadge.setOnClickListener(new View.OnClickListener() {
       	  @Override
       	  public void onClick(View view)
       	  {
       		  
       		  // Computed on click from the stored total and the messageCount read below. For
       		  // example, a total of 12 with 5 stored messages gives 7 and opens Dashboard; 0 or
       		  // less opens NoAlertsActivity.
       		  String strMesageCount = getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE).getString("TotalNotifications","");
           	
           	  if(strMesageCount.length() > 0) {
           	     int total = Integer.parseInt(strMesageCount);
           	     unreadCount = total - messageCount;
           	   }else{
           		 unreadCount = 0;
           	   }
       		  
       		if(unreadCount > 0){
    				Intent homepage = new Intent(LessonPlanningActivity.this, Dashboard.class);
    				startActivity(homepage);
    			}else{
    				Intent homepage = new Intent(LessonPlanningActivity.this, NoAlertsActivity.class);
    				startActivity(homepage);
    			}
       	  }
       	});
       	
       	// Every row of TableEventTextMessage counts as a received message; an empty table gives 0.
       	Cursor messageCursor = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
         if (messageCursor .getCount() >= 1) {
 			messageCount = messageCursor.getCount();
 		}
         else{
       	  messageCount = 0;
         }
         messageCursor.close();
       	
         String strMesageCount = getSharedPreferences("TotalNotifications",Context.MODE_PRIVATE).getString("TotalNotifications","");
       	
       	if(strMesageCount.length() > 0) {
    	  	    int total = Integer.parseInt(strMesageCount);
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
        
       
       // Check for internet connectivity before loading the webpage
     	final ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
     	final NetworkInfo info = cm.getActiveNetworkInfo();
     	// Connectivity is read twice: this result decides whether anything happens at all, and the
     	// recheck below decides whether the WebView is set up and loaded.
     	final boolean connected = (info != null) && info.isConnected();
     	if(connected)
     	{ 
        	   // Staff id and school code go into the query string without URL encoding.
        	   url = "https://www.school-portal.example/StaffMobile/Lesson_Planning?staff_id="+staffId+"&schoolcode="+getString(R.string.schoolcode);

     	       webView = findViewById(R.id.webview);
     		  
			   final NetworkInfo recheckInfo = ((ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			   boolean stillConnected = ((recheckInfo != null) && 
			    (recheckInfo.isConnected()));
			   if(stillConnected)
			   { 
			 	   webView.setWebViewClient(new LessonPlanningWebViewClient(this));
			 	   webView.setWebChromeClient( new LessonPlanningChromeClient(this));
			 	   // JavaScript is enabled before loadUrl, so the first page can run scripts.
			 	   webView.getSettings().setJavaScriptEnabled(true);
	               webView.loadUrl(url);
			   }	
     		    
     	        progressDialog = new ProgressDialog(this);
     	      	progressDialog.setMessage("Loading");
     	      	progressDialog.setCancelable(false);
     	       
     	      	// Shown whenever the first check passed, whether or not the recheck started a
     	      	// load.
     	      	progressDialog.show();
     	       
     	   }else{
     		  Toast.makeText(context,"No Internet Connection",Toast.LENGTH_SHORT).show();
     	   }
		
		
	    // Go back to the menu on back button clicks
				final ImageView btnBack = findViewById(R.id.btnBack);
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
				    public void onClick(View v) {

						finish();
						overridePendingTransition(0, 0);
						Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
	}
	
	@Override
	public void onDestroy() {
		// Only defers to the superclass; no WebView or database cleanup happens here.
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {

	if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
	{

		// Finishing before starting MenuActivity removes this screen from the back stack, with no
		// animation either way.
		finish();
		overridePendingTransition(0, 0);
		Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);	
	}

	return super.onKeyDown(keyCode, event); 
	 }
}
