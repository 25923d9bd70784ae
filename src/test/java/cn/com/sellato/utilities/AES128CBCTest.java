/*
 * Checks the message form AES128CBC gives: what encryptAndGenerateIV sends is whole 16-byte blocks
 * and decrypts under the same key to the padded request, and input with no whole block after the
 * IV decrypts to null.
 */
package cn.com.sellato.utilities;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The key exchange of TCPShutdownClient rests on these: IV in front, space-padded blocks. */
class AES128CBCTest {

	@Test
	void roundTripThroughIVPrefixedMessage() throws Exception {
		byte[] key = AES128CBC.getPublicKey();
		byte[] sent = AES128CBC.encryptAndGenerateIV(key, TCPShutdownClient.REQUEST_PRIVATE_KEY);
		assertEquals(0, sent.length % 16);
		String back = new String(AES128CBC.descryptWithIV(key, sent), "utf-8");
		assertEquals(TCPShutdownClient.REQUEST_PRIVATE_KEY, back.trim());
		assertTrue(back.length() > TCPShutdownClient.REQUEST_PRIVATE_KEY.length(), "padded to whole blocks");
	}

	@Test
	void rejectsMessageWithoutWholeBlocksAfterIV() throws Exception {
		assertNull(AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), new byte[16]));
		// 40 bytes leave 24 after the 16-byte IV, which is not a whole number of blocks.
		assertNull(AES128CBC.descryptWithIV(AES128CBC.getPublicKey(), new byte[40]));
	}
}
