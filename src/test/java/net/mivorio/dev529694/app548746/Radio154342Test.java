package net.mivorio.dev529694.app548746;

import android.app.Activity;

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
}
