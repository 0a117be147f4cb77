/*
 * Audio service for soundboard clips that turns intent actions into playback operations inherited
 * from AudioService. Starting a clip while one is playing rewinds the player to zero before the
 * normal play path. Once media is prepared, it sets the Playing state, updates the notification
 * and starts the player. Playback uses the ring stream. The pause, stop, end, buffering and
 * now-playing hooks do nothing. Binding returns a LocalBinder wrapping this service.
 */
package net.mivorio.dev529694.app548746;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	public SoundboardService() {
	}

	// restart from the beginning when a clip is started again while playing
	@Override
	final void play(final Intent intent) {
		// Seeks only when the player supports SEEK_TO; otherwise play proceeds without rewinding.
		if (state == PlaybackState.Playing && player != null && player.hasCapability(PlayerCapability.SEEK_TO)) {
			player.seekTo(0);
		}
		super.play(intent);
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return new LocalBinder<SoundboardService>(this);
	}

	@Override
	public final String getPlayAction() {
		return "net.mivorio.dev529694.app548746.soundboard.action.PLAY";
	}

	@Override
	public final String getPauseAction() {
		return "net.mivorio.dev529694.app548746.soundboard.action.PAUSE";
	}

	@Override
	public final String getStopAction() {
		return "net.mivorio.dev529694.app548746.soundboard.action.STOP";
	}

	@Override
	public final String getNextAction() {
		return "net.mivorio.dev529694.app548746.soundboard.action.SKIP";
	}

	@Override
	public final String getPreviousAction() {
		return "net.mivorio.dev529694.app548746.soundboard.action.REWIND";
	}

	@Override
	final int getPlayerType() {
		return 1;
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {

		setState(PlaybackState.Playing);
		updateNotification(getCurrentTitle() + " (" + getString(R.string.audio_notification_playing) + ")");

		startPlayer();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		// A null intent is ignored.
		if (intent != null) {
			final String action = intent.getAction();

			// Actions matching none of these branches are ignored.
			if (getPlayAction().equals(action)) {

				play(intent);

			} else if (getPauseAction().equals(action)) {

				pause(true);

			} else if (getNextAction().equals(action)) {

				skip();

			} else if (getStopAction().equals(action)) {

				stop();

			} else if (getPreviousAction().equals(action)) {

				rewind();

			} else if ("net.mivorio.dev529694.app548746.soundboard.action.URL".equals(action)) {

				playUrl(intent);

			} else if ("net.mivorio.dev529694.app548746.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {

				pauseIfPlaying();

			} else if ("net.mivorio.dev529694.app548746.soundboard.action.PLAY_IF_PAUSED".equals(action)) {

				playIfPaused(intent);
			}
		}

		// the service is not restarted after being killed
		return START_NOT_STICKY;
	}

	@Override
	protected final void setNowPlaying(final String msg) {

	}

	@Override
	final void requestAudioFocus() {
		// On refusal audioFocus is left unchanged, so the next call asks again.
		if (audioFocus != AudioFocus.Focused) {

			if (audioFocusHelper != null) {
				// Request audio focus for playback on the music stream
				if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC)) {
					// we got focus
					audioFocus = AudioFocus.Focused;
				}
			}
		}
	}

	@Override
	protected final void onTrackPause() {
	}

	@Override
	protected final void onTrackStop() {
	}

	@Override
	protected final void onTrackEnd() {
	}

	@Override
	protected final void onBuffering() {

	}

	@Override
	final int getStreamType() {
		// Playback uses the ring stream, while focus is requested for the music stream.
		return AudioManager.STREAM_RING;
	}

	@Override
	protected final void setNowPlayingProgress(final String nowPlaying, final long duration) {

	}

}
