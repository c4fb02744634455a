/*
 * Drives the assignment composer with the helpers imported from ClassHomeworkQuestionActivityTest.
 * Picked photos appear as thumbnails and are copied under Branelix. A send stores the row in
 * ClassActivityMaster and posts it with the files, and OK reopens the room. Edits add a YouTube
 * link to a stored row, only a finished tap opens a thumbnail, and the opening room wins. Several
 * PDFs keep separate copies, a blocked copy path attaches nothing, and a video send without a
 * video closes the upload dialog.
 */
package com.branelix.staff.presidency;

import static com.branelix.staff.presidency.ClassHomeworkQuestionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.g.a.b.c.o.UploadHelper;
import helpers.FileHelper;

import app.prefs.LinkInputDialog;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkAssignmentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeworkAssignmentActivityTest {

    @Test
    public void newAssignmentWithPhotosShowsThemAndPostsThem() throws Exception {
        // The room must be saved first, because the composer reads the staff and room state it
        // leaves.
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", ROOM);
        ((EditText) a.findViewById(R.id.txtTopic)).setText("Shapes");
        ((EditText) a.findViewById(R.id.txtTitle)).setText("Draw a hexagon");
        ((EditText) a.findViewById(R.id.txtPoints)).setText("10");
        // nanoTime makes the bytes unique per run, so the search over every uploaded file cannot
        // match another test's upload.
        byte[] first = ("photo one " + System.nanoTime()).getBytes(), second = ("photo two " + System.nanoTime()).getBytes();
        attach(a, 0);
        // Attach with position 0 starts the photo picker, and pick answers it with both files at
        // once.
        pick(a, file("one.jpg", first), file("two.jpg", second));
        assertEquals("You have selected 2 file(s)", ShadowToast.getTextOfLatestToast());
        // The attachment frame becomes visible only once at least one file is attached.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frmLayout).getVisibility());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.thumbnails)).getChildCount());
        // The picked file is copied; the path kept is the copy under the Branelix Image folder,
        // not the content Uri.
        assertTrue(a.selectedFileList.get(0).contains("/Branelix/Image/"));

        a.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // The new row is stored when send starts, so the newest ClassActivityMaster row is this
        // assignment.
        String id = lastActivityId();
        waitForResult();
        // Stored locally as Assignment, while the post below sends AssessmentType "Assessment".
        assertEquals("Assignment|Image", row(id, "Activity_Type||'|'||MsgType"));
        Map<String, String> p = posted(id);
        assertEquals("Shapes|Draw a hexagon|Assessment|Image|10", String.join("|", p.get("TopicName"), p.get("TopicTitle"),
                p.get("AssessmentType"), p.get("TypeOfMedia"), p.get("TotalMarks")));
        // Each photo must be uploaded on its own, byte for byte.
        for (byte[] photo : List.of(first, second))
            assertTrue(TestHost.service().files.values().stream().anyMatch(b -> Arrays.equals(b, photo)));
        okOpensTheRoom(a);
    }

    @Test
    public void editedAssignmentGetsAYoutubeLink() throws Exception {
        String id = "VIAMathematicsEdit" + System.nanoTime();
        inRoom();
        store(id, "Assignment", "Old topic");
        // "Type~Id" in the activityid extra opens the stored row for editing instead of the room's
        // blank form.
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "activityid", "Assignment~" + id);
        // The form is filled from the stored row, whose title store sets to "Title".
        assertEquals("Title", ((EditText) a.findViewById(R.id.txtTitle)).getText().toString());
        ((EditText) a.findViewById(R.id.txtTitle)).setText("Watch this");
        attach(a, 4);
        // Attach with position 4 opens a link dialog instead of a picker.
        LinkInputDialog form = (LinkInputDialog) ShadowDialog.getLatestDialog();
        form.inputField.setText("https://youtu.be/abc123");
        form.doneButton.performClick();
        // Done must close the form once a link has been entered.
        assertFalse(form.isShowing());

        a.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        waitForResult();
        // count(*) of 1 proves the edit updated the stored row instead of inserting a second one.
        assertEquals("Watch this|Youtube|1", row(id, "Activity_Title||'|'||MsgType||'|'||count(*)"));
        Map<String, String> p = posted(id);
        // The link itself travels in YoutubeUrl, and the media type becomes Youtube.
        assertEquals("Watch this|Youtube|https://youtu.be/abc123", String.join("|", p.get("TopicTitle"), p.get("TypeOfMedia"),
                p.get("YoutubeUrl")));
    }

    @Test
    public void photoThumbnailOpensTheFullImageOnATapOnly() throws Exception {
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", ROOM);
        attach(a, 0);
        pick(a, file("tap.jpg", "photo".getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        View thumbnail = ((LinearLayout) a.findViewById(R.id.thumbnails)).getChildAt(0);
        Dialog before = ShadowDialog.getLatestDialog();
        // Down, move and cancel end the first gesture without a tap. The second down starts a
        // gesture that is left open.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN})
            thumbnail.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
        // Before the up event, no dialog may open.
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Only the up event completes a tap, which must show a new image dialog.
        thumbnail.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assignmentIsForTheClassItIsOpenedWith() throws Exception {
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", OTHER_ROOM);
        // The header follows the room in the extra ("VII|C|Science"), not the room saved by
        // inRoom.
        assertEquals("VII|C|Science", ((TextView) a.findViewById(R.id.className)).getText().toString());
    }

    @Test
    public void severalPickedPdfsKeepOneCopyEach() throws Exception {
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", ROOM);
        attach(a, 1);
        pick(a, file("a.pdf", "%PDF a".getBytes()), file("b.pdf", "%PDF b".getBytes()));
        // Two picks must yield two distinct copy paths, so the second copy cannot overwrite the
        // first.
        assertEquals(2, new HashSet<>(a.selectedFileList).size());
    }

    @Test
    public void copyThatCannotBeCreatedIsNotAttached() throws Exception {
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", ROOM);
        // ROOM's class, section and subject name the copy VIBMathematics.pdf; a directory at that
        // path blocks creating the file.
        File taken = new File(FileHelper.buildPath(new StringBuilder(), "/Branelix/Pdf/VIBMathematics.pdf"));
        // mkdirs also creates the parent folders, so only the last part is a directory where a
        // file would go.
        taken.mkdirs();
        try {
            attach(a, 1);
            pick(a, file("c.pdf", "%PDF c".getBytes()));
            // The failure toast names the blocked copy.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("VIBMathematics.pdf"));
            assertTrue(a.selectedFileList.isEmpty());
        } finally {
            // Removes the blocking directory even on failure, so later tests can create the copy.
            taken.delete();
        }
    }

    @Test
    public void videoAssignmentWithNoVideoClosesTheUploadDialog() throws Exception {
        inRoom();
        ClassHomeworkAssignmentActivity a = open(ClassHomeworkAssignmentActivity.class, "classValue", ROOM);
        attach(a, 3);
        // Position 3 chose video, but no file was picked, so the attachment list is empty at send.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        assertFalse(UploadHelper.uploadDialog.isShowing());
        // The toast carries the text of the index error raised on the empty list.
        assertEquals("Index 0 out of bounds for length 0", ShadowToast.getTextOfLatestToast());
    }
}
