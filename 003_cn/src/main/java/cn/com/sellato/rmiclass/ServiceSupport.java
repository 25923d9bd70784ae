/*
 * Base class for RMI services that route calls to monitor processors held by CommConnector, keyed
 * by a device identifier string. getMoniotrProcesser turns the caller's identifier into a
 * processor, or takes the first registered one when the identifier is empty, and excuteCommand and
 * getProtocolID build on it. The two getProtocol overloads map a protocol code to a new IProtocol
 * instance, consulting the processor's WorkInfo when the code is "PMV"; the three-argument form
 * also sets the phase type. Processor lookup yields null unless the "showLocalUPS" configuration
 * flag is true.
 */
package cn.com.sellato.rmiclass;

import cn.com.sellato.communicate.CommConnector;
import cn.com.sellato.communicate.IProtocol;
import cn.com.sellato.configure.Config;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.monitor.MonitorProcessor;
import cn.com.sellato.monitor.protocol.P00;
import cn.com.sellato.monitor.protocol.P01;
import cn.com.sellato.monitor.protocol.P02;
import cn.com.sellato.monitor.protocol.P03;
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
import cn.com.sellato.monitor.protocol.P99;
import cn.com.sellato.monitor.protocol.PMV;
import cn.com.sellato.monitor.protocol.PMV_H;
import cn.com.sellato.monitor.protocol.PMV_I;
import cn.com.sellato.monitor.protocol.PMV_Simplify;
import cn.com.sellato.monitor.protocol.PTaurus;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collection;

/**
 * 服务类的共通实现
 */
@SuppressWarnings("unchecked")
public abstract class ServiceSupport extends UnicastRemoteObject {
    private static final long serialVersionUID = 3029603711194011003L;

    public static final String SUCCESS = "success";

    public static final String FAILURE = "failure";

    public static final String ERROR = "error";

    protected static final String ACK = "(ACK";

    protected static final String NAK = "(NAK";

    /**
     * Calling the UnicastRemoteObject constructor exports the object on an anonymous port, so
     * subclasses become remotely callable once constructed; an export failure surfaces as the
     * RemoteException.
     */
    protected ServiceSupport() throws RemoteException {
        super();
    }

    /**
     * Resolves the processor for the identifier through getMoniotrProcesser and hands it the raw
     * command string and CRC flag; its reply is returned unchanged, and an I/O failure propagates
     * to the caller.
     */
    protected String excuteCommand(String ip, String command, boolean isCRC) throws IOException {
        MonitorProcessor processer = getMoniotrProcesser(ip);
        return processer.excuteCommand(command, isCRC);
    }

    /**
     * Returns null in three cases: the showLocalUPS flag is false, the identifier is empty and no
     * processors are registered, or any exception is thrown during lookup, which is printed and
     * swallowed.
     */
    protected MonitorProcessor getMoniotrProcesser(String ip) {
        MonitorProcessor processer = null;
        try {
            if (Config.getBoolean("showLocalUPS")) {
                if (ip == null || ip.length() == 0) {
                    // With no identifier, the first processor in the collection's iteration order
                    // is used, so which device answers depends on that collection's ordering.
                    Collection<MonitorProcessor> processers = CommConnector
                            .getInstance().getProcessers();

                    if (processers.size() > 0) {
                        processer = processers.iterator().next();
                    }

                } else {
                    // The part from the first '#' onward is dropped only when '#' is not the first
                    // character; then every "id=" occurrence is removed, so "id=ups1#3" becomes
                    // "ups1".
                    int index = ip.indexOf("#");
                    if (index > 0) {
                        ip = ip.substring(0, index);
                    }
                    ip = ip.replace("id=", "");
                    processer = CommConnector.getInstance().getCommProcesser(ip);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return processer;
    }

    /**
     * Asks the resolved processor's current protocol for its ID; the processor must be resolvable,
     * since the lookup result is dereferenced directly.
     */
    protected String getProtocolID(String ip) {
        return getMoniotrProcesser(ip).getProtocol().getProtocolID();
    }

    /**
     * Builds a fresh protocol object on each call from its code; codes not listed below, including
     * unrecognized UPS types, fall back to PMV.
     */
    public IProtocol getProtocol(String ip, String ptcID) {
        IProtocol pt = null;
        // For the generic "PMV" code the device's reported UPS type decides the variant: "VGM"
        // stays PMV, "PGM" becomes PMVS, and any other type is matched as a protocol code itself,
        // so a type of "PMVH" yields PMV_H.
        if (ptcID.equals("PMV")) {
            WorkInfo workinfo = getMoniotrProcesser(ip).getWorkInfo();
            ptcID = workinfo.getUpsType();

            if (ptcID.equals("VGM")) {
                ptcID = "PMV";
            } else if (ptcID.equals("PGM") || ptcID.equals("VGM")) {
                ptcID = "PMVS";
            }
        }
        if ("PMV".equals(ptcID)) {
            pt = new PMV();
        } else if ("PMVH".equals(ptcID)) {
            pt = new PMV_H();
        } else if ("PMVS".equals(ptcID)) {
            pt = new PMV_Simplify();
        } else if ("PMVI".equals(ptcID)) {
            pt = new PMV_I();
        } else if ("P00".equals(ptcID)) {
            pt = new P00();
        } else if ("P01".equals(ptcID)) {
            pt = new P01();
        } else if ("P02".equals(ptcID)) {
            pt = new P02();
        } else if ("P03".equals(ptcID)) {
            pt = new P03();
        } else if ("P08".equals(ptcID)) {
            pt = new P08();
        } else if ("P09".equals(ptcID)) {
            pt = new P09();
        } else if ("P10".equals(ptcID)) {
            pt = new P10();
        } else if ("P99".equals(ptcID)) {
            pt = new P99();
        } else if ("P31".equals(ptcID)) {
            pt = new P31();
        } else if ("P13".equals(ptcID)) {
            pt = new P13();
        } else if ("P14".equals(ptcID)) {
            pt = new P14();
        } else if ("P33".equals(ptcID)) {
            pt = new P33();
        } else if ("P35".equals(ptcID)) {
            pt = new P35();
        } else if ("P36".equals(ptcID)) {
            pt = new P36();
        } else if ("P38".equals(ptcID)) {
            pt = new P38();
        } else if ("P39".equals(ptcID)) {
            pt = new P39();
        } else if ("P40".equals(ptcID)) {
            pt = new P40();
        } else if ( "P71".equals(ptcID)) {
            pt = new P71();
        } else if ( "P05".equals(ptcID)) {
            pt = new P71();
        } else if ("MODBUS".equals(ptcID)) {
            pt = new PTaurus();
        } else {
            pt = new PMV();
        }
        return pt;
    }

    /**
     * Same code-to-protocol mapping as the two-argument overload, with the phase type applied to
     * the created instance afterwards.
     */
    public IProtocol getProtocol(String ip, String ptcID, String phaseType) {
        IProtocol pt = null;
        if (ptcID.equals("PMV")) {
            WorkInfo workinfo = getMoniotrProcesser(ip).getWorkInfo();
            ptcID = workinfo.getUpsType();
            if (ptcID.equals("VGM")) {
                ptcID = "PMV";
            } else if (ptcID.equals("PGM") || ptcID.equals("VGM")) {
                ptcID = "PMVS";
            }
        }
        if ("PMV".equals(ptcID)) {
            pt = new PMV();
        } else if ("PMVH".equals(ptcID)) {
            pt = new PMV_H();
        } else if ("PMVS".equals(ptcID)) {
            pt = new PMV_Simplify();
        } else if ("PMVI".equals(ptcID)) {
            pt = new PMV_I();
        } else if ("P00".equals(ptcID)) {
            pt = new P00();
        } else if ("P01".equals(ptcID)) {
            pt = new P01();
        } else if ("P02".equals(ptcID)) {
            pt = new P02();
        } else if ("P03".equals(ptcID)) {
            pt = new P03();
        } else if ("P08".equals(ptcID)) {
            pt = new P08();
        } else if ("P09".equals(ptcID)) {
            pt = new P09();
        } else if ("P10".equals(ptcID)) {
            pt = new P10();
        } else if ("P99".equals(ptcID)) {
            pt = new P99();
        } else if ("P31".equals(ptcID)) {
            pt = new P31();
        } else if ("P13".equals(ptcID)) {
            pt = new P13();
        } else if ("P14".equals(ptcID)) {
            pt = new P14();
        } else if ("P33".equals(ptcID)) {
            pt = new P33();
        } else if ("P35".equals(ptcID)) {
            pt = new P35();
        } else if ("P36".equals(ptcID)) {
            pt = new P36();
        } else if ("P38".equals(ptcID)) {
            pt = new P38();
        } else if ("P39".equals(ptcID)) {
            pt = new P39();
        } else if ("P40".equals(ptcID)) {
            pt = new P40();
        } else if ("MODBUS".equals(ptcID)) {
            pt = new PTaurus();
        } else if ("P71".equals(ptcID)) {
            pt = new P71();
        } else if ("P05".equals(ptcID)) {
            pt = new P71();
        } else {
            pt = new PMV();
        }

        // Every branch above assigns an instance, so the phase type is always set on the object
        // returned.
        pt.setIophase(phaseType);
        return pt;
    }
}
