/*
 * Popup menu handler for VoiceRecordActivity. Item id 0 hides the recorder and opens a chooser
 * over external audio media, tagged with the activity's pickRequestCode. Item id 1 shows the
 * recorder layout.
 */
package app.listeners;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;

import com.branelix.staff.presidency.VoiceRecordActivity;

public class VoiceRecordMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
{
  public final VoiceRecordActivity activity;
  
  public VoiceRecordMenuListener(VoiceRecordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == 0)
    {
      // Pick an existing audio file
      activity.recordLayout.setVisibility(View.GONE);
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
      activity.startActivityForResult(Intent.createChooser(intent, "Select Audio"), activity.pickRequestCode);
    }
    else if (itemId == 1)
    {
      // Show the recorder
      activity.recordLayout.setVisibility(View.VISIBLE);
    }
    // Returns true for every item; ids other than 0 and 1 change nothing.
    return true;
  }
}
