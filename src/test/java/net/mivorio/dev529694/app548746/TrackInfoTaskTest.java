package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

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

/** The three track info tasks, started as the screens start them. */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTaskTest {
    /** What the screen's callbacks got, in order. */
    private final List<Object> delivered = new ArrayList<Object>();
    private final Callbacks callbacks = new Callbacks();
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    @Test
    public void badStatusPagesReportTheStreamUriThenGiveEmptyInfo() throws Exception {
        String uri = serve("<html><body>Server busy</body></html>");
        new PlaylistLoadTask(callbacks).execute(uri);
        awaitResult();
        assertEquals(Arrays.asList(uri + " -1", StreamInfo2.empty()), delivered);

        delivered.clear();
        server.stop(0);
        uri = serve("<html><body>3,1,many,100,2,128,Song</body></html>");
        new PlaylistLoadTask(callbacks).execute(new String[] {uri});
        awaitResult();
        assertEquals(Arrays.asList(uri + " -3", StreamInfo2.empty()), delivered);
    }

    @Test
    public void urlTagsGiveArtistAlbumYear() throws Exception {
        String url = "http://localhost:8765/music/track.mp3";
        AppHost.tags(url, "Url Artist", "Url Album", "2002");
        new FileTrackInfoTask(callbacks).execute(new String[] {url});
        TrackMetadata tags = (TrackMetadata) awaitResult();
        assertEquals(Arrays.asList("Url Artist", "Url Album", "2002"),
                Arrays.asList(tags.getArtist(), tags.getAlbum(), tags.getYear()));
    }

    @Test
    public void cancelledTaskDeliversNothing() throws Exception {
        PlaylistLoadTask task = new PlaylistLoadTask(callbacks);
        BackgroundTask pending = task;
        task.execute(serve("<html><body>3,1,9,100,2,128,Song</body></html>"));
        pending.cancel(true);
        assertTrue(AppHost.await(() -> task.getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(Arrays.asList(), delivered);
    }

    /** Serves the given /7.html; gives the URI of a stream on that server. */
    private String serve(String page) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/7.html", exchange -> {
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
        assertTrue(AppHost.await(() -> !delivered.isEmpty()
                && !(delivered.get(delivered.size() - 1) instanceof String)));
        return delivered.get(delivered.size() - 1);
    }

    private final class Callbacks implements AdCallback, TrackInfoListener {
        @Override
        public void onEvent(String uri, int code) {
            delivered.add(uri + " " + code);
        }

        @Override
        public void onLoaded(StreamInfo2 info) {
            delivered.add(info);
        }

        @Override
        public void onMetadata(TrackMetadata metadata) {
            delivered.add(metadata);
        }
    }
}
