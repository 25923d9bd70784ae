package cn.com.sellato.monitor;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.SNMPConfig;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/** A UPS answering as protocol P35 is taken by the P35 protocol, not by P36 (which extends it), and the other way round. */
class P35MatchTest {

	/** SNMP card on no real network: answers the protocol code and a three-phase layout. */
	static class Card extends SNMPHandler {
		private final String code;

		Card(String code) {
			super("127.0.0.1", 16161, new SNMPConfig(), "");
			this.code = code;
		}

		@Override
		public Object get(String oid) {
			if (oid.equals(".1.3.6.1.2.1.1.1")) return "Linux UPS card";
			// Matching on the suffix lets any enterprise prefix read the protocol code.
			if (oid.endsWith(".1.1.1.2")) return code;
			// Both phase OIDs answer "3", which is the three-phase layout.
			if (oid.endsWith(".1.1.4.4") || oid.endsWith(".1.1.5.6")) return "3";
			return "";
		}

		@Override
		public boolean set(String oid, String content, int type) {
			return true;
		}

		@Override
		public String getDeviceName() {
			return "card" + code;
		}
	}

	/** serial UPS answering SEC_QPI with the given number */
	static CommunicateHandlerInterface serial(String answer) {
		return (CommunicateHandlerInterface) Proxy.newProxyInstance(P35MatchTest.class.getClassLoader(),
				new Class<?>[] { CommunicateHandlerInterface.class }, (p, m, a) -> {
					if (m.getName().equals("excuteSimpleCommand")) return answer;
					Class<?> r = m.getReturnType();
					// Methods returning boolean or int get false or 0, because null cannot be
					// unboxed to a primitive return type.
					return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
				});
	}

	@Test
	void snmpCardAnsweringP35IsNotTakenByP36() throws Exception {
		Card p35 = new Card("35");
		Card p36 = new Card("36");
		try {
			assertTrue(new SNMPP35().matchProtocol(p35));
			// P36 extends P35, so each must check the code itself rather than inherit the match.
			assertFalse(new SNMPP36().matchProtocol(p35));
			assertFalse(new SNMPP38().matchProtocol(p35));
			assertTrue(new SNMPP36().matchProtocol(p36));
			assertFalse(new SNMPP35().matchProtocol(p36));
		} finally {
			p35.close();
			p36.close();
		}
	}

	@Test
	void serialUpsAnsweringP35IsNotTakenByP36() {
		assertTrue(new P35().matchProtocol(serial("35")));
		assertFalse(new P36().matchProtocol(serial("35")));
		assertTrue(new P36().matchProtocol(serial("36")));
		assertFalse(new P35().matchProtocol(serial("36")));
	}
}
