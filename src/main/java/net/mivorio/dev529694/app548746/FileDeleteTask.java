/*
 * Paths are tried in order, and the first file that stays ends the loop, leaving the later paths
 * unchecked and untouched.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given cached files off the main thread, then tells its FileDeleteCallback on the main
 * thread: onDeleted when every file is gone, otherwise onFailed with the path that stayed.
 */
final class FileDeleteTask extends AsyncTask<String, Void, String>
{
    private final FileDeleteCallback callback;

    FileDeleteTask(FileDeleteCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected final String doInBackground(String... paths)
    {
        for (String path : paths)
        {
            File file = new File(path);
            // A missing file counts as deleted, so deleting twice still ends in onDeleted; with no
            // paths at all the result is null as well.
            if (file.exists() && !file.delete())
                return path;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(String failedPath)
    {
        if (failedPath == null)
            callback.onDeleted();
        else
            callback.onFailed("Unable to delete " + failedPath);
    }
}
