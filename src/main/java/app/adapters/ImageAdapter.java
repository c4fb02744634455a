/*
 * Shows a list of EntryRecord items as cards with a zoomable photo, a title, a date and a "new"
 * badge. Each bind sets the texts and shows the badge unless the record's read flag is "1". It
 * then has Glide load the record's link into the PhotoView at the screen's size. Errors raised
 * while setting up the load are shown in a toast with the exception message.
 */
package app.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.branelix.staff.presidency.R;

import java.util.List;

import app.circular.model.EntryRecord;

public class ImageAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public List<EntryRecord> items = null;

    public ImageAdapter(Activity activity, List<EntryRecord> list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        EntryRecord item = items.get(position);

        imageViewHolder.titleView.setText(item.title);
        imageViewHolder.dateView.setText(item.date);

        // Only the exact string "1" counts as read. Any other value shows the badge. A null
        // readFlag throws, because this check is outside the try.
        if (item.readFlag.equals("1")) {

            imageViewHolder.newBadge.setVisibility(View.GONE);

        } else {

            imageViewHolder.newBadge.setVisibility(View.VISIBLE);
        }

        try {

            String url = item.link;
            DisplayMetrics metrics = new DisplayMetrics();
            // Reads the display's full pixel size on every bind, and this becomes Glide's target
            // size.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            // Because override is set, Glide decodes for the screen's size rather than for the
            // PhotoView's measured size.
            Glide
                    .with(activity)
                    .load(url)
                    .override(width, height)
                    .into(imageViewHolder.photoView);

        } catch (Exception e) {

            // Only errors thrown while the load is being set up reach this catch; failures during
            // Glide's background download do not pass through it.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        /**
         * PhotoView lets the user pinch-zoom and pan the loaded image inside the card.
         */
        public PhotoView photoView;
        public TextView titleView;
        public TextView dateView;
        public TextView newBadge;

        public ImageViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.cardImage_ivImage);
            titleView = itemView.findViewById(R.id.cardImage_tvTitle);
            dateView = itemView.findViewById(R.id.cardImage_tvDate);
            newBadge = itemView.findViewById(R.id.cardImage_tvNew);

        }
    }
}
