/*
 * Keeps playback in step with VoiceRecordActivity's seek bar. When the user drags and a player
 * exists, it seeks the player to the bar's progress, treated as milliseconds, realigns the
 * chronometer and records the position in playPosition.
 */
package app.listeners;

import android.os.SystemClock;
import android.widget.SeekBar;

import com.branelix.staff.presidency.VoiceRecordActivity;

public class VoiceRecordSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VoiceRecordActivity activity;

    public VoiceRecordSeekListener(VoiceRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only follow seeks made by the user
        if (this.activity.mediaPlayer != null && fromUser) {
            this.activity.mediaPlayer.seekTo(progress);
            // Moving the base back by the current position makes the chronometer show elapsed
            // playback time; for example, at 12,000 ms it shows 00:12.
            this.activity.chronometer.setBase(SystemClock.elapsedRealtime() - this.activity.mediaPlayer.getCurrentPosition());
            this.activity.playPosition = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
