/*
 * Lays out the SSHINFO table for the dao.tools DBTable. It has SSH_id as the getIncrease column,
 * host, user and password text columns, and a flag column, with no indexes.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.dao.tools.DBField;
import cn.com.sellato.data.dao.tools.DBTable;

public class DBSSHINFO extends DBTable {
    @Override
    public String getTablename() {
        return "SSHINFO";
    }

    @Override
    public String getIncrease() {
        return "SSH_id";
    }

    @Override
    public void initFields() {
        fields.add(new DBField("SSH_id", 0, 4, 0, false, ""));
        fields.add(new DBField("SSHiP", 1, 32, 0, true, ""));
        fields.add(new DBField("sshuser", 1, 128, 0, true, ""));
        fields.add(new DBField("sshpassword", 1, 128, 0, true, ""));
        // issshshutdown uses type code 8 with width 128, unlike the text columns above.
        fields.add(new DBField("issshshutdown", 8, 128, 0, true, ""));

    }

    @Override
    public void initIndecies() {
    }

}
