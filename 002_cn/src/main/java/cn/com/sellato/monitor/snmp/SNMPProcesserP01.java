/*
 * Binds the SNMPP01 protocol to the SNMP processing inherited from SNMPProcesser; the constructor
 * only forwards the communication handler.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.SNMPP01;

public
class SNMPProcesserP01 extends SNMPProcesser{
//{{构造器
    public SNMPProcesserP01(CommunicateHandlerInterface communicateHandler) {
        super(communicateHandler);
    }
//}}
//{{实现接口底层协议
    public
    void setVoltronicProtocol() {
        setVoltronicProtocol(new SNMPP01());
    }
//}}
}
