/*
 * Click listener that cancels the dialog it is attached to; the task given to its constructor is
 * ignored.
 */
package app.classwork.fragment;

import android.content.DialogInterface;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(final HomeworkFragment.HomeworkFetchTask task) {}

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
