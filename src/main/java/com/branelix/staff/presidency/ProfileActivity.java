/*
 * Displays the signed-in staff member's profile from local data, then refreshes it from a server.
 * onCreate reads the name and staff id from Registration_Details, a Base64 photo from the
 * "StudentPic" preference and class/section pairs from Class_Teacher_Details. If a network is
 * connected, it starts ProfileSyncTask with the staff id. The task posts the id and school code
 * and parses the JSON array reply. It replaces the contents of Staff_Details_New and fills the
 * text views. The screen also sets the same unread-notification badge used on other screens, and
 * the back button and the back and home keys lead to MenuActivity.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.CloseDialogListener;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class ProfileActivity extends AppCompatActivity
{
    public SQLiteDatabase database;
    public ImageView backButton;
    /**
     * Most of these views are filled only from the server reply. profile_name is set first from
     * local data and overwritten by the reply, and cl_name comes only from Class_Teacher_Details.
     */
    public TextView  profile_name,cl_name,staff_code,father_name,mobile_no,address,dob,blood_group,caste, aadhaar,pfno,panno,biorefno,email,emisno,qualification,category,martialstatus,nationality,religion,community,gender,designation,dateofjoining;
    /**
     * Filled from Registration_Details before the sync task starts. If no row exists, it stays ""
     * and is still posted.
     */
    public String Staff_id="";
    public ImageBadgeView notificationBadge;
    /**
     * readCount is the row count of TableEventTextMessage; unreadCount is the stored
     * "TotalNotifications" value minus that count.
     */
    public int readCount=0,unreadCount=0;
    /**
     * Holds the Base64-decoded photo.
     */
    public byte []bytes;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Plays the right-slide animation pair when the system back press finishes this activity.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        try{database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);}catch(Exception ex){}

        profile_name=findViewById(R.id.std_name);
        cl_name=findViewById(R.id.txtClassName);
        father_name=findViewById(R.id.father_name);
        mobile_no=findViewById(R.id.mobileno);
        address=findViewById(R.id.address);
        dob=findViewById(R.id.dob);
        blood_group=findViewById(R.id.bloodgroup);
        staff_code=findViewById(R.id.staff_code);
        qualification=findViewById(R.id.qualification);
        category=findViewById(R.id.category);
        designation=findViewById(R.id.designation);
        biorefno=findViewById(R.id.biorefno);
        gender=findViewById(R.id.gender);
        martialstatus=findViewById(R.id.martialstatus);
        nationality=findViewById(R.id.nationality);
        religion=findViewById(R.id.religion);
        community=findViewById(R.id.community);
        caste=findViewById(R.id.caste);
        aadhaar=findViewById(R.id.aadhaar);
        panno=findViewById(R.id.panno);
        pfno=findViewById(R.id.pfno);
        emisno=findViewById(R.id.emisno);
        dateofjoining=findViewById(R.id.dateofjoining);
        email=findViewById(R.id.email);

        //Back button
        backButton= findViewById(R.id.back);

        //View Profile Pic
        CircularImageView profilePic = findViewById(R.id.profilePic);

        try
        {
            // Only the first row is used; its StaffId must be read here before the sync task is
            // executed further down.
            Cursor cursor=database.rawQuery("SELECT Name,StaffId FROM Registration_Details",null);
            if (cursor.moveToFirst())
            {
                profile_name.setText(cursor.getString(0));
                Staff_id=cursor.getString(1);
            }
            cursor.close();
        }
        catch(Exception ex){}

        try
        {
            SharedPreferences photoPrefs = getSharedPreferences("StudentPic", Context.MODE_PRIVATE);
            String photo = photoPrefs.getString("StudentPic","");
            // Because "" is the default, a missing key reaches the length check. Any value of 100
            // characters or fewer counts as no photo and shows the toast.
            if(photo!=null)
            {
                if(photo.length()>100)
                {
                    // A malformed Base64 string throws IllegalArgumentException. The catch below
                    // swallows it, and the default image stays.
                    bytes = Base64.decode(photo, Base64.DEFAULT);
                    profilePic.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Staff Photo Not Available", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(getApplicationContext(),"Staff Photo Not Available", Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex){}

        String cl_section="";
        try
        {
            Cursor cursor=database.rawQuery("SELECT class_name,section FROM Class_Teacher_Details",null);
            if (cursor.moveToFirst())
            {
                do
                {
                    // Each row adds "class|section,". Rows (X, A) and (XI, B) give "X|A,XI|B,",
                    // and the trailing comma is cut off below.
                    cl_section+=cursor.getString(0)+"|"+cursor.getString(1)+",";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch(Exception ex){}
        // An empty result, meaning no rows or a failed query, leaves cl_name as it is in the
        // layout.
        if(cl_section.length()>0)
            cl_name.setText(cl_section.substring(0,cl_section.length()-1));

        ProfileActivity.ProfileSyncTask syncTask = new ProfileActivity.ProfileSyncTask();

        try
        {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no network. Then no sync runs and
            // only the local data is shown.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if(isConnected)
            {
                // The task reads only the first parameter and takes the school code from resources
                // again.
                syncTask.execute(Staff_id, getString(R.string.schoolcode));
            }
        }
        catch(Exception ex){}

        try
        {
            notificationBadge = findViewById(R.id.notification);
            notificationBadge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences prefs = getSharedPreferences("TotalNotifications",
                            Context.MODE_PRIVATE);
                    String totalNotifications = prefs.getString("TotalNotifications", "");
                    if(totalNotifications.length()>0){
                        // Example: a stored "12" with 5 message rows gives 7, which opens
                        // Dashboard. A result of 0 or less opens NoAlertsActivity.
                        unreadCount = Integer.parseInt(totalNotifications) - readCount;
                    }
                    else{
                        unreadCount=0;
                    }
                    if (unreadCount>0) {
                        Intent intent = new Intent(ProfileActivity.this, Dashboard.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ProfileActivity.this, NoAlertsActivity.class);
                        startActivity(intent);
                    }
                }
            });

            Cursor cursor = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
            if (cursor.getCount() >= 1) {
                readCount = cursor.getCount();

            } else {
                readCount = 0;
            }
            cursor.close();
            SharedPreferences prefs = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
            String totalNotifications = prefs.getString("TotalNotifications", "");
            if (totalNotifications.length() > 0) {
                // A non-numeric stored value throws NumberFormatException. The catch below then
                // skips the badge setup.
                unreadCount = Integer.parseInt(totalNotifications) - readCount;

            } else {
                unreadCount = 0;
            }

            notificationBadge.setBadgeValue(unreadCount);
            notificationBadge.setBadgeOvalAfterFirst(true);
            notificationBadge.setBadgeTextSize(16);
            notificationBadge.setMaxBadgeValue(999);
            notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
            notificationBadge.setShowCounter(true);
        }
        catch(Exception ex){}

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen and opens MenuActivity with both transitions disabled. The
                // key handler below does the same.
                finish();
                overridePendingTransition( 0, 0);
                Intent intent=new Intent(getApplicationContext(), MenuActivity.class);
                startActivity(intent);
                overridePendingTransition( 0, 0);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The key is still passed to super after the redirect, and its result is returned.
        if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME)//Press Back Icon
        {
            finish();
            overridePendingTransition( 0, 0);
            Intent intent = new Intent(getApplicationContext(), MenuActivity.class);
            startActivity(intent);
            overridePendingTransition( 0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Runs the profile request off the UI thread. onPreExecute shows a blocking dialog,
     * doInBackground does the HTTP exchange on a worker thread, and onPostExecute writes the
     * database and views on the UI thread. Every path in onPostExecute dismisses the dialog.
     */
    public class ProfileSyncTask extends AsyncTask<String, Void, String>
    {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage("Please wait Loading...");
            // Not cancelable, so the dialog stays until onPostExecute dismisses it on one of its
            // paths.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... postParams)
        {
            String staffid = postParams[0];
            String Content = "";

            BufferedReader reader=null;

            // Send data
            try
            {
                // Defined URL  where to send data
                URL url = new URL("https://www.staffportal.example/StaffMobile/Mobile_Staff_Profile?");
                // This first connection is used only to read the "Server" response header. If the
                // header is missing, the task returns "404" without posting, and onPostExecute
                // shows the connectivity alert.
                URLConnection headerCheck = url.openConnection();
                String server = headerCheck.getHeaderField("Server");
                if (server == null || server == "") {
                    return "404";
                }
                else
                {
                    // A second, separate connection carries the POST; the header check above does
                    // not reuse it.
                    URLConnection connection = url.openConnection();
                    // With a timeout of 0, the connect attempt waits indefinitely.
                    connection.setConnectTimeout(0);
                    // Send POST data request
                    connection.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                    // The body is form-style "key=value" pairs beginning with "&", with the values
                    // joined in as they are.
                    wr.write("&staff_id="+ staffid + "&schoolcode=" + getString(R.string.schoolcode)); //  YOUR POST REQUEST
                    wr.flush();

                    // Get the server response

                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Read Server Response
                    while ((line = reader.readLine()) != null)
                    {
                        // Append server response in string
                        sb.append(line);
                    }
                    // Append Server Response To Content String
                    Content = sb.toString();
                }
            }
            catch(Exception ex)
            {}
            finally
            {
                try
                {
                    // If the connection fails before reader is assigned, close throws
                    // NullPointerException, and the empty catch absorbs it.
                    reader.close();
                }
                catch(Exception ex)
                {

                }
            }
            // Stays "" when any exception occurs above. onPostExecute treats that as a reply too
            // short to parse.
            return Content;
        }

        @Override
        public void onPostExecute(String result)
        {
            super.onPostExecute(result);

            try
            {
                // "404" is the marker returned when the header check found no Server header.
                if (result != null && result.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ProfileActivity.this, AlertDialog.THEME_HOLO_LIGHT);
                    dialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("Close", new CloseDialogListener(this));
                    dialog.show();
                }
                else
                {
                    // Replies of 10 characters or fewer, such as "" or "[]", are taken as no data
                    // and only dismiss the dialog.
                    if (result.length() > 10) {
                        // A reply that is not a JSON array throws here. The outer catch then
                        // dismisses the dialog.
                        final JSONArray jsonarray = new JSONArray(result);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            try {
                                // The delete runs inside the loop, once per record. With two
                                // records the steps are delete, insert the first, delete, insert
                                // the second, so only the last record remains in the table and on
                                // screen.
                                database.execSQL("delete from Staff_Details_New");
                                // Sets the sqlite_sequence counter for the table to its largest
                                // remaining ID; right after the delete above, that maximum is
                                // taken over an empty table.
                                database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Staff_Details_New) WHERE name='Staff_Details_New'");
                            } catch (Exception exx) {
                            }
                            // the first failing field skips the rest of this record
                            try {

                                // Values bind in column order, and several JSON keys differ from
                                // their columns: relativename goes to Father_Name, presentaddress
                                // to CAddress, permanentaddress to PAddress and aadhar to
                                // AadharNo.
                                database.execSQL("insert into Staff_Details_New(Staff_Name,Staff_Code,Father_Name,Email,DOB,CAddress,PAddress,MobileNo,BloodGroup,Religion,Community,Caste,Nationality,Gender,MartialStatus,Designation,Category,BioRefNo,AadharNo,EmisNo, PFNo,DateOfJoining,PanNo,Qualification) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{jsonobject.getString("Staff_Name"), jsonobject.getString("Staff_Code"), jsonobject.getString("relativename"), jsonobject.getString("email"), jsonobject.getString("dob"), jsonobject.getString("presentaddress"), jsonobject.getString("permanentaddress"), jsonobject.getString("mobileno"), jsonobject.getString("bloodgroup"), jsonobject.getString("religion"), jsonobject.getString("community"),
                                        jsonobject.getString("caste"), jsonobject.getString("nationality"), jsonobject.getString("gender"),
                                        jsonobject.getString("martial_status"), jsonobject.getString("Designation_Name"), jsonobject.getString("Category"), jsonobject.getString("Biometric_ReferenceNo"), jsonobject.getString("aadhar"), jsonobject.getString("EmisNo"), jsonobject.getString("PFNo"), jsonobject.getString("date_of_joining"),
                                        jsonobject.getString("panno"), jsonobject.getString("qualification")});

                                // The views are set only after the insert succeeds, so a record
                                // whose insert fails leaves the screen unchanged.
                                profile_name.setText(jsonobject.getString("Staff_Name"));
                                staff_code.setText(jsonobject.getString("Staff_Code"));
                                father_name.setText(jsonobject.getString("relativename"));
                                mobile_no.setText(jsonobject.getString("mobileno"));
                                // The address view shows only the present address; the permanent
                                // address is stored but not displayed.
                                address.setText(jsonobject.getString("presentaddress"));
                                dob.setText(jsonobject.getString("dob"));
                                blood_group.setText(jsonobject.getString("bloodgroup"));
                                qualification.setText(jsonobject.getString("qualification"));
                                category.setText(jsonobject.getString("Category"));
                                designation.setText(jsonobject.getString("Designation_Name"));
                                biorefno.setText(jsonobject.getString("Biometric_ReferenceNo"));
                                gender.setText(jsonobject.getString("gender"));
                                martialstatus.setText(jsonobject.getString("martial_status"));
                                nationality.setText(jsonobject.getString("nationality"));
                                religion.setText(jsonobject.getString("religion"));
                                community.setText(jsonobject.getString("community"));
                                caste.setText(jsonobject.getString("caste"));
                                aadhaar.setText(jsonobject.getString("aadhar"));
                                panno.setText(jsonobject.getString("panno"));
                                pfno.setText(jsonobject.getString("PFNo"));
                                emisno.setText(jsonobject.getString("EmisNo"));
                                dateofjoining.setText(jsonobject.getString("date_of_joining"));
                                email.setText(jsonobject.getString("email"));
                            } catch (Exception ex) {
                            }
                        }
                        // The dialog is dismissed once after all records are processed, since
                        // per-record failures are caught inside the loop.
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                }
            }
            catch(Exception e)
            {
                // Any failure outside the per-record blocks, such as a parse error, still closes
                // the dialog here.
                progressDialog.dismiss();
            }
        }
    }
}
