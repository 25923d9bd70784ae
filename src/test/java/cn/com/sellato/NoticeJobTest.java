package cn.com.sellato;

import static cn.com.sellato.NoticeStandIns.USER;
import static cn.com.sellato.ProgramFixture.await;
import static cn.com.sellato.NoticeStandIns.configure;
import static cn.com.sellato.NoticeStandIns.mails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import cn.com.sellato.NoticeStandIns.Modem;
import cn.com.sellato.NoticeStandIns.Notices;
import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.AreaItem;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.rmiInterface.GlobalServiceInterface;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.rmiInterface.MonitorServiceInterface;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import stubs.sms.SmsModem.Sms;
import stubs.snmp.UpsCardAgent;

/**
 * The notice job from the program's start: the UPS network card stand-in on 127.0.0.1, monitored by the program,
 * traps an AC failure to the program's trap port; the event is recorded and listed by the history service, and the
 * notices it is configured for arrive with the text the program composed: the mail at the SMTP server, the short
 * message at the modem, the message at the tray of a computer of the UPS tree. The AC recovery that follows is
 * configured to send nothing and sends nothing. In Chinese the short message names the event in English. The web
 * front end's SMS request goes out through the same modem.
 */
class NoticeJobTest {

	private static final String CARD = "127.0.0.1";
	private static final String OPS = "ops@example.test";
	private static final String PHONE = "+4915112345678";

	private static GlobalServiceInterface global;
	private static SystemServiceInterface system;
	private static HistoryServiceInterface history;
	private static GreenMail smtp;
	private static Modem modem;
	private static DatagramSocket tray;
	private static int ups;
	private static String label;

	@BeforeAll
	static void startEverything() throws Exception {
		UpsCardAgent.start(Collections.<String, String>emptyMap());
		ProgramFixture.start();
		global = ProgramFixture.service("global");
		system = ProgramFixture.service("system");
		history = ProgramFixture.service("history");
		// a card started after the program's first scan is found by the next one
		global.setSNMPscanintervaltime(3, USER);
		smtp = NoticeStandIns.startSmtp(system, OPS);
		modem = NoticeStandIns.startModem(system, "ttyGSM0", PHONE);
		tray = NoticeStandIns.trayOf("127.0.0.2");

		MonitorServiceInterface monitor = ProgramFixture.service("monitor");
		// Waits until the card's UPS is listed with connection status "1".
		AreaItem card = await("the card's UPS in the monitor's list", 60, () -> {
			for (Area area : monitor.getAreaMonitor()) {
				for (AreaItem i : area.getItemList()) {
					if (CARD.equals(i.getPortName()) && "1".equals(i.getConnStatus())) {
						return i;
					}
				}
			}
			return null;
		});
		// The UPS id comes as text and is the device number used by the configuration and the
		// history service.
		ups = Integer.parseInt(card.getUpsId());
		DeviceBean device = new DeviceDao().selectDeviceByNo(ups);
		// port name_device id, the text that opens the mail body and appears in the tray message.
		label = device.getPortName() + "_" + device.getDeviceId();
		configure(system, ups, "1001", Notices.none().record().broadcast().sms(PHONE).mail(OPS));
		configure(system, ups, "1002", Notices.none());
		// the AC is there: nothing of 1001 stays active from before
		UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "100");
		Thread.sleep(1000);
	}

	@AfterAll
	static void stopEverything() throws Exception {
		// ups stays 0 when the setup failed before the card was found, and then there is nothing
		// to remove.
		if (ups > 0) {
			NoticeStandIns.removeConfiguration(ups, "1001", "1002");
		}
		if (global != null) {
			global.setSNMPscanintervaltime(30, USER);
		}
		UpsCardAgent.start(new java.util.HashMap<String, String>()); // the running program keeps polling the card
		if (modem != null) {
			modem.close();
		}
		if (tray != null) {
			tray.close();
		}
		if (smtp != null) {
			smtp.stop();
		}
	}

	@Test
	void anAcFailureTrappedByTheCardIsRecordedAndNotified() throws Exception {
		// Drains the tray and empties the inbox, so only this trap's notices count.
		NoticeStandIns.datagrams(tray, 300);
		smtp.purgeEmailFromAllMailboxes();
		int smsBefore = modem.modem.messages().size();
		// One second of slack, because event times are stored to the second.
		long since = System.currentTimeMillis() - 1000;

		UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "1"); // trap 1 of the card: the mains failed

		List<String> datagrams = await("the tray message", 10, () -> {
			List<String> d = NoticeStandIns.datagrams(tray, 300);
			return d.isEmpty() ? null : d;
		});
		assertEquals(1, datagrams.size(), datagrams.toString());
		assertTrue(datagrams.get(0).startsWith("(Event:["), datagrams.get(0));
		assertTrue(datagrams.get(0).contains("_" + label + "] [20"), datagrams.get(0));
		assertTrue(datagrams.get(0).endsWith("] [] Main1 AC Failure13\r"), datagrams.get(0));

		List<String> mail = await("the mail", 30, () -> mails(smtp).isEmpty() ? null : mails(smtp));
		String[] parts = mail.get(0).split("\\|", 3);
		assertEquals(OPS, parts[0]);
		assertEquals("Main1 AC Failure", parts[1]); // the event's name in xml/eletricEvents.xml
		String[] lines = parts[2].split("\r?\n");
		assertEquals(label, lines[0]);
		assertEquals("Event: Main1 AC Failure", lines[1]);
		// lines[2], the Type line, is not checked here.
		assertEquals("Contact: UPS monitor", lines[3]);
		assertTrue(lines[4].startsWith("Date & Time: 20"), lines[4]);

		List<Sms> sms = modem.modem.messages().subList(smsBefore, modem.modem.messages().size());
		assertEquals(1, sms.size(), sms.toString());
		assertEquals(PHONE, sms.get(0).getNumber());
		String from = label.substring(label.lastIndexOf('_') + 1);
		assertTrue(sms.get(0).getText().startsWith("From:" + from + "\r\nEvent:Main1 AC Failure\r\nDate_Time:20"), sms.get(0).getText());

		assertEquals("[1001]", recordedSince(since).toString());

		// the mains come back: AC recovery (1002) is configured to send nothing
		UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "100");
		// Gives any notice of 1002 time to arrive, so the checks below show that none was sent.
		Thread.sleep(3000);
		assertEquals("[]", NoticeStandIns.datagrams(tray, 300).toString());
		assertEquals(1, mails(smtp).size());
		assertEquals(smsBefore + 1, modem.modem.messages().size());
		assertEquals("[1001]", recordedSince(since).toString());

		// in Chinese the short message names the event in English, from the event file
		String language = global.getGlobalConfig(USER).getLanguage();
		// The language and the AC state are restored in finally, so a failed check leaves no
		// Chinese setting and no active 1001.
		global.setLanguage("zh_CN", USER);
		try {
			UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "1");
			List<Sms> zh = await("the short message in Chinese", 30,
					() -> modem.modem.messages().size() > smsBefore + 1 ? modem.modem.messages() : null);
			// Index smsBefore+1 is the message of this second AC failure.
			assertTrue(zh.get(smsBefore + 1).getText().startsWith("From:" + from + "\r\nEvent:Main1 AC Failure\r\n"),
					zh.get(smsBefore + 1).getText());
		} finally {
			global.setLanguage(language, USER);
			UpsCardAgent.trap(UpsCardAgent.TRAP_OID, "100");
		}
	}

	@Test
	void theWebFrontEndsSmsRequestGoesOutThroughTheModem() throws Exception {
		int before = modem.modem.messages().size();
		// Newline-separated fields: command, user, password, phone number, three empty fields,
		// then the text.
		String request = "SENDSMS\nadmin\nsecret\n" + PHONE + "\n\n\n\nUPS room 2 is on battery";
		try (DatagramSocket web = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
			byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
			// 41222 is where the program takes the web front end's requests.
			web.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 41222));
		}
		List<Sms> sms = await("the short message", 20,
				() -> modem.modem.messages().size() > before ? modem.modem.messages() : null);
		Sms last = sms.get(sms.size() - 1);
		assertEquals(PHONE, last.getNumber());
		// The program appends the sender's address and the time after the text.
		assertTrue(last.getText().startsWith("UPS room 2 is on battery\r\n From:127.0.0.1 Date & Time: 20"),
				last.getText());
	}

	/** the codes of the card's events recorded since a time, as the history service lists them */
	private static List<String> recordedSince(long since) throws Exception {
		Date today = new Date();
		List<String> codes = new ArrayList<String>();
		for (EventInfo e : history.queryPortEvents(today, today, ups, USER)) {
			// Only 1001 and 1002 since the given time, so events of earlier runs today are left
			// out.
			if (e.getOccurTime() != null && e.getOccurTime().getTime() >= since
					&& ("1001".equals(e.getEventId()) || "1002".equals(e.getEventId()))) {
				codes.add(e.getEventId());
			}
		}
		return codes;
	}
}
