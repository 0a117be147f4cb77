/*
 * Base for interstitial factories: it holds a network id and unit id, and each subclass builds the
 * helpers.
 */
package net.mivorio.dev529694.app548746;

abstract class InterstitialProvider {
    public InterstitialProvider(int networkId, String unitId) {
		this.networkId = networkId;
		this.unitId = unitId;
	}

	final int networkId;
    final String unitId;

    abstract InterstitialHelperBase createInterstitial();
}
