package cn.com.sellato.monitor;

import cn.com.sellato.data.bean.StatusPowerFlow;
import cn.com.sellato.data.bean.StatusPowerFlowItem;
import cn.com.sellato.data.bean.StatusUPSInfo;
import cn.com.sellato.data.bean.StatusUPSInfoItem;
import cn.com.sellato.data.bean.StatusUPSInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Class <code>P38</code> is the P35-family UPS that can be fed from two separate inputs (dual input). When the
 * UPS reports dual input (see {@link #setDual(boolean)}) the second input, read from the bypass lines, is shown
 * beside the first.
 * </p>
 **/
public class P38 extends P35 {

	private boolean isDual;

	public void setDual(boolean isDual) {
		this.isDual = isDual;
	}

	@Override
	public String getProtocolID() {
		return "P38";
	}

	@Override
	public StatusPowerFlow getStatusPowerFlow() {
		StatusPowerFlow statusPowerFlow = super.getStatusPowerFlow();
		if (isDual) {
			List<StatusPowerFlowItem> inputlines = statusPowerFlow.getInput();
			if (isThreePhaseInput()) {
				inputlines.add(new StatusPowerFlowItem("[text.inputV] 2 L1-N:", "{workInfo.inputVoltage2}", "V"));
				inputlines.add(new StatusPowerFlowItem("[text.inputV] 2 L2-N:", "{workInfo.inputVoltageS2}", "V"));
				inputlines.add(new StatusPowerFlowItem("[text.inputV] 2 L3-N:", "{workInfo.inputVoltageT2}", "V"));
			} else {
				inputlines.add(new StatusPowerFlowItem("[text.inputV] 2:", "{workInfo.inputVoltage2}", "V"));
			}
		}
		return statusPowerFlow;
	}

	@Override
	public StatusUPSInfo getStatusUPSInfo() {
		StatusUPSInfo statusUpsinfo = super.getStatusUPSInfo();
		if (isDual) {
			StatusUPSInfoList secondInput = new StatusUPSInfoList();
			secondInput.setLabel("[label.inputInfo] 2");
			List<StatusUPSInfoItem> items = new ArrayList<StatusUPSInfoItem>();
			if (isThreePhaseInput()) {
				items.add(new StatusUPSInfoItem("[text.inputV] L1-N", "{workInfo.inputVoltage2}", "V"));
				items.add(new StatusUPSInfoItem("[text.inputV] L2-N", "{workInfo.inputVoltageS2}", "V"));
				items.add(new StatusUPSInfoItem("[text.inputV] L3-N", "{workInfo.inputVoltageT2}", "V"));
			} else {
				items.add(new StatusUPSInfoItem("[text.inputV]", "{workInfo.inputVoltage2}", "V"));
			}
			secondInput.setLines(items);
			// the second input is listed right after the first one
			statusUpsinfo.getInfo().add(1, secondInput);
		}
		return statusUpsinfo;
	}
}
