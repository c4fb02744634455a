/*
 * A dialog button listener that cancels its dialog, whatever button index arrives in which.
 */
package c.i.a.a.classwork;

import android.content.DialogInterface;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkShareTextActivity;

public class ShareTextCancelListener implements DialogInterface.OnClickListener {

    private final ClassHomeworkShareTextActivity activity;

    public ShareTextCancelListener(ClassHomeworkShareTextActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {

        // cancel() rather than dismiss(), so any OnCancelListener set on the dialog also runs
        // before it closes.
        dialogInterface.cancel();
    }
}
