package net.mivorio.dev529694.app548746;

/**
 * Callback interface for requesting metadata updates
 */
public interface MetadataListener {
	/**
	 * A null result is reported as two empty strings.
	 */
	void onMetadata(final String metadata, final String stationName);
}
