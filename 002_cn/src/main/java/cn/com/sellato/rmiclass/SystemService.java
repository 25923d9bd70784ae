/*
 * Serves as the remote back end for the system settings screens: each public method handles one
 * request by reading or writing keys in Config, delegating to a DAO created for that call, or
 * driving a helper for mail, SMS, wake-on-LAN, certificates or SNMP. No instance state is kept
 * beyond a shared logger. Persistent settings live in Config, CustomerConfig and the DAOs, while
 * the SNMP trap listener and scan results sit in static fields of CommConnector and SNMPScan. The
 * user argument that many methods take is not read anywhere in this class. Failures are mostly
 * turned into "failure", false or null return values, or a log line, instead of being thrown to
 * the remote caller.
 */
package cn.com.sellato.rmiclass;

import cn.com.voltronic.util.MD5Util;
import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.snmp.SNMPScan;
import cn.com.sellato.configure.Config;
import cn.com.sellato.configure.CustomerConfig;
import cn.com.sellato.constants.MyConstants;
import cn.com.sellato.data.bean.Area;
import cn.com.sellato.data.bean.ComputerConfig;
import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.bean.EMDWarnData;
import cn.com.sellato.data.bean.EletricEvent;
import cn.com.sellato.data.bean.EmailInfo;
import cn.com.sellato.data.bean.EmailSelection;
import cn.com.sellato.data.bean.EmdConfig;
import cn.com.sellato.data.bean.EmdInfo;
import cn.com.sellato.data.bean.LocalComs;
import cn.com.sellato.data.bean.MobileSelection;
import cn.com.sellato.data.bean.ModbusSet;
import cn.com.sellato.data.bean.SNMPConfig;
import cn.com.sellato.data.bean.SmsInfo;
import cn.com.sellato.data.dao.AreaDao;
import cn.com.sellato.data.dao.ComputerDao;
import cn.com.sellato.data.dao.DeviceDao;
import cn.com.sellato.data.dao.EmdManagerDao;
import cn.com.sellato.data.dao.EmdWarnDao;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.data.dao.ModbusTCPDao;
import cn.com.sellato.data.dao.SNMPConfigDao;
import cn.com.sellato.data.dao.SNMPMrgDao;
import cn.com.sellato.data.dao.SystemDao;
import cn.com.sellato.data.dao.bean.ModbusTCPSet;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.mail.EmailSendUtil;
import cn.com.sellato.mail.InstallCert;
import cn.com.sellato.mail.MailUtil;
import cn.com.sellato.modem.ModemAdapter;
import cn.com.sellato.monitor.MonitorProcesser;
import cn.com.sellato.rmiInterface.SystemServiceInterface;
import cn.com.sellato.snmp4j.SnmpTrap;
import cn.com.sellato.utilities.Log;
import cn.com.sellato.utilities.NetworkWake;
import cn.com.sellato.work.UpsScheduler;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 系统服务接口实现类
 */
public class SystemService extends ServiceSupport implements
        SystemServiceInterface {

    /**
     * Fixed serialization ID; it must stay the same for serialized forms of this remote object to
     * stay compatible.
     */
    private static final long serialVersionUID = -2956047248381299125L;

    /**
     * One logger shared by all instances, used where exceptions are caught and logged instead of
     * being returned.
     */
    protected static final Log log = new Log();

    /**
     * Adds no setup of its own; every method reads what it needs from Config or a fresh DAO on
     * each call.
     */
    public SystemService() throws RemoteException {
    }

    /**
     * 用户登陆
     */
    public String userLogin(String user, String password, String type)
            throws RemoteException {
        // Only the stored manager password is checked, so user and type do not change the outcome;
        // any user name with the right password gets "success".
        String managerPassword = Config.getString("managerPassword");
        // The stored value is the MD5 encoding written by updateManagerPassword, and the password
        // is passed as received from the client.
        boolean result = MD5Util.validatePassword(managerPassword, password);
        if (result) {
            return "success";
        }
        return "failure";

    }

    /**
     * 验证密码是否匹配
     */
    public boolean validatePassword(String password) throws RemoteException {
        // Any exception, whether from reading the key or from validating, is turned into false, so
        // a broken setting behaves like a wrong password.
        try {
            String managerPassword = Config.getString("managerPassword");
            return MD5Util.validatePassword(managerPassword, password);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 修改密码
     */
    public String updateManagerPassword(String oldPwd, String managerPassword,
            String user)
            throws RemoteException {
        try {
            // The old password must verify first; otherwise nothing is written and control falls
            // through to "failure".
            if (this.validatePassword(oldPwd)) {
                // Only the MD5 encoding is stored, in the same form that validatePassword later
                // checks against.
                String password = MD5Util.encodeByMD5(managerPassword);
                Config.setString("managerPassword", password);
                // On success the caller gets back the new password as it was sent, not the stored
                // encoding, and any result other than "failure" means the change was saved.
                return managerPassword;
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return "failure";
    }

    /**
     * Builds an SmsInfo from the SmsInfo_* keys; if a read throws, the later fields keep their
     * defaults and the partly filled object is still returned.
     */
    public SmsInfo getSmsInfo() throws RemoteException {
        SmsInfo info = new SmsInfo();
        try {
            info.setBit(Config.getString("SmsInfo_bit"));
            info.setComPort(Config.getString("SmsInfo_comPort"));
            info.setMobileNums(Config.getString("SmsInfo_mobileNums"));
            String pdu = Config.getString("SmsInfo_PDU");
            // PDU mode is on only when the stored text is exactly "1", and any other text reads as
            // off; a missing value throws here and is swallowed, leaving pdu at its default.
            boolean isPdu = pdu.equals("1");
            info.setPdu(isPdu);
        } catch (Exception e) {

        }
        return info;
    }

    /**
     * Writes each field to its key in order; an exception stops the remaining writes and is
     * logged, and the input object is returned either way, so a partial save looks like a full one
     * to the caller.
     */
    public SmsInfo updateSmsInfo(SmsInfo info, String user) throws RemoteException {
        try {
            Config.setString("SmsInfo_bit", info.getBit());
            Config.setBoolean("SmsInfo_PDU", info.isPdu());
            Config.setString("SmsInfo_comPort", info.getComPort());
            // Concatenating with an empty string turns a null number list into the text "null"
            // instead of passing null to Config.
            Config.setString("SmsInfo_mobileNums", info.getMobileNums() + "");
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return info;
    }

    /**
     * Copies every EmailInfo_* key into a new EmailInfo; as in getSmsInfo, the first failing read
     * ends the copy without a log entry and the partly filled object is returned.
     */
    public EmailInfo getEmailInfo() throws RemoteException {
        EmailInfo info = new EmailInfo();
        try {
            info.setAccount(Config.getString("EmailInfo_account"));
            info.setNeedAuth(Config.getBoolean("EmailInfo_needAuth"));
            info.setPassword(Config.getString("EmailInfo_password"));
            info.setPort(Config.getInt("EmailInfo_port"));
            info.setRecievers(Config.getString("EmailInfo_recievers"));
            info.setSender(Config.getString("EmailInfo_sender"));
            info.setSmtp(Config.getString("EmailInfo_smtp"));
            info.setSslPort(Config.getString("EmailInfo_sslPort"));
            info.setEnableNone(Config.getBoolean("EmailInfo_enableNone"));
            info.setEnableSSL(Config.getBoolean("EmailInfo_enableSSL"));
            info.setEnableTLS(Config.getBoolean("EmailInfo_enableTLS"));
        } catch (Exception e) {

        }
        return info;
    }

    public EmailInfo updateEmailInfo(EmailInfo info, String user) throws RemoteException {
        try {
            Config.setString("EmailInfo_account", info.getAccount());
            // Booleans are stored as the strings "true" or "false" and the port as decimal text;
            // getEmailInfo reads them back through getBoolean and getInt.
            Config.setString("EmailInfo_needAuth", (info.getNeedAuth() ? "true"
                    : "false"));
            Config.setString("EmailInfo_password", info.getPassword());
            Config.setString("EmailInfo_port", info.getPort() + "");
            Config.setString("EmailInfo_recievers", info.getRecievers());
            Config.setString("EmailInfo_sender", info.getSender());
            Config.setString("EmailInfo_smtp", info.getSmtp());
            Config.setString("EmailInfo_sslPort", info.getSslPort());
            Config.setString("EmailInfo_enableNone", (info.isEnableNone() ? "true"
                    : "false"));
            Config.setString("EmailInfo_enableSSL", (info.isEnableSSL() ? "true"
                    : "false"));
            Config.setString("EmailInfo_enableTLS", (info.isEnableTLS() ? "true"
                    : "false"));

        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return info;
    }

    public String testMailConfig(EmailInfo info, String to, String user)
            throws RemoteException {
        // The subject starts with the customer name from getCustomer, which reads it from
        // CustomerConfig.
        String subject = getCustomer() + " test mail.";
        boolean flag = false;
        // Recipients are separated by commas; a string with no comma gives one recipient, and an
        // empty string still gives one empty recipient.
        String[] toWho = to.split(",");
        for (String rece : toWho) {
            // The enableNone flag selects EmailSendUtil, built from the settings; otherwise
            // MailUtil is used and receives the whole EmailInfo on each send.
            if (info.isEnableNone()) {
                EmailSendUtil sendmail = new EmailSendUtil(info);
                flag = sendmail.sendMail(rece, subject,
                        info.getAccount() + " test without security ");
            } else {
                MailUtil sendmail = new MailUtil();
                flag = sendmail.send(info, rece, subject, info.getAccount()
                        + " test ");
            }
        }
        // flag is overwritten on every pass, so the result reports only the last recipient: for
        // "a,b" where sending to a fails and to b succeeds, the result is "success".
        return (flag ? "success" : "failure");

    }

    public EletricEvent getEventConfigById(String eventId, int deviceId,
            String user)
            throws RemoteException {

        // Stays null when the lookup throws; the error is only logged, so callers must handle a
        // null event.
        EletricEvent event = null;
        try {
            EventConfigDao configDao = new EventConfigDao();
            event = configDao.getEventConfigById(eventId, deviceId);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        return event;
    }

    public EletricEvent setEventConfig(EletricEvent event, String user)
            throws RemoteException {
        try {
            EventConfigDao configDao = new EventConfigDao();
            // Upsert keyed on event ID and device ID: an existing row is updated, otherwise a new
            // row is added.
            if (configDao.isExistConfig(event.getEventId(), event.getDeviceId())) {
                configDao.setEventConfig(event);
            } else {
                configDao.addEventConfig(event);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        // The input event is returned unchanged whether or not the write succeeded.
        return event;
    }

    public String testNetworkWake(String[] macAddr, String user) throws RemoteException {

        try {
            NetworkWake wake = new NetworkWake();
            // "success" only means wakeLanPC returned without throwing; any exception while
            // sending becomes "failure".
            wake.wakeLanPC(macAddr);
            return "success";
        } catch (Exception e) {
            return "failure";
        }

    }

    public ArrayList<String> getPorts() throws RemoteException {
        // Port listing comes from the single shared CommConnector instance.
        return CommConnector.getInstance().getPorts();
    }

    public ArrayList<ModbusSet> queryAllModbusSet(List<String> ports,
            String user)
            throws RemoteException {
        // Each requested port is looked up on its own; ports with no stored ModbusSet are skipped,
        // so the result can be shorter than ports but keeps their order.
        ArrayList<ModbusSet> lists = new ArrayList<ModbusSet>();
        SystemDao dao = new SystemDao();
        for (String port : ports) {
            ModbusSet setitem = dao.queryModbusSetByPort(port);
            if (setitem != null) {
                lists.add(setitem);
            }
        }
        return lists;

    }

    /**
     * Standalone entry point that saves one fixed serial port setting through SystemDao and prints
     * whether addModbusSet succeeded, without going through the remote interface.
     */
    public static void main(String[] args) {
        ModbusSet modbus = new ModbusSet();
        modbus.setPortName("cu.usbserial-A10JYBQV");
        modbus.setBaudrate(Integer.parseInt("19200"));
        modbus.setParity(Integer.parseInt("0"));
        modbus.setStopBit(Integer.parseInt("1"));
        modbus.setDataBit(Integer.parseInt("8"));
        modbus.setDeviceIds("1");
        SystemDao dao = new SystemDao();
        boolean ss = dao.addModbusSet(modbus);
        System.out.println(ss);
    }

    public boolean addModbusSet(List<ModbusSet> modbusSets, String user)
            throws RemoteException {
        boolean result = false;
        SystemDao dao = new SystemDao();
        for (ModbusSet modbusSet : modbusSets) {
            // Upsert by port name: a port with no stored setting is added, otherwise its setting
            // is updated.
            if (dao.queryModbusSetByPort(modbusSet.getPortName()) == null) {
                // result holds only the outcome for the last item, so an empty list returns false
                // and earlier failures are not reported.
                result = dao.addModbusSet(modbusSet);
            } else {
                result = dao.updateModbusSet(modbusSet);
            }

        }

        return result;
    }

    public String testSms(SmsInfo smsInfo, String user) throws RemoteException {
        try {
            // Numbers are separated by commas, as in the SmsInfo_mobileNums setting; a null list
            // throws here and ends as "failure".
            String[] destinations = smsInfo.getMobileNums().split(",");
            String context = "send test success";
            if (smsInfo.isPdu()) {
                context += " by pdu";
            }
            // The bit field must be decimal text; a non-numeric value throws
            // NumberFormatException, which the catch turns into "failure".
            ModemAdapter adapter = new ModemAdapter(smsInfo.getComPort(),
                    Integer.parseInt(smsInfo.getBit()), destinations, context);
            // The same PDU flag decides both the test text, which gets " by pdu" appended, and
            // which modem send routine runs.
            if (smsInfo.isPdu()) {
                if (adapter.startSendForPDU()) {
                    return "success";
                }

            } else {
                log.info("AT发送");
                if (adapter.startSendForAT()) {
                    return "success";
                }

            }
        } catch (Exception e) {
            return "failure";
        }
        // Reached when the chosen send routine returns false.
        return "failure";
    }

    public ArrayList<LocalComs> getLocalComs() throws RemoteException {
        ArrayList<LocalComs> list = null;
        try {
            // If listing the ports throws, the error is logged and null is returned, so callers
            // must handle a null list.
            list = CommConnector.getInstance().getLocalComs();
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return list;
    }

    public String getShowExchangeValue() throws RemoteException {
        // The value is returned exactly as stored, with no default applied here.
        String value = Config.getString("showExchange");

        return value;
    }

    public void updateShowExchangeValue(String value, String user) throws RemoteException {
        try {
            Config.setString("showExchange", value);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

    }

    public String getCustomer() throws RemoteException {
        // The same customer name prefixes test mail subjects in testMailConfig.
        String customer = CustomerConfig.getString("CustomerName");

        return customer;
    }

    public String applyExchangeCert(String domain) {
        try {
            // Any exception while importing the certificate for the domain gives "failure";
            // otherwise "success".
            InstallCert.insertCert(domain);
        } catch (Exception e) {
            return "failure";
        }
        return "success";
    }

    public String loadCurrentXML(String fileName, String user) throws RemoteException {
        // EventsHandler parses the named file; only the extended event file gets EMD entries
        // merged in, and any other file is returned as parsed.
        Document result = EventsHandler.doDocument(fileName);
        if (fileName.equals("eletricEvents_EXT.xml")) {
            Element events = result.getRootElement();
            List<Element> emdList = EventsHandler.getEmdDocument();
            for (Element item : emdList) {
                // Each element is cloned because a dom4j node that already has a parent cannot be
                // added to another tree, and the clone leaves EventsHandler's own elements
                // untouched.
                events.add((Element) item.clone());
            }
            EmdManagerDao dao = new EmdManagerDao();
            ArrayList<EmdInfo> list = dao.selectEmdInfo();
            for (EmdInfo info : list) {
                // One event element is added per stored EmdInfo, with its message ID as id and the
                // same fixed type label and message text in every language's type and name
                // attributes, so every language shows the same user text.
                events.addElement("event")
                        .addAttribute("id", info.getMessageId())
                        .addAttribute("level", info.getLevel() + "")
                        .addAttribute("type", "EMD event")
                        .addAttribute("name", info.getMessage())
                        .addAttribute("twType", "EMD event")
                        .addAttribute("twName", info.getMessage())
                        .addAttribute("enType", "EMD event")
                        .addAttribute("enName", info.getMessage())
                        .addAttribute("deType", "EMD event")
                        .addAttribute("deName", info.getMessage())
                        .addAttribute("itType", "EMD event")
                        .addAttribute("itName", info.getMessage())
                        .addAttribute("plType", "EMD event")
                        .addAttribute("plName", info.getMessage())
                        .addAttribute("ptType", "EMD event")
                        .addAttribute("ptName", info.getMessage())
                        .addAttribute("rusType", "EMD event")
                        .addAttribute("rusName", info.getMessage())
                        .addAttribute("spType", "EMD event")
                        .addAttribute("spName", info.getMessage())
                        .addAttribute("ukrType", "EMD event")
                        .addAttribute("ukrName", info.getMessage())
                        .addAttribute("frType", "EMD event")
                        .addAttribute("frName", info.getMessage())
                        .addAttribute("turType", "EMD event")
                        .addAttribute("turName", info.getMessage())
                        .addAttribute("csType", "EMD event")
                        .addAttribute("csName", info.getMessage());
            }
        }

        // Serialized to text so the remote client receives the merged tree as one string.
        return result.asXML();
    }

    public String insertEmdInfo(EmdInfo info, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        // The ID is "EMD" followed by the current time in milliseconds; it is written into the
        // caller's info before the insert.
        String messageId = "EMD" + System.currentTimeMillis();
        info.setMessageId(messageId);
        if (dao.insertEmdInfo(info)) {
            // On success the result is "true#" followed by the new ID, which the client can split
            // on "#"; on failure it is just "false".
            return "true" + "#" + messageId;
        } else {
            return "false";
        }
    }

    public boolean deleteEmdConfig(String emdId, int node, String user)
            throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.deleteEmdConfig(emdId, node);
    }

    public boolean deleteEmdInfo(String messageId, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        // Event configs and recorded events for the message are removed only after the message
        // itself is deleted, and their results are ignored, so true reflects only the first
        // delete.
        if (dao.deleteEmdInfo(messageId)) {
            dao.deleteEventConfig(messageId);
            dao.deleteEventRecord(messageId);
            return true;
        } else {
            return false;
        }

    }

    public boolean insertEmdConfig(EmdConfig config, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.insertEmdConfig(config);
    }

    public ArrayList<EmdConfig> selectEmdConfig() throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.selectEmdConfig();
    }

    public ArrayList<EmdInfo> selectEmdInfo() throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.selectEmdInfo();
    }

    public boolean updateEmdInfo(EmdInfo info, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.updateEmdInfo(info);
    }

    public ArrayList<EmdInfo> selectEmdInfo(int node, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.selectEmdInfoInConfig(node);
    }

    public ArrayList<String> getEmdIDList() throws RemoteException {
        // IDs come from two sources: port names of devices whose ptid starts with "SNMP", then IDs
        // used in EMD configs.
        ArrayList<String> list = new ArrayList<String>();
        DeviceDao deviceDao = new DeviceDao();
        ArrayList<DeviceBean> deviceList = deviceDao.selectDeviceList();
        for (DeviceBean bean : deviceList) {
            if (bean.getPtid().startsWith("SNMP")) {
                list.add(bean.getPortName());
            }
        }
        EmdManagerDao dao = new EmdManagerDao();
        ArrayList<String> configList = dao.selectEmdIdsInConfig();
        for (String emdid : configList) {
            // contains keeps config IDs from repeating a device port name already in the list;
            // device port names come first in the result.
            if (!list.contains(emdid)) {
                list.add(emdid);
            }
        }
        return list;
    }

    public boolean updateEmdConfig(EmdConfig config, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.updateEmdConfig(config);
    }

    public boolean emdInfoIsUsed(String messageId, String user) throws RemoteException {
        EmdManagerDao dao = new EmdManagerDao();
        return dao.infoisUsed(messageId);
    }

    public EMDWarnData getEmdWarnData() throws RemoteException {
        // Copies the five thresholds into a fresh EMDWarnData, calling EmdWarnDao.getEmdWarnData
        // once for each field.
        EMDWarnData result = new EMDWarnData();
        result.setMaxTemp(EmdWarnDao.getEmdWarnData().getMaxTemp());
        result.setMinTemp(EmdWarnDao.getEmdWarnData().getMinTemp());
        result.setMaxHumidity(EmdWarnDao.getEmdWarnData().getMaxHumidity());
        result.setMinHumidity(EmdWarnDao.getEmdWarnData().getMinHumidity());
        result.setMaxSmog(EmdWarnDao.getEmdWarnData().getMaxSmog());
        return result;
    }

    public boolean updateEmdWarnData(String field, String value, String user)
            throws RemoteException {
        // field and value are passed unchanged to EmdWarnDao; this method does not check which
        // field is named.
        return EmdWarnDao.updateData(field, value);
    }

    public boolean deleteComputer(String ipAddress, String user) throws RemoteException {
        ComputerDao dao = new ComputerDao();
        return dao.deleteComputerConfig(ipAddress);
    }

    public boolean insertComputer(ComputerConfig computerconfig, String user)
            throws RemoteException {
        ComputerDao dao = new ComputerDao();
        return dao.insertComputerConfig(computerconfig);
    }

    public ArrayList<ComputerConfig> selectComputer(String value, String user)
            throws RemoteException {
        ComputerDao dao = new ComputerDao();
        return dao.selectComputer(value);
    }

    public ArrayList<String> selectComputerIps() throws RemoteException {
        ComputerDao dao = new ComputerDao();
        return dao.selectComputerIps();

    }

    public boolean updateComputer(ComputerConfig computerconfig, String user)
            throws RemoteException {
        ComputerDao dao = new ComputerDao();
        return dao.updateComputerConfig(computerconfig);
    }

    public ArrayList<DeviceBean> selectDeviceList() throws RemoteException {
        DeviceDao dao = new DeviceDao();
        return dao.selectDeviceList();
    }

    public DeviceBean selectDeviceByNo(int f_recno, String user) throws RemoteException {
        DeviceDao dao = new DeviceDao();
        return dao.selectDeviceByNo(f_recno);
    }

    public boolean updateDevice(DeviceBean bean, String user) throws RemoteException {
        DeviceDao dao = new DeviceDao();
        return dao.updateDevice(bean);
    }

    public boolean areaIsUsed(int f_recno, String user) throws RemoteException {
        // Reports whether the area record is still referenced, which callers can check before
        // deleteArea.
        AreaDao dao = new AreaDao();
        return dao.areaIsUsed(f_recno);
    }

    public boolean deleteArea(int f_recno, String user) throws RemoteException {
        AreaDao dao = new AreaDao();
        return dao.deleteArea(f_recno);
    }

    public boolean insertArea(Area area, String user) throws RemoteException {
        AreaDao dao = new AreaDao();
        return dao.insertArea(area);
    }

    public ArrayList<Area> selectAreaList() throws RemoteException {
        AreaDao dao = new AreaDao();
        return dao.selectAreaList();
    }

    public int selectFrecno(String name, String user) throws RemoteException {
        AreaDao dao = new AreaDao();
        return dao.selectFrecno(name);
    }

    public boolean updateArea(Area area, String user) throws RemoteException {
        AreaDao dao = new AreaDao();
        return dao.updateArea(area);
    }

    public ArrayList<String> selectDevicePtidList() throws RemoteException {
        DeviceDao dao = new DeviceDao();
        return dao.selectDevicePTIDList();
    }

    /**
     * Builds the default configuration for eventId: every configured SMS number and email receiver
     * is listed as unselected, and all other fields keep EletricEvent's defaults.
     */
    private EletricEvent getNewEventConfig(String eventId) {
        EletricEvent result = new EletricEvent(eventId);
        String mobileNumsStr = Config.getString("SmsInfo_mobileNums");
        List<MobileSelection> mobileSelections = new ArrayList<MobileSelection>();
        // The length check avoids splitting an empty string, which would yield one empty entry;
        // for example "111,222" gives two unselected numbers and "" gives none.
        if (mobileNumsStr.length() != 0) {
            String[] mobileNums = mobileNumsStr.split(",");
            for (String mobile : mobileNums) {
                MobileSelection selection = new MobileSelection(mobile);
                selection.setSelected(false);
                mobileSelections.add(selection);
            }
        }

        String recieversStr = Config.getString("EmailInfo_recievers");
        List<EmailSelection> emailSelections = new ArrayList<EmailSelection>();
        if (recieversStr.length() != 0) {
            String[] mails = recieversStr.split(",");
            for (String mail : mails) {
                EmailSelection selection = new EmailSelection(mail);
                selection.setSelected(false);
                emailSelections.add(selection);
            }
        }
        result.setMobileSelections(mobileSelections);
        result.setEmailSelections(emailSelections);
        return result;
    }

    /**
     * Merges the stored configs of one event across several devices into one form: a field keeps
     * the first config's value only when every config agrees, otherwise it is reset to the default
     * from getNewEventConfig.
     */
    public EletricEvent getEventConfigSameData(String eventId, String deviceIds,
            String user)
            throws RemoteException {
        EventConfigDao dao = new EventConfigDao();
        ArrayList<EletricEvent> list = dao.selectEventConfig(eventId, deviceIds);
        EletricEvent result = null;
        // With zero or one stored config the default is returned, not the single stored config.
        if (list.size() > 1) {
            EletricEvent newObj = this.getNewEventConfig(eventId);
            // The first config is changed in place and becomes the result.
            result = list.get(0);
            int item = 1;
            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                // Each loop compares one field of the first config with the rest and stops at the
                // first mismatch; for beforeTime values 5, 5, 10, beforeTime gets the default,
                // while fields that agree keep their shared value.
                if (result.getBeforeTime() != temp.getBeforeTime()) {
                    result.setBeforeTime(newObj.getBeforeTime());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                // Buzzer, email and mobile settings are compared through their string forms with
                // equals.
                if (!result.getBuzzerStr().equals(temp.getBuzzerStr())) {
                    result.setBuzzerStr(newObj.getBuzzerStr());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isRecordMethod() != temp.isRecordMethod()) {
                    result.setRecordMethod(newObj.isRecordMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isWarningMethod() != temp.isWarningMethod()) {
                    result.setWarningMethod(newObj.isWarningMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isBroadcastMethod() != temp.isBroadcastMethod()) {
                    result.setBroadcastMethod(newObj.isBroadcastMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isScriptMethod() != temp.isScriptMethod()) {
                    result.setScriptMethod(newObj.isScriptMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isBuzzerMethod() != temp.isBuzzerMethod()) {
                    result.setBuzzerMethod(newObj.isBuzzerMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                // A difference in the email string replaces the whole selection list with the
                // default one, where every receiver is unselected; the mobile check below works
                // the same way.
                if (!result.getEmailStr().equals(temp.getEmailStr())) {
                    result.setEmailSelections(newObj.getEmailSelections());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (!result.getMobileStr().equals(temp.getMobileStr())) {
                    result.setMobileSelections(newObj.getMobileSelections());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.getDelayTime() != temp.getDelayTime()) {
                    result.setDelayTime(newObj.getDelayTime());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isShutdownMethod() != temp.isShutdownMethod()) {
                    result.setShutdownMethod(newObj.isShutdownMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isWakeupMethod() != temp.isWakeupMethod()) {
                    result.setWakeupMethod(newObj.isWakeupMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.isDialogMethod() != temp.isDialogMethod()) {
                    result.setDialogMethod(newObj.isDialogMethod());
                    break;
                }
            }

            for (item = 1; item < list.size(); item++) {
                EletricEvent temp = list.get(item);
                if (result.getIntervalTime() != temp.getIntervalTime()) {
                    result.setIntervalTime(newObj.getIntervalTime());
                    break;
                }
            }
        } else {
            result = this.getNewEventConfig(eventId);
        }

        return result;
    }

    public ArrayList<String> getBackImages() throws RemoteException {
        return null;

    }

    public String getMacAddressByIP(String ip, String user) throws RemoteException {
        // The lookup is done by MyConstants; this method only forwards the IP.
        return MyConstants.getMacAddressByIp(ip);
    }

    public boolean setMaxAreaItemNum(int number, String user) throws RemoteException {
        // Stored as decimal text and read back with getInt by getMaxAreaItemNum and checkMaxNum;
        // this method always returns true.
        Config.setString("maxAreaItemNum", number + "");
        return true;
    }

    public int getMaxAreaItemNum() throws RemoteException {
        return Config.getInt("maxAreaItemNum");
    }

    public ArrayList<DeviceBean> selectDeviceListBy(int f_recno,
            String portName, String name, String user) throws RemoteException {
        DeviceDao dao = new DeviceDao();
        return dao.selectDeviceListBy(f_recno, portName, name);
    }

    public boolean deleteDevice(int f_recno, String user) {
        DeviceDao dao = new DeviceDao();
        return dao.deleteDeviceByNo(f_recno);
    }

    public boolean checkMaxNum(DeviceBean bean, String user) throws RemoteException {
        DeviceDao dao = new DeviceDao();
        // True means the area is full: with a limit of 10, a count of 10 returns true and 9
        // returns false.
        int maxNum = dao.selectMaxNum(bean.getArea());
        if (maxNum >= Config.getInt("maxAreaItemNum")) {
            return true;
        }
        return false;
    }

    public boolean checkDeviceIsRunning(int f_recno, String user) {
        DeviceDao dao = new DeviceDao();
        DeviceBean bean = dao.selectDeviceByNo(f_recno);
        // A device counts as running when UpsScheduler has a MonitorProcesser registered under its
        // port name.
        MonitorProcesser processer = UpsScheduler.getProcesser(bean
                .getPortName());
        if (processer != null) {
            return true;
        }
        return false;
    }

    public void setMonitorModel(String model, String user) throws RemoteException {
        // The model text is stored as given, with no check of its value.
        Config.setString("monitorModel", model);
    }

    public boolean addSNMPIP(String idAddress, String user) throws RemoteException {
        SNMPMrgDao mrgDao = new SNMPMrgDao();
        return mrgDao.addSNMPIP(idAddress);
    }

    public boolean delSNMPIP(String ip, String user) throws RemoteException {
        SNMPMrgDao mrgDao = new SNMPMrgDao();
        return mrgDao.delSNMPIP(ip);
    }

    public ArrayList<String> getSNMPIPs() throws RemoteException {
        SNMPMrgDao mrgDao = new SNMPMrgDao();
        return mrgDao.getIPList();
    }

    public List<ModbusTCPSet> queryAllModbusTcpSet() {
        // The empty list created here is replaced by the list the DAO returns.
        List<ModbusTCPSet> lists = new ArrayList<ModbusTCPSet>();
        ModbusTCPDao baseDao = new ModbusTCPDao();
        lists = baseDao.queryModbusTCPSet();
        return lists;
    }

    public ModbusTCPSet queryModbusTCPSetByIP(String ipaddress) {
        ModbusTCPDao baseDao = new ModbusTCPDao();
        return baseDao.queryModbusTCPSetByIP(ipaddress);
    }

    public boolean addModbusTCPSet(ModbusTCPSet data) {
        ModbusTCPDao baseDao = new ModbusTCPDao();
        return baseDao.addModbusTCPSet(data);
    }

    public boolean updateModbusTCPSet(ModbusTCPSet data) {
        ModbusTCPDao baseDao = new ModbusTCPDao();
        return baseDao.updateModbusTCPSet(data);
    }

    public boolean removeModbusTCPSet(String ipaddress) {
        ModbusTCPDao baseDao = new ModbusTCPDao();
        return baseDao.removeModbusTCPSet(ipaddress);
    }

    public List<SNMPConfig> qrySNMPConfigs(boolean trap, String user) throws RemoteException {
        SNMPConfigDao dao = new SNMPConfigDao();
        return dao.qryConfigs(trap);
    }

    public boolean upSNMPConfig(SNMPConfig config, String action, String user)
            throws RemoteException {
        SNMPConfigDao dao = new SNMPConfigDao();
        // action selects the DAO call; only "modify", "add" and "remove" are handled, and any
        // other action returns false without touching the DAO.
        if (action.equals("modify")) {
            return dao.update(config);
        }
        if (action.equals("add")) {
            return dao.insert(config);
        }
        if (action.equals("remove")) {
            return dao.delete(config);
        }
        return false;
    }

    public boolean updateConfig(String key, String value, String user)
            throws RemoteException {
        SNMPMrgDao dao = new SNMPMrgDao();
        // The key is written through SNMPMrgDao.updateString, not through Config.
        return dao.updateString(key, value);
    }

    public Object getNewInfos(Object type, Object[] args, String portID)
            throws RemoteException {
        // type is compared with equals, so only a String equal to one of the literals matches; an
        // unknown type returns null.
        if (type.equals("snmp")) {
            // The shared static scan results are returned directly, not copied.
            return SNMPScan.snmpList;
        } else if (type.equals("multicast")) {
            return SNMPScan.multicastInfo;
        } else if (type.equals("scan")) {
            List<Object> listtmp = Arrays.asList(args);
            List<String> list = new ArrayList<String>();
            for (Object o : listtmp) {
                String otmp = (String) o;
                // Null and blank entries are dropped before scanning; each entry must be a String,
                // or the cast throws.
                if (otmp != null && !otmp.trim().equals("")) {
                    list.add((String) o);
                }
            }
            try {
                SNMPScan scan = new SNMPScan(list);
                scan.putIPintoDatamodel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Scan failures are only printed, so "SUCCESS" is returned either way.
            return "SUCCESS";
        } else if (type.equals("restartTrap")) {
            // The shared trap listener is closed before a new one is created.
            CommConnector.trap.close();
            try {
                // Waits 35 seconds before creating the new listener; an interrupt ends the wait
                // early, but the restart still goes ahead.
                Thread.sleep(35 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The new SnmpTrap is stored in the shared static field before run is called, so other
            // code that reads CommConnector.trap sees the new listener.
            CommConnector.trap = new SnmpTrap();
            CommConnector.trap.run();
            return "SUCCESS";
        }
        return null;
    }
}
