package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Arrays;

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
        AppHost.assetTags("Radio154344/radio_playlist_548746_529694_154344/jingle.wav",
                "Asset Artist", "Asset Album", "2001");
        AlertDialog info = trackInfo(2);
        assertEquals(Arrays.asList(title(2), "Asset Artist", "Asset Album", "2001", description(2)),
                Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text),
                        text(info, R.id.album_text), text(info, R.id.year_text),
                        text(info, R.id.description_text)));
    }
}
