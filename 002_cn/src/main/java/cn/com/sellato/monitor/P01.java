package cn.com.sellato.monitor;

/**
 * Protocol P01: single phase (1/1) online UPS with bypass. The UPS answers the QPI
 * query with "(PI01" (see {@link P010203#matchProtocol}). Besides the P00 values the
 * processors report bypass activity and the bypass / ECO / converter capability flags,
 * which {@link P010203#formatMonitorData} turns into the UPS information lines.
 */
public class P01 extends PhaseCountProtocol {

	public P01() {
		super(1, false, 1, true);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P01;
	}
}
