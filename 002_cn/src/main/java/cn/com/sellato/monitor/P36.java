/*
 * Protocol that keeps all of P35's behaviour and reports the ID "P36".
 */
package cn.com.sellato.monitor;

public class P36 extends P35 {

    @Override
    public String getProtocolID() {
        return "P36";
    }
}
