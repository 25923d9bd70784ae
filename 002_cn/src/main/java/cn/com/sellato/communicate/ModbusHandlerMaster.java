package cn.com.sellato.communicate;

import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.dao.SystemDao;
import cn.com.sellato.utilities.Log;

import com.fazecast.jSerialComm.SerialPort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleInputRegister;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;

/**
 * Modbus RTU master of one serial port (the serial twin of {@link ModbusTCPHandlerMaster}):
 * <ol>
 * <li>the port is configured (baud rate, data bits, stop bits, parity) from the port's Modbus settings
 * ({@code SystemDao.queryModbusSetByPort}) and opened with jSerialComm;</li>
 * <li>one {@link ModbusHandler} is made for every slave address of the settings
 * ({@link #generateHandlers()}), for {@code CommConnector.searchModBus} to try one after the other;</li>
 * <li>the handlers read and write through the master, which frames each request as a Modbus RTU frame
 * (address, function, data, CRC-16), lets one handler at a time use the line ({@link FairLock}) and
 * counts failures to detect a lost line ({@link #maybeLost()}).</li>
 * </ol>
 */
public class ModbusHandlerMaster {

	protected static final Log logger = new Log();

	/** error text of a request that could not be written, as jamod reports it */
	private static final String WRITE_FAIL = "I/O failed to write";

	/** error text of a request that got no valid answer, as jamod reports it */
	private static final String READ_FAIL = "Error reading response";

	/** consecutive write failures after which all slaves of the port are closed */
	private static final int MAX_WRITE_FAIL = 10;

	/** consecutive read failures of active slaves after which the line is taken as lost */
	private static final int MAX_READ_FAIL = 20;

	/** time an answer may take to start, in milliseconds */
	private static final int DEFAULT_TIMEOUT = 500;

	/** tries per request normally, and when the line seems lost */
	private static final int NORMAL_RETRIES = 2;
	private static final int LOST_RETRIES = 1;

	private static final int FC_READ_COILS = 0x01;
	private static final int FC_READ_INPUT_DISCRETES = 0x02;
	private static final int FC_READ_MULTIPLE_REGISTERS = 0x03;
	private static final int FC_READ_INPUT_REGISTERS = 0x04;
	private static final int FC_WRITE_COIL = 0x05;
	private static final int FC_WRITE_SINGLE_REGISTER = 0x06;
	private static final int FC_WRITE_MULTIPLE_COILS = 0x0F;
	private static final int FC_WRITE_MULTIPLE_REGISTERS = 0x10;

	private final SerialPort _port;
	private final String _portName;
	private final ModbusSet _config;
	private final boolean _noConfig;

	private final List<ModbusHandler> _handlers = new ArrayList<ModbusHandler>();
	/** slave address of each entry of _handlers */
	private final List<Integer> _machineIds = new ArrayList<Integer>();
	private volatile int _handlersize = 0;

	private final FairLock lock = new FairLock();

	private volatile int _timeout = DEFAULT_TIMEOUT;
	private volatile int _retries = NORMAL_RETRIES;
	private int readfailcount = 0;
	private int writefailcount = 0;
	/** end of the last frame on the line, for the 3.5 character silence between frames */
	private long lastFrameEnd = 0;

	/**
	 * Reads the Modbus settings of the port and, if the port has any, opens it with them.
	 *
	 * @param port the serial port found by {@code CommConnector}
	 * @throws IOException if the port has settings but cannot be opened (e.g. it is used by another
	 *                     program)
	 */
	public ModbusHandlerMaster(SerialPort port) throws IOException {
		_port = port;
		_portName = port.getSystemPortName();
		_config = new SystemDao().queryModbusSetByPort(_portName);
		_noConfig = _config == null || parseDeviceIds(_config.getDeviceIds()).isEmpty();
		if (!_noConfig) {
			_port.setComPortParameters(_config.getBaudrate(), _config.getDataBit(), toStopBits(_config.getStopBit()),
					toParity(_config.getParity()));
			_port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING,
					_timeout, _timeout);
			if (!_port.openPort()) {
				throw new IOException("Modbus port " + _portName + " cannot be opened");
			}
		}
	}

	/**
	 * @return true if the port has no Modbus settings (or no slave address in them): it is not a Modbus
	 *         line and was not opened
	 */
	public boolean isNoConfig() {
		return _noConfig;
	}

	/**
	 * @return the port's name, e.g. "COM3" or "ttyUSB0"
	 */
	public String getDeviceName() {
		return _portName;
	}

	/**
	 * Makes a handler for every slave address of the port's settings that has none yet, keeping the
	 * handlers ordered by address. Addresses are read again from the settings so that slaves added
	 * since the last search are found.
	 */
	public synchronized void generateHandlers() {
		ModbusSet modbusSet = new SystemDao().queryModbusSetByPort(_portName);
		if (modbusSet == null) {
			return;
		}
		for (int index = _handlers.size() - 1; index >= 0; index--) {
			if (_handlers.get(index) == null) {
				_handlers.remove(index);
				_machineIds.remove(index);
			}
		}
		int lastindex = 0;
		for (int id : parseDeviceIds(modbusSet.getDeviceIds())) {
			while (lastindex < _machineIds.size() && _machineIds.get(lastindex) < id) {
				lastindex++;
			}
			if (lastindex < _machineIds.size() && _machineIds.get(lastindex) == id) {
				continue;
			}
			_handlers.add(lastindex, new ModbusHandler(this, id));
			_machineIds.add(lastindex, id);
		}
		_handlersize = _handlers.size();
	}

	/**
	 * @return the handlers of the port, ordered by slave address; closed ones are null until the next
	 *         {@link #generateHandlers()}
	 */
	public List<ModbusHandler> getHandlers() {
		return _handlers;
	}

	/**
	 * @return how many handlers of the port are active (have a monitor processor)
	 */
	public synchronized int getActiveHandlesSize() {
		int activehandlers = 0;
		for (ModbusHandler handler : _handlers) {
			if (handler != null && handler.isActive()) {
				activehandlers++;
			}
		}
		return activehandlers;
	}

	/**
	 * @return true if the active slaves have failed to answer so often in a row that the line is
	 *         probably lost (cable pulled, converter off)
	 */
	public synchronized boolean maybeLost() {
		return readfailcount >= MAX_READ_FAIL;
	}

	/**
	 * Closes the handler of a slave; when the last one is closed the port is closed too.
	 *
	 * @param machineID the slave address
	 */
	public synchronized void close(int machineID) {
		int index = _machineIds.indexOf(machineID);
		if (index >= 0 && _handlers.get(index) != null) {
			_handlers.set(index, null);
			_handlersize--;
		}
		if (_handlersize <= 0) {
			_handlers.clear();
			_machineIds.clear();
			if (_port.isOpen()) {
				_port.closePort();
			}
		}
	}

	/**
	 * Resets the failure counts after a good answer; requests are tried again normally.
	 */
	public synchronized void resetError() {
		readfailcount = 0;
		writefailcount = 0;
		_retries = NORMAL_RETRIES;
	}

	/**
	 * Counts a failed request: read failures of active slaves lead to {@link #maybeLost()} and fewer
	 * tries; repeated write failures close all slaves of the port. Other errors (the slave answered with
	 * an exception) show the line works and reset the counts.
	 *
	 * @param isActiveHandler true if the request came from an active handler
	 * @param errMessage      the error's message
	 */
	public synchronized void processError(boolean isActiveHandler, String errMessage) {
		if (READ_FAIL.equalsIgnoreCase(errMessage)) {
			if (isActiveHandler) {
				readfailcount++;
				if (readfailcount >= MAX_READ_FAIL) {
					_retries = LOST_RETRIES;
				}
			}
		} else if (WRITE_FAIL.equalsIgnoreCase(errMessage)) {
			writefailcount++;
			if (writefailcount >= MAX_WRITE_FAIL) {
				_retries = LOST_RETRIES;
				for (ModbusHandler handler : _handlers) {
					if (handler != null) {
						handler.setMustClose();
					}
				}
			}
		} else {
			readfailcount = 0;
			writefailcount = 0;
			_retries = NORMAL_RETRIES;
		}
	}

	/**
	 * Function 0x01: reads coils.
	 *
	 * @param unitId the slave address
	 * @param ref    the first coil (0-based)
	 * @param count  how many coils (1..2000)
	 */
	public BitVector readCoils(int unitId, int ref, int count) throws ModbusException {
		checkRange(count, 2000);
		byte[] data = readBits(unitId, FC_READ_COILS, ref, count);
		return BitVector.createBitVector(data, count);
	}

	/**
	 * Function 0x02: reads discrete inputs.
	 *
	 * @param unitId the slave address
	 * @param ref    the first input (0-based)
	 * @param count  how many inputs (1..2000)
	 */
	public BitVector readInputDiscretes(int unitId, int ref, int count) throws ModbusException {
		checkRange(count, 2000);
		byte[] data = readBits(unitId, FC_READ_INPUT_DISCRETES, ref, count);
		return BitVector.createBitVector(data, count);
	}

	/**
	 * Function 0x03: reads holding registers.
	 *
	 * @param unitId the slave address
	 * @param ref    the first register (0-based)
	 * @param count  how many registers (1..125)
	 */
	public Register[] readMultipleRegisters(int unitId, int ref, int count) throws ModbusException {
		checkRange(count, 125);
		byte[] data = readWords(unitId, FC_READ_MULTIPLE_REGISTERS, ref, count);
		Register[] result = new Register[count];
		for (int i = 0; i < count; i++) {
			result[i] = new SimpleRegister(data[2 * i], data[2 * i + 1]);
		}
		return result;
	}

	/**
	 * Function 0x04: reads input registers.
	 *
	 * @param unitId the slave address
	 * @param ref    the first register (0-based)
	 * @param count  how many registers (1..125)
	 */
	public InputRegister[] readInputRegisters(int unitId, int ref, int count) throws ModbusException {
		checkRange(count, 125);
		byte[] data = readWords(unitId, FC_READ_INPUT_REGISTERS, ref, count);
		InputRegister[] result = new InputRegister[count];
		for (int i = 0; i < count; i++) {
			result[i] = new SimpleInputRegister(data[2 * i], data[2 * i + 1]);
		}
		return result;
	}

	/**
	 * Function 0x05: writes one coil.
	 *
	 * @return the state the slave confirmed
	 */
	public boolean writeCoil(int unitId, int ref, boolean state) throws ModbusException {
		byte[] pdu = { (byte) FC_WRITE_COIL, hi(ref), lo(ref), (byte) (state ? 0xFF : 0x00), 0x00 };
		byte[] answer = transact(unitId, pdu);
		return (answer[3] & 0xFF) == 0xFF;
	}

	/**
	 * Function 0x06: writes one holding register.
	 */
	public void writeSingleRegister(int unitId, int ref, Register register) throws ModbusException {
		byte[] value = register.toBytes();
		byte[] pdu = { (byte) FC_WRITE_SINGLE_REGISTER, hi(ref), lo(ref), value[0], value[1] };
		transact(unitId, pdu);
	}

	/**
	 * Function 0x0F: writes consecutive coils.
	 */
	public void writeMultipleCoils(int unitId, int ref, BitVector coils) throws ModbusException {
		int count = coils.size();
		checkRange(count, 1968);
		byte[] bits = coils.getBytes();
		int byteCount = (count + 7) / 8;
		byte[] pdu = new byte[6 + byteCount];
		pdu[0] = (byte) FC_WRITE_MULTIPLE_COILS;
		pdu[1] = hi(ref);
		pdu[2] = lo(ref);
		pdu[3] = hi(count);
		pdu[4] = lo(count);
		pdu[5] = (byte) byteCount;
		System.arraycopy(bits, 0, pdu, 6, byteCount);
		transact(unitId, pdu);
	}

	/**
	 * Function 0x10: writes consecutive holding registers.
	 */
	public void writeMultipleRegisters(int unitId, int ref, Register[] registers) throws ModbusException {
		int count = registers.length;
		checkRange(count, 123);
		byte[] pdu = new byte[6 + 2 * count];
		pdu[0] = (byte) FC_WRITE_MULTIPLE_REGISTERS;
		pdu[1] = hi(ref);
		pdu[2] = lo(ref);
		pdu[3] = hi(count);
		pdu[4] = lo(count);
		pdu[5] = (byte) (2 * count);
		for (int i = 0; i < count; i++) {
			byte[] value = registers[i].toBytes();
			pdu[6 + 2 * i] = value[0];
			pdu[7 + 2 * i] = value[1];
		}
		transact(unitId, pdu);
	}

	/**
	 * Modbus CRC-16 (polynomial 0xA001 reflected, start 0xFFFF) of a part of a frame. The frame carries it
	 * low byte first.
	 *
	 * @return the CRC, 0..0xFFFF
	 */
	private static int crc16(byte[] data, int offset, int length) {
		int crc = 0xFFFF;
		for (int i = offset; i < offset + length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x0001) != 0) {
					crc = (crc >>> 1) ^ 0xA001;
				} else {
					crc >>>= 1;
				}
			}
		}
		return crc;
	}

	/**
	 * Builds the RTU frame of a request: slave address, PDU (function and data), CRC low and high byte.
	 */
	private static byte[] frame(int unitId, byte[] pdu) {
		byte[] frame = new byte[pdu.length + 3];
		frame[0] = (byte) unitId;
		System.arraycopy(pdu, 0, frame, 1, pdu.length);
		int crc = crc16(frame, 0, pdu.length + 1);
		frame[frame.length - 2] = (byte) (crc & 0xFF);
		frame[frame.length - 1] = (byte) ((crc >>> 8) & 0xFF);
		return frame;
	}

	/** reads coils or discrete inputs: the data bytes of the answer */
	private byte[] readBits(int unitId, int function, int ref, int count) throws ModbusException {
		byte[] answer = transact(unitId, new byte[] { (byte) function, hi(ref), lo(ref), hi(count), lo(count) });
		int byteCount = answer[1] & 0xFF;
		if (byteCount != (count + 7) / 8) {
			throw fail(unitId, READ_FAIL);
		}
		byte[] data = new byte[byteCount];
		System.arraycopy(answer, 2, data, 0, byteCount);
		return data;
	}

	/** reads registers: the register bytes of the answer, high byte first */
	private byte[] readWords(int unitId, int function, int ref, int count) throws ModbusException {
		byte[] answer = transact(unitId, new byte[] { (byte) function, hi(ref), lo(ref), hi(count), lo(count) });
		int byteCount = answer[1] & 0xFF;
		if (byteCount != 2 * count) {
			throw fail(unitId, READ_FAIL);
		}
		byte[] data = new byte[byteCount];
		System.arraycopy(answer, 2, data, 0, byteCount);
		return data;
	}

	/**
	 * Sends a request to a slave and waits for its answer, trying again on I/O failures.
	 *
	 * @param unitId the slave address
	 * @param pdu    function code and data
	 * @return the answer's PDU (function code and data, without address and CRC)
	 * @throws ModbusSlaveException if the slave answered with an exception code
	 * @throws ModbusIOException    if no valid answer came
	 */
	private byte[] transact(int unitId, byte[] pdu) throws ModbusException {
		if (_noConfig || !_port.isOpen()) {
			throw new ModbusIOException("Modbus port " + _portName + " is not open");
		}
		byte[] request = frame(unitId, pdu);
		try {
			lock.lock();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ModbusIOException("interrupted while waiting for " + _portName);
		}
		try {
			ModbusIOException last = null;
			int tries = Math.max(1, _retries);
			for (int attempt = 0; attempt < tries; attempt++) {
				try {
					byte[] answer = exchange(unitId, request, pdu[0] & 0xFF);
					resetError();
					return answer;
				} catch (ModbusIOException e) {
					last = e;
				}
			}
			processError(isActive(unitId), last.getMessage());
			throw last;
		} catch (ModbusSlaveException e) {
			processError(isActive(unitId), e.getMessage());
			throw e;
		} finally {
			lock.unlock();
		}
	}

	/** one request/answer exchange on the line */
	private byte[] exchange(int unitId, byte[] request, int function) throws ModbusException {
		waitSilence();
		discardInput();
		if (_port.writeBytes(request, request.length) != request.length) {
			lastFrameEnd = System.currentTimeMillis();
			throw new ModbusIOException(WRITE_FAIL);
		}
		byte[] head = new byte[3];
		boolean headRead = readFully(head, 0, 3);
		if (!headRead) {
			lastFrameEnd = System.currentTimeMillis();
			throw new ModbusIOException(READ_FAIL);
		}
		int answerFunction = head[1] & 0xFF;
		int total;
		if (answerFunction == (function | 0x80)) {
			total = 5;
		} else if (answerFunction == function && function <= FC_READ_INPUT_REGISTERS) {
			total = 3 + (head[2] & 0xFF) + 2;
		} else if (answerFunction == function) {
			total = 8;
		} else {
			lastFrameEnd = System.currentTimeMillis();
			throw new ModbusIOException(READ_FAIL);
		}
		byte[] answer = new byte[total];
		System.arraycopy(head, 0, answer, 0, 3);
		boolean restRead = readFully(answer, 3, total - 3);
		lastFrameEnd = System.currentTimeMillis();
		if (!restRead || (answer[0] & 0xFF) != (unitId & 0xFF)) {
			throw new ModbusIOException(READ_FAIL);
		}
		int crc = crc16(answer, 0, total - 2);
		if ((answer[total - 2] & 0xFF) != (crc & 0xFF) || (answer[total - 1] & 0xFF) != ((crc >>> 8) & 0xFF)) {
			throw new ModbusIOException(READ_FAIL);
		}
		if (answerFunction == (function | 0x80)) {
			throw new ModbusSlaveException(answer[2] & 0xFF);
		}
		byte[] result = new byte[total - 3];
		System.arraycopy(answer, 1, result, 0, total - 3);
		return result;
	}

	/** reads exactly length bytes, or gives up when the answer stops for longer than the time-out */
	private boolean readFully(byte[] buffer, int offset, int length) {
		int done = 0;
		while (done < length) {
			int n = _port.readBytes(buffer, length - done, offset + done);
			if (n <= 0) {
				return false;
			}
			done += n;
		}
		return true;
	}

	/** drops bytes left on the line by an earlier, late answer */
	private void discardInput() {
		int available;
		byte[] scratch = new byte[256];
		while ((available = _port.bytesAvailable()) > 0) {
			if (_port.readBytes(scratch, Math.min(available, scratch.length)) <= 0) {
				break;
			}
		}
	}

	/** keeps the line silent for 3.5 characters after the last frame, which ends a frame in RTU mode */
	private void waitSilence() {
		int baud = Math.max(1, _port.getBaudRate());
		long silence = baud > 19200 ? 2 : (long) Math.ceil(3.5 * 11 * 1000.0 / baud);
		long wait = lastFrameEnd + silence - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private ModbusIOException fail(int unitId, String message) {
		processError(isActive(unitId), message);
		return new ModbusIOException(message);
	}

	private synchronized boolean isActive(int unitId) {
		int index = _machineIds.indexOf(unitId);
		return index >= 0 && _handlers.get(index) != null && _handlers.get(index).isActive();
	}

	private static void checkRange(int count, int max) throws ModbusIOException {
		if (count < 1 || count > max) {
			throw new ModbusIOException("count " + count + " out of 1.." + max);
		}
	}

	/** slave addresses of a settings list such as "1,2,5", valid ones (1..247) only, ascending */
	private static List<Integer> parseDeviceIds(String deviceIds) {
		List<Integer> result = new ArrayList<Integer>();
		if (deviceIds == null) {
			return result;
		}
		for (String item : deviceIds.split(",")) {
			try {
				int id = Integer.parseInt(item.trim());
				if (id >= 1 && id <= 247 && !result.contains(id)) {
					result.add(id);
				}
			} catch (NumberFormatException e) {
				logger.warn("Modbus slave address ignored: " + item);
			}
		}
		java.util.Collections.sort(result);
		return result;
	}

	/** stop bits of the settings (1, 2; 3 for 1.5) as jSerialComm takes them */
	private static int toStopBits(int stopBit) {
		if (stopBit == 2) {
			return SerialPort.TWO_STOP_BITS;
		}
		if (stopBit == 3) {
			return SerialPort.ONE_POINT_FIVE_STOP_BITS;
		}
		return SerialPort.ONE_STOP_BIT;
	}

	/** parity of the settings (0 none, 1 odd, 2 even, 3 mark, 4 space) as jSerialComm takes it */
	private static int toParity(int parity) {
		switch (parity) {
		case 1:
			return SerialPort.ODD_PARITY;
		case 2:
			return SerialPort.EVEN_PARITY;
		case 3:
			return SerialPort.MARK_PARITY;
		case 4:
			return SerialPort.SPACE_PARITY;
		default:
			return SerialPort.NO_PARITY;
		}
	}

	private static byte hi(int value) {
		return (byte) ((value >>> 8) & 0xFF);
	}

	private static byte lo(int value) {
		return (byte) (value & 0xFF);
	}
}
