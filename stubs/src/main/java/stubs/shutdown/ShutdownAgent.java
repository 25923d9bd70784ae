package stubs.shutdown;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the shutdown agent, the small client program on each computer that the Pro monitor protects: the
 * monitor tells it to shut its computer down, to run a script, or to wake another computer of its network.
 * <p>
 * One agent is one computer at one loopback address. It listens there on UDP and TCP, each on the two ports the
 * monitor uses (41234: shutdowns on UPS events; 31234: scripts, wake-up relay, planned shutdowns), and records every
 * command with the way it came; nothing is run. The commands are the monitor's: {@code shutdown#<program>#<true to
 * power off, false to sleep>}, {@code executescript#<script>} and {@code wakeup#<MAC>}. Replies: a shutdown by TCP
 * gets {@code OK}; by UDP {@code shutdownReceived} the first time and {@code OK} while the computer is already going
 * down; a script gets {@code OK}; a wake-up relay puts the magic packet for that MAC (6 x FF, then the MAC 16 times)
 * on the agent's network, which here is the loopback UDP address given at start, and gets {@code OK}; anything
 * else gets {@code ERROR}.
 * <p>
 * TCP is encrypted as the monitor's TCPShutdownClient expects: the client sends the request for a key encrypted with
 * the shared public key (AES-128-CBC without padding, 16-byte IV in front, text padded with spaces); the agent
 * answers with a fresh 16-byte session key encrypted with the public key, then decrypts the command with the session
 * key and encrypts its reply with it.
 * <p>
 * Command line: {@code java -cp ... stubs.shutdown.ShutdownAgent HOST [LANHOST:PORT]} (HOST a 127.x.x.x address;
 * the public key is the monitor's, AES128CBC.getPublicKey()); it prints each command and serves until ended.
 */
public final class ShutdownAgent implements Closeable {

	/** the ports the monitor sends to */
	public static final int[] PORTS = { 41234, 31234 };

	/** the text of the key request that opens each TCP exchange */
	public static final String KEY_REQUEST = "Please send me the private key,thanks !";

	/** one command as received */
	public static final class Command {
		/** "tcp" or "udp" */
		public final String transport;
		public final int port;
		/** the command text, without the padding and line end */
		public final String text;

		Command(String transport, int port, String text) {
			this.transport = transport;
			this.port = port;
			this.text = text;
		}

		@Override
		public String toString() {
			return transport + "/" + port + " " + text;
		}
	}

	private final String host;
	private final byte[] publicKey;
	private final InetSocketAddress lan;
	private final List<Command> commands = new CopyOnWriteArrayList<Command>();
	private final List<Closeable> sockets = new ArrayList<Closeable>();
	private final SecureRandom random = new SecureRandom();
	/** a shutdown command has come: the computer is going down */
	private volatile boolean goingDown;
	private volatile boolean closed;

	/**
	 * @param host      the computer's loopback address to listen on
	 * @param publicKey the 16-byte key shared with the monitor
	 * @param lan       where magic packets of a wake-up relay go (the computer's network), or null if it has none
	 */
	public ShutdownAgent(String host, byte[] publicKey, InetSocketAddress lan) {
		this.host = host;
		this.publicKey = publicKey.clone();
		this.lan = lan;
	}

	/** Opens the ports and serves each on its own daemon thread. */
	public synchronized ShutdownAgent start() throws IOException {
		InetAddress address = InetAddress.getByName(host);
		if (!address.isLoopbackAddress()) {
			throw new IOException(host + " is not a loopback address");
		}
		try {
			for (final int port : PORTS) {
				final ServerSocket server = new ServerSocket();
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(address, port));
				sockets.add(server);
				daemon("agent " + host + " tcp " + port, () -> serveTcp(server, port));
				final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, port));
				sockets.add(udp);
				daemon("agent " + host + " udp " + port, () -> serveUdp(udp, port));
			}
		} catch (IOException e) {
			close();
			throw e;
		}
		return this;
	}

	/** @return the commands received so far, oldest first */
	public List<Command> commands() {
		return new ArrayList<Command>(commands);
	}

	/**
	 * Waits for a command that starts with the given text.
	 *
	 * @return the first such command, or null if none came within the time
	 */
	public Command await(String prefix, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (Command c : commands) {
				if (c.text.startsWith(prefix)) {
					return c;
				}
			}
			if (System.currentTimeMillis() >= end) {
				return null;
			}
			Thread.sleep(50);
		}
	}

	@Override
	public synchronized void close() {
		closed = true;
		for (Closeable c : sockets) {
			try {
				c.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		sockets.clear();
	}

	// ---------------------------------------------------------------- commands

	/** records a command and works out the reply; null for none */
	private String handle(String transport, int port, String text) {
		commands.add(new Command(transport, port, text));
		System.out.println("shutdown agent " + host + " got " + transport + "/" + port + ": " + text);
		if (text.startsWith("shutdown#")) {
			boolean already = goingDown;
			goingDown = true;
			return "udp".equals(transport) && !already ? "shutdownReceived" : "OK";
		}
		if (text.startsWith("executescript#")) {
			return "OK";
		}
		if (text.startsWith("wakeup#")) {
			byte[] mac = parseMac(text.substring("wakeup#".length()));
			if (mac == null || lan == null) {
				return "ERROR";
			}
			try (DatagramSocket socket = new DatagramSocket()) {
				byte[] packet = magicPacket(mac);
				socket.send(new DatagramPacket(packet, packet.length, lan));
			} catch (IOException e) {
				return "ERROR";
			}
			return "OK";
		}
		return "ERROR";
	}

	/** @return the 6 bytes of a MAC written with or without '-' or ':' separators, or null if it is not one */
	static byte[] parseMac(String text) {
		String hex = text.trim().replace("-", "").replace(":", "");
		if (!hex.matches("[0-9A-Fa-f]{12}")) {
			return null;
		}
		byte[] mac = new byte[6];
		for (int i = 0; i < 6; i++) {
			mac[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return mac;
	}

	/** the Wake-on-LAN magic packet: 6 bytes FF, then the MAC 16 times */
	static byte[] magicPacket(byte[] mac) {
		byte[] packet = new byte[6 + 16 * 6];
		Arrays.fill(packet, 0, 6, (byte) 0xFF);
		for (int i = 0; i < 16; i++) {
			System.arraycopy(mac, 0, packet, 6 + 6 * i, 6);
		}
		return packet;
	}

	// ---------------------------------------------------------------- UDP

	private void serveUdp(DatagramSocket socket, int port) {
		byte[] buffer = new byte[1024];
		while (!closed) {
			try {
				DatagramPacket in = new DatagramPacket(buffer, buffer.length);
				socket.receive(in);
				String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim();
				String reply = handle("udp", port, text);
				if (reply != null) {
					byte[] out = reply.getBytes(StandardCharsets.UTF_8);
					socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				}
			} catch (IOException e) {
				if (!closed) {
					System.err.println("shutdown agent " + host + " udp " + port + ": " + e.getMessage());
				}
			}
		}
	}

	// ---------------------------------------------------------------- TCP

	private void serveTcp(ServerSocket server, int port) {
		while (!closed) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				exchange(socket, port);
			} catch (IOException | GeneralSecurityException e) {
				if (!closed) {
					System.err.println("shutdown agent " + host + " tcp " + port + ": " + e.getMessage());
				}
			}
		}
	}

	/** one connection: key request, session key, command, reply */
	private void exchange(Socket socket, int port) throws IOException, GeneralSecurityException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		byte[] request = readMessage(in);
		if (request == null || !KEY_REQUEST.equals(decrypt(publicKey, request))) {
			return;
		}
		byte[] sessionKey = new byte[16];
		random.nextBytes(sessionKey);
		out.write(encrypt(publicKey, sessionKey));
		out.flush();
		byte[] message = readMessage(in);
		if (message == null) {
			return;
		}
		String reply = handle("tcp", port, decrypt(sessionKey, message));
		if (reply != null) {
			out.write(encrypt(sessionKey, pad(reply)));
			out.flush();
		}
	}

	/** reads one message: an IV and at least one block, in whole blocks */
	private static byte[] readMessage(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		int length = 0;
		while (length < 32 || length % 16 != 0) {
			int n = in.read(buffer, length, buffer.length - length);
			if (n < 0) {
				return null;
			}
			length += n;
		}
		return Arrays.copyOf(buffer, length);
	}

	private static byte[] pad(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		int length = (bytes.length + 15) / 16 * 16;
		byte[] padded = Arrays.copyOf(bytes, Math.max(16, length));
		Arrays.fill(padded, bytes.length, padded.length, (byte) ' ');
		return padded;
	}

	private byte[] encrypt(byte[] key, byte[] plain) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(plain);
		byte[] result = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, result, 16, body.length);
		return result;
	}

	private static String decrypt(byte[] key, byte[] message) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(message, 0, 16));
		return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8).trim();
	}

	private static void daemon(String name, Runnable body) {
		Thread thread = new Thread(body, name);
		thread.setDaemon(true);
		thread.start();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: ShutdownAgent HOST [LANHOST:PORT]");
			System.exit(2);
		}
		InetSocketAddress lan = null;
		if (args.length > 1) {
			int colon = args[1].lastIndexOf(':');
			lan = new InetSocketAddress(args[1].substring(0, colon), Integer.parseInt(args[1].substring(colon + 1)));
			if (!lan.getAddress().isLoopbackAddress()) {
				throw new IllegalArgumentException(args[1] + " is not a loopback address");
			}
		}
		new ShutdownAgent(args[0], cn.com.sellato.utilities.AES128CBC.getPublicKey(), lan).start();
		System.out.println("shutdown agent on " + args[0] + " (UDP and TCP 41234, 31234); ends with the process");
		Thread.currentThread().join();
	}
}
