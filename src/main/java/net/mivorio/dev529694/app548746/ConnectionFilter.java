/*
 * Only the connection's URL is read, so the check can run before the connection is opened;
 * List.contains matches by equals, with no case folding or wildcards.
 */
package net.mivorio.dev529694.app548746;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Checks a stream connection against filter lists before its body is searched for metadata.
 */
final class ConnectionFilter {

    private ConnectionFilter() {
    }

    /**
     * True when the connection's URL or host is an entry of the list.
     */
    static boolean isBlocked(URLConnection con, List blackList) {
        URL url = con.getURL();
        return blackList.contains(url.toString()) || blackList.contains(url.getHost());
    }
}
