// Replaces the maker's library cn.com.voltronic (not served by any registry), written from its callers here.
package cn.com.voltronic.util;

/**
 * String helpers.
 */
public class VolStr {

	private VolStr() {
	}

	/**
	 * Turns a hex string, two digits a byte, into bytes, e.g. the status bits an SNMP trap carries
	 * ("0A1F..." gives {0x0A, 0x1F, ...}). Separators between the digits (spaces, ':' as SNMP octet strings
	 * print them) are skipped; an odd count of digits is read as if a leading 0 stood in front. Null gives an
	 * empty array.
	 *
	 * @throws IllegalArgumentException on a character that is neither a hex digit nor a separator
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		StringBuilder digits = new StringBuilder(hex.length());
		for (int i = 0; i < hex.length(); i++) {
			char c = hex.charAt(i);
			if (Character.digit(c, 16) >= 0) {
				digits.append(c);
			} else if (c != ' ' && c != ':' && c != '-' && !Character.isWhitespace(c)) {
				throw new IllegalArgumentException("not a hex string: " + hex);
			}
		}
		if (digits.length() % 2 != 0) {
			digits.insert(0, '0');
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(digits.charAt(2 * i), 16);
			int lo = Character.digit(digits.charAt(2 * i + 1), 16);
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		return bytes;
	}
}
