/*
 * Subject-spinner callback for SpecialClassHomeWorkActivity. It passes the class, section and
 * subject of the picked item to the activity's loadHomeWork through the task it holds.
 */
package app.listeners;

import com.branelix.staff.presidency.SpecialClassHomeWorkActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class SubjectSelectedListener implements MaterialSpinner.OnItemSelectedListener
{
  public final SpecialClassHomeWorkActivity.LoadSubjectsTask host;

  public SubjectSelectedListener(SpecialClassHomeWorkActivity.LoadSubjectsTask task)
  {
    this.host = task;
  }

  @Override
  public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item)
  {
    // Items are tab-separated class, section and subject. The message field is cleared on every
    // pick, and "Select Subject" loads nothing.
    String[] parts = ((String)item).split("\t");
    host.activity.messageInput.setText("");
    // For example, "X\tB\tMaths" gives three parts and loads; any other count loads nothing.
    if (parts.length == 3) {
      host.activity.loadHomeWork(parts[0], parts[1], parts[2]);
    }
  }
}
