/*
 * Holds one static, unsynchronized list shared across the process; passed to
 * ConnectionFilter.isBlocked, an entry matches only an exact URL string or host.
 */
package net.mivorio.dev529694.app548746;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of TrackMetadata records. Its entries are one of the lists MetadataFetchTask checks a
 * connection against before it sniffs the stream for metadata; nothing fills it.
 */
final class CacheStore {
    static final List<String> entries = new ArrayList<String>();
}
