/*
 * Collects a leave request, made up of a from date, a to date, a reason and a free-text note, and
 * posts it to the school portal. onCreate reads the staff id from the local Registration_Details
 * table and fills both date fields with today's date. It also wires two date pickers and a reason
 * chooser that write into the text views. The send menu action checks connectivity and passes the
 * text of those views to SendLeaveRequestTask, which posts them off the main thread and reports
 * the outcome in a dialog. Dates travel as dd-MM-yyyy text, and both pickers share one Calendar.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.listeners.LeaveRequestCancelListener;
import app.listeners.LeaveRequestAltCancelListener;
import app.prefs.CrashHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This activity contains a form which the user can fill out and send to apply for a leave.
 * 
 */
public class LeaveRequestActivity extends AppCompatActivity {
	
	public TextView fromDateView;
	public TextView toDateView;
	public TextView reasonView;
	public EditText noteInput;
	
	/**
	 * Shared by both date pickers: each picker opens at the date last set by either listener, and
	 * both listeners write their choice into this one instance.
	 */
	public Calendar calendar = Calendar.getInstance();
	/**
	 * Used both to display dates and to parse them back for the from/to comparison, so display and
	 * comparison always use the same format.
	 */
	public String datePattern = "dd-MM-yyyy";
	
	/**
	 * Index of the chosen reason in R.array.leave_reasons; -1 means none, so the chooser first
	 * opens with nothing checked.
	 */
	public int selectedReasonIndex = -1;
	
	public SQLiteDatabase database;
	/**
	 * First StaffId in Registration_Details; stays null if the table is empty or the read fails.
	 */
	public String staffId;
	
	@Override
	public void onBackPressed() {
		
		getOnBackPressedDispatcher().onBackPressed();
		// Plays the right-slide animation after the dispatcher has handled back.
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
	}
	
	/**
	 * Used to format the dates from DatePickers.
	 */
	public SimpleDateFormat dateFormat;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		
		case R.id.actionSend:
			 
			// Checked right before sending: only a connected active network starts the task;
			// otherwise a toast is shown and nothing is sent.
			ConnectivityManager cons = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo activeInfo = cons.getActiveNetworkInfo();
			boolean conn = ((activeInfo != null) && 
		    (activeInfo.isConnected()));
			if(conn)
			{ 
			   // Parameter order is fixed (staff id, from, to, reason, note), because
			   // doInBackground reads them by index 0 to 4.
			   new LeaveRequestActivity.SendLeaveRequestTask().execute(staffId,
				 fromDateView.getText().toString(),
				 toDateView.getText().toString(),
			     reasonView.getText().toString(),
				 noteInput.getText().toString());	
				 
			}else{
			   Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.actionRefresh:
			
			// Restarting the activity without animation resets the form to today's dates, no
			// reason and an empty note.
			finish();
			overridePendingTransition(0, 0);
			Intent intent = new Intent(getApplicationContext(), LeaveRequestActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			break;
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_request);
		
		// Replaces the process-wide handler for uncaught exceptions, so crashes on any thread from
		// here on go to CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this)); 
		
		 // Open Database
        try {

			database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);

		} catch (Exception e) {

		}
        
        try {
 		    
 		    // Only the first row is read; the value is sent as is in the request.
 		    Cursor c=database.rawQuery("SELECT StaffId FROM Registration_Details", null);
 			   
            if(c.moveToFirst()){
               staffId=c.getString(0);
             }
            
            c.close();
 			
            
 		} catch (Exception e){
 		
 			
 		}

		fromDateView = findViewById(R.id.apply_leave_date_from_textview);
		toDateView = findViewById(R.id.apply_leave_date_to_textview);
		reasonView = findViewById(R.id.apply_leave_reason_textview);
		noteInput = findViewById(R.id.apply_leave_note_edittext);
		
		
		// Initialize the dateformat
		dateFormat = new SimpleDateFormat(datePattern, Locale.US);

		// Display todays date in the "from date" and "to date" fields
		fromDateView.setText(dateFormat.format(calendar.getTime()));
		// Both fields start equal, so the rule that from is not after to holds from the start.
		toDateView.setText(dateFormat.format(calendar.getTime()));

		// Set custom toolbar
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		// Make the toolbar look good :)
		getSupportActionBar().setTitle("Leave Request");
		toolbar.setTitleTextColor(Color.WHITE);

		// Make the toolbar look even better :)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The overflow icon tint needs API 21, hence the version check.
			toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
		}

		// Go back to the menu on navigation clicks
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to MenuActivity by finishing this screen and starting the menu without
				// animation.
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		//Initialize the DatePickers so you wont need to declare them twice.
		final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				// The picked date is displayed first, then both views are parsed. If from falls
				// after to, from is replaced by the to text; for example, picking the 10th against
				// a to date of the 8th shows the toast and sets from to the 8th. The Calendar
				// keeps the picked day, so the next picker opens on it.
				fromDateView.setText(dateFormat.format(calendar.getTime()));
				
				try {
					Date fromDate = dateFormat.parse(fromDateView.getText().toString());
					Date toDate = dateFormat.parse(toDateView.getText().toString());
					
					if(fromDate.after(toDate)){
						Toast.makeText(LeaveRequestActivity.this, "Sorry!!! From Date should not be higher than To Date", Toast.LENGTH_LONG).show();
						fromDateView.setText(toDateView.getText());
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		};
		
		final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				// Mirror of the from listener: a to date earlier than the from date is replaced by
				// the from text. Equal dates pass, because after() is false for them.
				toDateView.setText(dateFormat.format(calendar.getTime()));
				
				try {
					Date fromDate = dateFormat.parse(fromDateView.getText().toString());
					Date toDate = dateFormat.parse(toDateView.getText().toString());
					
					if(fromDate.after(toDate)){
						Toast.makeText(LeaveRequestActivity.this, "Sorry!!! To Date should not be Less than From Date", Toast.LENGTH_LONG).show();
						toDateView.setText(fromDateView.getText());
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		};

		fromDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens at the shared Calendar's date, which can differ from the date shown in
				// this field.
				new DatePickerDialog(LeaveRequestActivity.this, fromDateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)
				).show();
			}
		});

		toDateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				new DatePickerDialog(LeaveRequestActivity.this, toDateListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH) 
				).show();
			}
		});

		 reasonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Reasons come from a resource array; reasonView shows the chosen text, and
					// that text is what is sent, not the index.
					final CharSequence[] reasons = getResources().getStringArray(R.array.leave_reasons);
					ArrayAdapter adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.list_item_leave_reason, reasons);


					AlertDialog.Builder dialog = new AlertDialog.Builder(LeaveRequestActivity.this);
					dialog.setTitle(R.string.select_reason);


					// Passing selectedReasonIndex pre-checks the last choice when the dialog is
					// reopened.
					dialog.setSingleChoiceItems(adapter, selectedReasonIndex, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							reasonView.setText(reasons[which]);
							selectedReasonIndex = which;

							// Dismiss dialog
							dialog.cancel();
						}
					});
					dialog.create().show();
				} catch (Exception e){

				}
			}
		});

	 }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.attendance, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
	{

		// Back and Home ask for confirmation: Yes finishes and starts MenuActivity, No only closes
		// the dialog and keeps the form as it is.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
		
		alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
		                
		alertDialogBuilder.setCancelable(false);
		                
		alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog,int id) {
		   dialog.cancel();
		   finish();
		   Intent homepage = new Intent(getApplicationContext(), MenuActivity.class);
	       startActivity(homepage);
		  }
		 });
		                
		alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog,int id) {
		  dialog.cancel();
		  }
		});
		                
		AlertDialog alertDialog = alertDialogBuilder.create();
		                
		alertDialog.show();
		// Returning true consumes the key without calling the superclass, so the activity stays
		// open unless Yes is chosen.
		return true;

	}

	return super.onKeyDown(keyCode, event); 
	}
	
    /**
	 * Background task for sending a leave request to the server.
	 * 
	 */
    public class SendLeaveRequestTask extends
	AsyncTask<String, Void, String> {
   
       /**
        * Created in onPreExecute and dismissed in every branch of onPostExecute, including the
        * exception path.
        */
       public ProgressDialog progressDialog;
       
	   @Override
	   public String doInBackground(String... params) {
	    
		String httpResponse = "";
		
		BufferedReader reader = null;
		
		
		// Opened twice: first for a probe connection, then for the POST.
		final String serverUrl = "https://www.school-portal.example/StaffMobile/Mobile_Staff_MakeLeaveRequest?"; 

		
		try {
    				
				URL url=new URL(serverUrl);
				// The probe reads only the Server response header; if it is missing, the task
				// returns "404" and posts nothing.
				URLConnection probe=url.openConnection();
				String server = probe.getHeaderField("Server");
				if(server==null || server=="")
				   return "404";
				
				URL postUrl=new URL(serverUrl);
				URLConnection connection=postUrl.openConnection();

				
				connection.setConnectTimeout(30000);
				// setDoOutput makes the connection send the body below as a POST; only the connect
				// timeout is set.
				connection.setDoOutput(true);
				OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream());
				
				// The body starts with & and only the note is URL-encoded; staff id, school code,
				// dates and reason are written as they are.
				String postData = "&staff_id="+params[0]; // staff id
				postData += "&schoolcode="+getString(R.string.schoolcode);
				postData += "&date_from="+params[1];
				postData += "&date_to="+ params[2];
				postData += "&reason="+ params[3];
				
				postData += "&notes="+URLEncoder.encode(params[4], "UTF-8");
				 
				out.write(postData);
				// Flushed so the whole body is sent before getInputStream waits for the reply.
				out.flush();
				
				reader = new BufferedReader(
	                	new InputStreamReader(connection.getInputStream()));
				
				// Read Response from http 
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            // Lines are joined without separators, so a multi-line reply becomes one string.
	            while ((line = reader.readLine()) != null) {

	                sb.append(line);
	            }
	            reader.close();

	            httpResponse = sb.toString();
			
	       } catch (Exception e) {
	    	       	  
		
	       } finally {
	    	  try {
							reader.close();
			} catch (Exception ex) {}
	   
	       }
	      if(httpResponse.length()==0) httpResponse = "404"; // a failed or empty answer filed nothing
	      return httpResponse;
      }

	  @Override
    public void onPostExecute(String response) {
     super.onPostExecute(response); 
     try{
    	     
    		 // "404" covers a missing Server header, any exception and an empty body. Every other
    		 // reply, whatever its content, shows the success dialog.
    		 if(response.equals("404")){
    	     progressDialog.dismiss();
    	     AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LeaveRequestActivity.this,AlertDialog.THEME_HOLO_LIGHT);
    	     alertDialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
    	      
    	     alertDialogBuilder.setCancelable(false);
    	      
    	     alertDialogBuilder.setPositiveButton("Close",new LeaveRequestCancelListener(this));
    	       
            
    	     AlertDialog alertDialog = alertDialogBuilder.create();
    	      
    	     alertDialog.show();
    	    
    	      
    	     }else{
    	    	 
    	    	 progressDialog.dismiss();
    	    	 
     	         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LeaveRequestActivity.this,AlertDialog.THEME_HOLO_LIGHT);
     	         
     	         alertDialogBuilder.setMessage("Successfully Updated!!");
     	         
     	         alertDialogBuilder.setCancelable(false);
     	          
     	         alertDialogBuilder.setPositiveButton("Close",new LeaveRequestAltCancelListener(this));
     	           
     	        
     	         AlertDialog alertDialog = alertDialogBuilder.create();
     	          
     	         alertDialog.show();
    	     }
    	 }catch (Exception e){
    		 
    		 // If building a dialog throws, the progress dialog is still dismissed but no message
    		 // is shown.
    		 progressDialog.dismiss();
    	 
    	 }
	  }
	  
	  @Override
	  public void onPreExecute() {
	    
	    super.onPreExecute();
	    // Runs on the main thread before doInBackground; it is not cancelable, so the user waits
	    // until onPostExecute dismisses it.
	    progressDialog = new ProgressDialog(LeaveRequestActivity.this);
    	progressDialog.setMessage("Loading...");
    	progressDialog.setCancelable(false);	
    	progressDialog.setTitle("Update Leave Request");
    	progressDialog.show();
	   }	
	 }
}
