/*
 * Toggles a recipient row's check mark and mirrors the change into the shared static list in
 * SmsRecipientAdapter, at the position stored in the view's tag.
 */
package app.adapters;

import android.view.View;

public class CheckToggleListener implements View.OnClickListener {
    public final SmsRecipientAdapter.RecipientViewHolder holder;

    public CheckToggleListener(SmsRecipientAdapter adapter, SmsRecipientAdapter.RecipientViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.checkedText.setChecked(!holder.checkedText.isChecked());
        holder.checkedText.setCheckMarkDrawable(holder.checkedText.isChecked() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);

        // The tag is the position set in onBindViewHolder. The model flag is flipped on its own,
        // not copied from the checkbox, so the two match only while they started equal.
        Integer pos = (Integer) holder.checkedText.getTag();
        if (SmsRecipientAdapter.recipients.get(pos).selected) {
            SmsRecipientAdapter.recipients.get(pos).selected = false;
        } else {
            SmsRecipientAdapter.recipients.get(pos).selected = true;
        }
    }
}
