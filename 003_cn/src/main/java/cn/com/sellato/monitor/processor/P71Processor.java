/*
 * Polls a UPS through short text commands and copies fields from the space-separated replies into
 * the inherited identity, rating, work, parameter and capability beans. queryUpsInfo reads
 * nameplate data. queryWorkInfo is the per-poll path: it reads live values and status bits, raises
 * or clears input-power events, tracks entry into battery mode to start shutdowns, and then calls
 * queryCapacity and queryParameterSettings. The capability object and batCapShutdownStarted keep
 * their state between polls, so each poll depends on the ones before it. Control methods send one
 * command and return either the first four reply characters or success/failure taken from an ACK
 * check.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;
import java.util.Date;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class P71Processor extends AbstractMonitorProcessor {
	/**
	 * Filled in place by queryCapacity and returned as this same instance by getCapability, so
	 * flags from earlier polls stay set unless a later QFLAG reply names the letter again.
	 */
	private Capability capability = new Capability();
	/**
	 * Stops a second capacity-shutdown thread from starting while the UPS stays in battery mode;
	 * it is cleared only when the mode switches into battery mode from another mode.
	 */
	private boolean batCapShutdownStarted = false;
	public P71Processor(
			CommunicateHandlerInterface communicatehandler,
			IProtocol protocol) {
		super(communicatehandler, protocol);
	}

	@Override
	public void queryUpsInfo() throws IOException {
		try {
			//获取UPS铭牌数据
			String[] retuen_QMD = excuteCommand("QMD", true).split(" ");
			identity.setUpsModelName(retuen_QMD[0]);
			ratingInfo.setRatedCapacity(retuen_QMD[1]);
			identity.setIoPhase(retuen_QMD[3]);
			workInfo.setIoPhase(retuen_QMD[3]);
			ratingInfo.setNominalInputV(retuen_QMD[4]);
			ratingInfo.setNominalOutputV(retuen_QMD[5]);
			// A non-numeric count lands in the NumberFormatException catch, which skips the
			// remaining queries but keeps the values already set.
			int batnum = Integer.parseInt(retuen_QMD[6]);
			batteryNumber.setBatn(batnum);//电池个数
			
			//获取UPS标称参数
			String[] ret_QRI = excuteCommand("QRI", true).split(" ");
			ratingInfo.setOutputRatingVoltage(ret_QRI[0]);
			ratingInfo.setOutputRatingCurrent(ret_QRI[1]);
			ratingInfo.setOutputRatingFrequency(ret_QRI[3]);
			ratingInfo.setBatteryVoltage(ret_QRI[2]);
			
			//获取UPS固件版本
			String ret_QVFW = excuteCommand("QVFW",true).substring(1);
			identity.setFwVersion(ret_QVFW);

			//获取UPS序列号
			String ret_QSID = excuteCommand("QSID", true).substring(1);
			// A serial remainder shorter than 20 characters throws
			// StringIndexOutOfBoundsException.
			identity.setProductSN(ret_QSID.substring(0,20));

			//获取UPS机型
			String[] ret_QGS1 = excuteCommand("QGS", true).split(" ");
			// Whatever queryMorphological stores, both beans end with "on-line" from the next two
			// lines.
			queryMorphological(ret_QGS1[0]);
			identity.setMorphological("on-line");
			workInfo.setMorphological("on-line");
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据QGMN返回值判断是否为太阳能机型
	 */
	private boolean isSolarModel(){
		// Any remainder other than "002" gives false; this sends a QGMN command on every call, and
		// a poll makes up to two calls.
		String ret_QGMN = excuteCommand("QGMN",true).substring(1);
		if(ret_QGMN.equals("002"))
		     return true;
		else 
			 return false;
		}
	@Override
	public WorkInfo queryWorkInfo() {
		try {
			workInfo.setPtid("P71");
			workInfo.setCurrentTime(new Date());
			workInfo.setDeviceId(getDeviceId());
		
			String ret_QGS=excuteCommand("QGS",true);
			String[] ret_QGS1 = ret_QGS.split(" ");
			// Only the first field carries the parenthesis, so only it is trimmed; fields 6, 7 and
			// 9 are not read.
			workInfo.setInputVoltage(ret_QGS1[0].substring(1));
			workInfo.setInputFrequency(ret_QGS1[1]);
			workInfo.setOutputVoltage(ret_QGS1[2]);
			workInfo.setOutputFrequency(ret_QGS1[3]);
			workInfo.setOutputCurrent(ret_QGS1[4]);
			workInfo.setOutputLoadPercent(ret_QGS1[5]);
			workInfo.setBatteryVoltage(ret_QGS1[8]);
			workInfo.setTemperatureView(ret_QGS1[10]);
			
			String ret_QGS2 = excuteCommand("QGS2", true);
			String[] QGS2 = ret_QGS2.split(" ");
			// A non-integer capacity jumps to the catch at the end, skipping the rest of the poll,
			// so first stays true.
			workInfo.setBatteryCapacity(Integer.parseInt(QGS2[2]));
			workInfo.setChargeCurr(QGS2[4]);
			workInfo.setDischargeCurr(QGS2[5]);
			workInfo.setInputVoltagePV(QGS2[6]);
			workInfo.setInputPowerPV(QGS2[7]);
			// 最后一个字段为状态位
			String status_QGS2 = QGS2[QGS2.length - 1];
			workInfo.setOutputON(status_QGS2.charAt(0) == '1');
			workInfo.setSolarON(status_QGS2.charAt(1) == '1');
			workInfo.setChargeON(status_QGS2.charAt(2) == '1');
			workInfo.setSettingChanged(status_QGS2.charAt(3) == '1');
			workInfo.setSolar(isSolarModel());
		  // On the first poll the event is only queued; later polls remove the opposite event and
		  // handle the current one, so 20.0 V counts as power loss (1001) and 20.1 V as restored
		  // (1002).
		  if(workInfo.isFirst()){
           if(Double.parseDouble(workInfo.getInputVoltage())<= 20){
           		EventsHandler.putEvent(getDeviceName(),"1001");//输入电源掉电1001
           	 }
            else if(Double.parseDouble(workInfo.getInputVoltage()) > 20)  
           	{
	    	  EventsHandler.putEvent(getDeviceName(),"1002");//输入电源恢复1002	
           	}
          }else {
	        if(Double.parseDouble(workInfo.getInputVoltage())<= 20){
				EventsHandler.removeEvent(getDeviceName(),"1002");
	     		EventsHandler.handleEvent(getDeviceName(),"1001","P71",getDeviceId(),true);
			}
	        else if(Double.parseDouble(workInfo.getInputVoltage()) > 20){
				EventsHandler.removeEvent(getDeviceName(),"1001");
			    EventsHandler.handleEvent(getDeviceName(),"1002","P71",getDeviceId(),true);
	        }
          }
			
			
			
			// The whole reply is compared, e.g. "(B"; an unmatched reply leaves the previous work
			// mode and isBatMod as they were.
			String ret_QMOD = excuteCommand("QMOD", true);
			if (ret_QMOD.equals("(P")) {
				workInfo.setWorkMode("Power on mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(S")) {
				workInfo.setWorkMode("Standby mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(Y")) {
				workInfo.setWorkMode("Bypass mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(L")) {
				workInfo.setWorkMode("Line mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(B")) {
				workInfo.setWorkMode("Battery mode");
				// isBatMod is still true from the previous poll while the UPS stays on battery, so
				// battery-mode shutdown runs only on the switch into that mode, which also re-arms
				// the capacity shutdown.
				if (!isBatMod) {
					batCapShutdownStarted = false;
					shutdownOnBatteryMode();
				}
				isBatMod=true;	
			} else if (ret_QMOD.equals("(T")) {
				workInfo.setWorkMode("Battery test mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(F")) {
				workInfo.setWorkMode("Fault mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(E")) {
				workInfo.setWorkMode("ECO mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(C")) {
				workInfo.setWorkMode("Converter mode");
				isBatMod=false;
			} else if (ret_QMOD.equals("(D")) {
				workInfo.setWorkMode("Shutdown mode");
				isBatMod=false;
			}

			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			if(workInfo.getWorkMode().equals("Battery mode")){
				int cfg_capa =  shutdown.getBatCapacity();
				int fact_capa = workInfo.getBatteryCapacity();
				// The limit is inclusive: with 30 configured, a reported 30 starts shutdown; the
				// flag is set before the thread starts so later polls skip it, and the separate
				// thread keeps the poll from blocking.
				if(fact_capa <= cfg_capa && !batCapShutdownStarted){
					batCapShutdownStarted = true;
					new Thread(){
						@Override
						public void run() {
							isBatCap = true;
							shutdownOnBatteryCapacity();
						}
					}.start();
				}	
				
			}
			
			
			String ret_QWS=excuteCommand("QWS", true).substring(1);
			setWarningStatus(ret_QWS);
			
			String ret_QFS = excuteCommand("QFS", true).substring(1);
			// "00" means no fault, so the fault kind is reset to null; any other code is passed on
			// and stored.
			if (!ret_QFS.equals("00")) {
				FaultHandler.doFaultEventP71(ret_QFS,getDeviceName(),"P71",getDeviceId());
				workInfo.setFaultKind(ret_QFS);
			}else{
				workInfo.setFaultKind(null);
			}
			queryCapacity();
			queryParameterSettings();
			// These run only after every query succeeded; after an exception first keeps its
			// value, so the next poll repeats first-poll event handling, and reconnectTimes is not
			// reset.
			workInfo.setFirst(false);
			workInfo.setClear(false);
            workInfo.setInsertInput(true);
            workInfo.setInsertBypass(true);
            workInfo.setInsertOutput(true);
						
			reconnectTimes = 0;
		} catch (Exception e) {
	        	logingCommunicateException(false);
		}
		return workInfo;
	}
	  /**
	   * Clearing first drops warnings missing from this reply; positions 1, 2, 3, 5, 6 and 7 are
	   * checked, and 4 is not read.
	   */
	  private void setWarningStatus(String warnStatus){
			workInfo.clearWarning();
	        refreshWarningStatus(warnStatus, 1, "3008");// 输入掉电
	        refreshWarningStatus(warnStatus, 2, "3005");// 输入过压
	        refreshWarningStatus(warnStatus, 3, "4001");// 负载过载
	        refreshWarningStatus(warnStatus, 5, "5002");// 电池低压
	        refreshWarningStatus(warnStatus, 6, "3760");// 过温告警
	        refreshWarningStatus(warnStatus, 7, "4004");// INV故障
			
		}

	
	            //查询被支持的功能
				public void queryCapacity() {
					// Split on 'D': "(EabDxy" gives enables "ab" after dropping two leading
					// characters and disables "xy"; text after a second D is ignored.
					String parameter = excuteCommand("QFLAG", true);
					String datas[] = parameter.split("D");
					String enables = datas[0].substring(2);
					String disables = "";
					if (datas.length > 1) {// 有禁止的列表
						disables = datas[1];
					}

					BeanWrapperImpl impl = new BeanWrapperImpl(capability);
					// Each letter maps to properties capable<letter> and enable<letter>,
					// case-sensitive; a letter with no such property is skipped by the empty
					// catch.
					for (int i = 0; i < enables.length(); i++) {// 设置被允许的
						String ctrlName = enables.substring(i, i + 1);
						String fieldName = "capable" + ctrlName;
						String enableName = "enable" + ctrlName;
						try {
							((BeanWrapper) impl).setPropertyValue(fieldName, true);
							((BeanWrapper) impl).setPropertyValue(enableName, true);
						} catch (Exception e) {
						}
					}
					// Disabled letters get capable false yet enable true, as in the enabled loop,
					// so enable is set true for every letter listed.
					for (int i = 0; i < disables.length(); i++) {// 设置被禁止的
						String ctrlName = disables.substring(i, i + 1);
						String fieldName = "capable" + ctrlName;
						String enableName = "enable" + ctrlName;
						try {
							((BeanWrapper) impl).setPropertyValue(fieldName, false);
							((BeanWrapper) impl).setPropertyValue(enableName, true);
						} catch (Exception e) {
						}
					}
				}
				
				//查询参数设置
				public void queryParameterSettings(){
					// Fields 3, 8 to 16, 18, 19 and 21 are read by position; field 13 is used only
					// when isSolarModel, which sends another QGMN command.
					String ret_QPSI= excuteCommand("QPSI", true).substring(1);
					String[] QPSI = ret_QPSI.split(" ");
					param.setOutputFre(Double.parseDouble(QPSI[3]));
					param.setBatReChV(QPSI[8]);
					param.setBatCutOffVolPCS(Double.parseDouble(QPSI[9]));
					param.setBatFV(QPSI[11]);
					param.setBatType(QPSI[12]);
					if (isSolarModel()){
					param.setSolar_inputCurrent(QPSI[13]);
					}
					param.setChCurrMax(QPSI[14]);
					param.setOutPriority(QPSI[15]);
					param.setChPriority(QPSI[16]);
					param.setOutMode(QPSI[18]);
					param.setBatReDisch(QPSI[19]);
					param.setChTimeCV(QPSI[10]);
					param.setOperatLogic(QPSI[21]);
					
				}
	
	@Override
	public void doBatteryWarn() {
        BatteryWarnDao dao = new BatteryWarnDao();
        String deviceId = getDeviceId();
        String ptid = getProtocol().getProtocolID();
        String portName = getDeviceName();
        BuyInfo oldInfo = null;
        // With this placeholder id the record is found by id and protocol only, so it follows the
        // device across ports; other ids are also matched by port name.
        if(deviceId.equals("00000000000000000000")){
        	  oldInfo = dao.getBuyInfo(deviceId, ptid);
          }else{
        	  oldInfo = dao.getBuyInfo(deviceId, ptid,portName);
          }

        System.out.println("oldInfo:" + (oldInfo == null) +"     deviceId:"+deviceId);
        // With no stored record, a new one carrying the configured battery lifetime is saved and
        // used.
        if (oldInfo == null) {
            BuyInfo info = new BuyInfo();
            info.setDeviceId(deviceId);
            info.setPortName(portName);
            info.setPtid(ptid);
            info.setBatteryLifetime(PropertiesUtils.getGlobalConfig().getBatteryLifetime());//填入配置的电池寿命时间
            dao.addBuyInfo(info);
            setBuyInfo(info);
        } else {
        	if(deviceId.equals("00000000000000000000")&&!portName.equals(oldInfo.getPortName())){
        		//设备id为默认值时，串口变化后更新记录中的串口名
        		dao.updatePortName(deviceId, ptid, portName);
        		oldInfo.setPortName(portName);
        	}
            setBuyInfo(oldInfo);
        }
	}
	@Override
	public String setNewParameter(String type, String value) throws IOException {
		// These three types get one decimal: 12.345 becomes "12.3" and 5 becomes "5.0" (width 2 is
		// only a minimum); a non-numeric value throws NumberFormatException.
		if(type.equals("PSDV")||type.equals("PCVV")||type.equals("PBFT")){
			double val=Double.parseDouble(value);
			value = String.format("%2.01f", val);
		   }
	    return returnCommandValue(type+value);
	
	}
	
	  protected String returnCommandValue(String command) {
		  	String returnData=excuteCommand(command,true);
			  // Only "(ACK", in any case, counts as success; every other reply returns "failure".
			  if (returnData.equalsIgnoreCase("(ACK")) {
			  	return "success";
			  }else {
			  	return "failure";
			  }

	  }
	@Override
	public void testOperation() throws IOException {
			// Sends the same TL command as deepBatteryTestCtrl but discards the reply.
			excuteCommand("TL",true);
			  
		  }
	
	@Override
	public String deepBatteryTestCtrl() throws IOException {
		String command = "TL";
		String retStr = excuteCommand(command, true);
		// Keeps the first four characters, e.g. "(ACK"; a shorter reply throws
		// StringIndexOutOfBoundsException.
		retStr = retStr.substring(0, 4);
		return retStr;
	}

	@Override
	public String cancelBatteryTest() throws IOException {
		String command = "CT";
		String retStr = excuteCommand(command, true);
		retStr = retStr.substring(0, 4);
		return retStr;
	}

	@Override
	public String onSwitchCtrlOntime() throws IOException {
		String command = "SON";
		String retStr = excuteCommand(command, true);
		retStr = retStr.substring(0, 4);
		return retStr;
	}

	@Override
	public String offSwitchCtrlOntime() throws IOException {
		String command = "SOFF";
		String retStr = excuteCommand(command, true);
		retStr = retStr.substring(0, 4);
		return retStr;
	}
	/**
	 * 获取协议支持的参数能力
	 */
	@Override
	public Capability getCapability() throws IOException, UnsupportException {
		   // Empty until queryCapacity has run during a poll.
		   return capability;
	}
	
}
