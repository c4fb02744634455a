package app.classwork.fragment;

import android.content.DialogInterface;

public class DialogCancelListener2 implements DialogInterface.OnClickListener {
    public DialogCancelListener2(HomeworkStreamFragment.FetchHomeworkTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }
}
