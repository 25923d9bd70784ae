package cn.com.sellato.monitor;

public class P05 extends P01 {
	/** "QHEF\r" 获取可以保持效率模式条件 */
	public static final String QHEF = "QHEF";
	/** "HEFL\r" */
	public static final String HEFL = "HEFL"; // "HEFL1\r"
	/** "HEFH\r" */
	public static final String HEFH = "HEFH"; // "HEFH1\r"
	/** "DRYI\r" */
	public static final String DRYI = "DRYI"; // "DRYI1\r"
	/** "DRYO\r" */
	public static final String DRYO = "DRYO"; // "DRYO1\r"
	/** "MD\r" 改变。电池容量停留，电池电压耐电压降低曲线停留 */
	public static final String MD = "MD"; // "MD1\r"
	/** "LCD\r" 恢复默认值 */
	public static final String LCD = "LCD"; // "LCD1\r"
	/** "QREPO\r" 询问额定功率 */
	public static final String QREPO = "QREPO";
	/** "PFK\r" 设置额定功率因数 */
	public static final String PFK = "PFK"; // "PFK0.8\r"
	/** "SEAF\r" 消除告警锁 */
	public static final String SEAF = "SEAF";
	/** "QDRY\r" 询问干接点状态 */
	public static final String QDRY = "QDRY";

	/** "QLCD\r" 查询当前拨码开关状态 */
	public static final String QLCD = "QLCD";

	@Override
	public String getProtocolID() {
		return "P05";
	}
}
