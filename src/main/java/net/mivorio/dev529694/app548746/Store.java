/*
 * Lists app stores with int codes, and detectStore picks one of them.
 */
package net.mivorio.dev529694.app548746;

/**
 * Store detection enum
 */
public enum Store {
	GOOGLE_PLAY(0),
	AMAZON_APP_STORE(1),
	SAMSUNG_APP_STORE(2);

	private final int code;

	Store(int code) {
		this.code = code;
	}

	/**
	 * Returns the first constant whose code is 0, which is GOOGLE_PLAY.
	 */
	public static Store detectStore() {
		return GOOGLE_PLAY.code == 0 ? GOOGLE_PLAY :
				AMAZON_APP_STORE.code == 0 ? AMAZON_APP_STORE :
						SAMSUNG_APP_STORE.code == 0 ? SAMSUNG_APP_STORE :
								GOOGLE_PLAY;
	}
}
