package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.FreeRunFrequency;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.UnsupportException;

import java.io.IOException;

/**
 * Monitor processer interface<br>
 */
public interface MonitorProcesser {
    /**
     * Returns Work Info for 应用程序.
     *
     * @return Update the work info for return .
     */
    public WorkInfo queryWorkInfo();

    public void shutdownOnBatteryMode();

    /**
     * Execute user commond.
     *
     * @param commond    the commond that execute to ups.
     * @param isResponse if is responseable this commond ,that true
     * @return return information from ups ,if nothing to return then return null.
     * @throws CommunicateException if couldn't communicate with ups then throw it.
     */
    public String excuteCommand(String commond, boolean isResponse) throws CommunicateException;

    public String excuteCommand(int address,short value) throws CommunicateException;


    /**
     * Close moniter for communicate.
     */
    public void close();

    /**
     * If communicate port is closed then return true.
     *
     * @return communicate port closed then return true.
     */
    public boolean closed();

    /**
     * Returns the device name of the ups.
     *
     * @return the device name.
     */
    public String getDeviceName();

    /**
     * Query ups information and buffer.
     *
     * @throws CommunicateException throw when couldn't get information from ups .
     */
    public void queryUpsInfo() throws CommunicateException;

    /**
     * Returns ups protocol for ups.
     *
     * @return ups protocol.
     */
    public IProtocol getProtocol();

    /**
     * Auto query power protocol.
     */
    public void setVoltronicProtocol();

    /**
     * Get the clone of Configed Bypass.
     *
     * @return clone the moniter bypass information.
     */
    public Bypass getBypass() throws CommunicateException;

    /**
     * Get the clone of HighEfficiencyVoltage object from moniter.
     *
     * @return new cloned  HighEfficiencyVoltage object from Monitor.
     */
    public HighEfficiencyVoltage getHighEfficiencyVoltage() throws CommunicateException;

    /**
     * Get the clone of Capability object from monitor.
     *
     * @return new cloned Capability object from Monitor.
     */
    public Capability getCapability() throws CommunicateException, UnsupportException;


    /**
     * Start 10 seconds battery test.
     *
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String tenSencondsBatteryTestCtrl() throws CommunicateException;

    /**
     * start ups battery test.
     *
     * @throws CommunicateException occure when couldn't communicate with ups
     * @throws UnsupportException   occure when the protocol don't support this `function.
     */
    public String deepBatteryTestCtrl() throws CommunicateException, UnsupportException;

    /**
     * Inverter to line or line to inverter (just works to backups)
     *
     * @param unit this parameter depends which kind of protocol for the power modules.
     * @return the value returns from ups monitor.
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String rectifierInverterCtrl(int unit) throws CommunicateException;

    /**
     * Start battery test for minutes.
     *
     * @param minutes duration of the test
     * @throws CommunicateException when couldn't communicate with ups.
     * @throws UnsupportException   occure when the protocol don't support this function.
     */
    public String munitesBatteryTestCtrl(float minutes) throws CommunicateException, UnsupportException;

    /**
     * Cancel battery test.
     *
     * @return ups returns
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String cancelSwitchCtrl() throws CommunicateException;

    /**
     * Open Ups main switch with delay time.
     *
     * @param second the time delay .
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public void offSwitchCtrl(int second) throws CommunicateException;

    /**
     * Shut down the ups.
     *
     * @return ups returns
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String offSwitchCtrl() throws CommunicateException;

    /**
     * Enable ups buzzer.
     *
     * @return ups returns.
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String onBuzzerCtrl() throws CommunicateException;

    /**
     * Disable ups buzzer.
     *
     * @return ups returns.
     * @throws CommunicateException when couldn't communicate with ups.
     */
    public String offBuzzerCtrl() throws CommunicateException;

    /**
     * Set Ups shutdown with delay and be reset after  the input power is back.
     *
     * @return ups return information.
     * @throws CommunicateException
     */
    public String offSwitchCtrlOntime() throws CommunicateException;

    /**
     * Set Ups shutdown with delay .
     *
     * @param second time before shutdown.
     * @return ups return information.
     * @throws CommunicateException
     */
    public String offSwitchCtrlOntime(int second) throws CommunicateException;

    /**
     * Return a instance of BuyInfo
     * If auto excecuted this function,then it return the BuyInfo instance whilc contains  data from ups.
     *
     * @return a instance of BuyInfo
     * If auto excecuted this function,then it return the BuyInfo instance whilc contains  data from ups.
     */
    public BuyInfo getBuyInfo();

    public UpsIdentity getIdentity();

    public RatingInfo getRatingInfo();

    public WorkInfo getWorkInfo();

    public BatteryNumber getBatteryNumber();

    public FreeRunFrequency getFreeRunFrequency();

    /**
     * update the property which in configuration files.
     *
     * @param obj which is a instance.
     * @throws Exception occure when update the property .
     */
    public void updateConfigProperties(Object obj) throws Exception;

    /**
     * Update one property of configuration file.
     *
     * @param property the key of property
     * @param value    the value of property.
     * @throws IOException
     */
    public void updateConfigProperty(String property, String value) throws IOException;

    public void testOperation() throws CommunicateException;
}
