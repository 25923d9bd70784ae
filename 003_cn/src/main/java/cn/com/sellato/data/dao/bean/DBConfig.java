/*
 * Models the DBCONFIG table as key/value rows with three text columns, no indexes, a null primary
 * key, and a list of INSERT statements that seed default settings. The INSERTs name no columns.
 * Each value therefore lands by position, in the order initFields adds configKey, configvalue and
 * descriptionptid.
 */
package cn.com.sellato.data.dao.bean;

import cn.com.sellato.data.tools.DBField;
import cn.com.sellato.data.tools.DBTable;

import java.util.ArrayList;
import java.util.List;

public class DBConfig extends DBTable {


    @Override
    public List<String> getDefaultDataSqlList() {
        // Keys group settings with a dotted prefix such as EmailInfo.port. Every row leaves the
        // third column as an empty string.
        List<String> DefaultStrs = new ArrayList<>();
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('managerPassword', '[ENCRYPTED_DEFAULT_PASSWORD]', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('guestPassword', '[ENCRYPTED_DEFAULT_PASSWORD]', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('GlobalConfig.modbusPassword', '[ENCRYPTED_MODBUS_PASSWORD]', '')");

        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.sender', 'sender@mail.example', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.account', 'test', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.password', '[ENCRYPTED_EMAIL_PASSWORD]', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.port', '25', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.encrypt', 'none', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.needAuth', 'true', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.recievers', 'receiver@mail.example', '')");
        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('EmailInfo.smtp', 'smtp.mail.example', '')");

        DefaultStrs.add("INSERT INTO DBCONFIG VALUES ('systempwd', '', '')");

        return DefaultStrs;
    }

    @Override
    public String getTablename() {
        return "DBCONFIG";
    }

    /**
     * Reordering or adding fields here shifts the positional VALUES in getDefaultDataSqlList, so
     * both must change together.
     */
    @Override
    public void initFields() {
        fields.add(new DBField("configKey", 1,
                32, 0, false, ""));
        fields.add(new DBField("configvalue", 1,
                1024, 0, true, ""));
        fields.add(new DBField("descriptionptid", 1,
                10, 0, true, ""));
    }

    @Override
    public void initIndecies() {

    }

    /**
     * Returns null in place of a key column name.
     */
    @Override
    public String getPrimaryKey() {
        return null;
    }

}
