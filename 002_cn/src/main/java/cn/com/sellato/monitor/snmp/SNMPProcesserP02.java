/*
 * Binds the SNMPP02 protocol and reads charge parameters over SNMP. Three values are fetched from
 * successive OIDs under the inherited enterpriseOid prefix, scaled when SnmpUtil reports them
 * supported, and returned together with fixed minimum and maximum limits.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.ChargePerameterSet;
import cn.com.sellato.monitor.SNMPP02;
import cn.com.sellato.snmp4j.SnmpUtil;
import cn.com.sellato.utilities.StrConvert;

import java.io.IOException;

public
class SNMPProcesserP02 extends SNMPProcesser{
//{{构造器
    public SNMPProcesserP02(CommunicateHandlerInterface communicateHandler) {
        super(communicateHandler);
    }
//}}
//{{
    public
    void setVoltronicProtocol() {
        setVoltronicProtocol(new SNMPP02());
    }
//}}
//{{充电参数
    public
    ChargePerameterSet getChargePerameterSet() throws IOException {
        ChargePerameterSet chargePerameterSet = new ChargePerameterSet();

        String str = getSNMPHandler().get(enterpriseOid + ".1.1.11.38").toString();
        // A supported reply is scaled down by ten as a float, so "12" becomes 1.2f; otherwise the
        // raw string goes through StrConvert.toInteger unscaled.
        if (SnmpUtil.isSupport(str))
            chargePerameterSet.setChargeCurrent(StrConvert.toFloat(str) / 10.0f);
        else
            chargePerameterSet.setChargeCurrent(StrConvert.toInteger(str));

        str = getSNMPHandler().get(enterpriseOid + ".1.1.11.39").toString();
        // Integer division truncates here: "2655" gives 265, not 265.5.
        if (SnmpUtil.isSupport(str))
            chargePerameterSet.setBatTestV(StrConvert.toInteger(str) / 10);
        else
            chargePerameterSet.setBatTestV(StrConvert.toInteger(str));

        str = getSNMPHandler().get(enterpriseOid + ".1.1.11.40").toString();
        // This value is doubled rather than divided, so "143" gives 286.
        if (SnmpUtil.isSupport(str))
            chargePerameterSet.setOverChargeV(StrConvert.toInteger(str) * 2);
        else
            chargePerameterSet.setOverChargeV(StrConvert.toInteger(str));

        // The limits are constants, the same for every device and every reply.
        chargePerameterSet.setMinChargeCurrent(0.5f);
        chargePerameterSet.setMaxChargeCurrent(1.2f);
        chargePerameterSet.setMinBatTestV(240);
        chargePerameterSet.setMaxBatTestV(280);
        chargePerameterSet.setMinOverChargeV(260);
        chargePerameterSet.setMaxOverChargeV(286);

        return chargePerameterSet;
    }
//}}
}
