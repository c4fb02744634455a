/*
 * Acts on the two entries of the popup that PostOptionsListener builds for one post. Item 0
 * follows AttachmentOpenListener's open path: it logs the view, then shows images in
 * PopulateMultipleImageActivity or passes the download URL from ClassActivityPosts to an
 * ACTION_VIEW intent chosen by type. Item 1 builds a LinkInputDialog titled Reply Post, prefilled
 * with the comments and points PostOptionsListener read. In that dialog, Submit hands off to
 * ReplySubmitListener and Cancel only dismisses. The ids, type and prefill values are fixed at
 * construction.
 */
package app.adapters;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.prefs.LinkInputDialog;

import androidx.appcompat.widget.PopupMenu;

import com.branelix.staff.presidency.classworkactivity.PopulateMultipleImageActivity;

public class PostMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * The PostOptionsListener that created this object. Its host adapter provides the database and
     * activity, and ReplySubmitListener reaches them through this field too.
     */
    public final PostOptionsListener listener;
    public final String activityId;
    public final String studentId;
    /**
     * type picks the open branch. activityType is only forwarded inside the image extra.
     */
    public final String type;
    public final String activityType;
    /**
     * comments and points are the reply values found when the popup opened, used only to prefill
     * the dialog. A reply saved later does not change them.
     */
    public final   String comments;
    public final   String points;

    public PostMenuItemListener(PostOptionsListener listener_, String activityId_, String studentId_, String type_, String activityType_, String comments_, String points_) {
        listener = listener_;
        activityId = activityId_;
        studentId = studentId_;
        type = type_;
        activityType = activityType_;
        comments = comments_;
        points = points_;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The ids match those PostOptionsListener adds: 0 is View Post and 1 is Reply Post. Any
        // other id does nothing. Every path returns true, which marks the click as handled.
        switch( item.getItemId() ){
            case 0:
                // The try also wraps the log insert, so if the insert fails nothing opens and no
                // message appears.
                try{
                    listener.host.database.execSQL("insert into ClassActivityViewPostLogs(activity_id,student_id) values(?,?)", new Object[]{activityId, studentId});
                    String downloadUrl = "";

                    // Lowercasing first lets "IMAGE" or "Image" take this branch.
                    if (type.toLowerCase().equals("image")) {
                        // Finishing the host before starting the viewer, with zero transitions on
                        // both sides, swaps screens without animation.
                        listener.host.activity.finish();
                        listener.host.activity.overridePendingTransition(0, 0);
                        Intent imageIntent = new Intent(listener.host.activity, PopulateMultipleImageActivity.class);
                        // As in AttachmentOpenListener, the extra reads
                        // activityType~activityId~studentId.
                        imageIntent.putExtra("postactivitydetails", activityType + "~" + activityId + "~" + studentId);
                        listener.host.activity.startActivity(imageIntent);
                        listener.host.activity.overridePendingTransition(0, 0);
                    }else {

                        String selectUrlSql = "SELECT downloadurl FROM ClassActivityPosts where activity_id=? and student_id=?";
                        Cursor urlCursor = listener.host.database.rawQuery(selectUrlSql, new String[]{activityId, studentId});

                        // The last matching row's URL wins. With no match, downloadUrl stays at
                        // its initial value.
                        if (urlCursor.moveToFirst()) {
                            do {
                                downloadUrl = urlCursor.getString(0);
                            } while (urlCursor.moveToNext());
                        }
                        urlCursor.close();
                        if (type.toLowerCase().equals("pdf")) {
                            // startActivity throws when no app can handle the URL and MIME type.
                            // The toast reports that, and a failure of the toast itself is
                            // ignored.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.parse(downloadUrl), "application/pdf");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                listener.host.activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(listener.host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (type.toLowerCase().equals("audio")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.parse(downloadUrl), "audio/*");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                listener.host.activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(listener.host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }
                            }
                        } else if (type.toLowerCase().equals("video")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.parse(downloadUrl), "video/*");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                listener.host.activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(listener.host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            // Types other than image, pdf, audio and video send the URL with no
                            // MIME type, so the system picks a handler from the URL alone.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                listener.host.activity.startActivity(intent);
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(listener.host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }catch (Exception ex){
                }
                break;
            case 1:
                // Case 1 sits outside any try, so an exception while building the dialog
                // propagates out of onMenuItemClick.
                final LinkInputDialog dialog = new LinkInputDialog(listener.host.activity);
                dialog.getTitle().setVisibility( View.VISIBLE);
                dialog.getTitle().setText("Reply Post");
                dialog.setTitleTextColor(Color.parseColor("#000000"));
                dialog.setBackgroundColor(Color.parseColor("#f5f0e3"));


                dialog.getCommentsInput().setVisibility(View.VISIBLE);
                dialog.getCommentsInput().setHint("Comments");
                dialog.getCommentsInput().setVisibility(View.VISIBLE);
                // The stored reply is prefilled, so Submit resends the old comments unless the
                // user edits them.
                dialog.getCommentsInput().setText(comments);
                dialog.getCommentsInput().setVisibility(View.VISIBLE);
                dialog.getCommentsInput().setHintTextColor(Color.parseColor("#000000"));
                // The cast below requires the input's background to be a GradientDrawable. Any
                // other drawable throws ClassCastException, which is not caught here.
                dialog.getCommentsInput().setVisibility(View.VISIBLE);
                ((GradientDrawable)dialog.getCommentsInput().getBackground()).setStroke(5,Color.parseColor("#000000"));
                dialog.getCommentsInput().setVisibility( View.VISIBLE);
                dialog.getCommentsInput().setTextColor(Color.parseColor("#000000"));


                dialog.getMarksInput().setVisibility(View.VISIBLE);
                dialog.getMarksInput().setHint("Marks");
                dialog.getMarksInput().setVisibility(View.VISIBLE);
                // Marks are prefilled from points and styled the same way as the comments input.
                dialog.getMarksInput().setText(points);
                dialog.getMarksInput().setVisibility(View.VISIBLE);
                dialog.getMarksInput().setHintTextColor(Color.parseColor("#000000"));
                dialog.getMarksInput().setVisibility( View.VISIBLE);
                ((GradientDrawable)dialog.getMarksInput().getBackground()).setStroke(5,Color.parseColor("#000000"));
                dialog.getMarksInput().setVisibility(View.VISIBLE);
                dialog.getMarksInput().setTextColor(Color.parseColor("#000000"));

                dialog.setDoneButtonColor(Color.parseColor("#fda77f"));
                dialog.setCancelColor(Color.parseColor("#000000"));



                dialog.getSubmitButton().setVisibility(View.VISIBLE);
                dialog.getSubmitButton().setText("Submit");

                // ReplySubmitListener receives this object rather than bare ids because it reads
                // activityId and studentId from it and reaches the adapter through listener.host.
                View.OnClickListener submitListener = new ReplySubmitListener(this, dialog);

                dialog.getSubmitButton().setVisibility(View.VISIBLE);
                dialog.getSubmitButton().setOnClickListener(submitListener);


                dialog.getCancelButton().setVisibility(View.VISIBLE);
                dialog.getCancelButton().setText("Cancel");
                dialog.getCancelButton().setVisibility(View.VISIBLE);
                // Cancel only dismisses the dialog: nothing is logged or sent.
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            // show comes last, after every view and listener has been set up.
            dialog.show();
        }
        return true;
    }
}
