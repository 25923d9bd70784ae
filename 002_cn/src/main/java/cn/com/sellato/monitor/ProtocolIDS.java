/*
 * Declares string IDs for protocols; P98.getProtocolID() returns the P98 one. A base ID such as
 * "P01" may have variants formed by prefixing SNMP, MODBUS or MODBUSTCP. In every constant but
 * two, the value equals the field name. Not every base ID has every variant, so check the list
 * before assuming one exists.
 */
package cn.com.sellato.monitor;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing, and implementing classes can use these names unqualified.
 */
public interface ProtocolIDS {

	 /**
	  * Base IDs. Of these, P08 has an SNMP variant but no MODBUS or MODBUSTCP one, PMV has only
	  * SNMPPMV, and P98 has no variant at all.
	  */
	 public static final String PMV="PMV";
	 public static final String P00="P00";
	 public static final String P01="P01";
	 public static final String P05="P05";
	 public static final String P02="P02";
	 public static final String P03="P03";
	 public static final String P08="P08";
	 public static final String P09="P09";
	 public static final String P10="P10";
	 public static final String P13="P13";
	 public static final String P14="P14";
	 public static final String P98="P98";
	 
	 /**
	  * SNMP variants of the group above, each named and valued as "SNMP" plus the base ID.
	  */
	 public static final String SNMPPMV="SNMPPMV";
	 public static final String SNMPP00="SNMPP00";
	 public static final String SNMPP01="SNMPP01";
	 public static final String SNMPP05="SNMPP05";
	 public static final String SNMPP02="SNMPP02";
	 public static final String SNMPP03 = "SNMPP03";
	 public static final String SNMPP08="SNMPP08";
	 public static final String SNMPP09="SNMPP09";
	 public static final String SNMPP10="SNMPP10";
	 public static final String SNMPP13 = "SNMPP13";
	 public static final String SNMPP14="SNMPP14";
	 
	 
	 /**
	  * The only two constants whose values differ from their field names: the TAURUS_ prefix is
	  * absent from "MODBUS" and "SEC".
	  */
	 public static final String TAURUS_MODBUS="MODBUS";
	 public static final String TAURUS_SEC="SEC";
	 
	 /**
	  * MODBUS-prefixed variants; P08 has no entry here or in the MODBUSTCP group below.
	  */
	 public static final String MODBUSP00="MODBUSP00";
	 public static final String MODBUSP01="MODBUSP01";
	 public static final String MODBUSP05="MODBUSP05";
	 public static final String MODBUSP02="MODBUSP02";
	 public static final String MODBUSP03="MODBUSP03";
	 public static final String MODBUSP09="MODBUSP09";
	 public static final String MODBUSP10="MODBUSP10";
	 public static final String MODBUSP13="MODBUSP13";
	 public static final String MODBUSP14="MODBUSP14";
	 

	 public static final String MODBUSTCPP00="MODBUSTCPP00";
	 public static final String MODBUSTCPP01="MODBUSTCPP01";
	 public static final String MODBUSTCPP05="MODBUSTCPP05";
	 public static final String MODBUSTCPP02="MODBUSTCPP02";
	 public static final String MODBUSTCPP03="MODBUSTCPP03";
	 public static final String MODBUSTCPP09="MODBUSTCPP09";
	 public static final String MODBUSTCPP10="MODBUSTCPP10";
	 public static final String MODBUSTCPP13="MODBUSTCPP13";
	 public static final String MODBUSTCPP14 ="MODBUSTCPP14";
	 
	 /**
	  * P33, P39 and P44 get MODBUS, MODBUSTCP and SNMP variants below, but P40 only gets SNMPP40.
	  */
	 public static final String P33="P33"; 
	 public static final String P39="P39";
	 public static final String P40="P40";
	 public static final String P44="P44";
	 
	 public static final String MODBUSP33= "MODBUSP33"; 
	 public static final String MODBUSTCPP33="MODBUSTCPP33";
	 public static final String SNMPP33= "SNMPP33";
	 
	 public static final String MODBUSP44= "MODBUSP44"; 
	 public static final String MODBUSTCPP44="MODBUSTCPP44";
	 public static final String SNMPP44= "SNMPP44";
	 
	 
	 
	 public static final String MODBUSP39= "MODBUSP39"; 
	 public static final String MODBUSTCPP39="MODBUSTCPP39";
	 public static final String SNMPP39= "SNMPP39";
	 public static final String SNMPP40= "SNMPP40";
	 
	 /**
	  * From P35 on, each base ID is declared together with its MODBUS, MODBUSTCP and SNMP
	  * variants.
	  */
	 public static final String P35="P35";
	 public static final String MODBUSP35= "MODBUSP35"; 
	 public static final String MODBUSTCPP35="MODBUSTCPP35";
	 public static final String SNMPP35= "SNMPP35";
	 
	 public static final String P36="P36";
	 public static final String MODBUSP36= "MODBUSP36"; 
	 public static final String MODBUSTCPP36="MODBUSTCPP36";
	 public static final String SNMPP36= "SNMPP36";
	 
	 public static final String P38="P38";
	 public static final String MODBUSP38= "MODBUSP38"; 
	 public static final String MODBUSTCPP38="MODBUSTCPP38";
	 public static final String SNMPP38= "SNMPP38"; 
	 
	 
	 public static final String P71 = "P71"; 
	 public static final String MODBUSP71= "MODBUSP71"; 
	 public static final String MODBUSTCPP71="MODBUSTCPP71";
	 public static final String SNMPP71="SNMPP71"; 
	 
	 public static final String P73 = "P73"; 
	 public static final String MODBUSP73= "MODBUSP73"; 
	 public static final String MODBUSTCPP73="MODBUSTCPP73";
	 public static final String SNMPP73="SNMPP73";
	 
	
}
