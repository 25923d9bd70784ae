/*
 * Sends a delayed switch-off command to one UPS and can cancel it again. ShutdownUPS finds the
 * device record by id and then the live monitor processor for that device's port. It sends the off
 * command with delayTime and raises event 6003 when the device answers "(ACK". It keeps that
 * processor so cancelShutdownUPS can later send the cancel command and withdraw event 6003.
 */
package cn.com.sellato.utilities;

import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.work.UpsScheduler;

import java.io.IOException;

public class UpsShutdownUtil {

	/**
	 * Set only by ShutdownUPS once a processor is found. While it is null, cancelShutdownUPS does
	 * nothing.
	 */
	private MonitorProcesser processerCancel = null;
	private int deviceId;
	private int delayTime = 0;
	DeviceDao dao = null;
	public UpsShutdownUtil(int delaytime, int deviceId){
		setDeviceId(deviceId);
		this.delayTime = delaytime;
	}
	public void cancelShutdownUPS() {
		if(processerCancel != null){
			try {
				processerCancel.cancelSwitchCtrl();
				EventsHandler.removeEvent(processerCancel.getDeviceF_recno(), "6003");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void ShutdownUPS() {
		DeviceDao dao = new DeviceDao();
		DeviceBean bean = dao.selectDeviceByNo(this.getDeviceId());
		MonitorProcesser processer = UpsScheduler.getProcesser(bean.getPortName());
		if(processer != null){
			try {
				processerCancel = processer;
				String result = processer.offSwitchCtrl(this.delayTime);
				System.out.println("upsshutdown----result"+result);
				if("(ACK".equalsIgnoreCase(result)) {
					EventsHandler.handleEvent(processer.getDeviceF_recno(), "6003", false, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}
	public int getDelayTime() {
		return delayTime;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public int getDeviceId() {
		return deviceId;
	}

}
