package cn.com.sellato.monitor;

/**
 * Protocol P10: three phase input UPS with three phase (3/3) or single phase (3/1) output
 * and a separate bypass input. The UPS answers the QPI query with "(PI10" (see
 * {@link P010203#matchProtocol}). The processors read the three input phases (Q3PV),
 * output phases (Q3OV, Q3OC, Q3LD), bypass phases (Q3YV, QYF) including line voltages.
 * The output layout follows the I/O phase set with {@link #setOutputLine(String)}.
 */
public class P10 extends ThreePhaseBypassProtocol {

	public P10() {
		super(true);
	}

	/**
	 * Sets the input/output phase the UPS reported (for example "3/3" or "3/1"); the status,
	 * power flow and history layouts show one output line when the output is single phase.
	 * Same as {@link #setIophase(String)}.
	 * 
	 * @param ioPhase the I/O phase, an empty value means three phase output
	 */
	public void setOutputLine(String ioPhase) {
		setIophase(ioPhase);
	}

	@Override
	public String getProtocolID() {
		return ProtocolIDS.P10;
	}
}
