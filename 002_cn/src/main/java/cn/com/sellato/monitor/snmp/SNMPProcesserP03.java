/*
 * Binds the SNMPP03 protocol to the SNMP processing inherited from SNMPProcesser, forwarding the
 * communication handler to the superclass constructor.
 */
package cn.com.sellato.monitor.snmp;

import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.monitor.SNMPP03;

public
class SNMPProcesserP03 extends SNMPProcesser{
    public SNMPProcesserP03(CommunicateHandlerInterface communicateHandler) {
        super(communicateHandler);
    }
//{{实现接口底层协议
    public
    void setVoltronicProtocol() {
        setVoltronicProtocol(new SNMPP03());
    }
//}}
}
