package cn.com.sellato.monitor;

/**
 * Protocol P09: three phase UPS (3/3) with a separate three phase bypass input. The UPS
 * answers the QPI query with "(PI09" (see {@link P010203#matchProtocol}). The SNMP and
 * Modbus processors read the three input, output and bypass phases: voltages, output and
 * bypass currents, per phase load levels, bypass frequency. A single phase output (3/1)
 * layout is used when the I/O phase is set to x/1.
 */
public class P09 extends ThreePhaseBypassProtocol {

	public P09() {
		super(false);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P09;
	}
}
