/*
 * Turns a pick on the class spinner into one of two outcomes: a student load for that class and
 * section, or an empty student list with blank total, present and absent counts. It reaches the
 * screen through the load task's activity.
 */
package app.staff.core.common;

import com.branelix.staff.presidency.SpecialClassAttendanceActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class SubjectsClassSelectedListener implements MaterialSpinner.OnItemSelectedListener
{
  /**
   * Read on every selection, so the task's activity must already be set when the spinner fires or
   * the first access throws.
   */
  public final SpecialClassAttendanceActivity.LoadSubjectsTask host;

  public SubjectsClassSelectedListener(SpecialClassAttendanceActivity.LoadSubjectsTask task)
  {
    this.host = task;
  }

  /**
   * Items are "class TAB section". "Select Class" does not split in two, so it clears the list
   * and the three counts.
   */
  @Override
  public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item)
  {
    SpecialClassAttendanceActivity activity = host.activity;
    // For example, VI, a tab and A split into ["VI", "A"] and load section A of class VI; an item
    // with no tab gives one part and takes the else branch.
    String[] parts = ((String)item).split("\t");
    if (parts.length == 2) {
      activity.loadSectionStudents(parts[0], parts[1]);
    } else {
      activity.studentListView.setAdapter(null);
      activity.totalStudentCountView.setText("");
      activity.presentStudentCountView.setText("");
      activity.absentStudentCountView.setText("");
    }
  }
}
