/*
 * Holds one snapshot of readings as text values plus a few int counters and codes, each set and
 * read through a plain getter and setter with no parsing or range checks. Callers fill the object
 * through the setters and read it through the getters, and no getter computes anything. The
 * setters for rectifierHt, inverterHT and batteryHT also copy their value into a matching View
 * field. So each View starts equal to its source but can be replaced on its own afterwards.
 * clear() blanks most values back to "" or 0.
 */
package cn.com.sellato.data.bean;

/**
 * Extends WorkInfo, whose own state is left alone by everything in this class, including clear(),
 * which does not call super.clear().
 */
public class WorkInfoTaurus extends WorkInfo {
    /**
     * Every String field starts as null, because Java gives object fields no other default. A
     * getter returns null until its setter or clear() has run, and after clear() most of these
     * read as "" instead, so callers need to handle both null and "".
     */
    private String inputL1N;
    private String inputL2N;
    private String inputL3N;
    private String inputVL1L2;
    private String inputVL2L3;
    private String inputVL1L3;
    private String outputL1;
    private String outputL2;
    private String outputL3;
    private String inputCurrentL1;
    private String inputCurrentL2;
    private String inputCurrentL3;
    private String inputApparentPowerL1;
    private String inputApparentPowerL2;
    private String inputApparentPowerL3;
    private String totalInputApparentPower;
    private String inputActivePowerL1;
    private String inputActivePowerL2;
    private String inputActivePowerL3;
    private String totalInputActivePower;
    private String inputPowerFactorL1;
    private String inputPowerFactorL2;
    private String inputPowerFactorL3;
    private String bypassVoltageL1N;
    private String bypassVoltageL2N;
    private String bypassVoltageL3N;
    private String bypassFrequency;
    private String bypassCurrentL1;
    private String bypassCurrentL2;
    private String bypassCurrentL3;
    private String positiveBatteryVoltage;
    private String negativeBatteryVoltage;
    private String positiveBatteryCC;
    private String negativeBatteryCC;
    private String positiveBatteryDC;
    private String negativeBatteryDC;
    /**
     * backupTime is an int, unlike the text readings around it, so a never-set object and a
     * cleared object both report 0. That is indistinguishable from a real zero.
     */
    private int backupTime;
    private String inverterVoltageL1;
    private String inverterVoltageL2;
    private String inverterVoltageL3;
    private String inverterCurrentL1;
    private String inverterCurrentL2;
    private String inverterCurrentL3;
    private String outputCurrentL1;
    private String outputCurrentL2;
    private String outputCurrentL3;
    private String outputApparentPowerL1;
    private String outputApparentPowerL2;
    private String outputApparentPowerL3;
    private String totalOutputApparentPower;
    private String outputActivePowerL1;
    private String outputActivePowerL2;
    private String outputActivePowerL3;
    private String totalOutputActivePower;
    private String outputPowerFactorL1;
    private String outputPowerFactorL2;
    private String outputPowerFactorL3;
    private String loadLevelL1;
    private String loadLevelL2;
    private String loadLevelL3;
    private String totalLoadLevel;
    private String positiveDCBV;
    private String negativeDCBV;
    /**
     * rectifierHt, inverterHT and batteryHT each have a View field that their setters fill with
     * the same value. Source and View differ only after a View setter is called on its own or
     * after clear(), which blanks the source but not the View.
     */
    private String rectifierHt;
    /**
     * Written both by setRectifierHt and by setRectifierHtView, so whichever ran last decides the
     * value. clear() does not reset it, so it keeps its pre-clear value while rectifierHt reads
     * "".
     */
    private String rectifierHtView;
    private String inverterHT;
    private String inverterHTView;
    private String batteryHT;
    private String batteryHTView;
    /**
     * These five ints default to 0. clear() zeroes batteryLifeTime, batteriesInstalled and
     * commonBatteries, but leaves rectifierRunmode and parallelMode at their last values.
     */
    private int batteryLifeTime;
    private int batteriesInstalled;
    private int commonBatteries;
    private int rectifierRunmode;
    private int parallelMode;
    /**
     * clear() does not touch serialNumber, so it survives a clear while the readings around it are
     * blanked.
     */
    private String serialNumber;

    public String getRectifierHtView() {
        return rectifierHtView;
    }

    /**
     * Replaces only the View copy and leaves rectifierHt unchanged. The next setRectifierHt call
     * overwrites it again with the source value.
     */
    public void setRectifierHtView(String rectifierHtView) {
        this.rectifierHtView = rectifierHtView;
    }

    public String getInverterHTView() {
        return inverterHTView;
    }

    /**
     * Same pattern as setRectifierHtView: it writes only inverterHTView, so getInverterHT() keeps
     * returning the earlier value.
     */
    public void setInverterHTView(String inverterHTView) {
        this.inverterHTView = inverterHTView;
    }

    public String getBatteryHTView() {
        return batteryHTView;
    }

    /**
     * Writes batteryHTView alone; batteryHT is unchanged until setBatteryHT or clear() runs.
     */
    public void setBatteryHTView(String batteryHTView) {
        this.batteryHTView = batteryHTView;
    }

    /**
     * batteryLifeTime is an int, so there is no null case. It reads 0 when unset, after clear(),
     * or when 0 was actually set.
     */
    public int getBatteryLifeTime() {
        return batteryLifeTime;
    }

    /**
     * The inputVL1L2, inputVL2L3 and inputVL1L3 values are stored and returned exactly as given.
     * Nothing here derives them from, or checks them against, inputL1N, inputL2N or inputL3N.
     */
    public String getInputVL1L2() {
        return inputVL1L2;
    }

    public void setInputVL1L2(String inputVL1L2) {
        this.inputVL1L2 = inputVL1L2;
    }

    public String getInputVL2L3() {
        return inputVL2L3;
    }

    public void setInputVL2L3(String inputVL2L3) {
        this.inputVL2L3 = inputVL2L3;
    }

    public String getInputVL1L3() {
        return inputVL1L3;
    }

    public void setInputVL1L3(String inputVL1L3) {
        this.inputVL1L3 = inputVL1L3;
    }

    /**
     * batteriesInstalled and commonBatteries are independent ints. The setters accept any value,
     * negatives included, and no relation between the two is enforced.
     */
    public int getBatteriesInstalled() {
        return batteriesInstalled;
    }

    public void setBatteriesInstalled(int batteriesInstalled) {
        this.batteriesInstalled = batteriesInstalled;
    }

    public int getCommonBatteries() {
        return commonBatteries;
    }

    public void setCommonBatteries(int commonBatteries) {
        this.commonBatteries = commonBatteries;
    }

    /**
     * rectifierRunmode and parallelMode hold raw int codes whose meaning this class does not
     * define. clear() leaves both unchanged, so a cleared object still reports the previous codes.
     */
    public int getRectifierRunmode() {
        return rectifierRunmode;
    }

    public void setRectifierRunmode(int rectifierRunmode) {
        this.rectifierRunmode = rectifierRunmode;
    }

    public int getParallelMode() {
        return parallelMode;
    }

    public void setParallelMode(int parallelMode) {
        this.parallelMode = parallelMode;
    }

    /**
     * Because clear() skips serialNumber, a value set through setSerialNumber persists until that
     * setter is called again.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setBatteryLifeTime(int batteryLifeTime) {
        this.batteryLifeTime = batteryLifeTime;
    }

    public String getRectifierHt() {
        return rectifierHt;
    }

    /**
     * Stores the value, then passes the stored field rather than the parameter to
     * setRectifierHtView, so both fields end up with the same string. Example: setRectifierHt("a")
     * makes getRectifierHt() and getRectifierHtView() both "a", and a following
     * setRectifierHtView("b") changes only the View. A null argument leaves both null.
     */
    public void setRectifierHt(String rectifierHT) {
        this.rectifierHt = rectifierHT;
        // Calling the public View setter instead of assigning rectifierHtView directly means an
        // override of setRectifierHtView in a subclass also runs on this path.
        setRectifierHtView(this.rectifierHt);
    }

    public String getInverterHT() {
        return inverterHT;
    }

    /**
     * Same two-step update as setRectifierHt: inverterHT is stored first, then copied into
     * inverterHTView through its setter. Since String is immutable, sharing the reference cannot
     * let one field change the other.
     */
    public void setInverterHT(String inverterHT) {
        this.inverterHT = inverterHT;
        setInverterHTView(this.inverterHT);
    }

    /**
     * Per-line input currents, apparent powers, active powers and power factors are stored apart
     * from the totals. Setting L1 to L3 does not update totalInputApparentPower or
     * totalInputActivePower; those have their own setters.
     */
    public String getInputCurrentL1() {
        return inputCurrentL1;
    }

    public void setInputCurrentL1(String inputCurrentL1) {
        this.inputCurrentL1 = inputCurrentL1;
    }

    public String getInputCurrentL2() {
        return inputCurrentL2;
    }

    public void setInputCurrentL2(String inputCurrentL2) {
        this.inputCurrentL2 = inputCurrentL2;
    }

    public String getInputCurrentL3() {
        return inputCurrentL3;
    }

    public void setInputCurrentL3(String inputCurrentL3) {
        this.inputCurrentL3 = inputCurrentL3;
    }

    public String getInputApparentPowerL1() {
        return inputApparentPowerL1;
    }

    public void setInputApparentPowerL1(String inputApparentPowerL1) {
        this.inputApparentPowerL1 = inputApparentPowerL1;
    }

    public String getInputApparentPowerL2() {
        return inputApparentPowerL2;
    }

    public void setInputApparentPowerL2(String inputApparentPowerL2) {
        this.inputApparentPowerL2 = inputApparentPowerL2;
    }

    public String getInputApparentPowerL3() {
        return inputApparentPowerL3;
    }

    public void setInputApparentPowerL3(String inputApparentPowerL3) {
        this.inputApparentPowerL3 = inputApparentPowerL3;
    }

    /**
     * Returns whatever string the caller last set. No sum of the L1 to L3 apparent powers is
     * computed, so the total and the per-line values can disagree.
     */
    public String getTotalInputApparentPower() {
        return totalInputApparentPower;
    }

    public void setTotalInputApparentPower(String totalInputApparentPower) {
        this.totalInputApparentPower = totalInputApparentPower;
    }

    public String getInputActivePowerL1() {
        return inputActivePowerL1;
    }

    public void setInputActivePowerL1(String inputActivePowerL1) {
        this.inputActivePowerL1 = inputActivePowerL1;
    }

    public String getInputActivePowerL2() {
        return inputActivePowerL2;
    }

    public void setInputActivePowerL2(String inputActivePowerL2) {
        this.inputActivePowerL2 = inputActivePowerL2;
    }

    public String getInputActivePowerL3() {
        return inputActivePowerL3;
    }

    public void setInputActivePowerL3(String inputActivePowerL3) {
        this.inputActivePowerL3 = inputActivePowerL3;
    }

    public String getTotalInputActivePower() {
        return totalInputActivePower;
    }

    public void setTotalInputActivePower(String totalInputActivePower) {
        this.totalInputActivePower = totalInputActivePower;
    }

    public String getInputPowerFactorL1() {
        return inputPowerFactorL1;
    }

    public void setInputPowerFactorL1(String inputPowerFactorL1) {
        this.inputPowerFactorL1 = inputPowerFactorL1;
    }

    public String getInputPowerFactorL2() {
        return inputPowerFactorL2;
    }

    public void setInputPowerFactorL2(String inputPowerFactorL2) {
        this.inputPowerFactorL2 = inputPowerFactorL2;
    }

    public String getInputPowerFactorL3() {
        return inputPowerFactorL3;
    }

    public void setInputPowerFactorL3(String inputPowerFactorL3) {
        this.inputPowerFactorL3 = inputPowerFactorL3;
    }

    /**
     * The bypass voltages, frequency and currents are plain stored strings, and clear() blanks all
     * seven of them to "".
     */
    public String getBypassVoltageL1N() {
        return bypassVoltageL1N;
    }

    public void setBypassVoltageL1N(String bypassVoltageL1N) {
        this.bypassVoltageL1N = bypassVoltageL1N;
    }

    public String getBypassVoltageL2N() {
        return bypassVoltageL2N;
    }

    public void setBypassVoltageL2N(String bypassVoltageL2N) {
        this.bypassVoltageL2N = bypassVoltageL2N;
    }

    public String getBypassVoltageL3N() {
        return bypassVoltageL3N;
    }

    public void setBypassVoltageL3N(String bypassVoltageL3N) {
        this.bypassVoltageL3N = bypassVoltageL3N;
    }

    public String getBypassFrequency() {
        return bypassFrequency;
    }

    public void setBypassFrequency(String bypassFrequency) {
        this.bypassFrequency = bypassFrequency;
    }

    public String getBypassCurrentL1() {
        return bypassCurrentL1;
    }

    public void setBypassCurrentL1(String bypassCurrentL1) {
        this.bypassCurrentL1 = bypassCurrentL1;
    }

    public String getBypassCurrentL2() {
        return bypassCurrentL2;
    }

    public void setBypassCurrentL2(String bypassCurrentL2) {
        this.bypassCurrentL2 = bypassCurrentL2;
    }

    public String getBypassCurrentL3() {
        return bypassCurrentL3;
    }

    public void setBypassCurrentL3(String bypassCurrentL3) {
        this.bypassCurrentL3 = bypassCurrentL3;
    }

    /**
     * Positive and negative battery values are kept as separate pairs of fields, and each setter
     * here writes one side only.
     */
    public String getPositiveBatteryVoltage() {
        return positiveBatteryVoltage;
    }

    public void setPositiveBatteryVoltage(String positiveBatteryVoltage) {
        this.positiveBatteryVoltage = positiveBatteryVoltage;
    }

    public String getNegativeBatteryVoltage() {
        return negativeBatteryVoltage;
    }

    public void setNegativeBatteryVoltage(String negativeBatteryVoltage) {
        this.negativeBatteryVoltage = negativeBatteryVoltage;
    }

    public String getPositiveBatteryCC() {
        return positiveBatteryCC;
    }

    public void setPositiveBatteryCC(String positiveBatteryCC) {
        this.positiveBatteryCC = positiveBatteryCC;
    }

    public String getNegativeBatteryCC() {
        return negativeBatteryCC;
    }

    public void setNegativeBatteryCC(String negativeBatteryCC) {
        this.negativeBatteryCC = negativeBatteryCC;
    }

    public String getPositiveBatteryDC() {
        return positiveBatteryDC;
    }

    public void setPositiveBatteryDC(String positiveBatteryDC) {
        this.positiveBatteryDC = positiveBatteryDC;
    }

    public String getNegativeBatteryDC() {
        return negativeBatteryDC;
    }

    public void setNegativeBatteryDC(String negativeBatteryDC) {
        this.negativeBatteryDC = negativeBatteryDC;
    }

    /**
     * backupTime passes through unchanged in both directions; this class applies no unit, scaling
     * or range.
     */
    public int getBackupTime() {
        return backupTime;
    }

    public void setBackupTime(int backupTime) {
        this.backupTime = backupTime;
    }

    /**
     * Inverter voltages and currents, unlike inverterHT, have no View copy, so their setters write
     * a single field.
     */
    public String getInverterVoltageL1() {
        return inverterVoltageL1;
    }

    public void setInverterVoltageL1(String inverterVoltageL1) {
        this.inverterVoltageL1 = inverterVoltageL1;
    }

    public String getInverterVoltageL2() {
        return inverterVoltageL2;
    }

    public void setInverterVoltageL2(String inverterVoltageL2) {
        this.inverterVoltageL2 = inverterVoltageL2;
    }

    public String getInverterVoltageL3() {
        return inverterVoltageL3;
    }

    public void setInverterVoltageL3(String inverterVoltageL3) {
        this.inverterVoltageL3 = inverterVoltageL3;
    }

    public String getInverterCurrentL1() {
        return inverterCurrentL1;
    }

    public void setInverterCurrentL1(String inverterCurrentL1) {
        this.inverterCurrentL1 = inverterCurrentL1;
    }

    public String getInverterCurrentL2() {
        return inverterCurrentL2;
    }

    public void setInverterCurrentL2(String inverterCurrentL2) {
        this.inverterCurrentL2 = inverterCurrentL2;
    }

    public String getInverterCurrentL3() {
        return inverterCurrentL3;
    }

    public void setInverterCurrentL3(String inverterCurrentL3) {
        this.inverterCurrentL3 = inverterCurrentL3;
    }

    public String getOutputCurrentL1() {
        return outputCurrentL1;
    }

    public void setOutputCurrentL1(String outputCurrentL1) {
        this.outputCurrentL1 = outputCurrentL1;
    }

    public String getOutputCurrentL2() {
        return outputCurrentL2;
    }

    public void setOutputCurrentL2(String outputCurrentL2) {
        this.outputCurrentL2 = outputCurrentL2;
    }

    public String getOutputCurrentL3() {
        return outputCurrentL3;
    }

    public void setOutputCurrentL3(String outputCurrentL3) {
        this.outputCurrentL3 = outputCurrentL3;
    }

    public String getOutputApparentPowerL1() {
        return outputApparentPowerL1;
    }

    public void setOutputApparentPowerL1(String outputApparentPowerL1) {
        this.outputApparentPowerL1 = outputApparentPowerL1;
    }

    public String getOutputApparentPowerL2() {
        return outputApparentPowerL2;
    }

    public void setOutputApparentPowerL2(String outputApparentPowerL2) {
        this.outputApparentPowerL2 = outputApparentPowerL2;
    }

    public String getOutputApparentPowerL3() {
        return outputApparentPowerL3;
    }

    public void setOutputApparentPowerL3(String outputApparentPowerL3) {
        this.outputApparentPowerL3 = outputApparentPowerL3;
    }

    /**
     * Like the input totals, totalOutputApparentPower and totalOutputActivePower are stored as
     * given and never recomputed from the per-line output values.
     */
    public String getTotalOutputApparentPower() {
        return totalOutputApparentPower;
    }

    public void setTotalOutputApparentPower(String totalOutputApparentPower) {
        this.totalOutputApparentPower = totalOutputApparentPower;
    }

    public String getOutputActivePowerL1() {
        return outputActivePowerL1;
    }

    public void setOutputActivePowerL1(String outputActivePowerL1) {
        this.outputActivePowerL1 = outputActivePowerL1;
    }

    public String getOutputActivePowerL2() {
        return outputActivePowerL2;
    }

    public void setOutputActivePowerL2(String outputActivePowerL2) {
        this.outputActivePowerL2 = outputActivePowerL2;
    }

    public String getOutputActivePowerL3() {
        return outputActivePowerL3;
    }

    public void setOutputActivePowerL3(String outputActivePowerL3) {
        this.outputActivePowerL3 = outputActivePowerL3;
    }

    public String getTotalOutputActivePower() {
        return totalOutputActivePower;
    }

    public void setTotalOutputActivePower(String totalOutputActivePower) {
        this.totalOutputActivePower = totalOutputActivePower;
    }

    public String getOutputPowerFactorL1() {
        return outputPowerFactorL1;
    }

    public void setOutputPowerFactorL1(String outputPowerFactorL1) {
        this.outputPowerFactorL1 = outputPowerFactorL1;
    }

    public String getOutputPowerFactorL2() {
        return outputPowerFactorL2;
    }

    public void setOutputPowerFactorL2(String outputPowerFactorL2) {
        this.outputPowerFactorL2 = outputPowerFactorL2;
    }

    public String getOutputPowerFactorL3() {
        return outputPowerFactorL3;
    }

    public void setOutputPowerFactorL3(String outputPowerFactorL3) {
        this.outputPowerFactorL3 = outputPowerFactorL3;
    }

    /**
     * totalLoadLevel is independent of loadLevelL1 to loadLevelL3 further down. Each has its own
     * setter, and nothing keeps them consistent.
     */
    public String getTotalLoadLevel() {
        return totalLoadLevel;
    }

    public void setTotalLoadLevel(String totalLoadLevel) {
        this.totalLoadLevel = totalLoadLevel;
    }

    public String getPositiveDCBV() {
        return positiveDCBV;
    }

    public void setPositiveDCBV(String positiveDCBV) {
        this.positiveDCBV = positiveDCBV;
    }

    public String getNegativeDCBV() {
        return negativeDCBV;
    }

    public void setNegativeDCBV(String negativeDCBV) {
        this.negativeDCBV = negativeDCBV;
    }

    public String getBatteryHT() {
        return batteryHT;
    }

    /**
     * Stores batteryHT, then copies it into batteryHTView through the View setter. Example:
     * setBatteryHT("x") followed by setBatteryHTView("y") leaves getBatteryHT() as "x" and
     * getBatteryHTView() as "y".
     */
    public void setBatteryHT(String batteryHT) {
        this.batteryHT = batteryHT;
        setBatteryHTView(this.batteryHT);
    }

    /**
     * inputL1N to inputL3N and outputL1 to outputL3 have their accessors declared after the other
     * readings. clear() still blanks them together with the rest.
     */
    public String getInputL1N() {
        return inputL1N;
    }

    public void setInputL1N(String inputL1N) {
        this.inputL1N = inputL1N;
    }

    public String getInputL2N() {
        return inputL2N;
    }

    public void setInputL2N(String inputL2N) {
        this.inputL2N = inputL2N;
    }

    public String getInputL3N() {
        return inputL3N;
    }

    public void setInputL3N(String inputL3N) {
        this.inputL3N = inputL3N;
    }

    public String getOutputL1() {
        return outputL1;
    }

    public void setOutputL1(String outputL1) {
        this.outputL1 = outputL1;
    }

    public String getOutputL2() {
        return outputL2;
    }

    public void setOutputL2(String outputL2) {
        this.outputL2 = outputL2;
    }

    public String getOutputL3() {
        return outputL3;
    }

    public void setOutputL3(String outputL3) {
        this.outputL3 = outputL3;
    }

    public String getLoadLevelL1() {
        return loadLevelL1;
    }

    public void setLoadLevelL1(String loadLevelL1) {
        this.loadLevelL1 = loadLevelL1;
    }

    public String getLoadLevelL2() {
        return loadLevelL2;
    }

    public void setLoadLevelL2(String loadLevelL2) {
        this.loadLevelL2 = loadLevelL2;
    }

    public String getLoadLevelL3() {
        return loadLevelL3;
    }

    public void setLoadLevelL3(String loadLevelL3) {
        this.loadLevelL3 = loadLevelL3;
    }


    /**
     * Overrides clear() from the WorkInfo hierarchy without calling super, so only fields declared
     * here are reset. Fields are assigned directly rather than through setters, so no View field
     * changes. Example: after setBatteryHT("x") and clear(), getBatteryHT() returns "" but
     * getBatteryHTView() still returns "x".
     */
    @Override
    public void clear() {
        // Assignments follow alphabetical order of field name, not declaration order. To check
        // whether a field is cleared, look for it by name.
        backupTime = 0;
        batteriesInstalled = 0;
        batteryHT = "";
        batteryLifeTime = 0;
        bypassCurrentL1 = "";
        bypassCurrentL2 = "";
        bypassCurrentL3 = "";
        bypassFrequency = "";
        bypassVoltageL1N = "";
        bypassVoltageL2N = "";
        bypassVoltageL3N = "";
        commonBatteries = 0;
        inputActivePowerL1 = "";
        inputActivePowerL2 = "";
        inputActivePowerL3 = "";
        inputApparentPowerL1 = "";
        inputApparentPowerL2 = "";
        inputApparentPowerL3 = "";
        inputCurrentL1 = "";
        inputCurrentL2 = "";
        inputCurrentL3 = "";
        inputL1N = "";
        inputL2N = "";
        inputL3N = "";
        inputPowerFactorL1 = "";
        inputPowerFactorL2 = "";
        inputPowerFactorL3 = "";
        inputVL1L2 = "";
        inputVL1L3 = "";
        inputVL2L3 = "";
        inverterCurrentL1 = "";
        inverterCurrentL2 = "";
        inverterCurrentL3 = "";
        inverterHT = "";
        inverterVoltageL1 = "";
        inverterVoltageL2 = "";
        inverterVoltageL3 = "";
        loadLevelL1 = "";
        loadLevelL2 = "";
        loadLevelL3 = "";
        negativeBatteryCC = "";
        negativeBatteryDC = "";
        negativeBatteryVoltage = "";
        negativeDCBV = "";
        outputActivePowerL1 = "";
        outputActivePowerL2 = "";
        outputActivePowerL3 = "";
        outputApparentPowerL1 = "";
        outputApparentPowerL2 = "";
        outputApparentPowerL3 = "";
        outputCurrentL1 = "";
        outputCurrentL2 = "";
        outputCurrentL3 = "";
        outputL1 = "";
        outputL2 = "";
        outputL3 = "";
        outputPowerFactorL1 = "";
        outputPowerFactorL2 = "";
        outputPowerFactorL3 = "";
        positiveBatteryCC = "";
        positiveBatteryDC = "";
        positiveBatteryVoltage = "";
        positiveDCBV = "";
        rectifierHt = "";
        totalInputActivePower = "";
        totalInputApparentPower = "";
        totalLoadLevel = "";
        totalOutputActivePower = "";
        // A field added to the class keeps its old value across clear() unless it is assigned in
        // this list, as serialNumber, rectifierRunmode, parallelMode and the three View fields do
        // now.
        totalOutputApparentPower = "";
    }

}
