/*
 * Robolectric tests of AdManager. One test puts a fake interstitial provider at the head of
 * InterstitialNetworkSelector.providers and checks three things: a shown ad runs the caller's next
 * step, it stores an expiration two minutes ahead in the interstitial preferences, and a second
 * request then skips the ad but still runs the next step. The other test checks the banner
 * selector. The static provider list and the AdManager session are restored in finally, so other
 * tests see the normal networks.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity000.class).setup().get();
        prefs = activity.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0);
    }

    @Test
    public void aShownAdOwnsWhatsNextAndDefersTheNextAdTwoMinutes() {
        final int[] shown = {0};
        final int[] next = {0};
        // A fake ad that is always ready and runs whatsNext synchronously inside showInterstitial,
        // counting each show in shown[0].
        final InterstitialHelperBase ad = new InterstitialHelperBase() {
            boolean initializeInterstitial(Activity a) {
                return true;
            }

            boolean isReady() {
                return true;
            }

            boolean showInterstitial(Activity a, Runnable whatsNext) {
                shown[0]++;
                whatsNext.run(); // the ad is closed at once
                return true;
            }

            void destroy(Activity a) {
            }
        };
        InterstitialNetworkSelector.providers.add(0, new InterstitialProvider(0, "ready") {
            InterstitialHelperBase createInterstitial() {
                return ad;
            }
        });
        try {
            // startSession and then selectNextInterstitialNetwork, so the selection sees the
            // provider just added at index 0.
            AdManager.startSession();
            AdManager.selectNextInterstitialNetwork();
            final long before = System.currentTimeMillis();
            assertTrue(AdManager.showInterstitialAd(activity, () -> next[0]++));
            assertEquals(1, next[0]);
            final long expiration = prefs.getLong("interstitialAdExpiration", -1L);
            // The expiration must fall within 120000 ms of the call's start and of its end,
            // bracketing the moment the ad was shown.
            assertTrue(expiration >= before + 120000L && expiration <= System.currentTimeMillis() + 120000L);

            // Within the two minutes the call returns false and shows nothing, but still runs the
            // next step once and leaves the stored expiration unchanged.
            assertFalse(AdManager.showInterstitialAd(activity, () -> next[0]++));
            assertEquals(1, shown[0]);
            assertEquals(2, next[0]);
            assertEquals(expiration, prefs.getLong("interstitialAdExpiration", -1L));
        } finally {
            InterstitialNetworkSelector.providers.remove(0);
            AdManager.startSession();
            AdManager.selectNextInterstitialNetwork();
        }
    }

    @Test
    public void bannerDrawAlwaysPicksTheOneAdMobNetworkWhichShowsNothing() {
        final BannerNetworkSelector selector = new BannerNetworkSelector();
        // Every draw returns the same AdMobNetwork, whose fallback manager is the selector itself;
        // 200 draws guard against a random pick that differs only rarely.
        final AdNetworkBase first = selector.pickRandomNetwork();
        assertTrue(first instanceof AdMobNetwork);
        assertSame(selector, first.fallbackManager);
        for (int i = 0; i < 200; i++) {
            assertSame(first, selector.pickRandomNetwork());
        }
        assertFalse(AdManager.showBannerAd(activity, new LinearLayout(activity)));
    }
}
