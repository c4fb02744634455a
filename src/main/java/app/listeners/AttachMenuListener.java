/*
 * Popup menu handler for ActivityPhotoCapture. When item 1 is clicked, it calls the static
 * selectImage with the stored activity.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.branelix.staff.presidency.ActivityPhotoCapture;

public class AttachMenuListener implements PopupMenu.OnMenuItemClickListener
{
  public final ActivityPhotoCapture activity;

  public AttachMenuListener(ActivityPhotoCapture activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item)
  {
    // The popup holds only item 1, "Attach Photo": pick an image from the gallery
    if (item.getItemId() == 1)
    {
      ActivityPhotoCapture.selectImage(activity);
    }
    // Returning true marks every click as handled, even ids other than 1, which do nothing.
    return true;
  }
}
