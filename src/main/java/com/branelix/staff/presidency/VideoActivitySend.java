/*
 * Lets a staff user attach a video or a YouTube link, tick class sections, add an optional message
 * and send them. onCreate reads the staff id and the distinct class sections from the local
 * "HIFISTAFF" database and shows the sections in a two-column grid through SmsRecipientAdapter.
 * onActivityResult copies a picked video into external storage and records its path and MIME type
 * in filePath and mimeType. The send action reads the ticked entries from
 * SmsRecipientAdapter.recipients, joins their section ids with "~" and hands off to
 * MediaUploadTask or to RecordPresenter. As UploadListener, the activity gets onProgress, onDone
 * and onFailure back, and the last two return to VoiceActivity.
 */
package com.branelix.staff.presidency;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.PopupMenu;

import c.g.a.b.c.o.UploadHelper;
import app.listeners.VideoActivityMenuListener;
import app.circular.model.UploadListener;
import app.circular.model.VideoUploadRequest;
import app.circular.model.FlaggedRecord;
import app.homework.MediaUploadTask;
import app.prefs.ApiClient;
import app.prefs.RecordPresenter;
import app.adapters.SmsRecipientAdapter;
import c.i.a.a.staffapi.StaffNotificationApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoActivitySend extends AppCompatActivity implements UploadListener {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public SQLiteDatabase db;
    /**
     * One entry per distinct class, section and section id row, labelled "class-section" and
     * unticked at first; this list is what the grid adapter receives.
     */
    public ArrayList<FlaggedRecord> classList = new ArrayList<>();
    /**
     * filePath stays null until a video is picked, and selectedIds starts as null, which is
     * why "null~" is stripped before sending.
     */
    public String filePath=null,message,selectedIds;
    public TextView fileNameText;
    public LinearLayout messageLayout;
    public EditText messageInput;
    /**
     * Rebuilt on every send press; each element is a one-entry map from section id to class label.
     */
    public ArrayList<HashMap<String, String>> selectedItems =new ArrayList<>();
    /**
     * Section ids in the order the ticked entries appear in the recipients list; joined into
     * selectedIds.
     */
    public ArrayList<String> selectedKeys = new ArrayList<>();
    public HashMap<String, String> classMap;
    /**
     * staffId stays "" when the registration query finds no row or fails; sendType starts as ""
     * and only the value "Youtube" selects the MediaUploadTask path on send.
     */
    public String staffId="",sendType="";
    /**
     * Derived from the extension of the copied file, which is always ".mp4" as written here.
     */
    public String mimeType;
    @Override
    public void onProgress(int progress) {
        // Writes into the dialog that the send action opens through showUploadDialog before
        // saveRecord; a progress of 45 shows "45% Uploading ...".
        UploadHelper.uploadDialog.setMessage(progress + "% Uploading ...");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is treated as the video picker; resultCode is not checked, so only a null
        // intent skips the copy.
        if ((requestCode == 1) && (data != null)) {
            Uri videoUri = data.getData();
            // The target folder sits under the external storage root and is created if missing; if
            // creation fails, opening the output stream below throws and is caught.
            File file = new File(Environment.getExternalStorageDirectory()+"/Branelix/Video");
            if (!file.exists())
                file.mkdirs();
            // Naming by current milliseconds keeps successive picks from overwriting each other
            // unless two land in the same millisecond.
            String filename = String.valueOf(System.currentTimeMillis());
            File videoFile = new File(file,filename+".mp4");
            InputStream input = null;
            FileOutputStream output = null;
            // Each stream opens in its own try, so a failure leaves just that one null and the
            // check below handles either case.
            try {
                input = getContentResolver().openInputStream(videoUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                output = new FileOutputStream(videoFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (input == null || output == null) {
                // The video can't be read or its copy can't be written: close what was opened and
                // attach nothing.
                try {
                    if (input != null) input.close();
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(VideoActivitySend.this,"Please select valid Video file",Toast.LENGTH_SHORT).show();
                return;
            }
            // copied turns true only when the copy returns without throwing; both streams are
            // closed before it is checked, whatever the outcome.
            boolean copied = false;
            try {
                UploadHelper.copy(input, output);
                copied = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!copied) {
                // A copy cut short is not attached.
                Toast.makeText(VideoActivitySend.this,"Please select valid Video file",Toast.LENGTH_SHORT).show();
                return;
            }
            // filePath is set only here, after a complete copy, which is the condition the send
            // action checks; the label shows the full path.
            try {
                String extension = MimeTypeMap.getFileExtensionFromUrl(videoFile.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                filePath = videoFile.toString();
                fileNameText.setText(filePath);

            } catch (Exception e) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(videoFile.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                filePath = videoFile.toString();
                fileNameText.setText(filePath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_send);

        try {
            // A failure to open is swallowed; the later queries then throw inside their own try
            // blocks, leaving staffId "" and the grid empty.
            db = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
        } catch (Exception e) {

        }

        // Seven permissions are checked; if any one is missing, all seven are requested together
        // with code 7, which onRequestPermissionsResult matches. The request is asynchronous and
        // setup continues without waiting.
        int INTERNET = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int CAMERA = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int WAKE_LOCK = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WAKE_LOCK);
        int RECEIVE_BOOT_COMPLETED = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int WRITE_SETTINGS = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS);
        int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!(INTERNET == PackageManager.PERMISSION_GRANTED && WAKE_LOCK == PackageManager.PERMISSION_GRANTED && RECEIVE_BOOT_COMPLETED == PackageManager.PERMISSION_GRANTED && WRITE_SETTINGS == PackageManager.PERMISSION_GRANTED && READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && CAMERA == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
        }
        try {
            // Only the first row's StaffId is used.
            Cursor cursor=db.rawQuery("SELECT StaffId FROM Registration_Details",null);
            if(cursor.moveToFirst()){
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {

        }
        recyclerView = findViewById(R.id.recyclerview_sec);
        fileNameText = findViewById(R.id.fileName);
        messageLayout = findViewById(R.id.LLMsg);
        messageInput = findViewById(R.id.editText);

        //create the toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // The toolbar must become the action bar before getSupportActionBar can set its title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Send Video");
        toolbar.setTitleTextColor(Color.WHITE);
        // Drawable.setTint needs API 21, hence the version check before tinting the overflow icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        // The navigation icon asks the same confirmation as the Back key; Yes finishes this screen
        // and opens VoiceActivity with no transition animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivitySend.this, AlertDialog.THEME_HOLO_LIGHT);
                dialog.setMessage("If you leave before saving, your changes will be lost.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                                overridePendingTransition(0, 0);
                            }
                        });
                dialog.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDf = dialog.create();
                alertDf.show();
            }
        });

        try {
            // GROUP BY returns one row per distinct class, section and section id; a row "5", "A",
            // "31" becomes the label "5-A" with section id "31", unticked.
            Cursor cursor = db.rawQuery(
                    "SELECT class_name,section_name,Section_Id FROM Special_Class_Subject_Details group by class_name,section_name,Section_Id", null);
            if (cursor.moveToFirst()) {
                do {
                    classList.add(new FlaggedRecord(cursor.getString(0)+"-"+cursor.getString(1),cursor.getString(2), false));

                }
                while (cursor.moveToNext());
            }
            cursor.close();
            // The adapter is attached only after the whole list is read; an exception anywhere in
            // this block leaves the grid without an adapter.
            adapter=new SmsRecipientAdapter(this,  classList);
            recyclerView.setAdapter(adapter);
            setupRecyclerView();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The action bar view of the pressed item serves as the anchor for the attach popup.
        View menuItemView = findViewById(item.getItemId());
        if(id==R.id.actionAttach){
            PopupMenu popup = new PopupMenu(menuItemView.getContext(), menuItemView);
            popup.getMenu().add(0, 0, 0, "Attach Video");
            popup.getMenu().add(0, 1, 0, "Attach Youtube Link");
            // Item 0 is "Attach Video" and item 1 is "Attach Youtube Link"; the choice is handled
            // by VideoActivityMenuListener, which is given this activity.
            popup.setOnMenuItemClickListener(new VideoActivityMenuListener(this));
            popup.show();

        }
        if(id==R.id.actionSend){
            // Each press sends only the classes ticked now.
            selectedItems.clear();
            selectedKeys.clear();
            selectedIds = null;

            try{
                // Backtick, ampersand, braces and apostrophe are stripped, so "Don't & go" is sent
                // as "Dont  go"; empty input sends "0".
                if (messageInput.getText().length() > 0){
                    message = messageInput.getText().toString();
                    message=message.replace("`", "");
                    message=message.replace("&", "");
                    message=message.replace("}", "");
                    message=message.replace("{", "");
                    message=message.replace("'", "");
                }
                else
                    message="0";

                // The video check comes before the class check, so with neither present only the
                // video message is shown.
                if(filePath!=null && filePath.length()>=1){
                    // Ticks are read from the adapter's static recipients list, not from
                    // classList.
                    for(int k=0;k< SmsRecipientAdapter.recipients.size();k++) {
                        // Each selected entry becomes a one-entry map from section id to name.
                        classMap=new HashMap<String,String>();
                        if (SmsRecipientAdapter.recipients.get(k).selected) {
                            String className = SmsRecipientAdapter.recipients.get(k).name;
                            String sectionId = SmsRecipientAdapter.recipients.get(k).sectionId;
                            classMap.put(sectionId, className);
                            selectedItems.add(classMap);
                        }
                    }

                    // No ticked entry means nothing is sent and the user is asked to pick a class.
                    if(selectedItems.size()>0){

                        for (int j = 0; j < selectedItems.size(); j++) {
                            classMap=selectedItems.get(j);
                            // The keys are the section ids, so selectedKeys holds those, not the
                            // class labels.
                            for(String key:classMap.keySet()){
                                selectedKeys.add(key);
                            }
                        }

                        int len=selectedKeys.size();
                        for(int i=0;i<len;i++){
                            String key =selectedKeys.get(i);
                            // Example: ids "12" and "15" build "null~12~15", which the replace
                            // below turns into "12~15".
                            selectedIds = selectedIds + "~"+key;
                        }
                        selectedIds=selectedIds.replace("null~","");// the first concatenation starts with "null~"
                        // The "Youtube" path passes mimeType and opens no progress dialog; the
                        // other path builds a Retrofit StaffNotificationApi client and adds the
                        // school code from resources and an empty last argument.
                        if(sendType.equals("Youtube")){
                            new MediaUploadTask(VideoActivitySend.this).execute(filePath,selectedIds,sendType,message,staffId,mimeType);
                        }else{
                            RecordPresenter presenter = new RecordPresenter(
                                    VideoActivitySend.this,
                                    new VideoUploadRequest(ApiClient.createRetrofit().create(StaffNotificationApi.class)));
                            // The dialog has to exist before saveRecord starts, since onProgress
                            // and onDone use it.
                            UploadHelper.showUploadDialog(VideoActivitySend.this);
                            presenter.saveRecord(filePath,selectedIds,sendType,message,staffId,getString(R.string.schoolcode),"");
                        }
                    }
                    else{
                        Toast.makeText(VideoActivitySend.this,"Please select any one class",Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    Toast.makeText(VideoActivitySend.this,"Please select valid Video file",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
            }
        }
        // Refresh recreates the screen, which drops the attached file, the message and any ticks.
        if(id==R.id.actionRefresh){
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), VideoActivitySend.class));
            overridePendingTransition(0, 0);
        }

        // Every item, handled here or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onDone() {
        // The progress dialog is closed before the result dialog; OK is the only way out, since
        // the dialog can't be cancelled, and leads to VoiceActivity.
        UploadHelper.dismissUploadDialog();
        AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivitySend.this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("File has been uploaded successfully.");
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
        AlertDialog alertDf = dialog.create();
        alertDf.show();
    }

    @Override
    public void onFailure(String message) {
        // The failure text is shown as received, and OK leaves for VoiceActivity just as on
        // success.
        AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivitySend.this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                        overridePendingTransition(0, 0);
                    }
                });
        AlertDialog alertDf = dialog.create();
        alertDf.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home ask for confirmation first; the key is consumed, and the dialog's buttons
        // decide.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivitySend.this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("If you leave before saving, your changes will be lost.");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    });
            dialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDf = dialog.create();
            alertDf.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // grantResults follows the order of the array requested in onCreate, from INTERNET at
            // index 0 to WRITE_EXTERNAL_STORAGE at index 6; an empty array skips the block.
            case 7: {
                if (grantResults.length > 0) {
                    int INTERNET = grantResults[0];
                    int CAMERA = grantResults[1];
                    int WAKE_LOCK = grantResults[2];
                    int RECEIVE_BOOT_COMPLETED = grantResults[3];
                    int WRITE_SETTINGS = grantResults[4];
                    int READ_EXTERNAL_STORAGE = grantResults[5];
                    int WRITE_EXTERNAL_STORAGE = grantResults[6];
                }

            }
        }
    }
    /**
     * Two columns; fixed size lets the grid skip relayout on adapter changes, and up to 20
     * off-screen item views are kept cached.
     */
    public void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }


}
