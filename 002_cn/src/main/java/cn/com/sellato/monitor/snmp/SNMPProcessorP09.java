/*
 * Reads the input, bypass and output electrical readings of an SNMP-managed UPS and stores them in
 * the shared workInfo bean. The inherited query runs first, and then each section follows the same
 * pattern. It reads a scalar line count, fetches the matching table as one flat list, and picks
 * each phase's value by column and row. Raw readings come in tenths and are divided by ten. Any
 * phase voltage at or below CHECK_NUMBER is recorded as 0.0.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.SNMPP09;
import cn.com.sellato.utilities.StrConvert;

import java.util.List;

public class SNMPProcessorP09 extends SNMPProcesser {
	
	/**
	 * Threshold in volts after scaling. For example, raw 2305 becomes 230.5 and is kept, while raw
	 * 800 becomes 80.0 and is stored as 0.0.
	 */
	private final double CHECK_NUMBER =100.0;
	

	public SNMPProcessorP09(CommunicateHandlerInterface iCommunicate) {
		super(iCommunicate);
	}
	
	/**
	 * Installs SNMPP09 as the protocol object that the inherited processing uses.
	 */
	@Override
	public void setVoltronicProtocol() {
		this.setVoltronicProtocol(new SNMPP09());
	}
	
	/**
	 * 采集工作数据
	 */
	@Override
	public WorkInfo queryWorkInfo(){
		try {
			// The base query runs first; everything below writes into the same workInfo that it
			// fills and that this method returns.
			super.queryWorkInfo();
			// The phase count decides how many table rows are read; a count of 0 or less skips the
			// whole input block.
			int inlines = StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.4.4").toString());
			if(inlines>0){
				// The table arrives flattened column by column, so column c of phase p (0-based)
				// sits at index c*inlines+p. With inlines=3, frequency is at 3, voltages at 6, 7
				// and 8, and currents at 9, 10 and 11.
				List<Object> inputentries = getSNMPHandler().getTable(enterpriseOid+".1.1.4.5.1");
				// Only the first phase's frequency is taken, so raw 500 is stored as 50.0.
				workInfo.setInputFrequency(StrConvert.toInteger(inputentries.get(1*inlines).toString())/10.0+"");
				double inputL1 = StrConvert.toDouble(inputentries.get(2*inlines).toString())/10.0;
				workInfo.setInputVoltage((inputL1>CHECK_NUMBER?inputL1:0.0)+"");
				workInfo.setInputCurrentR(StrConvert.toDouble(inputentries.get(3*inlines).toString())/10.0+"");
				if(inlines>=2){
					double inputL2 = StrConvert.toDouble(inputentries.get(2*inlines+1).toString())/10.0;
					workInfo.setInputVoltageS((inputL2>CHECK_NUMBER?inputL2:0.0)+"");
					workInfo.setInputCurrentS(StrConvert.toDouble(inputentries.get(3*inlines+1).toString())/10.0+"");
				}
				// Phase T is read only when the count is exactly 3.
				if(inlines==3){
					double inputL3 = StrConvert.toDouble(inputentries.get(2*inlines+2).toString())/10.0;
					workInfo.setInputVoltageT((inputL3>CHECK_NUMBER?inputL3:0.0)+"");
					workInfo.setInputCurrentT(StrConvert.toDouble(inputentries.get(3*inlines+2).toString())/10.0+"");
				}
			}
			
			int bylines = StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.6.2").toString());
			if(bylines>0){
				List<Object> bypassentries = getSNMPHandler().getTable(enterpriseOid+".1.1.6.3.1");
				// Bypass frequency comes from a scalar OID rather than the table, so in this table
				// voltage is column 1 and current is column 2.
				workInfo.setBypassFrequency((StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.6.1").toString())/10.0)+"");
				double bypassL1 = StrConvert.toDouble(bypassentries.get(1*bylines).toString())/10.0;
				workInfo.setBypassVoltage((bypassL1>CHECK_NUMBER?bypassL1:0.0)+"");
				workInfo.setBypassCurrent(StrConvert.toDouble(bypassentries.get(2*bylines).toString())/10.0+"");
				if(bylines>=2){
					double bypassL2 = StrConvert.toDouble(bypassentries.get(1*bylines+1).toString())/10.0;
					workInfo.setBypassVoltageS((bypassL2>CHECK_NUMBER?bypassL2:0.0)+"");
					workInfo.setBypassCurrentS(StrConvert.toDouble(bypassentries.get(2*bylines+1).toString())/10.0+"");
				}
				if(bylines==3){
					double bypassL3 = StrConvert.toDouble(bypassentries.get(1*bylines+2).toString())/10.0;
					workInfo.setBypassVoltageT((bypassL3>CHECK_NUMBER?bypassL3:0.0)+"");
					workInfo.setBypassCurrentT(StrConvert.toDouble(bypassentries.get(2*bylines+2).toString())/10.0+"");
				}
			}
			int outlines = StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.5.6").toString());
			if(outlines>0){
				List<Object> outentries = getSNMPHandler().getTable(enterpriseOid+".1.1.5.7.1");
				workInfo.setOutputFrequency((StrConvert.toInteger(getSNMPHandler().get(enterpriseOid+".1.1.5.2").toString())/10.0)+"");
				// Load percent is stored unscaled, and so are the per-phase load levels from
				// column 6 below.
				workInfo.setOutputLoadPercent(StrConvert.toDouble(getSNMPHandler().get(enterpriseOid+".1.1.5.5").toString())+"");
				double outputL1 = StrConvert.toDouble(outentries.get(1*outlines).toString())/10.0;
				workInfo.setOutputVoltage((outputL1>CHECK_NUMBER?outputL1:0.0)+"");
				workInfo.setOutputCurrent(StrConvert.toDouble(outentries.get(2*outlines).toString())/10.0+"");
				workInfo.setLoadLevel(StrConvert.toDouble(outentries.get(6*outlines).toString())+"");
				if(outlines>=2){
					double outputL2 = StrConvert.toDouble(outentries.get(1*outlines+1).toString())/10.0;
					workInfo.setOutputVoltageS((outputL2>CHECK_NUMBER?outputL2:0.0)+"");
					workInfo.setOutputCurrentS(StrConvert.toDouble(outentries.get(2*outlines+1).toString())/10.0+"");
					workInfo.setLoadLevelS(StrConvert.toDouble(outentries.get(6*outlines+1).toString())+"");
				}
				if(outlines==3){
					double outputL3 = StrConvert.toDouble(outentries.get(1*outlines+2).toString())/10.0;
					workInfo.setOutputVoltageT((outputL3>CHECK_NUMBER?outputL3:0.0)+"");
					workInfo.setOutputCurrentT(StrConvert.toDouble(outentries.get(2*outlines+2).toString())/10.0+"");
					workInfo.setLoadLevelT(StrConvert.toDouble(outentries.get(6*outlines+2).toString())+"");
				}
			}
			// Both angles are stored exactly as the agent returns them.
			workInfo.setOutputAngle(getSNMPHandler().get(enterpriseOid+".1.1.11.36").toString());
			workInfo.setIntputAngle(getSNMPHandler().get(enterpriseOid+".1.1.11.35").toString());
			// These flags are set only when every read above succeeded.
			workInfo.setInsertInput(true);
			workInfo.setInsertBypass(true);
			workInfo.setInsertOutput(true);
		} catch (Exception e) {
			// Any failure, such as a short table that throws on get(), is logged through the
			// inherited handler. The partly filled workInfo is still returned.
			logingCommunicateException();
		}
		return workInfo;
	}

}
