package cn.com.sellato.test;

/**
 * The characters read from a serial port ({@code ReadSerial} puts them in one by one) waiting for
 * {@code MySerial.readPort} to take them: {@link #getMsg(int)} waits until enough have come.
 */
public class SerialBuffer {

	private final StringBuilder content = new StringBuilder();

	/**
	 * Takes the first <code>length</code> characters, waiting until that many have been put in.
	 *
	 * @param length how many characters to take
	 * @return the characters, oldest first; what was put in before a wait was interrupted, if so
	 */
	public synchronized String getMsg(int length) {
		while (content.length() < length) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		int n = Math.min(length, content.length());
		String msg = content.substring(0, n);
		content.delete(0, n);
		return msg;
	}

	/**
	 * Adds one character read from the port and wakes a waiting reader.
	 *
	 * @param c the byte read (0..255); -1 (end of stream, nothing read) is not added
	 */
	public synchronized void putChar(int c) {
		if (c < 0) {
			return;
		}
		content.append((char) c);
		notifyAll();
	}
}
