/*
 * Chooses which banner ad network fills a container, either by a weighted random draw in
 * pickRandomNetwork or by walking numbered slots in getNextFallbackNetwork, and passes activity
 * lifecycle calls on to the networks built so far. The shares are turned into running cut-offs in
 * 1..100, and a draw in 0..99 is compared against them; resetCutOffs makes the next draw rebuild
 * them. Both pickers give the chosen network a reference back to this manager and clear its loaded
 * flag, and a random pick also sets the slot index back to 0 so that the fallback walk starts
 * over. With the constants as they are, only the network from getAdMobNetwork can be chosen.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;

import java.util.Random;

/**
 * All state is static, so every BannerNetworkSelector instance shares one fallback index, one set of
 * percentages and the same network objects.
 */
public final class BannerNetworkSelector implements FallbackAdManager {
  /**
   * Each network field stays null until its getter creates it; the lifecycle methods skip the null
   * ones.
   */
  private static AdMobNetwork adMobNetwork;
  private static FacebookAdNetwork facebookNetwork;
  private static MillennialMediaAdNetwork millennialMediaNetwork;
  private static MobPartnerAdNetwork mobPartnerNetwork;
  private static AdZerkAdNetwork adZerkNetwork;
  private static NullAdProvider javascriptAdNetwork;
  private static NoOpAdProvider leadBoltNetwork;
  private static NullBannerAdNetwork adIQuityNetwork;
  private static NullAdNetwork amazonNetwork;
  private static SamsungAdHubAdNetwork samsungAdHubNetwork;
  private static AppLovinAdNetwork appLovinNetwork;
  private static NoAdNetwork startAppNetwork;
  private static AirpushAdNetwork airpushNetwork;
  private static Airpush360AdNetwork airpush360Network;
  private static NoAdNetworkFallback staticAdNetwork;

  /**
   * Index of the last fallback slot tried. 0 means none yet, so the next search begins at slot 1.
   */
  private static int currentFallbackIndex = 0;

  /**
   * While true, the slot-1 network is left out of the count, the share split, the cut-offs and
   * both pickers; only resetCutOffs assigns it, setting it to false.
   */
  private static boolean useFallback;

  /**
   * Being a false constant, it keeps slot 5 and its share out of every branch below.
   */
  private static final boolean leadBoltEnabled = false;

  /**
   * If this were false, pickRandomNetwork would draw nothing and return null.
   */
  private static final boolean randomEnabled = true;

  /**
   * -1 marks a percentage not yet assigned. pickRandomNetwork recomputes the shares whenever the
   * enabled percentages don't sum to 100.
   */
  private static int adMobPercentage = -1;
  private static int facebookPercentage = -1;
  private static int millennialMediaPercentage = -1;
  private static int mobPartnerPercentage = -1;
  private static int adZerkPercentage = -1;
  private static int javascriptAdPercentage = -1;
  private static int staticAdPercentage = -1;
  private static int leadBoltPercentage = -1;
  private static int adIQuityPercentage = -1;
  private static int amazonPercentage = -1;
  private static int samsungAdHubPercentage = -1;
  private static int appLovinPercentage = -1;
  private static int startAppPercentage = -1;
  private static int airpushPercentage = -1;
  private static int airpush360Percentage = -1;

  /**
   * A cut-off of -1 can never be above a drawn value in 0..99, so a network cannot be picked until
   * its cut-off is computed.
   */
  private static int adMobCutOff = -1;
  private static int facebookCutOff = -1;
  private static int millennialMediaCutOff = -1;
  private static int mobPartnerCutOff = -1;
  private static int adZerkCutOff = -1;
  private static int javascriptAdCutOff = -1;
  private static int leadBoltCutOff = -1;
  private static int adIQuityCutOff = -1;
  private static int amazonCutOff = -1;
  private static int samsungAdHubCutOff = -1;
  private static int appLovinCutOff = -1;
  private static int startAppCutOff = -1;
  private static int airpushCutOff = -1;
  private static int airpush360CutOff = -1;
  private static int staticAdCutOff = -1;
  
  /**
   * While false, pickRandomNetwork rebuilds every cut-off from the current shares before it
   * compares the draw.
   */
  private static boolean percentagesInitialized = false;
  
  /**
   * Runs during class initialisation while useFallback is still false, so computeFallbackCount
   * returns 1 and this is 9.
   */
  private static final int maxFallbackIndex = Math.max(computeFallbackCount(), 9);

  /**
   * Networks are created lazily, so only those already built receive lifecycle calls.
   */
  static void onActivityResume(Activity activity) {
    // Each check guards a network not yet created; the order matches onActivityPause and
    // onActivityDestroy.
    if (adMobNetwork != null) {
      adMobNetwork.onActivityResume(activity);
    }
    if (facebookNetwork != null) {
      facebookNetwork.onActivityResume(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onActivityResume(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onActivityResume(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onActivityResume(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onActivityResume(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityResume(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onActivityResume(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onActivityResume(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onActivityResume(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onActivityResume(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onActivityResume(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onActivityResume(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onActivityResume(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onActivityResume(activity);
    }
  }

  /**
   * Cut-offs are cleared only when useFallback was set, which forces a recompute on the next pick.
   * useFallback is always false afterwards, so AdMob becomes eligible again.
   */
  static void resetCutOffs() {
    if (useFallback) {
      // Only the cut-offs are cleared. The shares stay, and are split again only when the enabled
      // ones no longer sum to 100.
      percentagesInitialized = false;
      adMobCutOff = -1;
      facebookCutOff = -1;
      millennialMediaCutOff = -1;
      mobPartnerCutOff = -1;
      adZerkCutOff = -1;
      javascriptAdCutOff = -1;
      leadBoltCutOff = -1;
      adIQuityCutOff = -1;
      amazonCutOff = -1;
      samsungAdHubCutOff = -1;
      appLovinCutOff = -1;
      startAppCutOff = -1;
      airpushCutOff = -1;
      airpush360CutOff = -1;
      staticAdCutOff = -1;
    }

    // Cleared whether or not it was set, so the slot-1 network takes part in the next pick either
    // way.
    useFallback = false;
  }

  static void onActivityPause(Activity activity) {
    // Passes the paused activity to every network created so far.
    if (adMobNetwork != null) {
      adMobNetwork.onActivityPause(activity);
    }
    if (facebookNetwork != null) {
      facebookNetwork.onActivityPause(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onActivityPause(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onActivityPause(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onActivityPause(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onActivityPause(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityPause(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onActivityPause(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onActivityPause(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onActivityPause(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onActivityPause(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onActivityPause(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onActivityPause(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onActivityPause(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onActivityPause(activity);
    }
  }

  static void onActivityDestroy(Activity activity) {
    // The network fields are not cleared here, so the same objects serve the next activity that
    // resumes.
    if (adMobNetwork != null) {
      adMobNetwork.onActivityDestroy(activity);
    }
    if (facebookNetwork != null) {
      facebookNetwork.onActivityDestroy(activity);
    }
    if (millennialMediaNetwork != null) {
      millennialMediaNetwork.onActivityDestroy(activity);
    }
    if (mobPartnerNetwork != null) {
      mobPartnerNetwork.onActivityDestroy(activity);
    }
    if (adZerkNetwork != null) {
      adZerkNetwork.onActivityDestroy(activity);
    }
    if (javascriptAdNetwork != null) {
      javascriptAdNetwork.onActivityDestroy(activity);
    }
    if (leadBoltNetwork != null) {
      leadBoltNetwork.onActivityDestroy(activity);
    }
    if (adIQuityNetwork != null) {
      adIQuityNetwork.onActivityDestroy(activity);
    }
    if (amazonNetwork != null) {
      amazonNetwork.onActivityDestroy(activity);
    }
    if (samsungAdHubNetwork != null) {
      samsungAdHubNetwork.onActivityDestroy(activity);
    }
    if (appLovinNetwork != null) {
      appLovinNetwork.onActivityDestroy(activity);
    }
    if (startAppNetwork != null) {
      startAppNetwork.onActivityDestroy(activity);
    }
    if (airpushNetwork != null) {
      airpushNetwork.onActivityDestroy(activity);
    }
    if (airpush360Network != null) {
      airpush360Network.onActivityDestroy(activity);
    }
    if (staticAdNetwork != null) {
      staticAdNetwork.onActivityDestroy(activity);
    }
  }

  static void onActivityStart() {
    if (adMobNetwork != null) {
      AdMobNetwork network = adMobNetwork;
    }
    if (facebookNetwork != null) {
      FacebookAdNetwork network = facebookNetwork;
    }
    if (millennialMediaNetwork != null) {
      MillennialMediaAdNetwork network = millennialMediaNetwork;
    }
    if (mobPartnerNetwork != null) {
      MobPartnerAdNetwork network = mobPartnerNetwork;
    }
    if (adZerkNetwork != null) {
      AdZerkAdNetwork network = adZerkNetwork;
    }
    if (javascriptAdNetwork != null) {
      NullAdProvider network = javascriptAdNetwork;
    }
    if (leadBoltNetwork != null) {
      NoOpAdProvider network = leadBoltNetwork;
    }
    if (adIQuityNetwork != null) {
      NullBannerAdNetwork network = adIQuityNetwork;
    }
    if (amazonNetwork != null) {
      NullAdNetwork network = amazonNetwork;
    }
    if (samsungAdHubNetwork != null) {
      SamsungAdHubAdNetwork network = samsungAdHubNetwork;
    }
    if (appLovinNetwork != null) {
      AppLovinAdNetwork network = appLovinNetwork;
    }
    if (startAppNetwork != null) {
      NoAdNetwork network = startAppNetwork;
    }
    if (airpushNetwork != null) {
      AirpushAdNetwork network = airpushNetwork;
    }
    if (airpush360Network != null) {
      Airpush360AdNetwork network = airpush360Network;
    }
    if (staticAdNetwork != null) {
      NoAdNetworkFallback network = staticAdNetwork;
    }
  }

  static void onActivityStop() {
    if (adMobNetwork != null) {
      AdMobNetwork network = adMobNetwork;
    }
    if (facebookNetwork != null) {
      FacebookAdNetwork network = facebookNetwork;
    }
    if (millennialMediaNetwork != null) {
      MillennialMediaAdNetwork network = millennialMediaNetwork;
    }
    if (mobPartnerNetwork != null) {
      MobPartnerAdNetwork network = mobPartnerNetwork;
    }
    if (adZerkNetwork != null) {
      AdZerkAdNetwork network = adZerkNetwork;
    }
    if (javascriptAdNetwork != null) {
      NullAdProvider network = javascriptAdNetwork;
    }
    if (leadBoltNetwork != null) {
      NoOpAdProvider network = leadBoltNetwork;
    }
    if (adIQuityNetwork != null) {
      NullBannerAdNetwork network = adIQuityNetwork;
    }
    if (amazonNetwork != null) {
      NullAdNetwork network = amazonNetwork;
    }
    if (samsungAdHubNetwork != null) {
      SamsungAdHubAdNetwork network = samsungAdHubNetwork;
    }
    if (appLovinNetwork != null) {
      AppLovinAdNetwork network = appLovinNetwork;
    }
    if (startAppNetwork != null) {
      NoAdNetwork network = startAppNetwork;
    }
    if (airpushNetwork != null) {
      AirpushAdNetwork network = airpushNetwork;
    }
    if (airpush360Network != null) {
      Airpush360AdNetwork network = airpush360Network;
    }
    if (staticAdNetwork != null) {
      NoAdNetworkFallback network = staticAdNetwork;
    }
  }

  static void noOp() {
  }

  /**
   * Counts the networks that can take part: AdMob while useFallback is false, LeadBolt when
   * enabled. With the current constants the result is 1.
   */
  private static int computeFallbackCount() {
    int count = 0;
    // With useFallback true the count is 0, and pickRandomNetwork then skips the even split, which
    // needs a count above 0.
    if (!useFallback) {
      count++;
    }
    
    if (leadBoltEnabled) {
        count++;
      }    
    return count;
  }

 

  /**
   * Lazily creates one shared instance, so lifecycle forwarding reaches the same object that shows
   * ads.
   */
  private static AdNetworkBase getAdMobNetwork() {
    if (adMobNetwork == null) {
      adMobNetwork = new AdMobNetwork();
    }
    return adMobNetwork;
  }

  
  private static AdNetworkBase getLeadBoltNetwork() {
    // Built on first use like getAdMobNetwork; both pickers reach it only while leadBoltEnabled is
    // true.
    if (leadBoltNetwork == null) {
      leadBoltNetwork = new NoOpAdProvider();
    }
    return leadBoltNetwork;
  }  
  
  /**
   * The next getNextFallbackNetwork call then starts again from slot 1.
   */
  @Override
  public final void resetFallbackIndex() {
    String resetMessage = "resetting mCurrentFallbackIndex from " + currentFallbackIndex + " to 0";
    currentFallbackIndex = 0;
  }

  @Override
  public final void getNextFallbackNetwork(Activity activity, View adContainer) {
    // With a null adContainer nothing happens and the index does not advance.
    if (adContainer != null) {
      String indexMessage = "getNextFallbackNetwork - mCurrentFallbackIndex is: " + currentFallbackIndex;
      String startMessage = "getNextFallbackNetwork starting from: " + (currentFallbackIndex + 1);

      // Stays null when no slot matches, yet each such call still moves the index up by one. For
      // example, after ten calls from 0 it is 10, above maxFallbackIndex 9, so the loop no longer
      // runs until resetFallbackIndex or a successful random pick sets it back to 0.
      AdNetworkBase adNetwork = null;
      // The pre-increment skips the slot already tried. Slot 1 is AdMob and slot 5 is LeadBolt;
      // the other slots up to 9 select nothing. Example: starting from 0, the first call picks
      // AdMob at 1. The next call starts at 2, finds nothing, and leaves the index at 2.
      for (int i = ++currentFallbackIndex; i <= maxFallbackIndex; i++) {
        if ((!useFallback) && (i == 1)) {
          // The chosen slot is stored so that the next call begins just after it.
          currentFallbackIndex = i;
          String choiceMessage = "chose AdMob, index: " + i;
          adNetwork = getAdMobNetwork();
          break;
        }        
        else if ((leadBoltEnabled) && (i == 5)) {
          currentFallbackIndex = i;
          String choiceMessage = "chose LeadBolt, index: " + i;
          adNetwork = getLeadBoltNetwork();
          break;
        }
      }

      // The manager and loaded flag are set before canShow, so the network's result reaches this
      // manager and starts from an unloaded state.
      if (adNetwork != null) {
        adNetwork.fallbackManager = this;
        adNetwork.loaded = false;
      }

      if (adNetwork != null) {
        // canShow runs only when prepareAdView yields a view, and its return value is not checked.
        View localView = AdViewUtils.prepareAdView(adContainer, adNetwork.getBannerHeight());
        // A null view leaves the network prepared but shown nowhere, and the index has already
        // moved on.
        if (localView != null)
          adNetwork.canShow(activity, localView);
      }
    }
  }

  /**
   * Returns null when no eligible network has a cut-off above the drawn value. For example, when
   * useFallback is true no network is eligible and the result is null.
   */
  public final AdNetworkBase pickRandomNetwork() {
    // Stays null unless a cut-off test below succeeds.
    AdNetworkBase adNetwork = null;
    if (randomEnabled) {
      // A value in 0..99, compared against the cumulative cut-offs below.
      int randomIntValue = new Random().nextInt(100);

      // Counted on every call, because useFallback can change between picks.
      int fallbackCount = computeFallbackCount();
      
      
      // Sums the current shares of the enabled networks. On the first call the slot-1 share is
      // still -1, so the sum is -1 rather than 100 and the split runs; afterwards it is 100 and
      // the split is skipped.
      int percentage = 0;
      if (!useFallback) {
        percentage += adMobPercentage;
      }
      
     
      if (leadBoltEnabled) {
        percentage += leadBoltPercentage;
      }

      // Splits 100 evenly among the enabled networks, and the first enabled one also takes the
      // remainder. Example: 3 networks get 100 / 3 = 33 each and 100 % 3 = 1, so the first gets 34
      // and the total stays 100. AdMob alone gets 100.
      if ((percentage != 100) && (fallbackCount > 0)) {
        int remainingPercentage = 100 % fallbackCount;
        int evenSplitPercentage = (100 / fallbackCount);
        if (fallbackCount == 1)
          evenSplitPercentage = 100;

        if (!useFallback) {
          // The first enabled network takes the remainder, so the total is 100.
          adMobPercentage = evenSplitPercentage + remainingPercentage;
          // Zeroed so that only one network absorbs the remainder.
          remainingPercentage = 0;
        }
                

        if (leadBoltEnabled) {
          // It receives the remainder only when the slot-1 network was left out and did not take
          // it.
          leadBoltPercentage = (evenSplitPercentage + remainingPercentage);
        }
      }

      // Cut-offs are running totals: a network wins when the draw is below its cut-off but not
      // below the previous one. Example: shares of 50 and 50 give cut-offs 50 and 100.
      if (!percentagesInitialized) {
        // Reused as the running total from which each cut-off is built.
        percentage = 0;
        if (!useFallback) {
          // With the share of 100 from the split, the cut-off is 100, and every draw in 0..99
          // falls below it.
          adMobCutOff = adMobPercentage;
          percentage += adMobPercentage;
        }
                

        if (leadBoltEnabled) {
          // Built on the running total, so this range begins where the slot-1 range ends.
          leadBoltCutOff = (percentage + leadBoltPercentage);
          percentage += leadBoltPercentage;
        }

        String logAdMobPercentage = "initAdPercentages mAdMobPercentage: " + adMobPercentage;
        String logFacebookPercentage = "initAdPercentages mFacebookPercentage: " + facebookPercentage;
        String logMillennialMediaPercentage = "initAdPercentages mMillennialMediaPercentage: " + millennialMediaPercentage;
        String logMobPartnerPercentage = "initAdPercentages mMobPartnerPercentage: " + mobPartnerPercentage;
        String logAdZerkPercentage = "initAdPercentages mAdZerkPercentage: " + adZerkPercentage;
        String logJavascriptAdPercentage = "initAdPercentages mJavascriptAdPercentage: " + javascriptAdPercentage;
        String logLeadBoltPercentage = "initAdPercentages mLeadBoltPercentage: " + leadBoltPercentage;
        String logAdIQuityPercentage = "initAdPercentages mAdIQuityPercentage: " + adIQuityPercentage;
        String logAmazonPercentage = "initAdPercentages mAmazonPercentage: " + amazonPercentage;
        String logSamsungAdHubPercentage = "initAdPercentages mSamsungAdHubPercentage: " + samsungAdHubPercentage;
        String logAppLovinPercentage = "initAdPercentages mAppLovinPercentage: " + appLovinPercentage;
        String logStartAppPercentage = "initAdPercentages mStartAppPercentage: " + startAppPercentage;
        String logAirpushPercentage = "initAdPercentages mAirpushPercentage: " + airpushPercentage;
        String logAirpush360Percentage = "initAdPercentages mAirpush360Percentage: " + airpush360Percentage;
        String logStaticAdPercentage = "initAdPercentages mStaticAdPercentage: " + staticAdPercentage;

        String logAdMobCutOff = "initAdPercentages mAdMobCutOff: " + adMobCutOff;
        String logFacebookCutOff = "initAdPercentages mFacebookCutOff: " + facebookCutOff;
        String logMillennialMediaCutOff = "initAdPercentages mMillennialMediaCutOff: " + millennialMediaCutOff;
        String logMobPartnerCutOff = "initAdPercentages mMobPartnerCutOff: " + mobPartnerCutOff;
        String logAdZerkCutOff = "initAdPercentages mAdZerkCutOff: " + adZerkCutOff;
        String logJavascriptAdCutOff = "initAdPercentages mJavascriptAdCutOff: " + javascriptAdCutOff;
        String logLeadBoltCutOff = "initAdPercentages mLeadBoltCutOff: " + leadBoltCutOff;
        String logAdIQuityCutOff = "initAdPercentages mAdIQuityCutOff: " + adIQuityCutOff;
        String logAmazonCutOff = "initAdPercentages mAmazonCutOff: " + amazonCutOff;
        String logSamsungAdHubCutOff = "initAdPercentages mSamsungAdHubCutOff: " + samsungAdHubCutOff;
        String logAppLovinCutOff = "initAdPercentages mAppLovinCutOff: " + appLovinCutOff;
        String logStartAppCutOff = "initAdPercentages mStartAppCutOff: " + startAppCutOff;
        String logAirpushCutOff = "initAdPercentages mAirpushCutOff: " + airpushCutOff;
        String logAirpush360CutOff = "initAdPercentages mAirpush360CutOff: " + airpush360CutOff;
        String logStaticAdCutOff = "initAdPercentages mStaticAdCutOff: " + staticAdCutOff;


      }

      // Tests run in cut-off order. AdMob must be checked first because its cut-off is the lower
      // bound of the next range.
      if ((!useFallback) && (randomIntValue < adMobCutOff)) {
        // The same shared instance that receives lifecycle calls.
        adNetwork = getAdMobNetwork();
      }             
      else if ((leadBoltEnabled) && (randomIntValue < leadBoltCutOff)) {
        adNetwork = getLeadBoltNetwork();
      }

      if (adNetwork != null) {
        // The same set-up as on the fallback path, so the network reports back to this manager and
        // starts unloaded.
        adNetwork.fallbackManager = this;
        adNetwork.loaded = false;
        // A successful random pick restarts the fallback sequence, so a later
        // getNextFallbackNetwork begins at slot 1.
        currentFallbackIndex = 0;
      }
    }
    // Null when random picks are off, when useFallback leaves no eligible network, or when no
    // cut-off is above the draw.
    return adNetwork;
  }

  
}
