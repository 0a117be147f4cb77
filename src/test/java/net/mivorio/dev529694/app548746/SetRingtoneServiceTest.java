/*
 * Starts the ringtone service with an audio item, the station's asset folder and a ringtone type,
 * then waits for its answer broadcast, RINGTONE_SET or ERROR. A successful run is checked end to
 * end: the default sound URI for the type, the flag in the media store insert, and the copied
 * bytes against the asset. The failing runs use a real temporary file, so a refusal can come only
 * from the service's checks on track type and storage state.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
    private static final String PREFIX = "net.mivorio.dev529694.app548746.SetRingtoneService.";
    private static final String FOLDER = "Radio154342/radio_playlist_548746_529694_154342";
    /**
     * Only action names are kept, in arrival order, so tests compare the whole list.
     */
    private final List<String> answers = new ArrayList<String>();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter(PREFIX + "RINGTONE_SET");
        filter.addAction(PREFIX + "ERROR");
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getAction());
            }
        }, filter);
    }

    /** Starts the service as a screen's ringtone items do and waits for its answer. */
    private void set(AudioItem item, int type) throws Exception {
        Application app = AppHost.app();
        // Counting before the start lets the wait end at the first new answer, even when the same
        // test already holds earlier ones.
        int before = answers.size();
        app.startService(new Intent(app, SetRingtoneService.class)
                .putExtra(PREFIX + "AUDIO_ITEM", item)
                .putExtra(PREFIX + "AUDIO_FOLDER", FOLDER)
                .putExtra(PREFIX + "RINGTONE_TYPE", type));
        assertTrue(AppHost.await(() -> answers.size() > before));
    }

    @Test
    public void setsAnAssetTrackAsTheDefaultNotificationSound() throws Exception {
        Application app = AppHost.app();
        // Storage is marked mounted before the request; the second test shows the answer turns on
        // this state.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(new AudioItem("jingle.wav", "Station jingle", "", TrackType.ASSET), RingtoneManager.TYPE_NOTIFICATION);

        // Exactly one answer, and it is the success action.
        assertEquals(Arrays.asList(PREFIX + "RINGTONE_SET"), answers);
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        // The new default points at an entry under the external audio media URI.
        assertTrue(uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The last insert is taken as the one the service made for this tone.
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
        InputStream asset = app.getAssets().open(FOLDER + "/jingle.wav");
        byte[] expected = new byte[asset.available()];
        asset.read(expected);
        asset.close();
        InputStream copy = app.getContentResolver().openInputStream(uri);
        // One spare byte means a copy longer than the asset could change the read count.
        byte[] copied = new byte[expected.length + 1];
        assertEquals(expected.length, copy.read(copied));
        copy.close();
        // Only bytes up to the asset's length are compared, leaving the spare byte out.
        assertArrayEquals(expected, Arrays.copyOf(copied, expected.length));
    }

    @Test
    public void answersErrorForALiveStreamOrWithoutStorage() throws Exception {
        // A file the service could copy, so only its checks can refuse it.
        File tone = File.createTempFile("tone", ".wav");
        Files.write(tone.toPath(), new byte[] {1, 2, 3});
        String uri = tone.toURI().toString();
        // A live stream is refused even with storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        set(new AudioItem(uri, "Live", "", TrackType.STREAM), RingtoneManager.TYPE_RINGTONE);
        // Removed storage refuses an otherwise copyable file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        set(new AudioItem(uri, "Tone", "", TrackType.FILE), RingtoneManager.TYPE_ALARM);

        assertEquals(Arrays.asList(PREFIX + "ERROR", PREFIX + "ERROR"), answers);
        // Neither refusal changed the default sound for its type.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(AppHost.app(), RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(AppHost.app(), RingtoneManager.TYPE_ALARM));
    }
}
