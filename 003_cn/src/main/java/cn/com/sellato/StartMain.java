/*
 * Brings up the monitoring back end in a fixed order: initializeSystem selects a USB driver for
 * the host OS, sets the shutdown object, creates database tables when needed, registers protocol,
 * handler and processor triples with a MonitorAdpater, passes record limits to the DAOs and starts
 * the worker threads and the CommConnector. Only when that returns true does startRun publish
 * seven RMI services on a registry it creates on local port 51099, then start SocketService and
 * either StopTomcat or StartTomcat. The driver fields, the registry handle and the service objects
 * are static state shared by these methods and by reRegistryRMI. If RMI publication fails, the
 * process exits through stopMonitor.
 */
package cn.com.sellato;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.ModbusHandler;
import cn.com.sellato.communicate.SerialPortHandler;
import cn.com.sellato.communicate.SerialPortHandlerSolaris;
import cn.com.sellato.communicate.UDPController;
import cn.com.sellato.communicate.USBHandler;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.SystemEnv;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.data.tools.DBCreate;
import cn.com.sellato.monitor.MonitorAdpater;
import cn.com.sellato.monitor.MonitorProcesserManager;
import cn.com.sellato.monitor.processor.P00Processor;
import cn.com.sellato.monitor.processor.P01Processor;
import cn.com.sellato.monitor.processor.P02Processor;
import cn.com.sellato.monitor.processor.P03Processor;
import cn.com.sellato.monitor.processor.P05Processor;
import cn.com.sellato.monitor.processor.P08Processor;
import cn.com.sellato.monitor.processor.P09Processor;
import cn.com.sellato.monitor.processor.P10Processor;
import cn.com.sellato.monitor.processor.P13Processor;
import cn.com.sellato.monitor.processor.P14Processor;
import cn.com.sellato.monitor.processor.P31Processor;
import cn.com.sellato.monitor.processor.P33Processor;
import cn.com.sellato.monitor.processor.P35Processor;
import cn.com.sellato.monitor.processor.P36Processor;
import cn.com.sellato.monitor.processor.P38Processor;
import cn.com.sellato.monitor.processor.P39Processor;
import cn.com.sellato.monitor.processor.P40Processor;
import cn.com.sellato.monitor.processor.P71Processor;
import cn.com.sellato.monitor.processor.P98Processor;
import cn.com.sellato.monitor.processor.P99Processor;
import cn.com.sellato.monitor.processor.PMVProcessor;
import cn.com.sellato.monitor.processor.PMV_HProcessor;
import cn.com.sellato.monitor.processor.PMV_IProcessor;
import cn.com.sellato.monitor.processor.PMV_SimplifyProcessor;
import cn.com.sellato.monitor.processor.TaurusProcessor;
import cn.com.sellato.monitor.protocol.P00;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.P02;
import cn.com.sellato.monitor.protocol.P03;
import cn.com.sellato.monitor.protocol.P05;
import cn.com.sellato.monitor.protocol.P08;
import cn.com.sellato.monitor.protocol.P09;
import cn.com.sellato.monitor.protocol.P10;
import cn.com.sellato.monitor.protocol.P13;
import cn.com.sellato.monitor.protocol.P14;
import cn.com.sellato.monitor.protocol.P31;
import cn.com.sellato.monitor.protocol.P33;
import cn.com.sellato.monitor.protocol.P35;
import cn.com.sellato.monitor.protocol.P36;
import cn.com.sellato.monitor.protocol.P38;
import cn.com.sellato.monitor.protocol.P39;
import cn.com.sellato.monitor.protocol.P40;
import cn.com.sellato.monitor.protocol.P71;
import cn.com.sellato.monitor.protocol.P98;
import cn.com.sellato.monitor.protocol.P99;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.monitor.protocol.PMV_H;
import cn.com.sellato.monitor.protocol.PMV_I;
import cn.com.sellato.monitor.protocol.PMV_Simplify;
import cn.com.sellato.monitor.protocol.PTaurus;
import cn.com.sellato.rmiclass.ConfigService;
import cn.com.sellato.rmiclass.ControlService;
import cn.com.sellato.rmiclass.GlobalService;
import cn.com.sellato.rmiclass.HistoryService;
import cn.com.sellato.rmiclass.MonitorService;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.rmiclass.SystemService;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.utilities.PropertiesUtils;
import cn.com.sellato.work.BatteryWarnHandler;
import cn.com.sellato.work.DataRecordThread;
import cn.com.sellato.work.SystemShutdown;
import cn.com.sellato.work.UpsScheduler;

import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;

import org.apache.log4j.Logger;

import usb.IUSBComm;
import usb.MacUSBRemote;
import usb.USBCommEx;

import cynevel.WinShutdown;

public class StartMain {
    protected static final Logger logger = Logger.getLogger(StartMain.class);
    /**
     * Filled only on the IS_OS_MAC_OSX branch of initSystem, and later given to SystemShutdown
     * when IS_OS_MAC is set.
     */
    private static MacUSBRemote macusbdriver;
    /**
     * Filled on every branch of initSystem other than macOS X, and used as the shutdown object on
     * any host that is neither Windows nor Mac.
     */
    private static USBCommEx usbdriver;
    /**
     * Interface view of whichever driver initSystem built, handed to CommConnector in
     * initializeSystem; it stays null if the driver constructor throws, because that exception is
     * swallowed.
     */
    private static IUSBComm iusbdriver;

    /**
     * Registry created by registryRMI; reRegistryRMI unexports it so that a new registry can be
     * created on the same port.
     */
    private static Remote reg = null;
    /**
     * Static references to the service objects bound in registryRMI keep them reachable for the
     * life of the process.
     */
    private static ConfigService configService = null;
    private static ControlService controlService = null;
    private static GlobalService globalService = null;
    private static HistoryService historyService = null;
    private static MonitorService monitorService = null;
    private static SearchService searchService = null;
    private static SystemService systemService = null;


    /**
     * Prepares hardware and storage before any worker thread starts: driver choice, then shutdown
     * object, then table creation, then monitor registration. Called from initializeSystem, which
     * reads iusbdriver right after this returns.
     */
    public static void initSystem() {
        // Initialize UsbDriver
        try {
            if (MyConstants.IS_OS_MAC_OSX) {
                macusbdriver = new MacUSBRemote();
                iusbdriver = macusbdriver;
                // Make macosX USB handle ready
                try {
                    // One second pause after building the macOS driver; an interrupt during the
                    // pause is ignored.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
            } else if (MyConstants.IS_OS_WINDOWS || MyConstants.IS_OS_LINUX || MyConstants.IS_OS_SOLARIS ) {
                // Windows, Linux, Solaris and any other OS all end up with a USBCommEx; the else
                // branch below differs only by an explicit cast.
                usbdriver = new USBCommEx();
                iusbdriver = usbdriver;
            } else {
                usbdriver = new USBCommEx();
                iusbdriver = (IUSBComm)usbdriver;
            }
        } catch (Exception e) {
        }

        // Windows gets a WinShutdown; on Mac the macOS driver doubles as the shutdown object, and
        // elsewhere the USBCommEx driver does. This test uses IS_OS_MAC while the driver choice
        // above uses IS_OS_MAC_OSX, so the object passed is whatever that earlier branch stored,
        // which is null if its constructor threw.
        if (MyConstants.IS_OS_WINDOWS) {
            SystemShutdown.setShutdownObj(new WinShutdown());
        } else if (MyConstants.IS_OS_MAC) {
            SystemShutdown.setShutdownObj(macusbdriver);
        } else {
            SystemShutdown.setShutdownObj(usbdriver);
        }

        // createTables runs only when DBCreate.inittables() returns true; otherwise no table is
        // created here.
        if (DBCreate.inittables()) {
            DBCreate.createTables();
        }
        // Initialize the monitor
        initMoniterProcess();
    }

    /**
     * Program entry point; command-line arguments are not read.
     */
    public static void main(String[] args) {
        startRun();
        
    }

    /**
     * Runs the start-up sequence: system init, then RMI, then the socket service and a Tomcat
     * thread. Each stage runs only if the one before succeeded. Any exception is logged at info
     * level and the method returns, leaving threads that were already started running.
     */
    public static void startRun() {
        try {
            if (initializeSystem()) {
                boolean rmiresult = registryRMI();
                if (rmiresult) {
                    SocketService socket = new SocketService();
                    socket.start();

                    // A status of 4 from Cmd.serverstatusinapprun() starts StopTomcat; any other
                    // value starts StartTomcat, which ends the process once its Tomcat thread
                    // completes unless the status has by then become 4.
                    if (Cmd.serverstatusinapprun() == 4) {
                        StopTomcat stopTomcat = new StopTomcat();
                        stopTomcat.start();

                    } else {
                        StartTomcat tomcat = new StartTomcat();
                        tomcat.start();

                    }
                } else {
                    // Without RMI, the process is ended with exit status 0.
                    stopMonitor();

                }

            }
        } 
        catch (Exception e) 
        {
            logger.info(e.getMessage());
        }
    }

    /**
     * Logs at error level and calls System.exit(0), which ends the JVM and every thread started by
     * initializeSystem; StartTomcat also calls it after its Tomcat thread completes.
     */
    public static void stopMonitor(){
        logger.error("MONITOR SYSTEM EXIT");
        System.exit(0);
    }

    /**
     * Builds the seven service objects, creates an RMI registry inside this JVM on port 51099 and
     * binds each service under its own name there. Returns false on the first exception, after
     * logging it; names bound before that point stay bound. rebind replaces any earlier binding of
     * the same name instead of failing.
     */
    private static boolean registryRMI() {
        boolean result = true;

        try {
            configService = new ConfigService();
            controlService = new ControlService();
            globalService = new GlobalService();
            historyService = new HistoryService();
            monitorService = new MonitorService();
            searchService = new SearchService();
            systemService = new SystemService();
            System.setProperty("java.rmi.server.hostname","localhost");
            // createRegistry throws if the port is already taken, including by a registry created
            // earlier in this JVM, which sends control to the catch and a false result.
            reg = LocateRegistry.createRegistry(51099);
            Naming.rebind("rmi://localhost:51099/config", configService);
            Naming.rebind("rmi://localhost:51099/control", controlService);
            Naming.rebind("rmi://localhost:51099/global", globalService);
            Naming.rebind("rmi://localhost:51099/history", historyService);
            Naming.rebind("rmi://localhost:51099/monitor", monitorService);
            Naming.rebind("rmi://localhost:51099/search", searchService);
            Naming.rebind("rmi://localhost:51099/system", systemService);


        } catch (Exception e) {
            result = false;
            Logger.getLogger(StartMain.class).error("RMI ERROR:" + e.getMessage());
            return result;
        }
        return result;
    }

    /**
     * Tears down and rebuilds the RMI publication: unbinds all seven names, force-unexports the
     * registry (true means even with calls in progress) and then runs registryRMI, which creates a
     * new registry on the same port. Unbinding a name that is not bound throws, so in that case
     * the method returns false before the registry is unexported. A true result means only that no
     * exception escaped; the boolean from registryRMI is not checked.
     */
    public static boolean reRegistryRMI() {
        boolean result = true;
        try {
            Naming.unbind("rmi://localhost:51099/config");
            Naming.unbind("rmi://localhost:51099/control");
            Naming.unbind("rmi://localhost:51099/global");
            Naming.unbind("rmi://localhost:51099/history");
            Naming.unbind("rmi://localhost:51099/monitor");
            Naming.unbind("rmi://localhost:51099/search");
            Naming.unbind("rmi://localhost:51099/system");
            UnicastRemoteObject.unexportObject(reg, true);
            registryRMI();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Logger.getLogger(StartMain.class).error("UN RMI ERROR:" + e.getMessage());
            return result;
        }
        return result;
    }

    /**
     * Builds the adapter that maps each protocol class to a communication handler class and a
     * processor class. Each of the 24 protocol classes is registered twice, once with a serial
     * handler and once with USBHandler, and PTaurus is registered once with ModbusHandler.
     */
    private static void initMoniterProcess() {
        MonitorAdpater madpater = new MonitorAdpater();
        // On Solaris the serial registrations use SerialPortHandlerSolaris, elsewhere
        // SerialPortHandler; each pair of branches below differs only in that handler class.
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(PMV.class, SerialPortHandlerSolaris.class, PMVProcessor.class);
        } else {
            madpater.registerMonitor(PMV.class, SerialPortHandler.class, PMVProcessor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(PMV_Simplify.class, SerialPortHandlerSolaris.class, PMV_SimplifyProcessor.class);
        } else {
            madpater.registerMonitor(PMV_Simplify.class, SerialPortHandler.class, PMV_SimplifyProcessor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(PMV_H.class, SerialPortHandlerSolaris.class, PMV_HProcessor.class);
        } else {
            madpater.registerMonitor(PMV_H.class, SerialPortHandler.class, PMV_HProcessor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(PMV_I.class, SerialPortHandlerSolaris.class, PMV_IProcessor.class);
        } else {
            madpater.registerMonitor(PMV_I.class, SerialPortHandler.class, PMV_IProcessor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P00.class, SerialPortHandlerSolaris.class, P00Processor.class);
        } else {
            madpater.registerMonitor(P00.class, SerialPortHandler.class, P00Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P01.class, SerialPortHandlerSolaris.class, P01Processor.class);
        } else {
            madpater.registerMonitor(P01.class, SerialPortHandler.class, P01Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P02.class, SerialPortHandlerSolaris.class, P02Processor.class);
        } else {
            madpater.registerMonitor(P02.class, SerialPortHandler.class, P02Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P03.class, SerialPortHandlerSolaris.class, P03Processor.class);
        } else {
            madpater.registerMonitor(P03.class, SerialPortHandler.class, P03Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P10.class, SerialPortHandlerSolaris.class, P10Processor.class);
        } else {
            madpater.registerMonitor(P10.class, SerialPortHandler.class, P10Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P33.class, SerialPortHandlerSolaris.class, P33Processor.class);
        } else {
            madpater.registerMonitor(P33.class, SerialPortHandler.class, P33Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P35.class, SerialPortHandlerSolaris.class, P35Processor.class);
        } else {
            madpater.registerMonitor(P35.class, SerialPortHandler.class, P35Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P36.class, SerialPortHandlerSolaris.class, P36Processor.class);
        } else {
            madpater.registerMonitor(P36.class, SerialPortHandler.class, P36Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P13.class, SerialPortHandlerSolaris.class, P13Processor.class);
        } else {
            madpater.registerMonitor(P13.class, SerialPortHandler.class, P13Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P14.class, SerialPortHandlerSolaris.class, P14Processor.class);
        } else {
            madpater.registerMonitor(P14.class, SerialPortHandler.class, P14Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P38.class, SerialPortHandlerSolaris.class, P38Processor.class);
        } else {
            madpater.registerMonitor(P38.class, SerialPortHandler.class, P38Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P08.class, SerialPortHandlerSolaris.class, P08Processor.class);
        } else {
            madpater.registerMonitor(P08.class, SerialPortHandler.class, P08Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P09.class, SerialPortHandlerSolaris.class, P09Processor.class);
        } else {
            madpater.registerMonitor(P09.class, SerialPortHandler.class, P09Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P98.class, SerialPortHandlerSolaris.class, P98Processor.class);
        } else {
            madpater.registerMonitor(P98.class, SerialPortHandler.class, P98Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P99.class, SerialPortHandlerSolaris.class, P99Processor.class);
        } else {
            madpater.registerMonitor(P99.class, SerialPortHandler.class, P99Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P31.class, SerialPortHandlerSolaris.class, P31Processor.class);
        } else {
            madpater.registerMonitor(P31.class, SerialPortHandler.class, P31Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P39.class, SerialPortHandlerSolaris.class, P39Processor.class);
        } else {
            madpater.registerMonitor(P39.class, SerialPortHandler.class, P39Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P40.class, SerialPortHandlerSolaris.class, P40Processor.class);
        } else {
            madpater.registerMonitor(P40.class, SerialPortHandler.class, P40Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P71.class, SerialPortHandlerSolaris.class, P71Processor.class);
        } else {
            madpater.registerMonitor(P71.class, SerialPortHandler.class, P71Processor.class);
        }
        if (MyConstants.IS_OS_SOLARIS) {
            madpater.registerMonitor(P05.class, SerialPortHandlerSolaris.class, P05Processor.class);
        } else {
            madpater.registerMonitor(P05.class, SerialPortHandler.class, P05Processor.class);
        }
        // The USB registrations do not depend on the OS and repeat the same protocol and processor
        // pairs as the serial block above.
        madpater.registerMonitor(PMV.class, USBHandler.class, PMVProcessor.class);
        madpater.registerMonitor(PMV_Simplify.class, USBHandler.class, PMV_SimplifyProcessor.class);
        madpater.registerMonitor(PMV_H.class, USBHandler.class, PMV_HProcessor.class);
        madpater.registerMonitor(PMV_I.class, USBHandler.class, PMV_IProcessor.class);
        madpater.registerMonitor(P00.class, USBHandler.class, P00Processor.class);
        madpater.registerMonitor(P01.class, USBHandler.class, P01Processor.class);
        madpater.registerMonitor(P02.class, USBHandler.class, P02Processor.class);
        madpater.registerMonitor(P03.class, USBHandler.class, P03Processor.class);
        madpater.registerMonitor(P10.class, USBHandler.class, P10Processor.class);
        madpater.registerMonitor(P33.class, USBHandler.class, P33Processor.class);
        madpater.registerMonitor(P35.class, USBHandler.class, P35Processor.class);
        madpater.registerMonitor(P36.class, USBHandler.class, P36Processor.class);
        madpater.registerMonitor(P13.class, USBHandler.class, P13Processor.class);
        madpater.registerMonitor(P14.class, USBHandler.class, P14Processor.class);
        madpater.registerMonitor(P38.class, USBHandler.class, P38Processor.class);
        madpater.registerMonitor(P08.class, USBHandler.class, P08Processor.class);
        madpater.registerMonitor(P09.class, USBHandler.class, P09Processor.class);
        madpater.registerMonitor(P98.class, USBHandler.class, P98Processor.class);
        madpater.registerMonitor(P99.class, USBHandler.class, P99Processor.class);
        madpater.registerMonitor(P31.class, USBHandler.class, P31Processor.class);
        madpater.registerMonitor(P39.class, USBHandler.class, P39Processor.class);
        madpater.registerMonitor(P40.class, USBHandler.class, P40Processor.class);
        madpater.registerMonitor(P71.class, USBHandler.class, P71Processor.class);
        madpater.registerMonitor(P05.class, USBHandler.class, P05Processor.class);

        // PTaurus is the only protocol registered with ModbusHandler, and it has no serial or USB
        // entry.
        madpater.registerMonitor(PTaurus.class, ModbusHandler.class,TaurusProcessor.class);

        // The adapter is published only after every registration has been made.
        MonitorProcesserManager.setMonitorAdpater(madpater);
    }

    /**
     * Runs the start-up steps in dependency order and returns true only if none of them throws.
     * Threads started before a failing step are not stopped, so a false result can leave the
     * scheduler, the warning thread or the record thread running.
     */
    public static boolean initializeSystem() {
        boolean result = true;
        try {
            StartMain.initSystem();
            CommConnector connector = CommConnector.getInstance();
            // iusbdriver is set by initSystem on the line above, so this call must come after it;
            // if driver construction failed, null is passed on.
            connector.setUsbDriver(StartMain.iusbdriver);
            // Properties must be loaded before getGlobalConfig is read for the record limits
            // below.
            PropertiesUtils.initProperties();
            PropertiesUtils.setModBusConfigs();


            WorkDataDao workDataDao = new WorkDataDao();
            // Both DAOs receive their configured limits through limitRecord before the recording
            // threads start.
            workDataDao.limitRecord(PropertiesUtils.getGlobalConfig().getDataLimit());

            EventDao eventDao = new EventDao();
            eventDao.limitRecord(PropertiesUtils.getGlobalConfig().getEventLimit());

            UDPController.startSearch(SystemEnv.getLocalHostAddress());
            UpsScheduler scheduler = new UpsScheduler();
            scheduler.start();

            //start battery status warning thread
            BatteryWarnHandler batteryWarn = new BatteryWarnHandler();
            batteryWarn.start();

            DataRecordThread recordThread = new DataRecordThread();
            recordThread.start();

            // The connector starts last, once its USB driver, the modbus configs and the worker
            // threads are in place.
            connector.start();

        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            logger.error("initializeSystem error:" + e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * Sets the four language display flags from the JVM default locale so that exactly one of them
     * is true for zh, ru, en or tr. For example, a zh_CN default gives language "zh", which makes
     * showChinese true and the other three false; any other language leaves all four properties
     * unchanged.
     */
    private static void initDefaultLanguage() {
        Locale local = Locale.getDefault();
        String language = local.getLanguage();
        if ("zh".equals(language)) {
            Config.updateProperty("showEnglish", "false");
            Config.updateProperty("showChinese", "true");
            Config.updateProperty("showTurkish", "false");
            Config.updateProperty("showRussian", "false");
        }
        if ("ru".equals(language)) {
            Config.updateProperty("showEnglish", "false");
            Config.updateProperty("showChinese", "false");
            Config.updateProperty("showTurkish", "false");
            Config.updateProperty("showRussian", "true");
        }
        if ("en".equals(language)) {
            Config.updateProperty("showEnglish", "true");
            Config.updateProperty("showChinese", "false");
            Config.updateProperty("showTurkish", "false");
            Config.updateProperty("showRussian", "false");
        }
        if ("tr".equals(language)) {
            Config.updateProperty("showEnglish", "false");
            Config.updateProperty("showChinese", "false");
            Config.updateProperty("showTurkish", "true");
            Config.updateProperty("showRussian", "false");
        }
    }
}
