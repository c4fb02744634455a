/*
 * Turns a class-spinner pick into ids. It splits the item text, looks up class and section in the
 * activity's local Class_Subject_Details table, then resets the attendance list.
 */
package app.listeners;

import android.database.Cursor;

import com.branelix.staff.presidency.AttendanceActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class ClassSelectedListener implements MaterialSpinner.OnItemSelectedListener
{
  /**
   * The task is kept only to reach its activity, whose classId, sectionId and database this
   * listener uses.
   */
  public final AttendanceActivity.LoadClassesTask host;

  public ClassSelectedListener(AttendanceActivity.LoadClassesTask task)
  {
    this.host = task;
  }

  /**
   * Items are "class TAB section". The pick sets the activity's class and section ids ("Select
   * Class" sets 0, so nothing loads) and clears the list and the session switches, so the
   * students load when a session is switched on.
   */
  @Override
  public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item)
  {
    AttendanceActivity activity = host.activity;
    // For example, "VI\tA" gives two parts and is looked up; "Select Class" gives one part and
    // skips the query.
    String[] parts = ((String)item).split("\t");
    // The ids are reset first so a skipped or failed lookup never leaves the previous class's ids
    // in place.
    activity.classId = 0;
    activity.sectionId = 0;
    if (parts.length == 2) {
      Cursor cursor = activity.database.rawQuery("SELECT class_id,section_id FROM Class_Subject_Details where class_name=? and section_name=?", new String[]{parts[0], parts[1]});
      // With no matching row the ids stay 0; with several rows, the first wins.
      if (cursor.moveToFirst()) {
        activity.classId = cursor.getInt(0);
        activity.sectionId = cursor.getInt(1);
      }
      cursor.close();
    }
    AttendanceActivity.resetAttendanceList(activity);
  }
}
