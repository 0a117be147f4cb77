/*
 * Registers itself as the focus listener when it requests focus, then keeps the service's
 * audioFocus field in step with every focus change. requestFocus only reports whether the grant
 * succeeded and leaves audioFocus as it was; the field is written by the callback and by
 * abandonFocus.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives up the audio focus for the audio service, and tells it when the focus is lost
 * (it pauses) and gained again (it resumes what the loss paused).
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private final AudioService service;
    private final AudioManager audioManager;

    AudioFocusHelper(AudioService service) {
        this.service = service;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True when the focus was granted.
     */
    boolean requestFocus(int streamType) {
        // A failed request, or any other result code, gives false.
        return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    void abandonFocus() {
        audioManager.abandonAudioFocus(this);
        // Marked here directly, without waiting for a focus callback.
        service.audioFocus = AudioFocus.NoFocus;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            service.audioFocus = AudioFocus.Focused;
            service.playIfPaused(null);
        } else {
            service.audioFocus = AudioFocus.NoFocus;
            service.pauseIfPlaying();
        }
    }
}
