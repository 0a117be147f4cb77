package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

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
        AppHost.assetTags("Radio154346/radio_playlist_548746_529694_154346/jingle.wav",
                "Jingle Artist", "", "");
        AlertDialog info = trackInfo(2);
        assertEquals("Jingle Artist", text(info, R.id.artist_text));
        assertEquals(description(2), text(info, R.id.description_text));
    }
}
