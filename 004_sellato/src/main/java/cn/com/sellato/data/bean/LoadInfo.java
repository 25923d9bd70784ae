/*
 * Holds one three-phase load reading as a set of text fields: a max-load percentage, an
 * apparent-power (VA) percentage and an active-power (W) percentage for each of the R, S and T
 * phases plus a total, followed by the VA and W values per phase. No field is parsed, checked or
 * converted. Callers fill it with setters and read it back with getters, and nothing links one
 * field to another. A reading that never set a field therefore shows it as an empty string, not
 * null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 三相 UPS 的负载信息 (SEC_Q3LD 的应答): 各相及总的最大负载、视在功率与有功功率负载百分比, 以及各相的功率值.
 * 各值按 UPS 应答的文本保存.
 */
public class LoadInfo implements Serializable {
	/**
	 * The class is Serializable and fixes its own version number, so deserialization checks this
	 * value rather than one computed from the class shape, and older stored copies keep loading as
	 * long as the number is unchanged.
	 */
	private static final long serialVersionUID = 6217404923745918301L;

	/**
	 * Each percentage group has four fields, three phases and a total, while the VA and watt value
	 * groups further down have only the three phases, with no total field.
	 */
	private String maxLoadPercentR = "";// 最大负载百分比 R 相
	private String maxLoadPercentS = "";// 最大负载百分比 S 相
	private String maxLoadPercentT = "";// 最大负载百分比 T 相
	private String maxTotalPercent = "";// 最大总负载百分比
	private String loadVAPercentR = "";// 视在功率负载百分比 R 相
	private String loadVAPercentS = "";// 视在功率负载百分比 S 相
	private String loadVAPercentT = "";// 视在功率负载百分比 T 相
	private String loadVATotalPercent = "";// 视在功率总负载百分比
	private String loadWattPercentR = "";// 有功功率负载百分比 R 相
	private String loadWattPercentS = "";// 有功功率负载百分比 S 相
	private String loadWattPercentT = "";// 有功功率负载百分比 T 相
	private String loadWattTotalPercent = "";// 有功功率总负载百分比
	/**
	 * Unlike the percentage fields above, these hold the power amounts themselves in the unit the
	 * UPS reports.
	 */
	private String loadVAR = "";// 视在功率(VA) R 相
	private String loadVAS = "";// 视在功率(VA) S 相
	private String loadVAT = "";// 视在功率(VA) T 相
	private String loadWattR = "";// 有功功率(W) R 相
	private String loadWattS = "";// 有功功率(W) S 相
	private String loadWattT = "";// 有功功率(W) T 相

	public String getMaxLoadPercentR() {
		return maxLoadPercentR;
	}

	/**
	 * Every setter stores the string exactly as given, with no trimming or number check, so
	 * passing null replaces the empty default and a later getter returns null.
	 */
	public void setMaxLoadPercentR(String maxLoadPercentR) {
		this.maxLoadPercentR = maxLoadPercentR;
	}

	public String getMaxLoadPercentS() {
		return maxLoadPercentS;
	}

	public void setMaxLoadPercentS(String maxLoadPercentS) {
		this.maxLoadPercentS = maxLoadPercentS;
	}

	public String getMaxLoadPercentT() {
		return maxLoadPercentT;
	}

	public void setMaxLoadPercentT(String maxLoadPercentT) {
		this.maxLoadPercentT = maxLoadPercentT;
	}

	public String getMaxTotalPercent() {
		return maxTotalPercent;
	}

	public void setMaxTotalPercent(String maxTotalPercent) {
		this.maxTotalPercent = maxTotalPercent;
	}

	public String getLoadVAPercentR() {
		return loadVAPercentR;
	}

	public void setLoadVAPercentR(String loadVAPercentR) {
		this.loadVAPercentR = loadVAPercentR;
	}

	public String getLoadVAPercentS() {
		return loadVAPercentS;
	}

	public void setLoadVAPercentS(String loadVAPercentS) {
		this.loadVAPercentS = loadVAPercentS;
	}

	public String getLoadVAPercentT() {
		return loadVAPercentT;
	}

	public void setLoadVAPercentT(String loadVAPercentT) {
		this.loadVAPercentT = loadVAPercentT;
	}

	public String getLoadVATotalPercent() {
		return loadVATotalPercent;
	}

	public void setLoadVATotalPercent(String loadVATotalPercent) {
		this.loadVATotalPercent = loadVATotalPercent;
	}

	public String getLoadWattPercentR() {
		return loadWattPercentR;
	}

	public void setLoadWattPercentR(String loadWattPercentR) {
		this.loadWattPercentR = loadWattPercentR;
	}

	public String getLoadWattPercentS() {
		return loadWattPercentS;
	}

	public void setLoadWattPercentS(String loadWattPercentS) {
		this.loadWattPercentS = loadWattPercentS;
	}

	public String getLoadWattPercentT() {
		return loadWattPercentT;
	}

	public void setLoadWattPercentT(String loadWattPercentT) {
		this.loadWattPercentT = loadWattPercentT;
	}

	public String getLoadWattTotalPercent() {
		return loadWattTotalPercent;
	}

	public void setLoadWattTotalPercent(String loadWattTotalPercent) {
		this.loadWattTotalPercent = loadWattTotalPercent;
	}

	public String getLoadVAR() {
		return loadVAR;
	}

	public void setLoadVAR(String loadVAR) {
		this.loadVAR = loadVAR;
	}

	public String getLoadVAS() {
		return loadVAS;
	}

	public void setLoadVAS(String loadVAS) {
		this.loadVAS = loadVAS;
	}

	public String getLoadVAT() {
		return loadVAT;
	}

	public void setLoadVAT(String loadVAT) {
		this.loadVAT = loadVAT;
	}

	public String getLoadWattR() {
		return loadWattR;
	}

	public void setLoadWattR(String loadWattR) {
		this.loadWattR = loadWattR;
	}

	public String getLoadWattS() {
		return loadWattS;
	}

	public void setLoadWattS(String loadWattS) {
		this.loadWattS = loadWattS;
	}

	public String getLoadWattT() {
		return loadWattT;
	}

	public void setLoadWattT(String loadWattT) {
		this.loadWattT = loadWattT;
	}
}
