/*
 * Saves a reply typed into the Reply Post dialog. It reads both inputs, closes the dialog, and
 * records a view row and a reply row in the local database. It then sends the reply through the
 * adapter's PostReplyTask.
 */
package app.adapters;

import android.view.View;
import android.widget.Toast;

import app.prefs.LinkInputDialog;

public class ReplySubmitListener implements View.OnClickListener {
    public final PostMenuItemListener menuListener;
    public final LinkInputDialog dialog;

    public ReplySubmitListener(PostMenuItemListener menuListener_, LinkInputDialog dialog_) { menuListener = menuListener_; dialog = dialog_; }

    @Override
    public void onClick(View view) {
        String comments = dialog.getCommentsInput().getText().toString();
        String marks = dialog.getMarksInput().getText().toString();

        dialog.dismiss();
        // The two inserts share one try. If the view log fails, the reply row is not written and a
        // toast shows the message, but the task below still runs.
        try{
            menuListener.listener.host.database.execSQL("insert into ClassActivityViewPostLogs(activity_id,student_id) values(?,?)", new Object[]{menuListener.activityId, menuListener.studentId});
            // Each submit inserts a new reply row rather than updating an existing one.
            menuListener.listener.host.database.execSQL("insert into ClassActivityReplyPostLogs(student_id,activity_id,comments,points) values(?,?,?,?)", new Object[]{menuListener.studentId, menuListener.activityId, comments, marks});
        }catch (Exception e){
            Toast.makeText(menuListener.listener.host.activity,"" + e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        // PostReplyTask is an inner class, so it is created from the adapter instance. The execute
        // arguments are ordered staffId, activityId, studentId, comments, marks.
        StudentPostAdapter.PostReplyTask replyTask=menuListener.listener.host.new PostReplyTask();
        replyTask.execute(menuListener.listener.host.staffId,menuListener.activityId,menuListener.studentId,comments,marks);
    }
}
