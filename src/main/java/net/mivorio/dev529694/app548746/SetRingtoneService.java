/*
 * IntentService that handles each request on its worker thread. onHandleIntent reads the item,
 * asset folder and type extras and calls copyToMediaStore. Only a non-null media store URI is set
 * as the default sound for that type. Both answers use the PREFIX namespace that
 * Radio154347_SetRingtoneReceiver matches.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification or alarm sound: copies its audio (an asset in
 * the playlist's folder, or the file its URL names) into the media store, in that type's folder on
 * external storage, and sets it with RingtoneManager. Answers with the broadcast
 * RINGTONE_SET, or ERROR for a live stream, without writable storage or when a step fails.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Shared prefix for extra names and broadcast actions; senders and receivers must build the
     * same full strings.
     */
    private static final String PREFIX = "net.mivorio.dev529694.app548746.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // Any type other than NOTIFICATION or ALARM is filed in the ringtones folder by
        // copyToMediaStore.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        boolean set = false;
        // A live stream is skipped because the copy loop reads until end of stream. Storage is
        // checked before anything is opened.
        if (item != null && !item.getTrackType().isLiveStream() && FileUtils.isExternalStorageWritable()) {
            try {
                Uri uri = copyToMediaStore(item, folder, type);
                if (uri != null) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                    set = true;
                }
            } catch (IOException e) {
                Log.e("SetRingtoneService", "Could not copy " + item.getUri(), e);
            }
        }
        sendBroadcast(new Intent(PREFIX + (set ? "RINGTONE_SET" : "ERROR")));
    }

    /**
     * Adds the track to the media store as a sound of the given type, in that type's folder on
     * external storage, then writes its audio there: through the media store from Android 10 on,
     * which keeps apps out of the shared folders, and to the file itself before.
     */
    private Uri copyToMediaStore(AudioItem item, String folder, int type) throws IOException {
        String uri = item.getUri();
        InputStream in;
        if (item.isAsset()) {
            in = getAssets().open(folder == null || folder.length() == 0 ? uri : folder + "/" + uri);
        } else {
            in = new URL(uri).openStream();
        }
        String directory = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
        // The stored file name is the URI's last path segment, for example bell.mp3 for
        // a/b/bell.mp3.
        String name = Uri.parse(uri).getLastPathSegment();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // Exactly one of the three flags is true for the three known types. Any other type sets
        // none of them but is still filed under ringtones.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        File file = new File(Environment.getExternalStoragePublicDirectory(directory), name);
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        } else {
            // Before Android 10 the DATA column names the real file, so its folder must exist
            // before the FileOutputStream below opens it.
            file.getParentFile().mkdirs();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        // A null result from insert skips the write. The input stream is still closed, and null
        // makes onHandleIntent report ERROR.
        Uri added = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = null;
        try {
            if (added != null) {
                out = scoped ? getContentResolver().openOutputStream(added) : new FileOutputStream(file);
                // The copy runs in 8192-byte chunks until read returns -1. For example, a
                // 20000-byte file takes reads of 8192, 8192 and 3616 bytes.
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // Both streams are closed even when the copy throws, and the output stream only when
            // one was opened.
            in.close();
            if (out != null) {
                out.close();
            }
        }
        return added;
    }
}
