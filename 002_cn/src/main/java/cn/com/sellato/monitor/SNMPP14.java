/*
 * Adapts the P14 parser to the SNMP protocol interface: each column, status and mapping request is
 * forwarded to a single shared P14 instance. Only the protocol ID and the battery-test rule are
 * answered here.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;

/**
 * <p>
 * Class <code>SNMPP14</code> is an SNMP communication protocol parser. Its parsing is delegated to the
 * {@link P14 P14} class.
 * </p>
 **/

public class SNMPP14 extends SNMP{
	/**
	 * Static, so every SNMPP14 instance delegates to the same P14 object.
	 */
	private static P14	p14	= new P14();

	@Override
	public String getEventFileName()
	{
		return p14.getEventFileName();
	}

	@Override
	public HistoryDataColumns getHistoryColumns()
	{
		return p14.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns()
	{
		return p14.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID()
	{
		return "SNMPP14";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow()
	{
		return p14.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo()
	{
		return p14.getStatusUPSInfo();
	}

	@Override
	public WebMapping getWebMapping()
	{
		return p14.getWebMapping();
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo)
	{
		String workMode = workinfo.getWorkMode();
		// Matching is exact and case-sensitive, so any other mode string, even a different
		// spelling, yields false; a null work mode throws NullPointerException before any
		// comparison.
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
