/*
 * Callback for AttendanceActivity's class spinner. The task argument is only accepted, not stored.
 */
package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.AttendanceActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the class spinner reports no selection.
 */
public class ClassNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public ClassNothingSelectedListener(AttendanceActivity.LoadClassesTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        // The Snackbar is anchored to the spinner, so it appears in the spinner's window.
        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
    }
}
