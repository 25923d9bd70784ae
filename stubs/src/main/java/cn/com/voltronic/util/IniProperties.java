// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A properties file (such as config/config.properties) that is read once and written back on every change.
 * Values follow the {@link Properties} file syntax (ISO-8859-1 with unicode escapes). Writing keeps the file as it
 * was, comments and order included: only the line of the changed key is replaced, a new key is appended.
 */
public class IniProperties {

	private static final Logger logger = Logger.getLogger(IniProperties.class);

	private File file;
	private final Properties properties = new Properties();
	/** The file's lines as last read or written. */
	private final List<String> lines = new ArrayList<String>();

	/** Names the file that {@link #load()} reads and {@link #setProperty} writes. */
	public void setProperyfile(String path) {
		this.file = new File(path);
	}

	/**
	 * Reads the file named by {@link #setProperyfile}. A file that does not exist yet reads as empty; it is made
	 * on the first {@link #setProperty}.
	 */
	public synchronized void load() throws IOException {
		if (file == null) {
			throw new IllegalStateException("no properties file set");
		}
		properties.clear();
		lines.clear();
		if (!file.exists()) {
			return;
		}
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		properties.load(new StringReader(text));
		for (String line : text.split("\r\n|\r|\n", -1)) {
			lines.add(line);
		}
		if (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
			lines.remove(lines.size() - 1);
		}
	}

	/** @return the value of the key, or null if the file has none */
	public synchronized String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Sets the key and writes the file at once. A failed write is logged; the new value still holds in memory.
	 */
	public synchronized void setProperty(String key, String value) {
		properties.setProperty(key, value);
		String entry = entryLine(key, value);
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			int end = logicalLineEnd(i);
			if (key.equals(keyOf(logicalLine(i, end)))) {
				if (!found) {
					lines.set(i, entry);
					found = true;
				} else {
					lines.set(i, null); // a later duplicate would override the new value on the next load
				}
				for (int j = i + 1; j <= end; j++) {
					lines.set(j, null);
				}
			}
			i = end;
		}
		lines.removeIf(l -> l == null);
		if (!found) {
			lines.add(entry);
		}
		try {
			store();
		} catch (IOException e) {
			logger.error("cannot write " + file + ": " + e.getMessage());
		}
	}

	private void store() throws IOException {
		if (file == null) {
			throw new IllegalStateException("no properties file set");
		}
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append(System.lineSeparator());
		}
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** The "key=value" line {@link Properties#store} writes for one entry, escapes included. */
	private static String entryLine(String key, String value) {
		Properties one = new Properties();
		one.setProperty(key, value);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			one.store(out, null); // the stream form escapes characters beyond ISO-8859-1 as unicode escapes
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String line : new String(out.toByteArray(), StandardCharsets.ISO_8859_1).split("\r\n|\r|\n")) {
			if (!line.startsWith("#")) {
				return line;
			}
		}
		throw new IllegalStateException("no entry written for " + key);
	}

	/** Index of the last physical line of the logical line starting at i (lines ending in an odd count of '\'). */
	private int logicalLineEnd(int i) {
		String first = lines.get(i);
		if (isCommentOrBlank(first)) {
			return i;
		}
		int end = i;
		while (end + 1 < lines.size() && endsWithContinuation(lines.get(end))) {
			end++;
		}
		return end;
	}

	private String logicalLine(int start, int end) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i <= end; i++) {
			sb.append(lines.get(i)).append('\n');
		}
		return sb.toString();
	}

	/** The key of one logical line, read by {@link Properties} itself; null for comments and blank lines. */
	private static String keyOf(String logicalLine) {
		if (isCommentOrBlank(logicalLine)) {
			return null;
		}
		Properties one = new Properties();
		try {
			one.load(new StringReader(logicalLine));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
		return one.isEmpty() ? null : (String) one.keys().nextElement();
	}

	private static boolean isCommentOrBlank(String line) {
		String s = line.trim();
		return s.isEmpty() || s.startsWith("#") || s.startsWith("!");
	}

	private static boolean endsWithContinuation(String line) {
		int n = 0;
		for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--) {
			n++;
		}
		return n % 2 == 1;
	}
}
