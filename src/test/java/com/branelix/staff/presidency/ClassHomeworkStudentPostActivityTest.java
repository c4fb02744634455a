/*
 * Robolectric tests of the screen that lists students' posts for one class activity, and of the
 * screens it leads to: the image gallery, the zoom view and the reply dialog. openPosts first
 * opens ShowClassworkActivity so that the room it saves is present when the posts screen starts
 * with only the activity id in its intent, then waits for three rows. Tests check the rows against
 * the service's answer, the request fields the service logged, the intents the screens start and
 * the rows written to the test database. A pinch helper builds raw two-finger MotionEvents to test
 * the scale and rotate gestures of both image views.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.prefs.LinkInputDialog;

import com.branelix.staff.presidency.classworkactivity.ClassHomeworkStudentPostActivity;
import com.branelix.staff.presidency.classworkactivity.ShowClassworkActivity;
import com.branelix.staff.presidency.classworkactivity.PopulateMultipleImageActivity;
import com.branelix.staff.presidency.classworkactivity.SliderImageZoomActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a screen tall enough for the three rows
public class ClassHomeworkStudentPostActivityTest {
    /**
     * The part after the "~" is the activity id that the service request and the view log are
     * expected to carry.
     */
    static final String ACTIVITY = "Question~VIAMathematics01";

    /** The posts screen as View Post opens it: the room opened first (its tab saves the room), the activity in the intent. */
    private static ClassHomeworkStudentPostActivity openPosts() {
        // Only setup is needed here: the activity is not kept, and opening it just leaves the room
        // saved for the next screen.
        Robolectric.buildActivity(ShowClassworkActivity.class, new Intent().putExtra("classValue", ShowClassworkActivityTest.ROOM)).setup();
        ClassHomeworkStudentPostActivity posts = Robolectric.buildActivity(ClassHomeworkStudentPostActivity.class,
                new Intent().putExtra("activityid", ACTIVITY)).setup().get();
        RecyclerView list = posts.findViewById(R.id.recycler_view);
        // The adapter is set once the service answers, so the wait covers both the fetch and the
        // layout of all three rows; getChildAt in row is only reliable after it.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return posts;
    }

    private static View row(ClassHomeworkStudentPostActivity posts, int i) {
        // getChildAt returns the laid-out child at that position, so it relies on every row
        // fitting on screen, which the h800dp qualifier provides.
        return ((RecyclerView) posts.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void studentPostsOfTheActivityAreListed() throws Exception {
        TestHost.registeredStaff();
        ClassHomeworkStudentPostActivity posts = openPosts();
        assertEquals("VI|A|Mathematics", ((TextView) posts.findViewById(R.id.className)).getText().toString());
        assertEquals("Arun Kumar\tR1001", text(row(posts, 0), R.id.createClassName));
        assertEquals("Bhavya Sri\tR1002", text(row(posts, 1), R.id.createClassName));
        // Before any reply the verified mark is hidden; the reply test later expects it visible.
        assertEquals(View.GONE, row(posts, 0).findViewById(R.id.imgVerified).getVisibility());
        List<Map<String, String>> asked = TestHost.service().posted("Mobile_Staff_Get_ActivityPostLogsByAssessment");
        // The last logged request is used because the service log may hold calls from other
        // screens opened earlier in the same host.
        Map<String, String> last = asked.get(asked.size() - 1);
        // The ids come from the room saved by ShowClassworkActivity, and the activity id is the
        // part after the "~" in ACTIVITY.
        assertEquals(List.of("12", "6", "61", "301", "VIAMathematics01"), List.of(last.get("staff_id"), last.get("class_id"),
                last.get("section_id"), last.get("subject_id"), last.get("activity_id")));
    }

    @Test
    public void theRoomInTheIntentIsShownAndAskedForAlthoughAnotherRoomWasSaved() throws Exception {
        TestHost.registeredStaff();
        Robolectric.buildActivity(ShowClassworkActivity.class, new Intent().putExtra("classValue", ShowClassworkActivityTest.ROOM)).setup();
        staffservice.StaffService service = TestHost.service();
        // The count taken before the posts screen opens lets the wait below tell its own request
        // apart from earlier ones.
        int before = service.posted("Mobile_Staff_Get_ActivityPostLogsByAssessment").size();
        ClassHomeworkStudentPostActivity posts = Robolectric.buildActivity(ClassHomeworkStudentPostActivity.class, new Intent()
                .putExtra("classValue", "62~301~Mathematics~B~VI~6").putExtra("activityid", ACTIVITY)).setup().get();
        assertEquals("VI|B|Mathematics", ((TextView) posts.findViewById(R.id.className)).getText().toString());
        TestHost.waitFor(() -> service.posted("Mobile_Staff_Get_ActivityPostLogsByAssessment").size() > before);
        List<Map<String, String>> asked = service.posted("Mobile_Staff_Get_ActivityPostLogsByAssessment");
        assertEquals("62", asked.get(asked.size() - 1).get("section_id"));
    }

    @Test
    public void anImagePostOpensItsGalleryAndZoomsAndAPdfOpensInAViewer() throws Exception {
        TestHost.registeredStaff();
        ClassHomeworkStudentPostActivity posts = openPosts();
        // Row 1 holds an image post: its button starts the gallery, and the test feeds that intent
        // into a new PopulateMultipleImageActivity.
        row(posts, 1).findViewById(R.id.btnNext).performClick();
        Intent gallery = shadowOf(posts).getNextStartedActivity();
        assertEquals(PopulateMultipleImageActivity.class.getName(), gallery.getComponent().getClassName());
        PopulateMultipleImageActivity images = Robolectric.buildActivity(PopulateMultipleImageActivity.class, gallery).setup().get();
        // Two pages and two dots show that the gallery makes one page and one dot per image of the
        // post.
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) images.findViewById(R.id.layout_dots)).getChildCount());
        ((ViewPager) images.findViewById(R.id.pager)).setCurrentItem(1);
        // After moving to page 1, zoom starts SliderImageZoomActivity and leaves the current
        // page's image address in the SLIDER_IMG_URL preferences, so the address checked is the
        // second image's.
        images.findViewById(R.id.icon_zoom).performClick();
        assertEquals(SliderImageZoomActivity.class.getName(), shadowOf(images).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://www.schoolportal.example/files/post2.png", images.getSharedPreferences("SLIDER_IMG_URL",
                Context.MODE_PRIVATE).getString("SLIDER_IMG_URL", null));

        row(posts, 2).findViewById(R.id.btnNext).performClick();
        Intent viewer = shadowOf(posts).getNextStartedActivity();
        // Row 2 is a PDF answer, which is handed to any viewer as an ACTION_VIEW intent with the
        // application/pdf type instead of an in-app screen.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("https://www.schoolportal.example/files/answer.pdf", viewer.getDataString());
        Cursor seen = TestHost.database().rawQuery("select student_id from ClassActivityViewPostLogs where activity_id='VIAMathematics01'", null);
        // Two rows show one view log per student post opened, one from row 1 and one from row 2.
        assertEquals(2, seen.getCount());
        seen.close();
    }

    /** Two fingers put down 100 px apart, then held 200 px apart at 37 degrees over two moves: the view's scale and rotation. */
    private static String pinch(View image) {
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        // ACTION_POINTER_DOWN is combined with the pointer index shifted into place, so the event
        // says the second finger, index 1, went down; the first finger stays at (200,100) and the
        // second lands at (100,100), 100 px apart.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 100, 100, 100));
        // Finger 0 moves to (260,220) while finger 1 stays put: the vector between them is
        // (160,120), which is 200 px long at atan2(120,160) ≈ 36.87 degrees, so the expected scale
        // is 200/100 = 2.0 and the rotation rounds to 37.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 220, 100, 100));
        // The same move is sent again, so a detector that acts on the change since the last event
        // gets a step of 1.0 scale and 0 degrees; this proves the result does not grow with
        // repeated moves.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 220, 100, 100));
        // Rotation is rounded because the angle is not whole; the scale is printed as a float,
        // hence "2.0".
        return image.getScaleX() + " " + Math.round(image.getRotation());
    }

    private static MotionEvent touch(int action, float... xy) {
        // Pointer counts come from pairs of coordinates, so xy must have an even length; an odd
        // last value is dropped.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids equal the pointer index, so each finger keeps the same id from one event to the
            // next, which the gesture code needs to follow it.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Down time and event time are both 0, meta and button states are 0 and precisions are 1,
        // so only the action, pointers and coordinates vary between events.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchAndTwistFollowTheFingersInTheGalleryAndInTheZoom() throws Exception {
        TestHost.registeredStaff();
        ClassHomeworkStudentPostActivity posts = openPosts();
        row(posts, 1).findViewById(R.id.btnNext).performClick();
        PopulateMultipleImageActivity images = Robolectric.buildActivity(PopulateMultipleImageActivity.class,
                shadowOf(posts).getNextStartedActivity()).setup().get();
        // The gallery's page 0 image and the zoom image must give the same result, so both views
        // have to track the fingers the same way.
        assertEquals("2.0 37", pinch(((ViewPager) images.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.image)));
        // The zoom screen is built without an intent, so only the gesture on its image view is
        // tested here.
        SliderImageZoomActivity zoom = Robolectric.buildActivity(SliderImageZoomActivity.class).setup().get();
        assertEquals("2.0 37", pinch(zoom.findViewById(R.id.Image_Pic)));
    }

    @Test
    public void zoomInAGalleryWithoutImagesDoesNothing() throws Exception {
        TestHost.firstLaunch();
        // After firstLaunch, this post leaves the gallery without images, and the zoom click must
        // then start nothing.
        PopulateMultipleImageActivity images = Robolectric.buildActivity(PopulateMultipleImageActivity.class,
                new Intent().putExtra("postactivitydetails", "image~VIAMathematics01~1003")).setup().get();
        images.findViewById(R.id.icon_zoom).performClick();
        assertEquals(null, shadowOf(images).getNextStartedActivity());
    }

    @Test
    public void aReplyIsPostedAndShownOnTheStudentsRow() throws Exception {
        TestHost.registeredStaff();
        ClassHomeworkStudentPostActivity posts = openPosts();
        // The post button opens a popup menu on the row; clickPopupItem picks its Reply Post
        // entry, which shows a LinkInputDialog.
        row(posts, 0).findViewById(R.id.btnPost).performClick();
        ShowClassworkActivityTest.clickPopupItem("Reply Post");
        LinkInputDialog reply = (LinkInputDialog) ShadowDialog.getLatestDialog();
        reply.getCommentsInput().setText("Well done");
        reply.getMarksInput().setText("9");
        reply.getSubmitButton().performClick();
        // The reply is sent in the background, so the test waits for the success alert before
        // reading the service log.
        TestHost.waitFor(() -> "Successfully Posted.".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        List<Map<String, String>> replies = TestHost.service().posted("Mobile_Staff_Insert_StaffReplyStudentActivityPost");
        Map<String, String> last = replies.get(replies.size() - 1);
        // The student_id is the one for row 0, and the marks input is sent as points.
        assertEquals(List.of("12", "1001", "VIAMathematics01", "Well done", "9"), List.of(last.get("staff_id"),
                last.get("student_id"), last.get("activity_id"), last.get("comments"), last.get("points")));

        // Opening the screen again fetches the posts anew, so the reply must come back from the
        // service on the student's row with its comment, its mark and the verified mark now shown.
        ClassHomeworkStudentPostActivity again = openPosts();
        assertEquals("Well done", text(row(again, 0), R.id.createDescription));
        assertEquals("9", text(row(again, 0), R.id.txtMark));
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.imgVerified).getVisibility());
    }

    @Test
    public void aReplyTheServiceRefusesIsNotShownAsPosted() throws Exception {
        TestHost.registeredStaff();
        staffservice.StaffService service = TestHost.service();
        // Adding the method name to failing makes the service refuse only this call; the finally
        // block removes it so that a failed assertion does not leave later calls in the host
        // refused.
        service.failing.add("Mobile_Staff_Insert_StaffReplyStudentActivityPost");
        try {
            ClassHomeworkStudentPostActivity posts = openPosts();
            row(posts, 0).findViewById(R.id.btnPost).performClick();
            ShowClassworkActivityTest.clickPopupItem("Reply Post");
            ((LinkInputDialog) ShadowDialog.getLatestDialog()).getSubmitButton().performClick();
            assertEquals(TestHost.NO_CONNECTION, AttendanceActivityTest.sendResult());
        } finally {
            service.failing.remove("Mobile_Staff_Insert_StaffReplyStudentActivityPost");
        }
    }
}
