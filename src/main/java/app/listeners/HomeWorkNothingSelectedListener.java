/*
 * Spinner callback for the homework subject spinner that shows a long "Nothing selected" Snackbar.
 */
package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.HomeWorkActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the subject spinner reports no selection.
 */
public class HomeWorkNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public HomeWorkNothingSelectedListener(HomeWorkActivity.LoadSubjectsTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        // Snackbar.make walks up from the spinner to find a parent view that hosts the message.
        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
    }
}
