/*
 * Shows the institution's name, images and contact details, plus a badge with the count of unseen
 * notifications. onCreate opens the local HIFISTAFF database and sets the badge to the stored
 * total in the TotalNotifications preferences minus the number of rows in TableEventTextMessage.
 * When a network is connected, SchoolDetailsTask posts the school code to the server, replaces the
 * School_Details rows with the returned JSON array and fills the views from it. Offline, the views
 * are filled from the first cached School_Details row instead. The on-screen back button and the
 * back or home key leave to MainActivity.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.CloseDialogListener;
import app.prefs.CrashHandler;

import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class AboutUsActivity extends AppCompatActivity {
	public ImageView logoImageView, visionImageView;
	public TextView institutionNameView, descriptionView, websiteView, contactPersonView,
			contactMobileView, contactLandlineView, contactEmailView, addressView;
	public SQLiteDatabase database;
	/**
	 * notificationCount is the number of rows in TableEventTextMessage; newNotificationCount is
	 * the stored total minus that, so a stored "12" with 9 rows gives 3.
	 */
	public int notificationCount = 0, newNotificationCount = 0;
	public ImageBadgeView notificationBadge;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
		// Runs after super.onBackPressed so the slide-right animation replaces the default close
		// transition.
		overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Any exception from these window settings is caught and ignored, and setup continues.
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		} catch (Exception e) {
		}
		// If opening fails, database stays null and each later query throws into its own catch
		// block.
		try {
			// Create Database
			database = openOrCreateDatabase("HIFISTAFF",
					Context.MODE_PRIVATE, null);
		} catch (Exception e) {
		}
		institutionNameView = findViewById(R.id.about_institution_name_textview);
		descriptionView = findViewById(R.id.about_institution_description_textview);
		websiteView = findViewById(R.id.about_institution_website_textview);
		contactPersonView = findViewById(R.id.about_institution_contact_person_textview);
		contactMobileView = findViewById(R.id.about_institution_contact_mobile_textview);
		contactLandlineView = findViewById(R.id.about_institution_contact_landline_textview);
		contactEmailView = findViewById(R.id.about_institution_contact_email_textview);
		addressView = findViewById(R.id.about_institution_address_textview);
		logoImageView = findViewById(R.id.about_institution_logo_imageview);
		visionImageView = findViewById(R.id.about_institution_vision_imageview);
		try {
			notificationBadge = findViewById(R.id.notification);
			// The count is worked out again at click time against the notificationCount taken in
			// onCreate, so a total that grew since then still opens Dashboard.
			notificationBadge.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String totalNotifications = "";
					SharedPreferences sharedPreferencesNoTotal = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
					totalNotifications = sharedPreferencesNoTotal.getString("TotalNotifications", "");
					// An empty preference means no total was ever stored, which counts as no new
					// notifications.
					if (totalNotifications.length() > 0) {
						newNotificationCount = Integer.parseInt(totalNotifications) - notificationCount;
					} else {
						newNotificationCount = 0;
					}
					Intent intent = null;
					// Only a positive difference opens Dashboard; zero or a negative difference
					// opens NoAlertsActivity.
					if (newNotificationCount > 0) {
						intent = new Intent(AboutUsActivity.this, Dashboard.class);
					} else {
						intent = new Intent(AboutUsActivity.this, NoAlertsActivity.class);
					}
					startActivity(intent);
				}
			});
			// Only the row count is used, not the row contents.
			Cursor cursorNotificationCount = database.rawQuery("SELECT * FROM TableEventTextMessage", null);
			if (cursorNotificationCount.getCount() >= 1) {
				notificationCount = cursorNotificationCount.getCount();
			} else {
				notificationCount = 0;
			}
			cursorNotificationCount.close();
			String totalNotifications = "";
			SharedPreferences sharedPreferencesNoTotal = getSharedPreferences("TotalNotifications", Context.MODE_PRIVATE);
			totalNotifications = sharedPreferencesNoTotal.getString("TotalNotifications", "");
			if (totalNotifications.length() > 0) {
				newNotificationCount = Integer.parseInt(totalNotifications) - notificationCount;
			} else {
				newNotificationCount = 0;
			}
			// Any failure in this block, including a null database, leaves the badge unset and the
			// click listener as far as it got.
			notificationBadge.setBadgeValue(newNotificationCount);
			notificationBadge.setBadgeOvalAfterFirst(true);
			notificationBadge.setBadgeTextSize(16);
			notificationBadge.setMaxBadgeValue(999);
			notificationBadge.setBadgeBackground(getResources().getDrawable(R.drawable.rounded_rectangle));
			notificationBadge.setShowCounter(true);
		}catch(Exception ex){}
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();

		if (isConnected) {
			new SchoolDetailsTask().execute();
		} else {
			try {
				Cursor cursor = database
						.rawQuery(
								"SELECT Schoolname,Schoollogourl,MainPageUrl,WebsiteUrl,ContactPerson,ContactMobile,ContactPhone, ContactEmail,ContactAddress FROM School_Details",
								null);
				// Only the first row is read. Indexes follow the SELECT order: 0 name, 1 logo URL,
				// 2 main page URL, 3 website URL, 4 to 8 contact person, mobile, phone, email and
				// address.
				if (cursor.moveToFirst()) {
					institutionNameView.setText(cursor.getString(0));
					descriptionView.setText(cursor.getString(3));
					try {
						// Glide loads the URL in the background, showing ic_recycle1 while loading
						// and on failure.
						Glide.with(getApplicationContext()).load(cursor.getString(1))
								.placeholder(R.drawable.ic_recycle1)
								.error(R.drawable.ic_recycle1).dontAnimate()
								.into(logoImageView);
					} catch (Exception ex) {
					}
					try {
						Glide.with(getApplicationContext()).load(cursor.getString(2))
								.placeholder(R.drawable.ic_recycle1)
								.error(R.drawable.ic_recycle1).dontAnimate()
								.into(visionImageView);

					} catch (Exception ex) {
					}
					websiteView.setText(cursor.getString(0));
					contactPersonView.setText(cursor.getString(4));
					contactMobileView.setText(cursor.getString(5));
					contactLandlineView.setText(cursor.getString(6));
					contactEmailView.setText(cursor.getString(7));
					addressView.setText(cursor.getString(8));
				}
				cursor.close();
			} catch (Exception ex) {
			}
		}
		// Installed only after the earlier setup has run, so exceptions thrown before this line
		// are not routed through CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		final ImageView back = findViewById(R.id.back);
		// The back button closes this screen and opens MainActivity, with both transitions turned
		// off.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
				startActivity(new Intent(getApplicationContext(),
						MainActivity.class));
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * onPreExecute shows a dialog that can't be cancelled. doInBackground returns the response
	 * body, "404" when the probe gets no Server header, or "" on any failure. onPostExecute acts
	 * on that result and dismisses the dialog.
	 */
	public class SchoolDetailsTask extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public String doInBackground(String... urls) {
			BufferedReader reader = null;
			String strResult = "";
			try {

				// Url Link
				URL link = new URL(
						"https://www.schoolportal.example/StaffMobile/Mobile_getSchoolAccountDetails?");
				// A first connection is made only to read the Server response header as a
				// reachability check; the data request uses a second connection.
				String headerString = link.openConnection().getHeaderField(
						"Server");
				if (headerString == null || headerString == "") {
					strResult = "404";
					return strResult;
				} else {
					// Send data
					URL url = new URL(
							"https://www.schoolportal.example/StaffMobile/Mobile_getSchoolAccountDetails?");

					URLConnection conn = url.openConnection();
					// A timeout of 0 means the connect attempt waits with no limit.
					conn.setConnectTimeout(0);

					// Turning on output makes the HTTP connection send a POST with the body
					// written below.
					conn.setDoOutput(true);

					OutputStreamWriter wr = new OutputStreamWriter(
							conn.getOutputStream());

					// Data
					String data = "&schoolcode"
							+ "="
							+ getString(R.string.schoolcode);

					// Send data
					wr.write(data);
					wr.flush();

					// Get the server response

					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while ((line = reader.readLine()) != null) {
						// Append server response in string
						sb.append(line);
					}

					strResult = sb.toString();
				}
			} catch (Exception ex) {

				// Any exception, including a failed connection or read, returns "", which
				// onPostExecute treats as no data.
				strResult = "";
			} finally {
				// Close is attempted on every path; when the probe returned early the reader was
				// never opened, and the resulting exception is swallowed here.
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			return strResult;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(
					AboutUsActivity.this);
			progressDialog.setMessage("Please wait Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				// The "404" result shows a connection-failure dialog and leaves the views as they
				// are.
				if (result.equals("404")) {
					progressDialog.dismiss();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(AboutUsActivity.this,AlertDialog.THEME_HOLO_LIGHT);
					alertDialog.setMessage("Internet connectivity is failed...Please check your internet connection.");
					alertDialog.setCancelable(false);
					alertDialog.setPositiveButton("Close",
							new CloseDialogListener(this) );
					alertDialog.show();
					return;
				}

				else if (result.length() > 0) {

					// Delete old records
					try {
						// Old rows are deleted before inserting, so the table holds only the
						// latest response; the sqlite_sequence update sets the autoincrement
						// counter to MAX(ID) of the emptied table.
						database.execSQL("delete from School_Details");
						try {
							database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM School_Details) WHERE name='School_Details'");
						} catch (Exception ex) {
						}
					} catch (Exception ex) {
					}
					// Each array element is inserted and then written to the views, so when
					// several are returned the last one stays on screen.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						try {
							// The column list puts WebsiteUrl last, and the values follow the same
							// order.
							database.execSQL("insert into School_Details(Schoolname,Schoollogourl,MainPageUrl,ContactPerson,ContactMobile,ContactPhone, ContactEmail,ContactAddress,WebsiteUrl) values(?,?,?,?,?,?,?,?,?)",
									new Object[] { jsonObject.getString("schoolname"),
									jsonObject.getString("schoollogourl"),
									jsonObject.getString("mainpageurl"),
									jsonObject.getString("contactperson"),
									jsonObject.getString("contactmobile"),
									jsonObject.getString("contactphone"),
									jsonObject.getString("contactemail"),
									jsonObject.getString("contactaddress"),
									jsonObject.getString("websiteurl") });
						} catch (Exception ex) {
						}
						// The views are filled even if the insert above failed.
						institutionNameView.setText(jsonObject.getString("schoolname"));
						descriptionView.setText(jsonObject.getString("websiteurl"));
						try {
							Glide.with(getApplicationContext()).load(jsonObject.getString("schoollogourl"))
									.placeholder(R.drawable.ic_recycle1)
									.error(R.drawable.ic_recycle1).dontAnimate()
									.into(logoImageView);
						} catch (Exception ex) {
						}
						try {
							Glide.with(getApplicationContext()).load(jsonObject.getString("mainpageurl"))
									.placeholder(R.drawable.ic_recycle1)
									.error(R.drawable.ic_recycle1).dontAnimate()
									.into(visionImageView);
						} catch (Exception ex) {
						}
						websiteView.setText(jsonObject.getString("schoolname"));
						contactPersonView.setText(jsonObject.getString("contactperson"));
						contactMobileView.setText(jsonObject.getString("contactmobile"));
						contactLandlineView.setText(jsonObject.getString("contactphone"));
						contactEmailView.setText(jsonObject.getString("contactemail"));
						addressView.setText(jsonObject.getString("contactaddress"));
					}
				}

				// The dialog is dismissed on the success path and also in the catch, covering JSON
				// parse errors.
				progressDialog.dismiss();
			} catch (Exception ex) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or home closes this screen and opens MainActivity; the event still goes on to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
			overridePendingTransition(0, 0);
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			overridePendingTransition(0, 0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
