/*
 * Checks which protocol's matchProtocol accepts a handler, using two scripted handlers. Card
 * overrides the SNMP get and set to answer from a map of OIDs and logs every OID it is asked.
 * ScriptedSerial answers each command from its own queue and logs every command sent. The tests
 * check the result of matchProtocol and also these logs: which OID was read, how many tries were
 * made, and whether a protocol touched a connection of the wrong kind at all. SNMP protocols are
 * also checked for the I/O phase they read from the card.
 */
package cn.com.sellato.monitor;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.SNMPConfig;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Which protocol an IProtocol matches for a handler: an SNMP card is taken by the SNMP protocol whose number
 * the card reports under its enterprise OID; a serial UPS answering "I" with "#..." (and QPI without "(PI")
 * is P98; a protocol never takes a connection of the wrong kind.
 */
class ProtocolMatchTest {

	/** SNMP card on no real network: answers from a table and remembers what it was asked */
	static class Card extends SNMPHandler {
		/**
		 * Keys are full OIDs: the system description, then the protocol number and the input and
		 * output phase under the given enterprise prefix.
		 */
		final Map<String, String> values = new HashMap<String, String>();
		final List<String> asked = new ArrayList<String>();

		Card(String sysDescr, String enterprise, String protocol, String inPhase, String outPhase) {
			super("127.0.0.1", 16162, new SNMPConfig(), "");
			values.put(".1.3.6.1.2.1.1.1", sysDescr);
			values.put(enterprise + ".1.1.1.2", protocol);
			values.put(enterprise + ".1.1.4.4", inPhase);
			values.put(enterprise + ".1.1.5.6", outPhase);
		}

		@Override
		public Object get(String oid) {
			asked.add(oid);
			String value = values.get(oid);
			// An OID not in the table reads as an empty string, not null.
			return value == null ? "" : value;
		}

		@Override
		public boolean set(String oid, String content, int type) {
			// Set calls are logged with a "set " prefix, so they count as contact with the card
			// without looking like reads.
			asked.add("set " + oid);
			return true;
		}

		@Override
		public String getDeviceName() {
			return "192.0.2.7";
		}
	}

	/** serial UPS: answers each command from a queue of scripted answers */
	static class ScriptedSerial implements CommunicateHandlerInterface {
		final Map<String, Deque<String>> answers = new HashMap<String, Deque<String>>();
		final List<String> sent = new ArrayList<String>();

		ScriptedSerial answer(String command, String... replies) {
			Deque<String> queue = new ArrayDeque<String>();
			for (String reply : replies) {
				queue.add(reply);
			}
			answers.put(command, queue);
			return this;
		}

		@Override
		public String getDeviceName() {
			return "COM9";
		}

		@Override
		public String excuteSimpleCommand(String command) throws IOException {
			sent.add(command);
			Deque<String> queue = answers.get(command);
			// A command with no script, or a script emptied by close, fails with IOException, as a
			// line with no answer would.
			if (queue == null || queue.isEmpty()) {
				throw new IOException("no answer to " + command);
			}
			// Replies are taken in turn while more than one is left, and the last one then
			// repeats. For example "(NAK", "(NAK", "#MAKER..." gives two NAKs, then the identity
			// on every later I.
			return queue.size() > 1 ? queue.poll() : queue.peek();
		}

		@Override
		public String excuteCommand(String command, boolean isResponse) throws IOException {
			// Both command forms go through excuteSimpleCommand, so every command is logged in
			// sent.
			return excuteSimpleCommand(command);
		}

		@Override
		public String excuteSetCommand(String command, boolean isResponse) throws IOException {
			return excuteSimpleCommand(command);
		}

		@Override
		public void close() {
			answers.clear();
		}
	}

	@Test
	void snmpCardIsTakenByTheProtocolItReports() {
		Card card = new Card("UPS network card", ".1.3.6.1.4.1.21111", "0", "1", "1");
		try {
			SNMPP01 p01 = new SNMPP01();
			assertFalse(p01.matchProtocol(card));
			SNMPP00 p00 = new SNMPP00();
			assertTrue(p00.matchProtocol(card));
			assertTrue(card.asked.contains(".1.3.6.1.4.1.21111.1.1.1.2"));
			// The phase is built from the input and output values: "1" and "1" give "1/1". In the
			// next test "3" and "1" give "3/1", and isPhase31 is true.
			assertEquals("1/1", p00.getIOphase());
			assertFalse(p00.isPhase31());
		} finally {
			card.close();
		}
	}

	@Test
	void linuxCardIsReadUnderItsOwnEnterpriseOid() {
		Card card = new Card("Linux snmp card", ".1.3.6.1.4.1.43943", "1", "3", "1");
		try {
			SNMPP01 p01 = new SNMPP01();
			assertTrue(p01.matchProtocol(card));
			assertTrue(card.asked.contains(".1.3.6.1.4.1.43943.1.1.1.2"));
			assertEquals("3/1", p01.getIOphase());
			assertTrue(p01.isPhase31());
			assertFalse(new SNMPP00().matchProtocol(card));
		} finally {
			card.close();
		}
	}

	@Test
	void serialUpsAnsweringTheP98IdentityIsP98AfterNakRetries() {
		ScriptedSerial ups = new ScriptedSerial().answer("I", "(NAK", "(NAK", "#MAKER   MODEL 1.0").answer("QPI", "(NAK");
		IProtocol p98 = new P98();
		assertTrue(p98.matchProtocol(ups));
		assertEquals(4, ups.sent.size(), "three tries of I, then QPI: " + ups.sent);
		assertEquals("QPI", ups.sent.get(3));
	}

	@Test
	void serialUpsThatAlsoAnswersQpiIsNotP98() {
		ScriptedSerial ups = new ScriptedSerial().answer("I", "#MAKER   MODEL 1.0").answer("QPI", "(PI00");
		// The QPI answer begins with "(PI", so P98 refuses the UPS.
		assertFalse(new P98().matchProtocol(ups));
	}

	@Test
	void aProtocolDoesNotTakeAConnectionOfTheWrongKind() {
		Card card = new Card("UPS network card", ".1.3.6.1.4.1.21111", "0", "1", "1");
		try {
			assertFalse(new P98().matchProtocol(card));
			// An empty log shows that P98 made no get or set call on the card.
			assertTrue(card.asked.isEmpty(), "P98 must not talk to an SNMP card: " + card.asked);
		} finally {
			card.close();
		}
		ScriptedSerial ups = new ScriptedSerial().answer("I", "#MAKER   MODEL 1.0").answer("QPI", "(NAK");
		assertFalse(new SNMPP00().matchProtocol(ups));
		// The serial log stays empty, so SNMPP00 sent no command to the serial UPS.
		assertTrue(ups.sent.isEmpty());
	}
}
