/*
 * Checks the new-image pop-up in order: it starts a sound, stops it after time passes, then loads
 * the unread image and sets its row's flag to 1 in the local media table. inbox() from
 * MainActivityVoiceTest registers staff and syncs media first, so that an unread image row exists.
 */
package com.branelix.staff.presidency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The pop-up for a new image: nothing in the app opens it, so it is started as the host would start it. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

    @Test
    public void popUpPlaysTheSoundThenShowsAndMarksTheUnreadImage() throws Exception {
        MainActivityVoiceTest.inbox();
        // Gives every media source a 1000 ms duration so ShadowMediaPlayer can prepare and start
        // it; without media info the shadow player cannot play the source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageActivity popup = Robolectric.buildActivity(ImageActivity.class).setup().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(popup.mediaPlayer).getState());
        // Advancing the main looper by eight seconds runs any delayed stop, after which the player
        // must report STOPPED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(popup.mediaPlayer).getState());
        ImageView image = popup.findViewById(R.id.imgSolution);
        TestHost.waitFor(() -> TestHost.loaded(image));
        // After the image is shown, its row must carry flag 1; the inbox tests count flag 0 as
        // unread.
        Cursor c = TestHost.database().rawQuery("SELECT flag FROM DownloadMediaFiles where TypeOfMedia='Image'", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }
}
