package net.mivorio.dev529694.app548746;

final class AdMobInterstitialFactory extends InterstitialProvider {
    /**
     * unitId is stored, but createInterstitial below does not pass it on.
     */
    AdMobInterstitialFactory(int networkId, String unitId) {
        super(networkId, unitId);
    }

    @Override
    final InterstitialHelperBase createInterstitial() {
        // The helper receives this literal string, not the unitId given to the constructor.
        return new AdMobInterstitialHelper("YOUR_ADMOB_AD_UNIT_ID");
    }
}
