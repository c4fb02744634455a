/*
 * Lets a staff user record or pick an audio clip, play it back, tick classes loaded from a local
 * SQLite database, and hand the clip and a message to an upload task. onCreate reads the staff id
 * and the class list, asks for microphone and storage permissions, and wires the record, stop and
 * play buttons to onClick. filePath is the shared state: recording, stopping and picking set or
 * clear it, playback reads it, and the send action refuses to run without it. While playback runs,
 * a Handler loop driven by progressRunnable keeps the seek bar on the player position.
 */
package com.branelix.staff.presidency;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.b.c.o.UploadHelper;
import app.circular.model.FlaggedRecord;
import app.homework.MediaUploadTask;
import app.listeners.VoiceRecordCompletionListener;
import app.listeners.VoiceRecordSeekListener;
import app.listeners.VoiceRecordMenuListener;
import app.adapters.SmsRecipientAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class VoiceRecordActivity extends AppCompatActivity implements View.OnClickListener {

    public LinearLayout playLayout,recordLayout;
    public ImageView stopButton, playButton,recordButton;
    /**
     * Non-null only from a successful start in the record branch of onClick until the stop press;
     * both the stop branch and a failed prepare release it and set it back to null.
     */
    public MediaRecorder recorder;
    /**
     * Path of the clip to play or send; null means there is nothing to send. Recording, a picked
     * file and failures set or clear it.
     */
    public String filePath = null;
    public TextView fileNameView;
    public Chronometer chronometer;
    public MediaPlayer mediaPlayer;
    /**
     * Chooses which way the play button acts: false starts playback, true stops it. stopPlayback
     * leaves it unchanged, so callers set it themselves.
     */
    public boolean isPlaying = false;
    /**
     * Last known player position in milliseconds. Play seeks to it, so a stopped clip resumes
     * where it left off, and each new recording resets it to 0.
     */
    public int playPosition = 0;
    /**
     * Created with no Looper argument, so it posts to the queue of the thread that builds the
     * activity, which is the main thread here.
     */
    public Handler handler = new Handler();
    /**
     * Matched against the code in onRequestPermissionsResult to recognise the answer to this
     * screen's permission request.
     */
    public int permissionRequestCode = 123;
    /**
     * Each run calls updateSeekBar, which posts this same runnable again, so it repeats every 100
     * ms until someone removes it.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress(VoiceRecordActivity.this);
        }
    };

    public SeekBar seekBar;

    public static void updateProgress(VoiceRecordActivity activity) {
        activity.updateSeekBar();
    }

    /**
     * Scratch map reused by the send loop; each ticked recipient gets a fresh one.
     */
    public HashMap<String, String> classMap;
    /**
     * Both lists are cleared on each send press, so they hold only the current selection.
     */
    public ArrayList<HashMap<String, String>> selectedMaps = new ArrayList<HashMap<String, String>>();
    public ArrayList<String> selectedKeys = new ArrayList<String>();
    /**
     * selectedIds ends up as section ids joined by "~"; messageText is "0" when the message box is
     * empty; staffId stays "" unless Registration_Details has a row.
     */
    public String selectedIds,messageText,staffId="";
    public SQLiteDatabase db;
    /**
     * One entry per distinct class and section, built once in onCreate and shown through
     * classAdapter.
     */
    public ArrayList<FlaggedRecord> classItems = new ArrayList<FlaggedRecord>();
    public RecyclerView recyclerView;
    public EditText messageInput;
    public RecyclerView.Adapter classAdapter;

    @Override
    public void onClick(View v) {
        // Record button
        if (v == recordButton) {
            // Animates the swap of the record and stop buttons inside recordLayout.
            android.transition.TransitionManager.beginDelayedTransition(recordLayout);
            recordButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.GONE);
            // A new recorder for each press. MediaRecorder requires the source, then the format,
            // then the output file and encoder, all before prepare.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            // Make sure your app has a directory / tree to save into
            File root = android.os.Environment.getExternalStorageDirectory();
            // Creates the Audio folder under external storage on first use; mkdirs also creates
            // any missing parents.
            File file = new File(root.getAbsolutePath() + "/Branelix/Audio");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The file is named by the current time in milliseconds, so each recording normally
            // gets its own file.
            Long tsLong = System.currentTimeMillis();
            String ts = tsLong.toString();

            filePath = root.getAbsolutePath() + "/Branelix/Audio/" + ts + ".mp3";
            fileNameView.setText(filePath);

            // Set the path for the recording
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // prepare must succeed before start. On failure, the catch undoes the button swap, so
            // the screen looks as it did before the press.
            try {
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing can be recorded: the screen leaves recording and there is no file to send.
                recorder.release();
                recorder = null;
                filePath = null;
                fileNameView.setText("");
                recordButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Recording failed.", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new recording restarts playback state: the position goes back to 0 and any open
            // player is released, so play opens the new file from its start.
            playPosition = 0;
            seekBar.setProgress(0);
            stopPlayback();
            // Rebasing to now makes the chronometer count the recording time from zero.
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();

        } else if (v == stopButton) {
            android.transition.TransitionManager.beginDelayedTransition(recordLayout);
            recordButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);

            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // when it is pressed right after start. The catch treats this as a failed
                // recording and clears filePath.
                recorder.stop();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing usable was recorded: there is no file to send.
                filePath = null;
                fileNameView.setText("");
            }
            // The recorder is dropped whether or not stop succeeded.
            recorder = null;
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            // The message is chosen by whether filePath survived the stop.
            Toast.makeText(this, filePath != null ? "Recording saved successfully." : "Recording failed.", Toast.LENGTH_SHORT).show();
        } else if (v == playButton) {
            // Starts only when idle and a clip exists. Any other press falls to the else branch,
            // which just stops and releases.
            if (isPlaying == false && filePath != null) {
                isPlaying = true;
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                }
                playButton.setImageResource(R.drawable.ic_pause);
                // Resumes from the saved position; for example, stopped at 4200 ms, the bar and
                // the player both go to 4200.
                seekBar.setProgress(playPosition);
                mediaPlayer.seekTo(playPosition);
                // The bar's maximum is the clip length in milliseconds, so player positions can be
                // written straight into the bar.
                seekBar.setMax(mediaPlayer.getDuration());
                // Starts the 100 ms loop that keeps the bar moving.
                updateSeekBar();
                chronometer.start();
                mediaPlayer.setOnCompletionListener(new VoiceRecordCompletionListener(this));
                seekBar.setOnSeekBarChangeListener(new VoiceRecordSeekListener(this));
            } else {
                isPlaying = false;
                stopPlayback();
            }
        }
    }

    /**
     * Copies the player position into the seek bar and playPosition, then schedules itself again
     * in 100 ms, in place of any run still pending, so one loop runs at a time. stopPlayback() and
     * onDestroy() end the loop.
     */
    public final void updateSeekBar() {
        if (mediaPlayer != null) {
            int currentPosition = mediaPlayer.getCurrentPosition();
            seekBar.setProgress(currentPosition);
            playPosition = currentPosition;
        }
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * Releases the player, ends the seek-bar loop, and resets the play icon and chronometer.
     * playPosition is kept, so the next play resumes there.
     */
    public final void stopPlayback() {
        try {
            // With no player open, mediaPlayer is null and this call throws. The catch lets the
            // cleanup below still run, which the record branch relies on when it calls this before
            // any playback.
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer = null;
        handler.removeCallbacks(progressRunnable);
        playButton.setImageResource(R.drawable.ic_play);
        chronometer.stop();
    }

    @Override
    public void onDestroy() {
        // Removes any pending run, so the loop does not touch the seek bar after the activity is
        // destroyed.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_record);
        try {
            // Opens or creates the app-private database; if this fails, db stays null and the
            // queries below fail inside their own catch blocks.
            db = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {

        }
        try {
            // Only the first row is used. If the table is empty or the query fails, staffId stays
            // "".
            Cursor cursor = db.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {

        }
        recyclerView = findViewById(R.id.recyclerview_sec);
        messageInput = findViewById(R.id.editText);


        // Runtime permission checks only exist from API 23 on; earlier versions grant them at
        // install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // One request covers all three permissions if any one is missing. The answer
                // arrives in onRequestPermissionsResult.
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        }


        try {
            // One row per distinct class, section and section id. Each becomes an unticked item
            // labelled class-section; for example, class "5" and section "A" give "5-A", keyed by
            // its Section_Id.
            Cursor cursor = db.rawQuery("SELECT class_name,section_name,Section_Id FROM Special_Class_Subject_Details group by class_name,section_name,Section_Id", null);
            if (cursor.moveToFirst()) {
                do {
                    classItems.add(new FlaggedRecord(cursor.getString(0) + "-" + cursor.getString(1), cursor.getString(2), false));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // If the query throws, no adapter is set and the list stays empty.
            classAdapter = new SmsRecipientAdapter(this, classItems);
            recyclerView.setAdapter(classAdapter);
            setupRecyclerView();
            classAdapter.notifyDataSetChanged();
        } catch (Exception ex) {

        }

        recordLayout = findViewById(R.id.recordLayout);
        // Hidden on start, so the recorder controls do not show until the screen asks for them.
        recordLayout.setVisibility(View.GONE);

        chronometer = findViewById(R.id.chronometerTimer);
        chronometer.setBase(SystemClock.elapsedRealtime());

        recordButton = findViewById(R.id.imageViewRecord);
        stopButton = findViewById(R.id.imageViewStop);
        playButton = findViewById(R.id.imageViewPlay);
        playLayout = findViewById(R.id.linearLayoutPlay);

        seekBar = findViewById(R.id.seekBar);
        recordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        fileNameView = findViewById(R.id.fileName);

        //Find the toolbar view inside the activity layout
        Toolbar my_toolbar = findViewById(R.id.my_toolbar);

        //Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(my_toolbar);
        getSupportActionBar().setTitle("Send Audio");
        my_toolbar.setTitleTextColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The overflow icon is a Drawable; setTint needs API 21, hence the version check.
            my_toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        // Leaving through the toolbar asks for confirmation first. Yes closes this screen and
        // opens VoiceActivity.
        my_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle back button's click listener

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VoiceRecordActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
                alertDialogBuilder.setCancelable(false);

                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                finish();
                                startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                            }
                        });
                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.show();

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for pickRequestCode that carries data is handled; anything else
        // is ignored.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == pickRequestCode) {
                if (null != data) {
                    Uri uri = data.getData();
                    File root = android.os.Environment.getExternalStorageDirectory();
                    File dir = new File(root.getAbsolutePath() + "/Branelix/Audio");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The picked audio is copied into the app's Audio folder under a time-based
                    // name, so it can be played and sent by path like a recording.
                    File file = new File(dir, System.currentTimeMillis() + ".mp3");
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        out = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Either stream failing to open aborts the copy, and whichever one did open is
                    // closed.
                    if (in == null || out == null) {
                        // The audio can't be read or its copy can't be written: close what was
                        // opened and attach nothing.
                        try {
                            if (in != null) in.close();
                            if (out != null) out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(this, "Please select valid Audio file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set only if the copy returns without an IOException.
                    boolean copied = false;
                    try {
                        UploadHelper.copy(in, out);
                        copied = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Both streams are closed whether or not the copy worked, each in its own try,
                    // so a failed close does not skip the other.
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (!copied) {
                        // A copy cut short is not attached.
                        Toast.makeText(this, "Please select valid Audio file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // filePath changes only after a complete copy, so a failed pick keeps any
                    // earlier clip.
                    filePath = file.toString();
                    fileNameView.setText(filePath);
                }
            }
    }

    /**
     * Request code that onActivityResult matches to recognise the result of picking an audio file.
     */
    public int pickRequestCode = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The menu item's view serves as the anchor for the popup.
        View menuItemView = findViewById(item.getItemId());
        if (id == R.id.actionAttach) {
            PopupMenu popup = new PopupMenu(menuItemView.getContext(), menuItemView);
            // Item ids 0 and 1 are what VoiceRecordMenuListener receives to tell attaching from
            // recording.
            popup.getMenu().add(Menu.NONE, 0, 0, ("Attach Audio"));
            popup.getMenu().add(Menu.NONE, 1, 0, ("Record Audio"));
            popup.setOnMenuItemClickListener(new VoiceRecordMenuListener(this));
            popup.show();
        }
        if (id == R.id.actionSend) {
            // Each press sends only the classes ticked now.
            selectedMaps.clear();
            selectedKeys.clear();
            selectedIds = null;
            // An empty box sends "0". Otherwise the characters ` & } { and ' are stripped; for
            // example, "Don't {bring} pens" becomes "Dont bring pens".
            messageText="0";if (messageInput.getText().length() > 0) {
                messageText = messageInput.getText().toString();
                messageText = messageText.replace("`", "");
                messageText = messageText.replace("&", "");
                messageText = messageText.replace("}", "");
                messageText = messageText.replace("{", "");
                messageText = messageText.replace("'", "");

            }
            // Sending needs a clip path; without one, the user is asked for a valid audio file.
            if(filePath != null && filePath.length()>=1) {
                try {

                    // Each ticked recipient becomes a single-entry map from its section id to its
                    // name.
                    for (int i = 0; i < SmsRecipientAdapter.recipients.size(); i++) {
                        classMap = new HashMap<String, String>();
                        if (SmsRecipientAdapter.recipients.get(i).selected) {

                            String className = SmsRecipientAdapter.recipients.get(i).name;
                            String sectionId = SmsRecipientAdapter.recipients.get(i).sectionId;
                            classMap.put(sectionId, className);
                            selectedMaps.add(classMap);
                        }

                    }
                    // With nothing ticked, no upload starts.
                    if (selectedMaps.size() > 0) {
                        for (int i = 0; i < selectedMaps.size(); i++) {
                            classMap = selectedMaps.get(i);
                            for (String key : classMap.keySet()) {
                                selectedKeys.add(key);

                            }

                        }
                        // selectedIds starts as null, and string concatenation turns that into
                        // "null". For ids 12 and 15 this gives "null~12~15".
                        for (int i = 0; i < selectedKeys.size(); i++) {
                            String sectionId = selectedKeys.get(i);
                            selectedIds = selectedIds + "~" + sectionId;

                        }

                        // Removing "null~" leaves "12~15". With one id, "null~12" becomes "12".
                        selectedIds=selectedIds.replace("null~","");
                        MediaUploadTask uploadTask = new MediaUploadTask(VoiceRecordActivity.this);
                        // Arguments in order: clip path, joined section ids, media type, message,
                        // staff id.
                        uploadTask.execute(filePath,selectedIds, "Audio", messageText,staffId);
                    }
                    else
                    {
                        Toast.makeText(this, "Please select any one class", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
            }
            else
            {
                Toast.makeText(this, "Please select valid Audio file", Toast.LENGTH_SHORT).show();
            }
        }
        // Refresh restarts this screen with no transition animation, which reloads the class list
        // from the database.
        if (id == R.id.actionRefresh) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), VoiceRecordActivity.class));
            overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }
    public void setupRecyclerView() {
        // Classes are shown in two columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (and home, when it reaches the activity) asks for confirmation. Returning true
        // consumes the key, so the activity is not closed by default.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VoiceRecordActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(new Intent(getApplicationContext(),VoiceActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    });
            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            alertDialogBuilder.show();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Exit unless all three requested permissions have been granted
        if (requestCode == permissionRequestCode) {
            // Results follow the order of the request array: read, record, write. A cancelled
            // request gives an empty array, which fails the length check.
            if (grantResults.length != 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "You must give permissions to use this app. App is exiting.", Toast.LENGTH_SHORT).show();
                // Closes this activity and those below it in the same task.
                finishAffinity();
            }
        }
    }
}
