package net.mivorio.dev529694.app548746;

/**
 * Stream metadata data container
 */
final class StreamInfo {
	/**
	 * Both fields start as "" so unfilled results never hold null.
	 */
	StreamInfo() {
		title = "";
		stationName = "";
	}
	String title;
	String stationName;
}
