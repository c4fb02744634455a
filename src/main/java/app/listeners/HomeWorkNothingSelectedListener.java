package app.listeners;

import com.google.android.material.snackbar.Snackbar;
import com.branelix.staff.presidency.HomeWorkActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shown when the subject spinner reports no selection. A duration of 0 is Snackbar.LENGTH_LONG.
 */
public class HomeWorkNothingSelectedListener implements MaterialSpinner.OnNothingSelectedListener {
    public HomeWorkNothingSelectedListener(HomeWorkActivity.LoadSubjectsTask task) {}

    @Override
    public void onNothingSelected(MaterialSpinner spinner) {
        Snackbar.make(spinner, "Nothing selected", 0).show();
    }
}
