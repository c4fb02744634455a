/*
 * Closes the failure alert shown by MediaUploadTask and does nothing else; the constructor
 * argument is ignored.
 */
package app.homework;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(MediaUploadTask aHost)
    {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
