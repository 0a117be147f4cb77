/*
 * Runs the shared station screen checks on the Radio154342 screen, giving its three track titles
 * in playlist order, and reads the asset track's tags from the station's jingle file.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154342: a plain playlist built on the screen from its arrays. */
public class Radio154342Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154342.class;
    }

    @Override
    String[] titles() {
        return new String[] {"Live stream", "Morning news", "Station jingle"};
    }

    @Test
    public void trackInfoOfTheAssetTrackReadsItsTagsFromTheAsset() throws Exception {
        assetTrackInfo("Radio154342/radio_playlist_548746_529694_154342/jingle.wav");
    }
}
