package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.OtpAltCancelListener;
import app.listeners.OtpCancelListener;
import app.listeners.OtpDialogCancelListener;
import app.core.view.listeners.OtpEmptyResponseListener;
import app.listeners.OtpResendTimer;
import app.listeners.OtpSettingsAltCancelListener;
import app.listeners.OtpSettingsCancelListener;
import app.prefs.CrashHandler;

import com.chaos.view.PinView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPAuthentication extends AppCompatActivity
{
    public PinView otpView;
    public String mobileNo;
    public TextView resendView;
    public CountDownTimer resendTimer;
    public SQLiteDatabase database;
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        try
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        catch (Exception e) {
        }
        try
        {
            database = openOrCreateDatabase("HIFISTAFF", Context.MODE_PRIVATE, null);
        }
        catch(Exception ignored)
        {
        }

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(OTPAuthentication.this));
        otpView = findViewById(R.id.otp);
        SharedPreferences sp = getSharedPreferences("mobileno", MODE_PRIVATE);
        mobileNo=sp.getString("mobileno","");
        resendView = findViewById(R.id.resend);

        resendView.setFocusable(false);

        resendTimer = new OtpResendTimer(OTPAuthentication.this, 120000, 1000);
        resendTimer.start();

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isconnected = networkInfo != null && networkInfo.isConnected();
                if(!isconnected) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this,AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setMessage("Please Enable Internet Connection!!");
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    dialogBuilder.show();
                }
                else {
                    new OTPAuthentication.SendOtpTask().execute(mobileNo,getString(R.string.schoolcode));
                }
            }
        });
        resendView.setClickable(false);

        otpView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        if (otpView.getText().length() > 0) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                            boolean isconnected = networkInfo != null && networkInfo.isConnected();
                            if(isconnected) {
                                FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
                                String firebaseId = instanceID.getToken();
                                new OTPAuthentication.VerifyOtpTask().execute(otpView.getText().toString(), mobileNo, firebaseId);
                            }
                        } else {
                            Toast.makeText(OTPAuthentication.this, "Please enter OTP Values", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {

                    }
                }
                return false;
            }
        });

        Button verifyBtn = findViewById(R.id.verify);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(otpView.getText().length()>0) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    boolean isconnected = networkInfo != null && networkInfo.isConnected();
                    if(isconnected) {
                        try
                        {
                            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
                            String firebaseId = instanceID.getToken();
                            new OTPAuthentication.VerifyOtpTask().execute(otpView.getText().toString(), mobileNo,firebaseId);
                        }
                        catch (Exception f)
                        {
                            Toast.makeText(OTPAuthentication.this, f.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else
                {
                    Toast.makeText(OTPAuthentication.this, "Please enter OTP Values", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public class VerifyOtpTask extends AsyncTask
    {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OTPAuthentication.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Validate OTP");
            progressDialog.show();
        }
        @Override
        public Object doInBackground( Object[] params) {
            BufferedReader reader = null;
            String data = "";
            String sUrl = "https://www.staffportal.example/StaffMobile/Mobile_Staff_OTP_Validation?";
            try{
                // a missing Server header is treated as the host being unreachable
                String server = new URL(sUrl).openConnection().getHeaderField("Server");
                if(server==null || server=="")
                {
                    return "404";
                }

                else {
                    URL url = new URL(sUrl);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write("&otp=" + params[0] + "&mobileno=" + params[1] + "&fcmkey=" + params[2]+"&schoolcode=" + getString(R.string.schoolcode));
                    wr.flush();

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    data = sb.toString();
                }
            }
            catch(Exception ex)
            {
                data = "404";
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch(Exception ignored)
                {

                }
            }
            return data;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (result.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Close", new OtpSettingsCancelListener(this));
                    dialogBuilder.show();
                } else if (result.toString().length() > 0) {
                    JSONArray entries = new JSONArray(result.toString());
                    JSONObject jsonObj = entries.getJSONObject(0);
                    String flag = jsonObj.getString("flag");
                    if (flag.equals("1")) {
                        try {
                            database.execSQL("delete from Registration_Details");
                            database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Registration_Details) WHERE name='Registration_Details'");
                        }
                        catch(Exception ignored)
                        {

                        }
                        try
                        {
                            database.execSQL("insert into " + "Registration_Details(Name,StaffId) values(?,?)", new Object[]{jsonObj.getString("staff_name"), jsonObj.getString("staff_id")});
                        }
                        catch(Exception ignored)
                        {

                        }

                        finishAffinity();
                        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                        mainIntent.addCategory(Intent.CATEGORY_HOME);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                    } else {
                        progressDialog.dismiss();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                        dialogBuilder.setMessage("Sorry!!!Your OTP number is wrong!!");
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton("Close", new OtpSettingsAltCancelListener(this));
                        dialogBuilder.show();
                    }

                } else {
                    progressDialog.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setMessage("Sorry!!!Your OTP number is wrong!!");
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Close", new OtpEmptyResponseListener(this));
                    dialogBuilder.show();
                }
            }
            catch(Exception ex)
            {
                progressDialog.dismiss();
            }
        }
    }

    public class SendOtpTask extends AsyncTask
    {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OTPAuthentication.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("OTP SEND");
            progressDialog.show();
        }
        @Override
        public Object doInBackground( Object[] params) {
            BufferedReader reader = null;
            String data = "";
            String sUrl = "https://www.staffportal.example/StaffMobile/Mobile_Staff_OTP_Creation?";
            try{
                // a missing Server header is treated as the host being unreachable
                String server = new URL(sUrl).openConnection().getHeaderField("Server");
                if(server==null || server=="")
                {
                    return "404";
                }

                else {
                    URL url = new URL(sUrl);
                    URLConnection conn = url.openConnection();
                    conn.setConnectTimeout(30000);
                    conn.setDoOutput(true);

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write("&mobileno=" + params[0] + "&schoolcode="+getString(R.string.schoolcode)+"&Version=1.0");
                    wr.flush();

                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    data = sb.toString();
                }
            }
            catch(Exception ex)
            {
                data = "404";
            }
            finally
            {
                try
                {
                    reader.close();
                }
                catch(Exception ignored)
                {

                }
            }
            return data;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                if (result.equals("404")) {
                    progressDialog.dismiss();
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                    dialogBuilder.setMessage("Internet connectivity is failed...Please check your internet connection.");
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Close", new OtpCancelListener(this));
                    dialogBuilder.show();
                } else if (result.toString().length() > 0) {
                    JSONArray entries = new JSONArray(result.toString());
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject jsonObj = entries.getJSONObject(i);
                        if (jsonObj.getString("flag").equals("1")) {
                            progressDialog.dismiss();
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                            dialogBuilder.setMessage("Successfully Resent!!");
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton("Close", new OtpAltCancelListener(this));
                            dialogBuilder.show();
                        } else {
                            progressDialog.dismiss();
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this, AlertDialog.THEME_HOLO_LIGHT);
                            dialogBuilder.setMessage("Sorry!!!Your mobile number is not registered!!");
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.setPositiveButton("Close", new OtpDialogCancelListener(this));
                            dialogBuilder.show();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                }
            }
            catch(Exception ex)
            {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OTPAuthentication.this,AlertDialog.THEME_HOLO_LIGHT);
            dialogBuilder.setMessage("Are you quit the application?");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                    overridePendingTransition( 0, 0);
                    int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                    System.exit(0);

                }
            });
            dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
