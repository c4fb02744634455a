/*
 * Creates the app's local SQLite tables on every start, then either goes straight to login when a
 * stored flag says the intro was already seen, or shows a three-page swipeable intro. SlideAdapter
 * inflates one page per id in layouts, and the page change listener and the Next button keep the
 * dot indicator and the button visibility in step with the current page. Skip, Get Started, and
 * Next on the last page all end in goToLogin, which clears the first-launch flag so that later
 * launches skip the intro. layouts must be filled before updateDots or the adapter runs, because
 * both size themselves from it.
 */
package com.branelix.staff.presidency;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prefs.CrashHandler;
import app.prefs.WelcomePreferences;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and used there only to create the tables.
     */
    public SQLiteDatabase database;
    public ViewPager viewPager;
    public SlideAdapter adapter;
    public LinearLayout dotsLayout;
    /**
     * Rebuilt on every updateDots call, with one dot per entry in layouts.
     */
    public TextView[] dots;
    /**
     * Slide layout ids; its length sets the page count, the dot count and which index counts as
     * the last page.
     */
    public int[] layouts;
    public Button skipButton, nextButton, getStartedButton;
    /**
     * Assigned in onCreate before anything calls goToLogin, which needs its editor.
     */
    public WelcomePreferences prefs;

    public WelcomeActivity()
    {

    }
    /**
     * Writes false under "IsFirstTimeLaunch" and commits it synchronously, so the flag is stored
     * before the activity finishes; then closes this screen and opens LoginActivity, with both
     * transitions set to none.
     */
    public final void goToLogin() {
        prefs.editor.putBoolean("IsFirstTimeLaunch", false);
        prefs.editor.commit();
        finish();
        overridePendingTransition(0, 0);
        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        overridePendingTransition(0, 0);
    }
    /*  ViewPager page change listener */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Redraws the dots first so the indicator matches the page before the buttons change.
            refreshDots(WelcomeActivity.this, position);
            // With three layouts the last index is 2, so only page 2 hides Next and Skip and shows
            // Get Started.
            if (position == layouts.length - 1) {
                nextButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.GONE);
                getStartedButton.setVisibility(View.VISIBLE);
            } else {
                // Resets the Next label and visibility when the user swipes back from the last
                // page.
                nextButton.setText(getString(R.string.next));
                nextButton.setVisibility(View.VISIBLE);
                getStartedButton.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Any exception from opening the database or from a statement stops table creation at that
        // point, so the later statements do not run, and onCreate carries on.
        try {
            // Opens or creates a database named HIFISTAFF that is private to this app.
            database = openOrCreateDatabase("HIFISTAFF", MODE_PRIVATE, null);
            String Tablename = "ClassActivityMaster";
            // CREATE TABLE IF NOT EXISTS makes each statement do nothing on later launches, so
            // running them on every start keeps existing rows; a table that already exists keeps
            // its old columns even if the statement here lists different ones.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ACTIVITYID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Activity_Id text,Class_Id INTEGER,Class_Name text,Section_Id INTEGER,Section text,Subject_Id INTEGER,Subject_Name text,Activity_Topic text,Activity_Title text,Activity_Description text,Activity_DueDate text,Activity_TotalPoints text,Activity_Type text,MsgType text,DownloadUrl text,Activity_CreatedTime text,Activity_CreatedDate text,PostCount text);");

            Tablename = "ClassActivityPosts";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (PostId INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,activity_id text,student_id text,student_name text,regno text,msgtype text,comments text,downloadurl text,updateddatetime text);");

            Tablename = "ClassActivityReplyPostLogs";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (PostId INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,activity_id text,student_id text,comments text,points text,updateddatetime text);");

            Tablename = "ClassActivityViewPostLogs";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (PostId INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,activity_id text,student_id text);");

            Tablename = "ClassActivityComments";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (CommentsId INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Activity_Id text,Comments text,PostBy text,PostedDate text);");
            Tablename = "TableTimetableMasterNewUpdate";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Name text,URL text,PeriodNo text,PeriodTime text);");
            Tablename = "TableHistoryMasterNew";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,MsgType text,MsgDate text,MsgTo text,DownloadUrl text,Description text);");

            Tablename = "TableYoutubeVideo";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,YoutubeId text);");

            Tablename = "TableEventList";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,EventTitle text,EventDescription text,Event_Image_URL text);");
            Tablename = "TableEventTextMessage";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,EventTitle text,EventDescription text,EventDate text);");

            Tablename = "Registration_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Name VARCHAR,StaffId VARCHAR);");

            Tablename = "Class_Teacher_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,class_name VARCHAR,section VARCHAR,class_id int,section_id int);");

            Tablename = "Exam_Type_New";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,exam_type_id int,exam_type VARCHAR,exam_type_flag VARCHAR,class_id int);");

            Tablename = "Staff_Details_New";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Staff_Name VARCHAR,Staff_Code VARCHAR,Father_Name VARCHAR,Email VARCHAR,DOB VARCHAR,PAddress VARCHAR,CAddress VARCHAR,MobileNo VARCHAR,BloodGroup VARCHAR,Religion VARCHAR,Community VARCHAR,Caste VARCHAR,Nationality VARCHAR,Gender VARCHAR,MartialStatus VARCHAR,Designation VARCHAR,Category VARCHAR,BioRefNo VARCHAR,AadharNo VARCHAR,EmisNo VARCHAR, PFNo VARCHAR,DateOfJoining VARCHAR,PanNo VARCHAR,Qualification VARCHAR);");
            Tablename = "Marks_Details_New";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Class_Id int,Section_Id int,Subject_Id int,ExamType_Id int,Student_id int,Student_Name VARCHAR,RollNo VARCHAR,TotalMarks VARCHAR,TotalMaxMark VARCHAR,InternalMarks VARCHAR,ExternalMarks VARCHAR,PracticalMarks VARCHAR,ExternalMaxMark VARCHAR,InternalMaxMark VARCHAR,PracticalMaxMark VARCHAR,InternalName VARCHAR,ExternalName VARCHAR,PracticalName VARCHAR);");

            Tablename = "Attendance_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Class_Id int,Section_Id int,Student_id int,Student_Name VARCHAR,RollNo VARCHAR,AttendanceDate VARCHAR,Status VARCHAR);");

            Tablename = "Special_Class_Attendance_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Class_Id int,Section_Id int,Student_id int,Student_Name VARCHAR,RollNo VARCHAR,AttendanceDate VARCHAR,Status VARCHAR);");

            Tablename = "HomeWork_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,class_id int,section_id int,subject_id int,homeworkdate VARCHAR,MSGCONTENT VARCHAR);");

            Tablename = "Special_Class_Subject_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,class_id int,class_name VARCHAR,section_id int,section_name VARCHAR,subject_id int,subject_name VARCHAR);");

            Tablename = "Class_Subject_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,class_id int,class_name VARCHAR,section_id int,section_name VARCHAR,subject_id int,subject_name VARCHAR,DATEVAL VARCHAR);");

            Tablename = "DownloadMediaFiles";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,RefId int,FileName VARCHAR,Description VARCHAR,DownloadURL VARCHAR,LocalPath VARCHAR,TypeOfMedia VARCHAR, CreatedDate VARCHAR,Flag int,Staff_id VARCHAR);");

            Tablename = "School_Details";
            database.execSQL("CREATE TABLE IF NOT EXISTS " + Tablename + " (ID INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,Schoolname VARCHAR,Schoollogourl VARCHAR,MainPageUrl VARCHAR,ContactPerson VARCHAR,ContactMobile VARCHAR,ContactPhone VARCHAR, ContactEmail VARCHAR,ContactAddress VARCHAR,WebsiteUrl VARCHAR);");

        } catch (Exception e) {

        }
        /**
         * CrashHandler instantiation
         */
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        /*  Before displaying welcome screen we have to check app is opened for first time or not.
            If its some other time app will redirect to login screen
         */
        prefs = new WelcomePreferences(this);
        // The default of true means a fresh install with no stored key shows the intro; only after
        // goToLogin has written false does this branch run. onCreate does not return here, so the
        // rest of the setup still runs on an activity that is finishing.
        if (!prefs.prefs.getBoolean("IsFirstTimeLaunch", true)) {
            goToLogin();
            finish();
        }

        // making content lay out behind the status bar on Android API version 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = getWindow().getDecorView();
            // Lets the content draw behind the status bar while keeping the layout stable when
            // system bars change.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }


        // These lookups only work after setContentView has inflated activity_welcome.
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        getStartedButton = findViewById(R.id.get_started);


        // layouts for sliding
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3};

       // dots currently selected first time
        updateDots(0);

        // making notification bar transparent on Android API version 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws the system bar backgrounds
            // itself, so the flag is added first.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }

        /*  adding view pager adapter */
        adapter = new SlideAdapter();
        // Attaching the listener after the adapter means the first page's dots come from the
        // earlier updateDots(0) call, and the first page's buttons come from the layout's own
        // visibility.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Skip is available on every page except the last one and goes to login at once.
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWelcome(WelcomeActivity.this);
            }
        });
        getStartedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWelcome(WelcomeActivity.this);
            }
        });


        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Redirect to Login Activity after the last page
                int current = viewPager.getCurrentItem() + 1;
                // Example: on page 1, current is 2, which is less than 3, so the pager moves to
                // page 2; on page 2, current is 3, so login opens instead.
                if (current < layouts.length) {

                    // Move to next screen
                    viewPager.setCurrentItem(current);
                } else {

                    goToLogin();
                }
            }
        });
    }

    /**
     * Static pass-through to goToLogin, used by the Skip and Get Started listeners.
     */
    public static void finishWelcome(WelcomeActivity welcomeActivity) {
        welcomeActivity.goToLogin();
    }

    /**
     * Rebuilds every dot from scratch. Each dot gets the inactive color at index currentPage, and
     * the selected dot gets the active color at that same index, so both color arrays need at
     * least layouts.length entries. Example: for currentPage 1, all three dots take
     * inactiveColors[1], then dot 1 takes activeColors[1].
     */
    public final void updateDots(int currentPage) {
        // Showing dots
        dots = new TextView[layouts.length];
        int[] activeColors =
                getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveColors =
                getResources().getIntArray(R.array.array_dot_inactive);

        // Clearing the old dots first stops a new row from being appended on each page change.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The HTML entity renders a bullet character as the dot.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(inactiveColors[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // Guards the indexing when layouts is empty and no dots were created.
        if (dots.length > 0)
            dots[currentPage].setTextColor(activeColors[currentPage]);
    }

    /**
     * Static pass-through to updateDots, called from onPageSelected on every page change.
     */
    public static void refreshDots(WelcomeActivity welcomeActivity, int position) {
        welcomeActivity.updateDots(position);
    }


    /**
     * Inner class that reads the activity's layouts array; each page's inflated view also serves
     * as its key object.
     */
    public class SlideAdapter extends PagerAdapter {

        public LayoutInflater inflater;


        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Works because instantiateItem returns the page view itself as the key.
            return view == obj;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Fetches the inflater from the activity on each call and stores it in the field.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching to the container, then added by hand, because the pager
            // expects instantiateItem to add the page itself.
            View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Called by the pager for pages that move beyond its retained range; removing the view
            // here pairs with the addView in instantiateItem.
            container.removeView(view);
        }
    }
}
