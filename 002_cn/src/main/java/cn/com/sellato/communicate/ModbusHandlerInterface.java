/*
 * Declares Modbus master operations that read and write coils, discrete inputs, input registers
 * and holding registers by start address and count, alongside per-connection flags for activity
 * and pending closure and a machine identifier.
 */
package cn.com.sellato.communicate;

import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public interface ModbusHandlerInterface
{
    /**
     * Takes no argument, so the interface offers no way to clear the must-close flag once it is
     * set.
     */
    public void setMustClose();

    public boolean isMustClose();

    public boolean isActive();

    public void setActive(boolean active);

    public int getMachineID();

    public BitVector readCoils(int ref, int count) throws Exception;

    public boolean writeCoil(int ref, boolean b) throws Exception;

    public void writeMultipleCoils(int ref, BitVector output_dataProcess) throws Exception;

    public BitVector readInputDiscretes(int ref, int count) throws Exception;

    public InputRegister[] readInputRegisters(int ref, int count) throws Exception;

    public Register[] readMultipleRegisters(int ref, int count) throws Exception;

    public void writeSingleRegister(int ref, Register register) throws Exception;

    public void writeMultipleRegisters(int ref, Register[] registers) throws Exception;
}
