/*
 * Lets a staff member pick or photograph one image, tick one or more class sections in a
 * two-column grid, add an optional caption and pass it all to MediaUploadTask with the staff id
 * read from the local HIFISTAFF database. onCreate loads the staff id and the section list, asks
 * for permissions and wires the toolbar. The attach menu leads to selectImage or captureImage,
 * whose results come back through onActivityResult to set filePath and the preview. The send
 * action needs both a filePath and at least one ticked section. photoFile is shared by
 * captureImage, onSaveInstanceState and handleCapturedImage, so a capture still arrives after the
 * activity is recreated.
 */
package com.branelix.staff.presidency;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SmsRecipientAdapter;
import app.circular.model.FlaggedRecord;
import app.homework.MediaUploadTask;
import app.listeners.AttachMenuListener;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ActivityPhotoCapture extends AppCompatActivity {
    /**
     * Holds the SmsRecipientAdapter built over classItems; only setAdapter and
     * notifyDataSetChanged are used on it here.
     */
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;
    /**
     * Request code passed by selectImage and matched in onActivityResult; it differs from
     * REQUEST_TAKE_PHOTO so the two kinds of result can be told apart.
     */
    public int PICK_FILE_REQUEST = 7;
    public int REQUEST_TAKE_PHOTO = 1;
    /**
     * Empty file that the camera app writes into; set by captureImage, read by
     * handleCapturedImage.
     */
    public File photoFile;
    /**
     * Path of the image to send; null until a pick or capture succeeds, and the send action
     * refuses to upload while it is null or empty.
     */
    public String filePath = null;

    public ImageView photoView;
    public EditText messageInput;
    public LinearLayout messageLayout;
    /**
     * message is rebuilt on every send; classIds becomes the "~"-joined list of section ids passed
     * to the upload.
     */
    public String message=null,classIds=null;
    public SQLiteDatabase database;
    /**
     * Scratch lists for a single send; both are cleared when a send starts.
     */
    public ArrayList<HashMap<String, String>> selections = new ArrayList<>();
    public ArrayList<String> selectedKeys  = new ArrayList<>();
    public HashMap<String, String> selectedClass;
    /**
     * Stays empty when the Registration_Details query fails or returns no rows.
     */
    public String  staffId="";

    /**
     * One entry per distinct class and section pair, all starting unticked.
     */
    public ArrayList<FlaggedRecord> classItems = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photos_chat);
        // The camera app may outlive this screen; the file it writes to is kept across recreation.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        try{
            // A failure is swallowed; database then stays null, and each later query throws inside
            // its own try block, leaving the defaults in place.
            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception e)
        {

        }

        try{
            // Only the first row is read.
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId=cursor.getString(0);
            }

            cursor.close();
        }
        catch(Exception e)
        {

        }
        recyclerView = findViewById(R.id.recyclerview_sec);
        photoView = findViewById(R.id.img_photos);
        messageLayout=findViewById(R.id.LLMsg);
        messageInput = findViewById(R.id.editText);

        /* check the permissions this screen needs */
        int internetResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.INTERNET);
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);

        int wakeLockResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WAKE_LOCK);
        int bootCompletedResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int writeSettingsResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_SETTINGS);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);



        // If any one of the seven is missing, all seven are requested together; the answer arrives
        // in onRequestPermissionsResult under request code 7.
        boolean isPermissionGranted = internetResult == PackageManager.PERMISSION_GRANTED
                && wakeLockResult == PackageManager.PERMISSION_GRANTED
                && bootCompletedResult == PackageManager.PERMISSION_GRANTED
                && writeSettingsResult == PackageManager.PERMISSION_GRANTED
                && readStorageResult == PackageManager.PERMISSION_GRANTED
                && writeStorageResult == PackageManager.PERMISSION_GRANTED
                && cameraResult == PackageManager.PERMISSION_GRANTED;


        if (!isPermissionGranted) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            android.Manifest.permission.INTERNET,
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WAKE_LOCK,
                            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            android.Manifest.permission.WRITE_SETTINGS,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    7
            );
        }

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Send Image");
        myToolbar.setTitleTextColor(0xFFFFFFFF);

        // Drawable.setTint exists only from API 21 onward, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            myToolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));



        // The navigation icon asks for confirmation before leaving; Yes closes this screen and
        // opens VoiceActivity with transitions turned off.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ActivityPhotoCapture.this,AlertDialog.THEME_HOLO_LIGHT);
                alert.setMessage("If you leave before saving, your changes will be lost.");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
        try{

            // Grouping keeps each class, section and id combination to one row even when the table
            // holds several subjects for it.
            Cursor cursor = database
                    .rawQuery(
                            "SELECT class_name,section_name,Section_Id FROM Special_Class_Subject_Details group by class_name,section_name,Section_Id",
                            null);
            if (cursor.moveToFirst()) {
                do {

                    // The label joins class and section with a dash, so class "5" and section "A"
                    // give "5-A"; the section id is kept apart as the value that is sent on
                    // upload.
                    classItems.add( new FlaggedRecord(cursor.getString(0)+"-"+cursor.getString(1), cursor.getString(2),false));


                } while (cursor.moveToNext());

            }

            cursor.close();
            adapter = new SmsRecipientAdapter(ActivityPhotoCapture.this, classItems);
            recyclerView.setAdapter(adapter);
            // The two-column grid layout is attached after the adapter and before the refresh.
            setupGrid();
            adapter.notifyDataSetChanged();
        }
        catch(Exception e)
        {

        }



    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is stored, and onCreate rebuilds the File from it. filePath and the
        // preview are not saved.
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.toString());
        }
    }
    public void setupGrid() {
        // Two columns; the fixed size and a cache of 20 item views cut down rebinding while
        // scrolling.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.classroommenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finds the toolbar view for the tapped action so the popup can be anchored to it.
        View v = findViewById(item.getItemId());

        if (item.getItemId() == R.id.actionAttach) {
            PopupMenu popup = new  PopupMenu(v.getContext(), v);
            // The single entry has item id 1; AttachMenuListener receives this activity to act on
            // the choice.
            popup.getMenu().add(0, 1, 0, "Attach Photo");
            popup.setOnMenuItemClickListener(new AttachMenuListener(ActivityPhotoCapture.this));
            popup.show();

        }
        if (item.getItemId() == R.id.actionSend) {
            // Each press sends only the classes ticked now.
            selections.clear();
            selectedKeys.clear();
            classIds = null;
            try {
                // An empty caption is sent as "0". Otherwise backticks, ampersands, curly braces
                // and single quotes are removed, so "Tom's {test}" becomes "Toms test".
                if(messageInput.getText().length()>0)
                {

                    message=messageInput.getText().toString();
                    message=message.replace("`","");
                    message=message.replace("&","");
                    message=message.replace("}","");
                    message=message.replace("{","");
                    message=message.replace("'","");

                }else
                    message ="0";

                if (filePath != null && filePath.length() >= 1) {

                    // Ticks are read from the static SmsRecipientAdapter.recipients list, where
                    // each row's selected flag is held.
                    for(int i=0;i<SmsRecipientAdapter.recipients.size();i++)
                    {
                        selectedClass= new  HashMap<>();



                        if(SmsRecipientAdapter.recipients.get(i).selected){

                            String name = SmsRecipientAdapter.recipients.get(i).name;
                            String sectionId = SmsRecipientAdapter.recipients.get(i).sectionId;

                            // Each map holds exactly one entry, from section id to label, so the
                            // key loop below yields the ticked section ids in list order.
                            selectedClass.put(sectionId, name);

                            selections.add(selectedClass);
                        }

                    }
                    if(selections.size()>0)
                    {

                        for(int i=0;i<selections.size();i++)
                        {

                            selectedClass=selections.get(i);
                            Set<String> keys = selectedClass.keySet();
                            for (String key : keys) {
                                selectedKeys.add(key);
                            }

                        }
                        // classIds starts as null, so concatenation gives "null~12~15" for ids 12
                        // and 15; the replace then strips the leading "null~" to leave "12~15". A
                        // single id 12 gives "null~12", then "12".
                        for(int i=0;i<selectedKeys.size();i++)
                        {
                            String key= selectedKeys.get(i);
                            classIds= classIds+"~"+key;
                        }
                        classIds= classIds.replace("null~","");
                        // Arguments are positional: file path, section ids, media type "Image",
                        // caption and staff id.
                        new MediaUploadTask(ActivityPhotoCapture.this).execute(filePath,classIds, "Image", message, staffId);
                    }
                    else
                    {
                        Toast.makeText(ActivityPhotoCapture.this, "Please select any one class",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ActivityPhotoCapture.this, "Please select valid Image file",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }


        }
        // Restarts this activity without animation, which discards the chosen image, the caption
        // and the ticks.
        if (item.getItemId() == R.id.actionRefresh) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), ActivityPhotoCapture.class));
            overridePendingTransition(0, 0);

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Static, so it can be called with the activity passed in. Passing null throws a
     * NullPointerException. The result returns to onActivityResult under PICK_FILE_REQUEST.
     */
    public static void selectImage(ActivityPhotoCapture activityPhotoCapture) {
        if (activityPhotoCapture == null) {
            throw null;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activityPhotoCapture.startActivityForResult(Intent.createChooser(intent, "Select File"), activityPhotoCapture.PICK_FILE_REQUEST);
    }

    /**
     * Static like selectImage, and likewise throws a NullPointerException when given null.
     */
    public static void captureImage(ActivityPhotoCapture activityPhotoCapture) {
        if (activityPhotoCapture == null) {
            throw null;
        }
        try {
            // Creates an empty .jpg in the app's own pictures directory, named from the current
            // time plus a suffix added by createTempFile. Its FileProvider URI goes in
            // EXTRA_OUTPUT so the camera writes the full-size photo there. Any failure is dropped
            // silently and no camera opens.
            File file = activityPhotoCapture.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            activityPhotoCapture.photoFile = File.createTempFile(String.valueOf(System.currentTimeMillis()),
                    ".jpg",
                    file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(activityPhotoCapture, "com.branelix.staff.presidency.provider", activityPhotoCapture.photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activityPhotoCapture.startActivityForResult(intent, activityPhotoCapture.REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            // ignore
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so filePath keeps its earlier value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FILE_REQUEST) {
                try {
                    handlePickedImage(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                handleCapturedImage();
            }
        }

    }
    public final void handlePickedImage(Intent data) throws IOException {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            // The preview loads straight from the content URI before the path lookup, so it can
            // appear even when no file path is found.
            Glide.with(this).load(selectedImageUri).into(photoView);

            // Retrieve the file path of the selected image
            String[] projection = {MediaStore.Images.Media.DATA};
            // Asks the content provider for the DATA column, which holds a file-system path for
            // media-store images.
            Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String path = cursor.getString(columnIndex); // returns a string file path
                if (path == null) { // the provider gives no file path: no file to send
                    filePath = null;
                    return;
                }
                File file = new File(path); // creates a File object using the path
                filePath = file.toString(); // converts the File object to a string format
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public final void handleCapturedImage() {
        // photoFile was set by captureImage before the camera started, or restored in onCreate if
        // the activity was recreated in the meantime.
        filePath = photoFile.toString();
        Glide.with(this).load(photoFile).into(photoView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Code 7 matches the request made in onCreate.
            case 7: {
                if (grantResults.length > 0) {
                    int internetResult = grantResults[0];
                    int cameraResult = grantResults[1];
                    int wakeLockResult = grantResults[2];
                    int bootCompletedResult = grantResults[3];
                    int writeSettingsResult = grantResults[4];
                    int readStorageResult = grantResults[5];
                    int writeStorageResult = grantResults[6];

                }
                return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home show the same leave-confirmation as the toolbar icon; returning true
        // consumes the key, so nothing closes until Yes is chosen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ActivityPhotoCapture.this,AlertDialog.THEME_HOLO_LIGHT);
            alert.setMessage("If you leave before saving, your changes will be lost.");
            alert.setCancelable(false);
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){
                    dialog.cancel();
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                    overridePendingTransition(0, 0);
                }
            });

            alert.setNegativeButton("No", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int id){
                    dialog.cancel();
                }
            });
            alert.show();
            return true;

        }



        return super.onKeyDown(keyCode, event);
    }


}
