package net.mivorio.dev529694.app548746;

final class AdMobInterstitialFactory extends InterstitialProvider {
    /**
     * unitId is stored and passed on to each helper that createInterstitial builds.
     */
    AdMobInterstitialFactory(int networkId, String unitId) {
        super(networkId, unitId);
    }

    @Override
    final InterstitialHelperBase createInterstitial() {
        return new AdMobInterstitialHelper(unitId);
    }
}
