package cn.com.sellato.exception;

import java.io.IOException;

/**
 * The UPS did not answer a command (time-out, port lost, garbled answer).
 * <p>
 * It is an {@link IOException}, the exception the communicate handlers throw, so that the 001_cn
 * {@code communicate.CommunicateHandler} can implement {@code CommunicateHandlerInterface} and code
 * catching either type sees the same failures.
 */
public class CommunicateException extends IOException {

	private static final long serialVersionUID = 2391529327306145219L;

	/**
	 * @param message what went wrong, e.g. "通讯异常" (communication failure)
	 */
	public CommunicateException(String message) {
		super(message);
	}
}
