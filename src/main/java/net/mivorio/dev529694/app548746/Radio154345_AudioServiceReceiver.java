/*
 * Translates playback service broadcasts into the activity's controls. A state change updates the
 * play and pause buttons, the seek bar, the time label, the blink ticker and the title, then
 * redraws the list; position, now-playing text and error broadcasts update the bar, label or
 * title. The activity's fields seekBar, timeCurrentView, playbackTicker and statusText may be null
 * and are checked before use.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Receives the audio service broadcasts registered in onStart. Every broadcast is ignored unless
 * the activity's playlist is the one being played. After any state change the list is redrawn so
 * row indicators follow.
 */
public class Radio154345_AudioServiceReceiver extends BroadcastReceiver
{

	final Radio154345 radio;

	public Radio154345_AudioServiceReceiver(Radio154345 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Radio154345 activity = radio;

		// Ignore broadcasts unless this activity's playlist is the one being played
		if (activity.isPlayingThisPlaylist())
		{
			if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action))
			{

				String stateValue = intent
					.getStringExtra("net.mivorio.dev529694.app548746.extra.STATE");

				intent.getIntExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws for a null or unknown name, so the STATE extra must hold a
				// PlaybackState constant name.
				PlaybackState state = PlaybackState.valueOf(stateValue);

				switch (state)
				{
					case Stopped:
						{

							// Only Stopped looks the seek bar up by id when the field is null and
							// stores it, so later broadcasts reuse it; other states skip a null
							// bar.
							if (activity.seekBar == null)
							{
								activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
							}
							if (activity.seekBar != null)
							{
								activity.seekBar.setProgress(0);
							}

							activity.setTimeText("0:00");

							activity.updatePlayPauseButtons(false);

							if ((activity.playbackTicker != null) &&
								(activity.timeCurrentView != null))
							{

								// Visibility is set after stopping the ticker, so the time label
								// ends visible; both ticker and view must be non-null or neither
								// step runs.
								activity.playbackTicker.stopBlinking();
								activity.timeCurrentView.setVisibility(View.VISIBLE);
							}

							// Clears the title on stop unless it is already the "no track" text.
							if (activity.statusText != null)
							{
								if (!activity.statusText.equals(activity
									.getString(R.string.no_track)))
								{
									activity.setTrackTitle("");
								}
							}
						}

						break;

					case Preparing:
						{
							// The title comes from the service at preparation time; without a
							// service the previous title stays.
							if (activity.audioService != null)
							{
								activity.setTrackTitle(activity.audioService.getNowPlayingText());
							}

							activity.updatePlayPauseButtons(true);

							if ((activity.playbackTicker != null) &&
								(activity.timeCurrentView != null))
							{
								activity.playbackTicker.stopBlinking();
								activity.timeCurrentView.setVisibility(View.VISIBLE);
							}

							// Like Stopped, Preparing resets the bar and label to the start, but
							// it does not look the bar up when it is null.
							if (activity.seekBar != null)
							{
								activity.seekBar.setProgress(0);
							}
							activity.setTimeText("0:00");

						}
						break;

					case Playing:
						{
							// Playing does not reset the position; it refreshes the playback UI
							// and buttons and stops any blink.
							activity.refreshPlaybackUi();

							activity.updatePlayPauseButtons(true);

							if ((activity.playbackTicker != null) &&
								(activity.timeCurrentView != null))
							{
								activity.playbackTicker.stopBlinking();
								activity.timeCurrentView.setVisibility(View.VISIBLE);
							}

						}
						break;

					case Paused:
						{
							activity.updatePlayPauseButtons(false);

							// Paused needs only the ticker, not the time view, since it only
							// starts the blinking.
							if (activity.playbackTicker != null)
							{
								// The time display blinks while paused; every other state stops
								// the blinking and shows the time.
								activity.playbackTicker.startBlinking();
							}
						}
						break;

					default:
						break;

				}

				// Runs after every state, including ones the switch ignores.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}

			}
			else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action))
			{

				if (activity.seekBar != null)
				{

					// A missing extra reads as 0, which moves the bar to the start and shows the
					// formatted zero time.
					int position = intent.getIntExtra(
						"net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);

					activity.seekBar.setProgress(position);

					activity.setTimeText(TimeFormat.format(position));
				}
				else
				{

					int position = intent.getIntExtra(
						"net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);

					activity.setTimeText(TimeFormat.format(position));
				}

			}
			else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED"
				.equals(action))
			{

				String nowPlayingText = intent
					.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");

				// Show the "no track" text for null or zero length strings
				if ((nowPlayingText == null) || (nowPlayingText.length() == 0))
				{
					// Example: a null extra and an empty extra both become the no_track string,
					// without any check of the service state.
					nowPlayingText = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null)
				{

					// While stopped, a non-empty text is replaced with "" unless the title
					// currently reads "no track".
					boolean stopped = (activity.audioService.getState() == PlaybackState.Stopped);

					if (stopped)
					{
						if (activity.statusText != null)
						{
							if (!activity.statusText.equals(activity.getString(R.string.no_track)))
							{
								nowPlayingText = "";
							}
						}
					}
				}
				activity.setTrackTitle(nowPlayingText);

			}
			else if ("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED".equals(action))
			{

			}
			else if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action))
			{
				String result = intent
					.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
				// A null message leaves the title as it was; the playback state is not touched.
				if (result != null)
				{
					activity.setTrackTitle(result);
				}
			}
		}
	}
}
