/*
 * Two threads share the cancelled set: onStartCommand adds a CANCEL's url on the main thread,
 * while onHandleIntent checks it on the worker during a copy. Every other intent is handled in
 * arrival order: a DOWNLOADING broadcast, a GET with the caller's Accept header, checks on status
 * and content type, a copy to the temp file, a rename, then one closing broadcast. All broadcasts
 * share the FileDownloader.broadcast action prefix, the default category and the FROM_URI extra.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads FROM_URI over HTTP into TO_PATH, one request at a time on the IntentService worker
 * thread, and reports DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR. The body goes to a temp file
 * next to TO_PATH, which replaces TO_PATH only once it is complete. A response that is not 2xx, or
 * whose content type is in UNACCEPTABLE_MIME_TYPES, is an ERROR.
 */
public class FileDownloader extends IntentService {

    /**
     * Urls whose CANCEL arrived. Set on the main thread in onStartCommand, read by the worker
     * between buffer writes, and cleared when the worker reaches the queued CANCEL itself.
     */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * Builds a result broadcast; callers add TO_PATH, ERROR_MESSAGE or AUTOPLAY as each outcome
     * needs.
     */
    private Intent result(String action, String url) {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.FileDownloader.broadcast." + action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A restarted service can be handed a null intent, which is skipped.
        if (intent == null)
            return;
        String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
        if ("net.mivorio.dev529694.app548746.FileDownloader.action.CANCEL".equals(intent.getAction())) {
            // The download it was meant for has ended by now.
            cancelled.remove(url);
            return;
        }
        String path = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.TO_PATH");
        ArrayList<String> unacceptable = intent.getStringArrayListExtra("net.mivorio.dev529694.app548746.extra.UNACCEPTABLE_MIME_TYPES");
        // Sent before connecting, so even a request that then fails goes DOWNLOADING first, then
        // ERROR.
        sendBroadcast(result("DOWNLOADING", url).putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path));
        // Writing to a sibling temp file keeps a partial body out of TO_PATH.
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Accept", intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ACCEPT_HEADER"));
            int code = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404, becomes an IOException whose toString,
            // like "java.io.IOException: 404 Not Found", is sent as ERROR_MESSAGE.
            if (code < 200 || code > 299)
                throw new IOException(code + " " + connection.getResponseMessage());
            // A missing content type skips the check; "Audio/MPEG; charset=utf-8" is compared as
            // "audio/mpeg", so list entries must be lower case.
            String type = connection.getContentType();
            // Parameters such as "; charset=utf-8" are ignored.
            if (type != null && unacceptable != null && unacceptable.contains(type.split(";")[0].trim().toLowerCase()))
                throw new IOException("Unacceptable content type " + type);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per chunk read, before that chunk is written, so a CANCEL takes
                    // effect within one 8 KB buffer; an empty body finishes without being checked.
                    if (cancelled.contains(url)) {
                        // Closed here so the delete can proceed; the finally closes it again,
                        // which a closed FileOutputStream ignores, and the outer finally still
                        // disconnects.
                        out.close();
                        temp.delete();
                        sendBroadcast(result("CANCELLED", url));
                        return;
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            // A failed rename is reported as ERROR, and the catch deletes the temp file.
            if (!temp.renameTo(new File(path)))
                throw new IOException("Unable to write " + path);
            sendBroadcast(result("DOWNLOADED", url)
                    .putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path)
                    .putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY",
                            intent.getBooleanExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false)));
        } catch (IOException ioe) {
            temp.delete();
            sendBroadcast(result("ERROR", url).putExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE", ioe.toString()));
        } finally {
            // Reached on every path, including a cancel's early return.
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Runs on the main thread before the intent is queued, so CANCEL reaches the running download
     * at once instead of waiting behind it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // CANCEL intents still go through super, so they are queued and later clear their own url.
        if (intent != null && "net.mivorio.dev529694.app548746.FileDownloader.action.CANCEL".equals(intent.getAction()))
            cancelled.add(intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI"));
        return super.onStartCommand(intent, flags, startId);
    }
}
