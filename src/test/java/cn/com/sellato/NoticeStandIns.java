package cn.com.sellato;

import static cn.com.sellato.ProgramFixture.await;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.tools.DBManager;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.utilities.UpsTree;
import jakarta.mail.internet.MimeMessage;
import stubs.sms.SmsModem;

/**
 * The outside ends of the notice tests, all on loopback: the SMTP server (GreenMail), the GSM modem (stubs.sms.SmsModem
 * on a socat pseudo-terminal that jSerialComm lists as a serial port), and the tray program of a computer of the UPS
 * tree (a datagram socket on the tray port). The program is pointed at them through its own settings, set over RMI as
 * the web front end does.
 */
final class NoticeStandIns {

	static final String USER = "admin";
	/** the port the monitor's BroadcastHandler sends the tray messages to */
	static final int TRAY_PORT = 33654;

	private NoticeStandIns() {
	}

	/** An SMTP server on 127.0.0.1 (a free port) and the program's e-mail settings pointing at it (plain SMTP). */
	static GreenMail startSmtp(SystemServiceInterface system, String receivers) throws Exception {
		// Port 0 with dynamicPort lets the system pick a free port, so two runs never compete for
		// a fixed SMTP port.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		// The port is only known once the server has started, so the settings are written after
		// start().
		mailSettings(system, smtp.getSmtp().getPort(), receivers, false);
		return smtp;
	}

	/** The e-mail settings of the program: the server on 127.0.0.1 at port, without (or with) STARTTLS. */
	static void mailSettings(SystemServiceInterface system, int port, String receivers, boolean tls) throws Exception {
		EmailInfo mail = new EmailInfo();
		mail.setSmtp("127.0.0.1");
		mail.setPort(port);
		mail.setSslPort("465");
		mail.setSender("ups-monitor@example.test");
		mail.setAccount("UPS monitor");
		mail.setPassword("");
		mail.setNeedAuth(false);
		mail.setRecievers(receivers);
		// Exactly one of plain and STARTTLS is on, and SSL is always off here.
		mail.setEnableNone(!tls);
		mail.setEnableTLS(tls);
		mail.setEnableSSL(false);
		system.updateEmailInfo(mail, USER);
	}

	/** A modem stand-in and the program's SMS settings: modem port (as linked into /dev), 9600 baud, text mode. */
	static Modem startModem(SystemServiceInterface system, String portName, String numbers) throws Exception {
		// the setting first: the serial scan of the monitor leaves the SMS modem's port alone
		SmsInfo sms = new SmsInfo();
		sms.setComPort(portName);
		sms.setBit("9600");
		sms.setPdu(false);
		sms.setMobileNums(numbers);
		system.updateSmsInfo(sms, USER);
		return new Modem(portName);
	}

	/** the modem stand-in on the serial port /dev/PORT (a socat pseudo-terminal) */
	static final class Modem implements AutoCloseable {
		final SmsModem modem;

		Modem(String portName) throws Exception {
			File link = new File("/dev/" + portName);
			modem = new SmsModem(link.getPath()).start();
			// Waits up to 10 s for the link, so the monitor finds the port when it looks.
			await("the modem's serial port " + link, 10, () -> link.exists() ? Boolean.TRUE : null);
		}

		@Override
		public void close() {
			modem.close();
		}
	}

	/**
	 * The tray program of a computer of the UPS tree at ip (127.0.0.x): the computer is entered into the tree as the
	 * LAN search of the monitor does when a monitor there answers, and a socket listens on its tray port.
	 */
	static DatagramSocket trayOf(String ip) throws Exception {
		// the tree has its LAN branch only when the local UPS are shown (default true, no CONFIG row in this build)
		Config.updateProperty("showLocalUPS", "true");
		// The node has the form the LAN search gives a computer: the ip as label, bool "computer".
		Element computer = DocumentHelper.createElement("node").addAttribute("label", ip).addAttribute("bool", "computer");
		UpsTree.getInstance().putComputer(computer, "LAN");
		// The tray port is fixed, so each computer needs its own loopback address for several
		// trays to listen at once.
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(ip, TRAY_PORT));
		// A short timeout lets receive return often, so datagrams() can check its deadline.
		socket.setSoTimeout(200);
		return socket;
	}

	/** the datagrams that arrive within millis */
	static List<String> datagrams(DatagramSocket socket, long millis) throws IOException {
		List<String> result = new ArrayList<String>();
		long end = System.currentTimeMillis() + millis;
		// The buffer is reused, since each datagram is copied into a String before the next
		// receive; longer datagrams are cut at 4096 bytes.
		byte[] buffer = new byte[4096];
		// An empty list if nothing arrives; the loop can run up to 200 ms past millis because of
		// the receive timeout.
		while (System.currentTimeMillis() < end) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				result.add(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			} catch (SocketTimeoutException e) {
				// keep listening until the end
			}
		}
		return result;
	}

	/** A device row as a processor makes it when it connects; its number. */
	static int device(String portName, String deviceId) {
		DeviceBean bean = new DeviceBean();
		bean.setPortName(portName);
		bean.setDeviceId(deviceId);
		bean.setPtid("P01");
		bean.setName("test UPS");
		bean.setAddress("");
		bean.setDescription("");
		bean.setMacAddress("");
		bean.setSnmpCommunityStr("");
		bean.setIOphase("");
		new DeviceDao().insertDevice(bean);
		// The insert does not give the number back, so the row is found again by its port name;
		// the first match wins.
		for (DeviceBean d : new DeviceDao().selectDeviceList()) {
			if (portName.equals(d.getPortName())) {
				return d.getF_recno();
			}
		}
		throw new IllegalStateException("device " + portName + " not stored");
	}

	/** Removes the rows a test left: devices, their event configuration and events. */
	static void removeDevices(int... devices) throws Exception {
		Connection conn = DBManager.getConnection();
		for (int device : devices) {
			// Deleting rows that don't exist is no error, so a number may be passed twice or for a
			// device already removed.
			for (String sql : Arrays.asList("DELETE FROM EVENT_CONFIG WHERE DEVICEID=?",
					"DELETE FROM EVENTS_RECORD WHERE DEVICEID=?", "DELETE FROM DEVICE WHERE f_recno=?")) {
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					ps.setInt(1, device);
					ps.executeUpdate();
				}
			}
		}
	}

	/** Removes the default configuration (device 0) of an event. */
	static void removeDefault(String event) throws Exception {
		// Device 0 holds the configuration that applies to every device without one of its own.
		removeConfiguration(0, event);
	}

	/** Removes the configuration of events of a device: they are handled by the defaults again. */
	static void removeConfiguration(int device, String... events) throws Exception {
		// With no events given, nothing is removed.
		for (String event : events) {
			try (PreparedStatement ps = DBManager.getConnection()
					.prepareStatement("DELETE FROM EVENT_CONFIG WHERE DEVICEID=? AND EVENT_ID=?")) {
				ps.setInt(1, device);
				ps.setString(2, event);
				ps.executeUpdate();
			}
		}
	}

	/** the notices of one event as the user sets them in the front end */
	static final class Notices {
		boolean record;
		boolean tray;
		boolean broadcast;
		boolean buzzer;
		/**
		 * Empty rather than null, so setBuzzerStr always gets a string.
		 */
		String buzzerFile = "";
		List<String> mobiles = new ArrayList<String>();
		List<String> emails = new ArrayList<String>();
		/**
		 * Null leaves the mail text as it is: configure then turns editEmail off.
		 */
		String mailHeader;
		String mailBody;

		/**
		 * Every way off and no receivers; the other methods tick one way each.
		 */
		static Notices none() {
			return new Notices();
		}

		Notices record() {
			record = true;
			return this;
		}

		Notices broadcast() {
			broadcast = true;
			return this;
		}

		Notices buzzer(String file) {
			buzzer = true;
			buzzerFile = file;
			return this;
		}

		/**
		 * The numbers must be among those the SMS settings offer, or the check in configure fails.
		 */
		Notices sms(String... numbers) {
			mobiles.addAll(Arrays.asList(numbers));
			return this;
		}

		Notices mail(String... receivers) {
			emails.addAll(Arrays.asList(receivers));
			return this;
		}

		Notices mailText(String header, String body) {
			mailHeader = header;
			mailBody = body;
			return this;
		}
	}

	/**
	 * Sets the notices of an event of a device (0: the default of all devices) through the system service: the
	 * front end reads the configuration (receivers from the SMS and e-mail settings), ticks and stores it.
	 */
	static void configure(SystemServiceInterface system, int device, String event, Notices n) throws Exception {
		// Starting from the stored configuration keeps the fields not set here, such as the delay
		// time.
		EletricEvent config = system.getEventConfigById(event, device, USER);
		config.setDeviceId(device);
		config.setEventId(event);
		config.setRecordMethod(n.record);
		config.setWarningMethod(n.tray);
		config.setBroadcastMethod(n.broadcast);
		config.setBuzzerMethod(n.buzzer);
		config.setBuzzerStr(n.buzzerFile);
		// Script, shutdown, UPS shutdown and wake-up are always off for notice tests.
		config.setScriptMethod(false);
		config.setShutdownMethod(false);
		config.setUpsShutdownMethod(false);
		config.setWakeupMethod(false);
		config.setEditEmail(n.mailHeader != null);
		config.setEmailHeader(n.mailHeader);
		config.setEmailBody(n.mailBody);
		// Only entries the settings offer can be ticked; every offered entry not in the list is
		// unticked.
		for (MobileSelection m : config.getMobileSelections()) {
			m.setSelected(n.mobiles.contains(m.getMobile()));
		}
		for (EmailSelection e : config.getEmailSelections()) {
			e.setSelected(n.emails.contains(e.getEmail()));
		}
		// The ticked numbers must join to the list in the order given, so sms("1", "2") expects
		// "1,2" and needs both offered in that order.
		assertTrue(n.mobiles.isEmpty() || config.getMobileStr().equals(String.join(",", n.mobiles)),
				"numbers offered by the SMS settings: " + config.getMobileSelections().size());
		assertTrue(n.emails.isEmpty() || config.getEmailStr().equals(String.join(",", n.emails)),
				"receivers offered by the e-mail settings: " + config.getEmailSelections().size());
		system.setEventConfig(config, USER);
	}

	/** the mails received so far: "to|subject|body" */
	static List<String> mails(GreenMail smtp) throws Exception {
		List<String> result = new ArrayList<String>();
		for (MimeMessage m : smtp.getReceivedMessages()) {
			// Arrays.toString gives "[a@x, b@y]"; the brackets are cut, giving "a@x,
			// b@y|subject|body".
			String to = Arrays.toString(m.getAllRecipients());
			// The body is trimmed so a trailing line break does not matter when comparing.
			result.add(to.substring(1, to.length() - 1) + "|" + m.getSubject() + "|" + String.valueOf(m.getContent()).trim());
		}
		return result;
	}
}
