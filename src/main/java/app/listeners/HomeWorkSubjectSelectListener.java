/*
 * Subject spinner handler for HomeWorkActivity. It splits the chosen item on tab characters and
 * passes the three fields in order to loadSubjectHomework.
 */
package app.listeners;

import com.branelix.staff.presidency.HomeWorkActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

public class HomeWorkSubjectSelectListener implements MaterialSpinner.OnItemSelectedListener
{
  public final HomeWorkActivity.LoadSubjectsTask host;
  
  public HomeWorkSubjectSelectListener(HomeWorkActivity.LoadSubjectsTask task)
  {
    this.host = task;
  }
  
  @Override
  public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item)
  {
    // Items are tab-separated triples
    String[] parts = ((String)item).split("\t");
    // Items with any other field count are ignored; for example, "a\tb" gives two parts, so
    // nothing loads.
    if (parts.length == 3) {
      host.activity.loadSubjectHomework(parts[0], parts[1], parts[2]);
    }
  }
}
