/*
 * Fills a ViewPager with one page per image URL and, as each page is built, also adds a thumbnail
 * for that URL to a separate LinearLayout. Glide loads each thumbnail at a fixed size. Lifting a
 * finger off a thumbnail opens a dialog that shows the same URL scaled to fit the screen. Each
 * page is keyed by its own root view, so instantiateItem, isViewFromObject and destroyItem all
 * refer to that view.
 */
package app.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.branelix.staff.presidency.R;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    public Activity activity;
    /**
     * Holds one entry per page; getCount returns its size, and position indexes it directly.
     */
    public ArrayList<String> imageUrls;
    public ViewPager viewPager;
    /**
     * Receives the thumbnails, and its top padding also sets their right margin.
     */
    public LinearLayout imageContainer;

    public GalleryPagerAdapter(Activity activity, ArrayList<String> imageUrls, LinearLayout imageContainer, ViewPager viewPager) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.imageContainer = imageContainer;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false so that the page is added only once, by container.addView below.
        View rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pager_gallery_item,
                container, false);

        // The container's top padding is used as the thumbnail's right margin
        int rightMargin = this.imageContainer.getPaddingTop();

        // The sizes are raw pixels, 500 wide and 200 high, and are not scaled for screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(500, 200);

        // Margins are given as left, top, right, bottom, so a top padding of 24 gives the
        // thumbnail margins of 10, 100, 24 and 10 pixels.
        lp.setMargins(10, 100, rightMargin, 10);

        ImageView iv = new ImageView(activity);
        iv.setLayoutParams(lp);
        // The touch handler reads this tag back to load the large image.
        iv.setTag(imageUrls.get(position));

        // Tapping a thumbnail opens the full image in a dialog
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lifting off opens it. A scroll of the strip ends in a cancel instead.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    // Returning true for ACTION_DOWN and for moves keeps the rest of the gesture
                    // coming to this listener, so that ACTION_UP can arrive.
                    return true;
                }

                final Dialog dialog = new Dialog(activity);
                // A window feature must be requested before any content is added to the dialog.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        dialog.dismiss();

                    }
                });

                ImageView imageView = new ImageView(activity);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The image view is attached before show and loaded after it, so the dialog is
                // already on screen while Glide fetches the image.
                dialog.addContentView(imageView, layoutParams);
                dialog.show();

                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                int height = metrics.heightPixels;
                int width = metrics.widthPixels;

                // override sets the decode size to the screen's pixel size, and centerInside fits
                // the whole image inside the view without cropping.
                Glide
                        .with(activity)
                        .load(v.getTag().toString())
                        .override(width, height)
                        .centerInside()
                        .into(imageView);

                // The event is not consumed. Each tap builds and shows a new dialog.
                return false;
            }
        });

        Glide
                .with(activity)
                .load(imageUrls.get(position))
                .into(iv);

        // ADD IT TO YOUR VIEW, IN THIS CASE, MY LINEARLAYOUT
        this.imageContainer.addView(iv);
        // The pager page is the inflated layout; the thumbnail built above lives in
        // imageContainer, not in this page.
        container.addView(rootView);
        return rootView;
    }
}
