package stubs.sms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the GSM modem (the "SMS cat" on a serial port) through which the monitor sends its short messages
 * ({@code cn.com.sellato.modem.ModemAdapter}, port = the setting {@code SmsInfo_comPort}).
 * <p>
 * The serial port is a pseudo-terminal that socat makes and links into /dev under the name of the monitor's setting
 * (jSerialComm lists such a link as a serial port); socat joins it to this program's standard streams for as long as
 * the monitor keeps the port open, and is started again for the next time the port is opened:
 *
 * <pre>
 * java -cp target/classes stubs.sms.SmsModem /dev/ttyGSM0
 * </pre>
 *
 * Like a modem after reset it echoes what it is sent and answers the Hayes commands the monitor uses: {@code AT},
 * {@code ATE0/ATE1}, {@code AT+CMGF=1} (text mode) and {@code AT+CMGF=0} (PDU mode), {@code AT+CMGS="number"} in text
 * mode (text follows after the "&gt; " prompt, a carriage return starts a new line, Ctrl-Z sends, Esc cancels) and
 * {@code AT+CMGS=length} in PDU mode (the SMS-SUBMIT PDU in hex follows, ended by Ctrl-Z; UCS2, 8-bit and 7-bit
 * user data are decoded). Other commands are answered with ERROR. Each message sent is recorded with its number and
 * printed as one line "SMS to NUMBER: TEXT" (line breaks as \n).
 */
public final class SmsModem implements Runnable {

	private static final int CTRL_Z = 0x1A;
	private static final int ESC = 0x1B;
	private static final Pattern CMGS_TEXT = Pattern.compile("AT\\+CMGS=\"([^\"]*)\".*", Pattern.CASE_INSENSITIVE);
	private static final Pattern CMGS_PDU = Pattern.compile("AT\\+CMGS=(\\d+)", Pattern.CASE_INSENSITIVE);

	/** one message the modem was given to send */
	public static final class Sms {
		private final String number;
		private final String text;

		Sms(String number, String text) {
			this.number = number;
			this.text = text;
		}

		/** the destination number as the monitor gave it */
		public String getNumber() {
			return number;
		}

		/** the message text; lines end with "\r\n" as the monitor wrote them */
		public String getText() {
			return text;
		}

		@Override
		public String toString() {
			return "SMS to " + number + ": " + text.replace("\r\n", "\\n").replace("\r", "\\n");
		}
	}

	private final String link;
	private final List<Sms> messages = new ArrayList<Sms>();
	private volatile boolean running = true;
	private volatile Process socat;
	/** to the port while it is open */
	private OutputStream out;
	private Thread thread;

	private boolean echo = true;
	private boolean pduMode = false;
	/** null: command mode; else the number (text mode) or "" (PDU mode) of the message being entered */
	private String entering;
	private int messageReference;

	/**
	 * @param link the name of the serial port in /dev, e.g. /dev/ttyGSM0
	 */
	public SmsModem(String link) {
		this.link = link;
	}

	/** Makes the serial port and answers on it on a thread of its own. */
	public synchronized SmsModem start() {
		thread = new Thread(this, "SMS modem " + link);
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	/** the messages sent so far, oldest first */
	public List<Sms> messages() {
		synchronized (messages) {
			return new ArrayList<Sms>(messages);
		}
	}

	/** Stops answering and removes the serial port. */
	public void close() {
		running = false;
		Process p = socat;
		if (p != null) {
			p.destroy();
		}
		try {
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Serves one opening of the port after the other until closed. */
	@Override
	public void run() {
		while (running) {
			Process p;
			try {
				p = new ProcessBuilder("socat", "-t", "0.05", "pty,link=" + link + ",raw,echo=0,wait-slave", "STDIO")
						.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			} catch (IOException e) {
				System.err.println("SMS modem " + link + ": socat cannot be started: " + e.getMessage());
				return;
			}
			socat = p;
			if (!running) {
				p.destroy();
			}
			try {
				serve(p.getInputStream(), p.getOutputStream());
			} catch (IOException e) {
				// the port was closed while the modem answered: the next opening starts afresh
			}
			try {
				p.waitFor();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** one time the port is open: commands and messages until the monitor closes it */
	private void serve(InputStream in, OutputStream out) throws IOException {
		this.out = out;
		entering = null;
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (entering != null) {
				enter(c, line);
			} else if (c == '\r') {
				echo(c);
				String command = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim();
				line.reset();
				if (command.length() > 0) {
					command(command);
				}
			} else if (c != '\n' && c != CTRL_Z) {
				echo(c);
				line.write(c);
			}
		}
	}

	/** one byte of a message being entered after the prompt */
	private void enter(int c, ByteArrayOutputStream text) throws IOException {
		if (c == ESC) {
			entering = null;
			text.reset();
			reply("\r\nOK\r\n");
		} else if (c == CTRL_Z) {
			byte[] bytes = text.toByteArray();
			text.reset();
			String number = entering;
			entering = null;
			Sms sms;
			try {
				sms = pduMode ? decodePdu(new String(bytes, StandardCharsets.ISO_8859_1).trim())
						: new Sms(number, trimEnd(new String(bytes, StandardCharsets.UTF_8)));
			} catch (RuntimeException e) {
				reply("\r\n+CMS ERROR: 304\r\n");
				return;
			}
			messageReference = (messageReference + 1) % 256;
			synchronized (messages) {
				messages.add(sms);
			}
			System.out.println(sms);
			reply("\r\n+CMGS: " + messageReference + "\r\n\r\nOK\r\n");
		} else {
			echo(c);
			text.write(c);
			if (c == '\r' && !pduMode) {
				reply("\n> ");
			}
		}
	}

	private void command(String command) throws IOException {
		String upper = command.toUpperCase();
		Matcher text = CMGS_TEXT.matcher(command);
		Matcher pdu = CMGS_PDU.matcher(command);
		if (upper.equals("AT")) {
			reply("\r\nOK\r\n");
		} else if (upper.equals("ATE0") || upper.equals("ATE1")) {
			echo = upper.endsWith("1");
			reply("\r\nOK\r\n");
		} else if (upper.equals("AT+CMGF=0") || upper.equals("AT+CMGF=1")) {
			pduMode = upper.endsWith("0");
			reply("\r\nOK\r\n");
		} else if (upper.equals("AT+CMGF?")) {
			reply("\r\n+CMGF: " + (pduMode ? 0 : 1) + "\r\n\r\nOK\r\n");
		} else if (!pduMode && text.matches()) {
			entering = text.group(1);
			reply("\r\n> ");
		} else if (pduMode && pdu.matches()) {
			entering = "";
			reply("\r\n> ");
		} else {
			reply("\r\nERROR\r\n");
		}
	}

	private void echo(int c) throws IOException {
		if (echo) {
			out.write(c);
			out.flush();
		}
	}

	private void reply(String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private static String trimEnd(String text) {
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == '\r' || text.charAt(end - 1) == '\n')) {
			end--;
		}
		return text.substring(0, end);
	}

	/**
	 * Decodes an SMS-SUBMIT PDU (3GPP TS 23.040) in hex: SMSC, first octet, reference, destination, PID, DCS,
	 * validity period (as the first octet says), user data.
	 */
	static Sms decodePdu(String hex) {
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		int p = (pdu[0] & 0xff) + 1;
		int firstOctet = pdu[p++] & 0xff;
		p++; // message reference
		int digits = pdu[p++] & 0xff;
		int typeOfAddress = pdu[p++] & 0xff;
		StringBuilder number = new StringBuilder(typeOfAddress == 0x91 ? "+" : "");
		for (int i = 0; i < (digits + 1) / 2; i++) {
			int octet = pdu[p++] & 0xff;
			number.append(Character.forDigit(octet & 0x0f, 16));
			if ((octet >> 4) != 0x0f) {
				number.append(Character.forDigit(octet >> 4, 16));
			}
		}
		p++; // protocol identifier
		int dcs = pdu[p++] & 0xff;
		int validityFormat = (firstOctet >> 3) & 0x03;
		p += validityFormat == 2 ? 1 : validityFormat == 0 ? 0 : 7;
		int length = pdu[p++] & 0xff;
		String text;
		if ((dcs & 0x0c) == 0x08) {
			text = new String(pdu, p, length, StandardCharsets.UTF_16BE);
		} else if ((dcs & 0x0c) == 0x04) {
			text = new String(pdu, p, length, StandardCharsets.ISO_8859_1);
		} else {
			StringBuilder septets = new StringBuilder();
			for (int i = 0; i < length; i++) {
				int bit = i * 7;
				int value = (pdu[p + bit / 8] & 0xff) >> (bit % 8);
				if (bit % 8 > 1) {
					value |= (pdu[p + bit / 8 + 1] & 0xff) << (8 - bit % 8);
				}
				value &= 0x7f;
				septets.append(value == 0 ? '@' : (char) value);
			}
			text = septets.toString();
		}
		return new Sms(number.toString(), trimEnd(text));
	}

	/**
	 * Runs the modem until the process is ended.
	 *
	 * @param args the name of the serial port to make in /dev, e.g. /dev/ttyGSM0
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: stubs.sms.SmsModem <serial port to make, e.g. /dev/ttyGSM0>");
			System.exit(2);
		}
		SmsModem modem = new SmsModem(args[0]).start();
		System.out.println("SMS modem answering on " + args[0]);
		modem.thread.join();
	}
}
