package c.i.a.a.classwork;

import android.view.View;

import app.prefs.LinkInputDialog;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkAssignmentActivity;

public class AssignmentLinkConfirmListener implements View.OnClickListener {

    private final ClassHomeworkAssignmentActivity activity;
    private final LinkInputDialog dialog;


    public AssignmentLinkConfirmListener(ClassHomeworkAssignmentActivity activity, LinkInputDialog videoLinkInputDialog)
    {
        this.activity = activity;
        this.dialog = videoLinkInputDialog;
    }

    /**
     * Done button of the video link dialog. The text is added to selectedFileList as typed, with no
     * check for an empty or duplicate link.
     */
    @Override
    public void onClick(View view)
    {
        // get the user input link and add it to the selected links
        this.activity.selectedFileList.add(this.dialog.getLink());

        // dismiss the dialog window once done
        this.dialog.dismiss();

    }
}
