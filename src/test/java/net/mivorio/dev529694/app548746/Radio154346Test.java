/*
 * Runs the shared station screen checks on the Radio154346 screen, giving its three track titles
 * in playlist order, and reads the asset track's tags from the station's jingle file.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154346: a plain playlist built on the screen from its arrays, with an asset track. */
public class Radio154346Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154346.class;
    }

    @Override
    String[] titles() {
        return new String[] {"Live stream", "Morning news", "Station jingle"};
    }

    @Test
    public void trackInfoOfTheAssetTrackReadsItsTagsFromTheAsset() throws Exception {
        assetTrackInfo("Radio154346/radio_playlist_548746_529694_154346/jingle.wav");
    }
}
