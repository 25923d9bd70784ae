/*
 * Turns the fault kinds that UPS protocol processors report into numeric event codes, raises each
 * code through EventsHandler, and remembers the codes per device so they can all be cleared at
 * once later. The overloads that take a port name look up the device number with
 * EventsHandler.findDevice and hand it to one of several int-based tables, one for each protocol
 * family. Each table matches the kind string and calls recordEvent or recordEventP33. Both of
 * those first store the code in the shared map and then raise the event. removeFaultEvent takes a
 * device's whole set out of that map and removes each stored code from EventsHandler, so recording
 * must come before removal for anything to be cleared.
 */
package cn.com.sellato.exception;

import cn.com.sellato.data.bean.DeviceBean;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the map below is one process-wide registry that all processor threads
 * share.
 */
public class FaultHandler {
	/** the fault events recorded for each device and not yet removed */
	private static final Map<Integer, Set<String>> faultEvents = new HashMap<Integer, Set<String>>();

	/**
	 * Stores a code for the device without raising anything. Called only from recordEvent and
	 * recordEventP33, just before the event is handled.
	 */
	private static void keepFaultEvent(int deviceNo, String eventCode) {
		synchronized (faultEvents) {
			// The get, the creation and the put all happen under one lock, so two threads
			// reporting the first fault of a device cannot each create a set and lose one of them.
			Set<String> codes = faultEvents.get(deviceNo);
			if (codes == null) {
				// LinkedHashSet keeps codes in arrival order, which is the order removeFaultEvent
				// later clears them in.
				codes = new LinkedHashSet<String>();
				faultEvents.put(deviceNo, codes);
			}
			// A code already present is ignored. If kind "01" arrives three times for device 5,
			// the set still holds "3021" only once, while EventsHandler.handleEvent is still
			// called all three times.
			codes.add(eventCode);
		}
	}

	/**
	 * The fault of the UPS on a port (the processors of 003_cn): recorded for its device like
	 * {@link #doFaultEvent(String, int)}.
	 */
	public static void doFaultEvent(String faultKind, String portName, String ptid, String sn){
		// sn takes part in the device lookup only. The general table records the code without it.
		doFaultEvent(faultKind, deviceNo(portName, ptid, sn));
	}

	/** the fault of the UPS on a port (the processors of 001_cn, by protocol): {@link #doFaultEvent(String, int)} */
	public static void doFaultEvent(String faultKind, String portName, String ptid){
		// With no serial number, the lookup goes by port name and ptid alone.
		doFaultEvent(faultKind, deviceNo(portName, ptid, null));
	}

	/** P31 reports the faults of the single-phase protocols: {@link #doFaultEvent(String, int)} */
	public static void doFaultEventP31(String faultKind, String portName, String ptid, String sn){
		// P31 shares the general table with the other single-phase protocols, so its kinds map
		// exactly as in doFaultEvent(String, int).
		doFaultEvent(faultKind, deviceNo(portName, ptid, sn));
	}

	/** a fault of the modular UPS or of one of its modules (sn), like {@link #doFaultEventP33(String, int, String)} */
	public static void doFaultEventP33(String faultKind, String portName, String ptid, String sn){
		// sn is used twice, once to find the device and once again so the event is raised for that
		// module.
		doFaultEventP33(faultKind, deviceNo(portName, ptid, sn), sn);
	}

	/** P39 is a modular UPS of the P33 family: {@link #doFaultEventP33(String, int, String)} */
	public static void doFaultEventP39(String faultKind, String portName, String ptid, String sn){
		// P39 reuses the P33 table, so a P39 kind "22" records "3044" exactly as P33 does.
		doFaultEventP33(faultKind, deviceNo(portName, ptid, sn), sn);
	}

	/** a fault of a SEC three-phase UPS, like {@link #doFaultEventP35(String, int, String)} */
	public static void doFaultEventP35(String faultKind, String portName, String ptid, String sn){
		// The P35 table is the general table with three extra kinds, and it passes sn on to the
		// event.
		doFaultEventP35(faultKind, deviceNo(portName, ptid, sn), sn);
	}

	/** P38 is of the SEC family of P35: {@link #doFaultEventP35(String, int, String)} */
	public static void doFaultEventP38(String faultKind, String portName, String ptid, String sn){
		// Routed through the P35 table, so kinds "48", "51" and "52" are recognised here too.
		doFaultEventP35(faultKind, deviceNo(portName, ptid, sn), sn);
	}

	/** P40 is of the SEC family of P35: {@link #doFaultEventP35(String, int, String)} */
	public static void doFaultEventP40(String faultKind, String portName, String ptid, String sn){
		// Same routing as P38. Any change to the P35 table changes P35, P38 and P40 together.
		doFaultEventP35(faultKind, deviceNo(portName, ptid, sn), sn);
	}

	/** a fault of a P71 unit, like {@link #doFaultEventP71(String, int)} */
	public static void doFaultEventP71(String faultKind, String portName, String ptid, String sn){
		// Maps through the P71 table, which raises events without a serial number.
		doFaultEventP71(faultKind, deviceNo(portName, ptid, sn));
	}

	/** the fault of the UPS on a port is over, like {@link #removeFaultEvent(int)} */
	public static final void removeFaultEvent(String portName) {
		// Removal goes by port name alone, with ptid and sn null. It clears whatever device that
		// lookup returns, which is 0 when none is found.
		removeFaultEvent(deviceNo(portName, null, null));
	}

	/** number of the device of a port in the device table, 0 if it is not entered */
	private static int deviceNo(String portName, String ptid, String sn) {
		// The lookup result decides which set in faultEvents a code joins. A port that resolves to
		// a different device later starts a new set.
		DeviceBean device = EventsHandler.findDevice(portName, ptid, sn);
		// f_recno is the key for both the map and EventsHandler. 0 stands for "not found" and is
		// still used as a device number downstream.
		return device == null ? 0 : device.getF_recno();
	}

	/**
	 * Shared table for UPS protocols without module serial numbers. A kind with no branch records
	 * and raises nothing, and a null kind throws NullPointerException on the first equals.
	 */
	public static void doFaultEvent(String faultKind,int deviceNo){
		if (faultKind.equals("01")){
			recordEvent(deviceNo,"3021");
		}else if (faultKind.equals("02")){
			recordEvent(deviceNo,"3022");
		}else if (faultKind.equals("03")){
			recordEvent(deviceNo,"3023");
		}else if (faultKind.equals("04")){
			recordEvent(deviceNo,"3024");
		}else if (faultKind.equals("05")){
			recordEvent(deviceNo,"3025");
		}else if (faultKind.equals("06")){
			recordEvent(deviceNo,"3026");
		}else if (faultKind.equals("11")){
			// Kind numbering jumps from "06" to "11", while the codes continue in sequence: "06"
			// gives "3026" and "11" gives "3027".
			recordEvent(deviceNo,"3027");
		}else if (faultKind.equals("12")){
			recordEvent(deviceNo,"3028");
		}else if (faultKind.equals("13")){
			recordEvent(deviceNo,"3029");
		}else if (faultKind.equals("14")){
			recordEvent(deviceNo,"3030");
		}else if (faultKind.equals("15")){
			recordEvent(deviceNo,"3031");
		}else if (faultKind.equals("16")){
			recordEvent(deviceNo,"3032");
		}else if (faultKind.equals("17")){
			recordEvent(deviceNo,"3033");
		}else if (faultKind.equals("18")){
			recordEvent(deviceNo,"3034");
		}else if (faultKind.equals("19")){
			recordEvent(deviceNo,"3035");
		}else if (faultKind.equals("1A")){
			// The match is exact and case-sensitive, so "1A" maps to "3036" but "1a" falls through
			// all branches and is dropped.
			recordEvent(deviceNo,"3036");
		}else if (faultKind.equals("1B")){
			recordEvent(deviceNo,"3037");
		}else if (faultKind.equals("1C")){
			recordEvent(deviceNo,"3038");
		}else if (faultKind.equals("21")){
			recordEvent(deviceNo,"3039");
		}else if (faultKind.equals("22")){
			recordEvent(deviceNo,"3040");
		}else if (faultKind.equals("23")){
			recordEvent(deviceNo,"3041");
		}else if (faultKind.equals("24")){
			recordEvent(deviceNo,"3042");
		}else if (faultKind.equals("25")){
			recordEvent(deviceNo,"3043"); 
		}else if (faultKind.equals("26")){
			// From "26" on, the kinds leave the 30xx run. "26" to "29" give 4005, 4007, 4008 and
			// 4018, and "31" to "36" give 80xx codes and then 5001.
			recordEvent(deviceNo,"4005"); 
		}else if (faultKind.equals("27")){	
			recordEvent(deviceNo,"4007"); 
		}else if (faultKind.equals("28")){	
			recordEvent(deviceNo,"4008"); 	
		}else if (faultKind.equals("29")){	
			recordEvent(deviceNo,"4018");
		}
		else if (faultKind.equals("31")){
			recordEvent(deviceNo,"8027"); 
		}else if (faultKind.equals("32")){
			recordEvent(deviceNo,"8028"); 
		}else if (faultKind.equals("33")){
			recordEvent(deviceNo,"8029"); 
		}else if (faultKind.equals("34")){
			recordEvent(deviceNo,"8030"); 
		}else if (faultKind.equals("35")){
			recordEvent(deviceNo,"8031"); 
		}else if (faultKind.equals("36")){
			recordEvent(deviceNo,"5001");
		}
		else if (faultKind.equals("41")){
			recordEvent(deviceNo,"3044");
		}else if (faultKind.equals("42")){
			recordEvent(deviceNo,"3045");
		}else if (faultKind.equals("43")){
			recordEvent(deviceNo,"5003");
		}else if (faultKind.equals("44")){
			recordEvent(deviceNo,"3046");
		}else if (faultKind.equals("45")){
			recordEvent(deviceNo,"3047");
		}else if (faultKind.equals("46")){
			recordEvent(deviceNo,"3068");
		}else if (faultKind.equals("47")){
			recordEvent(deviceNo,"3069");
		}
		else if (faultKind.equals("182")){
			// Three-digit kinds "182" to "190" map one-to-one onto "3580" to "3588", so "185"
			// records "3583".
			recordEvent(deviceNo,"3580");
		}else if (faultKind.equals("183")){
			recordEvent(deviceNo,"3581");
		}else if (faultKind.equals("184")){
			recordEvent(deviceNo,"3582");
		}else if (faultKind.equals("185")){
			recordEvent(deviceNo,"3583");
		}else if (faultKind.equals("186")){
			recordEvent(deviceNo,"3584");
		}else if (faultKind.equals("187")){
			recordEvent(deviceNo,"3585");
		}else if (faultKind.equals("188")){
			recordEvent(deviceNo,"3586");
		}else if (faultKind.equals("189")){
			recordEvent(deviceNo,"3587");
		}else if (faultKind.equals("190")){
			recordEvent(deviceNo,"3588");
		}
	}
	
	/**
	 * Separate small table for PMV devices. Its kinds reuse the same strings as the general table
	 * but with different meanings: here "01" records "4007", while doFaultEvent maps "01" to
	 * "3021".
	 */
	public static void doFaultEventPMV(String faultKind,int deviceNo){
		if (faultKind.equals("01")){
			recordEvent(deviceNo,"4007"); 
		}else if (faultKind.equals("02")){
			recordEvent(deviceNo,"4008");
		}else if (faultKind.equals("03")){
			recordEvent(deviceNo,"5003");
		}else if (faultKind.equals("04")){
			recordEvent(deviceNo,"3044");
		}else if (faultKind.equals("05")){
			recordEvent(deviceNo,"3030");
		}
		else if (faultKind.equals("06")){
			// "06" leads to "3812", a code that appears in no other table of this class.
			recordEvent(deviceNo,"3812");
		}
		else if (faultKind.equals("07")){
			recordEvent(deviceNo,"3028");
		}
		else if (faultKind.equals("08")){
			recordEvent(deviceNo,"3029");
		}
	}

	/**
	 * Table for modular UPS units, shared by P33 and P39. Each branch passes sn on so the event
	 * names the module. Kinds not listed, such as "05", record nothing.
	 */
	public static void doFaultEventP33(String faultKind, int deviceNo,
			String sn) {
		if (faultKind.equals("01")) {
			recordEventP33(deviceNo, "3022", sn);
		} else if (faultKind.equals("02")) {
			recordEventP33(deviceNo, "3023", sn);
		} else if (faultKind.equals("03")) {
			recordEventP33(deviceNo, "3024", sn);
		} else if (faultKind.equals("04")) {
			// "04" maps to "3109", which the general table never produces.
			recordEventP33(deviceNo, "3109", sn);
		} else if (faultKind.equals("06")) {
			recordEventP33(deviceNo, "3301", sn);
		} else if (faultKind.equals("07")) {
			recordEventP33(deviceNo, "3302", sn);
		} else if (faultKind.equals("08")) {
			recordEventP33(deviceNo, "3028", sn);
		} else if (faultKind.equals("09")) {
			recordEventP33(deviceNo, "3303", sn);
		} else if (faultKind.equals("10")) {
			recordEventP33(deviceNo, "3030", sn);
		} else if (faultKind.equals("11")) {
			recordEventP33(deviceNo, "3031", sn);
		} else if (faultKind.equals("12")) {
			recordEventP33(deviceNo, "3032", sn);
		} else if (faultKind.equals("13")) {
			recordEventP33(deviceNo, "3033", sn);
		} else if (faultKind.equals("14")) {
			recordEventP33(deviceNo, "3034", sn);
		} else if (faultKind.equals("15")) {
			recordEventP33(deviceNo, "3035", sn);
		} else if (faultKind.equals("16")) {
			recordEventP33(deviceNo, "3036", sn);
		} else if (faultKind.equals("17")) {
			recordEventP33(deviceNo, "3037", sn);
		} else if (faultKind.equals("18")) {
			recordEventP33(deviceNo, "3038", sn);
		} else if (faultKind.equals("19")) {
			// Here "19" records "5003", which the general table reaches only through kind "43".
			recordEventP33(deviceNo, "5003", sn);
		} else if (faultKind.equals("20")) {
			recordEventP33(deviceNo, "3304", sn);
		} else if (faultKind.equals("21")) {
			recordEventP33(deviceNo, "3110", sn);
		} else if (faultKind.equals("22")) {
			recordEventP33(deviceNo, "3044", sn);
		} else if (faultKind.equals("23")) {
			recordEventP33(deviceNo, "3305", sn);
		} else if (faultKind.equals("24")) {
			recordEventP33(deviceNo, "3026", sn);
		} else if (faultKind.equals("25")) {
			recordEventP33(deviceNo, "8027", sn);
		} else if (faultKind.equals("26")) {
			recordEventP33(deviceNo, "8029", sn);
		} else if (faultKind.equals("27")) {
			recordEventP33(deviceNo, "8030", sn);
		} else if (faultKind.equals("28")) {
			recordEventP33(deviceNo, "3041", sn);
		} else if (faultKind.equals("29")) {
			recordEventP33(deviceNo, "3040", sn);
		} else if (faultKind.equals("30")) {
			// "30" is the only kind in this table that records a 40xx code.
			recordEventP33(deviceNo, "4061", sn);
		} else if (faultKind.equals("31")) {
			recordEventP33(deviceNo, "3111", sn);
		} else if (faultKind.equals("32")) {
			recordEventP33(deviceNo, "8031", sn);
		} else if (faultKind.equals("33")) {
			recordEventP33(deviceNo, "3558", sn);
		} else if (faultKind.equals("34")) {
			recordEventP33(deviceNo, "3112", sn);
		} else if (faultKind.equals("35")) {
			recordEventP33(deviceNo, "3113", sn);
		} else if (faultKind.equals("36")) {
			recordEventP33(deviceNo, "3114", sn);
		}
	}

	/**
	 * Same kind-to-code mapping as doFaultEvent for "01" to "47", but recorded with sn through
	 * recordEventP33. The three-digit kinds of the general table are not listed here.
	 */
	public static void doFaultEventP35(String faultKind, int deviceNo,
			String sn) {
		if (faultKind.equals("01")) {
			recordEventP33(deviceNo, "3021", sn);
		} else if (faultKind.equals("02")) {
			recordEventP33(deviceNo, "3022", sn);
		} else if (faultKind.equals("03")) {
			recordEventP33(deviceNo, "3023", sn);
		} else if (faultKind.equals("04")) {
			recordEventP33(deviceNo, "3024", sn);
		} else if (faultKind.equals("05")) {
			recordEventP33(deviceNo, "3025", sn);
		} else if (faultKind.equals("06")) {
			recordEventP33(deviceNo, "3026", sn);
		} else if (faultKind.equals("11")) {
			recordEventP33(deviceNo, "3027", sn);
		} else if (faultKind.equals("12")) {
			recordEventP33(deviceNo, "3028", sn);
		} else if (faultKind.equals("13")) {
			recordEventP33(deviceNo, "3029", sn);
		} else if (faultKind.equals("14")) {
			recordEventP33(deviceNo, "3030", sn);
		} else if (faultKind.equals("15")) {
			recordEventP33(deviceNo, "3031", sn);
		} else if (faultKind.equals("16")) {
			recordEventP33(deviceNo, "3032", sn);
		} else if (faultKind.equals("17")) {
			recordEventP33(deviceNo, "3033", sn);
		} else if (faultKind.equals("18")) {
			recordEventP33(deviceNo, "3034", sn);
		} else if (faultKind.equals("19")) {
			recordEventP33(deviceNo, "3035", sn);
		} else if (faultKind.equals("1A")) {
			recordEventP33(deviceNo, "3036", sn);
		} else if (faultKind.equals("1B")) {
			recordEventP33(deviceNo, "3037", sn);
		} else if (faultKind.equals("1C")) {
			recordEventP33(deviceNo, "3038", sn);
		} else if (faultKind.equals("21")) {
			recordEventP33(deviceNo, "3039", sn);
		} else if (faultKind.equals("22")) {
			recordEventP33(deviceNo, "3040", sn);
		} else if (faultKind.equals("23")) {
			recordEventP33(deviceNo, "3041", sn);
		} else if (faultKind.equals("24")) {
			recordEventP33(deviceNo, "3042", sn);
		} else if (faultKind.equals("25")) {
			recordEventP33(deviceNo, "3043", sn);
		} else if (faultKind.equals("26")) {
			recordEventP33(deviceNo, "4005", sn);
		} else if (faultKind.equals("27")) {
			recordEventP33(deviceNo, "4007", sn);
		} else if (faultKind.equals("28")) {
			recordEventP33(deviceNo, "4008", sn);
		} else if (faultKind.equals("29")) {
			recordEventP33(deviceNo, "4018", sn);
		} else if (faultKind.equals("31")) {
			recordEventP33(deviceNo, "8027", sn);
		} else if (faultKind.equals("32")) {
			recordEventP33(deviceNo, "8028", sn);
		} else if (faultKind.equals("33")) {
			recordEventP33(deviceNo, "8029", sn);
		} else if (faultKind.equals("34")) {
			recordEventP33(deviceNo, "8030", sn);
		} else if (faultKind.equals("35")) {
			recordEventP33(deviceNo, "8031", sn);
		} else if (faultKind.equals("36")) {
			recordEventP33(deviceNo, "5001", sn);
		} else if (faultKind.equals("41")) {
			recordEventP33(deviceNo, "3044", sn);
		} else if (faultKind.equals("42")) {
			recordEventP33(deviceNo, "3045", sn);
		} else if (faultKind.equals("43")) {
			recordEventP33(deviceNo, "5003", sn);
		} else if (faultKind.equals("44")) {
			recordEventP33(deviceNo, "3046", sn);
		} else if (faultKind.equals("45")) {
			recordEventP33(deviceNo, "3047", sn);
		} else if (faultKind.equals("46")) {
			recordEventP33(deviceNo, "3068", sn);
		} else if (faultKind.equals("47")) {
			recordEventP33(deviceNo, "3069", sn);
		} else if (faultKind.equals("48")) {
			// Kinds "48", "51" and "52" exist only in this table and record "3571" to "3573". The
			// general table drops them.
			recordEventP33(deviceNo, "3571", sn);
		} else if (faultKind.equals("51")) {
			recordEventP33(deviceNo, "3572", sn);
		} else if (faultKind.equals("52")) {
			recordEventP33(deviceNo, "3573", sn);
		}
	}

	/**
	 * Entry for P44 devices. It takes a device number directly rather than a port name, and every
	 * branch matches the P33 table kind for kind.
	 */
	public static void doFaultEventP44(String faultKind, int deviceNo,
			String sn) {
		if (faultKind.equals("01")) {
			recordEventP33(deviceNo, "3022", sn);
		} else if (faultKind.equals("02")) {
			recordEventP33(deviceNo, "3023", sn);
		} else if (faultKind.equals("03")) {
			recordEventP33(deviceNo, "3024", sn);
		} else if (faultKind.equals("04")) {
			recordEventP33(deviceNo, "3109", sn);
		} else if (faultKind.equals("06")) {
			recordEventP33(deviceNo, "3301", sn);
		} else if (faultKind.equals("07")) {
			recordEventP33(deviceNo, "3302", sn);
		} else if (faultKind.equals("08")) {
			recordEventP33(deviceNo, "3028", sn);
		} else if (faultKind.equals("09")) {
			recordEventP33(deviceNo, "3303", sn);
		} else if (faultKind.equals("10")) {
			recordEventP33(deviceNo, "3030", sn);
		} else if (faultKind.equals("11")) {
			recordEventP33(deviceNo, "3031", sn);
		} else if (faultKind.equals("12")) {
			recordEventP33(deviceNo, "3032", sn);
		} else if (faultKind.equals("13")) {
			recordEventP33(deviceNo, "3033", sn);
		} else if (faultKind.equals("14")) {
			recordEventP33(deviceNo, "3034", sn);
		} else if (faultKind.equals("15")) {
			recordEventP33(deviceNo, "3035", sn);
		} else if (faultKind.equals("16")) {
			recordEventP33(deviceNo, "3036", sn);
		} else if (faultKind.equals("17")) {
			recordEventP33(deviceNo, "3037", sn);
		} else if (faultKind.equals("18")) {
			recordEventP33(deviceNo, "3038", sn);
		} else if (faultKind.equals("19")) {
			recordEventP33(deviceNo, "5003", sn);
		} else if (faultKind.equals("20")) {
			recordEventP33(deviceNo, "3304", sn);
		} else if (faultKind.equals("21")) {
			recordEventP33(deviceNo, "3110", sn);
		} else if (faultKind.equals("22")) {
			recordEventP33(deviceNo, "3044", sn);
		} else if (faultKind.equals("23")) {
			recordEventP33(deviceNo, "3305", sn);
		} else if (faultKind.equals("24")) {
			recordEventP33(deviceNo, "3026", sn);
		} else if (faultKind.equals("25")) {
			recordEventP33(deviceNo, "8027", sn);
		} else if (faultKind.equals("26")) {
			recordEventP33(deviceNo, "8029", sn);
		} else if (faultKind.equals("27")) {
			recordEventP33(deviceNo, "8030", sn);
		} else if (faultKind.equals("28")) {
			recordEventP33(deviceNo, "3041", sn);
		} else if (faultKind.equals("29")) {
			recordEventP33(deviceNo, "3040", sn);
		} else if (faultKind.equals("30")) {
			recordEventP33(deviceNo, "4061", sn);
		} else if (faultKind.equals("31")) {
			recordEventP33(deviceNo, "3111", sn);
		} else if (faultKind.equals("32")) {
			recordEventP33(deviceNo, "8031", sn);
		} else if (faultKind.equals("33")) {
			recordEventP33(deviceNo, "3558", sn);
		} else if (faultKind.equals("34")) {
			recordEventP33(deviceNo, "3112", sn);
		} else if (faultKind.equals("35")) {
			recordEventP33(deviceNo, "3113", sn);
		} else if (faultKind.equals("36")) {
			recordEventP33(deviceNo, "3114", sn);
		}
	}

	/**
	 * Table for P71 units. It records through recordEvent, so no serial number reaches
	 * EventsHandler, and the trailing comments give the meaning of each kind.
	 */
	public static void doFaultEventP71(String faultKind,int deviceNo){
		
		if (faultKind.equals("01")){//Temperature sensor open circuit
			recordEvent(deviceNo,"3755");
		}else if (faultKind.equals("02")){//battery over temperature
			recordEvent(deviceNo,"9002");
		}else if (faultKind.equals("03")){//Temperature sensor short circuit
			recordEvent(deviceNo,"3757");
		}else if (faultKind.equals("04")){//battery low temperature
			recordEvent(deviceNo,"3758");
		}else if (faultKind.equals("05")){//temperature sensor difference fault
			recordEvent(deviceNo,"3761");
		}else if (faultKind.equals("06")){//current sensor difference fault
			recordEvent(deviceNo,"3815");
		}else if (faultKind.equals("07")){//system need maintenance
			recordEvent(deviceNo,"3763");
		}else if (faultKind.equals("08")){//system self-activation failed
			recordEvent(deviceNo,"3022");
		}else if (faultKind.equals("09")){//battery over temperature protect
			// "09" and "52" both record "3766". Since the set ignores duplicates, the device keeps
			// one entry even when both kinds arrive.
			recordEvent(deviceNo,"3766");
		}else if (faultKind.equals("10")){//communication fault
			// "10" records "3006", a code in the 300x range that the other tables in this class do
			// not produce.
			recordEvent(deviceNo,"3006");
		}else if (faultKind.equals("11")){//test mode
			recordEvent(deviceNo,"3764");
		}else if (faultKind.equals("50")){//set value and parameter not equal
			recordEvent(deviceNo,"3809");
		}else if (faultKind.equals("51")){//battery voltage drop protect
			recordEvent(deviceNo,"3765");
		}else if (faultKind.equals("52")){//battery over temperature protect
			recordEvent(deviceNo,"3766");
		}else if (faultKind.equals("53")){//environmental temperature over temperature protect
			recordEvent(deviceNo,"3767");
		}else if (faultKind.equals("55")){//environmental temperature low
			recordEvent(deviceNo,"3768");
		}else if (faultKind.equals("56")){//environmental temperature high: no event is recorded
		
		}else if (faultKind.equals("57")){//fan fault
			recordEvent(deviceNo,"9057");
		}
		else if (faultKind.equals("58")){//battery temperature unbanlanced
			recordEvent(deviceNo,"3816");		
		}else if (faultKind.equals("60")){//inner reference full charge protection(system)
			recordEvent(deviceNo,"3770");	
		}else if (faultKind.equals("71")){
			// "71" records "3771"; its branch has no description, unlike the branches around it.
			recordEvent(deviceNo,"3771");	
		}else if (faultKind.equals("72")){//inner reference full charge protection (voltage reference)
			recordEvent(deviceNo,"3416");	
		}else if (faultKind.equals("80")){//inverter voltage report
			recordEvent(deviceNo,"3747");	
		}else if (faultKind.equals("81")){//charging on-off control relay fault alarm
			recordEvent(deviceNo,"3772");	
		}else if (faultKind.equals("82")){//capacity equalization control relay fault alarm
			recordEvent(deviceNo,"3750");	
		}else if (faultKind.equals("83")){//charging on-off control relay fault protect
			recordEvent(deviceNo,"3773");	
		}else if (faultKind.equals("84")){//capacity equalization control relay fault protect
			recordEvent(deviceNo,"3774");	
		}else if (faultKind.equals("85")){//over discharge control relay fault fault protect
			recordEvent(deviceNo,"3775");	
		}else if (faultKind.equals("86")){//over discharge control relay fault fault protect
			recordEvent(deviceNo,"3776");	
		}
	}

	/**
	 * Used by the general, PMV and P71 tables: remember the code, then raise it with the two fixed
	 * flags true and false.
	 */
	private static final void recordEvent(int deviceNo, String eventCode) {
		// The code is stored before it is raised, so by the time EventsHandler has seen the event,
		// removeFaultEvent can find it and clear it.
		keepFaultEvent(deviceNo, eventCode);
		EventsHandler.handleEvent(deviceNo, eventCode, true,false);
	}

	/**
	 * The set is keyed by device only, so the same code from two modules with different sn values
	 * is stored once. The later removal by device clears it regardless of module.
	 */
	private static final void recordEventP33(int deviceNo, String eventCode, String sn) {
		keepFaultEvent(deviceNo, eventCode);
		// Only this overload hands sn to EventsHandler. The flags match those of recordEvent.
		EventsHandler.handleEvent(deviceNo, eventCode, true, sn, false);
	}

	/**
	 * Ends every recorded fault of a device in one call. With nothing recorded it does nothing,
	 * and it is also what the port-name overload delegates to.
	 */
	public static final void removeFaultEvent(int deviceNo) {
		Set<String> codes;
		synchronized (faultEvents) {
			// The set is detached while the lock is held, so a fault recorded during the loop
			// below goes into a fresh set and stays for the next removal.
			codes = faultEvents.remove(deviceNo);
		}
		// null means nothing was recorded since the last removal, so EventsHandler is not called
		// at all.
		if (codes != null) {
			for (String code : codes) {
				// Called outside the lock, so a slow EventsHandler does not block threads
				// recording new faults. Codes go out in the order they were first recorded.
				EventsHandler.removeEvent(deviceNo, code);
			}
		}
	}

}
