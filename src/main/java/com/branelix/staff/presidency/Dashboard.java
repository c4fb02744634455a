/*
 * Shows one fragment at a time in a frame container, switched by a bottom navigation bar. onCreate
 * builds the navigation listener, attaches it to the navigation view and commits the event list as
 * the first fragment. Every later tab choice goes through the static showFragment, which hands the
 * fragment to commitFragment. Each swap goes on the fragment back stack, so back presses step
 * through earlier fragments. The back or home key in onKeyDown instead finishes the activity and
 * starts MainActivity.
 */
package com.branelix.staff.presidency;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.classwork.fragment.EventListFragment;
import app.classwork.fragment.EventsFragment;
import app.classwork.fragment.PhotosFragment;
import app.classwork.fragment.VideoListFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Dashboard extends AppCompatActivity {

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener;

    /**
     * Replaces whatever is in frame_container with the given fragment in a single transaction.
     * commit() schedules the change rather than running it at once, so the new fragment's view
     * does not exist yet when this returns.
     */
    public final void commitFragment(Fragment fragment){

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = null;
        if (fragmentManager == null) {
            throw null;
        }
        transaction = fragmentManager.beginTransaction();

        // replace the fragment in the container and add the transaction to the back stack
        transaction.replace(R.id.frame_container, fragment);
        // Recording each replace on the back stack lets a back press restore the previous
        // fragment. Without it, the old fragment would be removed for good and back would leave
        // the activity.
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        // Maps menu item ids to new fragment instances. Returning true marks the tapped item as
        // selected in the bar. The mainmenu case breaks out to return false, so it opens
        // MenuActivity without becoming the highlighted tab. Choosing the same tab twice creates
        // another instance and another back stack entry.
        navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.events:
                       Dashboard.showFragment(Dashboard.this,new EventListFragment());
                        return true;

                    case R.id.notification:
                        Dashboard.showFragment(Dashboard.this,new EventsFragment());
                        return true;
                    case R.id.photos:
                        Dashboard.showFragment(Dashboard.this,new PhotosFragment());
                        return true;
                    case R.id.videos:
                        Dashboard.showFragment(Dashboard.this,new VideoListFragment());
                        return true;

                    case R.id.mainmenu:
                        Intent intent = new Intent(Dashboard.this, MenuActivity.class);
                        startActivity(intent);
                        break;
                }
                return false;
            }
        };

        // The listener is attached before the first fragment is committed. If the view lookup or
        // the commit throws, the empty catch leaves the container without a fragment.
        try {
            BottomNavigationView navigation = findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(navigationListener);
            commitFragment(new EventListFragment());

        }catch(Exception e){

        }



    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Zero animations on both finish and start make the switch to MainActivity instant. The
        // key event is still passed to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
        {
            finish();
            overridePendingTransition(0, 0);
            Intent refresh = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(refresh);
            overridePendingTransition(0, 0);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        // Called after super, so the right-slide animation applies to whatever transition the back
        // press causes.
        overridePendingTransition(R.animator.trans_right_in, R.animator.trans_right_out);

    }

    /**
     * Static entry point used by the anonymous listener; it only forwards to commitFragment on the
     * given instance.
     */
    public static void showFragment(Dashboard dashboard, Fragment fragment) {
        dashboard.commitFragment(fragment);
    }


}
