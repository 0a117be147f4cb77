/*
 * doInBackground builds the status URL from the stream URL's scheme, host and port, reads the
 * whole body and parses it. The error code and the URI are kept in fields so that onPostExecute,
 * which runs on the UI thread, can report them before the result. Cancelling clears the callback
 * in onCancelled, and onPostExecute checks both isCancelled and a null callback, so nothing
 * reaches a cancelled caller. Each instance handles one URI, since an AsyncTask runs only once.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Fetches the SHOUTcast status page (7.html) of a live stream's server off the UI thread and
 * delivers its seven fields to the callback on it, unless cancelled. A failure is first reported
 * with the stream's URI as given: -1 for an answer that is not a status page, -3 for a field that
 * is not a number, -2 for a failed connection; ShoutcastStatus.empty() is then delivered.
 */
final class ShoutcastStatusTask extends AsyncTask<String, Void, ShoutcastStatus>
        implements BackgroundTask {
    private AdCallback callback;
    private String uri;
    private int error;

    ShoutcastStatusTask(final AdCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ShoutcastStatus doInBackground(final String... uris) {
        uri = uris[0];
        try {
            final URL stream = new URL(uri);
            // The stream's path is replaced by /7.html; getPort() gives -1 when the stream URL
            // names no port, which URL takes as the protocol's default.
            final HttpURLConnection connection = (HttpURLConnection) new URL(stream.getProtocol(),
                    stream.getHost(), stream.getPort(), "/7.html").openConnection();
            // The server serves the status page only to a browser, the audio stream otherwise.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            // Both timeouts are 10 s, so an unresponsive server ends in an IOException and error
            // -2 instead of holding the worker thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A non-200 answer, or a body that parse() rejects, falls through to error -1;
                    // a non-numeric field throws NumberFormatException out of parse, which is
                    // caught below as -3.
                    final ShoutcastStatus info = parse(new String(
                            FileUtils.readStream(connection.getInputStream(), 0), "UTF-8"));
                    if (info != null) {
                        return info;
                    }
                }
                error = -1;
            } finally {
                // The finally sits inside the outer try, so disconnect runs on every path,
                // including the exceptions caught below.
                connection.disconnect();
            }
        } catch (NumberFormatException nfe) {
            error = -3;
        } catch (IOException ioe) {
            error = -2;
        }
        return ShoutcastStatus.empty();
    }

    /**
     * The body of a status page is "current,status,peak,max,unique,bitrate,song title"; the song
     * title may hold commas. Gives null for a page without those seven fields.
     */
    private static ShoutcastStatus parse(final String page) {
        // The lower-cased copy is used only to find the tags, so <BODY> matches too, while the
        // fields are cut from the original page to keep the song title's case.
        final String lowerCase = page.toLowerCase(Locale.US);
        final int start = lowerCase.indexOf("<body>");
        // Searching from start finds the closing tag after the opening one; when start is -1 the
        // search begins at 0 and the check below rejects the page anyway.
        final int end = lowerCase.indexOf("</body>", start);
        if (start < 0 || end < 0) {
            return null;
        }
        // The limit of 7 keeps commas inside the title: the body "5,1,9,100,7,128,Artist, Song"
        // gives fields[6] = "Artist, Song".
        final String[] fields = page.substring(start + "<body>".length(), end).split(",", 7);
        if (fields.length < 7) {
            return null;
        }
        // Any whitespace around a number, such as a newline after <body>, makes parseInt throw,
        // which doInBackground reports as -3.
        return new ShoutcastStatus(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                Integer.parseInt(fields[2]), Integer.parseInt(fields[3]),
                Integer.parseInt(fields[4]), Integer.parseInt(fields[5]), fields[6]);
    }

    @Override
    protected void onCancelled() {
        callback = null;
    }

    @Override
    protected void onPostExecute(final ShoutcastStatus info) {
        if (!isCancelled() && callback != null) {
            // A failure still delivers empty() after the error, so every task that is not
            // cancelled makes exactly one onLoaded call.
            if (error != 0) {
                callback.onEvent(uri, error);
            }
            callback.onLoaded(info);
        }
    }
}
