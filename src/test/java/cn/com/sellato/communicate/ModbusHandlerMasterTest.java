/*
 * Plays the Modbus slave against ModbusHandlerMaster over a socat pseudo-terminal pair. The master
 * owns one end and the test reads and writes raw bytes on the other. Each master call runs on a
 * single-thread executor because it blocks until its answer arrives. The test thread receives the
 * request bytes, compares them, sends a framed answer, and only then reads the Future. The port's
 * ModbusSet row is saved through SystemDao before the master is built, and on teardown it is left
 * with an empty device list.
 */
package cn.com.sellato.communicate;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fazecast.jSerialComm.SerialPort;

import cn.com.sellato.StartMain;
import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.dao.SystemDao;
import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.ModbusSlaveException;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.ModbusUtil;

/**
 * The RTU framing of {@link ModbusHandlerMaster} on a serial line (a socat pseudo-terminal pair): the request frame
 * and its CRC-16 as the Modbus specification gives them, and the checks of the answer (CRC, slave address, exception
 * answer). The test plays the slave on the other end of the line; answers are framed with jamod's CRC.
 */
class ModbusHandlerMasterTest {

	private static Process socat;
	private static SerialPort line;
	private static ModbusHandlerMaster master;
	private static ModbusSet settings;
	/**
	 * One worker thread keeps master requests one at a time and leaves the test thread free to act
	 * as the slave.
	 */
	private static final ExecutorService requests = Executors.newSingleThreadExecutor();

	@BeforeAll
	static void openLine() throws Exception {
		// The database must exist before SystemDao stores the port's settings.
		StartMain.createDatabaseifneed();
		Path dir = Files.createTempDirectory("rtu");
		Path masterEnd = dir.resolve("master");
		Path slaveEnd = dir.resolve("slave");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + masterEnd, "pty,raw,echo=0,link=" + slaveEnd)
				.redirectErrorStream(true).start();
		// Waits at most 50 × 100 ms = 5 s for socat to create both links.
		for (int i = 0; i < 50 && !(Files.exists(masterEnd) && Files.exists(slaveEnd)); i++) {
			Thread.sleep(100);
		}
		SerialPort port = SerialPort.getCommPort(masterEnd.toString());
		settings = new ModbusSet();
		settings.setPortName(port.getSystemPortName());
		settings.setBaudrate(9600);
		settings.setDataBit(8);
		settings.setStopBit(1);
		settings.setParity(0);
		settings.setDeviceIds("1");
		SystemDao dao = new SystemDao();
		// Updates the row when one already exists for this port and adds it otherwise, so a second
		// run does not insert a duplicate.
		assertTrue(dao.queryModbusSetByPort(settings.getPortName()) == null ? dao.addModbusSet(settings)
				: dao.updateModbusSet(settings));
		master = new ModbusHandlerMaster(port);
		line = SerialPort.getCommPort(slaveEnd.toString());
		// Reads block for up to 2000 ms, so receive returns a short array instead of hanging when
		// the master sends nothing.
		line.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 2000, 0);
		assertTrue(line.openPort());
	}

	@AfterAll
	static void closeLine() {
		// Interrupts a request that is still waiting for an answer.
		requests.shutdownNow();
		if (master != null) {
			master.close(1);
		}
		if (line != null) {
			line.closePort();
		}
		if (settings != null) {
			// the pseudo-terminal is gone: its settings no longer name a slave
			settings.setDeviceIds("");
			new SystemDao().updateModbusSet(settings);
		}
		if (socat != null) {
			socat.destroy();
		}
	}

	@Test
	void readRequestIsFramedWithItsCrcAndTheAnswerDecoded() throws Exception {
		// The request is submitted first, so the master writes its frame while the test waits in
		// receive.
		Future<Register[]> read = requests.submit(() -> master.readMultipleRegisters(1, 0, 1));
		// 01 03 00 00 00 01 with CRC 84 0A, low byte first
		assertArrayEquals(new byte[] { 0x01, 0x03, 0x00, 0x00, 0x00, 0x01, (byte) 0x84, 0x0A }, receive(8));
		// Slave 1, function 3, byte count 2, register bytes 12 34. send appends the CRC.
		send(0x01, 0x03, 0x02, 0x12, 0x34);
		Register[] registers = read.get(5, TimeUnit.SECONDS);
		assertEquals(1, registers.length);
		assertEquals(0x1234, registers[0].getValue());
		// a coil written ON: the slave echoes the request, its state is the value's high byte FF
		Future<Boolean> coil = requests.submit(() -> master.writeCoil(1, 0x12, true));
		assertArrayEquals(withCrc(0x01, 0x05, 0x00, 0x12, 0xFF, 0x00), receive(8));
		send(0x01, 0x05, 0x00, 0x12, 0xFF, 0x00);
		assertTrue(coil.get(5, TimeUnit.SECONDS));
	}

	@Test
	void answersWithABadCrcOrFromAnotherSlaveAreRejected() throws Exception {
		Future<Register[]> read = requests.submit(() -> master.readMultipleRegisters(1, 0x10, 2));
		byte[] request = receive(8);
		assertArrayEquals(withCrc(0x01, 0x03, 0x00, 0x10, 0x00, 0x02), request);
		byte[] broken = withCrc(0x01, 0x03, 0x04, 0x00, 0x01, 0x00, 0x02);
		broken[broken.length - 1] ^= 0x01;
		line.writeBytes(broken, broken.length);
		// the master tries again; the answer comes from slave 2
		assertArrayEquals(request, receive(8));
		// This answer has a valid CRC but slave address 2, while the request went to slave 1. The
		// address check is what makes the call end in ModbusIOException.
		send(0x02, 0x03, 0x04, 0x00, 0x01, 0x00, 0x02);
		ExecutionException failed = assertThrows(ExecutionException.class, () -> read.get(5, TimeUnit.SECONDS));
		assertInstanceOf(ModbusIOException.class, failed.getCause());
	}

	@Test
	void exceptionAnswerIsTheSlavesErrorCode() throws Exception {
		Future<Register[]> read = requests.submit(() -> master.readMultipleRegisters(1, 0x100, 1));
		assertArrayEquals(withCrc(0x01, 0x03, 0x01, 0x00, 0x00, 0x01), receive(8));
		// 0x83 is function 3 with its high bit set, the Modbus exception form. The next byte is
		// the code that getType must return.
		send(0x01, 0x83, 0x02);
		ExecutionException failed = assertThrows(ExecutionException.class, () -> read.get(5, TimeUnit.SECONDS));
		ModbusSlaveException error = assertInstanceOf(ModbusSlaveException.class, failed.getCause());
		assertEquals(2, error.getType());
	}

	private static byte[] receive(int length) {
		byte[] buffer = new byte[length];
		int done = 0;
		while (done < length) {
			// Reads into the unfilled rest of the buffer. A return of 0 or less means the read
			// timed out, and the shorter copy then fails assertArrayEquals.
			int n = line.readBytes(buffer, length - done, done);
			if (n <= 0) {
				break;
			}
			done += n;
		}
		return Arrays.copyOf(buffer, done);
	}

	private static void send(int... bytes) {
		byte[] frame = withCrc(bytes);
		line.writeBytes(frame, frame.length);
	}

	private static byte[] withCrc(int... bytes) {
		byte[] frame = new byte[bytes.length + 2];
		for (int i = 0; i < bytes.length; i++) {
			frame[i] = (byte) bytes[i];
		}
		// The CRC covers only the payload, not the two empty trailing bytes. Its two bytes are
		// stored in the order returned, which gives 84 0A for the read of register 0.
		int[] crc = ModbusUtil.calculateCRC(frame, 0, bytes.length);
		frame[bytes.length] = (byte) crc[0];
		frame[bytes.length + 1] = (byte) crc[1];
		return frame;
	}
}
