/*
 * Spinner callback for the marks screen's exam-type spinner that shows a long "Nothing selected"
 * Snackbar.
 */
package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.MarksActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the marks spinner reports no selection.
 */
public class MarksNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public MarksNothingSelectedListener(MarksActivity.FetchExamTypesTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        // Snackbar.make walks up from the spinner to find a parent view that hosts the message.
        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
    }
}
