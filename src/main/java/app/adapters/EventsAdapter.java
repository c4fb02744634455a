/*
 * Feeds a RecyclerView from a list of NameTriple records. The RecyclerView takes the row count
 * from the list and builds each row from list_item_events through EventViewHolder, which looks up
 * its three views once. Binding then copies the record at that position into those views and
 * starts an image load for its URL.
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

import java.util.ArrayList;

import app.circular.model.NameTriple;

/**
 * Adapter for event cards. title and description are shown as text, and imageUrl is an image
 * loaded with Glide.
 */
public class EventsAdapter extends RecyclerView.Adapter {

    public ArrayList<NameTriple> items;
    public Activity activity;

    /**
     * The caller's list is kept by reference, not copied, so the count and each bind read whatever
     * the list holds at that moment.
     */
    public EventsAdapter(Activity activity, ArrayList<NameTriple> items) {
        this.activity= activity;
        this.items= items;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_events, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EventViewHolder.
        EventViewHolder holder = (EventViewHolder) viewHolder;
        holder.title.setText(items.get(position).title);
        holder.text.setText(items.get(position).description);
        String url = items.get(position).imageUrl;
        // Glide ties the request to the activity's lifecycle, and loading into a recycled
        // ImageView replaces any earlier request made for that view.
        Glide.with(activity)
                .load(url)
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView text, title;
        public ImageView image;

        public EventViewHolder(View view) {
            super(view);
            text =  view.findViewById(R.id.tv_events_text);
            title =  view.findViewById(R.id.tv_events_title);
            image = view.findViewById(R.id.iv_events);
        }

    }

}
