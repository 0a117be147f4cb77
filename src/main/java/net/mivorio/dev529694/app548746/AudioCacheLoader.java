/*
 * Runs as an IntentService, so load requests are handled one at a time on a single background
 * thread. For each request it opens the named private file and rebuilds the map with
 * AudioCacheMap's stream constructor. It then answers with a broadcast whose action tells LOADED
 * from ERROR, and the file name always travels with it so a receiver can match the reply to its
 * request.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads an AudioCacheMap from the app-private file FILENAME on its worker thread and broadcasts
 * LOADED with it. A file that does not exist yet (first run) loads as a new empty map, so the
 * service still records the file and saves to it later. A file that cannot be read gives ERROR.
 */
public class AudioCacheLoader extends IntentService {

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent ends the call with no broadcast at all.
        if (intent == null)
            return;
        String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
        Intent intentBroadcast = new Intent();
        intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
        intentBroadcast.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", filename);
        AudioCacheMap cache;
        try {
            DataInputStream in = new DataInputStream(openFileInput(filename));
            // The finally block closes the stream even when reading fails part way. A truncated
            // file raises an IOException here and gives ERROR instead of a partly filled map.
            try {
                cache = new AudioCacheMap(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException fnf) {
            // Must stay ahead of IOException, since FileNotFoundException is a subclass of it.
            cache = new AudioCacheMap();
        } catch (IOException e) {
            e.printStackTrace();
            // null marks the failure for the branch below.
            cache = null;
        }
        if (cache != null) {
            intentBroadcast.setAction("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.LOADED");
            // The map travels through writeToParcel, which carries no observer, so a receiver that
            // wants status changes has to set its own.
            intentBroadcast.putExtra("net.mivorio.dev529694.app548746.extra.AUDIO_CACHE", cache);
        } else {
            intentBroadcast.setAction("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.ERROR");
        }
        // Carries no component target, so delivery goes to whichever registered receivers match
        // this action and the default category.
        sendBroadcast(intentBroadcast);
    }
}
