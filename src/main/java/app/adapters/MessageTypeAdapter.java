/*
 * Fills the VoiceActivity menu list from TripleRecords. onCreateViewHolder inflates one row layout
 * per holder. onBindViewHolder writes the caption and icon and attaches a MenuClickListener that
 * carries this adapter and the row position.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.TripleRecord;

/**
 * RecyclerView adapter for the message-type menu of VoiceActivity. Each TripleRecord supplies the
 * caption (title) and a drawable name (iconName). The activity field is used by
 * MenuClickListener to finish the screen and navigate.
 */
public class MessageTypeAdapter extends RecyclerView.Adapter {

    /**
     * Every bind and getItemCount read this list by position. It is the caller's list, not a copy,
     * so the caller's later changes show once the adapter is notified.
     */
    public ArrayList<TripleRecord> items;
    public Activity activity;

    /**
     * Neither argument is checked; a null list fails on the first getItemCount call.
     */
    public MessageTypeAdapter(Activity activity, ArrayList<TripleRecord> items) {
        this.activity= activity;
        this.items= items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from onCreateViewHolder, which only builds
        // MenuViewHolder.
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        menuViewHolder.title.setText(items.get(position).title);
        Context ctx= menuViewHolder.image.getContext();
        // The drawable is resolved by name at run time. A name with no matching drawable gives id
        // 0.
        int id = ctx.getResources().getIdentifier(items.get(position).iconName, "drawable", ctx.getPackageName());
        // An id of 0 leaves the image with no drawable, while the caption is still shown.
        menuViewHolder.image.setImageResource(id);


        // A new listener on each bind captures the bound position. Reordering items therefore
        // changes which screen a row opens.
        MenuClickListener clickListener = new MenuClickListener(this, position);
        menuViewHolder.itemView.setOnClickListener(clickListener);


    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return items.size();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public MenuViewHolder(View view) {
            super(view);
            // The list_item_menu layout must contain tv_menu and img_menu. Otherwise these fields
            // stay null and binding fails.
            title = view.findViewById(R.id.tv_menu);
            image = view.findViewById(R.id.img_menu);
        }

    }

}
