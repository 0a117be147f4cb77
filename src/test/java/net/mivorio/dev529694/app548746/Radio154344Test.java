/*
 * Runs the shared station screen checks on the Radio154344 screen, giving its three track titles
 * in playlist order, and reads the asset track's tags from the station's jingle file.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154344: a plain playlist built on the screen from its arrays, with an asset track. */
public class Radio154344Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154344.class;
    }

    @Override
    String[] titles() {
        return new String[] {"Live stream", "Afternoon talk", "Station jingle"};
    }

    @Test
    public void trackInfoOfTheAssetTrackReadsItsTagsFromTheAsset() throws Exception {
        assetTrackInfo("Radio154344/radio_playlist_548746_529694_154344/jingle.wav");
    }
}
