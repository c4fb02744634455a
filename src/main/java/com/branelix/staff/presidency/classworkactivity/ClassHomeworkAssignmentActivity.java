/*
 * Lets a staff member compose a class assignment with topic, title, description, due date and
 * points, attach files, store it in the local ClassActivityMaster table and start its upload.
 * onCreate loads the staff id and the class from a "~"-joined classValue. When an activityid extra
 * is given, it also fills the form from that stored row. Picked files come back through
 * onActivityResult, are copied by copyAttachment and gathered in selectedFileList. The send action
 * writes the row, then uploads through RecordPresenter when messageType is Video or through
 * HomeworkUploadTask otherwise, and the UploadListener callbacks report progress and the end.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.PopupMenu;

import c.g.a.b.c.o.UploadHelper;
import helpers.FileHelper;
import com.media.video.VideoCompressor;
import app.adapters.GalleryPagerAdapter;
import c.i.a.a.classwork.AssignmentMenuListener;
import c.i.a.a.staffapi.StaffNotificationApi;
import app.circular.model.UploadListener;
import app.circular.model.VideoUploadRequest;
import app.homework.HomeworkUploadTask;
import app.prefs.ApiClient;
import app.prefs.ImageCompressor;
import app.prefs.RecordPresenter;

import com.branelix.staff.presidency.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ClassHomeworkAssignmentActivity extends AppCompatActivity implements UploadListener{
	/**
	 * Form fields; their text is read as typed when sending and stored as text, with no checks on
	 * format or range.
	 */
	public EditText txtDueDate, txtTopic, txtTitle, txtDescription, txtPoints;
	public TextView classNameView;
	public Toolbar toolbar;
	/**
	 * Parsed from classValue in onCreate; they stay 0 when parsing fails.
	 */
	public int sectionId=0;
	public int subjectId=0;
	public int classId=0;
	/**
	 * Class record as "~"-joined parts: section id, subject id, subject name, section name, class
	 * name, class id. Every screen this activity opens gets it back as the classValue extra.
	 */
	public String classValue="";
	/**
	 * Request codes compared against requestCode in onActivityResult to choose the target folder
	 * and file suffix for the copy.
	 */
	public int audioRequestCode=1;
	public int pdfRequestCode=2;
	public int videoRequestCode=3;
	public int cameraRequestCode=6;
	public int imageRequestCode=7;
	/**
	 * Handle on the app's private HIFISTAFF database; it stays null if opening fails, and each
	 * query using it sits inside a try block.
	 */
	public SQLiteDatabase database;
	/**
	 * Read by the camera branch of onActivityResult as the image to compress.
	 */
	public Uri pendingUri;
	public ContentValues contentValues;
	public String staffId="";
	public ViewPager pager;
	public LinearLayout thumbnails;
	public GalleryPagerAdapter mAdapter;
	/**
	 * Local paths of the attachments to send; video uploads use only the first entry, other
	 * uploads get the whole list.
	 */
	public ArrayList<String> selectedFileList = new ArrayList<>();
	/**
	 * Kind of content being sent, compared with Image and Video to choose gallery display, video
	 * compression and the upload path; an edited activity takes it from its stored MsgType.
	 */
	public String messageType="Message";
	public Calendar createdCalendar;
	/**
	 * Holds the chosen due date, starting at the current day; the date picker opens on it and
	 * writes back into it.
	 */
	public Calendar dueDateCalendar = Calendar.getInstance();
	public SimpleDateFormat dateTimeFormat;
	public String className;
	public String sectionName;
	public String subjectName;
	/**
	 * Two-digit day and month and four-digit year joined by dashes, used to show the due date.
	 */
	public String datePattern = "dd-MM-yyyy";
	/**
	 * When non-empty, "~"-joined with the stored Activity_Id as its second part, and the screen
	 * edits that activity instead of creating one.
	 */
	public String activityId="";
	/**
	 * Gallery container, hidden until an image is attached.
	 */
	public FrameLayout frmLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_class_activity_assessment_create);

		// If opening fails, database stays null; the later queries then fail inside their own try
		// blocks and the form opens without stored data.
		try {
			this.database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
		} catch (Exception e) {}

		//------Checking permissions
		String permissionInt=Manifest.permission.INTERNET;
		String permissionCam=Manifest.permission.CAMERA;
		String permissionWake=Manifest.permission.WAKE_LOCK;
		String permissionBoot=Manifest.permission.RECEIVE_BOOT_COMPLETED;
		String permissionSettings=Manifest.permission.WRITE_SETTINGS;
		String permissionRead=Manifest.permission.READ_EXTERNAL_STORAGE;
		String permissionWrite=Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int permInt = ContextCompat.checkSelfPermission(getApplicationContext(),permissionInt);
		int preCam=ContextCompat.checkSelfPermission(getApplicationContext(),permissionCam);
		int preWake=ContextCompat.checkSelfPermission(getApplicationContext(),permissionWake);
		int preBoot=ContextCompat.checkSelfPermission(getApplicationContext(),permissionBoot);
		int preSetting=ContextCompat.checkSelfPermission(getApplicationContext(),permissionSettings);
		int preRead=ContextCompat.checkSelfPermission(getApplicationContext(),permissionRead);
		int preWrite=ContextCompat.checkSelfPermission(getApplicationContext(),permissionWrite);
		boolean hasAllPermissions = false;
		// All seven permissions must be granted; otherwise all seven are requested together under
		// request code 7, which onRequestPermissionsResult matches.
		if(permInt==PackageManager.PERMISSION_GRANTED && preWake==PackageManager.PERMISSION_GRANTED && preBoot==PackageManager.PERMISSION_GRANTED && preSetting==PackageManager.PERMISSION_GRANTED && preCam==PackageManager.PERMISSION_GRANTED && preRead==PackageManager.PERMISSION_GRANTED && preWrite==PackageManager.PERMISSION_GRANTED) hasAllPermissions = true;
		if(!hasAllPermissions) ActivityCompat.requestPermissions(this, new String[]{permissionInt, permissionCam, permissionWake, permissionBoot, permissionSettings, permissionRead, permissionWrite}, 7);//if you don't havent the permissions, ask for them


		try{
			String res = "SELECT StaffId FROM Registration_Details";
			Cursor staffCursor = database.rawQuery(res, null);
			// Only the first row's StaffId is used; with no rows staffId stays empty.
			if (staffCursor.moveToFirst()){
				staffId=staffCursor.getString(0);
			}
			staffCursor.close();
		}catch (Exception e) {}

		pager = findViewById(R.id.pager);
		thumbnails = findViewById(R.id.thumbnails);
		frmLayout= findViewById(R.id.frmLayout);
		frmLayout.setVisibility(View.GONE);
		toolbar = findViewById(R.id.my_toolbar);
		// The toolbar becomes the action bar so the menu from onCreateOptionsMenu appears on it.
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Assignment");
		toolbar.setTitleTextColor(Color.WHITE);
			// setTint exists from Lollipop on, so older devices keep the default overflow icon
			// color.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
			}
		// Navigation closes this screen and opens ShowClassworkActivity for the same class, with
		// both transitions set to none.
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	finish();
				overridePendingTransition( 0, 0);
				Intent myIntent = new Intent(getApplicationContext(), ShowClassworkActivity.class);
				myIntent.putExtra("classValue",classValue);
				ClassHomeworkAssignmentActivity.this.startActivity(myIntent);
				overridePendingTransition( 0, 0);
            }
        });

		
		classNameView=findViewById(R.id.className);
		try {
			Bundle extras = getIntent().getExtras();
		    // Intent extras win; the saved ClassDetails preference is the fallback both when there
		    // are no extras and when classValue comes back null or empty.
		    if(extras!=null){
		    	classValue =extras.getString("classValue");
		    	// A missing activityid key yields null, which the check at the end of onCreate
		    	// treats as create mode.
		    	activityId =extras.getString("activityid");
		    }else{
		    	SharedPreferences prefs = getSharedPreferences("ClassDetails", MODE_PRIVATE);
				classValue = prefs.getString("ClassDetails", "");
		    }
		    if(classValue==null || classValue.isEmpty()){
		    	SharedPreferences prefs = getSharedPreferences("ClassDetails", MODE_PRIVATE);
				classValue = prefs.getString("ClassDetails", "");
		    }
		    // Example: "12~5~Maths~A~Grade7~3" gives sectionId 12, subjectId 5, classId 3 and the
		    // header "Grade7|A|Maths". A value with fewer parts throws; the catch swallows it and
		    // fields set before the failing index keep their values.
		    String[] data = classValue.split("~");
		    sectionId = Integer.parseInt(data[0]);
		    subjectId = Integer.parseInt(data[1]);
		    classNameView.setText(data[4]+"|"+data[3]+"|"+data[2]);
		    className=data[4];
		    sectionName=data[3];
		    subjectName=data[2];
		    classId=Integer.parseInt(data[5]);
		} catch (Exception e) {}

		txtDueDate=findViewById(R.id.txtDueDate);
		txtTopic=findViewById(R.id.txtTopic);
		txtTitle=findViewById(R.id.txtTitle);
		txtDescription=findViewById(R.id.txtDescription);
		txtPoints=findViewById(R.id.txtPoints);

		// Locale.US keeps the digits in ASCII whatever the device locale.
		dateTimeFormat = new SimpleDateFormat(datePattern, Locale.US);
		txtDueDate.setText(dateTimeFormat.format(dueDateCalendar.getTime()));
		final DatePickerDialog.OnDateSetListener dueDateDialogListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int dayOfMonth) {
				dueDateCalendar.set(Calendar.YEAR, year);
				dueDateCalendar.set(Calendar.MONTH, monthOfYear);
				dueDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				txtDueDate.setText(dateTimeFormat.format(dueDateCalendar.getTime()));
			}
		};

		//------------Opening the date picker calendar
		txtDueDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on the current due date so a repeat edit starts from the last choice.
				new DatePickerDialog(ClassHomeworkAssignmentActivity.this, dueDateDialogListener,
						dueDateCalendar.get(Calendar.YEAR),
						dueDateCalendar.get(Calendar.MONTH),
						dueDateCalendar.get(Calendar.DAY_OF_MONTH)
				).show();
			}
		});

		// Edit mode: the second "~" part of activityId is the key, and the form is filled from its
		// row, replacing the default due date with the stored text.
		if(activityId!=null && activityId!=""){
			try {
				String[] actInfo = activityId.split("~");
				String res = "SELECT Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,DownloadUrl,MsgType FROM ClassActivityMaster where Activity_Id=?";
				Cursor activityCursor = database.rawQuery(res, new String[]{actInfo[1]});
				if (activityCursor.moveToFirst()) {
					txtTopic.setText(activityCursor.getString(0));
					txtTitle.setText(activityCursor.getString(1));
					txtDescription.setText(activityCursor.getString(2));
					txtDueDate.setText(activityCursor.getString(3));
					txtPoints.setText(activityCursor.getString(4));
					// Restoring MsgType makes attachment handling and the send path follow the
					// stored kind.
					messageType = activityCursor.getString(6);
				}
				activityCursor.close();
			} catch (Exception e) {}

		}
	}
	/**
	 * Compresses a copied video off the main thread while a non-cancelable dialog blocks the
	 * screen, then appends the resulting path to selectedFileList. Because the path is added only
	 * after the work finishes, a send started earlier goes without that video.
	 */
	public class VideoCompressTask extends AsyncTask {
		public ProgressDialog progressDialog;

		@Override
		public Object doInBackground(Object[] params) {
			// params are the copied video's path and its folder, as passed by copyAttachment.
			String[] paths = (String[]) params;
			String filePath="";
			try {
				filePath= VideoCompressor.getInstance(ClassHomeworkAssignmentActivity.this).compress(paths[0],paths[1]);
			}catch (Exception ex){
				// The uncompressed copy is attached when compression fails.
				filePath=paths[0];
			}
			return filePath;
		}

		@Override
		public void onPostExecute(Object o) {
			String filePath=(String)o;
			super.onPostExecute(filePath);
			// Runs on the main thread, so the shared list is changed only from there; the dialog
			// closes only after the path is added.
			selectedFileList.add(filePath);
			File file = new File(filePath);
			String mimeType = getMimeType(file.getPath());
			progressDialog.dismiss();
		}
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ClassHomeworkAssignmentActivity.this);
			progressDialog.setMessage("Please wait... video attach process is going on...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	@Override
	public void onProgress(int progress) {
		// Example: 42 shows "42% Uploading ..." on the dialog opened by
		// UploadHelper.showUploadDialog before the video upload.
		UploadHelper.uploadDialog.setMessage((progress + "% Uploading ..."));
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks return here and leave the current attachments untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == audioRequestCode) {
			// A new pick of any file kind first drops earlier attachments, so a pick replaces
			// rather than adds; only the camera branch appends.
			selectedFileList.clear();
			// Multiple selection arrives as ClipData; a single pick arrives only through getData.
			if (data.getClipData() != null) {
				ClipData mClipData = data.getClipData();
				for (int i = 0; i < mClipData.getItemCount(); i++) {
					ClipData.Item item = mClipData.getItemAt(i);
					Uri uri = item.getUri();
					File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Audio"));
					if (!folder.exists()) folder.mkdirs();
					String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
					// The loop index is appended to the name so items of one pick get distinct
					// files, e.g. the third item gets the name plus 2; a single pick uses the name
					// without an index.
					copyAttachment(folder,filename+i,".mp3",uri);
				}
			} else {
				Uri uri = data.getData();
				File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Audio"));
				if (!folder.exists()) folder.mkdirs();
				String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
				copyAttachment(folder,filename,".mp3",uri);
			}

		}else if (requestCode == pdfRequestCode) {
			selectedFileList.clear();
			if (data.getClipData() != null) {
				ClipData mClipData = data.getClipData();
				for (int i = 0; i < mClipData.getItemCount(); i++) {
					ClipData.Item item = mClipData.getItemAt(i);
					Uri uri = item.getUri();
					File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Pdf"));
					if (!folder.exists()) folder.mkdirs();
					String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
					copyAttachment(folder,filename+i,".pdf",uri);
				}
			} else {
				Uri uri = data.getData();
				File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Pdf"));
				if (!folder.exists()) folder.mkdirs();
				String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
				copyAttachment(folder,filename,".pdf",uri);
			}
		}else if (requestCode == imageRequestCode) {
			selectedFileList.clear();
			if (data.getClipData() != null) {
				ClipData mClipData = data.getClipData();
				for (int i = 0; i < mClipData.getItemCount(); i++) {
					ClipData.Item item = mClipData.getItemAt(i);
					Uri uri = item.getUri();
					File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Image"));
					if (!folder.exists()) folder.mkdirs();
					String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
					copyAttachment(folder,filename+i,".jpg",uri);
				}
			} else {
				Uri uri = data.getData();
				File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Image"));
				if (!folder.exists()) folder.mkdirs();
				String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
				copyAttachment(folder,filename,".jpg",uri);
			}
		}else if (requestCode == videoRequestCode) {
			selectedFileList.clear();
			if (data.getClipData() != null) {
				ClipData mClipData = data.getClipData();
				for (int i = 0; i < mClipData.getItemCount(); i++) {
					ClipData.Item item = mClipData.getItemAt(i);
					Uri uri = item.getUri();
					File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Video"));
					if (folder.exists()) folder.delete();
					folder.mkdirs();
					String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
					copyAttachment(folder,filename+i,".mp4",uri);
				}
			} else {
				Uri uri = data.getData();
				File folder = new File(FileHelper.buildPath(new StringBuilder(),"/Branelix/Video"));
				if (folder.exists()) folder.delete();
				folder.mkdirs();
				String filename = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","");
				copyAttachment(folder,filename,".mp4",uri);
			}
		}else if (requestCode == cameraRequestCode) {
			try{
				ImageCompressor compressor= new ImageCompressor(this);
				// The camera image is compressed and the compressed copy's path is appended; any
				// failure is swallowed and the list stays as it was.
				String filePath=compressor.compressImage(pendingUri);
				selectedFileList.add(filePath);

				// Only Image messages show the gallery; other kinds keep the path without a
				// preview.
				if(messageType.equals("Image")){
					frmLayout.setVisibility(View.VISIBLE);
					thumbnails.removeAllViews();
					mAdapter = new GalleryPagerAdapter(this, selectedFileList, thumbnails,pager);
					pager.setAdapter(mAdapter);
					// The offscreen limit equals the list size so every attached image stays
					// loaded while paging.
					pager.setOffscreenPageLimit(selectedFileList.size());
					mAdapter.notifyDataSetChanged();
				}
			}catch(Exception ex){

			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super, which already finishes the activity, so this slide animation applies
		// to that exit.
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
			// The popup is anchored to the toolbar view whose id matches the tapped item.
			View menuItemView = findViewById(item.getItemId());

		if (item.getItemId() == R.id.actionAttach) {
			PopupMenu popup = new PopupMenu(menuItemView.getContext(), menuItemView);
			// Popup item ids 1 to 5 are handed to AssignmentMenuListener together with the anchor
			// view.
			popup.getMenu().add(0, 1, 0, "Attach Photo");
			popup.getMenu().add(0, 2, 0, "Attach Pdf");
			popup.getMenu().add(0, 3, 0, "Attach Audio");
			popup.getMenu().add(0, 4, 0, "Attach Video");
			popup.getMenu().add(0, 5, 0, "Attach Youtube Link");
			popup.setOnMenuItemClickListener(new AssignmentMenuListener(this,menuItemView));
			popup.show();
		}
		if (item.getItemId() == R.id.actionSend) {
			try {
				// A non-empty activityId updates the stored row and uploads under its existing id;
				// otherwise a new row is inserted under a freshly built id.
				if(activityId!=null && activityId!=""){
					String[] actInfo = activityId.split("~");
					// The update clears DownloadUrl, and the row is written before the upload
					// starts, so the local edit stays even if the upload later fails.
					database.execSQL("update ClassActivityMaster set Activity_Topic=?,Activity_Title=?,Activity_Description=?,Activity_DueDate=?,Activity_TotalPoints=?,MsgType=?,DownloadUrl=''" +
							" where Activity_Id=?",
							new Object[]{txtTopic.getText().toString(), txtTitle.getText().toString(), txtDescription.getText().toString(), txtDueDate.getText().toString(), txtPoints.getText().toString(), String.valueOf(messageType), actInfo[1]});
					// Video goes through RecordPresenter with the upload dialog shown; every other
					// kind goes through HomeworkUploadTask with all paths and an empty first
					// argument.
					if(messageType.equals("Video")){
						RecordPresenter recordDetails= new RecordPresenter(this,new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
						UploadHelper.showUploadDialog(this);
						// Only the first path is sent, so with an empty list get(0) throws, the
						// catch below shows the message and the written row stays.
						recordDetails.saveRecordDetailed(selectedFileList.get(0),staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId),actInfo[1],txtTopic.getText().toString(),txtTitle.getText().toString(),txtDescription.getText().toString(),"Assessment",messageType,txtDueDate.getText().toString(),txtPoints.getText().toString(),getString(R.string.schoolcode),"");
					}else
						new HomeworkUploadTask(this,classValue,selectedFileList).execute( "", staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId),actInfo[1],txtTopic.getText().toString(),txtTitle.getText().toString(),txtDescription.getText().toString(),"Assessment",messageType,txtDueDate.getText().toString(),txtPoints.getText().toString());
				}else{
					createdCalendar = Calendar.getInstance();
					// This replaces the formatter field with a 12-hour pattern with AM/PM, used
					// here for Activity_CreatedTime.
					dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
					SimpleDateFormat pSdf = new SimpleDateFormat("ddMMyyyyhhmmss");
					// New id: class, section and subject names followed by a 14-digit day, month,
					// year, hour, minute and second stamp, with every non-alphanumeric character
					// then removed; e.g. "Grade 7", "A" and "Maths" give "Grade7AMaths" followed
					// by the stamp.
					String activityIdVal=className+sectionName+subjectName+pSdf.format(createdCalendar.getTime());
					activityIdVal = activityIdVal.replaceAll("[^a-zA-Z0-9]","");
					// Fixed values: Activity_Type is 'Assignment', DownloadUrl empty and PostCount
					// '0'; the creation moment is stored both with time and as a plain
					// day-month-year date.
					database.execSQL("insert into ClassActivityMaster (Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,'Assignment',?,'',?,?,'0')",
							new Object[]{activityIdVal, classId, String.valueOf(className), sectionId, String.valueOf(sectionName), subjectId, String.valueOf(subjectName), txtTopic.getText().toString(), txtTitle.getText().toString(), txtDescription.getText().toString(), txtDueDate.getText().toString(), txtPoints.getText().toString(), String.valueOf(messageType), dateTimeFormat.format(createdCalendar.getTime()), new SimpleDateFormat("dd-MM-yyyy").format(createdCalendar.getTime())});
					if(messageType.equals("Video")){
						RecordPresenter recordDetails= new RecordPresenter(this,new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
						UploadHelper.showUploadDialog(this);
						recordDetails.saveRecordDetailed(selectedFileList.get(0),staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId),activityIdVal,txtTopic.getText().toString(),txtTitle.getText().toString(),txtDescription.getText().toString(),"Assessment",messageType,txtDueDate.getText().toString(),txtPoints.getText().toString(),getString(R.string.schoolcode),"");
					}else
						new HomeworkUploadTask(this,classValue,selectedFileList).execute( "", staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId),activityIdVal,txtTopic.getText().toString(),txtTitle.getText().toString(),txtDescription.getText().toString(),"Assessment",messageType,txtDueDate.getText().toString(),txtPoints.getText().toString());
				}


			} catch (Exception ex) {
				// Any failure in this block, including the database write, ends here as a short
				// toast, and an upload dialog already shown is closed.
				if (UploadHelper.uploadDialog != null) UploadHelper.dismissUploadDialog();
				// Example: a failed insert shows the exception's message for a short time and no
				// upload starts.
				Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

		}
		if (item.getItemId() == R.id.actionRefresh) {
			// Restarts with only classValue and no activityid extra, so the form reopens empty in
			// create mode and current attachments are dropped.
			finish();
			overridePendingTransition( 0, 0);
			Intent myIntent = new Intent(getApplicationContext(), ClassHomeworkAssignmentActivity.class);
			myIntent.putExtra("classValue",classValue);
			ClassHomeworkAssignmentActivity.this.startActivity(myIntent);
			overridePendingTransition( 0, 0);
		}
		return super.onOptionsItemSelected(item);
		
	}
	public final String getMimeType(String path) {
		// Example: "x/y/notes.pdf" gives extension "pdf" and type "application/pdf"; an unknown or
		// missing extension gives null.
		String extension = MimeTypeMap.getFileExtensionFromUrl(path);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}
	@Override
	public void onDone() {
		// Closes the dialog opened before the video upload; the non-cancelable OK dialog then
		// leads back to ShowClassworkActivity for the same class.
		UploadHelper.dismissUploadDialog();
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setMessage("File has been uploaded successfully.");
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				finish();
				overridePendingTransition( 0, 0);
				Intent myIntent = new Intent(ClassHomeworkAssignmentActivity.this, ShowClassworkActivity.class);
				myIntent.putExtra("classValue",classValue);
				ClassHomeworkAssignmentActivity.this.startActivity(myIntent);
				ClassHomeworkAssignmentActivity.this.overridePendingTransition( 0, 0);
			}
		});
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}

	@Override
	public void onFailure(String message) {
		// Same flow as onDone but shows the given message; either way OK returns to
		// ShowClassworkActivity with classValue.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				finish();
				overridePendingTransition( 0, 0);
				Intent myIntent = new Intent(ClassHomeworkAssignmentActivity.this, ShowClassworkActivity.class);
				myIntent.putExtra("classValue",classValue);
				ClassHomeworkAssignmentActivity.this.startActivity(myIntent);
				ClassHomeworkAssignmentActivity.this.overridePendingTransition( 0, 0);
			}
		});
		AlertDialog alertD = alertDialogBuilder.create();
		alertD.show();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's items are dispatched by id in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        return true;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home both close this screen and open ShowClassworkActivity for the same class,
		// without animation.
		if ( (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			finish();
			overridePendingTransition( 0, 0);
			Intent myIntent = new Intent(getApplicationContext(), ShowClassworkActivity.class);
			myIntent.putExtra("classValue",classValue);
			ClassHomeworkAssignmentActivity.this.startActivity(myIntent);
			overridePendingTransition( 0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override  
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {  
        // Case 7 matches the request made in onCreate; results come in the order requested,
        // internet first and write storage last.
        switch (requestCode) {
            case 7:
            	if(grantResults.length>0){
            		int internetGrant = grantResults[0];
            		int cameraGrant=grantResults[1];
            		int wakeLockGrant=grantResults[2];
					int bootGrant=grantResults[3];
					int settingsGrant=grantResults[4];
					int readGrant=grantResults[5];
					int writeGrant=grantResults[6];
                }
        }
	}
	/**
	 * Copies the picked content into destinationPath under the given name and suffix, then records
	 * the copy according to messageType. If the content or the copy can't be opened, the error is
	 * shown and nothing is recorded. Copy and close errors are only printed, and the method
	 * continues.
	 */
	public final void copyAttachment(File destinationPath,String destinationFileName,String suffix, Uri pathUri) {
		// The copy goes into destinationPath under the name and suffix joined by
		// FileHelper.withExtension; FileOutputStream replaces any file already at that path.
		File dest = new File(destinationPath, FileHelper.withExtension(destinationFileName, suffix));
		String mimeType = getMimeType(dest.getPath());
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = this.getContentResolver().openInputStream((pathUri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// If the destination can't be opened, the input already opened is closed before returning.
		try {
			out = new FileOutputStream(dest);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			try {
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return;
		}

		// A copy error is only printed; the partly written file is still closed and recorded
		// below.
		try {
			UploadHelper.copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
			in = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Recording depends on messageType: Image adds the path and rebuilds the gallery,
			// Video may compress first, and any other kind just adds the path.
			if(messageType.equals("Image")){
				// The count shown is the list size plus the file about to be added, e.g. 2 when
				// one image is already attached.
				Toast.makeText(getApplicationContext(),"You have selected "+(selectedFileList.size()+1)+" file(s)",Toast.LENGTH_LONG).show();
				selectedFileList.add(dest.toString());
				frmLayout.setVisibility(View.VISIBLE);
				thumbnails.removeAllViews();
				mAdapter = new GalleryPagerAdapter(this, selectedFileList, thumbnails,pager);
				pager.setAdapter(mAdapter);
				pager.setOffscreenPageLimit(selectedFileList.size());
				mAdapter.notifyDataSetChanged();
			}else if(messageType.equals("Video")){
				try {
					// large videos are compressed before they are attached
					double bytes = dest.length();
					double kilobytes = (bytes / 1024);
					double megabytes = ((kilobytes / 1204)*100);
					int wholeMegabytes = (int) (Math.round(megabytes)/100);
					// Videos over the size threshold go to VideoCompressTask with the file and its
					// folder and are added when compression ends; smaller ones are added right
					// away.
					if(wholeMegabytes>10){
						VideoCompressTask compressTask = new VideoCompressTask();
						compressTask.execute(new String[] {dest.toString(),destinationPath.getPath()});
					}else{
						String filePath="";
						mimeType = getMimeType(dest.getPath());
						filePath = dest.toString();
						selectedFileList.add(filePath);
					}
				} catch (Exception e) {
					// If the size check itself throws, the uncompressed copy is added instead.
					String filePath="";
					mimeType = getMimeType(dest.getPath());
					filePath = dest.toString();
					selectedFileList.add(filePath);
				}
			}else{
				selectedFileList.add(dest.toString());
			}
		} catch (Exception e) {
		}
	}
}
