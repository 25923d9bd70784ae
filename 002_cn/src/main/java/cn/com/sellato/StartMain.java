/*
 * Boots the monitor in a fixed order. initializeSystem starts the MySQL thread for the current OS
 * and waits for it, creates the database, clears old PDF reports, registers monitor types with
 * their processor classes, and trims stored data and events. It then starts the scheduler,
 * warning, record and backup threads, and the CommConnector thread last. startRun then binds seven
 * RMI services on a local registry at port 41009, starts SocketService, and starts or stops
 * Tomcat. The registry and service objects sit in static fields so that reRegistryRMI, called by
 * SocketService on RESTART, can unbind and rebuild them.
 */
package cn.com.sellato;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.dao.EventDao;
import cn.com.sellato.data.dao.WorkDataDao;
import cn.com.sellato.data.dao.tools.DBCreator;
import cn.com.sellato.data.dao.tools.MySQLDriver;
import cn.com.sellato.monitor.ModbusP00;
import cn.com.sellato.monitor.ModbusP01;
import cn.com.sellato.monitor.ModbusP02;
import cn.com.sellato.monitor.ModbusP03;
import cn.com.sellato.monitor.ModbusP05;
import cn.com.sellato.monitor.ModbusP09;
import cn.com.sellato.monitor.ModbusP10;
import cn.com.sellato.monitor.ModbusP13;
import cn.com.sellato.monitor.ModbusP14;
import cn.com.sellato.monitor.ModbusP33;
import cn.com.sellato.monitor.ModbusP35;
import cn.com.sellato.monitor.ModbusP36;
import cn.com.sellato.monitor.ModbusP38;
import cn.com.sellato.monitor.ModbusP39;
import cn.com.sellato.monitor.ModbusP44;
import cn.com.sellato.monitor.ModbusP71;
import cn.com.sellato.monitor.ModbusTCPP00;
import cn.com.sellato.monitor.ModbusTCPP01;
import cn.com.sellato.monitor.ModbusTCPP02;
import cn.com.sellato.monitor.ModbusTCPP03;
import cn.com.sellato.monitor.ModbusTCPP05;
import cn.com.sellato.monitor.ModbusTCPP09;
import cn.com.sellato.monitor.ModbusTCPP10;
import cn.com.sellato.monitor.ModbusTCPP13;
import cn.com.sellato.monitor.ModbusTCPP14;
import cn.com.sellato.monitor.ModbusTCPP33;
import cn.com.sellato.monitor.ModbusTCPP35;
import cn.com.sellato.monitor.ModbusTCPP36;
import cn.com.sellato.monitor.ModbusTCPP38;
import cn.com.sellato.monitor.ModbusTCPP39;
import cn.com.sellato.monitor.ModbusTCPP44;
import cn.com.sellato.monitor.MonitorAdpater;
import cn.com.sellato.monitor.MonitorProcesserManager;
import cn.com.sellato.monitor.SNMPP00;
import cn.com.sellato.monitor.SNMPP01;
import cn.com.sellato.monitor.SNMPP02;
import cn.com.sellato.monitor.SNMPP03;
import cn.com.sellato.monitor.SNMPP05;
import cn.com.sellato.monitor.SNMPP09;
import cn.com.sellato.monitor.SNMPP10;
import cn.com.sellato.monitor.SNMPP13;
import cn.com.sellato.monitor.SNMPP14;
import cn.com.sellato.monitor.SNMPP33;
import cn.com.sellato.monitor.SNMPP35;
import cn.com.sellato.monitor.SNMPP36;
import cn.com.sellato.monitor.SNMPP38;
import cn.com.sellato.monitor.SNMPP39;
import cn.com.sellato.monitor.SNMPP40;
import cn.com.sellato.monitor.SNMPP44;
import cn.com.sellato.monitor.SNMPP71;
import cn.com.sellato.monitor.SNMPP73;
import cn.com.sellato.monitor.SNMPPMV;
import cn.com.sellato.monitor.SNMPPTaurus;
import cn.com.sellato.monitor.modbus.ModbusProcessorP00;
import cn.com.sellato.monitor.modbus.ModbusProcessorP01;
import cn.com.sellato.monitor.modbus.ModbusProcessorP02;
import cn.com.sellato.monitor.modbus.ModbusProcessorP03;
import cn.com.sellato.monitor.modbus.ModbusProcessorP05;
import cn.com.sellato.monitor.modbus.ModbusProcessorP09;
import cn.com.sellato.monitor.modbus.ModbusProcessorP10;
import cn.com.sellato.monitor.modbus.ModbusProcessorP13;
import cn.com.sellato.monitor.modbus.ModbusProcessorP14;
import cn.com.sellato.monitor.modbus.ModbusProcessorP33;
import cn.com.sellato.monitor.modbus.ModbusProcessorP35;
import cn.com.sellato.monitor.modbus.ModbusProcessorP36;
import cn.com.sellato.monitor.modbus.ModbusProcessorP38;
import cn.com.sellato.monitor.modbus.ModbusProcessorP39;
import cn.com.sellato.monitor.modbus.ModbusProcessorP44;
import cn.com.sellato.monitor.modbus.ModbusProcessorP71;
import cn.com.sellato.monitor.snmp.SNMPProcesserP00;
import cn.com.sellato.monitor.snmp.SNMPProcesserP01;
import cn.com.sellato.monitor.snmp.SNMPProcesserP02;
import cn.com.sellato.monitor.snmp.SNMPProcesserP03;
import cn.com.sellato.monitor.snmp.SNMPProcesserP05;
import cn.com.sellato.monitor.snmp.SNMPProcesserP10;
import cn.com.sellato.monitor.snmp.SNMPProcesserP13;
import cn.com.sellato.monitor.snmp.SNMPProcesserP14;
import cn.com.sellato.monitor.snmp.SNMPProcesserP33;
import cn.com.sellato.monitor.snmp.SNMPProcesserP35;
import cn.com.sellato.monitor.snmp.SNMPProcesserP36;
import cn.com.sellato.monitor.snmp.SNMPProcesserP38;
import cn.com.sellato.monitor.snmp.SNMPProcesserP39;
import cn.com.sellato.monitor.snmp.SNMPProcesserP40;
import cn.com.sellato.monitor.snmp.SNMPProcesserP44;
import cn.com.sellato.monitor.snmp.SNMPProcesserP71;
import cn.com.sellato.monitor.snmp.SNMPProcesserP73;
import cn.com.sellato.monitor.snmp.SNMPProcesserPMV;
import cn.com.sellato.monitor.snmp.SNMPProcesserPTaurus;
import cn.com.sellato.monitor.snmp.SNMPProcessorP09;
import cn.com.sellato.rmiclass.ConfigService;
import cn.com.sellato.rmiclass.ControlService;
import cn.com.sellato.rmiclass.GlobalService;
import cn.com.sellato.rmiclass.HistoryService;
import cn.com.sellato.rmiclass.MonitorService;
import cn.com.sellato.rmiclass.SearchService;
import cn.com.sellato.rmiclass.SystemService;
import cn.com.sellato.tomcat.Cmd;
import cn.com.sellato.tomcat.StartServiceThread;
import cn.com.sellato.tomcat.linuxSolaris.LinuxStartMySqlThread;
import cn.com.sellato.tomcat.mac.MacStartMySqlThread;
import cn.com.sellato.tomcat.windows.StartMySqlThread;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.work.BatteryWarnHandler;
import cn.com.sellato.work.DataBackupThread;
import cn.com.sellato.work.DataRecordThread;
import cn.com.sellato.work.UpsScheduler;
import cn.com.sellato.work.WakeupScheduler;

import java.io.File;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

public class StartMain {
	private static final Log logger = new Log();

	/**
	 * Registry created by registryRMI; kept so reRegistryRMI can unexport it before a new registry
	 * is created on the same port.
	 */
	private static Remote reg = null;
	/**
	 * Exported service objects; registryRMI replaces all seven with new instances on every call.
	 */
	private static ConfigService configService = null;
	private static ControlService controlService = null;
	private static GlobalService globalService = null;
	private static HistoryService historyService = null;
	private static MonitorService monitorService = null;
	private static SearchService searchService = null;
	private static SystemService systemService = null;

	public static void initSystem() {
	}

	/**
	 * Entry point; command-line arguments are ignored.
	 */
	public static void main(String[] args) {
		StartMain.startRun();
	}

	/**
	 * RMI is registered only after initialization succeeds, and the command listener and Tomcat
	 * start only after RMI is bound. If initializeSystem returns false nothing further starts, and
	 * the process is not exited here.
	 */
	public static void startRun() {
		if (initializeSystem()) {
			if (registryRMI()) {
				SocketService socket = new SocketService();
				socket.start();
				// State 4 from Cmd.serverstatusinapprun selects StopTomcat, any other value
				// StartTomcat; SocketService repeats this choice on RESTART.
				if (Cmd.serverstatusinapprun() == 4) {
					StopTomcat _stopTomcat = new StopTomcat();
					_stopTomcat.start();
				} else {
					StartTomcat _startTomcat = new StartTomcat();
					_startTomcat.start();
				}
			} else {// RMI registration failed, so the monitor stops
				stopMonitor();
			}
		}
	}

	/**
	 * Logs and ends the JVM with status 0; StartTomcat also calls this when the server state is
	 * not 4 after startup.
	 */
	public static void stopMonitor() {// 停止VP服务
		logger.info("Monitor exit...");
		System.exit(0);
	}

	/**
	 * Creates fresh service objects, sets the java.rmi.server.hostname property to localhost,
	 * creates a registry on 41009 and rebinds each of the seven names. Any exception, such as a
	 * registry already created on that port in this JVM, is logged and yields false, and names
	 * bound before the failure stay bound.
	 */
	private static boolean registryRMI() {
		boolean result = false;
		try {
			configService = new ConfigService();
			controlService = new ControlService();
			globalService = new GlobalService();
			historyService = new HistoryService();
			monitorService = new MonitorService();
			searchService = new SearchService();
			systemService = new SystemService();

			System.setProperty("java.rmi.server.hostname", "localhost");
			reg = LocateRegistry.createRegistry(41009);
			Naming.rebind("rmi://localhost:41009/config", configService);
			Naming.rebind("rmi://localhost:41009/control", controlService);
			Naming.rebind("rmi://localhost:41009/global", globalService);
			Naming.rebind("rmi://localhost:41009/history", historyService);
			Naming.rebind("rmi://localhost:41009/monitor", monitorService);
			Naming.rebind("rmi://localhost:41009/search", searchService);
			Naming.rebind("rmi://localhost:41009/system", systemService);
			result = true;
		} catch (Exception e) {
			logger.error("RMI:" + e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Unbinds the seven names in the order they were bound, unexports the registry with force true
	 * so it goes even while calls are in progress, then calls registryRMI to build everything
	 * again. A name that is not bound makes unbind throw, which stops the sequence and returns
	 * false. The result reflects only the unbind and unexport steps, since the boolean from
	 * registryRMI is not used.
	 */
	public static boolean reRegistryRMI() {
		boolean result = false;
		try {
			Naming.unbind("rmi://localhost:41009/config");
			Naming.unbind("rmi://localhost:41009/control");
			Naming.unbind("rmi://localhost:41009/global");
			Naming.unbind("rmi://localhost:41009/history");
			Naming.unbind("rmi://localhost:41009/monitor");
			Naming.unbind("rmi://localhost:41009/search");
			Naming.unbind("rmi://localhost:41009/system");
			UnicastRemoteObject.unexportObject(reg, true);
			registryRMI();
			result = true;
		} catch (Exception e) {
			logger.error(e.getMessage());
			logger.error("UN RMI ERROR:" + e.getMessage());
			result = false;
		}
		return result;
	}

	private static void initMoniterProcess() {// for ups internet card connect
												// type
		MonitorAdpater madpater = new MonitorAdpater();
		// Each registration pairs a monitor instance with a processor class, and the adapter is
		// handed to MonitorProcesserManager only after all entries are added.
		madpater.registerMonitor(new SNMPP00(), SNMPProcesserP00.class);
		madpater.registerMonitor(new SNMPP01(), SNMPProcesserP01.class);
		madpater.registerMonitor(new SNMPP05(), SNMPProcesserP05.class);
		madpater.registerMonitor(new SNMPP02(), SNMPProcesserP02.class);
		madpater.registerMonitor(new SNMPP03(), SNMPProcesserP03.class);
		madpater.registerMonitor(new SNMPP09(), SNMPProcessorP09.class);
		madpater.registerMonitor(new SNMPP10(), SNMPProcesserP10.class);
		madpater.registerMonitor(new SNMPP13(), SNMPProcesserP13.class);
		madpater.registerMonitor(new SNMPP14(), SNMPProcesserP14.class);
		madpater.registerMonitor(new SNMPP33(), SNMPProcesserP33.class);
		madpater.registerMonitor(new SNMPP44(), SNMPProcesserP44.class);
		madpater.registerMonitor(new SNMPP39(), SNMPProcesserP39.class);
		madpater.registerMonitor(new SNMPP35(), SNMPProcesserP35.class);
		madpater.registerMonitor(new SNMPP36(), SNMPProcesserP36.class);
		madpater.registerMonitor(new SNMPP38(), SNMPProcesserP38.class);
		madpater.registerMonitor(new SNMPP40(), SNMPProcesserP40.class);
		madpater.registerMonitor(new SNMPPMV(), SNMPProcesserPMV.class);
		madpater.registerMonitor(new SNMPP71(), SNMPProcesserP71.class);
		madpater.registerMonitor(new SNMPP73(), SNMPProcesserP73.class);
		madpater.registerMonitor(new SNMPPTaurus(), SNMPProcesserPTaurus.class);

		// for ups RS232 connect type
		madpater.registerMonitor(new ModbusP00(), ModbusProcessorP00.class);
		madpater.registerMonitor(new ModbusP01(), ModbusProcessorP01.class);
		madpater.registerMonitor(new ModbusP05(), ModbusProcessorP05.class);
		madpater.registerMonitor(new ModbusP02(), ModbusProcessorP02.class);
		madpater.registerMonitor(new ModbusP03(), ModbusProcessorP03.class);
		madpater.registerMonitor(new ModbusP09(), ModbusProcessorP09.class);
		madpater.registerMonitor(new ModbusP10(), ModbusProcessorP10.class);
		madpater.registerMonitor(new ModbusP13(), ModbusProcessorP13.class);
		madpater.registerMonitor(new ModbusP14(), ModbusProcessorP14.class);
		madpater.registerMonitor(new ModbusP33(), ModbusProcessorP33.class);
		madpater.registerMonitor(new ModbusP44(), ModbusProcessorP44.class);
		madpater.registerMonitor(new ModbusP39(), ModbusProcessorP39.class);
		madpater.registerMonitor(new ModbusP35(), ModbusProcessorP35.class);
		madpater.registerMonitor(new ModbusP36(), ModbusProcessorP36.class);
		madpater.registerMonitor(new ModbusP38(), ModbusProcessorP38.class);
		madpater.registerMonitor(new ModbusP71(), ModbusProcessorP71.class);

		// for ups Modbus TCP connect type
		madpater.registerMonitor(new ModbusTCPP00(), ModbusProcessorP00.class);
		madpater.registerMonitor(new ModbusTCPP01(), ModbusProcessorP01.class);
		madpater.registerMonitor(new ModbusTCPP05(), ModbusProcessorP05.class);
		madpater.registerMonitor(new ModbusTCPP02(), ModbusProcessorP02.class);
		madpater.registerMonitor(new ModbusTCPP03(), ModbusProcessorP03.class);
		madpater.registerMonitor(new ModbusTCPP09(), ModbusProcessorP09.class);
		madpater.registerMonitor(new ModbusTCPP10(), ModbusProcessorP10.class);
		madpater.registerMonitor(new ModbusTCPP13(), ModbusProcessorP13.class);
		madpater.registerMonitor(new ModbusTCPP14(), ModbusProcessorP14.class);
		madpater.registerMonitor(new ModbusTCPP33(), ModbusProcessorP33.class);
		madpater.registerMonitor(new ModbusTCPP44(), ModbusProcessorP44.class);
		madpater.registerMonitor(new ModbusTCPP39(), ModbusProcessorP39.class);
		madpater.registerMonitor(new ModbusTCPP35(), ModbusProcessorP35.class);
		madpater.registerMonitor(new ModbusTCPP36(), ModbusProcessorP36.class);
		madpater.registerMonitor(new ModbusTCPP38(), ModbusProcessorP38.class);

		MonitorProcesserManager.setMonitorAdpater(madpater);
	}

	/**
	 * Delegates to DBCreator with a MySQLDriver; a false result makes initializeSystem abort
	 * before any worker thread starts.
	 */
	public static boolean createDatabaseifneed() {
		DBCreator creator = new DBCreator(new MySQLDriver());
		return creator.createDB();
	}

	/**
	 * Empties user.dir/tomcat/webapps/<RootContext>/pdf; with user.dir /opt/vp and RootContext
	 * web, the folder is /opt/vp/tomcat/webapps/web/pdf.
	 */
	private static void deletePdfReportFile() {
		try {
			String pdfFileStr = System.getProperty("user.dir") + File.separator + "tomcat" + File.separator
					+ "webapps" + File.separator + CustomerConfig.getString("RootContext") + File.separator + "pdf";
			File pdfFile = new File(pdfFileStr);
			if (pdfFile.isDirectory()) {
				File[] files = pdfFile.listFiles();
				// Only entries directly in the folder are deleted and each delete result is
				// ignored, so a non-empty subfolder remains. If listFiles returns null the loop
				// throws and the catch logs it.
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage());
		}
	}

	/*
	 * true: initialize OK
	 * false: error
	 */
	public static boolean initializeSystem() {
		boolean result = false;
		try {
			// start mysql for the current OS
			StartServiceThread startMySql = null;
			// Solaris uses the Linux MySQL thread, and Mac is chosen when either Mac flag is set.
			if (MyConstants.IS_OS_WINDOWS) {
				startMySql = new StartMySqlThread();
				startMySql.start();
			} else if (MyConstants.IS_OS_LINUX) {
				startMySql = new LinuxStartMySqlThread();
				startMySql.start();
			} else if (MyConstants.IS_OS_SOLARIS) {
				startMySql = new LinuxStartMySqlThread();
				startMySql.start();
			} else if (MyConstants.IS_OS_MAC || MyConstants.IS_OS_MAC_OSX) {
				startMySql = new MacStartMySqlThread();
				startMySql.start();
			}

			// Polls once a second until the MySQL thread reports completion; an interrupt is
			// logged and polling goes on. If no OS flag matched, startMySql is still null here,
			// and the call throws into the outer catch, which returns false.
			while (!startMySql.isComplete()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					logger.error(e1.getMessage());
				}
			}
			// create database if need
			if (!StartMain.createDatabaseifneed()) {
				// Returns false directly, so no step after database creation runs.
				return false;
			}
			// delete pdf file for last report
			StartMain.deletePdfReportFile();

			// initialize monitor process
			StartMain.initMoniterProcess();

			// communicates interface
			CommConnector comm = CommConnector.getInstance();

			// limit database record start
			WorkDataDao workDataDao = new WorkDataDao();
			// Trims stored work data and events to the dataLimit and eventLimit settings; these
			// DAO calls follow createDatabaseifneed so the database exists when they run.
			workDataDao.limitRecord(Config.getInt("dataLimit"));

			EventDao eventDao = new EventDao();
			eventDao.limitRecord(Config.getInt("eventLimit"));
			// limit database record end

			// 定期检查ups与notebook电池的线程
			UpsScheduler ups = new UpsScheduler();
			ups.start();

			// 唤醒检查ups与notebook电池的线程
			WakeupScheduler wakeupups = new WakeupScheduler();
			wakeupups.start();

			// 及时检查ups与notebook电池的线程
			BatteryWarnHandler batteryWarn = new BatteryWarnHandler();
			batteryWarn.start();

			// start data record thread
			DataRecordThread dataRecordThread = new DataRecordThread();
			dataRecordThread.start();

			// start data backup thread
			DataBackupThread dataBackupThread = new DataBackupThread();
			dataBackupThread.start();

			// thread for processorcommunicate
			comm.start();

			// True only after every step above ran without exception; threads started before a
			// failing step are not stopped here.
			result = true;
		} catch (Exception ex) {
			logger.error("initializeSystem: " + ex );
			result = false;
		}
		return result;
	}
}
