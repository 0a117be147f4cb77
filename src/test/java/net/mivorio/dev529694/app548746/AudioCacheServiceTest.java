/*
 * Each test starts the local HTTP server on port 8765, marks external storage as mounted and
 * records every AudioCache broadcast in sent. Requests go out as startService intents built by
 * request(), and the tests wait through AppHost.await, which both delivers those intents and runs
 * the looper. broadcast() finds a matching recorded intent and awaitStatus polls the service's
 * status, so the tests don't depend on delivery timing.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * AudioCacheService driven as its callers drive it: intents and the bound store, with the helper
 * services run by the host and files fetched from the stand-in stream server.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Prefix of every action and extra name the service uses, as in P + "extra.FROM_URI".
     */
    private static final String P = "net.mivorio.dev529694.app548746.";
    private static final String SERVER = "http://localhost:8765/";

    private final List<Intent> sent = new ArrayList<Intent>();
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        AppHost.streamServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same instance that AppHost delivers started intents to, so direct calls and intents
        // share one state.
        service = AppHost.service(AudioCacheService.class);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"ALREADY_IN_CACHE", "DOWNLOADED", "DELETED", "STATUS_CHANGE", "SAVED", "LOADED", "ERROR"})
            filter.addAction(P + "AudioCache.broadcast." + action);
        // A filter must list every category an intent carries, so this lets broadcasts sent with
        // the default category match as well.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    private Intent request(String action, String extra, String value) {
        // An explicit intent to AudioCacheService, so AppHost can find the class from its
        // component; it carries one string extra named P + "extra." + extra.
        return new Intent(P + "AudioCache.action." + action).setClass(AppHost.app(), AudioCacheService.class)
                .putExtra(P + "extra." + extra, value);
    }

    private Intent broadcast(String action) throws Exception {
        Intent[] found = new Intent[1];
        // Scans all recorded intents on each poll and keeps the last match, so an older broadcast
        // of the same action also counts unless sent was cleared; gives null after 10 s with none.
        AppHost.await(() -> {
            for (Intent intent : sent)
                if (intent.getAction().equals(P + "AudioCache.broadcast." + action))
                    found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    private void awaitStatus(String url, CacheState state) throws Exception {
        // Fails with the expected state in its message if the status isn't reached within await's
        // 10 s.
        assertTrue("status " + state, AppHost.await(() -> service.getStatus(url) == state));
    }

    private String download(String file) throws Exception {
        String url = SERVER + file;
        AppHost.app().startService(request("DOWNLOAD", "FROM_URI", url));
        awaitStatus(url, CacheState.DOWNLOADED);
        return url;
    }

    @Test
    public void downloadCachesTheFileAndASecondRequestFindsIt() throws Exception {
        String url = SERVER + "audio/news.wav";
        // AUTOPLAY goes in with the download request and must come back on the DOWNLOADED
        // broadcast.
        AppHost.app().startService(request("DOWNLOAD", "FROM_URI", url).putExtra(P + "extra.AUTOPLAY", true));
        Intent downloaded = broadcast("DOWNLOADED");
        assertTrue(downloaded.getBooleanExtra(P + "extra.AUTOPLAY", false));
        String path = service.getPath(url);
        assertEquals(path, downloaded.getStringExtra(P + "extra.TO_PATH"));
        assertTrue(path.startsWith(service.getCacheDirPath()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/audio/news.wav")), Files.readAllBytes(Paths.get(path)));
        assertTrue(service.isCached(url));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(url));

        // A second request for a cached URL answers ALREADY_IN_CACHE with the same path and leaves
        // the status READY rather than DOWNLOADED.
        AppHost.app().startService(request("DOWNLOAD", "FROM_URI", url));
        assertEquals(path, broadcast("ALREADY_IN_CACHE").getStringExtra(P + "extra.TO_PATH"));
        assertEquals(CacheState.READY, service.getStatus(url));
    }

    @Test
    public void anHtmlAnswerOrAMissingFileEndsInError() throws Exception {
        // An HTML page and a file the server lacks both end in ERROR and leave no file at the
        // cache path.
        for (String file : new String[] {"index.html", "audio/missing.wav"}) {
            String url = SERVER + file;
            AppHost.app().startService(request("DOWNLOAD", "FROM_URI", url));
            awaitStatus(url, CacheState.ERROR);
            assertFalse(new File(service.getPath(url)).exists());
            assertFalse(service.isCached(url));
        }
    }

    @Test
    public void cancellingASlowDownloadEndsCancelled() throws Exception {
        // The test relies on this path being slow enough that the download can be caught in
        // DOWNLOADING.
        String url = SERVER + "live/cache";
        AppHost.app().startService(request("DOWNLOAD", "FROM_URI", url));
        awaitStatus(url, CacheState.DOWNLOADING);
        service.cancelDownload(url);
        awaitStatus(url, CacheState.CANCELLED);
        assertFalse(new File(service.getPath(url)).exists());
        // Cancelling leaves neither the final file nor the temp file.
        assertFalse(new File(service.getTempPath(url)).exists());
    }

    @Test
    public void deleteRemovesTheFileAndSendsDeleted() throws Exception {
        String url = download("audio/news.wav");
        String path = service.getPath(url);
        AppHost.app().startService(request("DELETE", "FROM_URI", url));
        assertEquals(url, broadcast("DELETED").getStringExtra(P + "extra.FROM_URI"));
        assertFalse(new File(path).exists());
        assertFalse(service.isCached(url));
        // After a delete the URL still has a status, READY, rather than no entry.
        assertEquals(CacheState.READY, service.getStatus(url));
    }

    @Test
    public void saveThenLoadRestoresTheMapAndANewFileLoadsEmpty() throws Exception {
        String url = SERVER + "audio/news.wav";
        // The map is filled directly, without a download, so the saved values are known.
        service.setPath(url, "/cached/news.wav");
        service.setPinned(url, true);
        service.setStatus(url, CacheState.DOWNLOADED);
        AppHost.app().startService(request("SAVE_CACHE", "FILENAME", "Radio154342_cache.dat"));
        broadcast("SAVED");
        // Changed after the save, so only a real load can bring back the saved values.
        service.setPinned(url, false);
        service.setStatus(url, CacheState.ERROR);

        AppHost.app().startService(request("LOAD_CACHE", "FILENAME", "Radio154342_cache.dat"));
        broadcast("LOADED");
        assertTrue(service.isCached(url));
        assertEquals(CacheState.DOWNLOADED, service.getStatus(url));
        assertEquals("/cached/news.wav", service.getPath(url));
        // The loaded map reports its status changes through the service.
        sent.clear();
        service.setStatus(url, CacheState.READY);
        assertEquals("READY", broadcast("STATUS_CHANGE").getStringExtra(P + "extra.STATUS"));

        // Switching files saves the current one first; a file not written yet loads empty.
        sent.clear();
        // Called directly. The new file's LOADED is asserted before the old file's SAVED because
        // broadcast() waits for each action separately, not in the order they were sent.
        service.requestLoad("Radio154343_cache.dat");
        assertEquals("Radio154343_cache.dat", broadcast("LOADED").getStringExtra(P + "extra.FILENAME"));
        assertFalse(service.contains(url));
        assertEquals("Radio154342_cache.dat", broadcast("SAVED").getStringExtra(P + "extra.FILENAME"));
    }

    @Test
    public void storageNotMountedRefusesDownloadAndDelete() throws Exception {
        String url = SERVER + "audio/news.wav";
        service.setPinned(url, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted both calls return false and no service intent is queued.
        assertFalse(service.startDownload(url, false, false));
        assertFalse(service.deleteCached(url));
        assertNull(shadowOf(AppHost.app()).getNextStartedService());
    }
}
