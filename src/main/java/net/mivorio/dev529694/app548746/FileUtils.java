package net.mivorio.dev529694.app548746;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helper functions
 */
public final class FileUtils {
	/**
	 * Open a stream up to the length of the stream or limit in bytes
	 * @param file The path
	 * @param limit If > 0 use this limit
	 * @return A ByteArrayInputStream of the file, null if the path is null
	 */
	static ByteArrayInputStream openLimitedStream(final String file, int limit) throws IOException {
		if (file != null) {
			// readStream stops only after a whole chunk of up to 8192 bytes, so the result can
			// pass limit. For example, a limit of 100 may still return 8192 bytes.
			try (FileInputStream in = new FileInputStream(file)) {
				return new ByteArrayInputStream(readStream(in, limit));
			}
		}
		return null;
	}

    /**
     * Correct the full path of a URL
     * @param path File path
     * @param url URL
     * @return Full path
     */
    public static String resolvePath(String path, String url) {
        String baseUrl = "";
        if (path != null) {
            if (!isFileUrl(path)) {
                if (url != null) {
                    // A separator at index 0 is ignored because lastSlash must be above 0. The
                    // base then stays empty.
                    int lastSlash = url.lastIndexOf(File.separator);
                    if (lastSlash > 0) {
                        baseUrl = url.substring(0, lastSlash);
                    }
                }
                // A relative path with no usable base becomes "", not the path unchanged. For
                // example, "a.mp3" with url "/x/y.pls" gives "/x/a.mp3".
                if (baseUrl != null && baseUrl.length() > 0) {
                    path = baseUrl + File.separator + path;
                } else {
                    path = "";
                }
            }
        } else {
            path = "";
        }
        return path;
    }

	/**
	 * Add a trailing slash character if missing
	 * @param str The value to test
	 * @return Modified string
	 */
	public static String withTrailingSeparator(String str) {
		if (str != null) {
			// For "", lastIndexOf gives -1, which equals length - 1, so an empty string comes back
			// unchanged. Only null yields a lone separator.
			if (str.lastIndexOf(File.separatorChar) != str.length() - 1) {
				str += File.separator;
			}
		} else {
			str = File.separator;
		}
		return str;
	}

	/**
	 * Returns the availability of external storage
	 * @return true if external storage is mounted, read/write or read-only
	 */
	public static boolean isExternalStorageAvailable() {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Check if external storage is available for read/write
	 * @return True if external storage is available for read/write
	 */
	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Does the given path exist?
	 * @param path Path
	 * @return true if the path exists
	 */
	public static boolean fileExists(String path) {
		if (path != null && path.length() > 0) {
			// remove file preceding if present
			path = path.replaceFirst("file://", "/");
			File f = new File(path);
			return f.exists();
		}
		return false;
	}

	public static boolean isFileUrl(String path) {
		if (path != null) {
			// The length check keeps substring(0, 5) in range. The prefix is matched ignoring
			// case.
			return (path.length() > 4 && "file:".equalsIgnoreCase(path.substring(0, 5)));
		}
		return false;
	}

	/**
	 * Reads until end of stream, or until at least limit bytes once limit > 0. A limit of zero or
	 * below reads everything.
	 */
	static byte[] readStream(InputStream is, int limit) throws IOException {
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		int read;
		while ((read = is.read(buffer)) != -1) {
			boas.write(buffer, 0, read);
			if (limit > 0 && boas.size() >= limit) break;
		}
		return boas.toByteArray();
	}
}
