/*
 * Opens a popup menu from a stream row with the choices View Post, Edit and Delete, using the
 * row's "type~activityId" tag. View and Edit finish the current activity and open another screen,
 * passing the whole tag as "activityid". Delete asks for confirmation, reads the class, section
 * and subject ids from ClassActivityMaster, deletes that local row, then runs the adapter's
 * DeleteActivityTask with the adapter's staffId.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkAssignmentActivity;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkQuestionActivity;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkShareTextActivity;
import com.branelix.staff.presidency.classworkactivity.ClassHomeworkStudentPostActivity;

public class PostOptionsClickListener implements View.OnClickListener {
    public final ActivityStreamAdapter adapter;

    public PostOptionsClickListener(ActivityStreamAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Set in ActivityStreamAdapter.onBindViewHolder, for example "Question~42".
        final String activityTag = view.getTag().toString();
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        // Item ids 0, 1 and 2 are the cases of the switch below.
        popup.getMenu().add(0, 0, 0, "View Post");

        popup.getMenu().add(0, 1, 0, "Edit");

        popup.getMenu().add(0, 2, 0, "Delete");

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case 0:
                        // Finishing before starting the next screen means Back does not return to
                        // this stream.
                        adapter.activity.finish();
                        adapter.activity.overridePendingTransition(0, 0);
                        Intent i = new Intent(adapter.activity, ClassHomeworkStudentPostActivity.class);
                        // The whole tag is passed, type included, so the next screen gets
                        // "Share~17" rather than "17".
                        i.putExtra("activityid", activityTag);
                        adapter.activity.startActivity(i);
                        break;
                    case 1:
                        adapter.activity.finish();
                        adapter.activity.overridePendingTransition(0, 0);
                        // Uses contains, not a prefix check. "Assignment~" and "Assessment~" both
                        // open the assignment editor, and any other type finishes this activity
                        // without opening anything.
                        if (activityTag.contains("Share~")) {
                            Intent a = new Intent(adapter.activity, ClassHomeworkShareTextActivity.class);
                            a.putExtra("activityid", activityTag);
                            adapter.activity.startActivity(a);
                        } else if (activityTag.contains("Assignment~") || activityTag.contains("Assessment~")) {
                            Intent a = new Intent(adapter.activity, ClassHomeworkAssignmentActivity.class);
                            a.putExtra("activityid", activityTag);
                            adapter.activity.startActivity(a);
                        } else if (activityTag.contains("Question~")) {
                            Intent a = new Intent(adapter.activity, ClassHomeworkQuestionActivity.class);
                            a.putExtra("activityid", activityTag);
                            adapter.activity.startActivity(a);
                        }
                        break;
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity, AlertDialog.THEME_HOLO_LIGHT);
                        builder.setMessage("Do you want to delete the activity?.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        try {
                                            // The second part is the activity id. A tag without
                                            // "~" throws here, and the outer catch then skips both
                                            // the local delete and the server call.
                                            String[] tagValues = activityTag.split("~");
                                            // Stays 0 when the lookup finds no row or fails, so
                                            // the server then receives "0" for that id.
                                            int classId = 0, sectionId = 0, subjectId = 0;

                                            try {
                                                // Must run before the delete below, because it reads
                                                // the row that the delete removes.
                                                Cursor cursor = adapter.database.rawQuery(
                                                        "SELECT class_id,section_id,subject_id FROM ClassActivityMaster where activity_id=?",
                                                        new String[]{tagValues[1]});

                                                if (cursor.moveToFirst()) {
                                                    classId = cursor.getInt(0);
                                                    sectionId = cursor.getInt(1);
                                                    subjectId = cursor.getInt(2);
                                                }

                                                cursor.close();
                                            } catch (Exception e) {
                                            }


                                            // The local row is removed before the server is asked,
                                            // and a failed request does not put it back.
                                            adapter.database.execSQL("delete from ClassActivityMaster where activity_id=?",
                                                    new Object[]{tagValues[1]});


                                            (adapter.new DeleteActivityTask())
                                                    .execute(new String[]{
                                                            adapter.staffId,
                                                            String.valueOf(classId),
                                                            String.valueOf(sectionId),
                                                            String.valueOf(subjectId),
                                                            tagValues[1]
                                                    });

                                        } catch (Exception e) {
                                        }

                                    }
                                });

                        builder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        builder.show();

                        // Delete returns here, so the transition override after the switch runs
                        // only for View and Edit.
                        return true;
                    default:
                        // Only ids 0 to 2 are added to the menu, so this branch is never reached.
                        return true;
                }
                // Runs after startActivity so that the new screen opens without an animation.
                adapter.activity.overridePendingTransition(0, 0);
                return true;
            }
        });
        popup.show();
    }
}
