/*
 * Provides Modbus TCP reads and writes of coils, discrete inputs and registers for one unit ID,
 * sending every request through a shared ModbusTCPHandlerMaster. Each operation takes the master's
 * lock, runs the request under this handler's machine ID, then records success or failure in a
 * finally block before unlocking. Because of that order, a thrown exception still counts as a
 * failure and still releases the lock. Consecutive failures are tallied, and past six the attached
 * MonitorProcesser is closed; one success resets the tally and the master's error state. The
 * string command methods return null.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.monitor.MonitorProcesser;

import java.io.IOException;

import net.wimpi.modbus.ModbusException;
import net.wimpi.modbus.msg.*;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.InputRegister;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

public class ModbusTCPHandler implements ICommunicateDevice, ModbusHandlerInterface, CommunicateHandlerInterface
{
    private ModbusTCPHandlerMaster _master;
    private TCPMasterConnection _modbus;
    private int _machineID;
    private boolean _active;
    /**
     * Number of consecutive failed operations; any success sets it back to zero, and
     * countErrorandNotifyProcesser compares it against six.
     */
    private int _errorcount = 0;
    private boolean mustClose = false;
    public int preiouslength = 0;
    /**
     * Total successful operations since construction; this class never resets it.
     */
    public int successcount = 0;
    private MonitorProcesser notifyProcesser;

    public void setMustClose()
    {
        // The flag is set first, so isMustClose reports true whether or not a notifier is attached
        // to be closed.
        mustClose = true;
        if (notifyProcesser != null)
        {
            notifyProcesser.close();
        }
    }

    public boolean isMustClose()
    {
        return mustClose;
    }

    /**
     * Shared bookkeeping called from every operation's finally block. A success clears the failure
     * streak, increments successcount and calls resetError on the master. A failure only extends
     * the streak.
     */
    private void countErrorandNotifyProcesser(int count, boolean success)
    {
        if (success)
        {
            _errorcount = 0;
            successcount++;
            _master.resetError();
        }
        else
        {
            _errorcount++;
        }

        // The test is strictly greater than six, so the seventh consecutive failure closes the
        // notifier. Every further failure closes it again until a success resets the count.
        if (_errorcount > 6)
        {
            if (notifyProcesser != null)
            {
                notifyProcesser.close();
            }
        }
    }

    public ModbusTCPHandler(ModbusTCPHandlerMaster master, TCPMasterConnection modbus, int machineID)
    {
        _master = master;
        _modbus = modbus;
        _machineID = machineID;
        // Handlers start inactive; the flag changes only through setActive or close.
        _active = false;
    }

    public boolean isActive()
    {
        return _active;
    }

    public void setActive(boolean active)
    {
        _active = active;
    }

    public int getMachineID()
    {
        return _machineID;
    }

    public ModbusTCPHandlerMaster getMaster()
    {
        return _master;
    }

    public BitVector readCoils(int ref, int count) throws Exception
    {
        BitVector result = null;
        _master.lock();
        try
        {
            // With no connection the request is skipped and result stays null. The call is then
            // counted as a failure and returns null.
            if (_modbus != null)
            {
                result = ((ReadCoilsResponse) _master.execute(_machineID, new ReadCoilsRequest(ref, count))).getCoils();
                // Coil data arrives packed in whole bytes, so a request for 10 coils yields 16
                // bits; forceSize sets the vector to the 10 requested.
                result.forceSize(count);
            }
        }
        finally
        {
            countErrorandNotifyProcesser(count, result != null);
            _master.unlock();
        }
        return result;
    }

    public boolean writeCoil(int ref, boolean state) throws Exception
    {
        _master.lock();
        boolean result = false;
        boolean confirmed = false;
        try
        {
            if (_modbus != null)
            {
                result = ((WriteCoilResponse) _master.execute(_machineID, new WriteCoilRequest(ref, state))).getCoil();
                // Success requires the device to echo the requested state. A mismatching echo
                // counts as a failure, but its value is still returned.
                confirmed = result == state;
            }
        }
        finally
        {
            countErrorandNotifyProcesser(1, confirmed);
            _master.unlock();
        }

        return result;
    }

    public void writeMultipleCoils(int ref, BitVector coils) throws Exception
    {
        _master.lock();
        boolean result = false;
        try
        {
            if (_modbus != null)
            {
                _master.execute(_machineID, new WriteMultipleCoilsRequest(ref, coils));
                // Reaching here only means execute returned without throwing; the response content
                // is not inspected.
                result = true;
            }
        }
        finally
        {
            countErrorandNotifyProcesser(1, result);
            _master.unlock();
        }

    }

    public BitVector readInputDiscretes(int ref, int count) throws Exception
    {
        _master.lock();
        BitVector result = null;
        try
        {
            if (_modbus != null)
            {
                result = ((ReadInputDiscretesResponse) _master.execute(_machineID, new ReadInputDiscretesRequest(ref, count))).getDiscretes();
                result.forceSize(count);
            }
        }
        finally
        {
            countErrorandNotifyProcesser(1, result != null);
            _master.unlock();
        }
        return result;
    }

    public InputRegister[] readInputRegisters(int ref, int count) throws Exception
    {
        _master.lock();
        InputRegister[] result = null;
        try
        {
            if (_modbus != null)
            {
                result = ((ReadInputRegistersResponse) _master.execute(_machineID, new ReadInputRegistersRequest(ref, count))).getRegisters();
            }
        }
        finally
        {
            countErrorandNotifyProcesser(1, result != null);
            _master.unlock();
        }
        return result;
    }

    public Register[] readMultipleRegisters(int ref, int count) throws Exception
    {
        _master.lock();
        Register[] result = null;
        try
        {
            if (_modbus != null)
            {
                result = ((ReadMultipleRegistersResponse) _master.execute(_machineID, new ReadMultipleRegistersRequest(ref, count))).getRegisters();
            }
        }
        catch (ModbusException e)
        {
            // Only a ModbusException is reported to the master, together with the active flag,
            // before it is rethrown. Other exceptions go straight to the finally block.
            _master.processError(_active, e.getMessage());
            throw e;
        }
        finally
        {
            countErrorandNotifyProcesser(count, result != null);
            _master.unlock();
        }
        return result;
    }

    public void writeSingleRegister(int ref, Register register) throws Exception
    {
        _master.lock();
        boolean result = false;
        try
        {
            if (_modbus != null)
            {
                _master.execute(_machineID, new WriteSingleRegisterRequest(ref, register));
                result = true;
            }
        }
        finally
        {
            countErrorandNotifyProcesser(1, result);
            _master.unlock();
        }

    }

    public void writeMultipleRegisters(int ref, Register[] registers) throws Exception
    {
        _master.lock();
        boolean result = false;
        try
        {
            if (_modbus != null)
            {
                _master.execute(_machineID, new WriteMultipleRegistersRequest(ref, registers));
                result = true;
            }
        }
        catch (ModbusException e)
        {
            _master.processError(_active, e.getMessage());
            throw e;
        }
        finally
        {
            countErrorandNotifyProcesser(registers.length, result);
            _master.unlock();
        }

    }

    public String getDeviceName()
    {
        // For example, a master named PLC with machine ID 3 gives PLC[3].
        return _master.getDeviceName() + "[" + _machineID + "]";
    }

    @Override
    public void close()
    {
        // The handler is marked inactive before the master is asked to close this machine ID.
        setActive(false);
        _master.close(_machineID);
    }

    @Override
    public void setNotifyProcess(MonitorProcesser process)
    {
        notifyProcesser = process;
    }

    @Override
    public String excuteCommand(String command, boolean isResponse) throws IOException
    {
        // Text commands are not handled by this Modbus handler; each of the three command methods
        // returns null.
        return null;
    }

    public String excuteSetCommand(String command, boolean isResponse) throws IOException
    {
        return null;
    }

    @Override
    public String excuteSimpleCommand(String command) throws IOException
    {
        return null;
    }

}
