/*
 * doInBackground runs the retriever on the worker thread and always releases it. onPostExecute
 * hands the result to the listener on the UI thread. onCancelled drops the listener, so a
 * cancelled task neither reports to it nor keeps it.
 */
package net.mivorio.dev529694.app548746;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Reads the tags of a file or URL off the UI thread, as MetadataTask does for an asset, and
 * delivers them to the listener on it, unless cancelled. A failed read gives TrackMetadata.empty().
 */
final class FileTrackInfoTask extends AsyncTask<String, Void, TrackMetadata>
        implements BackgroundTask {
    private TrackInfoListener listener;

    FileTrackInfoTask(final TrackInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected TrackMetadata doInBackground(final String... uris) {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header map is empty, so a URL is fetched with no extra request headers.
            retriever.setDataSource(uris[0], new HashMap<String, String>());
            return MetadataTask.readTags(retriever);
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            MetadataTask.release(retriever);
        }
        return TrackMetadata.empty();
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    @Override
    protected void onPostExecute(final TrackMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadata(metadata);
        }
    }
}
