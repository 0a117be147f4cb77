/*
 * Handles save requests one at a time on an IntentService worker thread. It takes the map and the
 * file name from the intent and writes the map with AudioCacheMap.save into a private file.
 * MODE_PRIVATE replaces any earlier contents of that file. The outcome is reported by a broadcast.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AudioCacheMap it is handed to the app-private file FILENAME on its worker thread,
 * then broadcasts SAVED, or ERROR when the map is missing or the file cannot be written.
 */
public class AudioCacheSaver extends IntentService {

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
        // The map comes out of the intent's parcel with no observer, since none is parcelled.
        AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("net.mivorio.dev529694.app548746.extra.AUDIO_CACHE");
        // Stays ERROR unless both save and close succeed.
        String result = "ERROR";
        // No map, or a null or empty file name, skips the write and leaves ERROR.
        if (cache != null && filename != null && filename.length() > 0) {
            try {
                DataOutputStream out = new DataOutputStream(openFileOutput(filename, Context.MODE_PRIVATE));
                try {
                    cache.save(out);
                } finally {
                    // close runs even if save throws. A failing close also ends in the catch,
                    // before result becomes SAVED, so it too reports ERROR.
                    out.close();
                }
                result = "SAVED";
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        Intent intentBroadcast = new Intent();
        // The result word is appended to the action prefix, giving either a SAVED or an ERROR
        // action.
        intentBroadcast.setAction("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast." + result);
        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // The file name, possibly null, is echoed so that the receiver can tell which save
        // finished.
        intentBroadcast.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", filename);
        sendBroadcast(intentBroadcast);
    }
}
