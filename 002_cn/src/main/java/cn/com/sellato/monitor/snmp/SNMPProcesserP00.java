/*
 * Binds the SNMPP00 protocol to the shared SNMP processing inherited from SNMPProcesser, passing
 * the communication handler straight to the superclass.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.monitor.SNMPP00;

import java.io.IOException;

public
class SNMPProcesserP00 extends SNMPProcesser{
//{{构造器
    public SNMPProcesserP00(CommunicateHandlerInterface communicateHandler) {
        super(communicateHandler);
    }
//}}
//{{实现接口底层协议
    public
    void setVoltronicProtocol() {
        // A new SNMPP00 instance is created on every call and handed to the inherited setter.
        setVoltronicProtocol(new SNMPP00());
    }
//}}

    public HighEfficiencyVoltage getHighEfficiencyVoltage() throws IOException {
        return null;
    }

    public Bypass getBypass() throws IOException {
        return null;
    }
}
