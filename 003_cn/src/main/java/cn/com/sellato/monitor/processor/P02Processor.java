/*
 * Drives one UPS through a text command protocol, where each command string goes through the
 * inherited excuteCommand and the reply is parsed by splitting on spaces. Control methods send
 * fixed or formatted commands for switching off, cancelling, the buzzer and battery tests. Query
 * methods fill inherited beans (identity, ratingInfo, batteryNumber, workInfo, bypass, voltage)
 * and the local capability. queryWorkInfo is the polling path. It reads the QGS status flags,
 * fault, mode, warning, battery and outlet replies, then capability, bypass and high-efficiency
 * ranges. It keeps per-poll state such as workInfo.isFirst, lastSelfTestProgress,
 * isOverTemperature, isBatMod and isBatCap, so each result depends on the previous poll.
 */
package cn.com.sellato.monitor.processor;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.exception.UnsupportException;
import cn.com.sellato.monitor.AbstractMonitorProcessor;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;

public class P02Processor extends AbstractMonitorProcessor {
	public P02Processor(CommunicateHandlerInterface communicateHandler, IProtocol protocol) {
		super(communicateHandler, protocol);

	}

    /**
     * The only Capability instance, written only by queryCapability during queryWorkInfo. Until a
     * poll reaches that step, getCapability returns it with its default values. Flags for letters
     * missing from a later reply keep their earlier values.
     */
    private Capability capability = new Capability();

    @Override
    public String cancelSwitchCtrl() throws IOException {
        return this.excuteCommand("CS", true);
    }

    @Override
    public String offSwitchCtrlOntime() throws IOException {
        return this.excuteCommand("SOFF", true);
    }

    @Override
    public String offSwitchCtrlOntime(int deleyMunites) throws IOException {
        // Large values are capped so the delay fits four digits; negative values pass through
        // unchanged.
        deleyMunites = deleyMunites > 9999 ? 9999 : deleyMunites;
        DecimalFormat df3 = new DecimalFormat("0000");
        String turnOnDelay = df3.format(deleyMunites);// 延迟N分钟开机，不足4位前面补0
        String offCommand = null;
        // "n" is replaced before "m", giving a fixed ".2" shutdown delay; with 15 minutes the
        // command becomes "S.2R0015".
        offCommand = "SnRm".replace("n", ".2").replace("m", turnOnDelay);
        String ret = this.excuteCommand(offCommand, true);
        System.out.println(offCommand + ":" + ret);
        // The device reply is only printed, and callers always receive the literal "(ACK".
        return "(ACK";
    }

    @Override
    public Capability getCapability() throws IOException {
        return this.capability;
    }

    /**
     * Example reply "(EabcDxy" splits on "D" into "(Eabc" and "xy". Dropping two characters leaves
     * the enabled letters "abc", and the letters after "D" are the disabled ones; with no "D" the
     * disabled set is empty.
     */
    private void queryCapability() throws IOException {
        String returnData = this.excuteCommand("QFLAG", true);
        String[] datas = returnData.split("D");
        String enables = datas[0].substring(2);
        String disables = "";
        if (datas.length > 1) {
            disables = datas[1];
        }

        BeanWrapperImpl impl = new BeanWrapperImpl(this.capability);
        for (int i = 0; i < enables.length(); i++) {
            // Each letter, upper-cased, names the bean properties capableX and enableX; a letter
            // whose property does not exist throws and is silently skipped.
            String ctrlName = enables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;
            try {
                impl.setPropertyValue(fieldName, true);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }

        }
        for (int i = 0; i < disables.length(); i++) {
            String ctrlName = disables.substring(i, i + 1).toUpperCase();
            String fieldName = "capable" + ctrlName;
            String enableName = "enable" + ctrlName;
            try {
                // Letters after "D" are marked not capable but still enabled, so enableX is true
                // for every letter that maps to a property.
                impl.setPropertyValue(fieldName, false);
                impl.setPropertyValue(enableName, true);
            } catch (Exception e) {
            }
        }
    }

	@Override
	public String munitesBatteryTestCtrl(float minute) throws IOException, UnsupportException {
		String commandStr = "T";
		// Below one minute the fraction is taken from the float's text: 0.5 gives "0.5",
		// characters 1 to 3 are ".5", so the command is "T.5".
		if (minute < 1) {
			commandStr += String.valueOf(minute).substring(1, 3);
		} else if (minute < 10) {
			// One-digit minutes are zero-padded after truncation, so 5.7 becomes "T05"; from ten
			// upward the truncated value is appended as is, e.g. "T45".
			commandStr += "0" + (int) minute;
		} else {
			commandStr += String.valueOf((int) minute);
		}
		String returnData = this.excuteCommand(commandStr, true);
		return returnData;
	}

	@Override
	public String offBuzzerCtrl() throws IOException {
		String retStr = this.excuteCommand("BZOFF", true);
		return retStr;
	}

	@Override
	public String offSwitchCtrl() throws IOException {
		// The shutdown delay text comes from the inherited getDelayShutdownTime and replaces the
		// "n" in "Sn".
		String delayShutdownTime = this.getDelayShutdownTime();
		String command = "Sn".replace("n", delayShutdownTime);
		return this.excuteCommand(command, true);
	}

	@Override
	public void offSwitchCtrl(int deleyMunites) throws IOException {
		String delayShutdownTime = this.getDelayShutdownTime();
		deleyMunites = deleyMunites > 9999 ? 9999 : deleyMunites;
		DecimalFormat df3 = new DecimalFormat("0000");
		String turnOnDelay = df3.format(deleyMunites);// 延迟N分钟开机，不足4位前面补0
		String offCommand = null;
		// Same layout as the timed shutdown above, but with the configured shutdown delay in place
		// of ".2"; with a delay "3" and 15 minutes the command is "S3R0015".
		offCommand = "SnRm".replace("n", delayShutdownTime).replace("m", turnOnDelay);
		this.excuteCommand(offCommand, true);
	}

	@Override
	public String onBuzzerCtrl() throws IOException {
		String retStr = this.excuteCommand("BZON", true);
		return retStr;

	}

	@Override
	public void queryUpsInfo() throws IOException {
		String[] datas = null;
		String status = null;
		String dataStr = this.excuteCommand("QGS", true);
		datas = dataStr.split(" ");
		// The status flags are the last space-separated field of the QGS reply.
		status = datas[datas.length - 1];
		identity.setMorphological(this.queryMorphological(status));
		dataStr = this.excuteCommand("QMD", true);
		datas = dataStr.split(" ");
		// Rated capacity is the text after the last '#' of field 1, or the whole field when there
		// is no '#'.
		ratingInfo.setRatedCapacity(datas[1].substring(datas[1].lastIndexOf("#") + 1));
		this.identity.setIoPhase(datas[3]);
		this.workInfo.setIoPhase(datas[3]);
		// These two rating voltages are overwritten a few lines below by field 0 of the QRI reply.
		this.identity.setInputRatingVoltage(datas[4]);
		this.identity.setOutputRatingVoltage(datas[5]);

		String sn = "";
		// No serial-number command is sent; the serial is always the placeholder "----".
		sn = "----";

		this.identity.setProductSN(sn);

		dataStr = this.excuteCommand("QRI", true);
		datas = dataStr.split(" ");
		// The leading prefix character of field 0 is dropped, and parsing then formatting
		// normalises the number, so "(230" becomes "230.0".
		this.ratingInfo.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		this.identity.setInputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		this.identity.setOutputRatingVoltage(String.valueOf(Float.parseFloat(datas[0].substring(1))));
		this.ratingInfo.setOutputRatingFrequency(String.valueOf(Float.parseFloat(datas[3])));
		// Field 1 must be an integer; a decimal value throws NumberFormatException to the caller.
		this.ratingInfo.setOutputRatingCurrent(String.valueOf(Integer.parseInt(datas[1])));
		this.ratingInfo.setBatteryVoltage(String.valueOf(Float.parseFloat(datas[2])));

		dataStr = this.excuteCommand("QBV", true);
		datas = dataStr.split(" ");
		this.batteryNumber.setBatn(Integer.parseInt(datas[1]));
		this.batteryNumber.setBatgn(Integer.parseInt(datas[2]));
		String value = "";
		try {
			String qvfw = this.excuteCommand("QVFW", true);
			// The firmware version is the text after the first ':'; without a ':' indexOf is -1
			// and the whole reply is kept.
			value = qvfw.substring(qvfw.indexOf(":") + 1);
		} catch (Exception e) {
			// On any failure the method returns, but the finally block still runs and stores the
			// empty string as the version.
			return;
		} finally {
			this.identity.setFwVersion(value);
		}
	}

	@Override
	public WorkInfo queryWorkInfo() {
		try {
			this.workInfo.setPtid("P02");
			this.workInfo.setCurrentTime(new Date());
			this.workInfo.setDeviceId(this.getDeviceId());

			String returnData = this.excuteCommand("QGS", true);
			String[] datas = returnData.split(" ");
			String status = datas[datas.length - 1];
			// Status position 2 gives the first argument (true unless '1') and position 3 the
			// second; later checks use positions 4, 5, 7 and 9.
			this.shutdownOnlowBattery(status.charAt(2) != '1', status.charAt(3) == '1');
			if (status.charAt(9) == '1') {
				this.workInfo.setBuzzerCtrl(false);
			} else {
				this.workInfo.setBuzzerCtrl(true);
			}

			// 判断是市电还是旁路
			double outputV = StrConvert.toDouble(this.workInfo.getOutputVoltage());
			char utility = status.charAt(2);
			// On the first poll the state event is only recorded. Later polls remove the opposite
			// event and handle the current one. A '0' flag with zero previous output voltage, or
			// any other character, only removes 1001.
			if (this.workInfo.isFirst()) {
				if (utility == '1') {
					EventsHandler.putEvent(this.getDeviceName(), "1001");
				} else if (utility == '0') {
					EventsHandler.putEvent(this.getDeviceName(), "1002");
				}
			} else {
				if (utility == '1') {
					EventsHandler.removeEvent(this.getDeviceName(), "1002");
					EventsHandler.handleEvent(this.getDeviceName(), "1001", "P02", this.getDeviceId(), true);
				} else if (utility == '0' && outputV > 0) {
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
					EventsHandler.handleEvent(this.getDeviceName(), "1002", "P02", this.getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(this.getDeviceName(), "1001");
				}
			}

			// Do Fault Event
			if (status.charAt(5) == '1') {
				// A QFS reply of exactly "(OK" changes nothing. Otherwise the first field without
				// its prefix character becomes the fault kind, e.g. "(14 ..." gives "14".
				returnData = this.excuteCommand("QFS", true);
				if (!returnData.equals("(OK")) {
					String[] faultDatas = returnData.split(" ");
					String faultKind = faultDatas[0].substring(1);

					FaultHandler.doFaultEvent(faultKind, this.getDeviceName(), "P02", this.getDeviceId());
					this.workInfo.setFaultKind(faultKind);
				}
			} else {
				FaultHandler.removeFaultEvent(this.getDeviceName());
				this.workInfo.setFaultKind(null);
			}

			// 电池测试结束
			if (lastSelfTestProgress == '1' && status.charAt(7) == '0') {
				BatteryTestEndHandler.endEvent(this.getDeviceName(), "P02", status);
			}
			lastSelfTestProgress = status.charAt(7);
			// -----------------------------------------------------
			this.workInfo.setMorphological(this.queryMorphological(status));
			// This flag decides the bypass events below, but it may still be cleared later: by an
			// output voltage under 25 and again when capability V is set.
			this.workInfo.setBypassActive(status.charAt(4) == '1');

			// 处理 旁路
			if (this.workInfo.isFirst()) {
				if (this.workInfo.isBypassActive()) {
					EventsHandler.putEvent(this.getDeviceName(), "2001");// IN
																			// Bypass
																			// mode
																			// ON
				} else {
					EventsHandler.putEvent(this.getDeviceName(), "2002");// IN
																			// Bypass
																			// mode
																			// OFF
				}
			} else {
				if (this.workInfo.isBypassActive()) {
					EventsHandler.removeEvent(this.getDeviceName(), "2002");
					EventsHandler.handleEvent(this.getDeviceName(), "2001", "P02", this.getDeviceId(), true);
				} else {
					EventsHandler.removeEvent(this.getDeviceName(), "2001");
					EventsHandler.handleEvent(this.getDeviceName(), "2002", "P02", this.getDeviceId(), true);
				}
			}
			// ----------------------------------------------------------------------
			this.workInfo.setInputVoltage(datas[0].substring(1));
			this.workInfo.setInputFrequency(datas[1]);
			this.workInfo.setOutputVoltage(datas[2]);
			this.workInfo.setOutputFrequency(datas[3]);
			this.workInfo.setOutputCurrent(datas[4]);
			this.workInfo.setOutputLoadPercent(datas[5]);
			this.workInfo.setTemperature(datas[10]);
			Shutdownconfigure shutdown = PropertiesUtils.getShutdownconfigure();
			float overTempValue = shutdown.getOverTemperatureValue();
			// Compares the temperature returned by getTemperatureView, not the raw field 10, with
			// the configured threshold.
			if (StrConvert.toFloat(this.workInfo.getTemperatureView()) >= overTempValue) {
				// A shutdown thread starts only while the flag is false. The flag is set inside
				// the thread and cleared once the temperature drops below the threshold, so a
				// later rise can trigger again.
				if (!this.isOverTemperature) {
					new Thread() {
						@Override
						public void run() {
							isOverTemperature = true;
							shutdownOverTemperature();
						}
					}.start();
				}

			} else {
				this.isOverTemperature = false;
			}
			// A non-numeric output voltage throws here and ends the poll through the catch block
			// below.
			if (Float.parseFloat(this.workInfo.getOutputVoltage()) < 25.0F) {
				this.workInfo.setBypassActive(false);
			}

			returnData = this.excuteCommand("QMOD", true);
			// A reply that matches none of these codes leaves the previous work mode and isBatMod
			// unchanged.
			if (returnData.equals("(P")) {
				this.workInfo.setWorkMode("Power on mode");
				this.isBatMod = false;
			} else if (returnData.equals("(S")) {
				this.workInfo.setWorkMode("Standby mode");
				this.isBatMod = false;
			} else if (returnData.equals("(Y")) {
				this.workInfo.setWorkMode("Bypass mode");
				this.isBatMod = false;
			} else if (returnData.equals("(L")) {
				this.workInfo.setWorkMode("Line mode");
				this.isBatMod = false;
			} else if (returnData.equals("(B")) {
				this.workInfo.setWorkMode("Battery mode");

				// The battery-mode shutdown runs only when entering battery mode from another
				// known mode, not on every poll spent in it.
				if (!this.isBatMod) {
					shutdownOnBatteryMode();
				}
				this.isBatMod = true;
			} else if (returnData.equals("(T")) {
				this.workInfo.setWorkMode("Battery test mode");
				this.isBatMod = false;
			} else if (returnData.equals("(F")) {
				this.workInfo.setWorkMode("Fault mode");
				this.isBatMod = false;
			} else if (returnData.equals("(E")) {
				this.workInfo.setWorkMode("ECO mode");
				this.isBatMod = false;
			} else if (returnData.equals("(C")) {
				this.workInfo.setWorkMode("Converter mode");
				this.isBatMod = false;
			} else if (returnData.equals("(D")) {
				this.workInfo.setWorkMode("Shutdown mode");
				this.isBatMod = false;
			}

			// 警报信息
			String warnStatus = this.excuteCommand("QWS", true);
			// The QWS prefix character is dropped, so index 0 of warnStr is the first warning
			// flag.
			String warnStr = warnStatus.substring(1);
			this.setWarningStatus(warnStr);
			// When the first warning flag is '1', the battery figures are zeroed and QBV is not
			// sent.
			if (warnStr.charAt(0) == '1') {
				this.workInfo.setBatteryCapacity(0);
				this.workInfo.setBatteryVoltage("0");
				this.workInfo.setBatteryRemainTime(0);
				this.workInfo.setGroupNum("0");
			} else {
				// 电池
				returnData = this.excuteCommand("QBV", true);
				datas = returnData.split(" ");
				int batteryCapacity = Integer.parseInt(datas[3]);
				int batCapacity = shutdown.getBatCapacity();
				// Uses the mode just read from QMOD. Example: a threshold of 20 and capacity 18 in
				// battery mode starts the shutdown thread once, for the listed customized builds
				// only; capacity 25 resets isBatCap.
				if ("Battery mode".equals(this.workInfo.getWorkMode())
						&& batteryCapacity <= batCapacity) {
					if (!this.isBatCap) {
						if ("InfoPower".equalsIgnoreCase(MyConstants.Customized)
								|| "NetGuard".equalsIgnoreCase(MyConstants.Customized)
								|| "ATMUSE".equalsIgnoreCase(MyConstants.Customized)) {
							new Thread() {
								@Override
								public void run() {
									isBatCap = true;
									shutdownOnBatteryCapacity();
								}
							}.start();
						}
					}
				} else {
					this.isBatCap = false;
				}
				this.workInfo.setBatteryCapacity(batteryCapacity);
				this.workInfo.setBatteryVoltage(datas[0].substring(1));
				this.workInfo.setBatteryRemainTime(Integer.parseInt(datas[4]));
				this.workInfo.setGroupNum(datas[2]);
			}

			// 两路开关
			String os1Status = this.excuteCommand("QSK1", true);
			String os2Status = this.excuteCommand("QSK2", true);

			// On the first poll only events are recorded and the outlet enable flags are left
			// untouched; later polls set them. Replies other than "(1" and "(0" change nothing.
			if (this.workInfo.isFirst()) {
				if (os1Status.equals("(1")) {
					EventsHandler.putEvent(this.getDeviceName(), "3001");// IN
																			// Outlet
																			// mode
																			// ON
				} else if (os1Status.equals("(0")) {
					EventsHandler.putEvent(this.getDeviceName(), "3002");// IN
																			// Outlet
																			// mode
																			// OFF
				}

				if (os2Status.equals("(1")) {
					EventsHandler.putEvent(this.getDeviceName(), "3003");// IN
																			// Outlet
																			// mode
																			// ON
				} else if (os2Status.equals("(0")) {
					EventsHandler.putEvent(this.getDeviceName(), "3004");// IN
																			// Outlet
																			// mode
																			// OFF
				}
			} else {
				if (os1Status.equals("(1")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3002");
					// The outlet events pass "P01" as the protocol id, while the other events in
					// this method pass "P02".
					EventsHandler.handleEvent(this.getDeviceName(), "3001", "P01", this.getDeviceId(), true);
					this.workInfo.setEnableOutlet1(true);
				} else if (os1Status.equals("(0")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3001");
					EventsHandler.handleEvent(this.getDeviceName(), "3002", "P01", this.getDeviceId(), true);
					this.workInfo.setEnableOutlet1(false);
				}

				if (os2Status.equals("(1")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3004");
					EventsHandler.handleEvent(this.getDeviceName(), "3003", "P01", this.getDeviceId(), true);
					this.workInfo.setEnableOutlet2(true);
				} else if (os2Status.equals("(0")) {
					EventsHandler.removeEvent(this.getDeviceName(), "3003");
					EventsHandler.handleEvent(this.getDeviceName(), "3004", "P01", this.getDeviceId(), true);
					this.workInfo.setEnableOutlet2(false);
				}
			}

			// Capability
			this.queryCapability();
			this.queryBypass();
			if (this.capability.isCapableV()) {
				this.workInfo.setBypassActive(false);
			}
			// isFirst is cleared and the reconnect counter reset only when every step above
			// succeeds, so a failed poll repeats first-poll event handling next time.
			this.workInfo.setFirst(false);
			this.workInfo.setClear(false);
			this.queryHighEfficiencyVoltage();
			reconnectTimes = 0;

		} catch (Exception e) {
			e.printStackTrace();
			this.logingCommunicateException(false);
		}
		return this.workInfo;
	}

	/**
	 * 
	 * @Title: setWarningStatus
	 * @Description: 设置告警信息
	 * @param warnStatus
	 * @return: void
	 */
	private void setWarningStatus(String warnStatus) {
		// Clears old warnings, then pairs character positions of the QWS flags with event codes.
		// Positions 16, 17, 20 to 23, 51 and 52 are not read.
		this.workInfo.clearWarning();
		this.refreshWarningStatus(warnStatus, 0, "4004");
		this.refreshWarningStatus(warnStatus, 1, "1003");
		this.refreshWarningStatus(warnStatus, 2, "1004");
		this.refreshWarningStatus(warnStatus, 3, "1005");
		this.refreshWarningStatus(warnStatus, 4, "2003");
		this.refreshWarningStatus(warnStatus, 5, "2004");
		this.refreshWarningStatus(warnStatus, 6, "4006");
		this.refreshWarningStatus(warnStatus, 7, "4001");
		this.refreshWarningStatus(warnStatus, 8, "5002");
		this.refreshWarningStatus(warnStatus, 9, "3005");
		this.refreshWarningStatus(warnStatus, 10, "3006");
		this.refreshWarningStatus(warnStatus, 11, "3007");
		this.refreshWarningStatus(warnStatus, 12, "3008");
		this.refreshWarningStatus(warnStatus, 13, "3010");
		this.refreshWarningStatus(warnStatus, 14, "3011");
		this.refreshWarningStatus(warnStatus, 15, "3012");
		this.refreshWarningStatus(warnStatus, 18, "3015");
		this.refreshWarningStatus(warnStatus, 19, "3016");

		this.refreshWarningStatus(warnStatus, 24, "8001");
		this.refreshWarningStatus(warnStatus, 25, "8002");
		this.refreshWarningStatus(warnStatus, 26, "8003");
		this.refreshWarningStatus(warnStatus, 27, "8004");
		this.refreshWarningStatus(warnStatus, 28, "8005");
		this.refreshWarningStatus(warnStatus, 29, "8006");
		this.refreshWarningStatus(warnStatus, 30, "8007");
		this.refreshWarningStatus(warnStatus, 31, "8008");
		this.refreshWarningStatus(warnStatus, 32, "8009");
		this.refreshWarningStatus(warnStatus, 33, "8010");
		this.refreshWarningStatus(warnStatus, 34, "8011");
		this.refreshWarningStatus(warnStatus, 35, "8012");
		this.refreshWarningStatus(warnStatus, 36, "8013");
		this.refreshWarningStatus(warnStatus, 37, "8014");
		this.refreshWarningStatus(warnStatus, 38, "8015");
		this.refreshWarningStatus(warnStatus, 39, "8016");
		this.refreshWarningStatus(warnStatus, 40, "8017");
		this.refreshWarningStatus(warnStatus, 41, "8018");
		this.refreshWarningStatus(warnStatus, 42, "8019");
		this.refreshWarningStatus(warnStatus, 43, "8020");
		this.refreshWarningStatus(warnStatus, 44, "8021");
		this.refreshWarningStatus(warnStatus, 45, "8022");
		this.refreshWarningStatus(warnStatus, 46, "8023");
		this.refreshWarningStatus(warnStatus, 47, "8024");
		this.refreshWarningStatus(warnStatus, 48, "8025");
		this.refreshWarningStatus(warnStatus, 49, "8026");
		this.refreshWarningStatus(warnStatus, 50, "8032");
		this.refreshWarningStatus(warnStatus, 53, "8035");

		this.refreshWarningStatus(warnStatus, 54, "3048");
		this.refreshWarningStatus(warnStatus, 55, "3049");
	}

    @Override
    public String tenSencondsBatteryTestCtrl() throws IOException {
        // Plain "T" with no duration, unlike the timed test command.
        return this.excuteCommand("T", true);
    }

    /**
     * @Title: queryBypass
     * @Description: 查询旁路
     * @return: void
     */
    public void queryBypass() throws IOException {
        // The inherited bypass bean is created lazily and then reused and updated on each poll.
        if (this.bypass == null) {
            this.bypass = new Bypass();
        }
        String[] values = null;
        String bypassV = this.excuteCommand("QBYV", true);
        values = bypassV.split(" ");
        // Both voltage limits must be integers, since parseInt throws on decimal text; field 0
        // carries the prefix character.
        this.bypass.setBypassHighVoltage(Integer.parseInt(values[0].substring(1)));
        this.bypass.setBypassLowVoltage(Integer.parseInt(values[1]));
        String bypassF = this.excuteCommand("QBYF", true);
        values = bypassF.split(" ");
        this.bypass.setBypassHighFrequency(Float.parseFloat(values[0].substring(1)));
        this.bypass.setBypassLowFrequency(Float.parseFloat(values[1]));
        String qmd = this.excuteCommand("QMD", true);
        values = qmd.split(" ");
        // Field 4 of QMD, the same field queryUpsInfo stores as the input rating voltage, selects
        // the allowed ranges: 230 gives 110 to 209 and 231 to 276, while 120 gives 55 to 104 and
        // 115 to 138.
        int nVol = (int) Float.parseFloat(values[4]);
        if (nVol >= 200) {
            this.bypass.setMinBypassLowVoltage(110);
            this.bypass.setMaxBypassLowVoltage(209);
            this.bypass.setMinBypassHighVoltage(231);
            this.bypass.setMaxBypassHighVoltage(276);
        } else {
            this.bypass.setMinBypassLowVoltage(55);
            this.bypass.setMaxBypassLowVoltage(104);
            this.bypass.setMinBypassHighVoltage(115);
            this.bypass.setMaxBypassHighVoltage(138);
        }
        String QRI = this.excuteCommand("QRI", true);
        values = QRI.split(" ");
        // 频率范围只在额定频率为 50Hz 或 60Hz 时更新
        if (values[3].equals("60.0")) {
            this.bypass.setMinBypassLowFrequency(56F);
            this.bypass.setMaxBypassLowFrequency(59F);
            this.bypass.setMinBypassHighFrequency(61F);
            this.bypass.setMaxBypassHighFrequency(64F);
        } else if (values[3].equals("50.0")) {
            this.bypass.setMinBypassLowFrequency(46F);
            this.bypass.setMaxBypassLowFrequency(49F);
            this.bypass.setMinBypassHighFrequency(51F);
            this.bypass.setMaxBypassHighFrequency(54F);
        }
	}

	/**
	 * @Title: queryHighEfficiencyVoltage
	 * @Description: 查询高效模式电压范围
	 * @return: void
	 */
	public void queryHighEfficiencyVoltage() throws IOException {
		// The inherited voltage bean is created lazily on the first call.
		if (this.voltage == null) {
			this.voltage = new HighEfficiencyVoltage();
		}

		String QRI = this.excuteCommand("QRI", true);
		String[] values = QRI.split(" ");
		int minhel, maxhel, minheh, maxheh;
		// Field 0 of QRI without its prefix, truncated to an int. For 230 the ranges are 206 to
		// 219 and 241 to 254; for 120 they are 108 to 115 and 125 to 132.
		int nVol = (int) Float.parseFloat(values[0].substring(1));

		if (nVol >= 200) {
			minhel = nVol - 24;
			maxhel = nVol - 11;
			minheh = nVol + 11;
			maxheh = nVol + 24;
		} else {
			minhel = nVol - 12;
			maxhel = nVol - 5;
			minheh = nVol + 5;
			maxheh = nVol + 12;
		}
        this.voltage.setMinHel(minhel);
        this.voltage.setMaxHel(maxhel);
        this.voltage.setMinHeh(minheh);
        this.voltage.setMaxHeh(maxheh);
    }

	@Override
	public void testOperation() throws IOException {
		// The test operation is the deep battery test command "TL".
		this.deepBatteryTestCtrl();
	}

	@Override
	public String deepBatteryTestCtrl() throws IOException {
		String returnData = this.excuteCommand("TL", true);
		return returnData;
	}

	@Override
	public String queryQBT() throws IOException {
		// Sends nothing to the device and returns null.
		return null;
	}

	@Override
	public String queryQGR() throws IOException {
		return null;
	}

	@Override
	public boolean setPBT(String value) throws IOException {
		// Sends nothing and reports false.
		return false;
	}

	@Override
	public boolean setPGR(String value) throws IOException {
		return false;
	}

	@Override
    public boolean isSupportBatNum() {
        // Returns the inherited supportBatNum flag, which this class never sets except through the
        // setter below.
        return this.supportBatNum;
    }

    @Override
    public void setSupportBatNum(boolean supportBatNum) {
        this.supportBatNum = supportBatNum;
    }
}
