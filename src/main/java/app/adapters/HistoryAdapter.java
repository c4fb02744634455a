/*
 * Binds a list of KeyValueRecord history items to rows that show class name, description, date, an
 * icon for the item's type and an underlined action link. The type is first folded so that "text",
 * "message" and "msg" all become "Message". The folded type then picks the icon and whether the
 * action link is shown. The action view's tag is set to "<type>~<url>", and a new
 * AttachmentClickListener holding this adapter reads that tag to open the attachment through the
 * activity field.
 */
package app.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import java.util.ArrayList;

import app.circular.model.KeyValueRecord;

public class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * AttachmentClickListener uses this activity to start viewer intents and to show toasts.
     */
    public Activity activity;
    public ArrayList<KeyValueRecord> items = null;

    public HistoryAdapter(Activity activity, ArrayList<KeyValueRecord> items) {

        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

        historyViewHolder.classNameView.setText(items.get(position).className);
        historyViewHolder.descriptionView.setText(items.get(position).description);
        historyViewHolder.dateView.setText(items.get(position).date);

        // A null type throws on the toLowerCase calls below.
        String format = items.get(position).type;

        // For example, a type of "MSG" becomes "Message", which the switch lowercases to
        // "message".
        if (format.toLowerCase().equals("text") || format.toLowerCase().equals("message") || format.toLowerCase().equals("msg")) {

            format = "Message";

        }

        // setPaintFlags replaces the view's whole flag set with underline alone.
        historyViewHolder.actionView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A type that matches no case leaves the icon and the action visibility as the recycled
        // holder last had them.
        switch (format.toLowerCase()) {

            case "message":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_msgng);
                // Messages have nothing to open, so the link is hidden; every other case shows it.
                historyViewHolder.actionView.setVisibility(View.GONE);

                break;

            case "image":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_image);
                historyViewHolder.actionView.setVisibility(View.VISIBLE);

                break;

            case "pdf":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_pdf);
                historyViewHolder.actionView.setVisibility(View.VISIBLE);

                break;

            case "audio":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_audio);
                historyViewHolder.actionView.setVisibility(View.VISIBLE);

                break;
            case "video":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_video_black);
                historyViewHolder.actionView.setVisibility(View.VISIBLE);

                break;
            case "youtube":

                historyViewHolder.nextIcon.setImageResource(R.drawable.ic_youtube);
                historyViewHolder.actionView.setVisibility(View.VISIBLE);

                break;

        }

        // For example, type "Image" with url "a/b.jpg" gives the tag "Image~a/b.jpg", and the
        // listener lowercases the part before "~". The type keeps its own casing unless it was
        // folded to "Message".
        historyViewHolder.actionView.setTag(format + "~" + items.get(position).url);
        // A new listener is created on every bind, and each one holds only this adapter.
        historyViewHolder.actionView.setOnClickListener(new AttachmentClickListener(HistoryAdapter.this));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_history, parent, false);
        // The holder looks up the row's views once, so binds do not repeat findViewById.
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView classNameView;
        public TextView dateView;
        public TextView descriptionView;
        public TextView actionView;
        public ImageView nextIcon;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            classNameView = itemView.findViewById(R.id.createClassName);
            dateView = itemView.findViewById(R.id.createDateTime);
            descriptionView = itemView.findViewById(R.id.createDescription);
            actionView = itemView.findViewById(R.id.btnView);
            nextIcon = itemView.findViewById(R.id.btnNext);

        }
    }

}
