/*
 * Holds the input and output phase angles as two independent Strings with no parsing, so their
 * format is whatever the setter was given, and an angle that was never set reads null.
 */
package cn.com.sellato.data.bean;

import java.io.Serializable;

/**
 * 输入/输出相位角(PPD/QPD 查询结果, 以UPS返回的文本保存).
 */
public class PhaseAngle implements Serializable {
	private static final long serialVersionUID = -7947938402635329453L;

	private String inputPhaseAngle;// 输入相位角
	private String outputPhaseAngle;// 输出相位角

	public String getInputPhaseAngle() {
		return inputPhaseAngle;
	}

	public void setInputPhaseAngle(String inputPhaseAngle) {
		this.inputPhaseAngle = inputPhaseAngle;
	}

	public String getOutputPhaseAngle() {
		return outputPhaseAngle;
	}

	public void setOutputPhaseAngle(String outputPhaseAngle) {
		this.outputPhaseAngle = outputPhaseAngle;
	}
}
