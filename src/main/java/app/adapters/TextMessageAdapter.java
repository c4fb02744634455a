/*
 * Binds a list of EntryRecord objects to RecyclerView rows inflated from list_item_text_message.
 * The holder looks up its five text views once. onBindViewHolder then fills them from the record
 * at the given position and shows the new badge according to readFlag. The list passed to the
 * constructor is stored as given, so later changes to it appear once the adapter is notified.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.circular.model.EntryRecord;

import com.branelix.staff.presidency.R;

import java.util.List;

/**
 * date fills the date view, and link fills both the description and the message.
 */
public class TextMessageAdapter extends RecyclerView.Adapter
{
    public Context context;
    /**
     * The caller's list. onBindViewHolder reads it by position and getItemCount reports its size.
     */
    public List<EntryRecord> items;
    /**
     * Holds the row's views so that a rebind does not search the layout again.
     */
    public class TextMessageViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public TextView messageText;
        public TextView dateText;
        public TextView descriptionText;
        public TextView newBadge;

        public TextMessageViewHolder( @NonNull View itemView)
        {
            super(itemView);

            dateText=itemView.findViewById( R.id.cardVoice_tvDate );
            titleText=itemView.findViewById( R.id.cardVoice_tvTitle );
            newBadge = itemView.findViewById(R.id.cardVoice_tvNew);
            descriptionText = itemView.findViewById(R.id.tv_description_voice);
            messageText = itemView.findViewById(R.id.cardVoice_tvMsg);
        }
    }

    public TextMessageAdapter(List<EntryRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent
        // is still passed so the layout's params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_text_message, viewGroup, false);
        return new TextMessageViewHolder( itemView );
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i)
    {
        // The cast holds because onCreateViewHolder creates only TextMessageViewHolder.
        final TextMessageViewHolder textMessageViewHolder=(TextMessageViewHolder)viewHolder;
        // items must be non-null, and so must each entry's link and readFlag, since equals is called
        // on both.
        EntryRecord entry = items.get(i);


        textMessageViewHolder.dateText.setText(entry.date );
        textMessageViewHolder.titleText.setText( entry.title);

        textMessageViewHolder.descriptionText.setText(entry.link);
        if(entry.link.equals("")){
            textMessageViewHolder.descriptionText.setVisibility(View.VISIBLE);
        }else{
            textMessageViewHolder.descriptionText.setVisibility(View.INVISIBLE);
        }
        // The badge shows only when readFlag is exactly "0". Any other value hides it with GONE, which
        // also frees its space.
        textMessageViewHolder.newBadge.setVisibility( entry.readFlag.equals("0")?View.VISIBLE:View.GONE);
        textMessageViewHolder.messageText.setText(entry.link );


    }



    @Override
    public int getItemCount() {
        // items must not be null here.
        return items.size();
    }


}
