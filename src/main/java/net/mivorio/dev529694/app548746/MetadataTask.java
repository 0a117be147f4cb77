/*
 * Reads audio tags from an asset file descriptor on a background thread and hands the resulting
 * TrackMetadata to a listener on completion. The descriptor's offset and length bound the data
 * source, and the retriever is released after a read attempt. A runtime failure or a null
 * descriptor yields TrackMetadata.empty() instead. Cancelling the task drops the listener, so a
 * cancelled task reports nothing.
 */
package net.mivorio.dev529694.app548746;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataTask extends AsyncTask implements BackgroundTask {
    public MetadataTask(final TrackInfoListener listener) {
        super();
        this.listener = listener;
    }
    private TrackInfoListener listener;
    /**
     * Only the first descriptor is read; its offset and length let the source be a slice of a
     * larger file, as with assets packed into the application.
     */
    private static TrackMetadata extractMetadata(final AssetFileDescriptor... descriptors) {
        final MediaMetadataRetriever retriever =
                new MediaMetadataRetriever();
        if (descriptors[0] != null) {
            try {
                final AssetFileDescriptor descriptor = descriptors[0];
                retriever.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
                return readTags(retriever);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } finally {
                release(retriever);
            }
        }
        return TrackMetadata.empty();
    }
    /**
     * Reads the tags of the retriever's data source; a missing tag stays empty.
     */
    static TrackMetadata readTags(final MediaMetadataRetriever retriever) {
        return new TrackMetadataBuilder()
                .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                .setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                        ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                        : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                .build();
    }
    static void release(final MediaMetadataRetriever retriever) {
        // A failing release is only printed, so it cannot replace the result being returned.
        try {
            retriever.release();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    @Override
    protected final Object doInBackground(final Object... objects) {
        // Only the first argument is read, so it is taken out of the array whatever the array's
        // type: a descriptor passed alone through the raw execute arrives in an Object[].
        return extractMetadata((AssetFileDescriptor) objects[0]);
    }
    @Override
    protected final void onCancelled() {
        // Dropping the listener lets it be collected and keeps any late result from reaching it.
        listener = null;
    }
    @Override
    protected final void onPostExecute(final Object obj) {
        final TrackMetadata metadata =
                (TrackMetadata) obj;
        // Both checks keep a cancelled task, or one without a listener, from delivering.
        if (!isCancelled() && listener != null) {
            listener.onMetadata(metadata);
        }
    }
}
