/*
 * Banner slide-in direction; showBannerAd passes NONE.
 */
package net.mivorio.dev529694.app548746;

public enum SlideDirection {
	NONE,
	DOWN,
	UP
}
