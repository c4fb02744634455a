/*
 * Handles a tap on a post attachment by splitting the view's tag into ids and a type, logging the
 * view in ClassActivityViewPostLogs, and then opening the attachment. Images replace the current
 * screen with PopulateMultipleImageActivity. Every other type looks up the post's download URL in
 * ClassActivityPosts and hands it to an ACTION_VIEW intent. The host adapter supplies the shared
 * database and the activity used to start screens.
 */
package app.adapters;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.branelix.staff.presidency.classworkactivity.PopulateMultipleImageActivity;

public class AttachmentOpenListener implements View.OnClickListener {
    /**
     * The adapter whose database and activity every step here uses. It is fixed at construction.
     */
    public final StudentPostAdapter host;

    public AttachmentOpenListener(StudentPostAdapter host_) { host = host_; }

    @Override
    public void onClick(View view) {
// The outer try covers the whole handler. A null tag, a tag with fewer than four parts or a
// failing insert ends the click silently, before anything opens.
try {
    // tag layout: activityId~attachmentType~studentId~activityType
    String[] params = view.getTag().toString().split("~");
	// For the tag "12~pdf~7~Homework", split gives activity_id "12", attachmentType "pdf",
	// student_id "7" and activityType "Homework". split drops trailing empty parts, so "12~pdf~7~"
	// yields only three parts and index 3 throws.
	final String activity_id = params[0];
	String attachmentType = params[1];
	String student_id = params[2];
	final String activityType = params[3];

    // The view is logged before the type is checked, so every type, images included, adds a row.
    host.database.execSQL("insert into ClassActivityViewPostLogs(activity_id,student_id) values(?,?)", new Object[]{activity_id, student_id});
	String downloadUrl = "";
	
	if (attachmentType.toLowerCase().equals("image")) {
	    // The host is finished before the viewer starts, with zero transitions on both sides, so
	    // the screens swap without animation.
	    host.activity.finish();
	    host. activity.overridePendingTransition(0, 0);
	    Intent imageIntent = new Intent(host.activity, PopulateMultipleImageActivity.class);
	    // The extra is ordered activityType~activityId~studentId, which differs from the tag order.
	    imageIntent.putExtra("postactivitydetails", activityType + "~" + activity_id + "~" + student_id);
	    host.activity.startActivity(imageIntent);
	    host.activity.overridePendingTransition(0, 0);
	} else {
	    String selectUrlSql = "SELECT downloadurl FROM ClassActivityPosts where activity_id=? and student_id=?";
        Cursor urlCursor = host.database.rawQuery(selectUrlSql, new String[]{activity_id, student_id});

        // If several rows match, the loop keeps the last row's URL. If none match, downloadUrl
        // keeps its initial value.
        if (urlCursor.moveToFirst()) {
            do {
                downloadUrl = urlCursor.getString(0);
            } while (urlCursor.moveToNext());
        }
        urlCursor.close();
        if (attachmentType.toLowerCase().equals("pdf")) {
		    // startActivity throws when no installed app handles the URL and MIME type. The toast
		    // reports that, and a failure of the toast itself is ignored.
		    try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(downloadUrl),"application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				host. activity.startActivity(intent);
			} catch (Exception e) {
				try {
				    Toast.makeText(host.activity, "Invalid format", Toast.LENGTH_LONG).show();
				} catch (Exception ignored) {
				}
			}
		} else if (attachmentType.toLowerCase().equals("audio")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(downloadUrl),"audio/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                host. activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Toast.makeText(host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        } else if (attachmentType.toLowerCase().equals("video")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(downloadUrl),"video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                host. activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Toast.makeText(host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
        } else {
			try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                host. activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    Toast.makeText(host.activity, "Invalid format", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
            }
		}
	}
} catch (Exception ex) {
}
    }
}
