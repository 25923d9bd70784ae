/*
 * Abstract base that declares the handler contract: a device name, simple and full command
 * execution with an optional response, and closing the connection.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.exception.CommunicateException;

import java.io.IOException;

/**
 * @说明： 通讯处理器基类
 */
public abstract class CommunicateHandler implements CommunicateHandlerInterface {
	public abstract String getDeviceName();
	public abstract String excuteSimpleCommand(String params) throws IOException;
	public abstract String excuteCommand(String commond,boolean isResponse) throws CommunicateException;
	public abstract void close();
}
