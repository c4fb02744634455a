/*
 * Hosts the classwork screen for one class. It takes the class details string from the
 * "classValue" extra, or from the "ClassDetails" preferences when there are no extras at all. It
 * shows HomeworkStreamFragment first, and the bottom navigation swaps between the stream and
 * classwork fragments, each given the same "classDetails" argument. Back or Home closes the screen
 * and opens NewHomeWorkRoom.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.classwork.fragment.HomeworkFragment;
import app.classwork.fragment.HomeworkStreamFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branelix.staff.presidency.R;

public class ShowClassworkActivity extends AppCompatActivity {

	public String classDetails;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.trans_right_in,
				R.animator.trans_right_out);
	}


	/**
	 * Every swap is pushed on the back stack, including the first one made in onCreate.
	 */
	public final void showFragment(Fragment fragment) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace the fragment shown in the container
		fragmentTransaction.replace(R.id.frame_container, fragment);
		// add to the back stack without a name
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_class_work);

		// If extras exist but lack "classValue", classDetails is null. The preferences fallback
		// runs only when there are no extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			classDetails = extras.getString("classValue");
		} else {
			SharedPreferences mPrefs = getSharedPreferences("ClassDetails", MODE_PRIVATE);
			classDetails = mPrefs.getString("ClassDetails", "");
		}

		try {


			((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(navigationListener);
			Fragment fragment = null;
			Bundle args = new Bundle();
			args.putString("classDetails", classDetails);
			fragment = new HomeworkStreamFragment();
			fragment.setArguments(args);
			showFragment(fragment);

		} catch (Exception e) {

			// A failure while setting up navigation or the first fragment is shown as a short
			// toast.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

		}

	}


	/**
	 * Returns true after showing a fragment. Returning false for mainmenu and unknown items leaves
	 * the current selection unchanged.
	 */
	public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			Fragment fragment = null;
			Bundle args = new Bundle();
			switch (item.getItemId()) {

				case R.id.stream:

					args.putString("classDetails", classDetails);
					fragment = new HomeworkStreamFragment();
					fragment.setArguments(args);

					break;

				case R.id.classwork:
					args.putString("classDetails", classDetails);
					fragment = new HomeworkFragment();
					fragment.setArguments(args);
					break;

				case R.id.mainmenu:
					Toast.makeText(ShowClassworkActivity.this, "Under Development", Toast.LENGTH_LONG).show();
					return false;

				default:
					return false;

			}
			showFragment(fragment);
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Opens NewHomeWorkRoom with no extras, and the zero transitions suppress both animations.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
			overridePendingTransition(0, 0);
			Intent intent = new Intent(getApplicationContext(), NewHomeWorkRoom.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}

		return super.onKeyDown(keyCode, event);
	}
}
