/*
 * Checks that the history table columns and chart items of several protocols name real WorkInfo
 * properties. The set of valid names is built once by bean introspection, and every datafield of
 * every column must be in it. The column layout of some protocols depends on their output line or
 * I/O phase, so those protocols are given a phase before their columns are read. The second test
 * counts output-voltage columns to show how that phase changes the layout.
 */
package cn.com.sellato.monitor;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.HistoryDataItem;
import cn.com.sellato.data.bean.HistoryMonitorItem;
import cn.com.sellato.data.bean.WorkInfo;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The history table and charts of a protocol read WorkInfo properties, the fields its processor fills. */
class HistoryColumnsTest {

	/**
	 * Introspector derives property names from getters, e.g. getInputVoltage becomes inputVoltage.
	 * Only properties with a read method are kept.
	 */
	static Set<String> workInfoProperties() throws Exception {
		Set<String> names = new HashSet<String>();
		for (PropertyDescriptor d : Introspector.getBeanInfo(WorkInfo.class).getPropertyDescriptors()) {
			if (d.getReadMethod() != null) names.add(d.getName());
		}
		return names;
	}

	static void assertNamesWorkInfo(IProtocol protocol, Set<String> props) {
		String id = protocol.getProtocolID();
		// An empty column list would pass the loops below without checking anything, so it is
		// rejected first. The protocol ID labels the failure.
		assertFalse(protocol.getHistoryColumns().getColumns().isEmpty(), id);
		for (HistoryDataItem item : protocol.getHistoryColumns().getColumns()) {
			assertTrue(props.contains(item.getDatafield()), id + " column " + item.getDatafield());
		}
		for (HistoryMonitorItem item : protocol.getHistoryMonitorColumns().getColumns()) {
			assertTrue(props.contains(item.getDatafield()), id + " chart " + item.getDatafield());
		}
	}

	@Test
	void columnsNameWorkInfoProperties() throws Exception {
		Set<String> props = workInfoProperties();
		// P35 and P38 read a phase from their output line, so it is set before their columns are
		// read.
		P35 p35 = new P35();
		p35.setOutputLine("3/1");
		assertNamesWorkInfo(p35, props);
		P38 p38 = new P38();
		p38.setOutputLine("3/3");
		assertNamesWorkInfo(p38, props);
		for (IProtocol p : new IProtocol[] { new P14(), new P33(), new P44(), new P73(), new PMV() }) {
			assertNamesWorkInfo(p, props);
		}
	}

	@Test
	void singlePhaseOutputShowsOneOutputLine() {
		P35 p35 = new P35();
		p35.setOutputLine("3/1");
		// Counts every column whose datafield begins with outputVoltage, so numbered variants
		// count too: one for "3/1" and three for "3/3".
		long outputs = p35.getHistoryColumns().getColumns().stream()
				.filter(i -> i.getDatafield().startsWith("outputVoltage")).count();
		assertEquals(1, outputs);
		p35.setOutputLine("3/3");
		outputs = p35.getHistoryColumns().getColumns().stream()
				.filter(i -> i.getDatafield().startsWith("outputVoltage")).count();
		assertEquals(3, outputs);
		// a card's SNMP protocol passes the I/O phase it was given (as the monitor service does) on to its layout
		SNMPP09 snmp = new SNMPP09();
		// The phase is given the way the monitor service gives it, through setIOphase.
		snmp.setIOphase("3/1");
		outputs = snmp.getHistoryColumns().getColumns().stream()
				.filter(i -> i.getDatafield().startsWith("outputVoltage")).count();
		assertEquals(1, outputs);
	}
}
