package cn.com.sellato.utilities;

/**
 * 串口/USB 文本协议帧的 CRC 校验：CRC-16（多项式 0x1021，初值 0，即 XMODEM），
 * 高字节在前，两个字节附在命令之后、回车之前。
 * 校验字节若为 '('(0x28)、回车(0x0d) 或换行(0x0a) 则加 1，避免与帧头帧尾混淆
 * （同 CheckSumUtil 的规则）。帧中的字符按单字节（0-255）处理。
 */
public class CRCUtil {

	/**
	 * 计算数据的 CRC，返回两个校验字节（高字节在前）
	 * @param data 命令或数据
	 * @return byte[2]
	 */
	public static byte[] getCRCByte(String data) {
		int crc = calcCRC(data);
		return new byte[] { (byte) (crc >> 8), (byte) crc };
	}

	/**
	 * 计算数据的 CRC，返回由两个校验字节组成的字符串（高字节在前），可直接接在命令之后
	 * @param data 命令或数据
	 * @return 两个字符的字符串
	 */
	public static String getCRC(String data) {
		int crc = calcCRC(data);
		return new String(new char[] { (char) ((crc >> 8) & 0xFF), (char) (crc & 0xFF) });
	}

	/**
	 * 校验末尾带两个 CRC 字节的返回值
	 * @param data 数据加两个 CRC 字节
	 * @return boolean 校验是否正确；空值或长度不足时为 false
	 */
	public static boolean checkCRC(String data) {
		if (data == null || data.length() <= 2) {
			return false;
		}
		int len = data.length();
		int crc = calcCRC(data.substring(0, len - 2));
		return (data.charAt(len - 2) & 0xFF) == ((crc >> 8) & 0xFF)
				&& (data.charAt(len - 1) & 0xFF) == (crc & 0xFF);
	}

	/**
	 * CRC-16/XMODEM，并按协议调整保留字节
	 */
	private static int calcCRC(String data) {
		int crc = 0;
		for (int i = 0; i < data.length(); i++) {
			crc ^= (data.charAt(i) & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc = crc << 1;
				}
				crc &= 0xFFFF;
			}
		}
		int high = adjust((crc >> 8) & 0xFF);
		int low = adjust(crc & 0xFF);
		return (high << 8) | low;
	}

	private static int adjust(int value) {
		if (value == 0x28 || value == 0x0d || value == 0x0a) {
			return value + 1;
		}
		return value;
	}
}
