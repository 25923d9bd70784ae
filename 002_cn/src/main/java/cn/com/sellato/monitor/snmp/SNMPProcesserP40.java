/*
 * Talks to a UPS over SNMP by reading and writing OIDs under enterpriseOid, and keeps the results
 * on beans inherited from SNMPProcesser (identity, ratingInfo, workInfo, batteryNumber,
 * capability, param). Most raw readings are whole numbers in tenths, so they are divided by ten
 * before being stored as strings. Trap strings arrive through refreshTrap, whose first character
 * picks the fault, warning or EMD path. The first warning bit sets isBatDisConnected, and the next
 * queryWorkInfo reads that flag to zero the battery fields. The setters send scaled or raw values
 * and turn the boolean write result into a reply string.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.voltronic.util.VolStr;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.snmp.SNMPHandler;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.SNMPP40;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import net.wimpi.modbus.util.BitVector;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Processor bound to the SNMPP40 protocol; the communication handler is passed straight to the
 * superclass.
 */
public class SNMPProcesserP40 extends SNMPProcesser {

	public SNMPProcesserP40(CommunicateHandlerInterface commcation) {
		super(commcation);
	}

	/**
	 * Output rating frequency in Hz, used as the centre of the bypass frequency ranges; it stays
	 * 50 until getBypass reads .1.1.2.3 (raw 600 becomes 60.0).
	 */
	private float _ratfre = 50;
	@Override
	public void setVoltronicProtocol() {
		setVoltronicProtocol(new SNMPP40());
	}

	@Override
	public void queryUpsInfo() throws IOException {
		// Morphology is read first; if that read throws, the method logs, closes the connection
		// and returns before any rating value is read, so the earlier values stay as they were.
		try {
			identity.setMorphological(queryMorphological());
		} catch (Exception e1) { 
			this.logger.error(e1);
			e1.printStackTrace();
			close();
			return;
		}
		// Tenths are divided by ten and truncated by the int cast, so raw 2205 is stored as "220".
		String rate = getSNMPHandler().get(enterpriseOid+".1.1.2.5").toString();
		this.ratingInfo.setRatedCapacity(((int)(StrConvert.toInteger(rate)/10.0))+"");
		
		String ip = getIOPhase();
		this.identity.setIoPhase(ip);
		this.workInfo.setIoPhase(ip);
		String inputV = getSNMPHandler().get(enterpriseOid+".1.1.2.1").toString();
		this.identity.setInputRatingVoltage(((int)(StrConvert.toInteger(inputV)/10.0))+"");
		String outputV = getSNMPHandler().get(enterpriseOid+".1.1.2.2").toString();
		this.identity.setOutputRatingVoltage(((int)(StrConvert.toInteger(outputV)/10.0))+"");
		String sn = getSNMPHandler().get(enterpriseOid+".1.1.1.4").toString();
		this.identity.setProductSN(sn);
		// The output rating voltage read above is reused, so identity and ratingInfo hold the same
		// value.
		this.ratingInfo.setOutputRatingVoltage(((int)(StrConvert.toInteger(outputV)/10.0))+"");
		String outputF = getSNMPHandler().get(enterpriseOid+".1.1.2.3").toString();
		this.ratingInfo.setOutputRatingFrequency(((int)(StrConvert.toInteger(outputF)/10.0))+"");
		String outputC = getSNMPHandler().get(enterpriseOid+".1.1.2.4").toString();
		this.ratingInfo.setOutputRatingCurrent(((int)(StrConvert.toInteger(outputC)/10.0))+"");
		String batteryV = getSNMPHandler().get(enterpriseOid+".1.1.2.7").toString();
		this.ratingInfo.setBatteryVoltage(((int)(StrConvert.toInteger(batteryV)/10.0))+"");
		// Battery count and group count are stored as plain integers with no scaling.
		this.batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.14").toString()));
		this.batteryNumber.setBatgn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.3.15").toString()));
		//可能有版本字串
		String value = "";
		// Keeps the text after the first colon; with no colon indexOf gives -1 and the whole
		// string is kept. Any exception leaves value as "", and the finally block still stores it.
		try {
			 String qvfw = getSNMPHandler().get(enterpriseOid+".1.1.1.6").toString();
			 value = qvfw.substring(qvfw.indexOf(":")+1);
		} catch (Exception e) {
		} 
		finally
		{
			this.identity.setFwVersion(value);
		}
		
		//厂商信息
		String manufacturer = getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.1").toString();
		// The manufacturer is overwritten only when the agent returns a real value, not an empty
		// string or the SNMP "noSuchObject"/"noSuchInstance" markers.
		if(!"noSuchObject".equals(manufacturer)&&!"".equals(manufacturer)&&manufacturer != null
				&&!"noSuchInstance".equals(manufacturer))
		{
			identity.setManufacturer(manufacturer);
		}
		// Same guard as for the manufacturer, so a missing product date keeps the earlier value.
		String productDateStr = getSNMPHandler().get("1.3.6.1.4.1.21111.1.1.1.8").toString();
		if(!"noSuchObject".equals(productDateStr)&&!"".equals(productDateStr)&&productDateStr != null
				&&!"noSuchInstance".equals(productDateStr))
		{
			identity.setProductDate(productDateStr);
		}
	}

	@Override
	public WorkInfo queryWorkInfo() {
		System.out.println("p40????????????????///");
		// When the connection is closed, nothing is read and the last workInfo is returned
		// unchanged.
		if(!closed())
		{
			SNMPHandler snmp = getSNMPHandler();
			String pid = getProtocol().getProtocolID();
			String IOPhase = getIOPhase();
			// An IO phase containing '2' means two lines per table (first and T setters); any
			// other phase means three lines (first, S and T).
			boolean is22 = IOPhase.indexOf("2")>=0;
			// If the device type at .1.1.1.2 no longer maps to this protocol's ID, or reads "-1",
			// the data is cleared and the connection is closed, so values from another model are
			// never mixed in.
			try {
				//first , checkout ups type. => 保证 是同一机型的 通讯连接表 否则清空数据并关闭连接
				if(!getProtocol().getProtocolID().equals(
						MyConstants.getProtocolID(snmp.get(enterpriseOid+".1.1.1.2").toString()))
						||"-1".equals(snmp.get(enterpriseOid+".1.1.1.2")) )
				{	
					//不同ups  直接清空数据  并关闭连接
					this.workInfo.clear();
					this.close();
					return this.workInfo;
				}
				// The stored ptid drops the prefix, so an ID such as "SNMPABC" is kept as "ABC".
				if (pid.startsWith("SNMP")) {
					pid = pid.substring(4);
				}
				// Warnings are refreshed before they are attached, so workInfo gets the current
				// set.
				this._warnning.refresh();
				
				this.workInfo.addWarningSNMP(_warnning);
				this.workInfo.setCurrentTime(new Date());
				workInfo.setMorphological(queryMorphological());
				
				int parallFlag = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.14.3").toString());
				int independentBatFlag = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.14.12").toString());
				
				// Only the value 2 gives false for either flag; every other reading gives true.
				if( parallFlag==2 )workInfo.setParallelRack(false);else workInfo.setParallelRack(true);
				if( 2 == independentBatFlag )workInfo.setIndependentBat(false);else workInfo.setIndependentBat(true);
				
				String buzzer = snmp.get(enterpriseOid+".1.1.8.4").toString(); //1:开，2:关
				// "1" turns the buzzer flag on and "2" turns it off; any other value leaves the
				// previous setting.
				if( "1".equals(buzzer) )workInfo.setBuzzerCtrl(true);else if( "2".equals(buzzer) ) workInfo.setBuzzerCtrl(false);
				
				// The table is indexed as a flat list of columns, each inlinenum entries long:
				// k*inlinenum is the first line of column k, and +1 and +2 are the next lines.
				// With 3 lines, frequency is read at 3 and voltages at 6, 7 and 8.
				int inlinenum = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.4.4").toString());
				List<Object> inentries = snmp.getTable(enterpriseOid+".1.1.4.5.1");
					this.workInfo.setInputFrequency((StrConvert.toInteger(inentries.get(1*inlinenum).toString())/10.0)+"");
					this.workInfo.setInputVoltage((StrConvert.toInteger(inentries.get(2*inlinenum).toString())/10.0)+"");
					
					// In the two-line case the second line goes to T and the S value is left
					// untouched.
					if(is22)
					{
						this.workInfo.setInputVoltageT((StrConvert.toInteger(inentries.get(2*inlinenum+1).toString())/10.0)+"");
					}else {
						this.workInfo.setInputVoltageS((StrConvert.toInteger(inentries.get(2*inlinenum+1).toString())/10.0)+"");
						this.workInfo.setInputVoltageT((StrConvert.toInteger(inentries.get(2*inlinenum+2).toString())/10.0)+"");
					}
				
					//输出参数
				this.workInfo.setOutputFrequency(((StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.5.2").toString())/10.0))+"");
				int  outlinnum = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.5.6").toString());
				List<Object> outentries = snmp.getTable(enterpriseOid+".1.1.5.7.1");
				// Output columns are 1 for voltage, 2 for current and 6 for load level. Load level
				// is parsed as a float and is not divided by ten.
				if(is22)
				{
					this.workInfo.setOutputVoltage((StrConvert.toInteger(outentries.get(1*outlinnum).toString())/10.0)+"");
					this.workInfo.setOutputVoltageT((StrConvert.toInteger(outentries.get(1*outlinnum+1).toString())/10.0)+"");
					this.workInfo.setOutputCurrent((StrConvert.toInteger(outentries.get(2*outlinnum).toString())/10.0)+"");
					this.workInfo.setOutputCurrentT((StrConvert.toInteger(outentries.get(2*outlinnum+1).toString())/10.0)+"");
					this.workInfo.setLoadLevel(StrConvert.toFloat(outentries.get(6*outlinnum).toString())+"");
					this.workInfo.setLoadLevelT(StrConvert.toFloat(outentries.get(6*outlinnum+1).toString())+"");
				
				}else {
					this.workInfo.setOutputVoltage((StrConvert.toInteger(outentries.get(1*outlinnum).toString())/10.0)+"");
					this.workInfo.setOutputVoltageS((StrConvert.toInteger(outentries.get(1*outlinnum+1).toString())/10.0)+"");
					this.workInfo.setOutputVoltageT((StrConvert.toInteger(outentries.get(1*outlinnum+2).toString())/10.0)+"");
					this.workInfo.setOutputCurrent((StrConvert.toInteger(outentries.get(2*outlinnum).toString())/10.0)+"");
					this.workInfo.setOutputCurrentS((StrConvert.toInteger(outentries.get(2*outlinnum+1).toString())/10.0)+"");
					this.workInfo.setOutputCurrentT((StrConvert.toInteger(outentries.get(2*outlinnum+2).toString())/10.0)+"");
					this.workInfo.setLoadLevel(StrConvert.toFloat(outentries.get(6*outlinnum).toString())+"");
					this.workInfo.setLoadLevelS(StrConvert.toFloat(outentries.get(6*outlinnum+1).toString())+"");
					this.workInfo.setLoadLevelT(StrConvert.toFloat(outentries.get(6*outlinnum+2).toString())+"");
				}
				
				// Bypass voltages use column 1 of their own table, with the same line layout as
				// input and output.
				this.workInfo.setBypassFrequency((StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.6.1").toString())/10.0)+"");
				int bypasslinnum = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.6.2").toString());
				List<Object> bypassentries = snmp.getTable(enterpriseOid+".1.1.6.3.1");
				if(is22)
				{
					this.workInfo.setBypassVoltage((StrConvert.toInteger(bypassentries.get(1*bypasslinnum).toString())/10.0)+"");
					this.workInfo.setBypassVoltageT((StrConvert.toInteger(bypassentries.get(1*bypasslinnum+1).toString())/10.0)+"");
				}else {
					this.workInfo.setBypassVoltage((StrConvert.toInteger(bypassentries.get(1*bypasslinnum).toString())/10.0)+"");
					this.workInfo.setBypassVoltageS((StrConvert.toInteger(bypassentries.get(1*bypasslinnum+1).toString())/10.0)+"");
					this.workInfo.setBypassVoltageT((StrConvert.toInteger(bypassentries.get(1*bypasslinnum+2).toString())/10.0)+"");
				}
				// The load percent is stored as the raw text, with no scaling.
				this.workInfo.setOutputLoadPercent((snmp.get(enterpriseOid+".1.1.5.5").toString()));
				String strtemp=(snmp.get(enterpriseOid+".1.1.3.13")).toString();		//temperature
				// A supported reading is in tenths of a degree (253 becomes 25.3); otherwise the
				// field shows "----".
				if(SnmpUtil.isSupport(strtemp)) {
					double temperature=(StrConvert.toDouble(strtemp)/10);
					this.workInfo.setTemperature(temperature+"");
				}else {
					this.workInfo.setTemperature("----");
				}
				int capacity = 0;
				// When the SNMP firmware version ends in "00", the capacity is inverted: a raw 30
				// is stored as 70.
				if(snmp.getSNMPFWVersion().endsWith("00"))	//docsnmp后台版本为00时，capacity取反。
				{
					capacity = 100-StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.4").toString());
				}
				else {
					capacity = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.4").toString());
				}
				
				// Set by the last warning trap. While it is true, every battery read below is
				// skipped and capacity, remaining time, voltage and group count are shown as zero.
				if(this.isBatDisConnected)
				{
					this.workInfo.setBatteryCapacity(0);
					this.workInfo.setBatteryRemainTime(0);
					this.workInfo.setBatteryVoltage("0");
					//蓄电池组数			
					this.workInfo.setGroupNum("0");
				}else {
					this.workInfo.setBatteryCapacity(capacity);
					double batvoltage = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.5").toString())/10.0;
					this.workInfo.setBatteryVoltage(batvoltage+"");
					
					double pBatvoltage = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.5").toString())/10.0;
					double nBatvoltage = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.6").toString())/10.0;
					double pBatCurrent = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.7").toString())/10.0;
					double nBatCurrent = StrConvert.toDouble(snmp.get(enterpriseOid+".1.1.3.8").toString())/10.0;
					this.workInfo.setPositiveBatteryVoltage(pBatvoltage+"");
					this.workInfo.setNegativeBatteryVoltage(nBatvoltage+"");
					this.workInfo.setPositiveBatteryCurrent(pBatCurrent+"");
					this.workInfo.setNegativeBatteryCurrent(nBatCurrent+"");
					
					// Total AH goes to batteryNumber and not to workInfo, with no scaling.
					int batTotalAHValue = StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.51").toString());
					//电池容量
					this.batteryNumber.setBatTotalAHValue(batTotalAHValue);
					
					//电池剩余时间
					this.workInfo.setBatteryRemainTime(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.3.3").toString()));
					
					String batgnum = snmp.get(enterpriseOid+".1.1.3.15").toString();
					
					// The firmware version after the colon is parsed as a number. Below 50.0 the
					// reported group count is used; otherwise the count is fixed at 10 (for
					// example, version 52.3 gives "10").
					String qvfw = getSNMPHandler().get(enterpriseOid+".1.1.1.6").toString();
					String value = qvfw.substring(qvfw.indexOf(":")+1);
					double version=StrConvert.toDouble(value);
					double bsi=50.0;
					// An unsupported group reading shows "----" and leaves batteryNumber
					// unchanged.
					if(SnmpUtil.isSupport(batgnum))
					{
						if(version<bsi) {
							//蓄电池组数
							this.workInfo.setGroupNum(batgnum);;
							this.batteryNumber.setBatgn(StrConvert.toInteger(batgnum));
						}else {
							this.workInfo.setGroupNum("10");;
							this.batteryNumber.setBatgn(10);
						}
						
					}
					else {
						//蓄电池组数
							this.workInfo.setGroupNum("----");
					}
				}
				String bypassActive = snmp.get(enterpriseOid+".1.1.11.13").toString();
				String bypassWhenOff = snmp.get(enterpriseOid+".1.1.11.4").toString();
				// Bypass counts as active when .1.1.11.13 reads "0" or .1.1.11.4 reads "1".
				// .1.1.11.13 is the same OID that capability "F" writes.
				this.workInfo.setBypassActive( ("0".equals(bypassActive)) || ("1".equals(bypassWhenOff))   );
				
				// Only codes 2, 3 and 4 (false) and 5 (true) change isBatMod; other modes keep its
				// previous value. Unknown codes leave the work mode text as it was.
				String workMode = snmp.get(enterpriseOid+".1.1.5.1").toString();
				if( "2".equals(workMode) ){ this.workInfo.setWorkMode("Standby mode" );isBatMod = false ;}
				else if( "4".equals(workMode) ){ this.workInfo.setWorkMode("Bypass mode" );isBatMod = false ;}
				else if( "6".equals(workMode) ){ this.workInfo.setWorkMode("AVR mode");}
				else if( "3".equals(workMode) ){ this.workInfo.setWorkMode("Line mode") ; isBatMod = false ;}
				else if( "5".equals(workMode) ){ isBatMod = true; this.workInfo.setWorkMode("Battery mode");}
				else if( "8".equals(workMode) ){ this.workInfo.setWorkMode("Battery test mode");}
				else if( "9".equals(workMode) ){ this.workInfo.setWorkMode("Fault mode"); }
				else if( "10".equals(workMode) ){ this.workInfo.setWorkMode("ECO mode"); }
				else if( "11".equals(workMode) ){ this.workInfo.setWorkMode("Converter mode"); }
				
				// Capability and environment are refreshed only after every reading above
				// succeeded; an exception skips them and the flags below.
				queryCapability();
				this.workInfo.setOutlet1Status(getCapability().isEnableJ());
				querySnmpEnvInfo();
				this.workInfo.setPtid(pid);
				this.workInfo.setFirst(false);
				this.workInfo.setClear(false);
				this.workInfo.setInsertInput(true);
				this.workInfo.setInsertBypass(true);
				this.workInfo.setInsertOutput(true);
				// The reconnect counter is reset only when the whole poll completes.
				this.reconnectTimes = 0;
			} catch (Exception e) {
				// Any failure ends here, leaving workInfo partly updated with whatever was set
				// before the exception.
				this.logger.error("----------err-----1-----:" + e.getLocalizedMessage());
				this.logingCommunicateException();
			}
		}
		return this.workInfo;
	}
	
	@Override
	public BatteryNumber getBatteryNumber() {
		// Reads the count from .1.1.11.20, the OID setBatn writes, rather than the .1.1.3.14 value
		// loaded by queryUpsInfo.
		this.batteryNumber.setBatn(StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.11.20").toString()));
		return this.batteryNumber;
	}

	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		SNMPHandler snmp = getSNMPHandler();
		// Voltages use integer division (2645 becomes 264); frequencies use float division (515
		// becomes 51.5).
		bypass.setBypassHighVoltage(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.21").toString())/10);
		bypass.setBypassLowVoltage(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.22").toString())/10);
		bypass.setBypassHighFrequency(StrConvert.toFloat(snmp.get(enterpriseOid+".1.1.11.23").toString())/10);
		bypass.setBypassLowFrequency(StrConvert.toFloat(snmp.get(enterpriseOid+".1.1.11.24").toString())/10);
		// This also caches the rating frequency, which fixes the allowed frequency windows below.
		_ratfre = (StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.2.3").toString())/10.0f);
		bypass.getBypassVHighList().clear();
		bypass.getBypassVHighList().clear();
		// Voltage limits are fixed. Frequency limits move with the rating: at 50 Hz the low limit
		// ranges 45–49 and the high limit 51–56.
		bypass.setMinBypassLowVoltage(165);
		bypass.setMaxBypassLowVoltage(225);
		bypass.setMinBypassHighVoltage(235);
		bypass.setMaxBypassHighVoltage(285);
		bypass.setMinBypassLowFrequency(_ratfre -5);
		bypass.setMaxBypassLowFrequency(_ratfre -1);
		bypass.setMinBypassHighFrequency(_ratfre + 1);
		bypass.setMaxBypassHighFrequency(_ratfre +6);
		return bypass;
	}
	@Override
	public String setCapability(String x, boolean isEnable) throws IOException {
		// The reply has the form "success,B" or "failure,B"; result starts true and changes only
		// when a write is made.
		boolean result = true;
		String value = isEnable ? "1" : "0";
		// 这些功能在设备上以反向值保存
		if (x.equals("P") || x.equals("B") || x.equals("l") || x.equals("A")) 
		{
			value = isEnable ? "0" : "1";
		}
		if ("B".equals(x)) {//门闸
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.2", value,4);
		} // 自检
		else if ("E".equals(x)) 
		{
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.7",value,4);
		}
		// 手动bypass自动复原
		else if ("D".equals(x)) 
		{
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.10",value,4);
		} // 关机
		else if ("C".equals(x)) {
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.12",value,4);
		} // 转旁路
		else if ("F".equals(x)) 
		{
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.13",value,4);
		}
		else if("A".equals(x))
		{
			result = getSNMPHandler().set(enterpriseOid+".1.1.11.48",value,4);
		}
		if (result)
			return "success,"+x;
		else
			return "failure,"+x;
	}
	
	@Override
	public void queryCapability() throws IOException {
		SNMPHandler snmp = getSNMPHandler();
		String capable = "";
		String enable = "";
		// Properties are set by name ("capable"+letter, "enable"+letter) through a Spring
		// BeanWrapper on the shared capability bean.
		BeanWrapperImpl impl = new BeanWrapperImpl(capability);
		
		String[][] cap2V = new String[][] {  
				{"B",enterpriseOid+".1.1.11.2"},{"E",enterpriseOid+".1.1.11.7"},{"D",enterpriseOid+".1.1.11.10"},
				{"C",enterpriseOid+".1.1.11.12"},{"F",enterpriseOid+".1.1.11.13"},{"A",enterpriseOid+".1.1.11.48"}
		};
		// Each letter maps to the same OID that setCapability writes, so a value written there is
		// what this loop reads back.
		for (int i = 0; i < cap2V.length; i++) {
			capable = "capable" + cap2V[i][0];
			enable = "enable" + cap2V[i][0];
			String snmpValue = snmp.get(cap2V[i][1]).toString();
			if (cap2V[i][0].equals("P") || cap2V[i][0].equals("B") || cap2V[i][0].equals("l") || cap2V[i][0].equals("A"))
			{
				// Undoes the device's inversion: a B reading of "0" becomes "1", giving capableB
				// true.
				if (snmpValue.equals("0")) snmpValue = "1";
				else if (snmpValue.equals("1")) snmpValue = "0";
			}
			// Only "0" and "1" mark a feature as enabled; any other reading leaves both properties
			// unchanged. A failed property set is ignored so the other letters are still
			// processed.
			if (snmpValue.equals("0") || snmpValue.equals("1")) {
				try {
					impl.setPropertyValue(enable, true);
					if (snmpValue.equals("1")) {
						impl.setPropertyValue(capable, true);
					} else {
						impl.setPropertyValue(capable, false);
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public void setWarningStatus(String warnStatus) {
		// Maps bit positions 0–31 of the expanded warning string to event codes; positions past 31
		// are ignored. The string needs at least 32 characters, and refreshTrap supplies 128.
		refreshWarningStatus(warnStatus, 0, "3617");
		refreshWarningStatus(warnStatus, 1, "4004");
		refreshWarningStatus(warnStatus, 2, "3602");
		refreshWarningStatus(warnStatus, 3, "3615");
		refreshWarningStatus(warnStatus, 4, "1005");
		refreshWarningStatus(warnStatus, 5, "3603");
		refreshWarningStatus(warnStatus, 6, "3604");
		refreshWarningStatus(warnStatus, 7, "3605");
		refreshWarningStatus(warnStatus, 8, "3606");
		refreshWarningStatus(warnStatus, 9, "3607");
		refreshWarningStatus(warnStatus, 10, "3601");
		refreshWarningStatus(warnStatus, 11, "3005");
		refreshWarningStatus(warnStatus, 12, "3609");
		refreshWarningStatus(warnStatus, 13, "3610");
		refreshWarningStatus(warnStatus, 14, "3611");
		refreshWarningStatus(warnStatus, 15, "3612");
		refreshWarningStatus(warnStatus, 16, "3613");
		refreshWarningStatus(warnStatus, 17, "3614");
		refreshWarningStatus(warnStatus, 18, "5002");
		refreshWarningStatus(warnStatus, 19, "3616");
		refreshWarningStatus(warnStatus, 20, "3006");
		refreshWarningStatus(warnStatus, 21, "3618");
		refreshWarningStatus(warnStatus, 22, "3619");
		refreshWarningStatus(warnStatus, 23, "3620");
		refreshWarningStatus(warnStatus, 24, "3621");
		refreshWarningStatus(warnStatus, 25, "3622");
		refreshWarningStatus(warnStatus, 26, "3623");
		refreshWarningStatus(warnStatus, 27, "3624");
		refreshWarningStatus(warnStatus, 28, "3625");
		refreshWarningStatus(warnStatus, 29, "3626");
		refreshWarningStatus(warnStatus, 30, "3627");
		refreshWarningStatus(warnStatus, 31, "3628");
	}
	
	/**
	 * A '1' raises the event and adds warning key "a"+index (position 4 raises "1005" and adds
	 * "a4"); any other character removes both.
	 */
	public final void refreshWarningStatus(String warnStatus, int index, String eventCode) {
		if (warnStatus.charAt(index) == Character.valueOf('1')) {
			EventsHandler.handleEvent(getDeviceF_recno(), eventCode, true, false);
			workInfo.addWarning("a"+String.valueOf(index));
		} else {
			EventsHandler.removeEvent(getDeviceF_recno(), eventCode);
			workInfo.removeWarning("a"+String.valueOf(index));
		}
	}
	
	@Override
	public void doFaultEvent(String code)
	{
		// Records the fault, then changes the event status under "FE"+code, so code "12" becomes
		// "FE12".
		FaultHandler.doFaultEventP33(code, this.getDeviceF_recno(), "");
		changeEventStatus("FE"+code);
	}
	
	@Override
	public void refreshTrap(String warnstr)
	{
		// The first character picks the path: '1' fault, '0' warning bits, '2' EMD bits; other
		// characters are ignored. An empty string throws at charAt(0).
		if (warnstr.charAt(0) == Character.valueOf('1'))
		{
			String faultId = warnstr.substring(1).trim();
			// A fault ID of "00" means no fault, so the fault event and fault kind are cleared.
			if(!"00".equals(faultId))
			{
				doFaultEvent(faultId);
				workInfo.setFaultKind(faultId);
			}
			else 
			{
				FaultHandler.removeFaultEvent(getDeviceF_recno());
				workInfo.setFaultKind(null);
			}
		}
		else if (warnstr.charAt(0) == Character.valueOf('0'))
		{
			
			warnstr = warnstr.substring(1);
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
			// The hex payload fills 128 bits, and each bit becomes one '0'/'1' character in index
			// order under the access mode set here.
			BitVector warnStatus = new BitVector(128);
			warnStatus.toggleAccess(true);
			warnStatus.setBytes(bytes);
			String newWarnStatus = "";
			for (int item = 0; item < 128; item++) {
				if (warnStatus.getBit(item)) {
					newWarnStatus += "1";
				} else {
					newWarnStatus += "0";
				}
			}
			// The first warning bit drives isBatDisConnected, which the next queryWorkInfo reads.
			if(newWarnStatus.charAt(0) == '1')
			{
				this.isBatDisConnected = true;
			}
			else 
			{
				this.isBatDisConnected = false;
			}
			this.setWarningStatus(newWarnStatus);

		}
		else if (warnstr.charAt(0) == Character.valueOf('2'))
		{
			warnstr = warnstr.substring(1);
			byte[] bytes = VolStr.hexStringToBytes(warnstr);
			// Same expansion as the warning path; the result is passed to setEMDStatus.
			BitVector emdStatus = new BitVector(128);
			emdStatus.toggleAccess(true);
			emdStatus.setBytes(bytes);
			String newEMDStatus = "";
			for (int item = 0; item < 128; item++) {
				if (emdStatus.getBit(item)) {
					newEMDStatus += "1";
				} else {
					newEMDStatus += "0";
				}
			}
			this.setEMDStatus(newEMDStatus);
		}
	}
	
	public ParameterSettings queryParameterSettings(){
		SNMPHandler snmp = getSNMPHandler();
		// If a read fails, the stack trace is printed and param is returned with whatever was set
		// before the failure. Only the test time is parsed as a number; the other values are
		// stored as raw strings.
		try {
			param.setBatTT(StrConvert.toInteger(snmp.get(enterpriseOid+".1.1.11.62").toString()));
			param.setBulkV(snmp.get(enterpriseOid+".1.1.11.69").toString());
			param.setC2FV_time(snmp.get(enterpriseOid+".1.1.11.91").toString());
			param.setFloatV(snmp.get(enterpriseOid+".1.1.11.90").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	public String setBypassHighVoltage(int value) throws IOException {
		// Multiplied by ten to match getBypass's division, so 264 is sent as "2640".
		int number = value*10;
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.21", number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setBypassLowVoltage(int value) throws IOException {
		int number = value*10;
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.22", number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setBypassHighFrequency(float value) throws IOException {
		// Multiplied by ten and truncated toward zero, so 51.5 is sent as "515".
		int number = (int)(value*10);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.23", number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setBypassLowFrequency(float value) throws IOException {
		int number = (int)(value*10);
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.24", number+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public String setBatn(int value) throws IOException {
		// Writes the raw count to the OID that getBatteryNumber reads back.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.20", value+"",4);
		if(result)
			return "success";
		return "failure";
	}

	@Override
	public ParameterSettings getParameterSettings() {
		return queryParameterSettings();
	}

	@Override
	public String turnToBypass() throws IOException {
		// Replies in the "(ACK"/"(NAK" form, not "success"/"failure".
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.8.11", "1",4);
		if(result)
			return "(ACK";
		return "(NAK";
	}

	@Override
	public BatLowVoltage getBatLow() throws IOException {
		// Returns null in every case, so callers get no low-battery data from this processor.
		return null;
	}

	@Override
	public PhaseAngle getPPD() throws IOException {
		// Returns null in every case, so callers get no phase-angle data from this processor.
		return null;
	}

	@Override
	public String setBatTestTime(String value) throws IOException {
		// Sent unscaled to the OID that queryParameterSettings reads as the test time.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.62", value+"",4);
		if(result)
			return  "success";
		return "failure";
	}

	@Override
	public String setBULKV(String value) throws IOException {
		// Sent as given to .1.1.11.69, which queryParameterSettings stores as the bulk value.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.69", value+"",4);
		if(result)
			return  "success";
		return "failure";
		
	}

	@Override
	public String setCTFT(String value) throws IOException {
		// Sent as given to .1.1.11.91, read back through setC2FV_time.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.91", value+"",4);
		if(result)
			return  "success";
		return "failure";
	}

	@Override
	public String setFLATV(String value) throws IOException {
		// Sent as given to .1.1.11.90, read back through setFloatV.
		boolean result=getSNMPHandler().set(enterpriseOid+".1.1.11.90", value+"",4);
		if(result)
			return  "success";
		return "failure";
	}
}
