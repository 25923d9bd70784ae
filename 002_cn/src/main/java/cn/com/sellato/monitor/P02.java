package cn.com.sellato.monitor;

/**
 * Protocol P02: single phase (1/1) online UPS with bypass and charger settings. The UPS
 * answers the QPI query with "(PI02" (see {@link P010203#matchProtocol}). The processors
 * fill input, output, battery, temperature, work mode and the bypass / ECO / converter
 * capability flags shown in the UPS information lines.
 */
public class P02 extends PhaseCountProtocol {

	public P02() {
		super(1, false, 1, true);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P02;
	}
}
