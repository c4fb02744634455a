/*
 * Lets a staff member type a message, tick one or more class sections, and hand both to a
 * MediaUploadTask. onCreate opens the local HIFISTAFF database, reads the staff id, and fills a
 * two-column grid with one unselected entry per class and section. When Send is chosen, the ticked
 * entries are read back from SmsRecipientAdapter.recipients, their section ids are joined with
 * "~", and the cleaned text goes out with the staff id. The toolbar arrow and the back key both
 * ask before leaving, and Yes opens VoiceActivity.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.circular.model.FlaggedRecord;
import app.homework.MediaUploadTask;
import app.prefs.CrashHandler;
import app.adapters.SmsRecipientAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSSendActivity extends AppCompatActivity {

    public SQLiteDatabase database;

    public EditText editText;

    /**
     * Scratch map reused by the send loop; each instance holds exactly one entry, the section id
     * mapped to its "class:section" label.
     */
    public HashMap<String, String> sec_id_name;

    public RecyclerView mRecyclerView;
    /**
     * Stays "" when Registration_Details has no rows, and that value is passed on with the
     * message.
     */
    public String staff_id = "";
    public RecyclerView.Adapter mAdapter;
    /**
     * These three lists are filled during a send and cleared at the start of the next one;
     * duplicate section ids are kept, not merged.
     */
    public ArrayList<String> m_selected_class_id_list = new ArrayList<String>();
    public ArrayList<FlaggedRecord> m_class_list = new ArrayList<FlaggedRecord>();
    public ArrayList<HashMap<String, String>> selected_map_list = new ArrayList<HashMap<String, String>>();
    /**
     * classiddata is the "~"-joined id string for the current send, and messagetext is the text
     * after stripping.
     */
    public String classiddata,messagetext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smssend);

        try {
            database = openOrCreateDatabase("HIFISTAFF", SQLiteDatabase.OPEN_READWRITE, null);}catch(Exception e){}
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        try {
            // Only the first row's StaffId is used, even if the table has more.
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staff_id = cursor.getString(0);
            } cursor.close();}catch(Exception e){}

        mRecyclerView = findViewById(R.id.recyclerview_sec);
        editText = findViewById(R.id.editText);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Send Message");

        myToolbar.setTitleTextColor(Color.WHITE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            myToolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }

        // Yes closes this screen and opens VoiceActivity with both transition animations turned
        // off; No only dismisses the dialog.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SMSSendActivity.this,AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("If you leave before saving, your changes will be lost.");
                builder.setCancelable(false);

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                                Intent intent = new Intent(getApplicationContext(), VoiceActivity.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                builder.show();
            }
        });

        try {
            // Grouping gives one row per distinct class, section and id. Each becomes an
            // unselected record labelled "class:section", with its Section_Id.
            Cursor cursor=database.rawQuery("SELECT class_name,section_name,Section_Id FROM Special_Class_Subject_Details group by class_name,section_name,Section_Id",null);
            if(cursor.moveToFirst())
            {
                do {
                    // For example, class "10", section "A" and id "7" become a record named "10:A"
                    // with sectionId "7".
                    m_class_list.add(new FlaggedRecord(cursor.getString(0) + ":" + cursor.getString(1),cursor.getString(2),false));

                } while(cursor.moveToNext());

            }cursor.close();
            // The layout manager is set after the adapter; both are in place before the list is
            // first laid out.
            mAdapter=new SmsRecipientAdapter(SMSSendActivity.this,m_class_list);
            mRecyclerView.setAdapter(mAdapter);
            setupRecyclerView();
            mAdapter.notifyDataSetChanged();
        }catch(Exception e){}

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {

        int id = menu_item.getItemId();

        if (id == R.id.actionSend ) {
            // Each press sends only the classes ticked now.
            selected_map_list.clear();
            m_selected_class_id_list.clear();
            classiddata = null;

            // Any non-empty text passes, including text made only of spaces.
            if(editText.getText().length()>=1) {
                messagetext = editText.getText().toString();
                // Backtick, ampersand, both braces and single quote are removed, so "Don't {go}"
                // becomes "Dont go".
                messagetext = messagetext.replace("`", "");
                messagetext = messagetext.replace("&", "");
                messagetext = messagetext.replace("}", "");
                messagetext = messagetext.replace("{", "");
                messagetext = messagetext.replace("'", "");
                try {
                    // Selection is read from the adapter's static recipients list, not from
                    // m_class_list.
                    for (int k = 0; k < SmsRecipientAdapter.recipients.size(); k++) {
                        sec_id_name = new HashMap<>();

                        if (SmsRecipientAdapter.recipients.get(k).selected) {
                            String class_name_data = SmsRecipientAdapter.recipients.get(k).name;
                            String class_id_data = SmsRecipientAdapter.recipients.get(k).sectionId;

                            sec_id_name.put(class_id_data, class_name_data);
                            selected_map_list.add(sec_id_name);

                        }
                    }
                    if (selected_map_list.size() > 0) {
                        for (int i = 0; i < selected_map_list.size(); i++) {
                            sec_id_name = selected_map_list.get(i);
                            // Because each map has one key, this adds exactly one id per ticked
                            // record, in list order.
                            for (String class_id_key : sec_id_name.keySet()) {
                                m_selected_class_id_list.add(class_id_key);
                            }
                        }
                        // Ticked ids "12" and "15" give "null~12", then "null~12~15"; the replace
                        // below turns that into "12~15".
                        for (int k = 0; k < m_selected_class_id_list.size(); k++) {
                            String class_id = m_selected_class_id_list.get(k);
                            classiddata = classiddata + "~" + class_id;
                        }
                        // classiddata starts out null, so its first join yields a "null~" prefix
                        classiddata = classiddata.replace("null~", "");
                        // The first argument is empty, and the type is "Msg", followed by the
                        // section ids, the text and the staff id.
                        new MediaUploadTask(SMSSendActivity.this).execute("", classiddata, "Msg", messagetext, staff_id);
                    } else {
                        Toast.makeText(SMSSendActivity.this, "Please select any one class", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }else {
                Toast.makeText(getApplicationContext(), "Please enter at least one line text.", Toast.LENGTH_LONG).show();
            }

        }
        // Refresh finishes this instance and starts a new one with no animation, so onCreate
        // reloads the classes, and ticks and typed text are dropped.
        if (id == R.id.actionRefresh) {
            finish();
            overridePendingTransition(0, 0);
            Intent intent = new Intent(getApplicationContext(), SMSSendActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        // Both the send and refresh branches also fall through to the superclass.
        return super.onOptionsItemSelected(menu_item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        // Uses the attendance menu resource, which supplies the actionSend and actionRefresh items
        // read above.
        inflater.inflate(R.menu.attendance, menu);
        return true;
    }
    /**
     * Back and home keys ask before leaving
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Shows the same confirmation as the toolbar navigation arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

            AlertDialog.Builder builder = new AlertDialog.Builder(SMSSendActivity.this,AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage("If you leave before saving, your changes will be lost.");
            builder.setCancelable(false);

            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(0, 0);
                            Intent intent = new Intent(getApplicationContext(), VoiceActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
            // Returning true consumes the key, so the default back behaviour does not also close
            // the screen before the user answers.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    public void setupRecyclerView() {
        // Two columns.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        // Each record is one grid cell, so records fill rows left to right, two per row.
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Lets the RecyclerView skip a new measure of itself when adapter contents change, as its
        // own size does not depend on them.
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views ready for reuse before they go back to the shared
        // pool.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
}
