/*
 * Static helpers with shared state: services caches one created service per class, and startId
 * numbers every onStartCommand delivery. A test registers playable media and tags, binds or starts
 * services, then waits with await. await repeatedly feeds queued startService intents to their
 * services and idles the main looper. A bound service gets its binder through bindable rather than
 * through Robolectric's own binding.
 */
package net.mivorio.dev529694.app548746;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import streamserver.StreamServer;

/**
 * The host's part that Robolectric leaves out (see NOTES): it creates the services the app binds
 * and starts, hands them their intents, and runs the main looper while work finishes elsewhere.
 * Used by the tests and by the README's start.
 */
final class AppHost {
    private static final Map<String, Service> services = new HashMap<String, Service>();
    private static int startId;

    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The one running instance of a service class, created on first use as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Service> T service(Class<T> type) {
        Service service = services.get(type.getName());
        // Robolectric gives each test a new Application, so a service cached by an earlier test is
        // rebuilt rather than reused.
        if (service == null || RuntimeEnvironment.getApplication() != service.getApplication()) {
            // create() runs onCreate once, as the system does before any start or bind.
            service = Robolectric.buildService(type).create().get();
            services.put(type.getName(), service);
        }
        return (T) service;
    }

    /**
     * Makes bindService with this action hand the service's own binder to the connection. Only
     * binds with that action: a service that binds another one gets that one's binder.
     */
    static <T extends Service> T bindable(Class<T> type, String action) {
        T service = service(type);
        Intent intent = new Intent(action, null, app(), type);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Hands every intent passed to startService so far to its service's onStartCommand. */
    static void deliverStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // startId rises by one per delivery and is never reset between tests.
            service(type).onStartCommand(intent, 0, ++startId);
        }
    }

    /** Lets MediaPlayer play each source for the given length (ms); any other source fails. */
    static void playable(int durationMillis, String... sources) {
        // The second MediaInfo argument is the preparation delay, here 0 ms; a source with no
        // MediaInfo makes the shadow player fail, which is why only the listed sources play.
        for (String source : sources)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                    new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /** The same for a file in the assets. */
    static void playableAsset(int durationMillis, String path) throws IOException {
        ShadowMediaPlayer.addMediaInfo(asset(path), new ShadowMediaPlayer.MediaInfo(durationMillis, 0));
    }

    /**
     * Any descriptor of the asset, as the media shadows see it: each open gives a new descriptor,
     * so descriptors are told apart by their offset in the app's package.
     */
    private static DataSource asset(String path) throws IOException {
        // The transform is global and set on every call. It turns each descriptor into "asset@"
        // plus its offset, so the key built here equals the one built when the app opens the same
        // asset.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "asset@" + offset);
        AssetFileDescriptor asset = app().getAssets().openFd(path);
        return DataSource.toDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());
    }

    /** The stand-in stream server on localhost:8765 (stubs/), started once. */
    static StreamServer streamServer() throws IOException {
        return StreamServer.start();
    }

    /** Runs the main looper (broadcasts, posted work) until the condition holds, at most 10 s. */
    static boolean await(BooleanSupplier condition) throws Exception {
        // The 10 s deadline is checked after each round, so a condition that becomes true during
        // the last round still returns true.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Started services go first, so intents queued by the previous round's looper work are
            // handled before the condition is tested.
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            // Sleeps 10 ms between rounds so that work on other threads can progress.
            Thread.sleep(10);
        }
    }

    /** File tags, which Robolectric's media retriever never reads: these are read from the URL. */
    static void tags(String url, String artist, String album, String year) {
        tags(DataSource.toDataSource(url), artist, album, year);
    }

    /** As tags(url, ...), for a file in the assets. */
    static void assetTags(String path, String artist, String album, String year)
            throws IOException {
        tags(asset(path), artist, album, year);
    }

    private static void tags(DataSource source, String artist, String album, String year) {
        // Only artist, album and year are registered for the source.
        ShadowMediaMetadataRetriever.addMetadata(source,
                MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        ShadowMediaMetadataRetriever.addMetadata(source,
                MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
        ShadowMediaMetadataRetriever.addMetadata(source,
                MediaMetadataRetriever.METADATA_KEY_YEAR, year);
    }
}
