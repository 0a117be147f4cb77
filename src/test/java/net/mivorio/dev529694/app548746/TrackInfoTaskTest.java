/*
 * Runs ShoutcastStatusTask and MetadataTask with one Callbacks object that appends every callback
 * value, in order, to delivered. awaitResult waits until the last delivered value is a result
 * rather than a "uri code" String, so error events recorded before it stay in the list for
 * comparison. Status pages come from the shared stream server or from a local HttpServer that
 * serves a fixed /7.html, which the After method stops.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import streamserver.StreamServer;

/**
 * The track info tasks, started as the screens start them: every field of a status page, bad
 * status pages, and an asset's tags from one descriptor (the screens' tests show the rest).
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTaskTest {
    /** What the screen's callbacks got, in order. */
    private final List<Object> delivered = new ArrayList<Object>();
    /**
     * Implements both callback interfaces, so either task can report into the same delivered list.
     */
    private final Callbacks callbacks = new Callbacks();
    private HttpServer server;

    @After
    public void stopServer() {
        // server stays null when a test never called serve.
        if (server != null)
            server.stop(0);
    }

    @Test
    public void liveStreamStatusComesFromTheServersStatusPage() throws Exception {
        StreamServer server = AppHost.streamServer();
        server.setTitle("Artist, with a comma - Song");
        server.setBitrate(96);
        server.setMaxListeners(40);
        new ShoutcastStatusTask(callbacks).execute("http://localhost:8765/live/154342");
        ShoutcastStatus info = (ShoutcastStatus) awaitResult();
        // Only one value may be delivered: the status, with no error event before it.
        assertEquals(1, delivered.size());
        // The song title contains a comma and must still come back whole, even though the status
        // page separates its fields with commas, as in the page served below.
        assertEquals(Arrays.asList(server.getListeners(), 1, 40, 96, "Artist, with a comma - Song"),
                Arrays.asList(info.getCurrentListeners(), info.getStatus(), info.getMaxListeners(),
                        info.getBitrate(), info.getSongTitle()));
        // Peak listeners are checked only as being at least the current count.
        assertTrue(info.getPeakListeners() >= info.getCurrentListeners());
    }

    @Test
    public void badStatusPagesReportTheStreamUriThenGiveEmptyInfo() throws Exception {
        String uri = serve("<html><body>Server busy</body></html>");
        new ShoutcastStatusTask(callbacks).execute(uri);
        awaitResult();
        // A page without the expected fields gives one event, the URI with code -1, followed by
        // the empty status.
        assertEquals(Arrays.asList(uri + " -1", ShoutcastStatus.empty()), delivered);

        delivered.clear();
        // The first server is stopped before serve replaces the field, so the After method only
        // stops the second one.
        server.stop(0);
        // Here the fields are present but one of them, many, is not a number, which must give code
        // -3 instead.
        uri = serve("<html><body>3,1,many,100,2,128,Song</body></html>");
        new ShoutcastStatusTask(callbacks).execute(new String[] {uri});
        awaitResult();
        assertEquals(Arrays.asList(uri + " -3", ShoutcastStatus.empty()), delivered);
    }

    @Test
    public void assetTagsGiveArtistAlbumYear() throws Exception {
        String asset = "Radio154342/radio_playlist_548746_529694_154342/jingle.wav";
        AppHost.assetTags(asset, "Asset Artist", "Asset Album", "2001");
        // As Radio154342 starts it: one descriptor through the raw execute.
        new MetadataTask(callbacks).execute(AppHost.app().getAssets().openFd(asset));
        TrackMetadata tags = (TrackMetadata) awaitResult();
        assertEquals(Arrays.asList("Asset Artist", "Asset Album", "2001"),
                Arrays.asList(tags.getArtist(), tags.getAlbum(), tags.getYear()));
    }

    /** Serves the given /7.html; gives the URI of a stream on that server. */
    private String serve(String page) throws IOException {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the
        // returned URI; only /7.html is served, while the URI names /stream on that host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
            // The content length is the UTF-8 byte count, matching the bytes written.
            byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stream";
    }

    /** Runs the main looper until a result arrives; gives it. */
    private Object awaitResult() throws Exception {
        // A String is an onEvent record, so waiting continues past events until a status or
        // metadata object arrives last.
        assertTrue(AppHost.await(() -> !delivered.isEmpty()
                && !(delivered.get(delivered.size() - 1) instanceof String)));
        return delivered.get(delivered.size() - 1);
    }

    private final class Callbacks implements AdCallback, TrackInfoListener {
        @Override
        public void onEvent(String uri, int code) {
            // Events are stored as "uri code" strings, so the tests can compare them directly, as
            // in "uri -1".
            delivered.add(uri + " " + code);
        }

        @Override
        public void onLoaded(ShoutcastStatus info) {
            delivered.add(info);
        }

        @Override
        public void onMetadata(TrackMetadata metadata) {
            delivered.add(metadata);
        }
    }
}
