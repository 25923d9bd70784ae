// Stands in for a UPS with a Modbus interface: a Modbus TCP gateway (on 127.0.0.1) and/or a Modbus RTU slave on a
// serial line (one end of a socat pseudo-terminal pair), answering from one register map given at its start.
package stubs.modbus;

import com.fazecast.jSerialComm.SerialPort;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.wimpi.modbus.ModbusCoupler;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.net.TCPConnectionHandler;
import net.wimpi.modbus.net.TCPSlaveConnection;
import net.wimpi.modbus.procimg.SimpleProcessImage;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * A UPS as a Modbus slave. Its holding registers 0..(highest register given) are made from the map given at start
 * (others read 0; reading beyond the highest is answered with exception 2, illegal address, as by a device); they
 * can be changed while it runs ({@link #set(int, int)}, e.g. the status and fault registers to raise a UPS fault),
 * and requests of the monitor that write registers change them ({@link #get(int)} reads them back).
 * <p>
 * Serving is jamod's: its {@link TCPConnectionHandler} answers each TCP connection from the process image of the
 * {@link ModbusCoupler} (one image per JVM, so one stand-in UPS at a time); the RTU line frames jamod's requests and
 * responses with the CRC of {@link ModbusUtil#calculateCRC}. TCP listens on 127.0.0.1 only and answers any unit id;
 * RTU answers only its own slave address.
 * <p>
 * Start from a shell: {@code java -cp ... stubs.modbus.UpsModbusSlave tcp PORT REGISTERS.properties} or
 * {@code ... rtu /tmp/upsB UNITID REGISTERS.properties}; the file holds lines {@code register=value}, the value a
 * number or a quoted text spread over registers from that one, two characters each ({@code 992="00"}). Lines of
 * the same form typed in while it runs change registers.
 */
public final class UpsModbusSlave {

	private static SimpleProcessImage image;
	private static ServerSocket server;
	private static final List<TCPSlaveConnection> connections = Collections.synchronizedList(new ArrayList<TCPSlaveConnection>());
	private static SerialPort serial;
	private static volatile boolean running;

	private UpsModbusSlave() {
	}

	/**
	 * Starts the Modbus TCP gateway on 127.0.0.1.
	 *
	 * @param port      the port; 0 takes a free one
	 * @param registers holding register values by register number (0-based)
	 * @return the port listened on
	 * @throws IOException if the port cannot be bound
	 */
	public static synchronized int start(int port, Map<Integer, Integer> registers) throws IOException {
		stop();
		setImage(registers);
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		running = true;
		final ServerSocket listening = server;
		Thread accept = new Thread("UpsModbusSlave-tcp:" + listening.getLocalPort()) {
			public void run() {
				while (running && !listening.isClosed()) {
					try {
						Socket socket = listening.accept();
						TCPSlaveConnection connection = new TCPSlaveConnection(socket);
						connections.add(connection);
						Thread handler = new Thread(new TCPConnectionHandler(connection), "UpsModbusSlave-conn");
						handler.setDaemon(true);
						handler.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return listening.getLocalPort();
	}

	/**
	 * Starts the Modbus RTU slave on a serial line, e.g. one end of
	 * {@code socat pty,raw,echo=0,link=/dev/ttyUSB77 pty,raw,echo=0,link=/tmp/upsB} (the monitor opens the other).
	 *
	 * @param device    the line, e.g. /tmp/upsB
	 * @param unitId    the slave address (1..247)
	 * @param registers holding register values by register number (0-based)
	 * @throws IOException if the line cannot be opened
	 */
	public static synchronized void startSerial(String device, final int unitId, Map<Integer, Integer> registers)
			throws IOException {
		stop();
		setImage(registers);
		final SerialPort port = SerialPort.getCommPort(device);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 200, 0);
		if (!port.openPort()) {
			throw new IOException("cannot open " + device);
		}
		serial = port;
		running = true;
		Thread line = new Thread("UpsModbusSlave-rtu:" + device) {
			public void run() {
				while (running && port.isOpen()) {
					byte[] answer = answerRtu(port, unitId);
					if (answer != null) {
						port.writeBytes(answer, answer.length);
					}
				}
			}
		};
		line.setDaemon(true);
		line.start();
	}

	/** sets a holding register while the stand-in runs (value 0..0xFFFF) */
	public static void set(int register, int value) {
		image.getRegister(register).setValue(value);
	}

	/** @return a holding register's value, as given or as last written by the monitor */
	public static int get(int register) {
		return image.getRegister(register).toUnsignedShort();
	}

	/** stops serving: the listening socket, every open connection and the serial line are closed */
	public static synchronized void stop() {
		running = false;
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// closed already
			}
			server = null;
		}
		synchronized (connections) {
			for (TCPSlaveConnection connection : connections) {
				connection.close();
			}
			connections.clear();
		}
		if (serial != null) {
			serial.closePort();
			serial = null;
		}
	}

	/**
	 * Reads a register file: lines {@code register=value}, the value a number (decimal or 0x hex) or a quoted text
	 * that fills that register and the following ones, two characters (high byte first) each, padded with a space.
	 */
	public static Map<Integer, Integer> load(Path file) throws IOException {
		Properties lines = new Properties();
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.US_ASCII)) {
			lines.load(reader);
		}
		return parse(lines);
	}

	private static Map<Integer, Integer> parse(Properties lines) {
		Map<Integer, Integer> registers = new TreeMap<Integer, Integer>();
		for (String key : lines.stringPropertyNames()) {
			int register = Integer.parseInt(key.trim());
			String value = lines.getProperty(key).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				String text = value.substring(1, value.length() - 1);
				if (text.length() % 2 != 0) {
					text += " ";
				}
				for (int i = 0; i < text.length(); i += 2) {
					registers.put(register + i / 2, (text.charAt(i) & 0xFF) << 8 | (text.charAt(i + 1) & 0xFF));
				}
			} else {
				registers.put(register, Integer.decode(value) & 0xFFFF);
			}
		}
		return registers;
	}

	private static void setImage(Map<Integer, Integer> registers) {
		int size = registers.isEmpty() ? 0 : Collections.max(registers.keySet()) + 1;
		SimpleProcessImage newImage = new SimpleProcessImage();
		for (int register = 0; register < size; register++) {
			Integer value = registers.get(register);
			newImage.addRegister(new SimpleRegister(value == null ? 0 : value & 0xFFFF));
		}
		image = newImage;
		ModbusCoupler.getReference().setProcessImage(newImage);
	}

	/**
	 * Reads one RTU request from the line and makes its answer.
	 *
	 * @return the answer frame, or null if nothing came, the frame was broken (CRC) or was for another slave
	 */
	private static byte[] answerRtu(SerialPort port, int unitId) {
		byte[] head = new byte[2];
		if (!read(port, head, 0, 1)) {
			return null;
		}
		// the rest of a frame follows without a pause longer than the time-out
		if (!read(port, head, 1, 1)) {
			return null;
		}
		int function = head[1] & 0xFF;
		byte[] body;
		if (function == 0x0F || function == 0x10) {
			byte[] fixed = new byte[5];
			if (!read(port, fixed, 0, 5)) {
				return null;
			}
			body = new byte[5 + (fixed[4] & 0xFF) + 2];
			System.arraycopy(fixed, 0, body, 0, 5);
			if (!read(port, body, 5, body.length - 5)) {
				return null;
			}
		} else if (function >= 0x01 && function <= 0x06) {
			body = new byte[4 + 2];
			if (!read(port, body, 0, body.length)) {
				return null;
			}
		} else {
			drain(port);
			return null;
		}
		byte[] frame = new byte[2 + body.length];
		frame[0] = head[0];
		frame[1] = head[1];
		System.arraycopy(body, 0, frame, 2, body.length);
		int[] crc = ModbusUtil.calculateCRC(frame, 0, frame.length - 2);
		if ((frame[frame.length - 2] & 0xFF) != crc[0] || (frame[frame.length - 1] & 0xFF) != crc[1]) {
			drain(port);
			return null;
		}
		if ((frame[0] & 0xFF) != unitId) {
			return null;
		}
		try {
			ModbusRequest request = ModbusRequest.createModbusRequest(function);
			request.setHeadless();
			request.setUnitID(unitId);
			request.readData(new DataInputStream(new ByteArrayInputStream(frame, 2, frame.length - 4)));
			ModbusResponse response = request.createResponse();
			response.setHeadless();
			response.setUnitID(unitId);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			response.writeTo(new DataOutputStream(bytes));
			byte[] pdu = bytes.toByteArray();
			int[] answerCrc = ModbusUtil.calculateCRC(pdu, 0, pdu.length);
			byte[] answer = new byte[pdu.length + 2];
			System.arraycopy(pdu, 0, answer, 0, pdu.length);
			answer[pdu.length] = (byte) answerCrc[0];
			answer[pdu.length + 1] = (byte) answerCrc[1];
			return answer;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean read(SerialPort port, byte[] buffer, int offset, int length) {
		int done = 0;
		while (done < length) {
			int n = port.readBytes(buffer, length - done, offset + done);
			if (n <= 0) {
				return false;
			}
			done += n;
		}
		return true;
	}

	private static void drain(SerialPort port) {
		byte[] scratch = new byte[256];
		while (port.bytesAvailable() > 0 && port.readBytes(scratch, Math.min(scratch.length, port.bytesAvailable())) > 0) {
			// drop the rest of a broken frame
		}
	}

	/**
	 * {@code tcp PORT FILE} or {@code rtu DEVICE UNITID FILE}: serves until the process is ended.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 3 && "tcp".equals(args[0])) {
			int port = start(Integer.parseInt(args[1]), load(Paths.get(args[2])));
			System.out.println("UPS Modbus TCP stand-in on 127.0.0.1:" + port);
		} else if (args.length == 4 && "rtu".equals(args[0])) {
			startSerial(args[1], Integer.parseInt(args[2]), load(Paths.get(args[3])));
			System.out.println("UPS Modbus RTU stand-in on " + args[1] + ", slave " + args[2]);
		} else {
			System.err.println("usage: UpsModbusSlave tcp PORT FILE | rtu DEVICE UNITID FILE");
			System.exit(2);
		}
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				UpsModbusSlave.stop();
			}
		});
		// lines typed in, "register=value" as in the file, change registers while it runs
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.US_ASCII));
		for (String command; (command = input.readLine()) != null;) {
			try {
				Properties change = new Properties();
				change.load(new StringReader(command));
				for (Map.Entry<Integer, Integer> entry : parse(change).entrySet()) {
					set(entry.getKey(), entry.getValue());
					System.out.println(entry.getKey() + " = " + get(entry.getKey()));
				}
			} catch (RuntimeException e) {
				System.out.println("not set: " + e);
			}
		}
		Thread.currentThread().join();
	}
}
