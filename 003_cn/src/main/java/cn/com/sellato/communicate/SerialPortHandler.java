/*
 * Exchanges text commands and replies with a device over an RXTX serial port. The constructor
 * takes the port's input and output streams, and every command method shares them. Most command
 * methods first drain stale input and may rewrite a "SEC_"-prefixed command through SECFormat
 * headers. They then write the bytes, with an optional CRC, plus '\r', flush, and poll input until
 * '\r' arrives or a deadline passes. The setCrcCheck and setCheckSum flags control how replies are
 * validated and trimmed. The command methods are synchronized so exchanges on the shared streams
 * never interleave.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.CheckSumUtil;
import cn.com.sellato.utilities.SaveEvent;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SerialPortHandler implements CommunicateHandlerInterface {
	
	private static final Logger logger = Logger.getLogger(SerialPortHandler.class);
	
	/**
	 * Off by default. When set, outgoing frames get CRCUtil bytes before the '\r'. Replies must
	 * then pass CRCUtil.checkCRC and lose their last two characters, or they become "".
	 */
	private boolean useCRC = false;
	/**
	 * When set, a reply must pass CheckSumUtil.doValidate and loses its last character, or it
	 * becomes "". It is applied after the CRC step when both flags are on.
	 */
	private boolean useCheckSum = false;
	private CommPortIdentifier portId;
	private InputStream input = null;
	private OutputStream output = null;
	private SerialPort serialPort;
	
	/**
	 * The receive timeout is enabled only for the recognized OS flags. It lets input.read() give
	 * up after 1200 ms instead of blocking, so the deadline loops can recheck the clock. If
	 * enabling it fails, the error is only printed and the streams are still obtained.
	 */
	public SerialPortHandler(CommPortIdentifier portId, SerialPort serialPort)throws IOException{

		try {
			if(MyConstants.IS_OS_WINDOWS || MyConstants.IS_OS_MAC || MyConstants.IS_OS_LINUX){
				serialPort.enableReceiveTimeout(1200);
			}
		} catch (UnsupportedCommOperationException e) {
			e.printStackTrace();
		}
		this.portId = portId;
		this.serialPort = serialPort;
		input = serialPort.getInputStream();
		output = serialPort.getOutputStream();
	}
	
	/**
	 * Drains bytes already waiting so a stale reply from an earlier exchange is not read as this
	 * command's answer. It reads only as many bytes as available() reported at the start, so bytes
	 * that arrive during the drain stay buffered. Errors are printed and swallowed.
	 */
	private void clearbuffer(){
		try {
			int buflen = input.available();				// 获取缓冲区数据长度

			while(buflen>0) {
			     input.read();							// 读出数据
			     buflen--;
			}
			
			Thread.sleep(5);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds a 2 ms pause before flush only on the Mac flags. On other platforms it does nothing.
	 */
	private void macWait(){
		if(MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX){
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Sends one command and returns its validated reply within a one-second window. On timeout it
	 * throws an IOException with no message.
	 */
	@Override
	public synchronized String excuteSimpleCommand(String command) throws IOException{
		
		clearbuffer();
		
		// substring(4) drops the first four characters, so "SEC_ABC" becomes addPollHeader("ABC").
		if(command.contains("SEC_")) {
			command = SECFormat.addPollHeader(command.substring(4));
		}
		// Trimming happens before the CRC is computed, so the CRC covers exactly the bytes that
		// are written.
		command = command.trim();
		
		// The frame is the command bytes, then the CRC bytes, then a single '\r' terminator.
		if(useCRC) {
			byte[] crc = CRCUtil.getCRCByte(command);
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(crc);
			output.write('\r');
		} else {
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write('\r');
		}
		
		macWait();
		output.flush();
		
		long end = System.currentTimeMillis() + 1 * 1000;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		while(System.currentTimeMillis() < end){
			int ch;
			
			// A negative read, such as after the receive timeout, just loops back to check the
			// deadline.
			if((ch = input.read()) < 0){
				continue;
			}
			
			// The '\r' ends the reply and is not stored. The flag records that a complete line
			// arrived before the deadline.
			if(ch == '\r'){
				flag = true;
				break;
			}
			
			// Each byte is cast straight to a char, so byte values map one-to-one to chars 0–255.
			sb.append((char)ch);
			
		}
		
		// Without a terminator, any partial data is discarded and the call fails.
		if(!flag){
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException();			
		}
		
		String returnValue = sb.toString();
		
		
		if(SystemEnv.IS_TEST_MODE) {
			SaveEvent.saveData("SerialPort:"+this.portId.getName()+",Command:"+command+"-----Return value:"+returnValue);
		}
		
		// For example, with CRC on, a reply "ABCxy" that passes the check becomes "ABC". A reply
		// that fails the check becomes "", and the checksum step then runs on that empty string.
		if(this.useCRC) {
			if(CRCUtil.checkCRC(returnValue)) {
				returnValue = returnValue.substring(0, returnValue.length() - 2);
			} else {
				returnValue = "";
			}
		}
		
		if(this.useCheckSum) {
			if(CheckSumUtil.doValidate(returnValue)) {
				returnValue = returnValue.substring(0, returnValue.length() - 1);
			} else {
				returnValue = "";
			}
		}
		
		// This tests the trimmed, header-wrapped command that was sent, not the caller's original
		// text.
		if(command.contains("^P") || command.contains("^S")) {
			returnValue = SECFormat.getNodeData(returnValue);
		}
		
		logger.debug("返回简单查询数据："+returnValue);
		
		return returnValue;
	}
	
	//P40
	@Override
	public synchronized String excuteSimpleCommandP40(String command) throws IOException{
		
		// Same exchange as excuteSimpleCommand, with three differences. A "SEC_" command gets two
		// spaces appended before its header is added. A reply of exactly "(NAK" returns "" before
		// any validation. Node data is parsed with getNodeDataP40.
		clearbuffer();
		
		if(command.contains("SEC_")) {
			// The spaces are added before substring(4), so they reach addPollHeader. The trim at
			// 166 removes them only if they end up at the end of the result.
			command += "  ";
			command = SECFormat.addPollHeader(command.substring(4));
		}
		command = command.trim();
		System.out.println("command40:"+command);
		
		if(useCRC) {
			byte[] crc = CRCUtil.getCRCByte(command);
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write(crc);
			output.write('\r');
		} else {
			byte[] bytes = command.getBytes();
			output.write(bytes);
			output.write('\r');
		}
		
		macWait();
		output.flush();
		
		long end = System.currentTimeMillis() + 1 * 1000;
		StringBuilder sb = new StringBuilder();
		boolean flag = false;
		while(System.currentTimeMillis() < end){
			int ch;
			
			if((ch = input.read()) < 0){
				continue;
			}
			
			if(ch == '\r'){
				flag = true;
				break;
			}
			
			sb.append((char)ch);
			
		}
		
		if(!flag){
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException();			
		}
		
		String returnValue = sb.toString();
		
		if(SystemEnv.IS_TEST_MODE) {
			SaveEvent.saveData("Command:"+command+"-----Return value:"+returnValue);
		}
		
		if("(NAK".equals(returnValue)) {
			return "";
		}
		
		if(this.useCRC) {
			if(CRCUtil.checkCRC(returnValue)) {
				returnValue = returnValue.substring(0, returnValue.length() - 2);
			} else {
				returnValue = "";
			}
		}
		
		if(this.useCheckSum) {
			if(CheckSumUtil.doValidate(returnValue)) {
				returnValue = returnValue.substring(0, returnValue.length() - 1);
			} else {
				returnValue = "";
			}
		}
		
		if(command.contains("^P") || command.contains("^S")) {
			returnValue = SECFormat.getNodeDataP40(returnValue);
		}
		
		logger.debug("返回简单查询数据："+returnValue);
		
		return returnValue;
	}
	
	/**
	 * Like excuteSimpleCommand, but with a three-second reply window. When isResponse is false it
	 * sends without reading and returns null.
	 */
	@Override
	public synchronized String excuteCommand(String command, boolean isResponse) throws IOException{
		try{
			clearbuffer();
			
			if(command.contains("SEC_")) {
				command = SECFormat.addPollHeader(command.substring(4));
			}
			
			command = command.trim();
					
			if(useCRC) {
				byte[] crc = CRCUtil.getCRCByte(command);
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write(crc);
				output.write('\r');
			} else {
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write('\r');
			}
			
			macWait();
			output.flush();
			logger.debug("发送命令："+command);

			// When no response is wanted, nothing is read. Control falls out of the try block to
			// the null return.
			if(isResponse) {
				long end = System.currentTimeMillis() + 3 * 1000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				while(System.currentTimeMillis() < end){
					int ch;
					
					if((ch = input.read()) < 0){
						continue;
					}
					
					if(ch == '\r'){
						flag = true;
						break;
					}
					
					sb.append((char)ch);
					
				}
				
				if(!flag){
					if(SystemEnv.IS_TEST_MODE) {				
						SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
					}
					System.out.println(" 超时 "+sb.toString());
					throw new IOException("接收超时");			
				}
				
				String returnValue = sb.toString();
				
				if(SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("Command:"+command+"-----Return value:"+returnValue);
				}
				
				if(useCRC) {
					if(CRCUtil.checkCRC(returnValue)) {
						returnValue = returnValue.substring(0, returnValue.length() - 2);
					} else {
						returnValue = "";
					}
				}
				
				if(useCheckSum) {
					if(CheckSumUtil.doValidate(returnValue)) {
						returnValue = returnValue.substring(0, returnValue.length() - 1);
					} else {
						returnValue = "";
					}
				}
				
				if(command.contains("^P") || command.contains("^S")) {
					returnValue = SECFormat.getNodeData(returnValue);
				}
				
				return returnValue;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException("接收超时");	
		}
		return null;
	}
	
	//P40
	@Override
	public synchronized String excuteCommandP40(String command, boolean isResponse) throws IOException{
		try{
			// P40 variant of excuteCommand. It appends two spaces to a "SEC_" command before its
			// header is added and parses ^P/^S replies with getNodeDataP40.
			clearbuffer();
			
			if(command.contains("SEC_")) {
				command += "  ";
				command = SECFormat.addPollHeader(command.substring(4));
			}
			
			command = command.trim();
					
			if(useCRC) {
				byte[] crc = CRCUtil.getCRCByte(command);
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write(crc);
				output.write('\r');
			} else {
				byte[] bytes = command.getBytes();
				output.write(bytes);
				output.write('\r');
			}
			
			macWait();
			output.flush();
			logger.debug("发送命令："+command);

			if(isResponse) {
				long end = System.currentTimeMillis() + 3 * 1000;
				StringBuilder sb = new StringBuilder();
				boolean flag = false;
				while(System.currentTimeMillis() < end){
					int ch;
					
					if((ch = input.read()) < 0){
						continue;
					}
					
					if(ch == '\r'){
						flag = true;
						break;
					}
					
					sb.append((char)ch);
					
				}
				
				if(!flag){
					if(SystemEnv.IS_TEST_MODE) {				
						SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
					}
					System.out.println(" 超时 "+sb.toString());
					throw new IOException("接收超时");			
				}
				
				String returnValue = sb.toString();
				
				if(SystemEnv.IS_TEST_MODE) {
					SaveEvent.saveData("Command:"+command+"-----Return value:"+returnValue);
				}
				
				if(useCRC) {
					if(CRCUtil.checkCRC(returnValue)) {
						returnValue = returnValue.substring(0, returnValue.length() - 2);
					} else {
						returnValue = "";
					}
				}
				
				if(useCheckSum) {
					if(CheckSumUtil.doValidate(returnValue)) {
						returnValue = returnValue.substring(0, returnValue.length() - 1);
					} else {
						returnValue = "";
					}
				}
				
				if(command.contains("^P") || command.contains("^S")) {
					returnValue = SECFormat.getNodeDataP40(returnValue);
				}
				
				return returnValue;
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException("接收超时");	
		}
		return null;
	}
	
	/**
	 * Closes input, then output, then the port. Each failure is ignored so the later steps still
	 * run, and the handler cannot be used afterwards.
	 */
	@Override
	public void close(){
		if(input != null){
			try {
				input.close();
			} catch (IOException e) {

			}
		}
		
		if(output != null){
			try {
				output.close();
			} catch (IOException e) {

			}
		}
		
		if(serialPort != null){
			try {
				serialPort.close();
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Keeps only the text after the last '/'. For example, "/dev/ttyUSB0" gives "ttyUSB0", while
	 * "COM3" has no slash and is returned as is. Because the test is index > 0, a name whose only
	 * slash is at position 0 is kept whole.
	 */
	@Override
	public String getDeviceName() {
		String portName = this.portId.getName();
		
		int index = portName.lastIndexOf("/");
		if(index > 0) {
			portName = portName.substring(index + 1, portName.length());
		}
		
		return portName;
	}
	
	/**
	 * Manual check: finds the serial port named COM3 (case-insensitive) and opens it with a 2400
	 * ms open timeout. It sets 2400 baud, 8 data bits, 1 stop bit and no parity, then prints the
	 * reply to "QIDN,00".
	 */
	public static void main(String[] args) {
		
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		while(en.hasMoreElements()){
			CommPortIdentifier portId = (CommPortIdentifier)en.nextElement();
			if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL && 
					portId.getName().equalsIgnoreCase("COM3")){
				System.out.println(portId.getName());
				try {
					SerialPort serialPort = (SerialPort)portId.open("Arista", 2400);
					serialPort.setSerialPortParams(2400,
							SerialPort.DATABITS_8,
							SerialPort.STOPBITS_1,
							SerialPort.PARITY_NONE);
					
					SerialPortHandler handler = new SerialPortHandler(portId, serialPort);
					String q3ws = handler.excuteSimpleCommand("QIDN,00");
					System.out.println("=========QPI===="+":"+q3ws);
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		}
	}
	
	/**
	 * The flag is read by the next command call. The setter is not synchronized with running
	 * exchanges.
	 */
	@Override
	public void setCrcCheck(boolean crcCheck) {
		this.useCRC = crcCheck;
	}
	
	@Override
	public void setCheckSum(boolean checkSum) {
		this.useCheckSum = checkSum;
	}
	
	/**
	 * Sends a command wrapped with SECFormat.addSetHeader, retrying as the loop comment describes.
	 * Unlike the other command methods it does not drain stale input first.
	 */
	@Override
	public synchronized String excuteSetCommand(String command, boolean isResponse) throws IOException {
		String returnValue = "";
		// The header is first built from the raw command, then rebuilt without the first four
		// characters when "SEC_" is present. Only that second path is trimmed.
		String senddata = SECFormat.addSetHeader(command);
		if(command.contains("SEC_")) {
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		}
		// The retry test checks the reply after getNodeData parsing. For example, parsed replies
		// "", "", "" use attempts 0, 1 and 2 and then return "". A first non-empty, non-NAK reply
		// stops the loop after one send.
		try {
			// Retry up to three times while the reply is empty or a NAK
			for(int time = 0; (StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 3; time++) {
				if(useCRC) {
					byte[] crc = CRCUtil.getCRCByte(senddata);
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(crc);
					output.write('\r');
				} else {
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write('\r');
				}
				
				macWait();
				output.flush();
				
				if(isResponse) {
					long end = System.currentTimeMillis() + 3 * 1000;
					StringBuilder sb = new StringBuilder();
					boolean flag = false;
					while(System.currentTimeMillis() < end){
						int ch;
						
						if((ch = input.read()) < 0){
							continue;
						}
						
						if(ch == '\r'){
							flag = true;
							break;
						}
						
						sb.append((char)ch);
						
					}
					
					if(!flag){
						if(SystemEnv.IS_TEST_MODE) {				
							SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
						}
						System.out.println(" 超时 "+sb.toString());
						throw new IOException("接收超时");			
					}
					
					if(SystemEnv.IS_TEST_MODE) {
						SaveEvent.saveData("Command:"+command+"-----Return value:"+sb.toString());
					}
					
					returnValue = sb.toString();
					// The reply is parsed by getNodeData without any CRC or checksum step, even
					// when those flags are set.
					returnValue = SECFormat.getNodeData(returnValue);
				} else {
					// With no response wanted, the command is sent exactly once and the method
					// returns null.
					returnValue = null;
					break;
				}
			}
		} catch (Exception e) {
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException("接收超时");	
		}
		
		return returnValue;
	}
	
	
		/**
		 * Raw exchange: no SEC rewriting and no CRC. The command goes out with '\r', then every
		 * byte received in the full three seconds is collected, with no '\r' stop. A 500 ms pause
		 * follows, so each call takes about 3.5 s.
		 */
		public synchronized String excuteCommand(String command) throws IOException{
			String result = "";
			byte[] bytes = command.getBytes();
			try {
				clearbuffer();
					output.write(bytes);
					output.write('\r');
				macWait();
				output.flush();
				logger.debug("发送命令："+command);

				// Collect everything received during the full wait window
				long end = System.currentTimeMillis() + 3 * 1000;
				StringBuilder sb = new StringBuilder();
				while(System.currentTimeMillis() < end){
					int ch;
					
					// The > 0 test skips NUL bytes as well as negative results, so zero bytes
					// never appear in the result.
					if((ch = input.read()) > 0){
						sb.append((char)ch);
					}
				}
				String returnValue = sb.toString();
				result = returnValue;
				Thread.sleep(500);
			}catch (Exception e) {
				logger.error(e.toString());				
				throw new IOException("接收超时");
			}
			return result;
		}
	
	//P40
	@Override
	public synchronized String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
		// P40 set variant: "SET_" is checked before "SEC_". Either prefix gets two spaces appended
		// and its first four characters dropped before the set header is added. Replies are still
		// parsed with getNodeData.
		String returnValue = "";
		String senddata = SECFormat.addSetHeader(command);
		if(command.contains("SET_")) {
			// Appending to command also changes the text written to the test-mode log entries.
			command += "  ";
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		} else if(command.contains("SEC_")) {
			command += "  ";
			senddata = SECFormat.addSetHeader(command.substring(4));
			senddata = senddata.trim();
		}
		try {
			for(int time = 0; (StringUtils.isEmpty(returnValue) || returnValue.startsWith("(NAK")) && time < 3; time++) {
				if(useCRC) {
					byte[] crc = CRCUtil.getCRCByte(senddata);
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write(crc);
					output.write('\r');
				} else {
					byte[] bytes = senddata.getBytes();
					output.write(bytes);
					output.write('\r');
				}
				
				macWait();
				output.flush();
				
				if(isResponse) {
					long end = System.currentTimeMillis() + 3 * 1000;
					StringBuilder sb = new StringBuilder();
					boolean flag = false;
					while(System.currentTimeMillis() < end){
						int ch;
						
						if((ch = input.read()) < 0){
							continue;
						}
						
						if(ch == '\r'){
							flag = true;
							break;
						}
						
						sb.append((char)ch);
						
					}
					
					if(!flag){
						if(SystemEnv.IS_TEST_MODE) {				
							SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
						}
						System.out.println(" 超时 "+sb.toString());
						throw new IOException("接收超时");			
					}
					
					if(SystemEnv.IS_TEST_MODE) {
						SaveEvent.saveData("Command:"+command+"-----Return value:"+sb.toString());
					}
					
					returnValue = sb.toString();
					System.out.println("---2---returnValue:"+returnValue);
					returnValue = SECFormat.getNodeData(returnValue);
				} else {
					returnValue = null;
					break;
				}
			}
		} catch (Exception e) {
			if(SystemEnv.IS_TEST_MODE) {				
				SaveEvent.saveData("Command:"+command+"-----Exception: Receive time out!");
			}
			throw new IOException("接收超时");	
		}
		
		System.out.println("---3---returnValue:"+returnValue);
		
		return returnValue;
	}
}
