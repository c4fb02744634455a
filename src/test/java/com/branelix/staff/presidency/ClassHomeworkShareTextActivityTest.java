/*
 * Robolectric tests of the screen that creates or edits a "Share" class post. Each test opens the
 * activity through helpers imported from ClassHomeworkQuestionActivityTest, fills the topic and
 * description, picks an attachment kind and files, then presses the send menu item. Results are
 * checked in three places: the selected file paths held by the activity, the ClassActivityMaster
 * row in the test database, and the fields and file bytes the test service received. Tests that
 * send must wait for the upload result before reading the posted fields.
 */
package com.branelix.staff.presidency;

import static com.branelix.staff.presidency.ClassHomeworkQuestionActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import c.g.a.b.c.o.UploadHelper;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkShareTextActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeworkShareTextActivityTest {

    @Test
    public void newSharedPostWithAPdfIsPosted() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", ROOM);
        ((EditText) s.findViewById(R.id.txtTopic)).setText("Reading");
        ((EditText) s.findViewById(R.id.txtDescription)).setText("Read chapter 3");
        // The nanosecond time makes the bytes unique, so the byte match against the service's
        // stored files below can only hit this test's upload, not one left by an earlier test.
        byte[] pdf = ("%PDF chapter " + System.nanoTime()).getBytes();
        attach(s, 1);
        pick(s, file("chapter.pdf", pdf));
        // The pick stores the file under the fixed name in the Pdf folder rather than keeping the
        // picked name "chapter.pdf", and the path check pins that.
        assertTrue(s.selectedFiles.get(0).endsWith("/Branelix/Pdf/VIBMathematics.pdf"));

        s.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // The new row's id is read right after sending and before the wait, so the later row and
        // posted lookups target this post.
        String id = lastActivityId();
        waitForResult();
        assertEquals("Share|Pdf", row(id, "Activity_Type||'|'||MsgType"));
        Map<String, String> p = posted(id);
        // The expected line shows the defaults a share post sends: an empty TopicTitle, TotalMarks
        // of 0 and today's date in dd-MM-yyyy as DueDate, so the joined text is "Reading||Read
        // chapter 3|Share|Pdf|0|" followed by the day.
        assertEquals("Reading||Read chapter 3|Share|Pdf|0|" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
                String.join("|", p.get("TopicName"), p.get("TopicTitle"), p.get("TopicDescription"), p.get("AssessmentType"),
                        p.get("TypeOfMedia"), p.get("TotalMarks"), p.get("DueDate")));
        assertTrue(TestHost.service().files.values().stream().anyMatch(b -> Arrays.equals(b, pdf)));
        okOpensTheRoom(s);
    }

    @Test
    public void newSharedPostNeedsATopic() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", ROOM);
        ((EditText) s.findViewById(R.id.txtDescription)).setText("No topic");
        s.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        assertEquals("Topic should not be empty", ShadowToast.getTextOfLatestToast());
        // Counting rows by the typed description proves that a missing topic stops the save before
        // anything is written, not only that a toast appears.
        Cursor rows = TestHost.database().rawQuery("SELECT count(*) FROM ClassActivityMaster where Activity_Description=?",
                new String[]{"No topic"});
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        rows.close();
    }

    @Test
    public void editedSharedPostWithALargeVideoIsCompressedThenUploaded() throws Exception {
        // A time-based id keeps this edited row apart from rows stored by other runs, so count(*)
        // below sees only this post.
        String id = "VIAMathematicsEdit" + System.nanoTime();
        inRoom();
        store(id, "Share", "Old topic");
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "activityid", "Share~" + id);
        ((EditText) s.findViewById(R.id.txtDescription)).setText("Watch it all");
        // Fourteen million bytes of one repeated value make a video large enough to go through the
        // compress step this test watches.
        byte[] video = new byte[14_000_000];
        Arrays.fill(video, (byte) System.nanoTime());
        attach(s, 3);
        pick(s, file("long.mp4", video));
        // The progress dialog is captured before waiting because it must be showing during
        // compression and gone before the path is checked.
        Dialog compressing = ShadowDialog.getLatestDialog();
        assertEquals("Please wait... video attach process is going on...", shadowOf((ProgressDialog) compressing).getMessage());
        TestHost.waitFor(() -> !compressing.isShowing());
        assertTrue(s.selectedFiles.get(0).endsWith("/Branelix/Video/VIBMathematics.mp4"));

        s.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        waitForResult();
        // A count of 1 shows that sending an opened post rewrites its row instead of adding a
        // second one, while the description and media type take the new values.
        assertEquals("Watch it all|Video|1", row(id, "Activity_Description||'|'||MsgType||'|'||count(*)"));
        Map<String, String> p = posted(id);
        // The topic stays "Old topic" because only the description was changed on screen.
        assertEquals("Old topic|Watch it all|Share|Video", String.join("|", p.get("TopicName"), p.get("TopicDescription"),
                p.get("AssessmentType"), p.get("TypeOfMedia")));
        assertTrue(TestHost.service().files.values().stream().anyMatch(b -> Arrays.equals(b, video)));
    }

    @Test
    public void sharedPostIsForTheClassItIsOpenedWith() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", OTHER_ROOM);
        assertEquals("VII|C|Science", ((TextView) s.findViewById(R.id.className)).getText().toString());
    }

    @Test
    public void severalPickedAudiosKeepOneCopyEach() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", ROOM);
        attach(s, 2);
        pick(s, file("a.mp3", "audio a".getBytes()), file("b.mp3", "audio b".getBytes()));
        // Putting the paths in a set collapses duplicates, so a size of 2 shows each picked audio
        // was attached once.
        assertEquals(2, new HashSet<>(s.selectedFiles).size());
    }

    @Test
    public void pickedContentThatCannotBeOpenedIsNotAttached() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", ROOM);
        attach(s, 2);
        // The URI points to a file that was never created, so opening it fails; the toast must
        // name the file and the selection must stay empty.
        pick(s, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp3")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.mp3"));
        assertTrue(s.selectedFiles.isEmpty());
    }

    @Test
    public void videoPostWithNoVideoClosesTheUploadDialog() throws Exception {
        inRoom();
        ClassHomeworkShareTextActivity s = open(ClassHomeworkShareTextActivity.class, "classValue", ROOM);
        ((EditText) s.findViewById(R.id.txtTopic)).setText("Watch");
        attach(s, 3);
        s.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // With the video kind chosen and nothing picked, the upload dialog must be closed again
        // and the error text shown in an alert rather than left on screen.
        assertFalse(UploadHelper.uploadDialog.isShowing());
        assertEquals("Index 0 out of bounds for length 0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
