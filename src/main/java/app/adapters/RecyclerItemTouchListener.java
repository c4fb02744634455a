/*
 * Turns a single tap on a RecyclerView row into "play this video". Rows are hit-tested from the
 * topmost child down. A GestureDetector whose onSingleTapUp returns true signals only the lifting
 * of a tap. The listener must be a VideoAdapterListener: a tap sets its adapter's
 * selectedPosition, refreshes the list, and loads the video id at that position into the
 * fragment's player.
 */
package app.adapters;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.classwork.fragment.VideoAdapterListener;
import app.classwork.fragment.VideoListFragment;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public ItemTapListener listener;
    public GestureDetector gestureDetector;

    public RecyclerItemTouchListener(Context context, ItemTapListener listener) {

        this.listener = listener;
        // Only the up event of a single tap makes onTouchEvent return true; down and scroll events
        // return false and pass through.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        View childView = null;
        // topmost child whose translated bounds contain the touch point
        for (int index = recyclerView.getChildCount() - 1; index >= 0; index--) {
            View child = recyclerView.getChildAt(index);
            float translationX = child.getTranslationX();
            float translationY = child.getTranslationY();
            // Adds the translation so that rows being animated are hit-tested where they are
            // drawn; the edges count as inside.
            if (x >= child.getLeft() + translationX && x <= child.getRight() + translationX
                    && y >= child.getTop() + translationY && y <= child.getBottom() + translationY) {
                childView = child;
                break;
            }
        }
        // Short-circuit order means the detector only sees events that land on a row.
        if (childView != null && listener != null && gestureDetector.onTouchEvent(event)) {
            int position = recyclerView.getChildLayoutPosition(childView);
            // Any other ItemTapListener makes this cast throw.
            VideoAdapterListener videoListener = (VideoAdapterListener) listener;
            VideoListFragment fragment = videoListener.fragment;
            // If the player is not ready, the tap is still consumed but nothing is selected or
            // played.
            if (fragment.youtubePlayerFragment != null && fragment.youtubePlayer != null) {
                // highlight the tapped item and play its video
                VideoAdapter videoAdapter = videoListener.adapter;
                videoAdapter.selectedPosition = position;
                videoAdapter.notifyDataSetChanged();
                // videoIds is indexed by layout position, so its order must match the adapter's
                // list order.
                fragment.youtubePlayer.loadVideo(fragment.videoIds.get(position));
            }
            // Returning true intercepts the event, so the row itself does not also get the tap.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Declares no methods; the code above depends on it being a VideoAdapterListener.
     */
    public interface ItemTapListener {
    }
}
