/*
 * Carries the video list fragment and its adapter into RecyclerItemTouchListener's tap callback;
 * both references are fixed at construction.
 */
package app.classwork.fragment;

import app.adapters.RecyclerItemTouchListener;
import app.adapters.VideoAdapter;

public class VideoAdapterListener implements RecyclerItemTouchListener.ItemTapListener {
    public final VideoListFragment fragment;
    public final VideoAdapter adapter;

    public VideoAdapterListener(VideoListFragment fragment, VideoAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

}
