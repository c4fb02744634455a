/*
 * Shows one PDF entry per row: its date, its title and a new badge. A view button in each row gets
 * a PdfOpenClickListener that holds that row's record and opens its download URL in a PDF viewer.
 * onCreateViewHolder inflates list_item_pdf, and PdfViewHolder looks up its four views once.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import helpers.FileHelper;

import app.circular.model.EntryRecord;

import com.branelix.staff.presidency.R;

import java.util.List;

/**
 * Rows come from EntryRecord. date fills the date view, title fills the title view, and readFlag
 * decides the new badge.
 */
public class PdfAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed; getItemCount reports its size and positions index into it.
     */
    public List<EntryRecord> items;
    public Activity activity;

    public PdfAdapter(Activity activity, List<EntryRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PdfViewHolder instances.
        PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
        EntryRecord item = items.get(position);
        pdfViewHolder.dateView.setText(item.date);
        pdfViewHolder.titleView.setText(item.title);
        // Only the exact string "1" hides the new badge. Any other value shows it, and a null readFlag
        // throws.
        int visibility = item.readFlag.equals("1") ? View.GONE : View.VISIBLE;
        pdfViewHolder.newBadgeView.setVisibility(visibility);
        // Each bind replaces the listener, so a recycled row opens the record it currently shows.
        pdfViewHolder.viewButton.setOnClickListener(new PdfOpenClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = FileHelper.inflate(parent,
                R.layout.list_item_pdf, parent, false);
        return new PdfViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the date, title, badge and button views of one list_item_pdf row.
     */
    public class PdfViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView titleView;
        public TextView newBadgeView;
        public Button viewButton;

        public PdfViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.cardPDF_tvDate);
            titleView = itemView.findViewById(R.id.cardPDF_tvTitle);
            newBadgeView = itemView.findViewById(R.id.cardPDF_tvNew);
            viewButton = itemView.findViewById(R.id.cardPDF_btnView);
        }
    }

}
