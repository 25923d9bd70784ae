package cn.com.sellato.communicate;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A connection to one UPS (serial port, USB, SNMP card, Modbus slave, Modbus TCP slave) that the
 * protocols ({@link IProtocol#matchProtocol(CommunicateHandlerInterface)}) and the monitor processors
 * talk through.
 * <p>
 * Text commands ("QPI", "Q1", ...) are sent with {@link #excuteCommand(String, boolean)} and friends; a
 * handler that has no text channel (SNMP, Modbus) answers them as its implementation says.
 * <p>
 * The P40 variants and the framing switches are only implemented by the handlers that frame text
 * commands themselves (USB, the 003 serial handlers); the other handlers use the defaults below.
 */
public interface CommunicateHandlerInterface {

	/**
	 * @return the name of the port or address the UPS is reached on (e.g. "COM3", "USB1", an IP address),
	 *         used as the key of the device's processor
	 */
	public String getDeviceName();

	/**
	 * Sends a query and retries a few times until an answer comes.
	 *
	 * @param command the command without its terminating CR
	 * @return the answer
	 * @throws IOException if no answer comes
	 */
	public String excuteSimpleCommand(String command) throws IOException;

	/**
	 * Sends a command.
	 *
	 * @param command    the command without its terminating CR
	 * @param isResponse true if an answer is expected (and waited for)
	 * @return the answer
	 * @throws IOException if an answer is expected and none comes
	 */
	public String excuteCommand(String command, boolean isResponse) throws IOException;

	/**
	 * Sends a setting command ("SET_..."/"SEC_..." framed as a set request where the handler knows that
	 * framing). A handler without that framing (001's {@code CommunicateHandler}) sends it the ordinary way.
	 *
	 * @param command    the setting command
	 * @param isResponse true if an answer is expected
	 * @return the answer
	 * @throws IOException if an answer is expected and none comes
	 */
	public default String excuteSetCommand(String command, boolean isResponse) throws IOException {
		return excuteCommand(command, isResponse);
	}

	/**
	 * Closes the connection; the handler is not used after this.
	 */
	public void close();

	/**
	 * Switches CRC-16 framing of text commands on or off. A handler that does not frame its commands
	 * keeps sending them plain; it logs a request to switch CRC on.
	 *
	 * @param crcCheck true to append a CRC to each command and check it on each answer
	 */
	public default void setCrcCheck(boolean crcCheck) {
		if (crcCheck) {
			Logger.getLogger(getClass()).debug(getDeviceName() + ": CRC framing is not used on this connection");
		}
	}

	/**
	 * Switches check-sum validation of answers on or off. A handler that does not frame its commands
	 * keeps answers as they are; it logs a request to switch the check sum on.
	 *
	 * @param checkSum true to validate and strip a trailing check sum of each answer
	 */
	public default void setCheckSum(boolean checkSum) {
		if (checkSum) {
			Logger.getLogger(getClass()).debug(getDeviceName() + ": check sums are not used on this connection");
		}
	}

	/**
	 * {@link #excuteCommand(String, boolean)} for P40 (SEC) devices, whose answers are read as P40
	 * nodes. A handler without a separate P40 path sends the command the ordinary way.
	 */
	public default String excuteCommandP40(String command, boolean isResponse) throws IOException {
		return excuteCommand(command, isResponse);
	}

	/**
	 * {@link #excuteSimpleCommand(String)} for P40 (SEC) devices. A handler without a separate P40 path
	 * sends the command the ordinary way.
	 */
	public default String excuteSimpleCommandP40(String command) throws IOException {
		return excuteSimpleCommand(command);
	}

	/**
	 * {@link #excuteSetCommand(String, boolean)} for P40 (SEC) devices. A handler without a separate P40
	 * path sends the command the ordinary way.
	 */
	public default String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
		return excuteSetCommand(command, isResponse);
	}
}
