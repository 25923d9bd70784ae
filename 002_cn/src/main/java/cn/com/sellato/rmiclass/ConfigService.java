/*
 * Exposes device configuration over RMI. Each call names a port, and getMoniotrProcesser from
 * ServiceSupport turns that port into a MonitorProcesser. The method then forwards the read or
 * write to that processor and returns its answer. In most methods, failures do not reach the
 * caller as exceptions: a missing processor or a caught Exception becomes a sentinel that depends
 * on the return type, such as "failure", "", null, false, -1 or the current Date. Buy-info history
 * skips the processors and goes through BatteryWarnDao, and setBuyInfo writes the database before
 * it updates the processor. A semicolon-joined address list is stored under the Config key
 * "upsTreeIpAddress". updateIpAddress and deleteIpAddress read it through getIpAddress and write
 * the whole string back.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.snmp.SearchIP;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.BatteryNumber;
import cn.com.sellato.data.bean.BuyInfo;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.CapabilityTaurus;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.LineVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.dao.BatteryWarnDao;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.ConfigServiceInterface;
import cn.com.sellato.utilities.Log;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most methods look up the processor inside their try block, so a failing lookup also becomes the
 * sentinel. Some methods (getOutputSocketDelayTime, getBypass, setDefault, getLine and others) do
 * the lookup before the try, so an exception from the lookup itself reaches the RMI caller.
 */
public class ConfigService extends ServiceSupport implements ConfigServiceInterface {
    /**
     * Static, so every instance shares one logger. The handlers pass it only e.getMessage(), so
     * the stack trace of a caught exception is not handed over.
     */
    protected final static Log log = new Log();
    /**
     * Fixes the serialization version of the class, so it does not change when the class is
     * recompiled.
     */
    private static final long serialVersionUID = -4567573738915914320L;

    /**
     * Declares RemoteException so that any RemoteException from the ServiceSupport constructor
     * reaches whoever creates the service.
     */
    public ConfigService() throws RemoteException {
        super();
    }

    /**
     * Returns the processor's own reply for the capability identifier x. A missing processor or
     * any exception gives "failure," followed by x; for example, x "B" gives "failure,B", so the
     * caller can tell which identifier failed.
     */
    @Override
    public String setCapability(String portName, String x, boolean isEnable, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                return processor.setCapability(x, isEnable);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure," + x;
    }

    /**
     * Returns "success," plus the address only when excuteCommand(address, 0) answers "success" in
     * any letter case; a null reply does not match. Any other reply gives "failure," plus the
     * address, e.g. address 5 and reply "ERR" give "failure,5". The processor is not checked for
     * null, so a missing processor throws a NullPointerException inside the try and ends in the
     * same failure string.
     */
    @Override
    public String setCapabilityTaurus(String portName, int address, String user) throws RemoteException {
        String result = "failure," + address;
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            String returnData = processor.excuteCommand(address, (short) 0);
            if ("success".equalsIgnoreCase(returnData)) {
                result = "success," + address;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return result;
    }

    /**
     * Checking for null before delegating keeps a missing processor from reaching the call as a
     * NullPointerException. The int is passed on unchanged, and the returned text comes from the
     * processor.
     */
    @Override
    public String setBypassLowVoltage(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBypassLowVoltage(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Same shape as the bypass setters: "failure" means no processor for the port or a thrown
     * exception; any other text is the processor's own reply.
     */
    @Override
    public String setPowerWalkIn(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPowerWalkIn(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int unchanged to setbatShutdownDelayTime. No range check happens here, so
     * limits are whatever the processor enforces.
     */
    @Override
    public String setbatShutdownDelayTime(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setbatShutdownDelayTime(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * The debug print runs before the null check and shows processor == null, so "true" in the
     * output means no processor was found for the port. The value is printed in both cases.
     */
    @Override
    public String setBypassHighVoltage(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            System.out.println("-----------------bypass--------HV---:" + value + ",    processor:" + (processor == null));
            if (processor == null) {
                return "failure";
            }
            return processor.setBypassHighVoltage(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * The float is passed on without rounding or a range check. "failure" covers both a missing
     * processor and an exception.
     */
    @Override
    public String setBypassLowFrequency(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBypassLowFrequency(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Mirror of setBypassLowFrequency for the upper bound. This method does not compare it against
     * the low frequency.
     */
    @Override
    public String setBypassHighFrequency(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBypassHighFrequency(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setBatn. A processor reply of "failure" cannot be told apart from a
     * local failure here.
     */
    @Override
    public String setBatn(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatn(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Same delegation pattern as setBatn, but it goes to setBatgn.
     */
    @Override
    public String setBatgn(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatgn(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setHeh and returns its reply, or "failure" when the lookup finds nothing
     * or an exception is caught.
     */
    @Override
    public String setHeh(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setHeh(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Counterpart of setHeh, calling setHel on the same processor.
     */
    @Override
    public String setHel(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setHel(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Takes the value as a String and passes it on as text. Parsing and validation, if any, belong
     * to the processor's setPPD.
     */
    @Override
    public String setPPD(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPPD(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float counterpart of the int setters, forwarded to setFreh.
     */
    @Override
    public String setFreh(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setFreh(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwarded to setFrel. Like setFreh, no ordering between the two limits is enforced here.
     */
    @Override
    public String setFrel(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setFrel(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Unlike most setters, failure here is the empty string rather than "failure", so callers of
     * this method must test for "". The outlet string picks the socket and is passed through as
     * given.
     */
    @Override
    public String setOutputSocketDelayTime(String portName, String outlet, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "";
            }
            return processor.setOutputSocketDelayTime(outlet, value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "";
    }

    /**
     * Reads buy records for the date range from the database through a new BatteryWarnDao, with no
     * port or processor involved. Nothing is caught here, so anything the DAO throws reaches the
     * RMI caller.
     */
    @Override
    public List<BuyInfo> getBuyInfo(Date date1, Date date2, String user) throws RemoteException {
        BatteryWarnDao bwd = new BatteryWarnDao();
        return bwd.getBattery(date1, date2);
    }

    /**
     * Reads the buy info held by the port's processor. null stands for a missing processor, a
     * thrown exception, or a null held by the processor.
     */
    @Override
    public BuyInfo getBuyInfo(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processer = getMoniotrProcesser(portName);
            if (processer == null) {
                return null;
            } else {
                return processer.getBuyInfo();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Reads the flag from the processor's work info. false is returned for a missing processor,
     * for any failure (including a null work info, which throws a NullPointerException that is
     * caught), and when the flag really is false, so false alone does not say which case happened.
     */
    @Override
    public boolean getBuzzerCtrl(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processer = getMoniotrProcesser(portName);
            if (processer == null) {
                return false;
            }
            return processer.getWorkInfo().isBuzzerCtrl();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when no processor exists or getCapability throws. Otherwise it returns whatever
     * object the processor holds.
     */
    @Override
    public Capability getCapability(String portName, String user) throws RemoteException {
        Capability capability = null;
        try {
            MonitorProcesser processer = getMoniotrProcesser(portName);
            if (processer != null) {
                capability = processer.getCapability();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return capability;
    }

    /**
     * Same lookup as getCapability, but the result is cast to CapabilityTaurus. If the processor
     * holds another Capability type, the ClassCastException is caught and logged and null is
     * returned. A null capability casts without error and comes back as null.
     */
    @Override
    public CapabilityTaurus getCapabilityTaurus(String portName, String user) throws RemoteException {
        CapabilityTaurus capabilityTaurus = null;
        try {
            MonitorProcesser processer = getMoniotrProcesser(portName);
            if (processer != null) {
                capabilityTaurus = (CapabilityTaurus) processer.getCapability();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return capabilityTaurus;
    }

    /**
     * The lookup is outside the try, so only the processor read is guarded. -1 marks both "no
     * processor" and "read failed", so a real delay of -1 could not be told apart.
     */
    @Override
    public int getOutputSocketDelayTime(String portName, String socketNum, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getOutputSocketDelayTime(socketNum);
            } catch (Exception e) {
                log.error(e.getMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * The exception from getBatteryNumber is dropped without being logged. null therefore means a
     * missing processor, a silent failure, or a null reply.
     */
    @Override
    public BatteryNumber getBatteryNumber(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getBatteryNumber();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing processor or a failed read. The failure is logged, unlike in
     * getBatteryNumber.
     */
    @Override
    public Bypass getBypass(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getBypass();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;

            }
        }
        return null;
    }

    /**
     * Same null-on-failure rule as getBypass, reading the high-efficiency voltage object from the
     * processor.
     */
    @Override
    public HighEfficiencyVoltage getHighEfficiencyVoltage(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getHighEfficiencyVoltage();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Read side of setPPD, but it returns a PhaseAngle object rather than the String that setPPD
     * sends.
     */
    @Override
    public PhaseAngle getPPD(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getPPD();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Order matters. The device record number is written into the caller's buyInfo object, the
     * database row is updated, and only a true result is pushed into the processor, so the
     * processor is not given data the database rejected. Exceptions are swallowed without a log.
     * If processor.setBuyInfo throws after a successful update, true is still returned. A null
     * buyInfo throws inside the try and gives false.
     */
    @Override
    public boolean setBuyInfo(String portName, BuyInfo buyInfo, String user) throws RemoteException {
        boolean result = false;
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                buyInfo.setDeviceId(processor.getDeviceF_recno());
                BatteryWarnDao dao = new BatteryWarnDao();
                result = dao.updateBuyInfo(buyInfo);
                if (result) {
                    processor.setBuyInfo(buyInfo);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the processor's reply to setDefault, or "failure". The lookup sits outside the try,
     * so an exception from it propagates.
     */
    @Override
    public String setDefault(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.setDefault();
            } catch (Exception e) {
                log.error(e.getMessage());
                return "failure";
            }
        }
        return "failure";
    }

    /**
     * Three cases decide the new string. If ip is already listed, the stored value is written back
     * unchanged. If nothing is stored (null or empty), ip alone is written. Otherwise ip is
     * appended after a ";", e.g. stored "A;B" plus "C" gives "A;B;C".
     */
    @Override
    public void updateIpAddress(String ip, String user) throws RemoteException {
        try {
            String upsTreeIpAddress = Config.getString("upsTreeIpAddress");
            List<String> list = getIpAddress();

            String result = "";
            // contains compares exact strings against the split entries, so the same address with
            // extra spaces counts as new and is appended.
            if (list.contains(ip)) {
                result = upsTreeIpAddress;
            } else if (null == upsTreeIpAddress || "".equals(upsTreeIpAddress)) {
                result = ip;
            } else {
                result = upsTreeIpAddress + ";" + ip;
            }

            // The write runs in all three cases, including the unchanged one. A failure is only
            // logged.
            Config.setString("upsTreeIpAddress", result);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

    }

    /**
     * Splits the stored string on ";" into a new list, so a caller may change the list without
     * touching the config. An unset or empty value, or an exception from Config, gives an empty
     * list. split keeps empty middle entries and drops trailing ones, so "A;;B;" becomes ["A", "",
     * "B"].
     */
    public ArrayList<String> getIpAddress() throws RemoteException {
        ArrayList<String> ipList = new ArrayList<String>();
        try {
            String upsTreeIpAddress = Config.getString("upsTreeIpAddress");
            if (upsTreeIpAddress != null && !"".equals(upsTreeIpAddress)) {
                String[] parts = upsTreeIpAddress.split(";");
                for (int i = 0; i < parts.length; i++) {
                    ipList.add(parts[i]);
                }
                return ipList;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return ipList;
    }


    /**
     * Removes only the first entry equal to ip, writes the shortened string back, then calls
     * SearchIP.remove(ip). Because the method returns right after the first match, a second copy
     * of ip stays in the stored list.
     */
    public void deleteIpAddress(String ip, String user) throws RemoteException {
        try {
            List<String> oldIps = getIpAddress();

            String newIps = "";
            if (oldIps.contains(ip)) {
                for (int i = 0; i < oldIps.size(); i++) {
                    if (oldIps.get(i).equals(ip)) {
                        // After remove(i) the list is already one shorter. The inner loop rejoins
                        // what remains with ";" after every entry but the last, e.g. ["A","B","C"]
                        // without "B" becomes "A;C", and removing the only entry stores "".
                        oldIps.remove(i);
                        for (int j = 0; j < oldIps.size(); j++) {
                            if (j < oldIps.size() - 1) {
                                newIps += oldIps.get(j) + ";";
                            } else if (j == oldIps.size() - 1) {
                                newIps += oldIps.get(j);
                            }
                        }

                        // Has its own try, so a failed config write is logged and SearchIP.remove
                        // still runs for the address.
                        try {
                            Config.setString("upsTreeIpAddress", newIps);
                        } catch (Exception e) {
                            log.error(e.getMessage());
                        }
                        SearchIP.remove(ip);
                        // Returning here also ends the outer loop, whose index would no longer
                        // match the list after the removal.
                        return;
                    }
                }
            } else {
                // When the address is not listed, a not-found message goes to standard output
                // rather than the log, and nothing is written.
                System.out.println("IP地址不存在！");
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    @Override
    public void addTrapIpAddress(String ip1, String ip2, String user) {
        System.out.println("ip1:" + ip1 + "   ip2:" + ip2);
    }

    /**
     * Returns the processor's charge parameter object, or null when the port has no processor or
     * the read throws. The lookup happens outside the try.
     */
    @Override
    public ChargePerameterSet getChargePerameterSet(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getChargePerameterSet();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Forwards the int to setBatTestV. The returned string is the processor's reply, or "failure".
     */
    @Override
    public String setBatTestV(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatTestV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float variant for the charge current. Compare setChargingCurrent below, which takes an int
     * and calls a different processor method.
     */
    @Override
    public String setChargeCurrent(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setChargeCurrent(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setOverChargeV, using the same "failure" sentinel as the other string
     * setters.
     */
    @Override
    public String setOverChargeV(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setOverChargeV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Unlike the other getters, this never returns null. A missing processor, an exception or a
     * null reply all fall through to a freshly built BatLowVoltage with its default field values.
     */
    @Override
    public BatLowVoltage getBatLow(String portName, String user) throws RemoteException {
        BatLowVoltage batlow = null;
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                batlow = processor.getBatLow();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        if (batlow == null) {
            batlow = new BatLowVoltage();
        }
        return batlow;
    }

    /**
     * Boolean setter: false covers a missing processor, an exception, and a false reply from the
     * processor.
     */
    @Override
    public boolean setBatLow(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return false;
            }
            return processor.setBatLow(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return false;
    }

    /**
     * Passes the string through to setPBT. It returns false for a missing processor or an
     * exception, otherwise the processor's boolean.
     */
    @Override
    public boolean setPBT(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return false;
            }
            return processor.setPBT(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return false;
    }

    /**
     * Same boolean pattern as setPBT, calling setPGR.
     */
    @Override
    public boolean setPGR(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return false;
            }
            return processor.setPGR(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return false;
    }

    /**
     * Returns the processor's raw query text, or null when there is no processor or the query
     * throws.
     */
    @Override
    public String queryQBT(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return null;
            }
            return processor.queryQBT();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Like queryQBT, but it calls queryQGR and returns null on the same failures.
     */
    @Override
    public String queryQGR(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return null;
            }
            return processor.queryQGR();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Forwards the int to setBatMaxBakTime. Its read counterpart, getBatMaxBakTime, reports
     * failure as -1.
     */
    @Override
    public String setBatMaxBakTime(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatMaxBakTime(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * -1 marks both a missing processor and a failed read. The lookup runs outside the try.
     */
    @Override
    public int getBatMaxBakTime(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getBatMaxBakTime();
            } catch (Exception e) {
                log.error(e.getMessage());
                return -1;
            }
        }
        return -1;
    }

    /**
     * Forwards the int to setBatLowCapacity and returns the reply, or "failure".
     */
    @Override
    public String setBatLowCapacity(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatLowCapacity(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Logs the incoming double at info level before delegating, so the log shows the value
     * received over RMI even if the processor call then fails.
     */
    @Override
    public String setBatLowVoltage(String portName, double value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            log.info("rmival:" + value);
            return processor.setBatLowVoltage(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Double value passed on unchanged. The returned text comes from setBatMinCutOffVol, or is
     * "failure".
     */
    @Override
    public String setBatMinCutOffVol(String portName, double value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatMinCutOffVol(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setBatShutdownCapacity, with the usual "failure" sentinel.
     */
    @Override
    public String setBatShutdownCapacity(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatShutdownCapacity(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Calls setBatShutdownDelay. Note the similarly named setbatShutdownDelayTime above, which
     * calls a different processor method.
     */
    @Override
    public String setBatShutdownDelay(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatShutdownDelay(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setBatTestStopCapacity and returns the reply, or "failure".
     */
    @Override
    public String setBatTestStopCapacity(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatTestStopCapacity(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setBatTestStopTime and returns the reply, or "failure".
     */
    @Override
    public String setBatTestStopTime(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatTestStopTime(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Int variant calling setChargingCurrent. It is distinct from the float setChargeCurrent.
     */
    @Override
    public String setChargingCurrent(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setChargingCurrent(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setConverterModeOutFre and returns the reply, or "failure".
     */
    @Override
    public String setConverterModeOutFre(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setConverterModeOutFre(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setEpoFunction. Its meaning is left to the processor.
     */
    @Override
    public String setEpoFunction(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setEpoFunction(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setPeriodSelfTest and returns the reply, or "failure".
     */
    @Override
    public String setPeriodSelfTest(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPeriodSelfTest(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setTotalCapacity and returns the reply, or "failure".
     */
    @Override
    public String setTotalCapacity(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setTotalCapacity(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Double value passed to setBatTestStopVol. setSBTV further down takes a float and calls a
     * different processor method.
     */
    @Override
    public String setBatTestStopVol(String portName, double value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBatTestStopVol(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Does not declare RemoteException. Every exception from the lookup or the read is caught, so
     * callers see only an object or null.
     */
    @Override
    public ParameterSettings getParameterSettings(String portName, String user) {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return null;
            }
            return processor.getParameterSettings();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Passes the id string and the chosen Date together to setBID. Reading it back goes through
     * queryBID.
     */
    @Override
    public String setBID(String portName, String id, Date selectDate, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBID(id, selectDate);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Same id-plus-date shape as setBID, calling setBMD.
     */
    @Override
    public String setBMD(String portName, String id, Date selectDate, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBMD(id, selectDate);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Single string value forwarded to setSCB. querySCB reads it back.
     */
    @Override
    public String setSCB(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSCB(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Id-plus-date setter forwarding to setSID. querySID is the matching read.
     */
    @Override
    public String setSID(String portName, String id, Date selectDate, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSID(id, selectDate);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Id-plus-date setter forwarding to setSMD. querySMD is the matching read.
     */
    @Override
    public String setSMD(String portName, String id, Date selectDate, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSMD(id, selectDate);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Queries the processor twice, once for the log line and once for the return value, so the
     * logged date comes from a separate call. If there is no processor or an exception is thrown,
     * the current time is returned, which looks like a normal date to the caller.
     */
    @Override
    public Date queryBID(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                log.info("bid: " + processor.queryBID(value));
                return processor.queryBID(value);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return new Date();
    }

    /**
     * Returns the processor's date, or the current time when the processor is missing or the query
     * throws.
     */
    @Override
    public Date queryBMD(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                return processor.queryBMD(value);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return new Date();
    }

    /**
     * Same fallback to the current time as queryBMD, reading querySID.
     */
    @Override
    public Date querySID(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                return processor.querySID(value);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return new Date();
    }

    /**
     * Same fallback to the current time, reading querySMD.
     */
    @Override
    public Date querySMD(String portName, String value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor != null) {
                return processor.querySMD(value);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return new Date();
    }

    /**
     * Returns the processor's querySCB text, or null on a missing processor or an exception.
     */
    @Override
    public String querySCB(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return null;
            }
            return processor.querySCB();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Returns querySPR's text, or null under the same conditions as querySCB.
     */
    @Override
    public String querySPR(String portName, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return null;
            }
            return processor.querySPR();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Forwards the int to setBATAH and returns the reply, or "failure".
     */
    @Override
    public String setBATAH(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBATAH(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Declares throws Exception, yet every exception inside is caught and turned into "failure",
     * so callers get a string for lookup and processor errors alike.
     */
    @Override
    public String setBaud(String portName, int value, String user) throws Exception {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setBaud(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Only the port selects the processor, and setCFTD is called with no arguments. The lookup
     * sits outside the try.
     */
    @Override
    public String setCFTD(String portName, String data) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.setCFTD();
            } catch (Exception e) {
                log.error(e.getMessage());
                return "failure";
            }
        }
        return "failure";
    }

    /**
     * Float value forwarded to setCHMC and returns the reply, or "failure".
     */
    @Override
    public String setCHMC(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setCHMC(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Int value forwarded to setCHTC and returns the reply, or "failure".
     */
    @Override
    public String setCHTC(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setCHTC(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Calls setCLDL with no arguments and returns its reply, or "failure".
     */
    @Override
    public String setCLDL(String portName, String data) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setCLDL();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setMADD and returns the reply, or "failure".
     */
    @Override
    public String setMADD(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setMADD(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Calls setPFTD with no arguments. "failure" covers a missing processor and any exception.
     */
    @Override
    public String setPFTD(String portName, String data) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPFTD();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setPLFH. The companion low limit goes through setPLFL.
     */
    @Override
    public String setPLFH(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPLFH(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setPLFL. No check against the high limit happens here.
     */
    @Override
    public String setPLFL(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPLFL(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * setPLVH runs twice, once for the printed text and once for the returned value, so the
     * processor receives the setting two times per call.
     */
    @Override
    public String setPLVH(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            System.out.println("plvh: " + processor.setPLVH(value));
            return processor.setPLVH(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Int value forwarded to setPLVL and returns the reply, or "failure".
     */
    @Override
    public String setPLVL(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setPLVL(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Calls setREEP with no arguments and returns its reply, or "failure".
     */
    @Override
    public String setREEP(String portName, String data) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setREEP();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSBDT and returns the reply, or "failure".
     */
    @Override
    public String setSBDT(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBDT(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setSBHV and returns the reply, or "failure".
     */
    @Override
    public String setSBHV(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBHV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setSBNV and returns the reply, or "failure".
     */
    @Override
    public String setSBNV(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBNV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setSBSV and returns the reply, or "failure".
     */
    @Override
    public String setSBSV(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBSV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Int value forwarded to setSBTT and returns the reply, or "failure".
     */
    @Override
    public String setSBTT(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBTT(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    @Override
    public String setSBTV(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            // Logs the float at info level before delegating, so the received value is recorded
            // even when setSBTV fails.
            log.info("电池测试停止电压" + value);
            return processor.setSBTV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * The two ints are passed to setSIPT in the same order they arrive. Swapping them at the
     * caller swaps them at the processor.
     */
    @Override
    public String setSIPT(String portName, int value1, int value2, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSIPT(value1, value2);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSIPV and returns the reply, or "failure".
     */
    @Override
    public String setSIPV(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSIPV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Float value forwarded to setSOPF and returns the reply, or "failure".
     */
    @Override
    public String setSOPF(String portName, float value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSOPF(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Two-int setter like setSIPT, with the order kept when calling setSOPT.
     */
    @Override
    public String setSOPT(String portName, int value1, int value2, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSOPT(value1, value2);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Two-int setter forwarding value1 and value2 to setSSTN in order.
     */
    @Override
    public String setSSTN(String portName, int value1, int value2, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSSTN(value1, value2);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Date and time arrive as two separate Date objects and are passed to setSTIME as they are.
     * Combining them is left to the processor.
     */
    @Override
    public String setSTIME(String portName, Date selectDate, Date selectTime, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSTIME(selectDate, selectTime);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSVOL and returns the reply, or "failure".
     */
    @Override
    public String setSVOL(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSVOL(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSOPV and returns the reply, or "failure".
     */
    @Override
    public String setSOPV(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSOPV(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSPWIT and returns the reply, or "failure".
     */
    @Override
    public String setSPWIT(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSPWIT(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSPWID and returns the reply, or "failure".
     */
    @Override
    public String setSPWID(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSPWID(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSBLF and returns the reply, or "failure".
     */
    @Override
    public String setSBLF(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSBLF(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Forwards the int to setSMOD and returns the reply, or "failure".
     */
    @Override
    public String setSMOD(String portName, int value, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSMOD(value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Id-plus-date setter forwarding to setSDATE, with the same shape as setBID.
     */
    @Override
    public String setSDATE(String portName, String id, Date selectDate, String user) throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSDATE(id, selectDate);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * The six schedule fields are forwarded to setSABTP in their declared order (type, weekday,
     * hour, minute, month, day). No range checks happen here.
     */
    @Override
    public String setSABTP(String portName, int type, int weekday, int hour, int minute, int month, int day, String user)
        throws RemoteException {
        try {
            MonitorProcesser processor = getMoniotrProcesser(portName);
            if (processor == null) {
                return "failure";
            }
            return processor.setSABTP(type, weekday, hour, minute, month, day);
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Returns the processor's LineVoltage, or null when the port has no processor or the read
     * throws. The lookup is outside the try.
     */
    @Override
    public LineVoltage getLine(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.getLine();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null on a missing processor or a failure. Unlike the query methods for BID, BMD, SID
     * and SMD, it does not fall back to the current time.
     */
    @Override
    public Date queryTIME(String portName, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.queryTIME();
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Forwards a name-value pair to setNewParameter. Failure gives null rather than "failure", so
     * callers must check for null.
     */
    @Override
    public String setNewParameter(String portName, String name, String value, String user) throws RemoteException {
        MonitorProcesser processer = getMoniotrProcesser(portName);
        if (processer != null) {
            try {
                return processer.setNewParameter(name, value);
            } catch (Exception e) {
                log.error(e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

}
