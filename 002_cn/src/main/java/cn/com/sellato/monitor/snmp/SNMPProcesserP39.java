package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.SNMPP39;

/**
 * <p>
 * Class <code>SNMPProcesserP39</code> reads a P39 UPS over SNMP. The P39 card answers the same objects as the P40
 * one (three-phase or 2/2 input/output, bypass, split battery), so it is read like {@link SNMPProcesserP40}; only
 * its protocol is {@link SNMPP39}, whose number (39) the card must keep answering with.
 * </p>
 **/
public class SNMPProcesserP39 extends SNMPProcesserP40 {

	public SNMPProcesserP39(CommunicateHandlerInterface handler) {
		super(handler);
	}

	@Override
	public void setVoltronicProtocol() {
		this.setVoltronicProtocol(new SNMPP39());
	}
}
