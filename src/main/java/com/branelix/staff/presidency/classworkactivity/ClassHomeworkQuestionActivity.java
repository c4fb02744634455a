/*
 * Lets a staff user write a new "Question" classwork item, or edit a stored one, for one class,
 * section and subject, attach files to it and post it. onCreate opens the local SQLite database,
 * reads the staff id and splits the tilde-separated class string into ids and names; when an
 * activity id is passed in, it also loads that item's row into the form. Picked files come back
 * through onActivityResult, are copied into local folders by saveAttachment, and are gathered in
 * attachedPaths, which the send action reads. Sending first writes the row locally with an update
 * or an insert, then uploads it through RecordPresenter when msgType is "Video" or through
 * HomeworkUploadTask otherwise. The UploadListener callbacks report the video upload's outcome and
 * return the user to ShowClassworkActivity with the same class string.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import c.g.a.b.c.o.UploadHelper;
import helpers.FileHelper;
import com.media.video.VideoCompressor;
import c.i.a.a.staffapi.StaffNotificationApi;
import c.i.a.a.classwork.QuestionMenuListener;
import app.homework.HomeworkUploadTask;
import app.circular.model.UploadListener;
import app.circular.model.VideoUploadRequest;
import app.prefs.ApiClient;
import app.prefs.ImageCompressor;
import app.prefs.RecordPresenter;
import app.adapters.GalleryPagerAdapter;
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

/**
 * Implements UploadListener, whose onProgress, onDone and onFailure overrides below show the state
 * of a video upload. The activity passes itself to RecordPresenter when a video question is sent,
 * and it calls onFailure directly when sending throws.
 */
public class ClassHomeworkQuestionActivity extends AppCompatActivity implements UploadListener {
    /**
     * Opened in onCreate. If opening throws, it stays null, and each later query throws inside its
     * own try block, where the error is swallowed.
     */
    public SQLiteDatabase database;
    public SimpleDateFormat dateFormat;
    public Calendar createdCalendar;
    /**
     * Starts at the current time, so a new question's due date defaults to today. The date picker
     * writes the chosen day back into it.
     */
    public Calendar dueCalendar= Calendar.getInstance();
    /**
     * Day, month and four-digit year joined by hyphens. The same text is stored in
     * Activity_DueDate and sent as the due date.
     */
    public String datePattern = "dd-MM-yyyy";
    public EditText dueDateInput;
    public EditText topicInput;
    public EditText questionInput;
    public EditText instructionInput;
    public EditText pointsInput;
    public Toolbar toolbar;
    public TextView classLabel;
    /**
     * These ids stay 0 when the class string is missing or cannot be parsed, and 0 is then what
     * gets written to the database and sent.
     */
    public int sectionId=0;
    public int subjectId=0;
    public int classId=0;
    public String className;
    public String sectionName;
    public String subjectName;
    /**
     * A tilde-separated value. Only its second field is used, as the Activity_Id key. When it is
     * null, the send action inserts a new row instead of updating one.
     */
    public String activityId;
    public String staffId;
    /**
     * Only read, by the camera branch of onActivityResult. Nothing in this class assigns it.
     */
    public Uri selectedUri;
    /**
     * Local paths of the files to upload. Each pick of audio, pdf, image or video clears the list
     * first, so it holds only the latest selection; camera shots are appended. A video send uses
     * only the first entry.
     */
    public ArrayList<String> attachedPaths= new ArrayList<String>();
    public ContentValues contentValues;
    public GalleryPagerAdapter thumbnailAdapter;
    public ViewPager pager;
    public LinearLayout thumbnailLayout;
    public FrameLayout previewFrame;
    // Request codes for the attachment pickers
    public int audioRequestCode=1,pdfRequestCode=2,videoRequestCode=3,cameraRequestCode=6,imageRequestCode=7;
    /**
     * Tilde-separated class details: index 0 is the section id, 1 the subject id, 2 the subject
     * name, 3 the section name, 4 the class name and 5 the class id. It is handed back to every
     * screen this one opens, so the same class stays selected.
     */
    public String classValue="";
    /**
     * Defaults to "Message". In this class it is changed only by loading a stored row. "Image"
     * turns on the thumbnail preview, and "Video" turns on size-based compression and the
     * RecordPresenter upload path.
     */
    public String msgType="Message";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_homework_question);
        try
        {
            // Creates the database file when it does not exist. The tables queried below are
            // expected to be there already.
            database=openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        }
        catch(Exception ex){}

        int internetPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.INTERNET);
        int cameraPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.CAMERA);
        int wakeLockPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WAKE_LOCK);
        int bootCompletedPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int writeSettingsPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_SETTINGS);
        int readStoragePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean allGranted = true;
        // If any one of the seven permissions is missing, all seven are requested together.
        if (internetPermission != PackageManager.PERMISSION_GRANTED ||
                wakeLockPermission != PackageManager.PERMISSION_GRANTED ||
                bootCompletedPermission != PackageManager.PERMISSION_GRANTED ||
                writeSettingsPermission != PackageManager.PERMISSION_GRANTED ||
                readStoragePermission != PackageManager.PERMISSION_GRANTED ||
                writeStoragePermission != PackageManager.PERMISSION_GRANTED ||
                cameraPermission!= PackageManager.PERMISSION_GRANTED
                ) {
            allGranted = false;
        }
        if (!allGranted) {
            // Request code 7 matches the case in onRequestPermissionsResult. The request is
            // asynchronous, and onCreate goes on without waiting for the answer.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.INTERNET,
                            Manifest.permission.CAMERA,
                            android.Manifest.permission.WAKE_LOCK,
                            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            android.Manifest.permission.WRITE_SETTINGS,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    7);
        }
        try {
            // Takes StaffId from the first registration row. With no rows, staffId stays null and
            // is passed as null to both upload paths.
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {}

        pager = findViewById(R.id.pager);
        thumbnailLayout = findViewById(R.id.thumbnails);
        previewFrame = findViewById(R.id.frmLayout);
        // Kept hidden until an image attachment is added with msgType "Image".
        previewFrame.setVisibility(View.GONE);
        // Toolbar
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Question");
        toolbar.setTitleTextColor(Color.WHITE);
        // Drawable tinting needs API 21 or later, so older devices keep the default overflow icon
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            // Finishes this screen and reopens the classwork list for the same class string.
            @Override public void onClick(View v) {
                finish();
                Intent ie=new Intent(getApplicationContext(), ShowClassworkActivity.class);
                ie.putExtra("classValue", classValue);
                startActivity(ie);
            }
        });
        classLabel=findViewById(R.id.className);
        try
        {
            Bundle extras= getIntent().getExtras();
            // Intent extras take priority. Without extras, the last class string saved under
            // "ClassDetails" in shared preferences is used.
            if (extras != null) {
                classValue = extras.getString("classValue");
                activityId=extras.getString("activityid");
            }
            else
            {
                SharedPreferences preferences = getSharedPreferences("ClassDetails",Context.MODE_PRIVATE);
                classValue=preferences.getString("ClassDetails","");
            }

            // Covers an intent that has extras but no "classValue" entry, which would otherwise
            // leave classValue null.
            if(classValue==null || classValue.isEmpty())
            {
                SharedPreferences preferences = getSharedPreferences("ClassDetails",Context.MODE_PRIVATE);
                classValue=preferences.getString("ClassDetails","");
            }

            // For example, "3~7~Maths~A~Grade5~12" gives sectionId 3, subjectId 7, the label
            // "Grade5|A|Maths" and classId 12. With fewer than six parts, or a non-numeric id, the
            // code throws partway through, and the fields already set keep their values.
            String arr[]=classValue.split("~");
            sectionId=Integer.parseInt(arr[0]);
            subjectId=Integer.parseInt(arr[1]);
            classLabel.setText(arr[4]+"|"+arr[3]+"|"+arr[2]);
            className=arr[4];
            sectionName=arr[3];
            subjectName=arr[2];
            classId=Integer.parseInt(arr[5]);
        }
        catch(Exception ex){}

        dueDateInput=findViewById(R.id.txtDueDate);
        topicInput=findViewById(R.id.txtTopic);
        questionInput=findViewById(R.id.txtQuestion);
        instructionInput=findViewById(R.id.txtInstruction);
        pointsInput=findViewById(R.id.txtPoints);
        // Locale.US keeps the day, month and year digits in ASCII whatever the device language.
        dateFormat = new SimpleDateFormat(datePattern,Locale.US);
        dueDateInput.setText(dateFormat.format(dueCalendar.getTime()));
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                // The picker's month is zero-based, like Calendar.MONTH, so it is stored without
                // any adjustment.
                dueCalendar.set(Calendar.YEAR, year);
                dueCalendar.set(Calendar.MONTH, monthOfYear);
                dueCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dueDateInput.setText(dateFormat.format(dueCalendar.getTime()));
            }
        };
        dueDateInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The picker opens on dueCalendar's current day, which is the last date picked or
                // today.
                new DatePickerDialog(ClassHomeworkQuestionActivity.this, dateSetListener, dueCalendar.get(Calendar.YEAR), dueCalendar.get(Calendar.MONTH), dueCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Edit mode: fills the form from the stored row whose Activity_Id is the second tilde
        // field of activityId.
        if(activityId!=null&& activityId!="") {
            try {
                String arr[]=activityId.split("~");
                Cursor cursor = database.rawQuery("SELECT Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,DownloadUrl,MsgType FROM ClassActivityMaster where Activity_Id=?", new String[]{arr[1]});
                if (cursor.moveToFirst()) {
                    topicInput.setText(cursor.getString(0));
                    questionInput.setText(cursor.getString(1));
                    instructionInput.setText(cursor.getString(2));
                    // The stored due-date text is shown exactly as saved. dueCalendar is not
                    // changed, so the picker still opens on its own value.
                    dueDateInput.setText(cursor.getString(3));
                    pointsInput.setText(cursor.getString(4));
                    // The stored message type decides how a later send uploads this question.
                    msgType=cursor.getString(6);
                }
                cursor.close();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already started finishing the activity, and sets the
        // slide-right exit animation.
        overridePendingTransition(R.animator.trans_right_in,
                R.animator.trans_right_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Looks up the toolbar view that has the menu item's id, to anchor the popup. This needs
        // the item to be shown as an action in the toolbar.
        final View menuItemView = findViewById(item.getItemId());

        if (id == R.id.actionAttach) {
            final PopupMenu popup = new PopupMenu(menuItemView.getContext(), menuItemView);
            // Menu ids 1 to 5, for photo, pdf, audio, video and a YouTube link, are handled by
            // QuestionMenuListener, which receives this activity.
            popup.getMenu().add(0,1, 0, "Attach Photo");
            popup.getMenu().add(0,2, 0, "Attach Pdf");
            popup.getMenu().add(0,3, 0, "Attach Audio");
            popup.getMenu().add(0,4, 0, "Attach Video");
            popup.getMenu().add(0,5, 0, "Attach Youtube Link");
            popup.setOnMenuItemClickListener(new QuestionMenuListener(this));
            popup.show();
        }
        // The question is always saved locally before any upload starts, so a failed upload still
        // leaves the local row written.
        if(id== R.id.actionSend)
        {
            try
            {
                if(activityId!=null&&activityId!="") {
                    String arr[] = activityId.split("~");
                    // The update also clears DownloadUrl, and every text value is saved exactly as
                    // typed.
                    database.execSQL("update ClassActivityMaster set Activity_Topic=?,Activity_Title=?,Activity_Description=?,Activity_DueDate=?,Activity_TotalPoints=?,MsgType=?,DownloadUrl='' where Activity_Id=?", new Object[]{topicInput.getText().toString(), questionInput.getText().toString(), instructionInput.getText().toString(), dueDateInput.getText().toString(), pointsInput.getText().toString(), String.valueOf(msgType), arr[1]});
                    // A "Video" question goes through RecordPresenter with a progress dialog;
                    // every other type goes through HomeworkUploadTask.
                    if (msgType.equals("Video")) {
                        // now the current activity class will incharge of the uploading progress feedback
                        RecordPresenter recordPresenter = new RecordPresenter(this, new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
                        // The upload dialog must exist before the upload starts, because
                        // onProgress writes to it and onDone dismisses it.
                        UploadHelper.showUploadDialog(this);
                        // The first argument is the first attached path. The rest follow the same
                        // order as the HomeworkUploadTask parameters after their empty first
                        // entry, with the school code and an empty string added at the end.
                        recordPresenter.saveRecordDetailed(
                                attachedPaths.get(0),
                                staffId,
                                String.valueOf(classId),
                                String.valueOf(sectionId),
                                String.valueOf(subjectId),
                                arr[1],
                                topicInput.getText().toString(),
                                questionInput.getText().toString(),
                                instructionInput.getText().toString(),
                                "Question",
                                msgType,
                                dueDateInput.getText().toString(),
                                pointsInput.getText().toString(),
                                getString(R.string.schoolcode),
                                ""
                        );
                    } else
                        new HomeworkUploadTask(this, classValue, attachedPaths).execute(new String[]{"", staffId, String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), arr[1], topicInput.getText().toString(), questionInput.getText().toString(), instructionInput.getText().toString(),"Question",msgType, dueDateInput.getText().toString(), pointsInput.getText().toString()});
                }
                else {
                    // Insert mode: a new Activity_Id is built from the class names and the current
                    // time.
                    createdCalendar=Calendar.getInstance();
                    // The creation time uses a 12-hour clock with an AM/PM marker, for example
                    // "09-04-2021 02:30:05 PM" style text.
                    dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                    SimpleDateFormat dateIdFormat = new SimpleDateFormat("ddMMyyyyhhmmss");
                    // For example, class "Grade 5", section "A" and subject "Maths" give
                    // "Grade5AMaths" followed by 14 time digits, because every non-alphanumeric
                    // character is removed. Two sends for the same class within the same second
                    // produce the same id.
                    String newActivityId = (className + sectionName + subjectName + dateIdFormat.format(createdCalendar.getTime())).replaceAll("[^a-zA-Z0-9]", "");
                    // Activity_Type is fixed to 'Question', DownloadUrl starts empty and PostCount
                    // starts at '0'. The creation time and the creation date go into separate
                    // columns.
                    database.execSQL("insert into ClassActivityMaster (Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,?,?,?,'Question',?,'',?,?,'0')", new Object[]{newActivityId, classId, String.valueOf(className), sectionId, String.valueOf(sectionName), subjectId, String.valueOf(subjectName), topicInput.getText().toString(), questionInput.getText().toString(), instructionInput.getText().toString(), dueDateInput.getText().toString(), pointsInput.getText().toString(), String.valueOf(msgType), dateFormat.format(createdCalendar.getTime()), (new SimpleDateFormat("dd-MM-yyyy").format(createdCalendar.getTime()))});
                    if (msgType.equals("Video")) {
                        // now the current activity class will incharge of the uploading progress feedback
                        RecordPresenter recordPresenter = new RecordPresenter(this, new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
                        UploadHelper.showUploadDialog(this);
                        recordPresenter.saveRecordDetailed(
                                attachedPaths.get(0),
                                staffId,
                                String.valueOf(classId),
                                String.valueOf(sectionId),
                                String.valueOf(subjectId),
                                newActivityId,
                                topicInput.getText().toString(),
                                questionInput.getText().toString(),
                                instructionInput.getText().toString(),
                                "Question",
                                msgType,
                                dueDateInput.getText().toString(),
                                pointsInput.getText().toString(),
                                getString(R.string.schoolcode),
                                ""
                        );
                    } else
                        new HomeworkUploadTask(this, classValue,attachedPaths).execute(new String[]{"", staffId, String.valueOf(classId), String.valueOf(sectionId), String.valueOf(subjectId), newActivityId, topicInput.getText().toString(), questionInput.getText().toString(), instructionInput.getText().toString(), "Question" , msgType, dueDateInput.getText().toString(), pointsInput.getText().toString()});
                }
            }
            catch(Exception ex){
                // For example a video post with no video attached: the upload dialog is closed
                // and the error is shown as an upload failure.
                if (UploadHelper.uploadDialog != null) UploadHelper.dismissUploadDialog();
                // Shows the exception message in the failure dialog, whose OK button goes back to
                // the classwork list.
                onFailure(ex.getMessage());
            }
        }
        // Restarts this screen with only the class string, so activityId and any unsaved form text
        // or attachments are dropped. Passing 0 and 0 removes the transition animations.
        if(id== R.id.actionRefresh)
        {
            finish();
            overridePendingTransition(0, 0);
            Intent ie=new Intent(getApplicationContext(), ClassHomeworkQuestionActivity.class);
            ie.putExtra("classValue", classValue);
            startActivity(ie);
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
        // Back or Home returns to ShowClassworkActivity for the same class before the default
        // handling runs.
        if ((keycode == KeyEvent.KEYCODE_BACK) || (keycode == KeyEvent.KEYCODE_HOME))
        {
            finish();
            overridePendingTransition(0, 0);
            Intent ie=new Intent(getApplicationContext(), ShowClassworkActivity.class);
            ie.putExtra("classValue", classValue);
            startActivity(ie);
            overridePendingTransition(0, 0);
        }
        // The default key handling still runs after this screen has finished.
        return super.onKeyDown(keycode, event);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode, data);
        // Cancelled or failed picks return early in effect, leaving the current attachments
        // unchanged.
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==audioRequestCode) {
                // A new pick replaces the previous selection instead of adding to it.
                attachedPaths.clear();
                // A multi-select result arrives as ClipData; a single pick arrives in getData.
                if(data.getClipData()!=null){
                    ClipData clipData= data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        Uri uri=clipData.getItemAt(i).getUri();
                        // The folder is created on demand the first time audio is picked.
                        File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Audio"));
                        if (!outputDir.exists())
                            outputDir.mkdirs();
                        // Each item's name ends with its index, so items from one pick do not
                        // overwrite each other. A single pick has no index, so picking again
                        // reuses the same file name.
                        saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName), subjectName, "[^a-zA-Z0-9]", "")+i,".mp3",uri);
                    }
                }else {
                    Uri uri = data.getData();
                    File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Audio"));
                    if (!outputDir.exists())
                        outputDir.mkdirs();
                    saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]",""),".mp3",uri);
                }
            }
            if(requestCode==pdfRequestCode) {
                // Same copy flow as audio, but into the Pdf folder with a ".pdf" extension.
                attachedPaths.clear();
                if(data.getClipData()!=null){
                    ClipData clipData= data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        Uri uri=clipData.getItemAt(i).getUri();
                        File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Pdf"));
                        if (!outputDir.exists())
                            outputDir.mkdirs();
                        saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","")+i,".pdf",uri);
                    }
                }else {
                    Uri uri = data.getData();

                    File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Pdf"));
                    if (!outputDir.exists())
                        outputDir.mkdirs();
                    saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]",""),".pdf",uri);
                }
            }
            if(requestCode==imageRequestCode) {
                // Same copy flow, into the Image folder as ".jpg". With msgType "Image",
                // saveAttachment also refreshes the preview.
                attachedPaths.clear();
                if(data.getClipData()!=null){
                    ClipData clipData= data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        Uri uri=clipData.getItemAt(i).getUri();
                        File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Image"));
                        if (!outputDir.exists())
                            outputDir.mkdirs();
                        saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","")+i,".jpg",uri);
                    }
                }else {
                    Uri uri = data.getData();
                    File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Image"));
                    if (!outputDir.exists())
                        outputDir.mkdirs();
                    saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]",""),".jpg",uri);
                }
            }
            if(requestCode==videoRequestCode) {
                // Same copy flow, into the Video folder as ".mp4". For a "Video" question,
                // saveAttachment may compress the file before attaching it.
                attachedPaths.clear();
                if(data.getClipData()!=null){
                    ClipData clipData= data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        Uri uri=clipData.getItemAt(i).getUri();
                        File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Video"));
                        if(outputDir.exists()){
                            outputDir.delete();
                        }
                        outputDir.mkdirs();
                        saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]","")+i,".mp4",uri);
                    }
                }else {
                    Uri uri = data.getData();
                    File outputDir = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Video"));
                    if(outputDir.exists()){
                        outputDir.delete();
                    }
                    outputDir.mkdirs();
                    saveAttachment(outputDir,FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),subjectName,"[^a-zA-Z0-9]",""),".mp4",uri);
                }
            }
            // The camera branch reads selectedUri, not the result intent, and does not clear
            // the list, so it appends to earlier attachments.
            if (requestCode == cameraRequestCode) {
                try
                {
                    // The compressed image's path is appended. Any exception drops the photo
                    // without a message.
                    String attachedImagePath = new ImageCompressor(this).compressImage(selectedUri);
                    attachedPaths.add(attachedImagePath);
                    if(msgType.equals("Image"))
                    {
                        previewFrame.setVisibility(View.VISIBLE);
                        thumbnailLayout.removeAllViews();
                        // The adapter is rebuilt from the whole list each time. An offscreen page
                        // limit equal to the list size keeps every thumbnail page loaded.
                        thumbnailAdapter = new GalleryPagerAdapter(this, attachedPaths, thumbnailLayout, pager);
                        pager.setAdapter(thumbnailAdapter);
                        pager.setOffscreenPageLimit(attachedPaths.size());
                        thumbnailAdapter.notifyDataSetChanged();
                    }
                }
                catch(Exception ex){}
            }
        }
    }

    // Copies the picked content into outputDir and attaches the copy. Content or a copy that
    // can't be opened is shown as an error and nothing is attached.
    public final void saveAttachment(File outputDir, String title,String extension,Uri uri) {
        // The copy goes into outputDir under the given title, with the extension applied by
        // FileHelper.withExtension.
        File file = new File(outputDir, FileHelper.withExtension(title,extension));
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            return;
        }
        FileOutputStream out = null;
        try {
            // When the target file cannot be opened, the already-open input stream is closed
            // before returning.
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            try {
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return;
        }
        try {
            // A failed copy is only logged, so a partly written file is still attached by the
            // steps below.
            UploadHelper.copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // close streams
        try {
            // Both streams are closed in separate try blocks, so a failure closing one still lets
            // the other close.
            out.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try {
            if(msgType.equals("Image"))
            {
                // The count shown is size plus one because the new file is added only after the
                // toast.
                Toast.makeText(getApplicationContext(),"You have selected "+(attachedPaths.size()+1)+ " file(s)",Toast.LENGTH_LONG).show();
                attachedPaths.add(file.toString());
                previewFrame.setVisibility(View.VISIBLE);
                thumbnailLayout.removeAllViews();
                thumbnailAdapter = new GalleryPagerAdapter(this, attachedPaths, thumbnailLayout, pager);
                pager.setAdapter(thumbnailAdapter);
                pager.setOffscreenPageLimit(attachedPaths.size());
                thumbnailAdapter.notifyDataSetChanged();
            }
            else if(msgType.equals("Video"))
            {
                // large videos are compressed before they are attached
                try
                {
                    double size= file.length();
                    // The size check works in units of 1,232,896 bytes. The scaled size is rounded
                    // to a whole number, then integer-divided by 100, so the result is the size in
                    // those units with the fraction dropped. For example, 20,000,000 bytes gives
                    // 1622.2, which rounds to 1622 and becomes 16, so the video is compressed.
                    // 12,000,000 bytes gives 973, which becomes 9, so the file is attached as-is.
                    // Compression starts at roughly 13,556,000 bytes, where the rounded value
                    // first reaches 1100.
                    double scaledSize = ((size / 1232896.0) * 100);
                    // Math.round returns a long, so dividing by 100 truncates before the cast to
                    // int.
                    int wholeUnits = (int) (Math.round(scaledSize) / 100);
                    // More than 10 units means compression. The file is attached later by
                    // CompressVideoTask.onPostExecute, not here.
                    if(wholeUnits > 10)
                    {
                        // Passes the copied file and its folder, so the compressor's output can go
                        // next to the source.
                        new CompressVideoTask().execute(file.toString(),outputDir.getPath());
                        return;
                    }

                    String mimeType = getMimeType(file.getPath());
                    attachedPaths.add(file.toString());
                }
                catch (Exception ex)
                {
                    try
                    {
                        String mimeType = getMimeType(file.getPath());
                    }
                    catch (Exception innerEx)
                    {
                        return;
                    }
                    attachedPaths.add(file.toString());
                }

            }
            else
            {
                // Any msgType other than "Image" or "Video" is attached as copied, with no preview
                // and no compression.
                attachedPaths.add(file.toString());
            }
        } catch (Exception ex) {
        }
    }



    public final String getMimeType(String path) {
        // For example, "/x/clip.mp4" gives "mp4" and then "video/mp4". An extension the platform
        // does not know gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    // Video upload progress callbacks
    @Override
    public void onProgress(int percent) {
        // Uses the dialog opened by UploadHelper.showUploadDialog in the send action. A value of
        // 42 shows "42% Uploading ...".
        UploadHelper.uploadDialog.setMessage(percent + "% Uploading ...");
    }

    @Override
    public void onDone() {
        // The progress dialog is closed before the success alert appears.
        UploadHelper.dismissUploadDialog();
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage("File has been uploaded successfully.");
        // The alert cannot be cancelled, so OK is the only way out. OK finishes this screen and
        // reopens the list for the same class.
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                overridePendingTransition(0, 0);
                Intent intent = new Intent(ClassHomeworkQuestionActivity.this,
                        ShowClassworkActivity.class);
                intent.putExtra("classValue", classValue);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });
        alert.show();
    }

    @Override
    public void onFailure(String error) {
        // Does not close the upload dialog itself; the send action's catch block closes it before
        // calling here.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(error);
        // As in onDone, the alert cannot be cancelled, and OK leads back to the classwork list for
        // the same class.
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                overridePendingTransition(0, 0);
                Intent intent = new Intent(ClassHomeworkQuestionActivity.this,
                        ShowClassworkActivity.class);
                intent.putExtra("classValue", classValue);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });
        alert.show();
    }

    /**
     * Compresses a large video off the UI thread while a dialog that cannot be cancelled blocks
     * the screen. The result is added to attachedPaths once compression finishes.
     */
    public class CompressVideoTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            String ret;
            try {
                // strings[0] is the copied video and strings[1] its folder. The compressor's
                // return value is taken as the path of the file to attach.
                ret = VideoCompressor.getInstance(ClassHomeworkQuestionActivity.this).compress(strings[0], strings[1]);
            } catch (Exception e) {
                // Any exception hands back the uncompressed copy, so onPostExecute always runs,
                // attaches a real file and dismisses the dialog.
                ret = strings[0];
            }
            return ret;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so attachedPaths is changed on the same thread as the send
            // action that reads it.
            attachedPaths.add(s);
            String mimeType = getMimeType(new File(s).getPath());
            // Closing the dialog lets the user send only once the path is in the list.
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts, so the dialog is showing for
            // the whole compression.
            progressDialog = new ProgressDialog(ClassHomeworkQuestionActivity.this);
            progressDialog.setMessage("Please wait... video attach process is going on...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults)
    {
        // Code 7 is the request made in onCreate. grantResults follow the request order: internet,
        // camera, wake lock, boot completed, write settings, read storage, write storage.
        switch (requestCode)
        {
            case 7:
                // An empty result array means the request was interrupted, so no index is read.
                if (grantResults.length > 0) {
                    int internetResult = grantResults[0];
                    int cameraResult = grantResults[1];
                    int wakeLockResult = grantResults[2];
                    int bootCompletedResult = grantResults[3];
                    int writeSettingsResult = grantResults[4];
                    int readStorageResult = grantResults[5];
                    int writeStorageResult = grantResults[6];
                }
                break;
            default:
                break;
        }
    }
}
