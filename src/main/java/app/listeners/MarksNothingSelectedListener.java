package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.MarksActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the marks spinner reports no selection. A duration of 0 is Snackbar.LENGTH_LONG.
 */
public class MarksNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public MarksNothingSelectedListener(MarksActivity.FetchExamTypesTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        Snackbar.make(spinner, "Nothing selected", 0).show();
    }
}
