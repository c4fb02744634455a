/*
 * Opens the per-post popup. It reads the post's ids and type from the tagged view, looks up any
 * saved reply in ClassActivityReplyPostLogs, and shows View Post and Reply Post entries. A
 * PostMenuItemListener carrying those values handles both entries.
 */
package app.adapters;

import android.database.Cursor;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * The tag order here is activityId~studentId~type~activityType. There is no try around the split, so a
 * short tag throws out of onClick.
 */
public class PostOptionsListener implements View.OnClickListener {
    public final StudentPostAdapter host;

    public PostOptionsListener(StudentPostAdapter host_) { host = host_; }

    @Override
    public void onClick(View view) {
        // tag layout: activityId~studentId~type~activityType
        String[] params = view.getTag().toString().split("~");
        final String  activityId= params[0];
        String  studentId= params[1];
        String type= params[2];
	    final String activityType = params[3];

        // Both values stay empty when no reply row exists or the query fails, so the reply dialog
        // then opens blank.
        String commentsText = "", marksText ="";
        try{
            String selectQuery = "SELECT comments,points FROM ClassActivityReplyPostLogs where student_id=? and activity_id=?";
            Cursor replyCursor = host.database.rawQuery(selectQuery, new String[]{studentId, activityId});
            // Only the first row is read, so any further replies for the same pair are ignored
            // here.
            if (replyCursor.moveToFirst()){ commentsText=replyCursor.getString(0);marksText=replyCursor.getString(1);}
            replyCursor.close();
        }catch (Exception e){
        }

        PopupMenu popup = new PopupMenu( view.getContext(), view);
	    // Item ids 0 and 1 are the values PostMenuItemListener switches on.
	    popup.getMenu().add(0,0,0,"View Post");
	    popup.getMenu().add(0,1,0,"Reply Post");
	    popup.setOnMenuItemClickListener(new PostMenuItemListener(this, activityId, studentId, type, activityType, commentsText, marksText));
	    popup.show();
    }
}
