/*
 * Sends a chosen PDF with a caption to the class sections the user ticks. onCreate reads the staff
 * id from Registration_Details and lists each distinct class, section and section id from
 * Special_Class_Subject_Details in a two-column grid through SmsRecipientAdapter. The attach menu
 * item opens a PDF picker; onActivityResult copies the picked document into a folder on external
 * storage and stores that copy's path in pdfPath. The send menu item reads the ticked entries from
 * the adapter class's static recipients list, joins their section ids with "~", and starts
 * MediaUploadTask with the path, ids, "Pdf", the caption and the staff id. Leaving by the toolbar
 * or the back or home key asks for confirmation, then opens VoiceActivity.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.g.a.b.c.o.UploadHelper;
import app.circular.model.FlaggedRecord;
import app.homework.MediaUploadTask;
import app.adapters.SmsRecipientAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ActivityPdfview extends AppCompatActivity {

    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    public TextView fileNameView;
    public EditText inputEditText;
    /**
     * sanitizedInput is the caption with some characters removed; selectedIds is the "~"-joined
     * list of ticked section ids built on each send.
     */
    public String sanitizedInput, selectedIds;
    public SQLiteDatabase database;
    public HashMap<String, String> selectedClass;
    /**
     * Stays null until a picked PDF has been copied in full; sending requires it.
     */
    public String pdfPath = null;
    /**
     * Rebuilt on each send: one single-entry map per ticked class, then the flat list of their
     * section ids.
     */
    public ArrayList<HashMap<String, String>> selectedClasses = new ArrayList<>();
    public ArrayList<String> selectedKeys = new ArrayList<>();
    public String staffId = "";
    public ArrayList<FlaggedRecord> classItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        try {
            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        } catch (Exception ex) {
        }

        // Only the first row is read; if there is none or the query fails, staffId stays "" and is
        // sent as that.
        try {
            Cursor cursor = database.rawQuery("SELECT StaffId FROM Registration_Details", null);
            if (cursor.moveToFirst()) {
                staffId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception ex) {
        }
        recyclerView = findViewById(R.id.recyclerview_sec);
        fileNameView = findViewById(R.id.txt_filename);
        inputEditText = findViewById(R.id.editText);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Send PDF");
        toolbar.setTitleTextColor(Color.WHITE);
        // Tinting a drawable needs API 21, so older devices keep the default overflow icon.
        if (Build.VERSION.SDK_INT >= 21) {
            toolbar.getOverflowIcon().setTint(getResources().getColor(R.color.google_white));
        }
        // The navigation icon asks before leaving; Yes closes this screen and opens VoiceActivity,
        // No only closes the dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPdfview.this, AlertDialog.THEME_HOLO_LIGHT);
                alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                                overridePendingTransition(0, 0);
                                startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                                overridePendingTransition(0, 0);
                            }
                        });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                alertDialogBuilder.show();
            }
        });
        try {
            // Grouping gives one entry per distinct class, section and id; the label joins class
            // and section with "-", so class "10" and section "A" show as "10-A", with the section
            // id kept and the entry unticked.
            Cursor cursor = database.rawQuery("SELECT class_name,section_name,Section_Id FROM Special_Class_Subject_Details group by class_name,section_name,Section_Id", null);
            if (cursor.moveToFirst()) {
                do {
                    classItems.add(new FlaggedRecord(cursor.getString(0) + "-" + cursor.getString(1), cursor.getString(2), false));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // If the query throws, the adapter is never set and the grid stays empty.
            adapter = new SmsRecipientAdapter(this, classItems);
            recyclerView.setAdapter(adapter);
            setupRecyclerView();
            adapter.notifyDataSetChanged();

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.actionAttach) {
            try {
                // Asks for any openable document with the PDF MIME type; the pick comes back
                // through onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (id == R.id.actionSend) {
            // Each press sends only the classes ticked now.
            selectedClasses.clear();
            selectedKeys.clear();
            selectedIds = null;
            try {
                // An empty caption becomes "0". Then backtick, &, braces and single quotes are
                // removed, so "Fees {due} & 'now'" becomes "Fees due  now".
                sanitizedInput = (inputEditText.getText().length() > 0) ? inputEditText.getText().toString() : "0";
                sanitizedInput = sanitizedInput.replace("`", "");
                sanitizedInput = sanitizedInput.replace("&", "");
                sanitizedInput = sanitizedInput.replace("}", "");
                sanitizedInput = sanitizedInput.replace("{", "");
                sanitizedInput = sanitizedInput.replace("'", "");
                // The file check comes first, so with no PDF attached the class selection is never
                // looked at.
                if (pdfPath != null && pdfPath.length() >= 1) {
                    for (int i = 0; i < SmsRecipientAdapter.recipients.size(); i++) {
                        // A new map is made each pass but added only when its entry is ticked.
                        selectedClass = new HashMap<String, String>();
                        if (SmsRecipientAdapter.recipients.get(i).selected) {
                            String className = SmsRecipientAdapter.recipients.get(i).name;
                            String sectionId = SmsRecipientAdapter.recipients.get(i).sectionId;
                            // The map is keyed by section id. Only the keys are joined and sent, so
                            // the names are never used.
                            selectedClass.put(sectionId, className);
                            selectedClasses.add(selectedClass);
                        }
                    }
                    if (selectedClasses.size() > 0) {
                        // Each map holds one key, so the flattened list has one section id per
                        // ticked class, in grid order.
                        for (int i = 0; i < selectedClasses.size(); i++) {
                            selectedClass = selectedClasses.get(i);
                            Set<String> keys = selectedClass.keySet();
                            for (String key : keys) {
                                selectedKeys.add(key);
                            }
                        }
                        for (int j = 0; j < selectedKeys.size(); j++) {
                            String sectionId = selectedKeys.get(j);
                            // selectedIds starts as null, so the first append gives "null~12".
                            // The replace below removes that prefix, leaving "12~15" for ids 12
                            // and 15.
                            selectedIds += "~" + sectionId;
                        }
                        selectedIds = selectedIds.replace("null~", "");
                        // Argument order is the file path, the "~"-joined section ids, the media
                        // type "Pdf", the caption and the staff id.
                        new MediaUploadTask(ActivityPdfview.this).execute(pdfPath, selectedIds, "Pdf", sanitizedInput, staffId);
                    } else {
                        Toast.makeText(ActivityPdfview.this, "Please select any one class", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityPdfview.this, "Please select valid Pdf file", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
        // Refresh starts this activity again, which clears the attached file, the caption and the
        // ticks.
        if (id == R.id.actionRefresh) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(new Intent(getApplicationContext(), ActivityPdfview.class));
            overridePendingTransition(0, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Only RESULT_OK is handled and the request code is not checked; a null resultData throws
        // into the catch below and shows the error as a toast.
        if (resultCode == RESULT_OK) {
            try {
                Uri uri = resultData.getData();
                // The copy goes into a Branelix/Pdf folder under external storage, created if
                // missing, and is named after the current time in milliseconds, as in
                // "<millis>.pdf".
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Branelix/Pdf");
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(file, System.currentTimeMillis() + ".pdf");

                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (inputStream == null || fileOutputStream == null) {
                    // The PDF can't be read or its copy can't be written: close what was opened
                    // and attach nothing.
                    try {
                        if (inputStream != null) inputStream.close();
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ActivityPdfview.this, "Please select valid Pdf file", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set only when UploadHelper.copy returns without an IOException.
                boolean copied = false;
                try {
                    UploadHelper.copy(inputStream, fileOutputStream);
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both streams are closed whether or not the copy finished, output first.
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!copied) {
                    // A copy cut short is not attached.
                    Toast.makeText(ActivityPdfview.this, "Please select valid Pdf file", Toast.LENGTH_SHORT).show();
                    return;
                }
                // pdfPath is updated only after a full copy, so a failed pick keeps any earlier
                // attachment.
                pdfPath = file.toString();
                fileNameView.setText(pdfPath);
                fileNameView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.classroommenu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or home shows the same leave dialog as the toolbar icon; returning true consumes
        // the key, so the screen closes only through Yes.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPdfview.this, AlertDialog.THEME_HOLO_LIGHT);
            alertDialogBuilder.setMessage("If you leave before saving, your changes will be lost.");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(new Intent(getApplicationContext(), VoiceActivity.class));
                            overridePendingTransition(0, 0);
                        }
                    });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lays the class entries out in two columns, with up to 20 item views kept cached off screen.
     */
    public void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }
}
