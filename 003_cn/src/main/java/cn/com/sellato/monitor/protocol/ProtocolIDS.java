/*
 * Shared string identifiers for device protocols, declared as interface constants so classes can
 * import or implement them. Each constant's name and its string value are mostly the same, but
 * several differ, such as PMV_H mapping to "PMVH".
 */
package cn.com.sellato.monitor.protocol;

public interface ProtocolIDS {
    // Device Protocol IDS
    public static final String PMV = "PMV";
    public static final String PMV_H = "PMVH";
    public static final String PMV_S = "PMVS";
    public static final String PMV_I = "PMVI";
    public static final String P00 = "P00";
    public static final String P01 = "P01";
    public static final String P05 = "P05";
    public static final String P02 = "P02";
    public static final String P03 = "P03";
    public static final String P08 = "P08";
    public static final String P09 = "P09";
    public static final String P10 = "P10";
    public static final String P13 = "P13";
    public static final String P14 = "P14";
    public static final String P31 = "P31";
    public static final String P33 = "P33";
    public static final String P98 = "P98";
    public static final String P99 = "P99";
    /**
     * The value is "MODBUS" even though the name says TAURUS_MODBUS, so look up this identifier by
     * its value, not its name.
     */
    public static final String TAURUS_MODBUS = "MODBUS";
    public static final String P35 = "P35";
    public static final String P36 = "P36";
    public static final String P38 = "P38";
    public static final String P39 = "P39";
    public static final String P40 = "P40";
    public static final String P71 = "P71";

}
