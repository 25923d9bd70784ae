/*
 * Keeps the P35 processor's behaviour and swaps in only the SNMPP36 protocol object used by this
 * variant.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.SNMPP36;

public class SNMPProcesserP36 extends SNMPProcesserP35 {

	public SNMPProcesserP36(CommunicateHandlerInterface connectcreater) {
		super(connectcreater);
	}

	@Override
	public void setVoltronicProtocol() {
		this.setVoltronicProtocol(new SNMPP36());
	}
}
