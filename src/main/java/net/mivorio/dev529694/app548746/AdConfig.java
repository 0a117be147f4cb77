/*
 * Holds one configuration record tied to the set that owns it; each text field starts as an empty
 * string and the entries list starts empty.
 */
package net.mivorio.dev529694.app548746;

import java.util.ArrayList;
import java.util.List;

final class AdConfig {

    AdConfig(final AdConfigSet owner) {
        key = "";
        this.owner = owner;
        value = "";
        extra = "";
        secret = "";
        entries = new ArrayList();
    }

    final AdConfigSet owner;

    String key;
    String value;
    String extra;
    String secret;

    List entries;
}
