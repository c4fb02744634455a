/*
 * Answers an empty spinner selection with a long Snackbar anchored on the spinner itself. The load
 * task given to the constructor is not used, so the message never depends on screen state.
 */
package app.staff.core.common;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.SpecialClassAttendanceActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the class spinner reports no selection.
 */
public class SubjectsNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public SubjectsNothingSelectedListener(SpecialClassAttendanceActivity.LoadSubjectsTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        Snackbar.make(spinner, "Nothing selected", Snackbar.LENGTH_LONG).show();
    }
}
