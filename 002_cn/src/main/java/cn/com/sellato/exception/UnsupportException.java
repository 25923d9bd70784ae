package cn.com.sellato.exception;

/**
 * The UPS's protocol does not support the requested query or control (e.g. a capability, a battery
 * test kind, a setting). Callers catch it beside {@link java.io.IOException} and fall back to the
 * default behaviour, so it is not an I/O failure.
 */
public class UnsupportException extends Exception {

	private static final long serialVersionUID = -6617461962781843262L;

	/**
	 * @param message which function is not supported, and by which protocol
	 */
	public UnsupportException(String message) {
		super(message);
	}
}
