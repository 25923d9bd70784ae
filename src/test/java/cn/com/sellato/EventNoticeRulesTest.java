package cn.com.sellato;

import static cn.com.sellato.NoticeStandIns.USER;
import static cn.com.sellato.ProgramFixture.await;
import static cn.com.sellato.NoticeStandIns.configure;
import static cn.com.sellato.NoticeStandIns.mails;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import cn.com.sellato.NoticeStandIns.Modem;
import cn.com.sellato.NoticeStandIns.Notices;
import cn.com.sellato.data.bean.EventInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.rmiInterface.HistoryServiceInterface;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import stubs.sms.SmsModem.Sms;

/**
 * Which notices an event sends, decided per event configuration (EVENT_CONFIG of the device, else of device 0):
 * events reported through EventsHandler/FaultHandler as the processors report them, notices observed where they
 * arrive (events table through the history service, SMTP server, modem, tray socket of a computer of the UPS tree).
 */
class EventNoticeRulesTest {

	/**
	 * Both addresses and both numbers are registered as recipients, so a rule that names one of
	 * them shows that the other was left out.
	 */
	private static final String OPS = "ops@example.test";
	private static final String BOSS = "boss@example.test";
	private static final String PHONE_1 = "+4915100000001";
	private static final String PHONE_2 = "+4915100000002";

	private static SystemServiceInterface system;
	private static HistoryServiceInterface history;
	private static GreenMail smtp;
	private static Modem modem;
	private static DatagramSocket tray;
	private static int ups;
	private static int other;

	@BeforeAll
	static void standInsAndDevices() throws Exception {
		ProgramFixture.start();
		system = ProgramFixture.service("system");
		history = ProgramFixture.service("history");
		smtp = NoticeStandIns.startSmtp(system, OPS + "," + BOSS);
		modem = NoticeStandIns.startModem(system, "ttyGSM1", PHONE_1 + "," + PHONE_2);
		tray = NoticeStandIns.trayOf("127.0.0.2");
		ups = NoticeStandIns.device("RULES-A", "RULESA");
		other = NoticeStandIns.device("RULES-B", "RULESB");
	}

	@AfterAll
	static void cleanUp() throws Exception {
		NoticeStandIns.removeDevices(ups, other);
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

	@BeforeEach
	void emptyInbox() throws Exception {
		smtp.purgeEmailFromAllMailboxes();
		// Draining for 300 ms drops tray datagrams left over from an earlier test, so only this
		// test's broadcasts are counted.
		NoticeStandIns.datagrams(tray, 300);
	}

	@Test
	void eachEventSendsTheNoticesItIsConfiguredForAndNoOthers() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Background threads, such as the buzzer trying to play with no sound device, report their
		// exceptions here. The previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			configure(system, ups, "1001", Notices.none().record().broadcast().sms(PHONE_2).mail(BOSS)
					.buzzer(beepFile().getAbsolutePath()));
			configure(system, ups, "1002", Notices.none());
			configure(system, ups, "3021", Notices.none().record().mail(OPS).mailText("UPS fault",
					"The UPS in room 2 reports a fault."));
			// The modem keeps every message across tests, so only messages after this index belong
			// to this test.
			int smsBefore = modem.modem.messages().size();

			EventsHandler.handleEvent(ups, "1001", false, false); // AC failure, as SNMPProcesser reports a trap
			EventsHandler.handleEvent(ups, "1002", false, false); // AC recovery: every notice switched off
			FaultHandler.doFaultEvent("01", ups); // fault 01 of a UPS is event 3021

			List<String> mails = await("two mails", 30, () -> mails(smtp).size() >= 2 ? mails(smtp) : null);
			// Each mail reads as "recipient|subject|body", so sorting puts boss@ before ops@. The
			// alarm mail is at index 0 and the fault mail at index 1.
			Collections.sort(mails);
			assertEquals(2, mails.size(), mails.toString());
			// The limit of 3 keeps any '|' inside the body in the third part.
			String[] alarm = mails.get(0).split("\\|", 3);
			assertEquals(BOSS, alarm[0]);
			assertEquals("Main1 AC Failure", alarm[1]);
			String[] lines = alarm[2].split("\r?\n");
			assertEquals("RULES-A_RULESA", lines[0]);
			assertEquals("Event: Main1 AC Failure", lines[1]);
			assertEquals("Type:", lines[2].trim());
			assertEquals("Contact: UPS monitor", lines[3]);
			assertTrue(lines[4].startsWith("Date & Time: 20"), lines[4]);
			assertEquals(OPS + "|UPS fault|The UPS in room 2 reports a fault.", mails.get(1));

			List<Sms> sms = modem.modem.messages().subList(smsBefore, modem.modem.messages().size());
			assertEquals(1, sms.size(), sms.toString());
			assertEquals(PHONE_2, sms.get(0).getNumber());
			assertTrue(sms.get(0).getText().startsWith("From:RULESA\r\nEvent:Main1 AC Failure\r\nDate_Time:20"), sms.get(0).getText());

			// Only event 1001 is configured to broadcast, so exactly one datagram is expected. The
			// crash list is printed alongside to explain a missing one.
			List<String> datagrams = NoticeStandIns.datagrams(tray, 500);
			assertEquals(1, datagrams.size(), datagrams + " " + crashes);
			assertTrue(datagrams.get(0).startsWith("(Event:["), datagrams.get(0));
			assertTrue(datagrams.get(0).contains("_RULES-A_RULESA] [20"), datagrams.get(0));
			assertTrue(datagrams.get(0).endsWith("] [] Main1 AC Failure13\r"), datagrams.get(0));

			// Event 1002 has recording switched off, so only 1001 and 3021 appear for this device.
			assertEquals("[1001, 3021]", recorded(ups, "1001", "1002", "3021").toString());
			assertTrue(crashes.isEmpty(), "the buzzer without a sound device: " + crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			// Removing the fault lets later tests raise fault 01 on this device and have it
			// recorded again.
			FaultHandler.removeFaultEvent(ups);
		}
	}

	@Test
	void aLastingConditionIsSentOnceUntilItIsOver() throws Exception {
		configure(system, other, "1003", Notices.none().record().mail(OPS));

		EventsHandler.handleEvent(other, "1003", true, true);
		// A repeat with the same flags while the condition lasts must not mail again. The 1.5 s
		// sleep gives a second mail time to show up if one were sent.
		EventsHandler.handleEvent(other, "1003", true, true); // the next poll still sees it
		await("the first mail", 10, () -> mails(smtp).size() >= 1 ? Boolean.TRUE : null);
		Thread.sleep(1500);
		assertEquals(1, mails(smtp).size(), mails(smtp).toString());

		// Clearing the condition makes the next report a new occurrence, so it is mailed and
		// recorded a second time.
		EventsHandler.removeEvent(other, "1003");
		EventsHandler.handleEvent(other, "1003", true, true); // it comes again
		await("the second mail", 10, () -> mails(smtp).size() >= 2 ? Boolean.TRUE : null);
		assertEquals("[1003, 1003]", recorded(other, "1003").toString());
		EventsHandler.removeEvent(other, "1003");
	}

	@Test
	void aDeviceWithoutItsOwnConfigurationFollowsTheDefault() throws Exception {
		configure(system, ups, "1004", Notices.none().record());
		try {
			// Device 0 holds the default row, which a device without its own row for this code
			// falls back to. It is removed in finally so other tests are unaffected.
			configure(system, 0, "1004", Notices.none().mail(BOSS).mailText("default notice", "for every UPS"));

			EventsHandler.handleEvent(ups, "1004", false, false); // own row: no mail
			EventsHandler.handleEvent(other, "1004", false, false); // no own row: the default's mail, no record
			await("the default's mail", 10, () -> mails(smtp).size() >= 1 ? Boolean.TRUE : null);
			Thread.sleep(1500);
			assertEquals("[" + BOSS + "|default notice|for every UPS]", mails(smtp).toString());
			assertEquals("[1004]", recorded(ups, "1004").toString());
			assertEquals("[]", recorded(other, "1004").toString());
		} finally {
			NoticeStandIns.removeDefault("1004");
		}
	}

	@Test
	void aModuleEventIsListedUnderItsSerialNumber() throws Exception {
		configure(system, other, "3022", Notices.none().record());
		try {
			// The module serial is stored with the event, so the per-serial query finds it under
			// MODULE-2 and finds nothing under MODULE-3.
			FaultHandler.doFaultEventP33("01", other, "MODULE-2"); // fault 01 of a module of a modular UPS: 3022
			Date today = new Date();
			List<String> listed = new ArrayList<String>();
			for (EventInfo e : history.queryPortEvents_SN(today, today, other, "MODULE-2", USER)) {
				listed.add(e.getEventId() + "/" + e.getSn());
			}
			assertEquals("[3022/MODULE-2]", listed.toString());
			assertEquals(0, history.queryPortEvents_SN(today, today, other, "MODULE-3", USER).size());
		} finally {
			FaultHandler.removeFaultEvent(other);
		}
	}

	@Test
	void aFaultRemovedFromOneUpsIsRecordedAgainWhileAnotherUpsHasAnotherFault() throws Exception {
		configure(system, other, "3021", Notices.none().record());
		// Today's events can already include 3021 for this device, so the check counts from this
		// baseline.
		int before = recorded(other, "3021").size();
		try {
			FaultHandler.doFaultEvent("01", other); // 3021
			// A fault on the other UPS sits between the two reports to show that it does not block
			// re-recording on this device.
			FaultHandler.doFaultEvent("02", ups); // 3022 of another UPS
			FaultHandler.removeFaultEvent(other); // its fault is over
			FaultHandler.doFaultEvent("01", other); // and comes again

			assertEquals(before + 2, recorded(other, "3021").size());
		} finally {
			FaultHandler.removeFaultEvent(other);
			FaultHandler.removeFaultEvent(ups);
		}
	}

	@Test
	void eventMailIsNotSentInTheClearWhenTlsIsSet() throws Exception {
		configure(system, other, "1005", Notices.none().mail(OPS));
		try {
			NoticeStandIns.mailSettings(system, smtp.getSmtp().getPort(), OPS + "," + BOSS, true);
			EventsHandler.handleEvent(other, "1005", false, false);
			Thread.sleep(3000);
			assertEquals("[]", mails(smtp).toString());
		} finally {
			NoticeStandIns.mailSettings(system, smtp.getSmtp().getPort(), OPS + "," + BOSS, false);
		}
		// Sending the same event again once TLS is off shows that the mail settings and the
		// configuration do deliver, so the empty inbox above came from the TLS setting.
		EventsHandler.handleEvent(other, "1005", false, false);
		await("the mail without TLS", 10, () -> mails(smtp).size() >= 1 ? Boolean.TRUE : null);
	}

	/** the events among these codes recorded today for a device, as the history service lists them, by code */
	private static List<String> recorded(int device, String... codes) throws Exception {
		Date today = new Date();
		List<String> found = new ArrayList<String>();
		// Lists today's events for the device through the history service. The result is sorted,
		// so comparisons do not depend on the order in which events were stored.
		for (EventInfo e : history.queryPortEvents(today, today, device, USER)) {
			if (Arrays.asList(codes).contains(e.getEventId())) {
				found.add(e.getEventId());
			}
		}
		Collections.sort(found);
		return found;
	}

	/** a short tone as a WAV file, for the buzzer */
	private static File beepFile() throws Exception {
		byte[] pcm = new byte[1600];
		for (int i = 0; i < pcm.length; i++) {
			// 1600 samples at 8000 Hz give 0.2 s of a 440 Hz tone. An amplitude of 100 stays
			// inside the signed byte range of -128 to 127.
			pcm[i] = (byte) (Math.sin(i * 2 * Math.PI * 440 / 8000) * 100);
		}
		// The format is 8000 Hz, 8-bit, mono, signed, little-endian, which matches how the samples
		// above were filled.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		File file = new File("target/beep.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length),
				AudioFileFormat.Type.WAVE, file);
		return file;
	}
}
