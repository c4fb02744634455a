package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.FileHelper;

import app.circular.model.TripleRecord;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

/**
 * Menu rows come from TripleRecord. title is the label, iconName is a drawable resource name
 * looked up at bind time, and code is the click tag.
 */
public class MenuAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public ArrayList<TripleRecord> items;

    public MenuAdapter(Activity activity, ArrayList<TripleRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MenuViewHolder holder = (MenuViewHolder) viewHolder;
        holder.titleView.setText(items.get(position).title);
        Context context = holder.imageView.getContext();
        // getIdentifier returns 0 when iconName names no drawable in this package.
        int id = context.getResources()
                .getIdentifier(items.get(position).iconName, "drawable", context.getPackageName());
        holder.imageView.setImageResource(id);
        // The tag is set on every bind, so a click on a recycled row carries its current item's
        // code.
        holder.itemView.setTag(items.get(position).code);
        // A fresh listener on each bind replaces the one left from the row's previous item.
        holder.itemView.setOnClickListener(new NavigationClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = FileHelper.inflate(parent,
                R.layout.list_item_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_menu);
            imageView = itemView.findViewById(R.id.img_menu);
        }
    }
}
