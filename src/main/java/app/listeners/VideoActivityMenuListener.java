package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.view.MenuItem;

import app.prefs.LinkInputDialog;
import com.branelix.staff.presidency.VideoActivitySend;

public class VideoActivityMenuListener implements b.b.p.p0.b_2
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
    // Item 0 opens a video file chooser and item 1 asks for a link. sendType is set first so that
    // the later result handling sees the right mode.
    if (itemId == 0)
    {
      // Pick a video file
      activity.sendType = "Video";
      Intent intent = new Intent("android.intent.action.GET_CONTENT");
      intent.setType("video/*");
      // Request code 1 must match what the activity checks when the result comes back.
      activity.startActivityForResult(Intent.createChooser(intent, "Select Video"), 1);
    }
    else if (itemId == 1)
    {
      // Ask for a video link
      activity.sendType = "Youtube";
      LinkInputDialog dialog = new LinkInputDialog(activity);
      // Visibility 0 is View.VISIBLE.
      dialog.titleView.setVisibility(0);
      dialog.titleView.setText("Video Link");
      dialog.setTitleColor(Color.parseColor("#000000"));
      dialog.setBackgroundColor(Color.parseColor("#f5f0e3"));
      dialog.inputView.setVisibility(0);
      dialog.inputView.setHint("write your video link here ...");
      dialog.setInputTextColor(Color.parseColor("#000000"));
      dialog.setInputHintColor(Color.parseColor("#000000"));
      dialog.setInputUnderlineColor(Color.parseColor("#000000"));
      dialog.setButtonColor(Color.parseColor("#fda77f"));
      dialog.setButtonTextColor(Color.parseColor("#000000"));
      dialog.button.setVisibility(0);
      dialog.button.setText("Done");
      // The Done button copies the typed link into the activity and closes the dialog.
      VideoLinkDoneListener doneListener = new VideoLinkDoneListener(activity, dialog);
      dialog.button.setVisibility(0);
      dialog.button.setOnClickListener(doneListener);
      dialog.show();
    }
    // Every item counts as handled, including ids other than 0 and 1.
    return true;
  }
}
