package cn.com.sellato.monitor;

/**
 * Protocol P00: single phase (1/1) UPS without configurable bypass.
 * The UPS answers the QPI query with "(PI00" (see {@link P010203#matchProtocol}).
 * The processors fill input voltage/frequency, output voltage/frequency/current/load,
 * battery voltage/capacity/remaining time, temperature and work mode.
 */
public class P00 extends PhaseCountProtocol {

	public P00() {
		super(1, false, 1, false);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P00;
	}
}
