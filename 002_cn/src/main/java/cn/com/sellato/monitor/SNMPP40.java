/*
 * Adapts a modular UPS reached over SNMP to the monitor interface. Status, power flow and history
 * column requests go straight to a static P40 parser shared by every instance. refreshData reads
 * the module count and the module table columns from the device and rebuilds the serial-to-ID map
 * under the instance lock. It then drops modules no longer reported and adds new ones to the
 * module list. getSNIDMap and getModulesInfo stay empty until refreshData has run.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.data.bean.HistoryDataColumns;
import cn.com.sellato.data.bean.HistoryMonitorColumns;
import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoList;
import cn.com.sellato.data.bean.WebMapping;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.utilities.StrConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Class <code>SNMPP40</code> is an SNMP communication protocol parser for modular UPS devices. Its parsing is
 * delegated to the {@link P40 P40} class.
 * </p>
 **/

public class SNMPP40 extends SNMP{
	/**
	 * Maps a module serial from column .1.1.14.2.1.4 to its ID as a string; refreshData replaces
	 * its contents each run.
	 */
	private	HashMap<String,String>	snidmap			= new HashMap<String, String>();
	/**
	 * One entry per module last reported; refreshData edits it in place and getModulesInfo returns
	 * this same object.
	 */
	private StatusUPSInfo			_modules		= new StatusUPSInfo();

	/**
	 * Static, so one P40 parser serves every SNMPP40 instance.
	 */
	private static P40				p40 			= new P40();

	@Override
	public String getEventFileName()
	{
		return null;
	}

	@Override
	public HistoryDataColumns getHistoryColumns()
	{
		return p40.getHistoryColumns();
	}

	@Override
	public HistoryMonitorColumns getHistoryMonitorColumns()
	{
		return p40.getHistoryMonitorColumns();
	}

	@Override
	public String getProtocolID()
	{
		return "SNMPP40";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow()
	{
		return p40.getStatusPowerFlow();
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo()
	{
		return p40.getStatusUPSInfo();
	}

	protected StatusUPSInfoList getNewModuleInfo(String sn)
	{
		return p40.getNewModuleInfo(sn);
	}

	@Override
	public WebMapping getWebMapping()
	{
		return null;
	}

	/**
	 * Returns the live map, not a copy; the lock only orders this read against the refill in
	 * refreshData.
	 */
	public HashMap<String, String> getSNIDMap()
	{
		synchronized(this)
		{
			return this.snidmap;
		}
	}

	@Override
	public StatusUPSInfo getModulesInfo()
	{
		return this._modules;
	}

	@Override
	public boolean isCouldExcuteBatteryTest(WorkInfo workinfo)
	{
		// Allowed only for these three work mode strings, matched exactly, case included.
		String workMode = workinfo.getWorkMode();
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

	@Override
	public void refreshData(CommunicateHandlerInterface handler)
	{
		boolean found = false;
		SNMPHandler snmp = (SNMPHandler)handler;
		enterpriseOid = getEnterpriseOid(snmp);
		HashMap<String, String> currentModules = new HashMap<String, String>();
		try{
			int num = 0;
		    // Tries the module count up to five times, stopping at the first positive value;
		    // otherwise found stays false and the device counts as having no modules.
		    for(int count = 0; count < 5; count++)
		    {
		      num = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.14.1").toString());
		      if(num > 0)
		      {
		        found = true;
		        break;
		      }
		    }
		    if(found)
		    {
		    	Integer[] ids = new Integer[num];
		    	// linnum is the first cell of the ID column, not the module count.
		    	int linnum = StrConvert.toInteger(snmp.get(enterpriseOid + ".1.1.14.2.1.1").toString());
		    	List<Object> entries = snmp.getTable(enterpriseOid + ".1.1.14.2");
		    	for(int i = 0; i<num; i++)
				{
					// Index i*linnum+i steps by linnum+1; with linnum 2, for example, two IDs come
					// from positions 0 and 3 of the walk.
					ids[i] = StrConvert.toInteger(entries.get(i*linnum+i).toString());
				}
		    	 if (ids.length == num) {
			       for (int l : ids) {
			         int getId = 0;
			         for (int i = 0; i < ids.length; i++) {
			        	 // Each of the three passes re-walks the ID column; getId keeps row i from
			        	 // the last one.
			        	 for (int j = 0; j < 3; j++)
			        	 {
			        		 entries = snmp.getTable(enterpriseOid + ".1.1.14.2.1.1");
			        		 getId = StrConvert.toInteger(entries.get(i).toString());
			        	 }
			        	 if (l ==getId)
			        	 {
			        		 // When ID l is found in row i, the same row of column .1.1.14.2.1.4
			        		 // gives the serial used as the key.
			        		 entries = snmp.getTable(enterpriseOid + ".1.1.14.2.1.4");
			        		 String qid = entries.get(i).toString();
			        		 currentModules.put(qid, "" + l);
			        	 }
			         }
			       }
		    	}
			}
		    // Refilled inside one lock so readers never see a partial map; with no modules found
		    // it ends up empty.
		    synchronized(this)
			{
		    	snidmap.clear();
		    	for(Map.Entry<String, String> entry: currentModules.entrySet())
				{
		    		this.snidmap.put(entry.getKey(), entry.getValue());
				}
			}
		    // Modules still reported are kept and struck from currentModules; the others are
		    // collected and removed after the loop, so the collection is not changed while
		    // iterated.
		    List<StatusUPSInfoList> remove = new ArrayList<StatusUPSInfoList>();
			for (StatusUPSInfoList upsinfo : this._modules.getInfo()) {
				if (currentModules.containsKey(upsinfo.getLabel()))
				{
					currentModules.remove(upsinfo.getLabel());
				}
				else
				{
					remove.add(upsinfo);
				}
			}
			for (StatusUPSInfoList upsinfo : remove) {
				this._modules.getInfo().remove(upsinfo);
			}
			remove.clear();

			// Remaining serials are new modules, each given a fresh entry built by the parser.
			for (String sn : currentModules.keySet()){
				this._modules.getInfo().add(getNewModuleInfo(sn));
			}

		} catch (Exception e)
		{
			// Failures are only printed; snidmap and _modules keep whatever state they had
			// reached.
			e.printStackTrace();
		}

	}
}
