/*
 * Spinner callback for the special-class homework screen that shows a long "Nothing selected"
 * Snackbar.
 */
package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.SpecialClassHomeWorkActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the exam-type spinner reports no selection.
 */
public class SpecialHomeWorkNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public SpecialHomeWorkNothingSelectedListener(SpecialClassHomeWorkActivity.LoadSubjectsTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        // Snackbar.make walks up from the spinner to find a parent view that hosts the message, so
        // the spinner must be attached to a layout.
        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
    }
}
