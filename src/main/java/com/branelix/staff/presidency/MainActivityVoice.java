package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.school.mobile.core.MediaNoRecordsListener;
import app.school.mobile.core.NoConnectionListener;
import app.school.mobile.core.SyncNoRecordsListener;
import app.adapters.CircularAdapter;
import app.circular.model.SubmissionRecord;
import app.prefs.CrashHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityVoice extends AppCompatActivity {
    public SQLiteDatabase database;
    public String staffId;

    @Override
    public void onBackPressed() {
	super.onBackPressed();
	 overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    public List<SubmissionRecord> items = new ArrayList<SubmissionRecord>();
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_voice_menu);
	   
	   try{this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  this.getWindow()
          .setSoftInputMode(
              WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	   }
	   catch(Exception e){}		  
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		
		try{database=openOrCreateDatabase("HIFISTAFF",MODE_PRIVATE,null);
		}catch(Exception e){}
		
		try
		{   Cursor cursor = database.rawQuery("SELECT Name,StaffId FROM Registration_Details", null);
		    
			if (cursor.moveToFirst())
			{   
				staffId=cursor.getString(1);
			} 
			    cursor.close();
		
          ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()
                 .getSystemService(Context.CONNECTIVITY_SERVICE);		
           NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		   boolean isConnected = ((networkInfo != null) && (networkInfo.isConnected() == true));
	       if(isConnected){
	    	   new VoiceSyncTask().execute(new String[]{staffId});
	       }
          }catch(Exception e){}

		 
		recyclerView=findViewById(R.id.datesList_rvDateList);
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
	   getSupportActionBar().setTitle("General Notification");
	   toolbar.setTitleTextColor(0xFFFFFFFF);
	   if (Build.VERSION.SDK_INT >= 21) {
				Drawable icon = toolbar.getOverflowIcon();
				icon.setTint(getResources().getColor(R.color.google_white));
				}
				
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					finish();
					overridePendingTransition(0, 0);
					startActivity(new Intent(getApplicationContext(),MenuActivity.class));
					overridePendingTransition(0, 0);
							
					}
				});

}
	public class MediaUpdateTask extends AsyncTask
	{    
		@Override
		public Object doInBackground(Object[] params)
		{
			BufferedReader reader = null;
			String ret="";
			String[] values = (String[]) params;
			try
			{
				URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_updateVideoMediaFiles?");
				
				String header = url.openConnection().getHeaderField("Server");
				if(header!=null&&header!=""){
				URLConnection conn = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_updateVideoMediaFiles?").openConnection();
				conn.setConnectTimeout(0);
								conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

				String data ="&log_id="+values[0]+"&schoolcode="+getString(R.string.schoolcode)+"&staff_id="+staffId;
				wr.write(data);
				wr.flush();
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					
					sb.append(line);
				}
				reader.close();
				ret=sb.toString();
				}else{
					ret="404";
				}
			}
			catch (Exception e)
			{
				
				ret= e.getMessage();
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (Exception ex)
				{}
			} 
			return ret;
		}


		
		
		@Override
		public void onPostExecute(Object result)
		{
			
         super.onPostExecute((String)result);
			try
			{items.clear();				
					Cursor cursor = database.rawQuery("SELECT CreatedDate FROM DownloadMediaFiles group by CreatedDate order by CreatedDate desc", null);
                 if(cursor.getCount()==0){
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityVoice.this,AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage("No Records.");
					builder.setCancelable(false);
					builder.setPositiveButton(
						"Close",
						 new MediaNoRecordsListener(this));
					builder.show();
				

				SubmissionRecord submitrecord=new SubmissionRecord("0","0","0","0","0","0","0","0","0","0","0","0");
			items.add(submitrecord);

                 }
                 else {
                 	String CreatedDate="0",TypeOfMedia="0";
                 	
                 	String audio_unread="0", audio_total="0", image_unread="0", image_total="0", msg_unread="0",msg_total="0", pdf_unread="0", pdf_total="0", video_unread="0", video_total="0";
				// a failing date ends the list; the dates read so far are still shown
				try{
				if(cursor.moveToFirst()){
					SubmissionRecord submitrecord=null;
                     do{//sub					
						Cursor cr=null;
							CreatedDate=cursor.getString(0).toString();
			                cr=database.rawQuery("SELECT TypeOfMedia,Count(*) FROM DownloadMediaFiles where CreatedDate=? group by TypeOfMedia", new String[]{CreatedDate});
				            
			                	 audio_unread="0"; audio_total="0";
			                	 image_unread="0"; image_total="0";
			                	 msg_unread="0";msg_total="0";
			                	 pdf_unread="0"; pdf_total="0"; 
			                	 video_unread="0"; video_total="0";
			                if (cr.moveToFirst()) {
			                   	do {//sub2
			                   	TypeOfMedia=cr.getString(0).toString();
			                   	if (TypeOfMedia.toLowerCase().equals("image")) {
										image_total=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("msg")||TypeOfMedia.toLowerCase().equals("message")) {
										msg_total=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("audio")) {
										audio_total=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("pdf")) {
										pdf_total=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("video")||TypeOfMedia.toLowerCase().equals("youtube")) {
										video_total=String.valueOf(Integer.parseInt(video_total)+cr.getInt(1));
							     }
			                   	
							    }while(cr.moveToNext());	
							}
						
				      cr.close();	
				       cr=database.rawQuery("SELECT TypeOfMedia,Count(*) FROM DownloadMediaFiles where CreatedDate=? and flag=0 group by TypeOfMedia", new String[]{CreatedDate});
				            
			                if (cr.moveToFirst()) {
			                   	do {//sub3
			                   	TypeOfMedia=cr.getString(0).toString();
			                   	if (TypeOfMedia.toLowerCase().equals("image")) {
										image_unread=cr.getString(1).toString();
								}else if (TypeOfMedia.toLowerCase().equals("msg")||TypeOfMedia.toLowerCase().equals("message")) {
										msg_unread=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("audio")) {
										audio_unread=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("pdf")) {
										pdf_unread=cr.getString(1).toString();
							    }else if (TypeOfMedia.toLowerCase().equals("video")||TypeOfMedia.toLowerCase().equals("youtube")) {
										video_unread=String.valueOf(Integer.parseInt(video_unread)+cr.getInt(1));
							     }
			                   	
							    }while(cr.moveToNext());	
							}	
				   cr.close();		    
					submitrecord=new SubmissionRecord(CreatedDate.toString(),"",audio_total,audio_unread,msg_total,msg_unread,image_total,image_unread,pdf_total,pdf_unread,video_total,video_unread);
					items.add(submitrecord);	
							
					}while(cursor.moveToNext());				
							cursor.close();	 
				}//main		
				}catch(Exception e){
				   
				}	
				           }
				         
				           recyclerView.setHasFixedSize(true);
	LinearLayoutManager llm = new LinearLayoutManager(MainActivityVoice.this);
	recyclerView.setLayoutManager(llm);
	adapter=new CircularAdapter(items, MainActivityVoice.this);
	recyclerView.setAdapter(adapter);
}catch (Exception ex)
{   
}

	
		}
	}

	public class VoiceSyncTask extends AsyncTask
	{
		public ProgressDialog progressDialog;

		@Override
		public void onProgressUpdate(Object[] values)
		{
			String[] p = (String[]) values;
			super.onProgressUpdate(p);
			progressDialog.setMessage(p[0]);
		}

		@Override
		public Object doInBackground(Object[] params)
		{
			BufferedReader reader = null;
			String ret="";
			String[] values = (String[]) params;
			try
			{
				URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_getVoiceMediaFiles?");
				String header = url.openConnection().getHeaderField("Server");
				if(header!=null&&header!=""){
				URLConnection conn = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_getVoiceMediaFiles?").openConnection();
				conn.setConnectTimeout(0);
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

				String data = "staff_id="+staffId+"&schoolcode="+getString(R.string.schoolcode);
				
				wr.write(data);
				wr.flush();
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					
					sb.append(line);
				}
				reader.close();
				ret=sb.toString();
				}else{
					ret="404";
				}
			}
			catch (Exception e)
			{
				
				ret= e.getMessage();
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (Exception ex)
				{}
			} 
			return ret;
		}
	
		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivityVoice.this);
			progressDialog.setMessage("Please wait Sync...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		
		
		@Override
		public void onPostExecute(Object result)
		{
		
         String ret=(String)result;
		
		    super.onPostExecute((String)result);
			try
			{
				if(ret.equals("404")){
				progressDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityVoice.this,AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
					builder.setCancelable(false);
					builder.setPositiveButton(
						"Close",
						 new  NoConnectionListener(this));
					builder.show();
				
				   }else{
				JSONArray jar = new JSONArray(ret);
		    if (jar.length() > 0){
				int m=0;
				try{
				
			   for (int i = 0; i < jar.length(); i++)
				 {m=0;
				JSONObject json_data = jar.getJSONObject(i);
					
				try{Cursor cr=database.rawQuery("select * from DownloadMediaFiles where FileName=?"
							+ " and Description=?"
							+ " and DownloadURL=?" , new String[]{json_data.getString("FileName"), json_data.getString("Description"), json_data.getString("DownloadURL")});
					  m=cr.getCount();
				 cr.close();
				 }catch(Exception e){
					 // an entry that cannot be looked up is skipped
					 continue;
				 }
				try{
				if(m==0){
					
				 database.execSQL("insert into DownloadMediaFiles(RefId,FileName,Description,DownloadURL,TypeOfMedia, CreatedDate, Flag, staff_id) values("+json_data.getInt("Id")+",?,?,?,?,?,0,'"+staffId+"')", new Object[]{json_data.getString("FileName"), json_data.getString("Description"), json_data.getString("DownloadURL"), json_data.getString("TypeOfMedia"), json_data.getString("CreatedDate")});
				}else{
					
					 database.execSQL("update DownloadMediaFiles set flag=1 where staff_id="+staffId+" and RefId="+json_data.getInt("Id")+" and filename=?", new Object[]{json_data.getString("FileName")});
				}
				}catch(Exception e){}
			}
		}catch(Exception ex){		
			}
			}
			progressDialog.dismiss();
				}
				
				
		  }catch (Exception ex)
			{
		}
			// the stored media ids are reported back even when the sync above failed
			try
			{
			progressDialog.dismiss();
			String Data="";
			Cursor cursor = database.rawQuery("SELECT RefId FROM DownloadMediaFiles where staff_id="+staffId,null);						
			if (cursor.moveToFirst()) {
				do{
					
				             Data=Data+String.valueOf(cursor.getInt(0))+"~";
					
				}while(cursor.moveToNext());		
				   	
				cursor.close();
			}	
			if(Data.length()>0){
				   			
				      	new MediaUpdateTask().execute(new String[]{Data.toString()});
						
					}else{
				    
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityVoice.this,AlertDialog.THEME_HOLO_LIGHT);
						builder.setMessage("No Records.");
						builder.setCancelable(false);
						builder.setPositiveButton(
							"Close",
							 new SyncNoRecordsListener(this));
						builder.show();
					}
			}catch (Exception ex)
			{
			}
	
		}
	}
	
	

	
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			overridePendingTransition(0, 0);
			startActivity(new Intent(getApplicationContext(), MenuActivity.class));
			overridePendingTransition(0, 0);
			
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.fragmentmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionRefresh) {
			finish();
			overridePendingTransition(0, 0);
			startActivity(new Intent(getApplicationContext(), MainActivityVoice.class));
			overridePendingTransition(0, 0);
		}

		return super.onOptionsItemSelected(item);
	}

}
