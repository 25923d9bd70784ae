package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The serial/USB callers send command + 2 CRC bytes + CR and read replies up to CR:
 * CRC-16/XMODEM, high byte first, bytes 0x28/0x0d/0x0a moved up by one.
 */
class CRCUtilTest {

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xFF));
		return sb.toString();
	}

	@Test
	void knownCommandFrames() {
		assertEquals("B7A9", hex(CRCUtil.getCRCByte("QPIGS")));
		assertEquals("49C1", hex(CRCUtil.getCRCByte("QMOD")));
		assertEquals("D6EA", hex(CRCUtil.getCRCByte("QID")));
	}

	@Test
	void reservedBytesAreMovedUp() {
		// plain CRC-16/XMODEM: QAAA -> 4F0A, QABS -> 282A, QANY -> CC0D
		assertEquals("4F0B", hex(CRCUtil.getCRCByte("QAAA")));
		assertEquals("292A", hex(CRCUtil.getCRCByte("QABS")));
		assertEquals("CC0E", hex(CRCUtil.getCRCByte("QANY")));
	}

	@Test
	void stringFormMatchesBytesAndChecks() {
		String crc = CRCUtil.getCRC("QPIGS");
		assertEquals(2, crc.length());
		// Each CRC byte is held as one char in the range 0 to 255, so the char compares equal to
		// the byte's unsigned value.
		assertEquals(0xB7, crc.charAt(0));
		assertEquals(0xA9, crc.charAt(1));
		assertTrue(CRCUtil.checkCRC("QPIGS" + crc));
		String reply = "(230.0 50.0 230.0 50.0";
		assertTrue(CRCUtil.checkCRC(reply + CRCUtil.getCRC(reply)));
	}

	@Test
	void rejectsWrongOrShortFrames() {
		// The same two bytes in the wrong order must fail, because the high byte comes first.
		assertFalse(CRCUtil.checkCRC("QPIGS" + (char) 0xA9 + (char) 0xB7));
		// A frame without a valid CRC, one too short to hold one, an empty string and null all
		// fail rather than throw.
		assertFalse(CRCUtil.checkCRC("(NAK"));
		assertFalse(CRCUtil.checkCRC("ab"));
		assertFalse(CRCUtil.checkCRC(""));
		assertFalse(CRCUtil.checkCRC(null));
	}
}
