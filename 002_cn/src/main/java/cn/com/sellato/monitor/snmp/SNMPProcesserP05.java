/*
 * Binds the SNMPP05 protocol and adds setCapability, which turns a one-character capability code
 * into an OID under the inherited enterpriseOid prefix and writes an on/off flag there through
 * getSNMPHandler(). Each call makes at most one SNMP set. The outcome comes back as text of the
 * form "success,<code>" or "failure,<code>", so callers read the string instead of catching an
 * error when a set is rejected.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.SNMPP05;

import java.io.IOException;

public
class SNMPProcesserP05 extends SNMPProcesser{
//{{构造器
    public SNMPProcesserP05(CommunicateHandlerInterface communicateHandler) {
        super(communicateHandler);
    }
//}}
//Each capability code is switched on or off by writing "1" or "0" to its own OID
    public String setCapability(String cap, boolean onOff) throws IOException {
        // Starting at true means a code that matches no branch, including null, performs no set
        // and still reports success.
        boolean isSuccess = true;

        // The flag is sent as text, "1" for on and "0" for off.
        String capToSet = onOff?"1":"0";
        // Calling equals on the literal keeps a null cap from throwing, and matching is
        // case-sensitive, so "B" and "b" reach different OIDs, .2 and .67.
        if ("P".equals(cap)) {
            // Every branch passes the same third argument 4 and differs only in the OID suffix.
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.1", capToSet, 4);
        }

        else if ("B".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.2", capToSet, 4);
        }

        else if ("R".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.3", capToSet, 4);
        }

        else if ("O".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.4", capToSet, 4);
        }

        else if ("S".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.5", capToSet, 4);
        }

        else if ("V".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.6", capToSet, 4);
        }

        else if ("E".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.7", capToSet, 4);
        }

        else if ("G".equals(cap)) {
            // Suffixes do not follow the letter order: "G" takes .9 because .8 is used by "N"
            // further down.
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.9", capToSet, 4);
        }

        else if ("D".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.10", capToSet, 4);
        }

        else if ("H".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.11", capToSet, 4);
        }

        else if ("C".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.12", capToSet, 4);
        }

        else if ("F".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.13", capToSet, 4);
        }

        else if ("T".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.14", capToSet, 4);
        }

        else if ("J".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.15", capToSet, 4);
        }

        else if ("K".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.16", capToSet, 4);
        }

        else if ("I".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.17", capToSet, 4);
        }

        else if ("L".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.18", capToSet, 4);
        }

        else if ("N".equals(cap)) {
            // "N" sits out of order in the chain but writes suffix .8, between "E" (.7) and "G"
            // (.9).
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.8", capToSet, 4);
        }

        else if ("Q".equals(cap)) {
            // From here the suffixes jump past .18 to .34, .37, .48 and .49.
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.34", capToSet, 4);
        }

        else if ("W".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.37", capToSet, 4);
        }

        else if ("A".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.48", capToSet, 4);
        }

        else if ("Z".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.49", capToSet, 4);
        }

        else if ("b".equals(cap)) {
            // Lowercase codes use the higher suffixes, not in ascending order: "b" is .67 while
            // "c" is .66, and "j" at .86 comes after "o" at .87.
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.67", capToSet, 4);
        }

        else if ("c".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.66", capToSet, 4);
        }

        else if ("e".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.68", capToSet, 4);
        }

        else if ("l".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.83", capToSet, 4);
        }

        else if ("m".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.85", capToSet, 4);
        }

        else if ("o".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.87", capToSet, 4);
        }

        else if ("j".equals(cap)) {
            isSuccess = getSNMPHandler().set(enterpriseOid + ".1.1.11.86", capToSet, 4);
        }

        // For example setCapability("P", true) writes "1" to enterpriseOid + ".1.1.11.1" and
        // returns "success,P" if the set reports true, or "failure,P" if it reports false.
        if (isSuccess == true)
            return "success," + cap;
        else
            return "failure," + cap;
    }
//}}
//{{实现接口底层协议
    public
    void setVoltronicProtocol() {
        // A fresh SNMPP05 instance is passed to the inherited setter on each call.
        setVoltronicProtocol(new SNMPP05());
    }
//}}
}
