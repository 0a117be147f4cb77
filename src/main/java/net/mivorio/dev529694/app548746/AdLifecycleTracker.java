/*
 * Fans activity lifecycle events out to every ad network instance that already exists, and picks
 * the next fallback banner network when one is asked for. The network instances and the fallback
 * cursor live in static fields, so every tracker object and every screen share them. Only
 * getNextFallbackNetwork ever creates an instance, and only the no-op provider. The static
 * forwarders mirror the Activity callbacks they are named for. A fallback search starts one past
 * the cursor, and resetFallbackIndex rewinds the cursor so the next search starts from the top
 * again.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;

/**
 * Holds one lazily created instance per ad network in static fields, so every AdLifecycleTracker object
 * shares them. Lifecycle calls reach only the networks already created.
 */
@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public final class AdLifecycleTracker implements FallbackAdManager {

    // Each stays null until first needed, which is why every forwarder below checks for null
    // first.
    private static AdMobNetwork adMob;
    private static FacebookAdNetwork facebook;
    private static MillennialMediaAdNetwork millennial;
    private static MobPartnerAdNetwork mobPartner;
    private static AdZerkAdNetwork adZerk;
    private static NullAdProvider nullProvider;
    private static NoOpAdProvider noOpProvider;
    private static NullBannerAdNetwork nullBanner;
    private static SamsungAdHubAdNetwork samsung;
    private static AppLovinAdNetwork appLovin;
    private static NullAdNetwork nullAd;
    private static NoAdNetwork noAd;
    private static AirpushAdNetwork airpush;
    private static Airpush360AdNetwork airpush360;
    private static NoAdNetworkFallback noAdFallback;

    // Shared across instances. getNextFallbackNetwork advances it by one per call, and
    // resetFallbackIndex sets it back to 0.
    private static int fallbackIndex;

    // Forwards in the fixed field order below. With no network created yet, this does nothing.
    static void onResume(Activity activity) {
        // Networks are called one after another; an exception thrown from one network's hook stops
        // the call from reaching every network declared after it.
        if (adMob != null) {
            adMob.onActivityResume(activity);
        }
        if (facebook != null) {
            facebook.onActivityResume(activity);
        }
        if (millennial != null) {
            millennial.onActivityResume(activity);
        }
        if (mobPartner != null) {
            mobPartner.onActivityResume(activity);
        }
        if (adZerk != null) {
            adZerk.onActivityResume(activity);
        }
        if (nullProvider != null) {
            nullProvider.onActivityResume(activity);
        }
        if (noOpProvider != null) {
            noOpProvider.onActivityResume(activity);
        }
        if (nullBanner != null) {
            nullBanner.onActivityResume(activity);
        }
        if (samsung != null) {
            samsung.onActivityResume(activity);
        }
        if (appLovin != null) {
            appLovin.onActivityResume(activity);
        }
        if (nullAd != null) {
            nullAd.onActivityResume(activity);
        }
        if (noAd != null) {
            noAd.onActivityResume(activity);
        }
        if (airpush != null) {
            airpush.onActivityResume(activity);
        }
        if (airpush360 != null) {
            airpush360.onActivityResume(activity);
        }
        if (noAdFallback != null) {
            noAdFallback.onActivityResume(activity);
        }
    }

    // Changes no state, whichever networks exist.
    static void onStart() {
        // the per-network hooks are empty; only the null checks remain
        if (adMob != null) {
        }
        if (facebook != null) {
        }
        if (millennial != null) {
        }
        if (mobPartner != null) {
        }
        if (adZerk != null) {
        }
        if (nullProvider != null) {
        }
        if (noOpProvider != null) {
        }
        if (nullBanner != null) {
        }
        if (samsung != null) {
        }
        if (appLovin != null) {
        }
        if (nullAd != null) {
        }
        if (noAd != null) {
        }
        if (airpush != null) {
        }
        if (airpush360 != null) {
        }
        if (noAdFallback != null) {
        }
    }

    // Same order and null rule as onResume.
    static void onPause(Activity activity) {
        // The calls depend only on which fields are non-null at this moment, so a network created
        // between a resume and this pause gets the pause without having had a resume.
        if (adMob != null) {
            adMob.onActivityPause(activity);
        }
        if (facebook != null) {
            facebook.onActivityPause(activity);
        }
        if (millennial != null) {
            millennial.onActivityPause(activity);
        }
        if (mobPartner != null) {
            mobPartner.onActivityPause(activity);
        }
        if (adZerk != null) {
            adZerk.onActivityPause(activity);
        }
        if (nullProvider != null) {
            nullProvider.onActivityPause(activity);
        }
        if (noOpProvider != null) {
            noOpProvider.onActivityPause(activity);
        }
        if (nullBanner != null) {
            nullBanner.onActivityPause(activity);
        }
        if (samsung != null) {
            samsung.onActivityPause(activity);
        }
        if (appLovin != null) {
            appLovin.onActivityPause(activity);
        }
        if (nullAd != null) {
            nullAd.onActivityPause(activity);
        }
        if (noAd != null) {
            noAd.onActivityPause(activity);
        }
        if (airpush != null) {
            airpush.onActivityPause(activity);
        }
        if (airpush360 != null) {
            airpush360.onActivityPause(activity);
        }
        if (noAdFallback != null) {
            noAdFallback.onActivityPause(activity);
        }
    }

    // Changes no state, whichever networks exist.
    static void onStop() {
        // the per-network hooks are empty; only the null checks remain
        if (adMob != null) {
        }
        if (facebook != null) {
        }
        if (millennial != null) {
        }
        if (mobPartner != null) {
        }
        if (adZerk != null) {
        }
        if (nullProvider != null) {
        }
        if (noOpProvider != null) {
        }
        if (nullBanner != null) {
        }
        if (samsung != null) {
        }
        if (appLovin != null) {
        }
        if (nullAd != null) {
        }
        if (noAd != null) {
        }
        if (airpush != null) {
        }
        if (airpush360 != null) {
        }
        if (noAdFallback != null) {
        }
    }

    // Same order and null rule as onResume.
    static void onDestroy(Activity activity) {
        // The instances stay in their static fields after destroy, so the next screen's onResume
        // reaches the same objects again.
        if (adMob != null) {
            adMob.onActivityDestroy(activity);
        }
        if (facebook != null) {
            facebook.onActivityDestroy(activity);
        }
        if (millennial != null) {
            millennial.onActivityDestroy(activity);
        }
        if (mobPartner != null) {
            mobPartner.onActivityDestroy(activity);
        }
        if (adZerk != null) {
            adZerk.onActivityDestroy(activity);
        }
        if (nullProvider != null) {
            nullProvider.onActivityDestroy(activity);
        }
        if (noOpProvider != null) {
            noOpProvider.onActivityDestroy(activity);
        }
        if (nullBanner != null) {
            nullBanner.onActivityDestroy(activity);
        }
        if (samsung != null) {
            samsung.onActivityDestroy(activity);
        }
        if (appLovin != null) {
            appLovin.onActivityDestroy(activity);
        }
        if (nullAd != null) {
            nullAd.onActivityDestroy(activity);
        }
        if (noAd != null) {
            noAd.onActivityDestroy(activity);
        }
        if (airpush != null) {
            airpush.onActivityDestroy(activity);
        }
        if (airpush360 != null) {
            airpush360.onActivityDestroy(activity);
        }
        if (noAdFallback != null) {
            noAdFallback.onActivityDestroy(activity);
        }
    }

    static void noop() {
    }

    // Compile-time constant. It decides both maxIndex and which indexes the search loop skips.
    private static final boolean leadBoltFirst = false;
    private static final boolean debugEnabled = false;

    private static int slotC = -1;
    private static int slotD = -1;
    private static int slotE = -1;
    private static int slotF = -1;
    private static int slotG = -1;
    private static int slotH = -1;
    private static int slotI = 0;
    private static int slotJ = -1;
    private static int slotK = -1;
    private static int slotL = -1;
    private static int slotM = -1;
    private static int slotN = -1;
    private static int slotO = -1;
    private static int slotP = -1;
    private static int slotQ = -1;
    private static int slotR = -1;
    private static int slotS = -1;
    private static int slotT = -1;
    private static int slotU = -1;
    private static int slotV = -1;
    private static int slotW = -1;
    private static int slotX = -1;
    private static int slotY = -1;
    private static int slotZ = -1;
    private static int slotA2 = -1;
    private static int slotB2 = -1;
    private static int slotC2 = -1;
    private static int slotD2 = -1;
    private static int slotE2 = -1;
    private static int slotF2 = -1;

    // Always 9: Math.max(0, 9) with leadBoltFirst false, and Math.max(1, 9) if it were true.
    private static final int maxIndex = Math.max(leadBoltFirst ? 1 : 0, 9);

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private static boolean flag = false;

    // The next getNextFallbackNetwork call then starts the search from index 1.
    @Override
    public final void resetFallbackIndex() {
        debug("resetting mCurrentFallbackIndex from " + fallbackIndex + " to 0");
        // Only the cursor moves; networks already created keep their fallbackManager and
        // isFallbackNetwork values.
        fallbackIndex = 0;
    }

    // Picks the network that follows the cursor, marks it as a fallback owned by this manager,
    // then asks it to load into the view in baseView that carries its id. With the constants as
    // declared, the search always ends with no network, so the only effect of a call with a
    // non-null baseView is moving the cursor forward by one. Once the cursor reaches maxIndex,
    // every later call finds nothing until resetFallbackIndex runs.
    @Override
    public final void getNextFallbackNetwork(Activity activity, View baseView) {
        // A null baseView returns before fallbackIndex changes, so no index is consumed.
        if (baseView == null) {
            return;
        }

        debug("getNextFallbackNetwork - mCurrentFallbackIndex is: " + fallbackIndex);
        debug("getNextFallbackNetwork starting from: " + (fallbackIndex + 1));
        // Stored before the search, so each call advances fallbackIndex by exactly one even when
        // no network is found. Starting from 0 it becomes 1, then 2.
        int index = fallbackIndex + 1;
        fallbackIndex = index;
        AdNetworkBase ad;
        // Scans upward from index. The loop leaves either past maxIndex with ad null or at the
        // first index that selects a network.
        while (true) {
            // Trace from a cursor of 0: index starts at 1, is skipped up to 9, becomes 10, which
            // is above 9, and the loop leaves with ad null. With a cursor already at 9 or more,
            // index starts above 9 and the loop leaves at once.
            if (index > maxIndex) {
                ad = null;
                break;
            }
            // With leadBoltFirst false this is always true, so indexes 1 to 9 are all skipped and
            // the loop leaves at 10 with ad null.
            if (!leadBoltFirst || index != -1) {
                index++;
                continue;
            }
            // Records where the search stopped, so the next call starts after the chosen network.
            fallbackIndex = index;
            // Created on its first choice and reused afterwards; from then on it is also non-null
            // for the lifecycle forwarders, which begin passing it resume, pause and destroy.
            if (noOpProvider == null) {
                noOpProvider = new NoOpAdProvider();
            }
            // Hands back the shared static instance, not a fresh one, so any state it holds
            // carries over between searches.
            ad = noOpProvider;
            debug("chose LeadBolt, index: " + index);
            break;
        }

        if (ad != null) {
            // Set before canShow, so the network already carries this manager and its fallback flag
            // when loading starts.
            ad.fallbackManager = this;
            ad.isFallbackNetwork = true;
        }

        if (ad != null) {
            // Loads only when baseView contains a view with the network's id. Otherwise nothing
            // loads, yet the index has still advanced.
            final View view = AdViewUtils.prepareAdView(baseView, ad.getBannerHeight());
            // prepareAdView answers null when baseView has no view with the id that
            // getBannerHeight reports.
            if (view != null) {
                // The result of canShow is not checked; whether anything appears is left to the
                // network.
                ad.canShow(activity, view);
            }
        }
    }

    // log output is disabled; messages are built and discarded
    private static void debug(final String message) {
    }
}
