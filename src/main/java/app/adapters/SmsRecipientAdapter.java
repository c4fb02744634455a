/*
 * Renders SMS recipients as checkable rows that start unchecked, with the name as the row text.
 * The recipient list is a static field shared with CheckToggleListener, which changes the selected
 * flags through it. Each new adapter replaces that static list, so older adapters and listeners
 * then read the newest one.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branelix.staff.presidency.R;

import app.circular.model.FlaggedRecord;

import java.util.ArrayList;

public class SmsRecipientAdapter extends RecyclerView.Adapter {

    /**
     * Static, so it is shared by every instance and outlives the adapter; the constructor assigns
     * it through "this".
     */
    public static ArrayList<FlaggedRecord> recipients;
    public Activity activity;

    public SmsRecipientAdapter(Activity activity, ArrayList<FlaggedRecord> recipients) {
        this.activity = activity;
        this.recipients = recipients;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_smssend, parent, false);
        return new RecipientViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecipientViewHolder recipientViewHolder = (RecipientViewHolder) holder;
        recipientViewHolder.checkedText.setText(recipients.get(position).name);
        if (recipientViewHolder.checkedText != null) {
            // Each bind shows the row unchecked, whatever the record's selected flag holds.
            recipientViewHolder.checkedText.setChecked(false);
            recipientViewHolder.checkedText.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
            // The bound position is the index CheckToggleListener uses in recipients.
            recipientViewHolder.checkedText.setTag(position);

            // A new listener is attached on every bind, replacing the one from the holder's
            // previous position.
            recipientViewHolder.checkedText.setOnClickListener(new CheckToggleListener(this, recipientViewHolder));
        }
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }

    public class RecipientViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView checkedText;

        public RecipientViewHolder(View itemView) {
            super(itemView);
            checkedText = itemView.findViewById(R.id.tv_main);
        }
    }
}
