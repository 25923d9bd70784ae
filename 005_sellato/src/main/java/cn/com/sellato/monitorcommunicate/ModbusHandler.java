/*
 * Wraps a jamod Modbus RTU serial master for one port so the rest of the program can reach a
 * device through CommunicateHandlerInterface. The constructor looks up the ModBusConfig for that
 * port and builds the master from it. open then connects, and each read or write method forwards
 * to the master, addressed to the machine id in the config. The text-command methods of the
 * interface return null here, so only the typed coil and register methods carry traffic. When no
 * usable config is found, both the config and the master stay null, and each read, write or close
 * call then throws NullPointerException.
 */
package cn.com.sellato.monitorcommunicate;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.ModBusConfig;
import cn.com.sellato.utilities.PropertiesUtils;

import java.io.IOException;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.facade.ModbusSerialMaster;
import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;
import net.wimpi.modbus.util.BitVector;
import net.wimpi.modbus.util.ModbusUtil;
import net.wimpi.modbus.util.SerialParameters;

import org.apache.log4j.Logger;

public class ModbusHandler implements CommunicateHandlerInterface {
    private static final Logger logger = Logger.getLogger(ModbusHandler.class);

    private ModbusSerialMaster _modbus;
    private String _portId;
    private ModBusConfig _config;

    public ModbusHandler(String portId) {
        _portId = portId;
        _config = PropertiesUtils.getModBusConfigbyComPort(portId);
        // A missing config or a blank port name counts as no config; returning early leaves
        // _modbus null.
        if (_config == null || _config.getComPort() == null || _config.getComPort().trim().equals("")) {
            _config = null;
            return;
        }

        // The port id itself is used as the serial port name. Baud rate, data bits, stop bits and
        // the efficacy value are read from the config only here, so a later set_config cannot
        // change them.
        SerialParameters params = new SerialParameters(portId, _config.getBaudRate(), 0, 0, _config.getDataBit(), _config.getStopBit(), _config.getEfficacy(), false, 500);
        // RTU encoding is set explicitly, so requests go out as binary frames with a CRC rather
        // than ASCII.
        params.setEncoding("rtu");
        _modbus = new ModbusSerialMaster(params, 500, 10);
    }

    /**
     * Like every transaction method here, this one is synchronized, so callers sharing one handler
     * take turns on the single serial line. The unit id is read from _config at call time, so
     * set_config sends later calls to another slave id without reopening the port.
     */
    public synchronized BitVector readCoils(int ref, int count) throws ModbusException {
        return _modbus.readCoils(_config.getMachineId(), ref, count);
    }

    public synchronized boolean writeCoil(int ref, boolean state) throws ModbusException {
        return _modbus.writeCoil(_config.getMachineId(), ref, state);
    }

    public synchronized void writeMultipleCoils(int ref, BitVector coils) throws ModbusException {
        _modbus.writeMultipleCoils(_config.getMachineId(), ref, coils);
    }

    public synchronized BitVector readInputDiscretes(int ref, int count) throws ModbusException {
        return _modbus.readInputDiscretes(_config.getMachineId(), ref, count);
    }

    public synchronized InputRegister[] readInputRegisters(int ref, int count) throws ModbusException {
        return _modbus.readInputRegisters(_config.getMachineId(), ref, count);
    }

    public synchronized Register[] readMultipleRegisters(int ref, int count) throws ModbusException {
        return _modbus.readMultipleRegisters(_config.getMachineId(), ref, count);
    }

    public synchronized void writeSingleRegister(int ref, Register register) throws ModbusException {
        _modbus.writeSingleRegister(_config.getMachineId(), ref, register);
    }

    public synchronized void writeMultipleRegisters(int ref, Register[] registers) throws ModbusException {
        _modbus.writeMultipleRegisters(_config.getMachineId(), ref, registers);
    }

    public void open(){
        try{
            // Connects and then sets a 10 ms transmit delay. Any exception is caught and dropped,
            // including the one a null master raises, so open itself never reports failure.
            _modbus.connect();
            _modbus.setTransDelayMS(10);
        }catch (Exception e){
        }
    }

    @Override
    public void close() {
        // Throws NullPointerException when the constructor found no config, since the master was
        // never built.
        _modbus.disconnect();
    }

    @Override
    public String excuteCommand(String command, boolean isResponse) throws IOException {
        // This method and the other excute methods return null without touching the port, so
        // text-protocol commands get no reply from this handler.
        return null;
    }

    @Override
    public String excuteSimpleCommand(String command) throws IOException {
        return null;
    }

    @Override
    public String getDeviceName() {
        // The name is the part after the last slash: "/dev/ttyS1" gives "ttyS1". "COM8" has no
        // slash (index -1) and is returned unchanged, and a single slash at index 0 is also kept.
        String portName = _portId;
        int index = portName.lastIndexOf("/");
        if(index > 0){
            portName = portName.substring(index + 1,portName.length());
        }
        return portName;
    }

    @Override
    public void setCrcCheck(boolean crcCheck) {
    }

    @Override
    public void setCheckSum(boolean checkSum) {

    }

    @Override
    public String excuteSetCommand(String command, boolean isResponse) throws IOException {
        return null;
    }

    @Override
    public String excuteCommandP40(String command, boolean isResponse) throws IOException {
        return null;
    }

    @Override
    public String excuteSetCommandP40(String command, boolean isResponse) throws IOException {
        return null;
    }

    @Override
    public String excuteSimpleCommandP40(String command) throws IOException {
        return null;
    }

    public ModBusConfig get_config() {
        return _config;
    }

    /**
     * This replaces only the source of the machine id; the serial settings built in the
     * constructor stay as they were.
     */
    public void set_config(ModBusConfig _config) {
        this._config = _config;
    }

    /**
     * Manual check that opens COM8 and writes one holding register at address 0x1a.
     */
    public static void main(String[] args) {
        ModbusHandler hander = new ModbusHandler("COM8");
        try{
            hander.open();
            // intToRegisters returns the four big-endian bytes of the int. Bytes 2 and 3 are its
            // low 16 bits, here 0x01 and 0x00, so the register value is 0x0100.
            byte[] bytes = ModbusUtil.intToRegisters(0x100);
            Register reg = new SimpleRegister(bytes[2],bytes[3]);
            hander.writeMultipleRegisters(0x1a,new Register[]{reg});
        } catch (ModbusException e) {
            e.printStackTrace();
        }

    }
}
