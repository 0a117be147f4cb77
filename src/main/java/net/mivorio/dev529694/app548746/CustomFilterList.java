/*
 * A single static, unsynchronized list shared across the process; it starts empty.
 */
package net.mivorio.dev529694.app548746;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the lists of URLs and hosts MetadataFetchTask does not search for metadata; nothing fills
 * it.
 */
final class CustomFilterList {
    static final List<String> entries = new ArrayList<String>();
}
