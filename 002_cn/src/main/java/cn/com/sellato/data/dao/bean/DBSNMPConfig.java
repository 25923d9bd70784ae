/*
 * Describes the SNMPConfig table to DBTable, with one row per snmpIP. Each row holds SNMP
 * settings: community string, security and context names, protocol names, two password columns,
 * and the authentication, privacy and v3 columns.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

import java.util.List;

public class DBSNMPConfig extends DBTable {


    @Override
    public List<String> getDefaultDataSqlList() {
        return null;
    }

    @Override
    public String getPrimaryKey() {
        return "snmpIP";
    }

    @Override
    public String getTablename() {
        return "SNMPConfig";
    }

    @Override
    public void initIndecies() {
    }

    @Override
    public void initFields() {
        // snmpIP is the primary key, yet like every column here it is passed true as the fifth
        // argument. The keys of EVENT_CONFIG and modbusset pass false.
        fields.add(new DBField("snmpIP", 1, 20, 0, true, ""));
        fields.add(new DBField("authenticationProtocol", 1, 6, 0, true, ""));
        fields.add(new DBField("privacyProtocol", 1, 6, 0, true, ""));
        fields.add(new DBField("authPassword", 1, 40, 0, true, ""));
        fields.add(new DBField("priPassword", 1, 40, 0, true, ""));
        fields.add(new DBField("securityName", 1, 20, 0, true, ""));
        fields.add(new DBField("contextName", 1, 20, 0, true, ""));
        // These three size-4 columns take 0 as the second argument, unlike the 1 used by every
        // column above them.
        fields.add(new DBField("authentication", 0, 4, 0, true, ""));
        fields.add(new DBField("privacy", 0, 4, 0, true, ""));
        fields.add(new DBField("v3", 0, 4, 0, true, ""));
        fields.add(new DBField("communityStr", 1, 40, 0, true, ""));
    }
}
