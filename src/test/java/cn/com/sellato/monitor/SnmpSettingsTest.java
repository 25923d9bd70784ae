package cn.com.sellato.monitor;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.monitor.snmp.SNMPProcesser;
import cn.com.sellato.monitor.snmp.SNMPProcesserP33;
import cn.com.sellato.monitor.snmp.SNMPProcesserP38;
import cn.com.sellato.monitor.snmp.SNMPProcesserP44;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Battery cell/group counts and efficiency frequencies of SNMP protocols P33, P44 and P38 go to and come from their own OIDs. */
class SnmpSettingsTest {

	static final String E = ".1.3.6.1.4.1.43943";

	/** SNMP card on no real network: answers from a map of values (as the stand-in card holds them) and keeps what is set. */
	static class Card extends SNMPHandler {
		final Map<String, String> values = new HashMap<>();
		final Map<String, String> written = new HashMap<>();

		Card() {
			super("127.0.0.1", 16161, new SNMPConfig(), "");
			values.put(".1.3.6.1.2.1.1.1", "Linux UPS card");
			values.put(E + ".1.1.3.14", "3");	// battery cells
			values.put(E + ".1.1.3.15", "1");	// battery groups
			values.put(E + ".1.1.11.19", "1");	// battery groups setting
			values.put(E + ".1.1.11.20", "3");	// battery cells setting
			values.put(E + ".1.1.11.79", "525");	// high-efficiency high frequency x10
			values.put(E + ".1.1.11.80", "475");	// high-efficiency low frequency x10
		}

		@Override
		public Object get(String oid) {
			return values.getOrDefault(oid, "");
		}

		@Override
		public List<Object> getTable(String oid) {
			return new ArrayList<>();
		}

		@Override
		public boolean set(String oid, String content, int type) {
			written.put(oid, content);
			values.put(oid, content);
			return true;
		}

		@Override
		public String getDeviceName() {
			return "card";
		}
	}

	/** P33 and P44 processors on the card, without the database work of their start */
	static SNMPProcesser processor(String protocol, CommunicateHandlerInterface card) {
		if ("33".equals(protocol))
			return new SNMPProcesserP33(card) {
				@Override public void queryUpsInfo() {}
				@Override public void doDevice() {}
				@Override public void doBatteryWarn() {}
			};
		return new SNMPProcesserP44(card) {
			@Override public void queryUpsInfo() {}
			@Override public void doDevice() {}
			@Override public void doBatteryWarn() {}
		};
	}

	@Test
	void batteryCellsAndGroupsKeepTheirOwnOids() throws Exception {
		for (String protocol : new String[] { "33", "44" }) {
			Card card = new Card();
			try {
				SNMPProcesser p = processor(protocol, card);
				BatteryNumber read = p.getBatteryNumber();
				assertEquals(3, read.getBatn(), "P" + protocol + " cells");
				assertEquals(1, read.getBatgn(), "P" + protocol + " groups");

				assertEquals("success", p.setBatn(16));
				assertEquals("success", p.setBatgn(2));
				assertEquals("16", card.written.get(E + ".1.1.11.20"), "P" + protocol + " cells setting");
				assertEquals("2", card.written.get(E + ".1.1.11.19"), "P" + protocol + " groups setting");

				// the connection probe writes back the group count it reads: the cell count stays as it was
				card.written.clear();
				p.setBatgn(p.getBatteryNumber().getBatgn());
				assertEquals("1", card.written.get(E + ".1.1.11.19"), "P" + protocol + " probe");
				assertNull(card.written.get(E + ".1.1.11.20"), "P" + protocol + " probe");
			} finally {
				card.close();
			}
		}
	}

	@Test
	void efficiencyFrequenciesKeepTheirTenths() throws Exception {
		Card card = new Card();
		try {
			SNMPProcesserP38 p = new SNMPProcesserP38(card) {
				@Override public void queryUpsInfo() {}
				@Override public void doDevice() {}
				@Override public void doBatteryWarn() {}
			};
			HighEfficiencyVoltage v = p.getHighEfficiencyVoltage();
			assertEquals(52.5f, v.getHeFh(), 0.001f);
			assertEquals(47.5f, v.getHeFl(), 0.001f);
		} finally {
			card.close();
		}
	}
}
