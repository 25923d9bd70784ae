package cn.com.sellato.monitor;

/**
 * Protocol P13: UPS with two line input and two line output (L1-N, L2-N) and bypass. The
 * UPS answers the QPI query with "(PI13" (see {@link P010203#matchProtocol}). The SNMP and
 * Modbus processors read both input lines, both output lines and both output currents,
 * besides frequency, load, battery, temperature, work mode and the capability flags.
 */
public class P13 extends PhaseCountProtocol {

	public P13() {
		super(2, false, 2, true);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P13;
	}
}
