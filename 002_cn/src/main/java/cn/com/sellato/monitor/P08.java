package cn.com.sellato.monitor;

/**
 * Protocol P08: single phase (1/1) UPS without configurable bypass. The UPS answers the
 * QPI query with "(PI08" (see {@link P010203#matchProtocol}). The processors fill input
 * voltage/frequency, output voltage/frequency/current/load, battery voltage/capacity/
 * remaining time, temperature and work mode.
 */
public class P08 extends PhaseCountProtocol {

	public P08() {
		super(1, false, 1, false);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P08;
	}
}
