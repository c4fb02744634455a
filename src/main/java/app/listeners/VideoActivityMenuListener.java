/*
 * Handles the popup menu on VideoActivitySend. Item id 0 opens a system chooser for a video file,
 * and item id 1 opens a LinkInputDialog for typing a video link. Each branch sets the activity's
 * sendType first, recording which source was chosen. A picked file returns to the activity under
 * request code 1, while a typed link is stored by VideoLinkDoneListener.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import app.prefs.LinkInputDialog;
import com.branelix.staff.presidency.VideoActivitySend;

public class VideoActivityMenuListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener
{
  public final VideoActivitySend activity;
  
  public VideoActivityMenuListener(VideoActivitySend activity)
  {
    this.activity = activity;
  }
  
  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId == 0)
    {
      // Pick a video file
      activity.sendType = "Video";
      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("video/*");
      // Request code 1 identifies this pick when the result comes back to the activity.
      activity.startActivityForResult(Intent.createChooser(intent, "Select Video"), 1);
    }
    else if (itemId == 1)
    {
      // Ask for a video link
      activity.sendType = "Youtube";
      LinkInputDialog dialog = new LinkInputDialog(activity);
      dialog.titleView.setVisibility(View.VISIBLE);
      dialog.titleView.setText("Video Link");
      dialog.setTitleTextColor(Color.parseColor("#000000"));
      dialog.setBackgroundColor(Color.parseColor("#f5f0e3"));
      dialog.inputField.setVisibility(View.VISIBLE);
      dialog.inputField.setHint("write your video link here ...");
      dialog.setInputTextColor(Color.parseColor("#000000"));
      dialog.setInputHintColor(Color.parseColor("#000000"));
      dialog.setInputBorderColor(Color.parseColor("#000000"));
      dialog.setDoneButtonColor(Color.parseColor("#fda77f"));
      dialog.setDoneTextColor(Color.parseColor("#000000"));
      dialog.doneButton.setVisibility(View.VISIBLE);
      dialog.doneButton.setText("Done");
      // The listener keeps the dialog so that it can read the link from it and dismiss it.
      VideoLinkDoneListener doneListener = new VideoLinkDoneListener(activity, dialog);
      dialog.doneButton.setVisibility(View.VISIBLE);
      dialog.doneButton.setOnClickListener(doneListener);
      dialog.show();
    }
    // Returns true for every item, including ids other than 0 and 1, which change nothing.
    return true;
  }
}
