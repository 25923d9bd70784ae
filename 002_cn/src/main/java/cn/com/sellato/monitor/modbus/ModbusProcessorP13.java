/*
 * Reads a UPS-style device's bypass limits and phase-S readings over Modbus for the P13 protocol.
 * getBypass fills a Bypass from fixed register addresses, picking the allowed voltage and
 * frequency ranges from the device's nominal values. queryWorkInfo adds three phase-S readings to
 * the shared workInfo before deferring to the parent query.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.ModbusP13;

import java.io.IOException;

import net.wimpi.modbus.procimg.Register;

public class ModbusProcessorP13 extends ModbusProcessor{
	
	
	public ModbusProcessorP13(CommunicateHandlerInterface handler) {
		super(handler);
	}
	
	@Override
	public void setVoltronicProtocol() {
		this.setVoltronicProtocol(new ModbusP13());
	}
	
	@Override
	public Bypass getBypass() throws IOException {
		Bypass bypass = new Bypass();
		try {
			// Four consecutive registers from 0x34e hold high and low frequency in tenths (505
			// becomes 50.5), then high and low voltage as whole values.
			Register[] queryQBY = getModBusHandler().readMultipleRegisters(0x34e, 4);
			bypass.setBypassHighFrequency((float) (queryQBY[0].getValue() / 10.0));
			bypass.setBypassLowFrequency((float) (queryQBY[1].getValue() / 10.0));
			bypass.setBypassHighVoltage(queryQBY[2].getValue());
			bypass.setBypassLowVoltage(queryQBY[3].getValue());

			Register[] queryQMD = getModBusHandler().readMultipleRegisters(0x3f6, 1);
			int nVol = queryQMD[0].getValue();
			// A reading of 200 or more selects the wider voltage ranges. For example, 230 gives
			// low 110–209 and high 231–276, while 120 gives low 55–104 and high 115–138.
			if(nVol >= 200){
				bypass.setMinBypassLowVoltage(110);
				bypass.setMaxBypassLowVoltage(209);
				bypass.setMinBypassHighVoltage(231);
				bypass.setMaxBypassHighVoltage(276);
			}else{
				bypass.setMinBypassLowVoltage(55);
				bypass.setMaxBypassLowVoltage(104);
				bypass.setMinBypassHighVoltage(115);
				bypass.setMaxBypassHighVoltage(138);
			}

			Register[] queryQRI = getModBusHandler().readMultipleRegisters(0x48c, 1);
			// The register holds tenths, so 600 gives 60.0 and 500 gives 50.0; any other value
			// leaves the frequency range limits unset.
			double oVol = queryQRI[0].getValue() /10.0;
			if(oVol == 60){
				bypass.setMinBypassLowFrequency(56);
				bypass.setMaxBypassLowFrequency(59);
				bypass.setMinBypassHighFrequency(61);
				bypass.setMaxBypassHighFrequency(64);
			}else if(oVol == 50){
				bypass.setMinBypassLowFrequency(46);
				bypass.setMaxBypassLowFrequency(49);
				bypass.setMinBypassHighFrequency(51);
				bypass.setMaxBypassHighFrequency(54);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bypass;
	}

	@Override
	public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
		
		return null;
	}
	
	@Override
	public String setBatgn(int value) throws IOException {
		return "failure";
	}
	
	@Override
	public int getOutputSocketDelayTime(String socketNum) throws IOException {
		return -1;
	}
	
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			Register[] queryInputVS = getModBusHandler().readMultipleRegisters(0xca, 1);
			Register[] queryOutputCurrentS = getModBusHandler().readMultipleRegisters(0xef, 1);
			Register[] queryOutputVS = getModBusHandler().readMultipleRegisters(0xf7, 1);
			// Readings are tenths stored as text, so 2301 becomes "230.1".
			workInfo.setInputVoltageS(queryInputVS[0].getValue() / 10.0+"");
			workInfo.setOutputCurrentS(queryOutputCurrentS[0].getValue() / 10.0+"");
			workInfo.setOutputVoltageS(queryOutputVS[0].getValue() / 10.0+"");
		} catch (Exception e) {
			// On failure the shared workInfo is cleared and the error logged, and the parent query
			// still runs afterwards.
			workInfo.clear();
			logingCommunicateException();
		}
		return  super.queryWorkInfo();
	}
	
}
