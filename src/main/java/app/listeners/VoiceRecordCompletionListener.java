/*
 * Runs when playback reaches the end. It restores VoiceRecordActivity's play icon, clears
 * isPlaying and stops the chronometer, so the controls show the stopped state and the next tap
 * starts playback again.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.branelix.staff.presidency.R;
import com.branelix.staff.presidency.VoiceRecordActivity;

public class VoiceRecordCompletionListener implements MediaPlayer.OnCompletionListener
{
  public final VoiceRecordActivity activity;
  
  public VoiceRecordCompletionListener(VoiceRecordActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCompletion(MediaPlayer player)
  {
    activity.playButton.setImageResource(R.drawable.ic_play);
    activity.isPlaying = false;
    activity.chronometer.stop();
  }
}
