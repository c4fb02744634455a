/*
 * Shows a list of LabelTriple records in a RecyclerView built from list_item_eventstext rows. Each
 * holder finds its three text views once when it is created. Binding copies title, date and
 * description from the record at the row's position, with no images or click handling.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.LabelTriple;

/**
 * Text-only event list: title, date and description of each event.
 */
public class EventsTextAdapter extends RecyclerView.Adapter {

    public ArrayList<LabelTriple> items;
    public Activity activity;

    /**
     * The list is stored as given, not copied, so later changes to it are what getItemCount and
     * binding see.
     */
    public EventsTextAdapter(Activity activity, ArrayList<LabelTriple> items) {
        this.activity= activity;
        this.items= items;
    }

    @Override
    public EventTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_eventstext, parent, false);
        return new EventTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder returns only EventTextViewHolder.
        EventTextViewHolder holder = (EventTextViewHolder) viewHolder;
        holder.title.setText(items.get(position).title);
        holder.date.setText(items.get(position).date);
        holder.description.setText(items.get(position).description);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class EventTextViewHolder extends RecyclerView.ViewHolder {
        public TextView title, date, description;

        public EventTextViewHolder(View view) {
            super(view);
            title =  view.findViewById(R.id.tv_title);
            date =  view.findViewById(R.id.tv_date);
            description =  view.findViewById(R.id.tv_event_disc);
        }

    }

}
