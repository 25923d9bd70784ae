/*
 * Drives a UPS over Modbus. It reads register blocks through the handler from getModBusHandler()
 * and writes single values with excuteCommand(address, value), treating the reply "(ACK" as
 * success. queryUpsInfo fills the identity, rating and battery-count beans. queryWorkInfo runs
 * each poll: it fills the shared workInfo, raises or clears events through EventsHandler and
 * FaultHandler, then walks every module in the protocol's serial-to-id map through queryModule.
 * Module selection is shared device state: a write to 0x330 picks a module (0xffff for the whole
 * system), register 0x2f6 is polled until it reads zero, and oldId remembers the last pick so a
 * repeated pick is skipped. The bypass setters turn volts and hertz into the percent or offset
 * codes the device accepts, using the rated values that getBypass last read.
 */
package cn.com.sellato.monitor.modbus;

import cn.com.voltronic.util.DateUtils;
import cn.com.sellato.communicate.CommunicateHandlerInterface;
import cn.com.sellato.data.bean.BatLowVoltage;
import cn.com.sellato.data.bean.Bypass;
import cn.com.sellato.data.bean.Capability;
import cn.com.sellato.data.bean.HighEfficiencyVoltage;
import cn.com.sellato.data.bean.ParameterSettings;
import cn.com.sellato.data.bean.PhaseAngle;
import cn.com.sellato.data.bean.UPSModuleInfo;
import cn.com.sellato.data.bean.WorkInfo;
import cn.com.sellato.data.dao.EventConfigDao;
import cn.com.sellato.exception.EventsHandler;
import cn.com.sellato.exception.FaultHandler;
import cn.com.sellato.monitor.ModbusP33;
import cn.com.sellato.utilities.StrConvert;
import cn.com.sellato.work.BatteryTestEndHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.util.BitVector;

/**
 * Keeps state that lasts across polls: the rated bypass values, the last reported system mode and
 * the capability bean, as well as the inherited beans it updates in place.
 */
public class ModbusProcessorP33 extends ModbusProcessor {
  /**
   * queryWorkInfo compares each new mode text with this value so an event from 9003 to 9011 fires
   * only on a change. queryModule swaps in a module's own last mode for its checks and puts this
   * value back afterwards.
   */
  private String cuWorkMode = "---"; // 上次系统状态，用来判断是否需要记录系统状态变化事件

  /**
   * Starts at 220 and is replaced only by getBypass. setBypassHighVoltage and setBypassLowVoltage
   * divide by it, so those setters use the default until getBypass has read the rated voltage.
   */
  private float _ratvol = 220.0f; // 用来记录额定电压，用于计算上下限时使用

  /**
   * Starts at 50 and is replaced only by getBypass. Both frequency setters subtract it, so they
   * use the default until getBypass has run.
   */
  private float _ratfre = 50.0f; // 用来记录额定频率，用于计算上下限时使用

  private Boolean batFirst = true;

  /**
   * Filled in place by queryCapability, which queryWorkInfo calls on every successful poll.
   * getCapability hands back this same instance without reading the device.
   */
  private Capability capability = new Capability();

  @Override
  public Capability getCapability() throws java.io.IOException {
    return capability;
  }

  public ModbusProcessorP33(CommunicateHandlerInterface handler) {
    super(handler);
  }

  /**
   * Installs a ModbusP33 protocol. queryWorkInfo later casts _protocol to ModbusP33 to get its
   * serial-to-id map, so that cast depends on this protocol being the one set.
   */
  @Override
  public void setVoltronicProtocol() {
    setVoltronicProtocol(new ModbusP33());
  }

  /**
   * Converts an absolute volt limit into the percent above rated voltage that register 848 takes,
   * rounding to the nearest percent. With rated 220 V, 253 V gives round(33*100/220) = 15, which
   * is written. A value at or below rated, or one that rounds to anything other than 10, 15 or 20,
   * returns "failure" without a device write.
   */
  @Override
  public String setBypassHighVoltage(int value) throws java.io.IOException {
    int percent = 0;
    if (value > _ratvol) {
      percent = Math.round((value - _ratvol) * 100 / _ratvol);

      // 输入percent百分比，返回百分比值。可能的百分比为 10, 15和 20
      if ((percent == 20) || (percent == 15) || (percent == 10)) {
        // The register receives the percent code itself, not volts. Only an "(ACK" reply, in any
        // letter case, counts as success.
        String returnData = excuteCommand(848, percent);
        if (returnData.equalsIgnoreCase("(ACK")) {
          return "success";
        } else {
          return "failure";
        }
      }

    }
    return "failure";
  }

  /**
   * Converts a volt limit into the percent below rated voltage for register 849. Unlike the
   * high-voltage setter, the cast truncates instead of rounding. With rated 220 V, 176 V gives
   * 44*100/220 = 20, 154 V gives 30 and 198 V gives 10, matching the low list built by getBypass.
   */
  @Override
  public String setBypassLowVoltage(int value) throws java.io.IOException {
    int percent = 0;
    if (value < _ratvol) {// 如果大于额定就返回false
      // 因为下限界定的是百分比不是实际值，额定220V，下限70%~90%，70%~90%取到的是154~198实际值。
      // 反过程就是输入154V~198V，那额定220V的百分比就是10~30%
      percent = (int) ((_ratvol - value) * 100 / _ratvol);
      // Only these three codes reach the device. Any other percent falls through to the final
      // "failure".
      if ((percent == 30) || (percent == 20) || (percent == 10)) {
        String returnData = excuteCommand(849, percent);
        if (returnData.equalsIgnoreCase("(ACK")) {
          return "success";
        } else {
          return "failure";
        }
      }
    }
    return "failure";
  }

  /**
   * Sends the whole-hertz offset above rated frequency to register 846, and the cast drops any
   * fraction: with rated 50 Hz, 52.7 gives offset 2. An offset other than 1, 2 or 4, or a value
   * not above rated, returns "failure" without writing.
   */
  @Override
  public String setBypassHighFrequency(float value) throws java.io.IOException {
    int diff = 0;
    if (value > _ratfre) {// 如果小于额定就返回false
      diff = (int) (value - _ratfre);
      if ((diff == 4) || (diff == 2) || (diff == 1)) {
        String returnData = excuteCommand(846, diff);
        if (returnData.equalsIgnoreCase("(ACK")) {
          return "success";
        } else {
          return "failure";
        }
      }
    }
    return "failure";
  }

  /**
   * Mirror of the high-frequency setter, written to register 847. With rated 50 Hz, 46 gives
   * offset 4 and 48.5 gives offset 1 after truncation.
   */
  @Override
  public String setBypassLowFrequency(float value) throws java.io.IOException {
    int diff = 0;
    if (_ratfre > value) {// 如果大于额定就返回false
      diff = (int) (_ratfre - value);
      if ((diff == 4) || (diff == 2) || (diff == 1)) {
        String returnData = excuteCommand(847, diff);
        if (returnData.equalsIgnoreCase("(ACK")) {
          return "success";
        } else {
          return "failure";
        }
      }
    }
    return "failure";
  }

  /**
   * Reads the four current bypass limits from 846–849, with frequencies in tenths of a hertz and
   * voltages in volts. It then refreshes _ratvol and _ratfre and rebuilds the selectable option
   * lists from them. A failed read is printed and the partly filled bean is returned; the rated
   * fields then keep whatever values they held before the failure.
   */
  @Override
  public Bypass getBypass() throws java.io.IOException {
    Bypass bypass = new Bypass();
    try { // 获取旁路可设置电压频率的上下限，和上下限值
      Register[] queryQBY = this.getModBusHandler().readMultipleRegisters(846, 4);
      // Frequencies are stored in tenths, so a reading of 505 becomes 50.5 Hz.
      bypass.setBypassHighFrequency((float) (queryQBY[0].getValue() / 10.0));
      bypass.setBypassLowFrequency((float) (queryQBY[1].getValue() / 10.0));
      bypass.setBypassHighVoltage(queryQBY[2].getValue());
      bypass.setBypassLowVoltage(queryQBY[3].getValue());

      // 获取额定电压，额定频率
      Register[] queryQRIV = this.getModBusHandler().readMultipleRegisters(1015, 1);
      int qriv = queryQRIV[0].getValue();
      // A reading of four or more decimal digits is taken as tenths of a volt, and a shorter one
      // as whole volts: 2200 becomes 220.0 and 230 stays 230.
      if (String.valueOf(qriv).length() >= 4) {
        _ratvol = (float) (qriv / 10.0);
      } else {
        _ratvol = qriv;
      }
      Register[] queryQRI = this.getModBusHandler().readMultipleRegisters(1164, 1);
      // Rated frequency is always read in tenths, so 500 becomes 50.0 and 600 becomes 60.0.
      _ratfre = (float) (queryQRI[0].getValue() / 10.0);
      // 电压或频率只能设置多少百分比的额定电压/额定频率
      // 设置旁路的可选上下限，包括上下限值
      bypass.getBypassVHighList().clear();
      // The cast applies to the product before integer division, so with 220 V the high options
      // are 24200/100 = 242, then 253 and 264, and the low options below are 154, 176 and 198. Fed
      // back into setBypassHighVoltage these give 10, 15 and 20 percent; fed into
      // setBypassLowVoltage they give 30, 20 and 10 percent.
      bypass.getBypassVHighList().add((int) (_ratvol * 110) / 100);
      bypass.getBypassVHighList().add((int) (_ratvol * 115) / 100);
      bypass.getBypassVHighList().add((int) (_ratvol * 120) / 100);
      bypass.getBypassVLowList().clear();
      bypass.getBypassVLowList().add((int) (_ratvol * 70) / 100);
      bypass.getBypassVLowList().add((int) (_ratvol * 80) / 100);
      bypass.getBypassVLowList().add((int) (_ratvol * 90) / 100);
      bypass.getBypassFHighList().clear();
      // The frequency options are rated ±1, 2 and 4 Hz, the only offsets the two frequency setters
      // accept.
      bypass.getBypassFHighList().add(_ratfre + 1.0f);
      bypass.getBypassFHighList().add(_ratfre + 2.0f);
      bypass.getBypassFHighList().add(_ratfre + 4.0f);
      bypass.getBypassFLowList().clear();
      bypass.getBypassFLowList().add(_ratfre - 1.0f);
      bypass.getBypassFLowList().add(_ratfre - 2.0f);
      bypass.getBypassFLowList().add(_ratfre - 4.0f);

      // The max pair comes from the current 846 reading ±4 Hz and the min pair from the current
      // 847 reading ±4 Hz, not from the rated frequency. With 846 at 550 the max pair is 59.0 and
      // 51.0.
      bypass.setMaxBypassHighFrequency((float) (queryQBY[0].getValue() / 10.0) + 4.0f);
      bypass.setMaxBypassLowFrequency((float) (queryQBY[0].getValue() / 10.0) - 4.0f);
      bypass.setMinBypassHighFrequency((float) (queryQBY[1].getValue() / 10.0) + 4.0f);
      bypass.setMinBypassLowFrequency((float) (queryQBY[1].getValue() / 10.0) - 4.0f);

      return bypass;
    } catch (Exception e) {
      e.printStackTrace();
      return bypass;
    }
  }

  /**
   * Enables a flag by writing a one-bit mask and disables it by writing that mask's complement.
   * Letters A, C, E, F, O and R use register 14, and V, W and Z use register 15; for example C
   * writes 0x80 to enable and 0xff7f to disable. An unrecognised letter sends nothing and returns
   * "failure," plus the letter, and a null letter throws NullPointerException at the first equals
   * call.
   */
  @Override
  public String setCapability(String x, boolean isEnable) throws java.io.IOException {
    String result = "";
    if (x.equals("A")) {
      result = excuteCommand(14, isEnable ? 0x8000 : 0x7fff);
    } else if (x.equals("C")) {
      result = excuteCommand(14, isEnable ? 0x80 : 0xff7f);
    } else if (x.equals("E")) {
      result = excuteCommand(14, isEnable ? 0x02 : 0xfffd);
    } else if (x.equals("F")) {
      result = excuteCommand(14, isEnable ? 0x40 : 0xffbf);
    } else if (x.equals("O")) {
      result = excuteCommand(14, isEnable ? 0x08 : 0xfff7);
    } else if (x.equals("R")) {
      result = excuteCommand(14, isEnable ? 0x0400 : 0xfbff);
    } else if (x.equals("V")) {
      result = excuteCommand(15, isEnable ? 0x1000 : 0xefff);
    } else if (x.equals("W")) {
      result = excuteCommand(15, isEnable ? 0x40 : 0xffbf);
    } else if (x.equals("Z")) {
      result = excuteCommand(15, isEnable ? 0x80 : 0xff7f);
    }
    if (result.equalsIgnoreCase("(ACK")) {
      return "success," + x;
    } else {
      return "failure," + x;
    }
  }

  /**
   * Reads registers 14–17: the first two say which flags the device supports and the last two
   * which are currently on. Each register is unpacked into a 16-bit BitVector with
   * toggleAccess(true). Each letter uses the same bit index in its supported and enabled
   * registers; for example A is bit 0 of registers 14 and 16, and V is bit 3 of 15 and 17. Read
   * errors propagate to the caller.
   */
  @Override
  protected void queryCapability() throws Exception {
    Register[] queryQFLAG = this.getModBusHandler().readMultipleRegisters(14, 4);
    BitVector bits = new net.wimpi.modbus.util.BitVector(16);
    bits.setBytes(queryQFLAG[0].toBytes(), 16);
    bits.toggleAccess(true);
    capability.setCapableA(bits.getBit(0));
    capability.setCapableR(bits.getBit(5));
    capability.setCapableC(bits.getBit(8));
    capability.setCapableF(bits.getBit(9));
    capability.setCapableO(bits.getBit(12));
    capability.setCapableE(bits.getBit(14));
    bits = new net.wimpi.modbus.util.BitVector(16);
    bits.setBytes(queryQFLAG[1].toBytes(), 16);
    bits.toggleAccess(true);
    capability.setCapableV(bits.getBit(3));
    capability.setCapableZ(bits.getBit(8));
    capability.setCapableW(bits.getBit(10));

    bits = new net.wimpi.modbus.util.BitVector(16);
    bits.setBytes(queryQFLAG[2].toBytes(), 16);
    bits.toggleAccess(true);
    capability.setEnableA(bits.getBit(0));
    capability.setEnableR(bits.getBit(5));
    capability.setEnableC(bits.getBit(8));
    capability.setEnableF(bits.getBit(9));
    capability.setEnableO(bits.getBit(12));
    capability.setEnableE(bits.getBit(14));
    bits = new net.wimpi.modbus.util.BitVector(16);
    bits.setBytes(queryQFLAG[3].toBytes(), 16);
    bits.toggleAccess(true);
    capability.setEnableV(bits.getBit(3));
    capability.setEnableZ(bits.getBit(8));
    capability.setEnableW(bits.getBit(10));
  }

  /**
   * Selects the whole system by writing 0xffff to 0x330, then polls 0x2f6 until it reads zero.
   * oldId is reset to -1 first so the next queryModule call always issues its own selection
   * instead of assuming its module is still chosen. There is no attempt limit: the loop ends only
   * on a zero reading or an exception, and an exception, including an interrupted sleep, is
   * swallowed.
   */
  private void loadSysModules() {
    // LOADSYS Load system module sequence
    // 发送ASCII命令：[LOADSYS 系列号]
    // AA Module serial number. Two Hex ASCII characters
    boolean flag = false;
    try {
      oldId = -1;
      this.excuteCommand(0x330, 0xffff);
      do {
        Register[] queryMIDFlag = this.getModBusHandler().readMultipleRegisters(0x02f6, 1);
        // The 300 ms pause follows every read, so even a device that is ready at once costs one
        // pause.
        Thread.sleep(300l);
        if (queryMIDFlag[0].getValue() == 0) {
          flag = true;
        }
      } while (!flag);

    } catch (Exception e) {
    }
  }

  /**
   * Refreshes the identity, rating and battery-count data. It first selects the whole system, so
   * the identity block describes the system rather than the module polled last. Errors are
   * printed, and every bean keeps whatever was set before the failure.
   */
  @Override
  public void queryUpsInfo() throws java.io.IOException {
    this.loadSysModules();
    // Register 0x5d3 is written at most once a minute, and always on the first call while the
    // timestamp is 0. The timestamp advances only on "(ACK", so a refused write is retried on the
    // next call.
    try {
      // UPS设备
      if ((queryUpsInfoTime == 0) ||
          (System.currentTimeMillis() - queryUpsInfoTime > 60 * 1000)) {
        String excuteStr = excuteCommand(0x5d3, 1);
        if (excuteStr.equalsIgnoreCase("(ACK")) {
          queryUpsInfoTime = System.currentTimeMillis();
        }
      }
      Register[] queryQGS = this.getModBusHandler().readMultipleRegisters(0x32f, 1);// 根据传进来的地址去取远端设备的内容。
      BitVector status = new BitVector(16);
      status.setBytes(queryQGS[0].toBytes(), 16);
      status.toggleAccess(true); // instruct it to return bits starting with bit 0.

      // Bits 0 and 1 of status register 0x32f form a two-character code for queryMorphological:
      // bit 0 set and bit 1 clear give "10".
      String morphological = "";
      if (status.getBit(0))
        morphological = "1";
      else
        morphological = "0";

      if (status.getBit(1))
        morphological += "1";
      else
        morphological += "0";

      identity.setMorphological(queryMorphological(morphological));

      // 发送ASCII命令： [QID R<CR>]
      // 回应：[(PPPPPPPPPPPPPR<CR>]
      Register[] queryLong = this.getModBusHandler().readMultipleRegisters(0x3e1, 30);
      // The 30-register block from 0x3e1 holds firmware text in registers 0–9, serial text in
      // 10–16, input and output phase counts in 19 and 20, rated voltages in 21 and 22, and in
      // 24–25 the rated capacity that convert2Regiters combines.
      ratingInfo.setRatedCapacity((convert2Regiters(queryLong[24], queryLong[25])) + "");
      int inputPhase =
          queryLong[19].getValue();
      int outputPhase =
          queryLong[20].getValue();
      // An input count of 3 and an output count of 1 give "3/1". The same text goes to identity,
      // to workInfo and to the processor through setIOPhase.
      String phaseStr = inputPhase + "/" +
          outputPhase;
      identity.setIoPhase(phaseStr);
      workInfo.setIoPhase(phaseStr);
      this.setIOPhase(phaseStr);
      identity.setInputRatingVoltage(queryLong[21].getValue() + ""); // R系列 额定输入电压
      identity.setOutputRatingVoltage(queryLong[22].getValue() + ""); // R系列 额定输出电压
      // The system selection is repeated and awaited again before the text fields are decoded,
      // although the decoded registers come from the block already read above.
      boolean flag = false;
      try {
        this.excuteCommand(0x330, 0xffff);
        do {
          Register[] queryMIDFlag = this.getModBusHandler().readMultipleRegisters(0x02f6, 1);
          Thread.sleep(300l);
          if (queryMIDFlag[0].getValue() == 0) {
            flag = true;
            {
              String qvfwstr = "";
              for (int i = 0; i < 10; i++) {

                // Each register's two bytes are decoded with the platform charset and trimmed
                // before concatenation, so padding in each register is dropped.
                qvfwstr = qvfwstr + new String(queryLong[i].toBytes()).trim();
              }
              identity.setFwVersion(qvfwstr);
              String sn = "";
              for (int i = 10; i < 17; i++) {
                sn = sn + new String(queryLong[i].toBytes()).trim();
              }
              try {
                Thread.sleep(100l);
                // A serial that reads as "(NAK" is shown as "----". Because every piece was
                // trimmed, an all-blank serial is already the empty string.
                if ("(NAK".equals( sn ))
                {
                  sn="----";
                } 
                else if ("".equals( sn.trim()))
                {
                  sn="";
                }
              } catch (Exception e) {

              } finally {
                // The finally block stores the serial even if the short sleep is interrupted.
                identity.setProductSN(sn);
              }
            }
          }
        } while (!flag);

      } catch (Exception e) {
      }

      // 设置UPS 额定值信息
      Register[] queryQRI = this.getModBusHandler().readMultipleRegisters(0x48a, 4);
      // The four registers at 0x48a hold battery voltage, output current, output frequency and
      // output voltage. All except the current are in tenths, so 2200 gives "220.0".
      ratingInfo.setOutputRatingVoltage(queryQRI[3].getValue() / 10.0 + "");
      // Both rated voltages on identity are overwritten with the output rating, replacing the
      // values taken from registers 21 and 22 of the 0x3e1 block.
      identity.setInputRatingVoltage(ratingInfo.getOutputRatingVoltage());
      identity.setOutputRatingVoltage(ratingInfo.getOutputRatingVoltage());

      ratingInfo.setOutputRatingFrequency(queryQRI[2].getValue() / 10.0 + "");
      ratingInfo.setOutputRatingCurrent(queryQRI[1].getValue() + "");
      ratingInfo.setBatteryVoltage(queryQRI[0].getValue() / 10.0 + "");

      // 电池节数和电池组数
      Register[] queryQBV = this.getModBusHandler().readMultipleRegisters(0xbd, 2);
      // Register 0xbd feeds batn and 0xbe feeds batgn; setBatn and setBatgn write these same two
      // addresses.
      batteryNumber.setBatn(queryQBV[0].getValue());
      batteryNumber.setBatgn(queryQBV[1].getValue());
      logger.info("batgn---33--" + batteryNumber.getBatgn());
      logger.info("batn-----" + batteryNumber.getBatn());

    }
    catch (Exception e1) {
      e1.printStackTrace();
    }

  }

  /**
   * Runs one poll. It selects the whole system, reads status, measurements, mode, warnings and
   * battery data into the shared workInfo, then refreshes the per-module entries. Event logic
   * depends on workInfo.isFirst(): on the first poll states are only recorded with putEvent, and
   * setFirst(false) runs after every such check, so later polls use handleEvent and removeEvent.
   * Any exception is printed and reported through logingCommunicateException, and the partly
   * updated workInfo is still returned.
   */
  @Override
  public WorkInfo queryWorkInfo() {
    loadSysModules();
    try {
      String ptid = this.getProtocol().getProtocolID();
      // A protocol id of "MODBUSP33" becomes "P33". Only the text after the six-character prefix
      // is compared with "P00" below and stored with setPtid.
      if (ptid.startsWith("MODBUS")) {
        ptid = ptid.substring(6);
      }

      workInfo.setCurrentTime(new Date());
      // UPS设备

      // 发送MODBUS命令： [QGS]
      BitVector status;
      // Reads 18 registers from 0x31e: registers 0–13 are per-phase measurements, 16 is the
      // temperature and 17 is the status bit field decoded next.
      Register[] queryQGS = this.getModBusHandler().readMultipleRegisters(0x31e, 18);// 根据传进来的地址去取远端设备的内容。
      status = new BitVector(17);
      status.setBytes(queryQGS[17].toBytes(), 16);
      status.toggleAccess(true); // instruct it to return bits starting with bit 0.

      // 检测蜂鸣器是否激活
      if (status.getBit(13)) {
        // Status bit 13 set means the buzzer is recorded as off; clear means on.
        workInfo.setBuzzerCtrl(false);
      }
      else
        workInfo.setBuzzerCtrl(true);
      // 检测市电输入状态
      if (workInfo.isFirst()) {
        // On the first poll only the current line state is put. Later polls remove the opposite
        // event before handling the current one, so 1001 and 1002 replace each other.
        if (status.getBit(2))
          EventsHandler.putEvent(this.getDeviceF_recno(), "1001");
        else
          EventsHandler.putEvent(this.getDeviceF_recno(), "1002");
      }
      else {
        if (status.getBit(2))
        {
          EventsHandler.removeEvent(this.getDeviceF_recno(), "1002");
          EventsHandler.handleEvent(this.getDeviceF_recno(), "1001", true, this.getDeviceId(), true);
        } else {
          EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
          EventsHandler.handleEvent(this.getDeviceF_recno(), "1002", true, this.getDeviceId(), true);
        }
      }
      // 检测故障状态
      if (status.getBit(5)) {
        // Bit 5 flags a fault. The fault code is register 0x2a3's two bytes read as untrimmed text
        // and passed to FaultHandler with the device id. With the bit clear, removeFaultEvent is
        // called and the fault kind is set to null.
        Register[] queryQFS = this.getModBusHandler().readMultipleRegisters(0x2a3, 1); // 根据传进来的地址去取远端设备的内容。
        String faultDatas = (new String(queryQFS[0].toBytes()));
        String faultKind = faultDatas;
        FaultHandler.doFaultEventP33(faultKind, getDeviceF_recno(), getDeviceId());
        workInfo.setFaultKind(faultKind);

      } else
      {
        FaultHandler.removeFaultEvent(getDeviceF_recno());
        workInfo.setFaultKind(null);
      }
      // 检查是否是自检状态结束
      if (this.lastSelfTestProgress && !status.getBit(15)) {
        // A self-test end is the falling edge of bit 15: true on the previous poll and false now.
        // Bit 14 is passed along to endEvent. lastSelfTestProgress has to be updated after this
        // check, or the edge would never be seen.
        BatteryTestEndHandler.endEvent(this.getDeviceF_recno(), status.getBit(15), status.getBit(14));
      }
      this.lastSelfTestProgress = status.getBit(15);

      String morphological="";
      if (status.getBit(0))
        morphological="1";
      else
        morphological="0";
      
      if (status.getBit(1))
        morphological=morphological+"1";
      else
        morphological=morphological+"0";
      workInfo.setMorphological(queryMorphological(morphological));
      workInfo.setBypassActive(status.getBit(4));
      // Only protocol P00 reports bypass as the 1006/1007 pair. Every other protocol raises 2001
      // while bypass is active and removes it otherwise, and on the first poll it puts nothing
      // when bypass is off.
      if (ptid.equals("P00"))
      {
        if (workInfo.isFirst())
        {
          if (workInfo.isBypassActive())
            EventsHandler.putEvent(this.getDeviceF_recno(), "1006");
          else
            EventsHandler.putEvent(this.getDeviceF_recno(), "1007");
        } else
        {
          if (workInfo.isBypassActive())
          {
            EventsHandler.removeEvent(this.getDeviceF_recno(), "1007");
            EventsHandler.handleEvent(this.getDeviceF_recno(), "1006", true, this.getDeviceId(), true);
          } else {
            EventsHandler.removeEvent(this.getDeviceF_recno(), "1006");
            EventsHandler.handleEvent(this.getDeviceF_recno(), "1007", true, this.getDeviceId(), true);
          }
        }
      } else
      {
        if (workInfo.isFirst()) {
          if (workInfo.isBypassActive())
            EventsHandler.putEvent(this.getDeviceF_recno(), "2001");
        } else {
          if (workInfo.isBypassActive())
            EventsHandler.handleEvent(this.getDeviceF_recno(), "2001", true, this.getDeviceId(), true);
          else
            EventsHandler.removeEvent(this.getDeviceF_recno(), "2001");
        }
      }
      // Voltages, frequencies and currents are stored in tenths, so 2301 gives "230.1". Load
      // levels are stored as raw integers.
      workInfo.setInputVoltage(queryQGS[0].getValue() / 10.0 + "");
      workInfo.setInputVoltageS(queryQGS[1].getValue() / 10.0 + "");
      workInfo.setInputVoltageT(queryQGS[2].getValue() / 10.0 + "");
      workInfo.setInputFrequency(queryQGS[3].getValue() / 10.0 + "");
      workInfo.setOutputVoltage(queryQGS[4].getValue() / 10.0 + "");
      workInfo.setOutputVoltageS(queryQGS[5].getValue() / 10.0 + "");
      workInfo.setOutputVoltageT(queryQGS[6].getValue() / 10.0 + "");
      workInfo.setOutputFrequency(queryQGS[7].getValue() / 10.0 + "");
      workInfo.setOutputCurrent(queryQGS[8].getValue() / 10.0 + "");
      workInfo.setOutputCurrentS(queryQGS[9].getValue() / 10.0 + "");
      workInfo.setOutputCurrentT(queryQGS[10].getValue() / 10.0 + "");
      workInfo.setLoadLevel(queryQGS[11].getValue() + "");
      workInfo.setLoadLevelS(queryQGS[12].getValue() + "");
      workInfo.setLoadLevelT(queryQGS[13].getValue() + "");
      // The overall load percent comes from its own register 0xfe, not from the 18-register block,
      // and is stored unscaled.
      Register[] queryQ3LD = this.getModBusHandler().readMultipleRegisters(0xfe, 1);
      workInfo.setOutputLoadPercent(queryQ3LD[0].getValue() + "");
      workInfo.setTemperature(queryQGS[16].getValue() / 10.0 + "");
      // 旁路电压和电流
      Register[] queryQ3YV = this.getModBusHandler().readMultipleRegisters(0x11a, 6);
      // Six registers from 0x11a hold three bypass voltages followed by three bypass currents,
      // each in tenths. The bypass frequency is read separately from 0x123.
      workInfo.setBypassVoltage(queryQ3YV[0].getValue() / 10.0 + "");
      workInfo.setBypassVoltageS(queryQ3YV[1].getValue() / 10.0 + "");
      workInfo.setBypassVoltageT(queryQ3YV[2].getValue() / 10.0 + "");
      workInfo.setBypassCurrent(queryQ3YV[3].getValue() / 10.0 + "");
      workInfo.setBypassCurrentS(queryQ3YV[4].getValue() / 10.0 + "");
      workInfo.setBypassCurrentT(queryQ3YV[5].getValue() / 10.0 + "");
      Register[] queryBYFre = this.getModBusHandler().readMultipleRegisters(0x123, 1);
      workInfo.setBypassFrequency(queryBYFre[0].getValue() / 10.0 + "");

      // 发送ASCII命令： [QMOD<CR>]
      // 回应：[(M <CR>]
      // M：Current operating mode.
      // P：Power on mode
      // S：Standby mode
      // Y：Bypass mode
      // L：Line mode
      // B：Battery mode
      // T：Battery test mode
      // F：Fault mode
      // E：ECO mode
      // C：Converter mode
      // D：Shutdown mode
      Register[] queryQMOD = this.getModBusHandler().readMultipleRegisters(0xd0, 1);
      // The mode register's two bytes are read as text and trimmed, which strips any byte at or
      // below a space, so a single letter padded with a zero or space byte still matches.
      String modstr = (new String(queryQMOD[0].toBytes())).trim();
      // Each branch sets the mode text and isBatMod, which is true only for B. Events 9003–9011
      // fire only when the text differs from cuWorkMode. P and D emit nothing and leave cuWorkMode
      // unchanged, so Line, Power on, Line on three polls raises 9006 only once. An unrecognised
      // letter leaves the previous mode and isBatMod as they were.
      if (modstr.equals("P"))
      {
        workInfo.setWorkMode("Power on mode");
        isBatMod = false;
      }
      else if (modstr.equals("S"))// 等待模式
      {
        workInfo.setWorkMode("Standby mode");// 待机模式
        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9003", true, this.getDeviceId(), false);
          this.cuWorkMode = "Standby mode";
        }
        isBatMod = false;
      }
      else if (modstr.equals("Y")) {
        workInfo.setWorkMode("Bypass mode");
        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9004", true, this.getDeviceId(), false);
          this.cuWorkMode = "Bypass mode";
        }
        isBatMod = false;
      }
      else if (modstr.equals("L"))// line mode 市电状态
      {
        workInfo.setWorkMode("Line mode");
        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) { // 市电模式
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9006", true, this.getDeviceId(), false);
          // 如果是市电状态，查看市电异常事件是否有，有则消除
          EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
          EventsHandler.removeEvent(this.getDeviceF_recno(), "4001");
          EventsHandler.removeEvent(this.getDeviceF_recno(), "4020");
          this.cuWorkMode = "Line mode";
        }
        isBatMod = false;
      }
      else if (modstr.equals("B"))// battery mode 电池供电
      {
        isBatMod = true;
        workInfo.setWorkMode("Battery mode");
        if (!workInfo.getWorkMode().equals(cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9007", true, this.getDeviceId(), false);
          this.cuWorkMode = "Battery mode";
        }

      }
      else if (modstr.equals("T")) {
        workInfo.setWorkMode("Battery test mode");

        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {// 电池测试模式
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9008", true, this.getDeviceId(), false);

          this.cuWorkMode = "Battery test mode";
        }

        isBatMod = false;
      } else if (modstr.equals("F")) {
        workInfo.setWorkMode("Fault mode");
        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9009", true, this.getDeviceId(), false);
          this.cuWorkMode = "Fault mode";
        }

        isBatMod = false;
      } else if (modstr.equals("E")) {
        workInfo.setWorkMode("ECO mode");

        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9010", true, this.getDeviceId(), false);
          this.cuWorkMode = "ECO mode";
        }

        isBatMod = false;
      } else if (modstr.equals("C")) {
        workInfo.setWorkMode("Converter mode");

        if (!workInfo.getWorkMode().equals(this.cuWorkMode)) {
          EventsHandler.handleEvent(this.getDeviceF_recno(), "9011", true, this.getDeviceId(), false);
          this.cuWorkMode = "Converter mode";
        }

        isBatMod = false;
      } else if (modstr.equals("D")) {
        workInfo.setWorkMode("Shutdown mode");
        isBatMod = false;
      }
      // 记录超载事件
      EventConfigDao configDao = new EventConfigDao();
      // 查询负载
      String load = workInfo.getOutputLoadPercent();
      // A new EventConfigDao is built on every poll and passed with the raw load-percent text to
      // doLoadWarning.
      this.doLoadWarning(configDao, load);
      // 发送ASCII命令： [QWS <CR>]
      // 回应：[(B1B2.......B126B127<CR> ]
      Register[] queryQWS = this.getModBusHandler().readMultipleRegisters(0, 4);
      // Four warning registers from address 0 are unpacked into 64 booleans in order, register 0
      // bit 0 first, so list index 16*j+i is bit i of register j. setWarningStatus then maps
      // indexes 0–20 to events, with an empty serial for the whole system.
      List<Boolean> warnStatus = new ArrayList<Boolean>();
      for (int j = 0; j < 4; j++) {
        BitVector itemStatus = new BitVector(16);
        itemStatus.setBytes(queryQWS[j].toBytes(), 16);
        itemStatus.toggleAccess(true);
        for (int i = 0; i < 16; i++) {
          warnStatus.add(itemStatus.getBit(i));
        }
      }
      this.setWarningStatus(warnStatus, "");
      // Index 4 is bit 4 of register 0, the battery-disconnected flag. Battery registers are read
      // only when it is clear; otherwise every battery field is zeroed.
      boolean isBatDisConnected = warnStatus.get(4); // bat is disconnect
      if (!isBatDisConnected)//电池接
      {
        // 电池连接时才查询电池信息
        Register[] queryQBV = this.getModBusHandler().readMultipleRegisters(0xbc, 10);
        // The block at 0xbc gives voltage at 0, Ah value at 2, capacity at 3, remain time at 4 and
        // negative voltage at 5; voltages are in tenths, so 1360 gives "136.0". The group count
        // comes from 0x3f2 and is copied into batteryNumber as well.
        workInfo.setBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
        Register[] queryBatNum = this.getModBusHandler().readMultipleRegisters(0x3f2, 1);// 查询
        workInfo.setGroupNum(queryBatNum[0].getValue() + "");
        batteryNumber.setBatgn(queryBatNum[0].getValue()); // 电池组数
        batteryNumber.setBatAHvalue(queryQBV[2].getValue()); // 电池 Ah值
           workInfo.setBatteryCapacity(queryQBV[3].getValue());
           workInfo.setBatteryRemainTime(queryQBV[4].getValue());
           workInfo.setPositiveBatteryVoltage(queryQBV[0].getValue() / 10.0 + "");
           workInfo.setNegativeBatteryVoltage(queryQBV[5].getValue() / 10.0 + "");
        // Battery currents at 0x318 are in hundredths, so 125 gives "1.25".
        queryQBV = this.getModBusHandler().readMultipleRegisters(0x318, 2);
           workInfo.setPositiveBatteryCurrent(queryQBV[0].getValue() / 100.0 + "");
           workInfo.setNegativeBatteryCurrent(queryQBV[1].getValue() / 100.0 + "");                   

        Register[] queryBTAH = this.getModBusHandler().readMultipleRegisters(0x307, 1);
        batteryNumber.setBatTotalAHValue(queryBTAH[0].getValue());

      } else
      {
           workInfo.setBatteryCapacity(0);
           workInfo.setBatteryRemainTime(0);
           workInfo.setBatteryVoltage("0");
           workInfo.setGroupNum("0");
           workInfo.setPositiveBatteryVoltage("0");
           workInfo.setNegativeBatteryVoltage("0");
           workInfo.setPositiveBatteryCurrent("0");
           workInfo.setNegativeBatteryCurrent("0");

      }
 
      // Capability flags are refreshed on every poll that gets this far, before the first-poll
      // flag is cleared.
      queryCapability();
      workInfo.setPtid(ptid);
      workInfo.setFirst(false);
      workInfo.setClear(false);
      // Reaching this point means every read above succeeded, so the reconnect counter goes back
      // to zero.
      reconnectTimes = 0;
      HashMap<String,String> snidmap=null;
      // refreshData reloads the protocol's module list. getSNIDMap then maps each module serial to
      // the id text that queryModule parses to select that module.
      this._protocol.refreshData(this._handler);
      snidmap=((ModbusP33)_protocol).getSNIDMap();
      //删除过时的
      List<UPSModuleInfo> removeItems=new ArrayList<UPSModuleInfo>();
      // Stale modules are gathered in a separate list and removed in a second loop, so the module
      // list is not changed while this for-each loop walks it.
      for(UPSModuleInfo info:this.workInfo.getModulesInfo())
      {
        if(!snidmap.containsKey(info.getModuleSN()))
        {
          removeItems.add(info);
        }
      }
      //删除旧模块
      for(UPSModuleInfo info:removeItems)
      {
        workInfo.getModulesInfo().remove(info);
        
      }
      
      // Every serial in the map is polled. A new serial gets a fresh UPSModuleInfo, added before
      // queryModule fills it, so workInfo's module list ends up matching the map's keys.
      for(Map.Entry<String, String> entry:snidmap.entrySet())
      {
        UPSModuleInfo info= workInfo.getModuleInfo(entry.getKey());
        if(info==null){
          info=new UPSModuleInfo();
          info.setModuleSN(entry.getKey());
          workInfo.addModules(info);
        }
        this.queryModule(info,entry.getValue());
        
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      this.logingCommunicateException();
    }
    return workInfo;
  }
  /**
   * Id of the module last selected through 0x330. loadSysModules sets it to -1, and queryModule
   * skips the selection write and wait when the requested id equals it.
   */
  int oldId=0;
  /**
   * Selects one module and reads its measurements, bypass values, load, mode, fault and warnings
   * into info, tagging events with the module serial. Selection is skipped when id parses to
   * oldId, which saves repeated 300 ms waits. It always returns true; a failure surfaces as an
   * exception in queryWorkInfo, which then stops polling the remaining modules.
   */
  private boolean queryModule(UPSModuleInfo info, String id)
      throws Exception {

    // The id text from the serial map is parsed with StrConvert.toInteger and written as the
    // selector value.
    int sn=StrConvert.toInteger(id);
    boolean flag = false;
    Register[] queryQGSN=null;
    if(oldId!=sn)
    {
      // oldId is updated before the write, so a selection that throws still marks this id as
      // selected, and the next call for it skips the selection step.
      oldId=sn;
      this.excuteCommand(0x330, sn);
      do {
        Register[] queryMIDFlag = this.getModBusHandler().readMultipleRegisters(0x02f6, 1);
        Thread.sleep(300l);
        if (queryMIDFlag[0].getValue() == 0) {
          flag = true;
        }
      } while (!flag);
    }
    
    queryQGSN = this.getModBusHandler().readMultipleRegisters(0x31e, 18);// 根据传进来的地址去取远端设备的内容。
    // The measurement and bypass-voltage reads happen only when the full 18-register block came
    // back. The bypass frequency and load below are read either way.
    if (queryQGSN.length >= 18)
    {
      info.setInputVoltage(queryQGSN[0].getValue() / 10.0 +
          "");

      info.setInputVoltageS(queryQGSN[1].getValue() / 10.0 +
          "");

      info.setInputVoltageT(queryQGSN[2].getValue() / 10.0 +
          "");

      info.setInputFrequency(queryQGSN[3].getValue() / 10.0 +
          "");

      info.setOutputVoltage(queryQGSN[4].getValue() / 10.0 +
          "");

      info.setOutputVoltageS(queryQGSN[5].getValue() / 10.0 +
          "");

      info.setOutputVoltageT(queryQGSN[6].getValue() / 10.0 +
          "");

      info.setOutputFrequency(queryQGSN[7].getValue() / 10.0 +
          "");

      info.setOutputCurrent(queryQGSN[8].getValue() / 10.0 + "");
      info.setOutputCurrentS(queryQGSN[9].getValue() / 10.0 +
          "");

      info.setOutputCurrentT(queryQGSN[10].getValue() / 10.0 +
          "");

      info.setLoadLevel(queryQGSN[11].getValue() + "");
      info.setLoadLevelS(queryQGSN[12].getValue() + "");
      info.setLoadLevelT(queryQGSN[13].getValue() + "");
      info.setTemperatureView(queryQGSN[16].getValue() / 10.0 +"");

      // 发送ASCII命令: [QYV<CR>
      // 回应：[(Y1 Y2<CR>]
      Register[] queryQ3YVN =
          this.getModBusHandler().readMultipleRegisters(0x011a, 3);

      info.setBypassVoltage(queryQ3YVN[0].getValue() / 10.0 +
          "");

      info.setBypassVoltageS(queryQ3YVN[1].getValue() / 10.0 +
          "");

      info.setBypassVoltageT(queryQ3YVN[2].getValue() / 10.0 +
          "");
    }

    Register[] queryQYFN = this.getModBusHandler().readMultipleRegisters(0x123, 1);
    info.setBypassFrequency(queryQYFN[0].getValue() / 10.0 +
        "");

    // Here the load register is divided by ten, so a reading of 45 is stored as "4.5", whereas
    // queryWorkInfo stores the same register unscaled.
    Register[] queryQ3LDN = this.getModBusHandler().readMultipleRegisters(0xfe, 1);
    info.setOutputLoadPercent(queryQ3LDN[0].getValue() / 10.0 +
        "");

    /**
     * 设置模块工作模式
     */
    String devWorkMode = cuWorkMode;
    // The system-wide cuWorkMode and isBatMod are saved, then cuWorkMode is replaced by this
    // module's previous mode. The change checks below therefore compare against the module, and
    // events carry the module serial.
    Boolean devBatMod = isBatMod;
    cuWorkMode = info.getWorkMode();
    Register[] queryQMODN = this.getModBusHandler().readMultipleRegisters(0xd0, 1);
    String modstr = (new String(queryQMODN[0].toBytes())).trim();
    if (modstr.equals("P"))
    {
      info.setWorkMode("Power on mode");
      isBatMod = false;
    }
    else if (modstr.equals("S"))// 等待模式
    {
      info.setWorkMode("Standby mode");// 待机模式
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9003", true,
            info.getModuleSN(), false);
        cuWorkMode = "Standby mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("Y")) {
      info.setWorkMode("Bypass mode");
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9004", true,
            info.getModuleSN(), false);
        cuWorkMode = "Bypass mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("L"))// line mode 市电状态
    {
      info.setWorkMode("Line mode");
      if (!info.getWorkMode().equals(cuWorkMode)) { // 市电模式
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9006", true,
            info.getModuleSN(), false);
        // 如果是市电状态，查看市电异常事件是否有，有则消除
        EventsHandler.removeEvent(this.getDeviceF_recno(), "1001");
        EventsHandler.removeEvent(this.getDeviceF_recno(), "4001");
        EventsHandler.removeEvent(this.getDeviceF_recno(), "4020");
        cuWorkMode = "Line mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("B"))// battery mode 电池供电
    {
      isBatMod = true;
      info.setWorkMode("Battery mode");
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9007", true,
            info.getModuleSN(), false);
        cuWorkMode = "Battery mode";
      }
    }
    else if (modstr.equals("T")) {
      info.setWorkMode("Battery test mode");
      if (!info.getWorkMode().equals(cuWorkMode)) { // 电池测试模式
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9008", true,
            info.getModuleSN(), false);
        cuWorkMode = "Battery test mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("F"))
    {
      info.setWorkMode("Fault mode");
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9009", true,
            info.getModuleSN(), false);
        cuWorkMode = "Fault mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("E")) {
      info.setWorkMode("ECO mode");
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9010", true,
            info.getModuleSN(), false);
        cuWorkMode = "ECO mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("C")) {
      info.setWorkMode("Converter mode");
      if (!info.getWorkMode().equals(cuWorkMode)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), "9011", true,
            info.getModuleSN(), false);
        cuWorkMode = "Converter mode";
      }
      isBatMod = false;
    }
    else if (modstr.equals("D")) {
      info.setWorkMode("Shutdown mode");
      isBatMod = false;
    }
    
    // Restoring both values keeps module polls from disturbing the system-level change detection
    // in queryWorkInfo. The module's mode itself persists in info.
    cuWorkMode = devWorkMode;
    isBatMod = devBatMod;
    Register[] queryQFSN = this.getModBusHandler().readMultipleRegisters(0x2a3, 1); // 根据传进来的地址去取远端设备的内容。
    String faultDatas = (new String(queryQFSN[0].toBytes()));
    // Unlike the system poll, the fault register is read without checking a status bit, and the
    // text "00" means no fault. Any other text raises a fault event with the module serial and
    // overwrites workInfo's fault kind; nothing is removed when the text is "00".
    if(!"00".equals(faultDatas))//如果有故障
    {
      String faultKind = faultDatas;
      FaultHandler.doFaultEventP33(faultKind, getDeviceF_recno(), info.getModuleSN());
      workInfo.setFaultKind(faultKind);
    }   
    // Warnings use the same 64-flag layout as the system poll, but the module id is passed as the
    // serial.
    Register[] queryQWSN = this.getModBusHandler().readMultipleRegisters(0, 4);
    List<Boolean> warnStatus = new ArrayList<Boolean>();
    for (int j = 0; j < 4; j++) {
      BitVector itemStatus = new BitVector(16);
      itemStatus.setBytes(queryQWSN[j].toBytes(), 16);
      itemStatus.toggleAccess(true);
      for (int i = 0; i < 16; i++) {
        warnStatus.add(itemStatus.getBit(i));
      }
    }
    this.setWarningStatus(warnStatus, id);
    return true;
  }

  /**
   * Maps the first 21 warning flags to event codes and to warning keys "a0" to "a20"; flags 21 and
   * above are not examined. Flags 1 and 3 share event 5002.
   */
  public void setWarningStatus(List<Boolean> warnStatus, String sn) {
    refreshWarningStatus(warnStatus, 0, "3006", sn); // EEPROM
    refreshWarningStatus(warnStatus, 1, "5002", sn); // OverCharge
    refreshWarningStatus(warnStatus, 2, "8001", sn); // 电池过压
    // Flag 3 is refreshed only when it is set or flag 1 is clear. When flag 1 is set and flag 3 is
    // clear, only key a3 is dropped, so flag 3's clear state cannot remove the 5002 event that
    // flag 1 has just raised.
    if (warnStatus.get(3) || !warnStatus.get(1))
      refreshWarningStatus(warnStatus, 3, "5002", sn); // OverCharge
    else
      workInfo.removeWarning("a3");
    refreshWarningStatus(warnStatus, 4, "4004", sn); // bat is disconnect
    refreshWarningStatus(warnStatus, 5, "4006", sn); // battery is low 20%
    refreshWarningStatus(warnStatus, 6, "3103", sn); // over temperature
    refreshWarningStatus(warnStatus, 7, "3104", sn); // over temperatur
    refreshWarningStatus(warnStatus, 8, "3010", sn); // over temperature
    refreshWarningStatus(warnStatus, 9, "3115", sn); // output shorted
    refreshWarningStatus(warnStatus, 10, "3005", sn); // output voltage high
    refreshWarningStatus(warnStatus, 11, "1005", sn); // input voltage high
    refreshWarningStatus(warnStatus, 12, "2003", sn); // 旁路电压异常 //bypass
    refreshWarningStatus(warnStatus, 13, "1003", sn); // 市电频率异常
    refreshWarningStatus(warnStatus, 14, "3555", sn); // line fail ----市电异常
    refreshWarningStatus(warnStatus, 15, "8002", sn); // 电池组欠电压
    refreshWarningStatus(warnStatus, 16, "8003", sn); // 电池组过电压
    refreshWarningStatus(warnStatus, 17, "3106", sn); // fan fail----风扇
    refreshWarningStatus(warnStatus, 18, "3107", sn); // epo
    refreshWarningStatus(warnStatus, 19, "3528", sn); // 变压器过热
    refreshWarningStatus(warnStatus, 20, "8101", sn); // 电池组故障
  }

  /**
   * An index past the end of the list is skipped. A set flag handles eventCode with the given
   * serial and adds key "a"+index, so index 6 gives "a6". A clear flag removes the event by device
   * record and code alone, without the serial, and drops the key.
   */
  public void refreshWarningStatus(List<Boolean> warnStatus, int index, String eventCode, String sn) {
    if (warnStatus.size() > index) {
      if (warnStatus.get(index)) {
        EventsHandler.handleEvent(this.getDeviceF_recno(), eventCode, true,
            sn, false);
        workInfo.addWarning("a" + index);
      }
      else
      {
        EventsHandler.removeEvent(this.getDeviceF_recno(), eventCode);
        workInfo.removeWarning("a" + index);
      }
    }
  }

  /**
   * Reads the two registers at 0x34a into heh and hel. On any exception the bean is returned with
   * its default values.
   */
  @Override
  public HighEfficiencyVoltage getHighEfficiencyVoltage() throws java.io.IOException {
    HighEfficiencyVoltage voltage = new HighEfficiencyVoltage();
    try {
      Register[] queryQHE = this.getModBusHandler().readMultipleRegisters(0x34a, 2);
      voltage.setHeh((int) queryQHE[0].getValue());
      voltage.setHel((int) queryQHE[1].getValue());
    } catch (Exception e) {

    }
    return voltage;
  }

  /**
   * Writes the group count to 0xbe. On "(ACK" it reruns queryUpsInfo, which reads batn and batgn
   * back from 0xbd–0xbe along with the rest of the identity data.
   */
  @Override
  public String setBatgn(int value) throws java.io.IOException
  {
    String returnData = excuteCommand(0xbe, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      queryUpsInfo();
      return "success";
    } else {
      return "failure";
    }

  }

  /**
   * Writes 0x4000 to command register 0x1a. Only on an exact-case "(ACK" does it block the caller
   * for ten seconds and then record the buzzer as on. The raw reply is returned either way.
   */
  @Override
  public String onBuzzerCtrl() throws java.io.IOException {
    String retStr = excuteCommand(0x1a, 0x4000);
    if ("(ACK".equals(retStr)) {
      try {
        Thread.sleep(10000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      this.workInfo.setBuzzerCtrl(true);
    }
    return retStr;
  }

  /**
   * Same as onBuzzerCtrl, but writes 0x8000 and records the buzzer as off.
   */
  @Override
  public String offBuzzerCtrl() throws java.io.IOException {
    String retStr = excuteCommand(0x1a, 0x08000);
    if ("(ACK".equals(retStr)) {
      try {
        Thread.sleep(10000);
      } catch (InterruptedException e1) {
        e1.printStackTrace();
      }
      this.workInfo.setBuzzerCtrl(false);
    }
    return retStr;
  }

  /**
   * Both switch-delay commands go to 0x1a, 0x1000 here and 0x800 in onSwitchCtrlOntime, and both
   * return the device reply unchanged.
   */
  @Override
  public String offSwitchCtrlOntime() throws java.io.IOException {
    String re = excuteCommand(0x1a, 0x1000);// 用于关闭开关延迟
    return re;
  }

  @Override
  public String onSwitchCtrlOntime() throws java.io.IOException {
    // 用于开启开关延迟
    String re = excuteCommand(0x1a, 0x800);
    return re;
  }

  /**
   * Socket delay is not read from this device; every socket number returns -1.
   */
  @Override
  public int getOutputSocketDelayTime(String socketNum) throws java.io.IOException {
    return -1;
  }

  /**
   * Fills the inherited param bean from several register groups and returns it. If a read fails,
   * the error is printed; fields set before the failure keep their new values and the rest keep
   * their old ones.
   */
  public ParameterSettings queryParameterSettings() {

    try {

      // QCHGC 充电电流
      Register[] queryQCHGC = this.getModBusHandler().readMultipleRegisters(0x5b1, 1);
      param.setChargingCurrent((int) queryQCHGC[0].getValue());

      // QPIR Periodic self test
      Register[] queryQPST = this.getModBusHandler().readMultipleRegisters(0x2f3, 1);
      param.setPeriodSelfTest((int) queryQPST[0].getValue());

      // QBCO Battery cut off voltage,and low capacity cut off point
      Register[] queryQBCO = this.getModBusHandler().readMultipleRegisters(0x2ef, 4);
      // The cut-off and low-voltage registers hold hundredths of a volt, so 1050 gives 10.5. The
      // four registers 0x2ef–0x2f2 match the setters setBatMinCutOffVol, setBatLowVoltage,
      // setBatLowCapacity and setBatShutdownCapacity.
      param.setBatMinCutOffVol((double) queryQBCO[0].getValue() / 100);
      param.setBatLowVoltage((double) queryQBCO[1].getValue() / 100);
      param.setBatLowCapacity((int) queryQBCO[2].getValue());
      param.setBatShutdownCapacity((int) queryQBCO[3].getValue());

      // QBTD Battery test parameter
      Register[] queryQBTD = this.getModBusHandler().readMultipleRegisters(0x309, 3);
      param.setBatTestStopTime((int) queryQBTD[0].getValue());
      param.setBatTestStopCapacity((int) queryQBTD[1].getValue());
      // The stop voltage is multiplied by 0.01 to get volts, the same hundredths scale that
      // setBatTestStopVol writes.
      param.setBatTestStopVol((double) queryQBTD[2].getValue() * 0.01);

      // QGS EPO状态
      Register[] queryQGS = this.getModBusHandler().readMultipleRegisters(0x32f, 1);
      BitVector qgs = new net.wimpi.modbus.util.BitVector(16);
      qgs.setBytes(queryQGS[0].toBytes(), 16);
      qgs.toggleAccess(true);
      // EPO is reported as 1 when bit 6 of status register 0x32f is set, and as 0 otherwise.
      if (qgs.getBit(6)) {
        param.setEpoFunction(1);
      } else {
        param.setEpoFunction(0);
      }

      // 转换器模式输出频率
      Register[] queryFre = this.getModBusHandler().readMultipleRegisters(0x48c, 1);
      // Integer division drops the tenths, so 500 gives 50 and 605 gives 60.
      param.setConverterModeOutFre(queryFre[0].getValue() / 10);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return param;
  }

  @Override
  public String setBatLowCapacity(int value) {
    String returnData = excuteCommand(0x2f1, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Standalone check of the rounding used by setBatLowVoltage: 11.15555558 at scale 2 with HALF_UP
   * prints 11.16.
   */
  public static void main(String[] args) { 
    double p= 11.15555558;  
    BigDecimal b=new BigDecimal(p);   
    double d=b.setScale(2,RoundingMode.HALF_UP).doubleValue();  
    System.out.println(d);
  }
  
  /**
   * Rounds the volts to two decimals with HALF_UP, then sends hundredths of a volt to 0x2f0, so
   * 10.5 goes out as 1050. Both the rounded value and the integer sent are logged.
   */
  @Override
  public String setBatLowVoltage(double value) 
  {
    BigDecimal b=new BigDecimal(value);   
    value=b.setScale(2,RoundingMode.HALF_UP).doubleValue();
    logger.info("setbatlowvoltageval:" + value);
    int num = (int) (value * 100);
    logger.info("setbatlowvoltageval:" + num);
    String returnData = excuteCommand(0x2f0, num);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Sends hundredths of a volt to 0x2ef without the rounding step of setBatLowVoltage; the cast
   * truncates, so 10.5 becomes 1050.
   */
  @Override
  public String setBatMinCutOffVol(double value) {
    int num = (int) (value * 100);
    String returnData = excuteCommand(0x2ef, num);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes the shutdown capacity to 0x2f2, the last register of the block that
   * queryParameterSettings reads from 0x2ef.
   */
  @Override
  public String setBatShutdownCapacity(int value) {
    String returnData = excuteCommand(0x2f2, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes the shutdown delay to 0x2ed as given, with no range check.
   */
  @Override
  public String setBatShutdownDelay(int value) {
    // 设置关闭延时
    String returnData = excuteCommand(0x2ed, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * The battery-test stop settings occupy 0x309–0x30b (time, capacity, voltage), the same block
   * queryParameterSettings reads.
   */
  @Override
  public String setBatTestStopCapacity(int value) {
    String returnData = excuteCommand(0x30a, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  @Override
  public String setBatTestStopTime(int value) {
    String returnData = excuteCommand(0x309, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Only 1100 to 1200 hundredths, that is 11.00 V to 12.00 V, are written; 11.5 V goes out as
   * 1150. Outside that range the initial reply text "NO" is kept, so the result is "failure"
   * without touching the device.
   */
  @Override
  public String setBatTestStopVol(double value) {
    // 电压以0.01V为单位传入
    int num = (int) (value * 100);
    String returnData = "NO";
    if (num >= 1100 && num <= 1200) {
      returnData = excuteCommand(0x30b, num);
    }
    logger.info("setBatTestStopVol---" + value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes to 0x5b1, the same register queryParameterSettings reads as the charging current.
   */
  @Override
  public String setChargingCurrent(int value) {
    String returnData = excuteCommand(0x5b1, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Register 0x422 takes one-bit commands: 0x2000 selects 50 Hz and 0x1000 selects 60 Hz. Any
   * other value sends nothing and returns "failure".
   */
  @Override
  public String setConverterModeOutFre(int value) {
    String returnData = "";
    if (value == 50) {
      returnData = excuteCommand(0x422, 0x2000);
    } else if (value == 60) {
      returnData = excuteCommand(0x422, 0x1000);
    }
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }

  }

  /**
   * A value of 1 sends 0x8000 and 0 sends 0x4000 to 0x422; any other value sends nothing and
   * returns "failure".
   */
  @Override
  public String setEpoFunction(int value) {
    String returnData = "";
    if (value == 1) {
      returnData = excuteCommand(0x422, 0x8000);
    } else if (value == 0) {
      returnData = excuteCommand(0x422, 0x4000);
    }

    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes to 0x2f3, the register queryParameterSettings reads as the periodic self-test setting.
   */
  @Override
  public String setPeriodSelfTest(int value) {

    String returnData = excuteCommand(0x2f3, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes the total capacity to 0x424 and maps an "(ACK" reply to "success".
   */
  @Override
  public String setTotalCapacity(int value) {
    String returnData = excuteCommand(0x424, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      return "success";
    } else {
      return "failure";
    }
  }

  /**
   * Writes to 0xbd and, on "(ACK", copies the value into batteryNumber without rereading the
   * device, unlike setBatgn.
   */
  @Override
  public String setBatn(int value) throws java.io.IOException {
    String returnData = excuteCommand(0xbd, value);
    if (returnData.equalsIgnoreCase("(ACK")) {
      batteryNumber.setBatn(value);

      logger.info(batteryNumber.getBatn());
      return "success";
    } else {
      return "failure";
    }
  }

  @Override
  public ParameterSettings getParameterSettings() {
    return queryParameterSettings();
  }

  /**
   * This device gives no low-battery or phase-angle reading here; both getters return null, so
   * callers receive null.
   */
  @Override
  public BatLowVoltage getBatLow() throws java.io.IOException {
    return null;
  }

  @Override
  public PhaseAngle getPPD() throws java.io.IOException {
    return null;
  }

  /**
   * Both queries write 1 to a trigger register, 0x2f4 here and 0x2f5 in querySCB, and return the
   * raw reply instead of reading a value back.
   */
  @Override
  public String querySPR() {
    String result = excuteCommand(0x2f4, 1);
    return result;
  }

  @Override
  public String querySCB() {
    String result = excuteCommand(0x2f5, 1);
    return result;
  }

  /**
   * The four date queries differ only in the start register passed to queryRackDate; each reads
   * four registers from it.
   */
  @Override
  public Date queryBID(String value) {
    Date date = queryRackDate(value, 0x2fb, 4);
    return date;
  }

  @Override
  public Date queryBMD(String value) {
    Date date = queryRackDate(value, 0x2f7, 4);
    return date;
  }

  @Override
  public Date querySID(String value) {
    Date date = queryRackDate(value, 0x303, 4);
    return date;
  }

  @Override
  public Date querySMD(String value) {
    Date date = queryRackDate(value, 0x2ff, 4);
    return date;
  }

  /**
   * The date setters write to 0x42d, 0x431, 0x425 and 0x429, which are separate from the addresses
   * the matching queries read.
   */
  @Override
  public String setBID(String id, Date selectDate) {
    return setRackDate(id, 0x42d, selectDate);
  }

  @Override
  public String setBMD(String id, Date selectDate) {
    return setRackDate(id, 0x431, selectDate);
  }

  @Override
  public String setSID(String id, Date selectDate) {
    return setRackDate(id, 0x425, selectDate);
  }

  @Override
  public String setSMD(String id, Date selectDate) {
    return setRackDate(id, 0x429, selectDate);
  }

  /**
   * 设置单独开关
   * 
   * @param value
   * @return
   */
  @Override
  public String setSCB(String value) {
    // Both branches send the same 0x200 command to 0x422, so value does not change what is
    // written; only an "(ACK" reply becomes "success".
    String returnData = "";
    if ("01".equals(value)) {
      returnData = excuteCommand(0x422, 0x200);
    } else {
      returnData = excuteCommand(0x422, 0x200);
    }

    if (returnData.equalsIgnoreCase("(ACK")) {
      returnData = "success";
    } else {
      returnData = "failure";
    }
    return returnData;
  }

  /**
   * Sets bit 10 (1 << 10 = 0x400) in command register 0x1b and returns the raw reply.
   */
  @Override
  public String turnToBypass() throws java.io.IOException {
    return excuteCommand(0x1b, 1 << 10);
  }

  /**
   * Reads status register 0x423 first. For rack "08" it writes 0x080 to 0x422 and requires bit 8;
   * for "17" it writes 0x400 and requires bit 9. In both cases the bit comes from the status read
   * before that write. Any other value reads the date directly. Returns null when the required bit
   * is clear or a read fails.
   */
  private Date queryRackDate(String value, int dec, int size) {

    String result = "";
    boolean isRack1 = false;
    boolean isRack2 = false;
    boolean isNormal = false;
    Date date = null;
    try {

      Register[] queryStatus = this.getModBusHandler().readMultipleRegisters(0x423, 1);
      BitVector bid = new BitVector(16);
      bid.setBytes(queryStatus[0].toBytes(), 16);
      bid.toggleAccess(true);

      if ("08".equals(value)) {
        excuteCommand(0x422, 0x080);
        if (bid.getBit(8)) {
          isRack1 = true;
        } else {
          isRack1 = false;
        }
      } else if ("17".equals(value)) {
        excuteCommand(0x422, 0x400);
        if (bid.getBit(9)) {
          isRack2 = true;
        } else {
          isRack2 = false;
        }
      } else {
        isNormal = true;
      }
      if (isRack1 || isRack2 || isNormal) {
        Register[] queryDate = this.getModBusHandler().readMultipleRegisters(dec, size);
        // The first two registers are joined as decimal text, followed by a hyphen, the third
        // register, a hyphen and the fourth; convertToDate parses the result.
        result = queryDate[0].getValue() + "" + queryDate[1].getValue() + "-" +
            queryDate[2].getValue() + "-" +
            queryDate[3].getValue();
        date = convertToDate(result);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return date;
  }

  /**
   * Uses the same rack selection as queryRackDate. If the status read fails, bid stays null, both
   * rack ids then count as not ready, and nothing is written.
   */
  private String setRackDate(String id, int dec, Date selectDate) {
    String returnData = "";
    String value = "";
    String result = "";
    boolean isRack1 = false;
    boolean isRack2 = false;
    boolean isNormal = false;
    Register[] queryStatus = null;
    BitVector bid = null;
    try {
      queryStatus = this.getModBusHandler().readMultipleRegisters(0x423, 1);
      bid = new BitVector(16);
      bid.setBytes(queryStatus[0].toBytes(), 16);
      bid.toggleAccess(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (id.equals("08")) {
      excuteCommand(0x422, 0x080);
      if (bid != null && bid.getBit(8)) {
        isRack1 = true;
      } else {
        isRack1 = false;
      }
    } else if (id.equals("17")) {
      excuteCommand(0x422, 0x400);
      if (bid != null && bid.getBit(9)) {
        isRack2 = true;
      } else {
        isRack2 = false;
      }
    } else {
      isNormal = true;
    }

    if (isRack1 || isRack2 || isNormal) {
      value = DateUtils.getFormatyyyyMMdd(
          selectDate);
      // The date is formatted by DateUtils.getFormatyyyyMMdd and sent as text through the string
      // form of excuteCommand; anything other than "(ACK" yields "failure".
      returnData = excuteCommand(dec, value);
    }
    if (returnData.equalsIgnoreCase("(ACK")) {
      result = "success";
    } else {
      result = "failure";
    }
    return result;
  }

  /**
   * An empty string yields the current time; any other text is passed to DateUtils.parseDate, and
   * its result is returned.
   */
  private Date convertToDate(String str) {
    Date date = null;
    if ("".equals(str)) {
      date = new Date();
    } else {
      date = DateUtils.parseDate(str);
    }
    return date;
  }
}
