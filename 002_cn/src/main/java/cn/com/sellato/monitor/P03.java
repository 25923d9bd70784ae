package cn.com.sellato.monitor;

/**
 * Protocol P03: three phase input, single phase output (3/1) UPS with bypass. The UPS
 * answers the QPI query with "(PI03" (see {@link P010203#matchProtocol}). Besides the
 * single phase values the processors read the three input phases (Q3PV / Modbus
 * registers 198..203): phase voltages L1-N, L2-N, L3-N and line voltages L1-L2, L2-L3, L1-L3.
 */
public class P03 extends PhaseCountProtocol {

	public P03() {
		super(3, true, 1, true);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P03;
	}
}
