package cn.com.voltronic.socket;

import static org.junit.jupiter.api.Assertions.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import cn.com.sellato.communicate.SystemTrayUDPClient;

/** The monitor's UDP control channel: a client message answered by the DatagramServer, on 127.0.0.1 only. */
class DatagramServerTest {

	private static int freePort() throws Exception {
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			return s.getLocalPort();
		}
	}

	@Test
	void clientMessageIsAnsweredToItsSender() throws Exception {
		int port = freePort();
		DatagramServer server = new DatagramServer("127.0.0.1", port);
		SystemTrayUDPClient client = new SystemTrayUDPClient("127.0.0.1", port);
		try {
			CompletableFuture<String> served = CompletableFuture.supplyAsync(() -> {
				try {
					String message = server.receive();
					server.response("VP_LINK".equals(message.trim()) ? "monitorOK" : "?");
					return message;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			client.send("VP_LINK".getBytes(StandardCharsets.UTF_8));
			assertEquals("monitorOK", client.receiveString());
			assertEquals("VP_LINK", served.get(5, TimeUnit.SECONDS));
			assertEquals("127.0.0.1", server.getPacketIp());
		} finally {
			client.close();
			server.close();
		}
	}

	@Test
	void boundPortCannotBeBoundAgain() throws Exception {
		int port = freePort();
		DatagramServer server = new DatagramServer("127.0.0.1", port);
		try {
			assertThrows(java.io.IOException.class, () -> new DatagramServer("127.0.0.1", port));
		} finally {
			server.close();
		}
		new DatagramServer("127.0.0.1", port).close();
	}
}
