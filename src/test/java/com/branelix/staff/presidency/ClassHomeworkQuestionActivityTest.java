/*
 * Drives the question composer and supplies the helpers that the assignment test imports. inRoom
 * and open start a composer for a room or an edit; attach, file and pick feed it files through the
 * attach popup and a content resolver. posted, lastActivityId and row read what was sent and
 * stored, and okOpensTheRoom checks the return to the classwork list. Tests cover a plain question
 * with a due date, a video upload with progress, an audio edit of a stored row, the opening room
 * winning, separate PDF copies, an unopenable pick and a video send with no video.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkQuestionActivity;
import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;

import c.g.a.b.c.o.UploadHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ClassHomeworkQuestionActivityTest {
    /**
     * Fields split on "~": section id 62, subject id 301, subject, section B, class VI, class id
     * 6. These are the values the posted SectionId, SubjectId and ClassId and the header
     * "VI|B|Mathematics" are checked against.
     */
    static final String ROOM = "62~301~Mathematics~B~VI~6";

    /** A registered staff member who has opened a room: its classwork tab saves the room as "ClassDetails". */
    static void inRoom() throws Exception {
        TestHost.registeredStaff();
        // The activity is not kept; only its saved room matters.
        Robolectric.buildActivity(ShowClassworkActivity.class, new Intent().putExtra("classValue", ROOM)).setup();
    }

    /** The classwork tab starts a composer with the room, or an activity's Edit with its "Type~Id" tag. */
    static <T extends Activity> T open(Class<T> screen, String extra, String value) {
        // An explicit component Intent, so the built activity's getIntent carries the extra.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, start).setup().get();
    }

    static Map<String, String> posted(String activityId) throws Exception {
        List<Map<String, String>> all = TestHost.service().posted("Mobile_Staff_Insert_NewHomeWorkActivity");
        // Scans from the newest post back, so a later send with the same id wins; null when
        // nothing matches.
        for (int i = all.size() - 1; i >= 0; i--) if (activityId.equals(all.get(i).get("AssessmentId"))) return all.get(i);
        return null;
    }

    static String lastActivityId() {
        // Newest by rowid, so it must be called after a send has stored its row and before another
        // is stored.
        Cursor c = TestHost.database().rawQuery("SELECT Activity_Id FROM ClassActivityMaster ORDER BY rowid DESC", null);
        c.moveToFirst();
        String id = c.getString(0);
        c.close();
        return id;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the button posts, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Attach, then the popup's item at this position (0 Photo, 1 Pdf, 2 Audio, 3 Video, 4 Youtube Link). */
    static void attach(Activity screen, int position) {
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.actionAttach));
        shadowOf(Looper.getMainLooper()).idle();
        // The attach popup is the last window added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        // The popup's list is found by type, since its view ids are not used here.
        ListView list = find(windows.get(windows.size() - 1), ListView.class);
        list.performItemClick(null, position, position + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first: returns the view itself when it matches, otherwise the first matching
     * descendant, or null.
     */
    static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A file the test made, as a document picker hands it back: a content Uri that the host's resolver serves. */
    static Uri file(String name, byte[] content) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), name);
        // Real bytes on disk let each read open a fresh stream over the same content.
        Files.write(f.toPath(), content);
        // The Uri ends with the file name, which the composers can show in toasts.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/" + name);
        // A new FileInputStream per request, so the screen can read the content more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (IOException e) {
                // The supplier cannot throw IOException, so it is wrapped unchecked.
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** The host returns the picked files to the screen that asked for them. */
    static void pick(Activity screen, Uri... uris) {
        // Answers the intent the screen last started for a result, so attach must come before
        // pick.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The first Uri always goes in data. With several, all of them, the first included, also
        // go in ClipData: for a and b, data is a and the clip holds a, b.
        Intent result = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            result.setClipData(clip);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /** Waits for the upload's result dialog (the progress dialog is an AlertDialog too). */
    static void waitForResult() {
        // Waits until the newest alert is the result dialog, not the progress one.
        TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    /** A classwork row as the classwork tab stores it. */
    static void store(String id, String type, String topic) {
        // Fixed class VI (6), section B (62) and subject 301, with title "Title", points "5" and
        // MsgType "Message"; only id, topic and type vary.
        TestHost.database().execSQL("insert into ClassActivityMaster (Activity_Id,Class_Id,Class_Name,Section_Id,Section,Subject_Id,"
                + "Subject_Name,Activity_Topic,Activity_Title,Activity_Description,Activity_DueDate,Activity_TotalPoints,Activity_Type,"
                + "MsgType,DownloadUrl,Activity_CreatedTime,Activity_CreatedDate,PostCount) values(?,6,'VI',62,'B',301,'Mathematics',?,"
                + "'Title','Description','20-01-2031','5',?,'Message','','01-01-2031 10:00:00 AM','01-01-2031','0')",
                new Object[]{id, topic, type});
    }

    static String row(String id, String columns) {
        // columns is spliced into the SQL, so it may be an expression or an aggregate; the id
        // stays a bound parameter. Only the first column of the first row is returned.
        Cursor c = TestHost.database().rawQuery("SELECT " + columns + " FROM ClassActivityMaster where Activity_Id=?", new String[]{id});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Presses OK on the result dialog: the room's classwork list opens. */
    static void okOpensTheRoom(Activity screen) {
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // OK must start the classwork list for ROOM, so this check fits only screens opened on
        // ROOM.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShowClassworkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROOM, next.getStringExtra("classValue"));
        // The composer finishes, so back does not return to it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newQuestionIsStoredAndPostedAndOkReturnsToTheRoom() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", ROOM);
        assertEquals("VI|B|Mathematics", ((TextView) q.findViewById(R.id.className)).getText().toString());
        ((EditText) q.findViewById(R.id.txtTopic)).setText("Fractions");
        ((EditText) q.findViewById(R.id.txtQuestion)).setText("What is 1/2 + 1/4?");
        ((EditText) q.findViewById(R.id.txtInstruction)).setText("Show your working");
        ((EditText) q.findViewById(R.id.txtPoints)).setText("5");
        // Tapping the due date opens the date picker the test then fills.
        q.findViewById(R.id.txtDueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 0 is January and the field shows 20-01-2031.
        picker.updateDate(2031, 0, 20);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals("20-01-2031", ((EditText) q.findViewById(R.id.txtDueDate)).getText().toString());

        q.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // Send stores the row at once, before the upload's result arrives.
        String id = lastActivityId();
        // A new id starts with class, section and subject: VI, B and Mathematics.
        assertTrue(id.startsWith("VIBMathematics"));
        waitForResult();
        Map<String, String> p = posted(id);
        // staff_id, ClassId 6, SectionId 62 and SubjectId 301 come from the registration and ROOM,
        // not from the form.
        assertEquals("Fractions|What is 1/2 + 1/4?|Show your working|Question|Message|20-01-2031|5|12|6|62|301",
                String.join("|", p.get("TopicName"), p.get("TopicTitle"), p.get("TopicDescription"), p.get("AssessmentType"),
                        p.get("TypeOfMedia"), p.get("DueDate"), p.get("TotalMarks"), p.get("staff_id"), p.get("ClassId"),
                        p.get("SectionId"), p.get("SubjectId")));
        assertEquals("Successfully Sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        okOpensTheRoom(q);
    }

    @Test
    public void questionWithAVideoUploadsItWithProgress() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", ROOM);
        ((EditText) q.findViewById(R.id.txtTopic)).setText("Watch and answer");
        // A large payload, unique per run through nanoTime.
        byte[] video = ("question video " + System.nanoTime()).repeat(5000).getBytes();
        attach(q, 3);
        pick(q, file("lesson.mp4", video));
        assertEquals(1, q.attachedPaths.size());
        // The copy is named after class, section and subject, not after the picked "lesson.mp4".
        assertTrue(q.attachedPaths.get(0).endsWith("/Branelix/Video/VIBMathematics.mp4"));

        q.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // The upload dialog is up as soon as send returns, while the upload still runs.
        assertTrue(UploadHelper.uploadDialog.isShowing());
        waitForResult();
        assertEquals("File has been uploaded successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The last progress message written is 100%, after which the dialog is closed.
        assertEquals("100% Uploading ...", shadowOf(UploadHelper.uploadDialog).getMessage().toString());
        assertFalse(UploadHelper.uploadDialog.isShowing());
        Map<String, String> p = posted(lastActivityId());
        assertEquals("Watch and answer|Question|Video", String.join("|", p.get("TopicName"), p.get("AssessmentType"), p.get("TypeOfMedia")));
        // The uploaded file must match the picked video byte for byte.
        assertTrue(TestHost.service().files.values().stream().anyMatch(b -> Arrays.equals(b, video)));
        okOpensTheRoom(q);
    }

    @Test
    public void editedQuestionWithAudioUpdatesItsRow() throws Exception {
        // The id mentions section A, but copies follow the stored row's section B.
        String id = "VIAMathematicsEdit" + System.nanoTime();
        inRoom();
        store(id, "Question", "Old topic");
        // "Question~" plus the id opens the stored row for editing.
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "activityid", "Question~" + id);
        // The topic field is filled from the stored row.
        assertEquals("Old topic", ((EditText) q.findViewById(R.id.txtTopic)).getText().toString());
        ((EditText) q.findViewById(R.id.txtTopic)).setText("New topic");
        byte[] audio = ("audio " + id).getBytes();
        attach(q, 2);
        pick(q, file("voice.mp3", audio));
        // Audio copies go under the Branelix Audio folder with an .mp3 name.
        assertTrue(q.attachedPaths.get(0).endsWith("/Branelix/Audio/VIBMathematics.mp3"));

        q.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        waitForResult();
        // count(*) of 1 means the edit updated the stored row instead of adding one.
        assertEquals("New topic|Audio|1", row(id, "Activity_Topic||'|'||MsgType||'|'||count(*)"));
        Map<String, String> p = posted(id);
        // TotalMarks stays the stored "5", since the edit changed only the topic.
        assertEquals("New topic|Audio|5", String.join("|", p.get("TopicName"), p.get("TypeOfMedia"), p.get("TotalMarks")));
        assertTrue(TestHost.service().files.values().stream().anyMatch(b -> Arrays.equals(b, audio)));
    }

    /**
     * Fields in ROOM's order: section 63, subject 302, Science, section C, class VII, class id 7.
     */
    static final String OTHER_ROOM = "63~302~Science~C~VII~7";

    @Test
    public void questionIsForTheClassItIsOpenedWith() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", OTHER_ROOM);
        // The header follows the room in the extra, not the room inRoom saved.
        assertEquals("VII|C|Science", ((TextView) q.findViewById(R.id.className)).getText().toString());
    }

    @Test
    public void severalPickedPdfsKeepOneCopyEach() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", ROOM);
        attach(q, 1);
        pick(q, file("a.pdf", "%PDF a".getBytes()), file("b.pdf", "%PDF b".getBytes()));
        // Two picked PDFs must give two distinct copy paths.
        assertEquals(2, new HashSet<>(q.attachedPaths).size());
    }

    @Test
    public void pickedContentThatCannotBeOpenedIsNotAttached() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", ROOM);
        attach(q, 1);
        // A file Uri to a file that does not exist, so opening it fails.
        pick(q, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.pdf")));
        // The failure toast names the file that could not be opened.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.pdf"));
        assertTrue(q.attachedPaths.isEmpty());
    }

    @Test
    public void videoQuestionWithNoVideoShowsTheFailure() throws Exception {
        inRoom();
        ClassHomeworkQuestionActivity q = open(ClassHomeworkQuestionActivity.class, "classValue", ROOM);
        attach(q, 3);
        q.onOptionsItemSelected(new RoboMenuItem(R.id.actionSend));
        // The upload dialog must be closed even though there was nothing to upload.
        assertFalse(UploadHelper.uploadDialog.isShowing());
        // The result dialog still ends the flow, and OK returns to the room.
        okOpensTheRoom(q);
    }
}
