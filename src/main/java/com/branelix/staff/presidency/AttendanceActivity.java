/*
 * Runs a screen for taking one day's attendance for a class section against a remote service, with
 * a local SQLite database as cache. onCreate reads the staff id from the database and, when
 * online, starts LoadClassesTask, which caches the staff's classes and sections in
 * Class_Subject_Details and fills the class spinner. Checking one of three mutually exclusive
 * switches loads that section's students through LoadStudentsTask, which replaces
 * Attendance_Details and fills the list and counters. The send action runs SaveAttendanceTask,
 * which posts every cached row for the current date, class and section. The activity's fields are
 * the state shared by all three inner tasks, whose network work runs off the main thread.
 */
package com.branelix.staff.presidency;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.staff.common.ui.ClassLoadErrorListener;
import app.listeners.ClassNothingSelectedListener;
import app.listeners.ClassSelectedListener;
import app.staff.common.ui.StudentLoadErrorListener;
import app.listeners.SyncCompleteCloseListener;
import app.adapters.AttendanceStudentAdapter;
import app.circular.model.SlotRecord;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceActivity extends AppCompatActivity {
	/**
	 * Opened in onCreate and shared by every task; SaveAttendanceTask also reads it on its
	 * background thread.
	 */
	public SQLiteDatabase database;
	public ListView attendanceList;
	public MaterialSpinner classSpinner;
	public TextView studentCountView;
	public TextView presentCountView;
	public TextView absentCountView;
	public Toolbar toolbar;
	public Switch morningSwitch;
	public Switch afternoonSwitch;
	public Switch fullDaySwitch;
	public String staffId;
	/**
	 * Index 0 always holds the "Select Class" placeholder; each later entry is a class name and
	 * section name joined by a tab.
	 */
	public String[] classNames;
	/**
	 * Backing list for the attendance adapter; LoadStudentsTask rebuilds it and
	 * resetAttendanceList empties it.
	 */
	public ArrayList<SlotRecord> students = new ArrayList<SlotRecord>();
	public SimpleDateFormat dateFormat;
	/**
	 * Two-digit day, two-digit month and four-digit year, separated by hyphens; the same text is
	 * stored in Attendance_Details and sent in every request, so they must agree.
	 */
	public String datePattern = "dd-MM-yyyy";
	/**
	 * Computed once in onCreate and used as the toolbar title, as a query key and as a request
	 * parameter.
	 */
	public String attendanceDate;
	/**
	 * Holds "M", "A" or "F" once a switch loads students; the empty string means no mode, and send
	 * is then refused.
	 */
	public String attendanceType="";
	/**
	 * Captured when the activity is created, so the attendance date stays fixed while the screen
	 * is open.
	 */
	public final Calendar calendar = Calendar.getInstance();
	/**
	 * Zero means no class is chosen; the tasks send and store these values as they are.
	 */
	public int classId = 0;
	/**
	 * Students can be loaded and attendance sent only while this is above zero.
	 */
	public int sectionId = 0;
	/**
	 * Assigned in onStart, so it points at the most recently started instance.
	 */
	public static AttendanceActivity instance;
	/**
	 * Count of rows posted by the last SaveAttendanceTask, kept as text; being static, it keeps
	 * its value across instances of the activity.
	 */
	public static String syncCount = "";

	/**
	 * Returns the screen to its empty state: no students, a freshly built empty adapter, a list
	 * height recomputed for zero rows, blank counters, all switches off and no attendance mode.
	 */
	public static void resetAttendanceList(AttendanceActivity activity) {
		activity.students.clear();
		AttendanceStudentAdapter adapter = new AttendanceStudentAdapter(
				activity.students, activity.getApplicationContext(),"CA");
		activity.attendanceList.setAdapter(adapter);
		ListAdapter listAdapter = activity.attendanceList.getAdapter();
		if (listAdapter == null)
			return;
		// Measure every row so the list can be sized to its full content height
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				activity.attendanceList.getWidth(), View.MeasureSpec.UNSPECIFIED);
		View view = null;
		int height = 0;
		// Passing the previous row view back as the convert view lets the adapter reuse one view;
		// only the summed measured heights matter.
		for (int position = 0; position < listAdapter.getCount(); position++) {
			view = listAdapter.getView(position, view,
					activity.attendanceList);
			if (position == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
			view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			height += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = activity.attendanceList.getLayoutParams();
		int dividerHeight = activity.attendanceList.getDividerHeight();
		// One divider sits between each adjacent pair of rows, hence count minus one.
		layoutParams.height = (height + dividerHeight
				* (listAdapter.getCount() - 1));
		activity.attendanceList.setLayoutParams(layoutParams);
		activity.attendanceList.requestLayout();
		// Clearing attendanceType here means send is refused until a mode is chosen again.
		activity.studentCountView.setText("");
		activity.presentCountView.setText("");
		activity.absentCountView.setText("");
		// Unchecking a switch that is on fires its listener, which calls this method again; the
		// nested call finds that switch already off, so the recursion stops.
		activity.morningSwitch.setChecked(false);
		activity.afternoonSwitch.setChecked(false);
		activity.fullDaySwitch.setChecked(false);
		activity.attendanceType = "";
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-right transition for the finish started by super.onBackPressed.
		this.overridePendingTransition(R.animator.trans_right_in,
				R.animator.trans_right_out);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
		}
		try {
			// Every later query depends on this handle; failures in this and the next block are
			// swallowed, leaving staffId null.
			database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
		} catch (Exception e) {
		}
		try {
			Cursor cursor = database
					.rawQuery(
							"SELECT StaffId FROM Registration_Details",
							null);
			// Only the first registration row supplies the staff id.
			if (cursor.moveToFirst())
				staffId = cursor.getString(0);
			cursor.close();
		} catch (Exception e) {
		}
		studentCountView = findViewById(R.id.txtTotalStudentCount);
		presentCountView = findViewById(R.id.txtTotalPresentStudentCount);
		absentCountView = findViewById(R.id.txtTotalAbsentStudentCount);
		classSpinner = findViewById(R.id.classList);
		attendanceList = findViewById(R.id.listView);
		toolbar = findViewById(R.id.my_toolbar);
		morningSwitch = findViewById(R.id.txtMorning);
		afternoonSwitch = findViewById(R.id.txtAfterNoon);
		fullDaySwitch = findViewById(R.id.txtFullDay);
		// The three switches act as one radio group: checking one unchecks the others and loads
		// students for that mode, while switching the checked one off clears the list.
		morningSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							afternoonSwitch.setChecked(false);
							fullDaySwitch.setChecked(false);
							// Re-checks this switch, because unchecking a sibling that was on runs
							// resetAttendanceList, which turns all three switches off.
							morningSwitch.setChecked(true);
							// With no active connection nothing is loaded, but the switch stays
							// on.
							NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
									.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								if (sectionId > 0) {
									// Set before the task starts, so a later send uses the same
									// mode the list was loaded with.
									attendanceType="M";
									// The three strings become params[0], params[1] and params[2]
									// in LoadStudentsTask.doInBackground.
									new LoadStudentsTask()
											.execute(new String[] {
													String.valueOf(classId),
													String.valueOf(sectionId),"M" });
									return;
								}
								Toast.makeText(AttendanceActivity.this,
										"Please select class", Toast.LENGTH_LONG).show();
							}
							return;
						}
						// Reached only when the switch turns off.
						resetAttendanceList(AttendanceActivity.this);
					}
				});
		// Same flow as the morning switch, with mode "A".
		afternoonSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							morningSwitch.setChecked(false);
							fullDaySwitch.setChecked(false);
							afternoonSwitch.setChecked(true);
							NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
									.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								if (sectionId > 0) {
									attendanceType="A";
									new LoadStudentsTask()
											.execute(new String[] {
													String.valueOf(classId),
													String.valueOf(sectionId),"A" });
									return;
								}
								Toast.makeText(AttendanceActivity.this,
										"Please select class", Toast.LENGTH_LONG).show();
							}
							return;
						}
						resetAttendanceList(AttendanceActivity.this);
					}
				});
		// Same flow as the morning switch, with mode "F".
		fullDaySwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							afternoonSwitch.setChecked(false);
							morningSwitch.setChecked(false);
							fullDaySwitch.setChecked(true);
							NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
									.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								if (sectionId > 0) {
									attendanceType="F";
									new LoadStudentsTask()
											.execute(new String[] {
													String.valueOf(classId),
													String.valueOf(sectionId) ,"F"});
									return;
								}
								Toast.makeText(AttendanceActivity.this,
										"Please select class", Toast.LENGTH_LONG).show();
							}
							return;
						}
						resetAttendanceList(AttendanceActivity.this);
					}
				});
		// Locale.US keeps the formatted digits in ASCII whatever the device locale, so the text
		// matches what is stored and sent.
		dateFormat = new SimpleDateFormat(this.datePattern, Locale.US);
		this.attendanceDate = this.dateFormat.format(this.calendar.getTime());
		AttendanceActivity.this.setSupportActionBar(AttendanceActivity.this.toolbar);
		AttendanceActivity.this.getSupportActionBar().setTitle(this.attendanceDate);
		this.toolbar.setTitleTextColor(Color.WHITE);
		// Drawable.setTint exists only from API level 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			this.toolbar.getOverflowIcon().setTint(
					this.getResources().getColor(R.color.google_white));
		// The toolbar navigation button confirms before leaving; Yes finishes this screen and
		// opens MenuActivity with no transition animation.
		this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				builder
						.setMessage("If you leave before saving, your changes will be lost.");
				builder.setCancelable(false);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
								AttendanceActivity.this
										.finish();
								AttendanceActivity.this.overridePendingTransition(
										0, 0);
								AttendanceActivity.this.startActivity(new Intent(
										AttendanceActivity.this
												.getApplicationContext(),
										MenuActivity.class));
								AttendanceActivity.this.overridePendingTransition(
										0, 0);
							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			}
		});
		// Classes are fetched only when online; the return skips the offline dialog, which offers
		// only Close and loads nothing.
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
					.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// Becomes params[0] and params[1] in LoadClassesTask.doInBackground.
				new LoadClassesTask().execute(new String[] { staffId,
						getString(R.string.schoolcode) });
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("No Internet connectivity.");
			builder.setCancelable(false);
			builder.setPositiveButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			builder.show();
		} catch (Exception e) {
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.attendance, menu);
		return true;
	}

	/**
	 * Back and Home are caught here and answered with the same leave confirmation as the toolbar;
	 * returning true consumes the key, so the default back handling is not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("If you leave before saving, your changes will be lost.");
			builder.setCancelable(false);
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
							AttendanceActivity.this.finish();
							AttendanceActivity.this
									.startActivity(new Intent(
											AttendanceActivity.this
													.getApplicationContext(),
											MenuActivity.class));
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.cancel();
						}
					});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Send needs a date, a chosen section, at least one listed student and a chosen mode; when
	 * offline the press does nothing, and any exception here is shown as a short toast.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.actionSend)
			try {
				if (this.attendanceDate.length() > 0
						&& this.sectionId > 0
						&& this.attendanceList.getAdapter().getCount() > 0 && attendanceType != "") {
					NetworkInfo networkInfo = ((ConnectivityManager) getApplicationContext()
							.getSystemService(CONNECTIVITY_SERVICE))
							.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isConnected()) {
						new SaveAttendanceTask().execute(new String[0]);
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Please select class/mode", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		// Refresh restarts this activity without animation, which recomputes the date and reloads
		// the classes.
		if (itemId == R.id.actionRefresh) {
			finish();
			overridePendingTransition(0, 0);
			startActivity(new Intent(getApplicationContext(),
					AttendanceActivity.class));
			overridePendingTransition(0, 0);
		}
		// Both actions still fall through to the superclass, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the three counters from Attendance_Details for the given class and section on the
	 * current date: all rows, then status P, then status A. A row with any other status counts
	 * only toward the total. The parameters hide the fields of the same names.
	 */
	public void refreshCounts(int classId, int sectionId) {
		try {
			Cursor cursor = database.rawQuery(
					"select * from Attendance_Details where class_id="
							+ classId + " and AttendanceDate='"
							+ attendanceDate + "' and section_id=" + sectionId,
					null);
			int cursorCount = cursor.getCount();
			cursor.close();
			studentCountView.setText("" + cursorCount);
			cursor = database.rawQuery(
					"select * from Attendance_Details where class_id="
							+ classId + " and AttendanceDate='"
							+ attendanceDate + "' and section_id=" + sectionId
							+ " and status='P'", null);
			cursorCount = cursor.getCount();
			cursor.close();
			presentCountView.setText("" + cursorCount);
			cursor = database.rawQuery(
					"select * from Attendance_Details where class_id="
							+ classId + " and AttendanceDate='"
							+ attendanceDate + "' and section_id=" + sectionId
							+ " and status='A'", null);
			cursorCount = cursor.getCount();
			cursor.close();
			absentCountView.setText("" + cursorCount);
		} catch (Exception e) {
		}
	}

	public void onStart() {
		super.onStart();
		// Set on every start, so instance follows whichever instance started last.
		instance = this;
	}

	public class LoadClassesTask extends
			AsyncTask<String, Integer, String> {
		public ProgressDialog progressDialog;
		/**
		 * Gives the task's own code a reference to the enclosing activity.
		 */
		public AttendanceActivity activity = AttendanceActivity.this;

		/**
		 * Returns "404" when the reachability probe fails, the whole response body when the
		 * request succeeds, and "" when any exception occurs.
		 */
		@Override
		public String doInBackground(String[] params) {
			String result = "";
			BufferedReader reader = null;
			try {
				// A missing Server header is treated as the server being unreachable
				String serverHeader = new URL(
						"https://www.staff-portal.example/StaffMobile/Mobile_Staff_Class_Subjects?")
						.openConnection().getHeaderField("Server");
				if (serverHeader == null || serverHeader == "") {
					result = "404";
				} else {
					URL url = new URL(
							"https://www.staff-portal.example/StaffMobile/Mobile_Staff_Class_Subjects?");
					URLConnection connection = url
							.openConnection();
					connection.setConnectTimeout(0);
					// Enabling output turns the request into a POST whose form body is written
					// below.
					connection.setDoOutput(true);
					OutputStreamWriter writer = new OutputStreamWriter(
							connection.getOutputStream());
					writer.write("&staff_id="
							+ params[0] + "&schoolcode="
							+ params[1] + "&date="
							+ attendanceDate);
					writer.flush();
					reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					StringBuilder stringBuilder = new StringBuilder();
					// Reads the response line by line and joins the lines with no separator, which
					// leaves a JSON body intact.
					while (true) {
						String line = reader.readLine();
						if (line == null) {
							reader.close();
							result = stringBuilder.toString();
							break;
						}
						stringBuilder.append(line);
					}
				}
			} catch (Exception exception) {
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("404")) {
					progressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this,
							AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
					builder.setCancelable(false);
					builder.setPositiveButton("Close",
							new ClassLoadErrorListener(this));
					builder.show();
				} else if (result.length() > 0) {
					try {
						// Empties the cached classes; the second statement sets the table's
						// AUTOINCREMENT counter in sqlite_sequence to the highest remaining ID.
						database.execSQL("delete from Class_Subject_Details");
						database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Class_Subject_Details) WHERE name='Class_Subject_Details'");
					} catch (Exception ignore) {
					}
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray
								.getJSONObject(i);
						// Each element needs class_id, class_name, section_id, section, subject_id
						// and subject_name; an element missing any of them is skipped by this
						// catch. DATEVAL is stamped with today's formatted date.
						try {
							database.execSQL("insert into Class_Subject_Details(class_id,class_name,section_id,section_name,subject_id,subject_name,DATEVAL) values(?,?,?,?,?,?,?)",
									new Object[] {
											jsonObject.getInt("class_id"),
											jsonObject.getString("class_name"),
											jsonObject.getInt("section_id"),
											jsonObject.getString("section"),
											jsonObject.getInt("subject_id"),
											jsonObject.getString("subject_name"),
											dateFormat.format(calendar.getTime()) });
						} catch (Exception ignore) {
						}
					}
					progressDialog.dismiss();
					try {
						// Grouping folds subjects into one entry per class and section. For
						// example, three subjects for one section and two for another give two
						// cursor rows and a three-entry array, placeholder included.
						Cursor classCursor = database
								.rawQuery(
										"SELECT class_id,class_name,section_id,section_name FROM Class_Subject_Details group by class_id,class_name,section_id,section_name",
										null);
						int i = classCursor.getCount();
						classNames = new String[i + 1];
						classNames[0] = "Select Class";
						if (classCursor.moveToFirst()) {
							int k = 1;
							do {
								classNames[k] = classCursor
										.getString(1)
										+ "\t"
										+ classCursor
												.getString(3);
								k++;
							} while (classCursor.moveToNext());
						}
						classCursor.close();
					} catch (Exception ignore) {
					}

					if (classNames.length > 0) {
						// Selecting index 0 starts the spinner on the placeholder, so no section
						// is chosen yet.
						classSpinner.setItems(classNames);
						classSpinner.setSelectedIndex(0);
						classSpinner
								.setOnItemSelectedListener(new ClassSelectedListener(
										this));
						classSpinner
								.setOnNothingSelectedListener(new ClassNothingSelectedListener(
										this));
					}
				} else
					progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.dismiss();
			}
			// Always runs, even after an error, so the screen starts with an empty list, blank
			// counters, all switches off and no mode.
			AttendanceActivity.resetAttendanceList(AttendanceActivity.this);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AttendanceActivity.this);
			progressDialog.setMessage("Please wait Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public class LoadStudentsTask extends
			AsyncTask<String, Integer, String> {
		public ProgressDialog progressDialog;

		@Override
		public String doInBackground(String[] params) {
			String result = "";
			BufferedReader reader = null;
			try {
				// A missing Server header is treated as the server being unreachable
				String serverHeader = new URL(
						"https://www.staff-portal.example/StaffMobile/Mobile_Staff_getStudentforAttendance?")
						.openConnection().getHeaderField("Server");

				if (serverHeader == null || serverHeader == "") {
					result = "404";
				} else {
					URL url = new URL(
							"https://www.staff-portal.example/StaffMobile/Mobile_Staff_getStudentforAttendance?");
					URLConnection connection = url
							.openConnection();
					connection.setConnectTimeout(0);
					connection.setDoOutput(true);
					OutputStreamWriter writer = new OutputStreamWriter(
							connection.getOutputStream());
					// The mode letter from the switch is sent as the status parameter.
					writer.write("&class_id="
							+ params[0] + "&section_id="
							+ params[1] + "&schoolcode="
							+ getString(R.string.schoolcode)
							+ "&attendance_date=" + attendanceDate
							+ "&status="
							+ params[2]);
					writer.flush();
					reader = new BufferedReader(new InputStreamReader(
							connection.getInputStream()));
					StringBuilder stringBuilder = new StringBuilder();
					while (true) {
						String line = reader.readLine();
						if (line == null) {
							reader.close();
							result = stringBuilder.toString();
							break;
						}
						stringBuilder.append(line);
					}
				}
			} catch (Exception exception) {
			} finally {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result.equals("404")) {
					progressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this,
							AlertDialog.THEME_HOLO_LIGHT);
					builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
					builder.setCancelable(false);
					builder.setPositiveButton("Close",
							new StudentLoadErrorListener(this));
					builder.show();
				} else {
					if (result.length() > 0) {
						JSONArray jsonArray = new JSONArray(result);
						students.clear();
						try {
							// Empties the whole Attendance_Details table, not just this section's
							// rows, so it holds only the latest load, which SaveAttendanceTask
							// then sends.
							database.execSQL("delete from Attendance_Details");
							database.execSQL("UPDATE sqlite_sequence SET seq = (SELECT MAX(ID) FROM Attendance_Details) WHERE name='Attendance_Details'");
						} catch (Exception ignore) {
						}
						int studentCount = 0;
						int absentCount = 0;
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject jsonObject = jsonArray.getJSONObject(k);
							try {
								String status = "A";
								// A true status is stored as "P"; anything else is stored as "A"
								// and counted as absent.
								if (jsonObject.getBoolean("status") == true) {

									status = "P";
								} else {
									absentCount++;
								}
								// Rows are keyed by the activity's current classId and sectionId,
								// not by the task parameters, and each needs student_id,
								// student_name and rollno.
								database.execSQL("insert into Attendance_Details(class_id,section_id,Student_Id,student_name,rollno,AttendanceDate,Status) values(?,?,?,?,?,?,?)",
										new Object[] {
												classId,
												sectionId,
												jsonObject.getInt("student_id"),
												jsonObject.getString("student_name"),
												jsonObject.getString("rollno"),
												attendanceDate,
												status });

								students.add(new SlotRecord(jsonObject
										.getInt("student_id"), jsonObject
										.getString("rollno"), jsonObject
										.getString("student_name"),status,
										attendanceDate, classId, sectionId));
								// Counted only after both the insert and the list entry succeed.
								studentCount++;
							} catch (Exception ignore) {
							}
						}
						studentCountView.setText("" + studentCount);
						// Present is derived: 30 students with 4 false statuses show 30, 26 and 4.
						presentCountView.setText("" + (studentCount - absentCount));
						absentCountView.setText("" + absentCount);
						AttendanceStudentAdapter studentAdapter = new AttendanceStudentAdapter( students, getApplicationContext(), "CA");
						attendanceList.setAdapter(studentAdapter);
						ListAdapter adapter = attendanceList.getAdapter();
						if (adapter == null) {
							return;
						}
						View view = null;
						int widthSpec = View.MeasureSpec
								.makeMeasureSpec(attendanceList.getWidth(), View.MeasureSpec.UNSPECIFIED);
						int height = 0;
						// Same content-height measurement as resetAttendanceList. For example, 3
						// rows of 40 px with 1 px dividers give 120 + 2 = 122.
						for (int m = 0; m < adapter.getCount(); m++) {
							view = adapter.getView(m, view, attendanceList);
							if (m == 0)
								view.setLayoutParams(new ViewGroup.LayoutParams(widthSpec,
										ViewGroup.LayoutParams.WRAP_CONTENT));
							view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
							height += view.getMeasuredHeight();
						}
						ViewGroup.LayoutParams layoutParams = attendanceList
								.getLayoutParams();
						int dividerHeight = attendanceList.getDividerHeight();
						layoutParams.height = (height + dividerHeight
								* (adapter.getCount() - 1));
						attendanceList.setLayoutParams(layoutParams);
						attendanceList.requestLayout();
					}
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AttendanceActivity.this);
			progressDialog.setMessage("Please wait Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	public class SaveAttendanceTask extends
			AsyncTask<String, String, String> {
		public ProgressDialog progressDialog;

		@Override
		public String doInBackground(String[] params) {
			boolean failed = false;
			try {
				String selectQuery = "select Student_Id,Status from Attendance_Details where AttendanceDate='"
						+ attendanceDate + "' and class_id=" + classId + " and section_id=" + sectionId;
				Cursor cursor = database.rawQuery(selectQuery, null);
				if (cursor.moveToFirst()) {
					int i = 0;
					while (true) {
						try {
							URL url = new URL(
									"https://www.staff-portal.example/StaffMobile/Mobile_Staff_MakeAttendance?");
							URLConnection connection = url
									.openConnection();
							connection.setConnectTimeout(0);
							connection.setDoOutput(true);
							OutputStreamWriter writer = new OutputStreamWriter(
									connection.getOutputStream());
							// Each row carries its own status; attendanceType is the mode the list
							// was loaded with.
							writer.write("&student_id="+cursor
									.getInt(0)+ "&staff_id=" + staffId +
									"&status="+cursor.getString(1) + "&schoolcode=" +
									getString(R.string.schoolcode) + "&date=" +
									attendanceDate + "&TypeOfAttendance=" + attendanceType);
							writer.flush();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(
											connection.getInputStream()));
							StringBuilder stringBuilder = new StringBuilder();
							while (true) {
								String line = reader.readLine();
								if (line == null) {
									reader.close();
									i++;
									// The count is kept in the static field and published, so the
									// dialog can show how many rows have gone through.
									syncCount = String.valueOf(i);
									publishProgress(syncCount);
									break;
								}
								stringBuilder.append(line);
							}
						} catch (Exception e) {
							failed = true;
						}
						// The cursor advances after failed rows as well, so one failure does not
						// stop the rest.
						if (!cursor.moveToNext())
							break;
					}
				}
				cursor.close();
			} catch (Exception e) {
			}
			if (failed)
				return "404";
			// If no rows matched, syncCount was not updated by this run and keeps its earlier
			// value.
			return syncCount;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(
					AttendanceActivity.this, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("Successfully Updated!!");
			if (result.equals("404"))
				builder.setMessage("Internet connectivity is failed...Please check your internet connection.");
			builder.setCancelable(false);
			builder.setPositiveButton("Close",
					new SyncCompleteCloseListener(this));
			builder.show();
		}

		@Override
		public void onProgressUpdate(String[] values) {
			super.onProgressUpdate(values);
			progressDialog.setMessage(values[0]
					+ " Records Updated");
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(AttendanceActivity.this,
					AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage("Please wait Synchronizing...");
			progressDialog.show();
		}
	}
}
