/*
 * Lets a staff member write a new homework post for one class section, or edit a saved one, attach
 * files, store the post in the local SQLite table ClassActivityMaster and start its upload.
 * onCreate reads the staff id and the "~"-separated class value, and when an activity id is passed
 * it loads that post's topic, description and msgType. Picked attachments come back through
 * onActivityResult, which copies each item into a folder per type with saveAttachment and collects
 * the local paths in selectedFiles; larger videos pass through VideoCompressTask first. The send
 * action writes the row, then hands selectedFiles to RecordPresenter for videos or to
 * HomeworkUploadTask for other types, and the presenter's progress, success and failure come back
 * through the UploadListener callbacks. msgType is shared by all of these: it decides how an
 * attachment is recorded and which upload path runs.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import app.adapters.GalleryPagerAdapter;
import app.circular.model.UploadListener;
import app.circular.model.VideoUploadRequest;
import c.i.a.a.classwork.ShareTextCancelListener;
import c.i.a.a.classwork.ShareTextMenuListener;
import app.homework.HomeworkUploadTask;
import app.prefs.ApiClient;
import app.prefs.ImageCompressor;
import app.prefs.RecordPresenter;
import helpers.FileHelper;
import com.media.video.VideoCompressor;
import c.i.a.a.staffapi.StaffNotificationApi;

import com.branelix.staff.presidency.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity implements UploadListener so that it can pass itself to RecordPresenter on a video
 * send and receive onProgress, onDone and onFailure from it.
 */
public class ClassHomeworkShareTextActivity extends AppCompatActivity implements UploadListener {

    public ContentValues contentValues;
    public Calendar calendar;
    public SimpleDateFormat dateTimeFormat;
    public Toolbar toolbar;
    /**
     * The three names come from fields 4, 3 and 2 of the class value. staffId is read from
     * Registration_Details. msgType starts as "Message" and is replaced by the saved post's
     * MsgType in edit mode.
     */
    public String className,sectionName,subjectName,staffId,msgType="Message";
    public FrameLayout frameLayout;
    /**
     * These stay 0 whenever the class value cannot be parsed, because the parse errors in onCreate
     * are caught and ignored.
     */
    public int sectionId=0,subjectId=0,classId=0;
    public SQLiteDatabase database;
    /**
     * activityId is set only in edit mode, and its second "~" field is the Activity_Id key.
     * classValue is passed along to ShowClassworkActivity on every exit, so that screen reopens on
     * the same class.
     */
    public String activityId,classValue="";
    public TextView classNameView;
    public EditText topicEditText,descriptionEditText;
    public ViewPager viewPager;
    public LinearLayout thumbnailsLayout;
    public GalleryPagerAdapter attachmentAdapter;
    /**
     * onActivityResult matches on these codes. Both the image code and the permission request in
     * onCreate use 7, but they arrive through different callbacks, so they do not collide.
     */
    public int audioRequestCode=1,pdfRequestCode=2,videoRequestCode=3,cameraRequestCode=6, imageRequestCode=7;
    /**
     * The camera branch of onActivityResult compresses the image at this Uri, so it has to point
     * at the capture target before the camera result comes back.
     */
    public Uri pickedUri;
    /**
     * Local paths of the attached files. Each new audio, pdf, image or video pick clears the list
     * first, while the camera result only appends. A video post uploads just the first entry.
     */
    public ArrayList<String> selectedFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The database is opened first because the staff id query and the edit-mode load both use
        // it. If opening fails, database stays null: the staff query then fails silently, and the
        // edit load shows its error as a toast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_homework_share_text);

        try{
            database = this.openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        }
        catch (Exception ex){

        }

        // If any one of the seven permissions is denied, the whole set is requested again under
        // request code 7.
        boolean hasPermissions = true;
        int resultInternet= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        if (resultInternet == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultCamera = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (resultCamera == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultWakeLock=ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WAKE_LOCK);
        if (resultWakeLock == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultBoot=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.RECEIVE_BOOT_COMPLETED);
        if (resultBoot == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultSettings=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_SETTINGS);
        if (resultSettings == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultRead=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE);
        if (resultRead == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;
        int resultWrite=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (resultWrite == PackageManager.PERMISSION_DENIED)
            hasPermissions=false;

        if(!hasPermissions) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED,Manifest.permission.WRITE_SETTINGS,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},7);
        }

        try{
            // Only the first row is used. If the table is empty, staffId stays null and is sent
            // that way with the upload.
            String qry = "SELECT StaffId FROM Registration_Details";
            Cursor cursor= database.rawQuery(qry, null);
            if(cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception ex){

        }

        classNameView=findViewById(R.id.className);
        topicEditText=findViewById(R.id.txtTopic);
        descriptionEditText=findViewById(R.id.txtDescription);

        viewPager = findViewById(R.id.pager);
        thumbnailsLayout = findViewById(R.id.thumbnails);

        frameLayout=findViewById(R.id.frmLayout);
        // The preview frame stays hidden until an image is attached.
        frameLayout.setVisibility(View.GONE);
        try{
            // The class value comes from the "classValue" extra. It falls back to the
            // "ClassDetails" preference when there are no extras at all, and also when the extra
            // is missing or empty.
            Bundle bundle = getIntent().getExtras();
            if(bundle != null)
            {
                classValue = bundle.getString("classValue");
                activityId=bundle.getString("activityid");
            }
            else{
                SharedPreferences preferences =getSharedPreferences("ClassDetails", MODE_PRIVATE);
                classValue =preferences.getString("ClassDetails", "");
            }

            if(classValue==null || classValue.isEmpty()){
                SharedPreferences preferences =getSharedPreferences("ClassDetails", MODE_PRIVATE);
                classValue =preferences.getString("ClassDetails", "");
            }
            // Worked example: "12~34~Maths~A~Grade5~9" gives sectionId 12, subjectId 34, subject
            // Maths, section A, class Grade5 and classId 9, and the header shows "Grade5|A|Maths".
            // With fewer than six fields, the fields assigned before the failing index keep their
            // values and the rest keep their defaults.
            String[] separatedClass = classValue.split("~");

            sectionId = Integer.parseInt(separatedClass[0]);
            subjectId = Integer.parseInt(separatedClass[1]);
            classNameView.setText(separatedClass[4] + "|" +separatedClass[3]+ "|" +separatedClass[2]);

            className = separatedClass[4];
            sectionName = separatedClass[3];
            subjectName = separatedClass[2];
            classId= Integer.parseInt(separatedClass[5]);
        }
        catch (Exception ex){

        }
        toolbar =findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Homework");
        toolbar.setTitleTextColor(Color.WHITE);
        // Drawable.setTint exists only from API 21, so the white overflow tint is applied only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        // The toolbar's up arrow closes this screen and reopens the classwork list for the same
        // class.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                Intent i =new Intent(getApplicationContext(), ShowClassworkActivity.class);
                i.putExtra("classValue",classValue);
                startActivity(i);
            }
        });
        // Edit mode: the second "~" field of activityId selects the row, and its topic,
        // description and MsgType fill the form. DownloadUrl is selected but not read here.
        if(activityId!=null && activityId!="") {
            try {
                String[] separatedActivity = activityId.split("~");
                String qry = "SELECT Activity_Topic,Activity_Description,DownloadUrl,MsgType FROM ClassActivityMaster where Activity_Id=?";
                Cursor cursor = database.rawQuery(qry, new String[]{separatedActivity[1]});
                if (cursor.moveToFirst()) {
                    topicEditText.setText(cursor.getString(0));
                    descriptionEditText.setText(cursor.getString(1));
                    msgType=cursor.getString(3);
                }
                cursor.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The three actions are tested separately, and each one falls through to the superclass
        // call at the end.
        final int id = item.getItemId();
        // The view found with the menu item's id anchors the attach popup.
        View menuItemView = findViewById(item.getItemId());
        if (id == R.id.actionAttach) {
            PopupMenu popup = new PopupMenu(menuItemView.getContext(), menuItemView);
            // The five choices get ids Menu.FIRST to Menu.FIRST + 4, and ShareTextMenuListener
            // receives them in that order.
            popup.getMenu().add(Menu.NONE, Menu.FIRST, Menu.NONE, "Attach Photo");
            popup.getMenu().add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "Attach Pdf");
            popup.getMenu().add(Menu.NONE, Menu.FIRST + 2, Menu.NONE, "Attach Audio");
            popup.getMenu().add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, "Attach Video");
            popup.getMenu().add(Menu.NONE, Menu.FIRST + 4, Menu.NONE, "Attach Youtube Link");

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new ShareTextMenuListener(ClassHomeworkShareTextActivity.this));
            popup.show();
        }
        if (id == R.id.actionSend) {
            try {
                // curDate, in dd-MM-yyyy form, is the date sent with both kinds of upload.
                Date d = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                final String curDate = simpleDateFormat.format(d);
                // Edit path: the existing row gets the new topic, description and msgType, and its
                // DownloadUrl is cleared before the upload reuses the same Activity_Id. This path
                // has no empty-topic check.
                if(activityId!=null && activityId!="") {
                    String[] separatedActivity = activityId.split("~");
                    database.execSQL("update ClassActivityMaster set Activity_Topic=?,Activity_Description=?,MsgType=?,DownloadUrl='' where Activity_Id=?",
                            new Object[]{topicEditText.getText().toString(), descriptionEditText.getText().toString(), msgType, separatedActivity[1]});
                    // A video send uploads only selectedFiles.get(0). The upload dialog is shown
                    // before the call so that onProgress has a dialog to update. If no file is
                    // selected, get(0) throws, and the catch below closes the dialog and shows the
                    // error.
                    if (msgType.equals("Video")){
                        RecordPresenter recordPresenter = new RecordPresenter(this, new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
                        UploadHelper.showUploadDialog(ClassHomeworkShareTextActivity.this);
                        recordPresenter.saveRecordDetailed(selectedFiles.get(0),staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId), separatedActivity[1], topicEditText.getText().toString(), "", descriptionEditText.getText().toString(), "Share", msgType, curDate, "0", getString(R.string.schoolcode),"");

                    }
                    else
                        new HomeworkUploadTask(this,classValue,selectedFiles).execute("",staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId), separatedActivity[1], topicEditText.getText().toString(), "", descriptionEditText.getText().toString(), "Share", msgType, curDate, "0");
                }
                else {
                    // A new post needs a topic. Without one, nothing is written and only a toast
                    // is shown.
                    if(topicEditText.getText().length()>0) {
                        calendar = Calendar.getInstance();
                        dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                        final SimpleDateFormat simpleDate = new SimpleDateFormat("ddMMyyyyhhmmss");
                        // The post id joins the class, section and subject names with a 14-digit
                        // timestamp in ddMMyyyyhhmmss form, then strips every character that is
                        // not a letter or digit. For example, "Grade 5", "A" and "Maths" become
                        // "Grade5AMaths" followed by the digits.
                        String postId = className + sectionName + subjectName + simpleDate.format(calendar.getTime());
                        postId=postId.replaceAll("[^a-zA-Z0-9]", "");
                        // The new row gets Activity_Type 'Share', an empty DownloadUrl, PostCount
                        // '0', a 12-hour created time with AM/PM, and a dd-MM-yyyy created date.
                        database.execSQL("insert into ClassActivityMaster (Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,Subject_Name,Activity_Topic,Activity_Description,Activity_Type,MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,?,?,?,?,?,?,?,?,'Share',?,'',?,?,'0')",
                                new Object[]{postId, classId, className, sectionId, sectionName, subjectId, subjectName, topicEditText.getText().toString(), descriptionEditText.getText().toString(), msgType, dateTimeFormat.format(calendar.getTime()), new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime())});
                        if (msgType.equals("Video")) {
                            RecordPresenter recordPresenter = new RecordPresenter(this, new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
                            UploadHelper.showUploadDialog(ClassHomeworkShareTextActivity.this);
                            recordPresenter.saveRecordDetailed(selectedFiles.get(0),staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId), postId, topicEditText.getText().toString(), "", descriptionEditText.getText().toString(), "Share", msgType, curDate, "0", getString(R.string.schoolcode),"");

                        }
                        else
                            new HomeworkUploadTask(this,classValue,selectedFiles).execute("",staffId,String.valueOf(classId),String.valueOf(sectionId),String.valueOf(subjectId), postId, topicEditText.getText().toString(), "", descriptionEditText.getText().toString(), "Share", msgType, curDate, "0");
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Topic should not be empty",Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any failure while saving or starting the upload is shown with its message. The
                // dialog cannot be dismissed except through OK. An upload dialog already shown is
                // closed.
                if (UploadHelper.uploadDialog != null) UploadHelper.dismissUploadDialog();
                AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                alert.setMessage(e.getMessage());
                alert.setCancelable(false);

                alert.setPositiveButton("OK", new ShareTextCancelListener(ClassHomeworkShareTextActivity.this));
                alert.show();
            }
        }

        // Refresh restarts the screen with only classValue. activityId is not passed, so the
        // reopened screen is a blank new post.
        if (id == R.id.actionRefresh) {
            finish();
            overridePendingTransition(0,0);
            Intent i =new Intent(getApplicationContext(), ClassHomeworkShareTextActivity.class);
            i.putExtra("classValue", classValue);
            startActivity(i);
            overridePendingTransition(0,0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are handled. A cancelled picker leaves selectedFiles as it was.
        if (resultCode == Activity.RESULT_OK) {
            // A multiple pick arrives as ClipData and a single pick as getData. Within a batch,
            // the item index is appended to the base name so that each copy gets its own file
            // name; a single pick reuses the base name alone.
            if(requestCode == audioRequestCode ) {
                // A new audio pick replaces everything attached before. The image, pdf and video
                // branches below do the same.
                selectedFiles.clear();
                if(data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        final String audioPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Audio");
                        File audioFile = new File(audioPath);
                        if (!audioFile.exists()) {
                            audioFile.mkdirs();
                        }
                        String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                subjectName, "[^a-zA-Z0-9]", "");
                        // The .mp3 extension is fixed by the request type, not read from the
                        // picked content.
                        saveAttachment(audioFile, fileName + i, ".mp3", uri);


                    }
                }
                else {
                    Uri uri = data.getData();

                        final String audioPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Audio");
                        File audioFile = new File(audioPath);
                        if (!audioFile.exists()) {
                            audioFile.mkdirs();
                        }
                        String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                subjectName, "[^a-zA-Z0-9]", "");
                        saveAttachment(audioFile, fileName, ".mp3", uri);
                }
            }
            else if (requestCode == pdfRequestCode) {
                selectedFiles.clear();
                if(data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                            final String pdfPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Pdf");
                            File pdfFile = new File(pdfPath);
                            if (!pdfFile.exists()) {
                                pdfFile.mkdirs();
                            }
                            String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                    subjectName, "[^a-zA-Z0-9]", "");
                            saveAttachment(pdfFile, fileName + i, ".pdf", uri);

                    }
                }
                else{
                    Uri uri = data.getData();
                        final String pdfPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Pdf");
                        File pdfFile = new File(pdfPath);
                        if (!pdfFile.exists()) {
                            pdfFile.mkdirs();
                        }
                        String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                subjectName, "[^a-zA-Z0-9]", "");
                        saveAttachment(pdfFile, fileName, ".pdf", uri);
                }
            }
            else if (requestCode == imageRequestCode) {
                selectedFiles.clear();
                if(data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        final String imagePath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Image");
                        File imageFile = new File(imagePath);
                        if (!imageFile.exists()) {
                            imageFile.mkdirs();
                        }
                        String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                subjectName, "[^a-zA-Z0-9]", "");
                        saveAttachment(imageFile, fileName + i, ".jpg", uri);
                    }
                }
                else{
                    Uri uri = data.getData();
                    final String imagePath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Image");
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists()) {
                        imageFile.mkdirs();
                    }
                    String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                            subjectName, "[^a-zA-Z0-9]", "");
                    saveAttachment(imageFile, fileName, ".jpg", uri);
                }
            }
            else if (requestCode == videoRequestCode) {
                selectedFiles.clear();
                if(data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        final String videoPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Video");
                        File videoFile = new File(videoPath);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }
                        videoFile.mkdirs();
                        String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                                subjectName, "[^a-zA-Z0-9]", "");
                        saveAttachment(videoFile, fileName + i, ".mp4", uri);
                    }
                }
                else{
                    Uri uri = data.getData();
                    final String videoPath = FileHelper.buildPath(new StringBuilder(), "/Branelix/Video");
                    File videoFile = new File(videoPath);
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    videoFile.mkdirs();
                    String fileName = FileHelper.sanitizeName(new StringBuilder().append(className).append(sectionName),
                            subjectName, "[^a-zA-Z0-9]", "");
                    saveAttachment(videoFile, fileName, ".mp4", uri);
                }
            }
            else if (requestCode == cameraRequestCode) {
                try {
                    ImageCompressor compressor = new ImageCompressor(this);
                    String compressedFile = compressor.compressImage(pickedUri);
                    selectedFiles.add(compressedFile);
                    if (msgType.equals("Image")) {
                        frameLayout.setVisibility(View.VISIBLE);
                        thumbnailsLayout.removeAllViews();
                        attachmentAdapter =
                                new GalleryPagerAdapter(this, selectedFiles, thumbnailsLayout, viewPager);
                        viewPager.setAdapter(attachmentAdapter);
                        // The offscreen page limit equals the number of files, so every page stays
                        // loaded.
                        viewPager.setOffscreenPageLimit(selectedFiles.size());
                        attachmentAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex)
                {

                }
            }
        }
    }

    /**
     * Compresses a large video copy off the UI thread. onPreExecute shows a dialog that cannot be
     * cancelled, doInBackground compresses paths[0] using the folder in paths[1], and
     * onPostExecute appends the result to selectedFiles and closes the dialog. Until onPostExecute
     * runs, the list holds no entry for this video.
     */
    public class VideoCompressTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... paths) {
            String filePath = null;
            try {
                filePath = VideoCompressor.getInstance(ClassHomeworkShareTextActivity.this).compress(paths[0], paths[1]);

            } catch (Exception e) {
                // On failure the uncompressed copy is returned in place of the compressed one.
                filePath = paths[0];
            }
            return filePath;
        }

        @Override
        public void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);

            // The added path is whatever doInBackground returned, so after a failure it is the
            // uncompressed copy.
            selectedFiles.add(compressedFilePath);
            getMimeType(new File(compressedFilePath).getPath());
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ClassHomeworkShareTextActivity.this);
            progressDialog.setMessage("Please wait... video attach process is going on...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Takes the extension from the path and looks up its type, for example "x.mp4" gives "mp4" and
     * then "video/mp4". Returns null when no type is registered for the extension.
     */
    public final String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The standard back behaviour runs first, then the slide-right transition is applied.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both close this screen and open the classwork list for the same class,
        // with transition animations turned off.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME)
        {
            finish();
            overridePendingTransition(0, 0);
            Intent i =new Intent(getApplicationContext(), ShowClassworkActivity.class);
            i.putExtra("classValue",classValue);
            startActivity(i);
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7: {
                int cameraGrant,internetGrant,wakeLockGrant,bootGrant,settingsGrant,readGrant,writeGrant;
                if (grantResults.length > 0) {
                    internetGrant = grantResults[0];
                    cameraGrant = grantResults[1];
                    wakeLockGrant = grantResults[2];
                    bootGrant = grantResults[3];
                    settingsGrant=grantResults[4];
                    readGrant=grantResults[5];
                    writeGrant=grantResults[6];
                }
            }
        }
    }

    /**
     * Called after a successful video upload. It closes the upload dialog and shows a confirmation
     * that can only be closed with OK, which returns to the classwork list.
     */
    @Override
    public void onDone() {
        UploadHelper.dismissUploadDialog();
        AlertDialog.Builder alert = new AlertDialog.Builder(ClassHomeworkShareTextActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage("File has been uploaded successfully.");
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                overridePendingTransition(0, 0);
                Intent i =new Intent(ClassHomeworkShareTextActivity.this, ShowClassworkActivity.class);
                i.putExtra("classValue",classValue);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        alert.show();
    }

    /**
     * This uses UploadHelper.uploadDialog, which the send action shows before it calls
     * saveRecordDetailed.
     */
    @Override
    public void onProgress(int percent) {
        // percent is shown as given. 42 becomes "42% Uploading ...".
        UploadHelper.uploadDialog.setMessage(percent +"% Uploading ...");
    }

    /**
     * Shows the failure message in a dialog that cannot be cancelled. OK returns to the classwork
     * list, the same way as onDone.
     */
    @Override
    public void onFailure(String msg) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ClassHomeworkShareTextActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setMessage(msg);
        alert.setCancelable(false);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
                overridePendingTransition(0, 0);
                Intent i =new Intent(ClassHomeworkShareTextActivity.this, ShowClassworkActivity.class);
                i.putExtra("classValue",classValue);
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        });
        alert.show();
    }
    /**
     * Copies the picked content into attachmentDirectory, then records the copy according to
     * msgType. If a stream can't be opened, the error is shown and nothing is recorded. Copy and
     * close failures are only printed, so execution continues to the bookkeeping below.
     */
    public final void saveAttachment(File attachmentDirectory, String fileName, String ext, Uri uri) {
        // The copy's path is the target folder plus the file name with its type's extension.
        final File attachment =
                new File(attachmentDirectory, FileHelper.withExtension(fileName,
                        ext));
        InputStream in = null;
        FileOutputStream output = null;
        try {
            in = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The output file is opened only after the input opens. If opening the output fails, the
        // input that is already open is closed before returning.
        try {
            output = new FileOutputStream(attachment);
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
        try {
            // If the copy fails partway, a partial file can remain, and it is still recorded
            // below.
            UploadHelper.copy(in, output);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (msgType.equals("Image"))
            {
                // The toast counts the new file before it is added. With two files already
                // attached, it reads "You have selected 3 file(s)".
                Toast.makeText(getApplicationContext(),"You have selected "+(selectedFiles.size()+1)+" file(s)",Toast.LENGTH_LONG).show();
                selectedFiles.add(attachment.toString());
                frameLayout.setVisibility(View.VISIBLE);
                thumbnailsLayout.removeAllViews();
                attachmentAdapter =
                        new GalleryPagerAdapter(this, selectedFiles, thumbnailsLayout, viewPager);
                viewPager.setAdapter(attachmentAdapter);
                viewPager.setOffscreenPageLimit(selectedFiles.size());
                attachmentAdapter.notifyDataSetChanged();
            }
            else if (msgType.equals("Video")) {
                // size in units of 1232896 bytes; larger videos are compressed before attaching
                double bytes = attachment.length();
                // Worked numbers: 12,328,960 bytes is 10 units, so scaledSize is 1000 and wholeUnits
                // is 10, and the file is attached as is. 13,561,856 bytes is 11 units, which gives
                // 1100 and then 11, so the file is compressed. Because the long division
                // truncates, anything below 11 units, such as 10.99 (1099 / 100 = 10), is not
                // compressed.
                double scaledSize = bytes / 1232896.0 * 100.0;
                int wholeUnits = (int) (Math.round(scaledSize) / 100L);
                // Only a video over 10 whole units is compressed. That work runs in the
                // background, and the path is added later by VideoCompressTask.
                if (wholeUnits > 10) {
                    new VideoCompressTask().execute(
                            attachment.toString(),
                            attachmentDirectory.getPath());
                } else {
                    getMimeType(attachment.getPath());
                    // Smaller videos are added at once, with no preview.
                    selectedFiles.add(attachment.toString());
                }
            } else {
                // Audio, pdf and any other message type are appended as plain paths, with no
                // preview.
                selectedFiles.add(attachment.toString());
            }
        }
        catch (Exception ex){

        }
    }
}
