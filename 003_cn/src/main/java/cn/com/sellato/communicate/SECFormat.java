/*
 * Wraps outgoing payloads with a caret, a letter and a three-digit length, and unpacks incoming
 * frames of the same shape into payload text, "(ACK" or "(NAK". The two parsers differ in that the
 * first requires a passing CRC check and drops the last two characters.
 */
package cn.com.sellato.communicate;

import cn.com.sellato.utilities.CRCUtil;
import cn.com.sellato.utilities.VolUtil;

/**
 * @Package: cn.com.sellato.communicate
 * @ClassName: SECFormat
 */
public class SECFormat {
	public static String getNodeData(String receiveData) {
		String subdata = "";
		int length = 0;
		if ((CRCUtil.checkCRC(receiveData))
				&& (receiveData.substring(0, 1).equals("^"))) {
			if (receiveData.substring(1, 2).equals("D")) {
				// The length field is one more than the payload; "^D010..." gives 9, and only
				// values above 2 return data, otherwise null.
				length = VolUtil.parseInt(receiveData.substring(2, 5)) - 1;
				if (length > 2) {
					subdata = receiveData.substring(5);
					return subdata.substring(0, subdata.length() - 2);
				}
			} else if (receiveData.substring(1, 2).equals("1")) {
				return "(ACK";
			} else if (receiveData.substring(1, 2).equals("0")) {
				return "(NAK";
			}

		} else {
			return null;
		}
		return null;
	}

	public static String getNodeDataP40(String receiveData) {
		String subdata = "";
		int length = 0;

		if ((receiveData.substring(0, 1).equals("^"))) {
			if (receiveData.substring(1, 2).equals("D")) {
				length = VolUtil.parseInt(receiveData.substring(2, 5)) - 1;
				if (length > 2) {
					subdata = receiveData.substring(5);
					// Returns everything after the five-character header, untrimmed.
					return subdata;
				}
			} else if (receiveData.substring(1, 2).equals("1")) {
				return "(ACK";
			} else if (receiveData.substring(1, 2).equals("0")) {
				return "(NAK";
			}

		} else {
			return null;
		}
		return null;
	}

	public static String addSetHeader(String senddata) {
		int len = senddata.length();
		// The length is the payload length plus one, zero-padded: a four-character payload gives
		// "^S005".
		return "^S" + String.format("%03d", len + 1) + senddata;
	}

	public static String addPollHeader(String senddata) {
		int len = senddata.length();
		return "^P" + String.format("%03d", len + 1) + senddata;
	}

	public static void main(String[] args) {

	}

}
