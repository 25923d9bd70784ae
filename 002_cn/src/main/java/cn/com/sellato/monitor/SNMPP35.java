package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

/**
 * <p>
 * Class <code>SNMPP35</code> is the SNMP communication protocol of the P35 UPS. The lines it shows are those of
 * {@link P35 P35} for the input/output phases read from the card.
 * </p>
 * <p>
 * SNMPP36 and SNMPP38 extend this class. The rule of {@link SNMP#matchProtocol} also takes a subclass for the
 * protocol number of its parent, so this class first checks that the number the card answers with belongs to
 * this very protocol: a card answering 35 is matched by SNMPP35 only, not by SNMPP36 or SNMPP38.
 * </p>
 **/

public class SNMPP35 extends SNMP {

	private static P35 p35 = new P35();

	@Override
	public boolean matchProtocol(CommunicateHandlerInterface handler) {
		if (!(handler instanceof SNMPHandler)) {
			return false;
		}
		SNMPHandler snmp = (SNMPHandler) handler;
		if (!snmp.getDeviceName().equals(badCard)) {
			String oid = getEnterpriseOid(snmp);
			if (!"null".equals(oid)) {
				Object code = snmp.get(oid + ".1.1.1.2");
				String answered = code == null ? "" : MyConstants.getProtocolID(code.toString().trim());
				if (!getProtocolID().equals(answered)) {
					return false;
				}
			}
		}
		// bad cards, the answer time and the phases are handled by the common rule
		return super.matchProtocol(handler);
	}

	@Override
	public String getEventFileName() {
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns() {
		p35.setOutputLine(IOphase);
		return p35.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns() {
		p35.setOutputLine(IOphase);
		return p35.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID() {
		return "SNMPP35";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		p35.setOutputLine(IOphase);
		return p35.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		p35.setOutputLine(IOphase);
		return p35.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping() {
		return null;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo) {
		String workMode = workinfo.getWorkMode();
		if (!workMode.equals("Line mode") && !workMode.equals("Converter mode") && !workMode.equals("ECO mode"))
			return false;
		return true;
	}

}
