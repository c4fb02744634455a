/*
 * Shows a list of photos, each row with a title and an image that Glide loads from the record's
 * imageUrl. The holder looks up both views once, and onBindViewHolder fills them for each
 * position.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.branelix.staff.presidency.R;

import app.circular.model.PairRecord;

import java.util.ArrayList;

public class EventPhotoAdapter extends RecyclerView.Adapter {

    public ArrayList<PairRecord> photos;
    public Activity activity;

    public EventPhotoAdapter(Activity activity, ArrayList<PairRecord> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photos, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        photoViewHolder.title.setText(photos.get(position).title);
        // Glide ties the request to the activity's lifecycle; loading into a recycled ImageView
        // replaces the earlier request for that view, so a row never shows the previous position's
        // image once this load finishes.
        Glide.with(activity).load(photos.get(position).imageUrl).into(photoViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Caches the title and image views of one inflated list_item_photos row.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_events_title);
            image = itemView.findViewById(R.id.iv_events);
        }
    }
}
