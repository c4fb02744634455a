/*
 * Shows the image attachments of one class activity post in a full-screen swipeable gallery. It
 * reads "activityType~activityId~studentId" from the "postactivitydetails" extra and queries the
 * local ClassActivityPosts table for the matching download URLs. The URLs go into the static
 * imageUrls array, which feeds both the pager adapter and the dot indicator. Page selection
 * updates currentPosition. The zoom button reads currentPosition, stores that URL in the
 * "SLIDER_IMG_URL" preferences, and opens SliderImageZoomActivity. Every page shares one set of
 * touch fields for drag, pinch-scale and rotation. Close, Back and Home all reopen
 * ClassHomeworkStudentPostActivity with "activityType~activityId".
 */
package com.branelix.staff.presidency.classworkactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;
import java.util.List;

public class PopulateMultipleImageActivity extends AppCompatActivity {

	/**
	 * Filled from the "postactivitydetails" extra. activityType and activityId are joined again
	 * for the intent that returns to the post list.
	 */
	public String activityType, activityId, studentId, postActivityDetails;
	public ViewPager viewPager;
	public ImagePagerAdapter adapter;

	/**
	 * Starts at the first page with each gallery. It is only updated by page selection, and the
	 * zoom button uses it to index imageUrls.
	 */
	public int currentPosition = 0;

	public SQLiteDatabase database;
	public String selectedImage;

	public PopulateMultipleImageActivity() {
	}

	/**
	 * Static, so the array survives across instances. The adapter's urls refers to the same array,
	 * and the zoom button indexes it by currentPosition.
	 */
	public static String[] imageUrls;
	public LinearLayout dotsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_image_slider);

		try {

			// A failure here is swallowed, and database stays null for the query below.
			database = this.openOrCreateDatabase("HIFISTAFF",
					MODE_PRIVATE, null);

		} catch (Exception e) {

		}

		try {

			Bundle extras = getIntent().getExtras();
			if (extras != null) {

				postActivityDetails = extras.getString("postactivitydetails");
				// Expects "activityType~activityId~studentId". With fewer than three parts the
				// exception is swallowed, and the remaining fields stay null.
				activityType = postActivityDetails.split("~")[0];
				activityId = postActivityDetails.split("~")[1];
				studentId = postActivityDetails.split("~")[2];
			}

		} catch (Exception e) {

		}

		List<String> urlList = new ArrayList<String>();
		String urlQuery = "SELECT downloadurl FROM ClassActivityPosts where activity_id=? and student_id=?";

		// activityId binds to activity_id and studentId binds to student_id, in placeholder
		// order. A null field binds as the text "null".
		Cursor cursor = database.rawQuery(urlQuery,
				new String[]{String.valueOf(activityId), String.valueOf(studentId)});
		// Adds one URL per row, in cursor order. With no rows the array is empty, so the pager has
		// no pages and updateDots adds no dots.
		if (cursor.moveToFirst()) {
			do {
				urlList.add(cursor.getString(0));

			} while (cursor.moveToNext());
		}

		cursor.close();
		imageUrls = urlList.toArray(new String[urlList.size()]);

		viewPager = findViewById(R.id.pager);
		dotsLayout = findViewById(R.id.layout_dots);
		Button closeBTN = findViewById(R.id.icon_close);


		adapter = new ImagePagerAdapter(this, imageUrls);
		adapter.urls = imageUrls;
		// refresh the pager's data
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Highlights the first dot to match the page set just above.
		updateDots(dotsLayout, adapter.urls.length, 0);

		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				updateDots(dotsLayout, adapter.urls.length, position);

			}
		};
		// register the page change listener
		viewPager.addOnPageChangeListener(pageChangeListener);

		closeBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Returns to the post list, passing "activityType~activityId" as activityid. The zero
				// transitions suppress the animations of both the finish and the start.
				finish();
				overridePendingTransition(0, 0);
				Intent intent = new Intent(PopulateMultipleImageActivity.this,
						ClassHomeworkStudentPostActivity.class);

				intent.putExtra("activityid", activityType + "~" + activityId);
				startActivity(intent);

				overridePendingTransition(0, 0);
			}
		});

		Button zoomBTN = findViewById(R.id.icon_zoom);
		zoomBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty gallery has no URL to pass on, so the click does nothing.
				if (imageUrls.length == 0) {
					return;
				}
				selectedImage = imageUrls[currentPosition];
				try {

					// SliderImageZoomActivity reads the URL back from this preferences file and
					// key. commit writes synchronously, so the value is stored before the new
					// activity starts.
					SharedPreferences prefs = getSharedPreferences("SLIDER_IMG_URL", MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("SLIDER_IMG_URL", selectedImage);
					editor.commit();
				} catch (Exception e) {

				}

				Intent intent = new Intent(PopulateMultipleImageActivity.this,
						SliderImageZoomActivity.class);

				startActivity(intent);
			}
		});

	}

	/**
	 * Rebuilds the indicator on every call: it clears the layout, adds totalCount grey circles of
	 * 25 by 25 pixels with 10 pixel margins, then tints the one at selectedPos. When totalCount is
	 * above zero, selectedPos must be below it.
	 */
	public final void updateDots(LinearLayout dotsLayout, int totalCount, int selectedPos) {
		ImageView[] dots = new ImageView[totalCount];

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(getApplicationContext());
			int dotSize = 25;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));

			params.setMargins(10, 10, 10, 10);
			dots[i].setLayoutParams(params);
			dots[i].setImageResource(R.drawable.shape_circle);
			dots[i].setColorFilter(ContextCompat.getColor(getApplicationContext(),
					R.color.clr_grey), PorterDuff.Mode.SRC_ATOP);
			dotsLayout.addView(dots[i]);
		}

		if (dots.length > 0) {
			dots[selectedPos].setColorFilter(ContextCompat.getColor(getApplicationContext(),
					R.color.navi_blue), PorterDuff.Mode.SRC_ATOP);

		}
	}

	/**
	 * Makes one page per URL. Each page inflates item_slider_image, loads its image through
	 * loadSliderImage, and attaches the activity's shared touch handler.
	 */
	public class ImagePagerAdapter extends PagerAdapter {

		public String[] urls;
		public Activity act;

		public ImagePagerAdapter(Activity activity, String[] imgArray) {
			act = activity;
			urls = imgArray;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its root view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with attachToRoot false and then added to the container explicitly. The
			// returned root is the page key that isViewFromObject compares against.
			View viewLayout = inflater.inflate(
					R.layout.item_slider_image, container,
					false);
			ImageView imgDisplay = viewLayout
					.findViewById(R.id.image);

			loadSliderImage(act, imgDisplay, urls, position);
			// Returning false means this listener does not consume the event.
			imgDisplay.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					ImageView image = (ImageView) view;
					image.bringToFront();
					handleTouch(image, event);
					return false;
				}
			});

			container.addView(viewLayout);
			return viewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast expects the root of item_slider_image to be a RelativeLayout.
			container.removeView((RelativeLayout) object);

		}
	}

	/**
	 * Gesture state shared by the images on all pages. ACTION_DOWN resets it, and the up cases
	 * clear it.
	 */
	public float[] touchPoints = null;
	public float startAngle = 0, currentAngle = 0, initialSpacing = 1;
	public int touchMode = 0;
	public PointF startPoint = new PointF(); // start point for drag image.
	public PointF midPoint = new PointF(); // center point between multi-touch points.
	public boolean touchEnded;
	public float dragOffsetX;
	public float dragOffsetY;

	/**
	 * With one finger, the view follows the finger. A second finger more than 10 pixels away
	 * switches to pinch-scale plus rotation, and each move event applies only the change since the
	 * previous event. Any pointer going up sets touchMode to 0, so nothing moves again until a new
	 * ACTION_DOWN.
	 */
	public void handleTouch(View v, MotionEvent event) {

		final int ONE_FINGER_DRAG = 1, MULTI_FINGER_DRAG = 2;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:

				// Stores the view position minus the screen touch point so the view keeps its grip
				// point. For example, view x 100 and raw x 300 give an offset of -200; when the
				// finger moves to 350, x becomes 150.
				dragOffsetX = v.getX() - event.getRawX();
				dragOffsetY = v.getY() - event.getRawY();
				startPoint.set(event.getX(), event.getY());
				touchEnded = false;
				touchMode = ONE_FINGER_DRAG;
				touchPoints = null;

				break;

			case MotionEvent.ACTION_POINTER_DOWN:

				// When the fingers start 10 pixels apart or closer, the mode stays one-finger
				// drag, but touchPoints and startAngle are still set.
				initialSpacing = getFingerSpacing(event);
				if (initialSpacing > 10f) {
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = MULTI_FINGER_DRAG;
				}

				touchPoints = new float[4]; // current touch points (fingers)
				touchPoints[0] = event.getX(0);
				touchPoints[1] = event.getX(1);
				touchPoints[2] = event.getY(0);
				touchPoints[3] = event.getY(1);
				startAngle = getRotationAngle(event);

				break;

			case MotionEvent.ACTION_MOVE:


				if (!touchEnded) {
					if (touchMode == ONE_FINGER_DRAG) {
						v.animate()
								.x(event.getRawX() + dragOffsetX)
								.y(event.getRawY() + dragOffsetY)
								.setDuration(0)
								.start();
					}

					// touch - multi finger
					if (touchMode == MULTI_FINGER_DRAG && event.getPointerCount() == 2) {
						float scale, currentSpacing = getFingerSpacing(event);

						if (currentSpacing > 10f) {
							// For example, spacing 200 at the previous event and 300 now give a
							// ratio of 1.5, applied on top of the view's current scale.
							scale = currentSpacing / initialSpacing;
							scale = v.getScaleX() * scale;
							v.setScaleX(scale);
							v.setScaleY(scale);
							initialSpacing = currentSpacing;

						}
						if (touchPoints != null) {  // rotation.
							currentAngle = getRotationAngle(event);
							// Adds the angle change since the previous event to the rotation already
							// applied.
							v.setRotation((currentAngle - startAngle) + v.getRotation());
							startAngle = currentAngle;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				if (touchMode == ONE_FINGER_DRAG) {
					PointF endPoint = new PointF(event.getX(), event.getY());

				}
				touchEnded = true;
				touchMode = 0;
				touchPoints = null;
				// falls through

			case MotionEvent.ACTION_OUTSIDE:

				touchEnded = true;
				touchMode = 0;
				touchPoints = null;
				// falls through

			case MotionEvent.ACTION_POINTER_UP:

				touchMode = 0;
				touchPoints = null;
				break;

		}
	}

	/**
	 * Truncates the distance to an int before returning it. For example, a difference of 3 and 4
	 * gives 5, and 1 and 1 gives 1 rather than 1.41.
	 */
	public final float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		int value = (int) Math.sqrt((x * x) + (y * y));
		return value;
	}

	/**
	 * Returns the angle of the line from the second pointer to the first, from -180 to 180
	 * degrees. For example, dx 10 and dy 10 give 45.
	 */
	public final float getRotationAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Loads urls[positionImage] resized to the screen's pixel width and height. Any exception,
	 * including an index out of range, is swallowed, and the image stays empty.
	 */
	public void loadSliderImage(final Context context, final ImageView image, final String[] urls, final int positionImage) {

		try {

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			com.bumptech.glide.Glide.with(context)
					.load(urls[positionImage])
					.override(width, height)
					.into(image);

		} catch (Exception e)

		{
			e.getMessage();
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		// Plays the slide-right animation pair when the activity closes through onBackPressed.
		overridePendingTransition(R.animator.trans_right_in,
				R.animator.trans_right_out);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back or Home restarts the post list the same way the close button does, and the event is
		// still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {

			finish();
			overridePendingTransition(0, 0);
			Intent intent = new Intent(PopulateMultipleImageActivity.this,
					ClassHomeworkStudentPostActivity.class);

			intent.putExtra("activityid", activityType + "~" + activityId);
			startActivity(intent);

			overridePendingTransition(0, 0);

		}

		return super.onKeyDown(keyCode, event);

	}
}
