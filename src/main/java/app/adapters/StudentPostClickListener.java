/*
 * Opens the student-post screen for a tapped stream row. It passes the view's whole
 * "type~activityId" tag as "activityid", and finishes the current activity first, with the
 * transitions turned off around the switch.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkStudentPostActivity;

public class StudentPostClickListener implements View.OnClickListener {
    public final ActivityStreamAdapter adapter;

    public StudentPostClickListener(ActivityStreamAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.finish();
        adapter.activity.overridePendingTransition(0, 0);

        Intent i = new Intent(adapter.activity, ClassHomeworkStudentPostActivity.class);
        // The tag is set in ActivityStreamAdapter.onBindViewHolder; a view without a tag would
        // throw here.
        i.putExtra("activityid", view.getTag().toString());
        adapter.activity.startActivity(i);

        // Called after startActivity so that the new screen appears without an animation.
        adapter.activity.overridePendingTransition(0, 0);
    }
}
