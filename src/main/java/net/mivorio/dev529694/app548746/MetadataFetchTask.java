package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asynchronous stream background metadata requester
 */
final class MetadataFetchTask extends AsyncTask<String, Integer, StreamInfo> {
	private MetadataListener listener;
	private String url;
	private long metadataStartTime;
	private long connectTime;
	private long timeoutMs;
	private boolean failed = false;

	public MetadataFetchTask(final MetadataListener listener, final long timeoutMs) {
		this.listener = listener;
		this.timeoutMs = timeoutMs;
	}

	/**
	 * Parse metadata string to a Map
	 * @param metadata The metadata string
	 * @return A Map of metadata types and values
	 */
	private static Map parseMetadata(final String metadata) {
		// Each ';' part must be entirely key='value' with a letters-only key, or it is dropped.
		// For example, "StreamTitle='A - B';" maps StreamTitle to "A - B".
		final Map result = new HashMap();
		final String[] parts = metadata.split(";");
		Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
		Matcher m;
		for (int i = 0; i<parts.length; i++) {
			m = p.matcher(parts[i]);
			if (m.find()) {
				result.put(m.group(1), m.group(2));
			}
		}
		return result;
	}

	/**
	 * Get stream info
	 * @param urls The urls
	 * @return The stream info
	 */
	private StreamInfo fetchStreamInfo(final String... urls) {
		StreamInfo res = new StreamInfo();
		InputStream stream = null;
		try {
			url = urls[0];
			connectTime = System.currentTimeMillis();

			// Ask the server to close the connection after the response
			final URLConnection con = new URL(url).openConnection();
            // Icy-MetaData 1 asks the server to insert a metadata block after every icy-metaint
            // audio bytes.
            con.setRequestProperty("Icy-MetaData", "1");
			con.setRequestProperty("Connection", "close");
			con.setRequestProperty("Accept", "*/*");
			con.connect();
			Map<String,List<String>> response = con.getHeaderFields();

			stream = new BufferedInputStream(con.getInputStream());
			int metaint = -1;

			// Get the station name
			if (response.containsKey("icy-name")) {
				res.stationName = response.get("icy-name").get(0);
			}

			// Test if the request contains icy-metaint header
			// if missing read the stream to find the metaint header
			if (!response.containsKey("icy-metaint")) {
                final int capacity = DefaultFilterList.entries.size() + ExtendedFilterList.entries.size() + CustomFilterList.entries.size() + CacheStore.entries.size();
                // Combine all filter lists and check the connection against them
                final List blackList = new ArrayList(capacity);
                blackList.addAll(DefaultFilterList.entries);
                blackList.addAll(ExtendedFilterList.entries);
                blackList.addAll(CustomFilterList.entries);
                blackList.addAll(CacheStore.entries);
                // A blocked connection fails before any body bytes are read.
                if (ConnectionFilter.isBlocked(con, blackList)) {
					failed = true;
                    return res;
                }

                // Only the last 4096 chars are kept, so the icy-metaint line must fall in that
                // window.
                final CharRingBuffer headers = new CharRingBuffer(4096);
				int i;
				int read;
				long nowTimeMs;
				i = 0;
				nowTimeMs = System.currentTimeMillis();
				read = stream.read();
				while (read != -1) {
					headers.append(((char) read));
					if (headers.endsWith("\r\n\r\n")) break;
					if (isCancelled()) return res;
					// The clock is read only about every 32768 bytes rather than per byte. A
					// negative dt, from the clock moving back, also counts as a timeout.
					if (i++ > 32768) {
						i = 0;
						// check the timeout
						long dt = System.currentTimeMillis() - nowTimeMs;
						if(dt < 0 || dt >= timeoutMs) {
							failed = true;
							return res;
						}
					}
					read = stream.read();
				}

                // Extract metaint
                final Pattern metaintPattern = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                final Matcher metaintMatcher = metaintPattern.matcher(headers.toString());
                if (metaintMatcher.find()) {
                    metaint = Integer.parseInt(metaintMatcher.group(2));
                }
			} else {
				metaint = Integer.parseInt(response.get("icy-metaint").get(0));
			}
            // No Metadata found
            if (metaint == -1) {
				failed = true;
                return res;
            }

			// Metadata found
            int read;
            // 16 * 255 = 4080 is the largest possible block. It bounds the loop until the real
            // length byte is read.
            int metadataLength = 16 * 255;
            int streamPos = 0;
            metadataStartTime = System.currentTimeMillis();

            StringBuilder metadata = new StringBuilder(metadataLength);
            // The byte after metaint audio bytes holds the metadata length in 16 byte blocks
            read = stream.read();
            while (read != -1) {
                // streamPos is 1-based. Positions 1..metaint are audio and metaint + 1 is the
                // length byte. For example, metaint 8000 with length byte 2 collects positions
                // 8002 to 8033 and stops there. A length byte of 0 stops right after it with no
                // text.
                streamPos++;

                if (streamPos == metaint + 1) {
                    metadataLength = 16 * read;
                }
                // Metadata is used;
                if (streamPos > metaint + 1 && streamPos <= metaint + 1 + metadataLength) {
                    // Filter out last NULL characters
                    if (read != 0) {
                        metadata.append((char) read);
                    }
                }
                if (streamPos > metaint + metadataLength || isCancelled()) {
                    break;
                }
                // Next stream byte
                read = stream.read();
            }

            final Map playerMetadata = parseMetadata(metadata.toString());
            if (playerMetadata.containsKey("StreamTitle")) {
				res.title = (String) playerMetadata.get("StreamTitle");
				res.title = res.title.trim();
            }
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Dropping the listener makes onPostExecute deliver nothing.
	 */
	public final void clear() {
		listener = null;
	}

	public final String getUrl() {
		// Never returns null. It gives "" before the first fetch and after cancel.
		return url != null ? url : "";
	}

	@Override
	protected final StreamInfo doInBackground(String... params) {
		return fetchStreamInfo(params);
	}

	@Override
	protected final void onCancelled() {
		// Clears state so a cancelled task reports nothing and getUrl returns "".
		listener = null;
		url = "";
		metadataStartTime = 0;
	}

	@Override
	protected final void onPostExecute(StreamInfo result) {
		// Results are delivered only if the task was not cancelled and a listener is still set.
		if (!isCancelled()) {
			if (listener != null) {
				if (result != null) {
					listener.onMetadata(result.title, result.stationName);
				} else {
					listener.onMetadata("", "");
				}
			}
		}
	}
}
