/*
 * Adapts the P38 parser to the SNMP interface on top of SNMPP35. Each getter first pushes the
 * inherited IOphase and this instance's dual flag into one static P38, so results reflect the
 * settings of whichever instance called last.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WorkInfo;

/**
 * <p>
 * Class <code>SNMPP38</code> is an SNMP communication protocol parser. Its parsing is delegated to the
 * {@link P38 P38} class.
 * </p>
 **/

public class SNMPP38 extends SNMPP35{
	/**
	 * Shared across every SNMPP38 instance, which is why each getter re-applies its own settings
	 * before delegating.
	 */
	private static P38	p38			= new P38();

	/**
	 * Stays false until setDual is called; each getter forwards it to P38.
	 */
	private boolean isDual;

	public boolean isDual()
	{
		return isDual;
	}

	public void setDual(boolean isDual)
	{
		this.isDual = isDual;
	}

	@Override
	public HistoryDataColumns getHistoryColumns()
	{
		p38.setOutputLine(this.IOphase);
		p38.setDual(this.isDual);
		return p38.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns()
	{
		p38.setOutputLine(this.IOphase);
		p38.setDual(this.isDual);
		return p38.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID()
	{
		return "SNMPP38";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow()
	{
		p38.setOutputLine(this.IOphase);
		p38.setDual(this.isDual);
		return p38.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo()
	{
		p38.setOutputLine(this.IOphase);
		p38.setDual(this.isDual);
		return p38.getStatusUPSInfo();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo)
	{
		String workMode = workinfo.getWorkMode();
		// Only these three exact, case-sensitive strings allow a battery test; a null mode throws.
		if(workMode.equals("Line mode")||
		   workMode.equals("Converter mode")||
		   workMode.equals("ECO mode")
		  )
		{
			return true;
		}
		else
		{
			return false;
		}
	}


}
