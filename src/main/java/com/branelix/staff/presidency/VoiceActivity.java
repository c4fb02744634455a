package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.circular.model.TripleRecord;
import app.listeners.VoiceActivityCancelListener;
import app.adapters.MessageTypeAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Menu of message types. On open, if a network is connected, it also refreshes the locally stored
 * special class subjects for the registered staff member.
 */
public class VoiceActivity extends AppCompatActivity {

    // UI components
    public RecyclerView recyclerView;

    // Data variables
    public ArrayList<TripleRecord> messageTypes;

    public ImageView backButton;

    // Database and user session
    public SQLiteDatabase database;
    public String staffId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_voice );

        // Initialize database connection
        try {
            // VoiceCircular opens the same database name, so both screens share one local store.
            database = openOrCreateDatabase( "HIFISTAFF", MODE_PRIVATE, null );
        } catch ( Exception e ) {
            // Handle exception silently
        }

        // Retrieve the staff ID from the database
        try {
            // Only the first row is read. If the table is empty, staffId stays null and that null
            // is still handed to the sync task.
            Cursor cursor = database.rawQuery( "SELECT StaffId FROM Registration_Details", null );
            if ( cursor.moveToFirst() ) {
                staffId = cursor.getString( 0 );
            }
            cursor.close();
        } catch ( Exception e ) {
            // Handle exception silently
        }

        // Sync subject data if the network is available
        try {
            ConnectivityManager connectivityManager = ( ConnectivityManager ) getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so the null test must
            // come before isConnected.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            if ( isConnected ) {
                SubjectSyncTask syncTask = new SubjectSyncTask();
                // doInBackground reads only the first element. It fetches the school code from
                // resources again itself.
                syncTask.execute( new String[]{ staffId, getString( R.string.schoolcode ) } );
            }
        } catch ( Exception e ) {
            // Handle exception silently
        }

        // Initialize UI components and assign an adapter
        recyclerView = findViewById( R.id.recycler_view );
        backButton = findViewById( R.id.back );

        // Set up the adapter for the RecyclerView with the available message types
        messageTypes = new ArrayList<>();
        RecyclerView.Adapter adapter = new MessageTypeAdapter( this, messageTypes );
        recyclerView.setAdapter( adapter );

        // Set the layout manager for the RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager( getApplicationContext(), 1 );
        // A grid with span count 1 lays the items out as a single column.
        recyclerView.setLayoutManager( gridLayoutManager );

        // Optimize RecyclerView performance
        recyclerView.setHasFixedSize( true );
        recyclerView.setItemViewCacheSize( 20 );
        recyclerView.setDrawingCacheEnabled( true );
        recyclerView.setDrawingCacheQuality( View.DRAWING_CACHE_QUALITY_HIGH );

        // Set an onClick listener for the back button to navigate back to the main menu
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
                overridePendingTransition( 0, 0 );
                startActivity( new Intent( VoiceActivity.this, MenuActivity.class ) );
                overridePendingTransition( 0, 0 );
            }
        } );

        // Define the different types of messages the user can send and add them to the list
        TripleRecord[] types = {
                new TripleRecord( "Text Message", "ic_msgng", "text" ),
                new TripleRecord( "Video Message", "ic_video_black", "video" ),
                new TripleRecord( "Voice Call", "ic_audio", "audio" ),
                new TripleRecord( "Send Images", "ic_image", "image" ),
                new TripleRecord( "Send PDF", "ic_pdf", "pdf" ),
                new TripleRecord( "History", "ic_chat", "chat" )
        };
        // The order of this array is the order on screen. The third value of each record is a
        // short type key.
        messageTypes.addAll( Arrays.asList( types ) );

        // Notify the adapter that the data has changed to update the UI
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        if ( keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME ) {
            finish();
            Intent intent = new Intent( getApplicationContext(), MenuActivity.class );
            startActivity( intent );
        }
        // Returns true for every key, so no key event reaches the default handling.
        return true;
    }

    /**
     * Raw AsyncTask: parameters arrive as Object[] and the result as Object. doInBackground always
     * returns a String, which onPostExecute casts back.
     */
    public class SubjectSyncTask extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public Object doInBackground( Object[] params ) {
            // execute was given a String[], which varargs passes through as the array itself, so
            // this cast holds.
            String[] credentials = ( String[] ) params;
            String response = "";
            BufferedReader reader = null;
            try {
                // Check network server response
                URL probeUrl = new URL( "https://www.staffportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects" + "?" );
                URLConnection probe = probeUrl.openConnection();
                // This first connection only probes for a Server header. Nothing is posted on it.
                String server = probe.getHeaderField( "Server" );

                // If the server is no longer exists
                if ( server == null || server == "" ) {
                    // "404" is a marker set here, not a status read from the server. onPostExecute
                    // shows the connectivity alert for it.
                    response = "404";
                    return response;
                }

                // If the server is available then post the staff id and school code and read the response
                URL url = new URL( "https://www.staffportal.example/StaffMobile/Mobile_Staff_SpecialClass_Subjects" + "?" );
                URLConnection connection = url.openConnection();
                // In URLConnection a timeout of zero means waiting without limit.
                connection.setConnectTimeout( 0 );
                // With output enabled, an HTTP connection sends a POST. The body is the form
                // fields written below.
                connection.setDoOutput( true );
                OutputStreamWriter wr = new OutputStreamWriter( connection.getOutputStream() );
                // Example body for staff id S12: "&staff_id=S12&schoolcode=" followed by the
                // resource string.
                wr.write( "&staff_id=" + credentials[0] + "&schoolcode=" + getString( R.string.schoolcode ) );
                wr.flush();
                reader = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
                StringBuilder result = new StringBuilder();
                String line = "";
                // Read the whole response
                while ( ( line = reader.readLine() ) != null ) {
                    // readLine drops line breaks. The joined text still parses as JSON, since
                    // newlines there are only whitespace.
                    result.append( line );
                }
                reader.close();
                response = result.toString();
            } //end of try
            catch ( Exception ex ) {
                // Any failure leaves the response empty
            } finally {
                {
                    try {
                        reader.close();
                    } catch ( Exception ex ) {
                        // Reader may be null or already closed
                    }
                }
            }
            // Any failure returns "". onPostExecute skips storing for that, so the existing rows
            // stay.
            return response;
        }

        @Override
        public void onPostExecute( Object result ) {
            super.onPostExecute( ( String ) result );

            try {
                //If the server is no longer exists
                if ( ( ( String ) result ).equals( "404" ) ) {
                    // onPreExecute runs before doInBackground, so the dialog is already set here.
                    progressDialog.dismiss();

                    AlertDialog.Builder builder = new AlertDialog.Builder( VoiceActivity.this, AlertDialog.THEME_HOLO_LIGHT );
                    builder.setMessage( "Internet connectivity is failed...Please check your internet connection." );
                    builder.setCancelable( false );
                    builder.setPositiveButton( "Close", new VoiceActivityCancelListener( this ) );
                    builder.show();
                }
                //Otherwise store the special class subjects returned by the server
                else {
                    // Only parse a non-empty response
                    if ( ( ( ( String ) result ).length() > 0 ) ) {
                        try {
                            //Delete the Existing Table data
                            database.execSQL( "delete from Special_Class_Subject_Details" );
                            // Runs right after the delete, so MAX(ID) is NULL and the stored
                            // sequence becomes NULL.
                            database.execSQL( "UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Special_Class_Subject_Details) WHERE name='Special_Class_Subject_Details'" );
                        } catch ( Exception ex ) {
                        }

                        //convert the string to json
                        JSONArray jsonArray = new JSONArray( ( ( String ) result ) );
                        // The table is cleared before parsing. If the text is not a JSON array,
                        // the outer catch runs with the table already empty.
                        for ( int k = 0; k < jsonArray.length(); k++ ) {
                            JSONObject subject = jsonArray.getJSONObject( k );
                            // Each row is inserted on its own. A row missing a key is skipped and
                            // later rows are still stored.
                            try {
                                //Insert the details into the database
                                database.execSQL( "insert into Special_Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name) " +
                                        "values(?,?,?,?,?,?)", new Object[]{
                                        subject.getInt( "Class_Id" ),
                                        subject.getString( "Class_Name" ),
                                        subject.getInt( "Section_Id" ),
                                        subject.getString( "Section" ),
                                        subject.getInt( "Subject_Id" ),
                                        subject.getString( "Subject_Name" ) } );
                            } catch ( Exception ex ) {
                            }
                        }
                    }
                    // The dialog is dismissed on every path, including the empty-response case.
                    progressDialog.dismiss();
                }
            }
            catch ( Exception ex ) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Initialize and show the progress dialog to indicate data retrieval in progress
            progressDialog = new ProgressDialog( VoiceActivity.this );
            progressDialog.setMessage( "Please wait Loading..." );
            progressDialog.setCancelable( false );
            // Not cancelable, so the screen waits until onPostExecute dismisses it.
            progressDialog.show();
        }
    }
}
