/*
 * Sends text commands to one USB device through IUSBComm, appending a carriage return to each
 * command and resending when the reply comes back empty.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.exception.CommunicateException;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

import usb.IUSBComm;

public class USBHandler extends CommunicateHandler {
	private String usbId;
	private IUSBComm usbComm;

	public USBHandler(IUSBComm usbComm, String usbId) {
		this.usbComm = usbComm;
		this.usbId = usbId;
	}
	
	/**
	 * Makes up to three sends and stops at the first non-empty reply; a null reply counts as
	 * empty, and three empty replies end in a bare IOException.
	 */
	@Override
	public String excuteSimpleCommand(String command) throws IOException{
		String returnValue = "";
		int time = 0;
		while (StringUtils.isEmpty(returnValue) && time < 3) {
			returnValue = usbComm.sendCommand(usbId, command+"\r");
			time++;
		}
		if(StringUtils.isEmpty(returnValue)){
			throw new IOException();
		}
		return returnValue;
	}

	/**
	 * Always sends once; only when isResponse is set does it resend up to two more times and turn
	 * a still-empty reply into CommunicateException, otherwise an empty or null reply is returned
	 * as is.
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) throws CommunicateException {
		String returnValue = usbComm.sendCommand(usbId, command+"\r");
		if (isResponse) {
			int time = 0;
			while (StringUtils.isEmpty(returnValue) && time < 2) {
				returnValue = usbComm.sendCommand(usbId, command+"\r");
				time++;
			}
			if(StringUtils.isEmpty(returnValue)){
				throw new CommunicateException("通讯异常");
			}
		}
		return returnValue;
	}

	@Override
	public void close() {
		if(usbComm!=null){
			try {
				usbComm.closeUSBPort(usbId);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getDeviceName() {
		return "USB"+usbId;
	}	
}
