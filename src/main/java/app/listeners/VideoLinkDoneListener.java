/*
 * Done-button handler for the video link dialog. It copies the entered link into the activity's
 * filePath, shows it in fileNameText, then dismisses the dialog.
 */
package app.listeners;

import android.view.View;

import app.prefs.LinkInputDialog;
import com.branelix.staff.presidency.VideoActivitySend;

public class VideoLinkDoneListener implements View.OnClickListener
{
  public final VideoActivitySend activity;
  public final LinkInputDialog dialog;
  
  public VideoLinkDoneListener(VideoActivitySend activity, LinkInputDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view)
  {
    activity.filePath = dialog.getLink();
    activity.fileNameText.setText(activity.filePath);
    dialog.dismiss();
  }
}
