/*
 * Base class for UPS monitors that talk to a device through a CommunicateHandler. It keeps cached
 * status beans, a per-device properties file under /WEB-INF/config/ups/, and the timer-driven
 * shutdown actions for battery mode and low battery. The constructor fixes the order of setup:
 * buffers first, then the handler, then protocol selection and the config file, both of which read
 * the device name from the handler. Subclasses supply the protocol-specific queries and controls,
 * such as offSwitchCtrl, which the shutdown paths call. Commands go through the synchronized
 * excuteCommand to the shared handler.
 */
package cn.com.sellato.monitor;

import cn.com.sellato.communicate.CommunicateHandler;
import cn.com.sellato.communicate.SystemTrayUDPClient;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.FreeRunFrequency;
import cn.com.sellato.data.bean.GlobalConfig;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.RatingInfo;
import cn.com.sellato.data.bean.RemoteShutdown;
import cn.com.sellato.data.bean.Shutdownconfigure;
import cn.com.sellato.data.bean.UpsIdentity;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.exception.CommunicateException;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.servlet.ContextUtil;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.RemoteShutdownProcesser;
import cn.com.sellato.work.SystemShutdown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Abstract Monitor processer<br>
 */
public abstract class AbstractMonitorProcesser implements MonitorProcesser {

    private static final Logger logger = Logger.getLogger(AbstractMonitorProcesser.class);
    /**
     * Cached device data; the getters return these same objects rather than copies.
     */
    protected WorkInfo workInfo;
    protected UpsIdentity identity;
    protected RatingInfo ratingInfo;
    protected BatteryNumber batteryNumber;
    protected IProtocol _protocol;
    protected CommunicateHandler _handler = null;
    protected boolean isBatLow = false;
    protected boolean isBatMod = false;
    /**
     * Communication failures counted by logingCommunicateException; this class only ever increases
     * it.
     */
    protected int reconnectTimes = 0;
    /**
     * Set by close() and reported by closed().
     */
    protected boolean isClosed = false;
    protected char lastSelfTestProgress = '0';
    /**
     * In-memory copy of this device's config file; the update methods change it and then rewrite
     * the file.
     */
    protected Properties properties;

    public AbstractMonitorProcesser(CommunicateHandler handler) {
        // Buffers are created before anything else so the later steps and subclass hooks can fill
        // them.
        initDataBuffer();
        // The handler must be set before setVoltronicProtocol and initUpsConfigFile, because
        // getDeviceName reads it.
        setHandler(handler);
        setVoltronicProtocol();
        properties = initUpsConfigFile(getDeviceName());
        // A CommunicateException here is ignored, so the object is still built when the UPS does
        // not answer; the buffers then stay as initDataBuffer created them.
        try {
            queryUpsInfo();
        } catch (CommunicateException e) {
        }
    }


    protected void initDataBuffer() {
        workInfo = new WorkInfo();
        identity = new UpsIdentity();
        ratingInfo = new RatingInfo();
        batteryNumber = new BatteryNumber();
    }

    public boolean closed() {
        return this.isClosed;
    }

    protected void setHandler(CommunicateHandler handler) {
        this._handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    public void setVoltronicProtocol(IProtocol protocol) {
        _protocol = protocol;
    }

    public BatteryNumber getBatteryNumber() {
        return batteryNumber;
    }


    public BuyInfo getBuyInfo() {
        BuyInfo buy = new BuyInfo();
        // Fills a new BuyInfo from the loaded properties on each call, so it reflects the last
        // load or update, not a fresh read of the file.
        PropertiesUtils.wrapProperties(buy, properties);
        return buy;
    }

    private final String getConfigFilePath() {
        String portName = getDeviceName();
        // When the device name has a slash after position 0, only the part from the last slash on
        // is kept, slash included. A name without a slash, such as COM1, gives
        // /WEB-INF/config/ups/COM1_conf.properties.
        int suffix = portName.lastIndexOf("/");
        if (suffix > 0) {
            portName = portName.substring(suffix);
        }
        String configFilePath = new StringBuilder("/WEB-INF/config/ups/").append(portName).append("_conf.properties").toString();
        return ContextUtil.getServletContext().getRealPath(configFilePath);
    }

    /**
     * Formats the configured shutdown time as text. For example, 0.5 gives ".5" (characters 1 to 3
     * of "0.5"), 5 gives "05", and 12.7 gives "12".
     */
    protected String getDelayShutdownTime() {
        Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
        float shutdownTime = shutdown.getShutdownTime();
        String delayShutdownTime = "";
        if (shutdownTime < 1)
            delayShutdownTime += String.valueOf(shutdownTime).substring(1, 3);
        else if (shutdownTime < 10)
            delayShutdownTime += "0" + (int) shutdownTime;
        else
            delayShutdownTime += String.valueOf((int) shutdownTime);
        return delayShutdownTime;
    }

    public FreeRunFrequency getFreeRunFrequency() {
        FreeRunFrequency frequency = new FreeRunFrequency();
        PropertiesUtils.wrapProperties(frequency, properties);
        return frequency;
    }

    /**
     * Get a instance of UpsIdentity.
     */
    public UpsIdentity getIdentity() {
        return identity;
    }

    public RatingInfo getRatingInfo() {
        return ratingInfo;
    }

    public WorkInfo getWorkInfo() {
        return workInfo;
    }

    public IProtocol getProtocol() {
        return this._protocol;
    }

    /**
     * Builds the same path as getConfigFilePath, then loads the file if it exists. Otherwise it
     * hands five new default beans, the empty Properties and the file to
     * PropertiesUtils.updateProperties. Errors are only printed, so the returned Properties may be
     * empty.
     */
    protected Properties initUpsConfigFile(String portName) {

        int suffix = portName.lastIndexOf("/");
        if (suffix > 0) {
            portName = portName.substring(suffix);
        }

        String configFilePath = new StringBuilder("/WEB-INF/config/ups/").append(portName).append("_conf.properties").toString();
        String realPath = ContextUtil.getServletContext().getRealPath(configFilePath);
        File file = new File(realPath);
        Properties properties = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                properties.load(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                BuyInfo buyInfo = new BuyInfo();
                BatteryNumber  batteryNumber = new BatteryNumber();
                Bypass bypass = new Bypass();
                HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
                FreeRunFrequency frequency = new FreeRunFrequency();
                Object[] objs = {
                        buyInfo,
                        batteryNumber,
                        bypass,
                        voltage,
                        frequency
                };
                PropertiesUtils.updateProperties(objs, properties, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    protected void logingCommunicateException() {

        // Each call counts one failure. The 5th call raises event 6001 exactly once, and that call
        // and every later one close the port.
        reconnectTimes++;
        if (reconnectTimes >= 5) {
            if (reconnectTimes == 5) {
                EventsHandler.handleEvent(getDeviceName(), "6001"
                        , getProtocol().getProtocolID(), false);
            }

            close();
            logger.error(new StringBuilder("连续").append(reconnectTimes).append(1).append("次通讯失败，通讯端口关闭").toString());
        }

        logger.error(new StringBuilder("通讯失败，开始第").append(reconnectTimes).append("次尝试通讯............").toString());
    }

    public abstract String offSwitchCtrl() throws CommunicateException;


    /**
     * Schedules work that runs later on new Timer threads. Each task checks again that the work
     * mode is still "Battery mode" when it fires, so actions are skipped if line power has
     * returned.
     */
    public void shutdownOnBatteryMode() {
        Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
        if (shutdown.isWithinShutdown()) {
            try {
                // For example, 2 minutes and 30 seconds give 150000 ms. A program lead time of
                // 30000 ms then runs the program at 120000 ms.
                long delayTime = shutdown.getWithinShutdownTime() * 60 * 1000 + shutdown.getWithinShutdownSeconds() * 1000;
                long execTime = delayTime - shutdown.getExcuteProgramTimeMillis();
                if (shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")) {
                    // If execTime is negative, Timer.schedule throws IllegalArgumentException. The
                    // catch below logs it, and the shutdown timer is then not scheduled.
                    Timer executeFileTimer = new Timer();
                    executeFileTimer.schedule(new TimerTask() {
                        public void run() {
                            try {
                                if (shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")) {
                                    Runtime.getRuntime().exec(shutdown.getExcuteProgram());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, execTime);
                }
                Timer shutdownTimer = new Timer();
                shutdownTimer.schedule(new TimerTask() {
                    public void run() {
                        if (workInfo.getWorkMode().equals("Battery mode")) {
                            if (shutdown.isShutdownUps()) {
                                try {
                                    // A failure to switch off the UPS is ignored, so the system
                                    // shutdown still runs.
                                    offSwitchCtrl();
                                } catch (CommunicateException e) {
                                }
                                logger.debug("执行UPS关机");
                            }
                            SystemShutdown.shutdown();
                        }
                    }
                }
                        , delayTime);
                logger.info(new StringBuilder("延迟").append((delayTime / 1000)).append("秒关机，开始计时").toString());
            } catch (Exception e) {
                logger.error(e);
            }
            try {
                Timer warningTimer = new Timer();
                // Warnings start beforeAlertTime seconds ahead of the shutdown and repeat every
                // alertIntervalTime seconds. A zero interval makes schedule throw, which is caught
                // and logged.
                long delayWarningTime = ((shutdown.getWithinShutdownTime() * 60 + shutdown.getWithinShutdownSeconds() - shutdown.getBeforeAlertTime()) * 1000);//millis second
                long warningPeriod = shutdown.getAlertIntervalTime() * 1000;//millis second
                warningTimer.schedule(new TimerTask() {
                    private int leftSeconds = shutdown.getBeforeAlertTime();

                    public void run() {
                        // The count drops before each message. With 30 seconds ahead and a
                        // 10-second interval, the messages read 20, then 10, and the run at 0
                        // shows nothing because of the check below.
                        leftSeconds -= shutdown.getAlertIntervalTime();
                        if (workInfo.getWorkMode().equals("Battery mode")) {
                            GlobalConfig config = new GlobalConfig();
                            ContextUtil.wrapProperties(config);
                            String type = null;
                            String name = null;
                            if (config.getLanguage().equals("zh_CN")) {
                                type = "系统关机信息";
                                if (shutdown.isShutdownMode())
                                    name = new StringBuilder("系统将在").append(leftSeconds).append("秒后关闭").toString();
                                else
                                    name = new StringBuilder("系统将在").append(leftSeconds).append("秒后休眠").toString();
                            } else {
                                type = "System Shutdown Infomation";
                                if (shutdown.isShutdownMode())
                                    name = new StringBuilder("System shutdown after ").append(leftSeconds).append(" seconds").toString();
                                else
                                    name = new StringBuilder("System sleep after ").append(leftSeconds).append(" seconds").toString();
                            }
                            if (leftSeconds > 0)
                                SystemTrayUDPClient.getInstance().displayMessage(type, name);
                        } else {
                            // Stops all further warnings once the UPS has left battery mode.
                            warningTimer.cancel();
                        }
                    }
                }
                        , delayWarningTime, warningPeriod);
            } catch (Exception e) {
                logger.error(e);
            }
        }
        RemoteShutdown remoteShutdown = new RemoteShutdown();
        ContextUtil.wrapProperties(remoteShutdown);
        if (remoteShutdown.isBatteryMode()) {
        	// Uses the same minutes-plus-seconds delay as above. The log line below reports only
        	// the minutes part.
        	long delayTime = remoteShutdown.getBatteryModeTime() * 60 * 1000 + remoteShutdown.getBatteryModeSeconds() * 1000;
            Timer shutdownTimer = new Timer();
            shutdownTimer.schedule(new TimerTask() {
                public void run() {
                    if (workInfo.getWorkMode().equals("Battery mode")) {
                       RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
                       processer.sendRemoteShutdownMsg();
                    }
                }
            }
                    , delayTime);
            logger.info(new StringBuilder("延迟").append(remoteShutdown.getBatteryModeTime()).append("分钟远程关机，开始计时").toString());
        }
    }


    /**
     * Runs immediately in this order: UPS off if configured, then the external program and the
     * system shutdown if low-battery shutdown is enabled, then the remote low-level message. That
     * message is sent whatever the flags are.
     */
    protected void shutdownOnLowBattery() {
        Shutdownconfigure shutdown = ContextUtil.getShutdownconfigure();
        if (shutdown.isShutdownUps()) {
            try {
                offSwitchCtrl();
                logger.info("执行UPS关机");
            } catch (CommunicateException e) {

            }
        }
        if (shutdown.isLowBatteryShutdown()) {
            if (shutdown.getExcuteProgram() != null && !shutdown.getExcuteProgram().equals("")) {
                try {
                    // Runtime.exec starts the program without waiting for it, so the system
                    // shutdown may begin while the program is still running.
                    Runtime.getRuntime().exec(shutdown.getExcuteProgram());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemShutdown.shutdown();
        }
        RemoteShutdownProcesser processer = new RemoteShutdownProcesser();
        processer.sendLowLevelRemoteShutdownMsg();
    }

    public void updateConfigProperties(Object obj) throws Exception {
        File file = new File(getConfigFilePath());
        // The helper is given the in-memory properties, so its changes are kept in this instance
        // as well as in the file.
        PropertiesUtils.updateProperties(obj, properties, file);
    }

    /**
     * {@inheritDoc}
     */
    public void updateConfigProperty(String key, String value) throws IOException {
        // The in-memory value changes first, and then the whole property set is written back over
        // the file with a timestamp comment.
        properties.setProperty(key, value);
        File file = new File(getConfigFilePath());
        FileOutputStream fileOut = new FileOutputStream(file);
        properties.store(fileOut, new StringBuilder("last update time").append(new Date().toString()).toString());
        if (fileOut != null) {
            fileOut.close();
        }
    }


    /**
     * Classifies the UPS type from the first two status characters. For example, "01…" gives
     * "line-interactive"; any other prefix, or a string shorter than two characters, gives "".
     */
    public String queryMorphological(String status) {

        if (status.startsWith("00")) {
            return "standby";
        } else if (status.startsWith("01")) {
            return "line-interactive";
        } else if (status.startsWith("10")) {
            return "on-line";
        } else {
            return "";
        }
    }


    /**
     * {@inheritDoc}
     */
    public synchronized String excuteCommand(String command, boolean isResponse) throws CommunicateException {
        String rts = _handler.excuteCommand(command, isResponse);
        return rts;
    }

    public String excuteCommand(int address, short value) throws CommunicateException {
        // Default for devices without register-style commands; returns null unless a subclass
        // overrides it.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public String getDeviceName() {
        return this._handler.getDeviceName();
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // The flag is set before the handler is closed, so closed() reports true even if closing
        // the handler fails.
        isClosed = true;
        _handler.close();
    }

    /**
     * {@inheritDoc}
     */
    public String rectifierInverterCtrl(int unit) throws CommunicateException {
        // Default with no action; returns null unless a subclass overrides it.
        return null;
    }
}
