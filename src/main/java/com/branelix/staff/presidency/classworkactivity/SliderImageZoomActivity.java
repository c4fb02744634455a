/*
 * Shows one image full screen so it can be dragged, pinch-scaled and rotated. The image URL comes
 * from the "SLIDER_IMG_URL" preferences entry, which the gallery screen writes before starting
 * this activity, and Glide loads it into the image view. A touch listener forwards every event to
 * handleTouch, which keeps the gesture state in the fields below. The close and back buttons
 * simply finish the activity, and onKeyDown handles no key.
 */
package com.branelix.staff.presidency.classworkactivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.branelix.staff.presidency.R;

public class SliderImageZoomActivity extends Activity {

    public ImageView backBTN;
    public ImageView zoomImage;
    public Button closeBTN;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.animator.trans_right_in,
                R.animator.trans_right_out);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_zoom);

        backBTN = findViewById(R.id.back);
        zoomImage = findViewById(R.id.Image_Pic);
        closeBTN = findViewById(R.id.icon_close);


        String imageUrl = "";

        try {


            SharedPreferences prefs = getSharedPreferences("SLIDER_IMG_URL", MODE_PRIVATE);


            // Falls back to "" when no URL has been stored. Any exception while reading or
            // starting the load is swallowed, and the image is left empty.
            imageUrl = prefs.getString("SLIDER_IMG_URL", "");


            Glide.with(SliderImageZoomActivity.this)
                    .load(imageUrl)
                    .into(zoomImage);


        } catch (Exception e) {

        }


        // Returning true consumes every event, so this view keeps getting the rest of the gesture,
        // including the move and up events.
        zoomImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView image = (ImageView) view;
                image.bringToFront();
                handleTouch(image, event);
                return true;
            }
        });


        // Finishes without overriding the transition, unlike onBackPressed.
        closeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();


            }
        });

        backBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }


    /**
     * Returns false for every key without calling super, so the activity's default key handling is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;

    }

    // ZOOM AND  ROTATION FUNCTION


    public float[] touchPoints = null;
    /**
     * initialSpacing and startAngle hold the values from the previous two-finger event, so each
     * move applies only the change since then.
     */
    public float startAngle = 0, currentAngle = 0, initialSpacing = 1;
    public int touchMode = 0;
    public PointF startPoint = new PointF(); // start point for drag image.
    public PointF midPoint = new PointF(); // center point between multi-touch points.
    public boolean touchEnded;
    public float dragOffsetX;
    public float dragOffsetY;

    /**
     * One finger drags the view. Two fingers more than 10 pixels apart scale it by the change in
     * spacing and rotate it by the change in angle. Any pointer going up sets touchMode to 0, and
     * only a fresh ACTION_DOWN starts moving again.
     */
    public void handleTouch(View v, MotionEvent event) {

        final int ONE_FINGER_DRAG = 1, MULTI_FINGER_DRAG = 2;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // Stores the view position minus the screen touch point. For example, view y 50
                // and raw y 400 give -350; when the finger moves to 420, y becomes 70.
                dragOffsetX = v.getX() - event.getRawX();
                dragOffsetY = v.getY() - event.getRawY();
                startPoint.set(event.getX(), event.getY());
                touchEnded = false;
                touchMode = ONE_FINGER_DRAG;
                touchPoints = null;

                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                // At 10 pixels or closer, the one-finger mode is kept, but startAngle and
                // touchPoints are still recorded.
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
                            // The ratio is taken against the spacing of the previous event and
                            // multiplied into the current scale. For example, spacing 200 and then
                            // 300 gives 1.5.
                            scale = currentSpacing / initialSpacing;
                            scale = v.getScaleX() * scale;
                            v.setScaleX(scale);
                            v.setScaleY(scale);
                            initialSpacing = currentSpacing;

                        }
                        if (touchPoints != null) {  // rotation.
                            currentAngle = getRotationAngle(event);
                            // Adds the angle change since the previous event to the existing rotation.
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
                // touchEnded blocks any further move handling until the next ACTION_DOWN.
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
     * The distance is cut to a whole number before it is returned. For example, differences of 6
     * and 8 give 10, and 2 and 2 give 2 rather than 2.83.
     */
    public final float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        int value = (int) Math.sqrt((x * x) + (y * y));
        return value;
    }

    /**
     * Measured from the second pointer to the first, from -180 to 180 degrees. For example, dx -10
     * and dy 0 give 180.
     */
    public final float getRotationAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
