/*
 * Reads and writes rows of the device table, with a join to the area table where an area name is
 * needed. Each method takes a connection from DBManager, runs one prepared statement and maps
 * result columns onto DeviceBean fields. Each method then releases its result set and statement
 * through the close helpers inherited from BaseDao. SQL errors are printed and the method returns
 * its default: an empty or partial list, null, -1 or false. The two insert methods first call
 * existDevice and deletetDeviceByProtName, so a new row replaces any row that has the same port
 * name.
 */
package cn.com.sellato.data.dao;

import cn.com.sellato.data.bean.DeviceBean;
import cn.com.sellato.data.dao.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Holds no fields of its own, so each call builds its statement from scratch and shares nothing
 * with other calls except what DBManager and BaseDao provide.
 */
public class DeviceDao extends BaseDao{
    /**
     * Returns the PORTNAME of every device whose PTID begins with the literal prefix SNMP. The
     * result is empty when nothing matches or when the query fails.
     */
    public ArrayList<String> selectSNMPDevice() {
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        ArrayList<String> list=new ArrayList<String>();
        try {
            String sql="SELECT * FROM device where PTID like 'SNMP%'";
            ps=conn.prepareStatement(sql);
            rs=ps.executeQuery();
            while(rs.next()){
                // Only the port name is collected, so callers get plain strings rather than beans.
                list.add(rs.getString("PORTNAME"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return list;
    }

    /**
     * Lists protocol suffixes, one entry per distinct full PTID in the table.
     */
    public ArrayList<String> selectDevicePTIDList() {
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        ArrayList<String> list=new ArrayList<String>();
        try {
            // DISTINCT applies to the whole PTID before it is trimmed below, so two different
            // PTIDs that end in the same three characters both add that suffix, and the list can
            // hold duplicates.
            String sql="SELECT DISTINCT PTID FROM device";
            ps=conn.prepareStatement(sql);
            rs=ps.executeQuery();
            while(rs.next()){
                String ptid=rs.getString("PTID");
                // keep only the last three characters of the protocol id
                ptid=ptid.substring(ptid.length()-3);
                list.add(ptid);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return list;
    }
    /**
     * Loads every device together with the name of its area. The comma join with
     * t1.area=t2.f_recno is an inner join, so a device whose area value matches no area row is
     * left out of the list.
     */
    public ArrayList<DeviceBean> selectDeviceList(){
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        ArrayList<DeviceBean> list=new ArrayList<DeviceBean>();
        try {
            // The area's name column is aliased to areaName so it does not clash with the device's
            // own NAME column in t1.*.
            String sql="SELECT t1.*,t2.name as areaName FROM device t1,area t2 where t1.area=t2.f_recno";
            ps=conn.prepareStatement(sql);
            rs=ps.executeQuery();
            while(rs.next()){
                DeviceBean bean=new DeviceBean();
                bean.setF_recno(rs.getInt("f_recno"));
                bean.setDeviceId(rs.getString("DEVICEID"));
                bean.setPtid(rs.getString("PTID"));
                bean.setPortName(rs.getString("PORTNAME"));
                bean.setArea(rs.getInt("area"));
                bean.setAreaX(rs.getInt("areaX"));
                bean.setAreaY(rs.getInt("areaY"));
                bean.setAreaName(rs.getString("areaName"));
                bean.setName(rs.getString("NAME"));
                bean.setAddress(rs.getString("ADDRESS"));
                bean.setDescription(rs.getString("DESCRIPTION"));
                // The SNMP community string is not mapped here, though selectDeviceListBy reads it
                // for the same joined rows.
                bean.setIOphase(rs.getString("IOPHASE"));
                bean.setDualInput(rs.getBoolean("DUALINPUT"));
                list.add(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return list;
    }
    /**
     * Same joined query as selectDeviceList, narrowed by optional filters. The first argument is
     * compared with t1.area, so it selects an area, not a device. A value of 0 skips the area
     * filter, and only an empty string skips a text filter.
     */
    public ArrayList<DeviceBean> selectDeviceListBy(int f_recno,String portName,String name){
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        ArrayList<DeviceBean> list=new ArrayList<DeviceBean>();
        try {
            // The trailing space lets each optional clause be appended directly.
            String sql="SELECT t1.*,t2.name as areaName FROM device t1,area t2 where t1.area=t2.f_recno ";
            // values bound to the LIKE placeholders, in order
            ArrayList<String> params=new ArrayList<String>();
            if(f_recno != 0){
                // The area id is an int, so it is concatenated into the SQL text rather than bound
                // as a parameter.
                sql+=" and t1.area="+f_recno;
            }
            if(!"".equals(portName)){
                sql+=" and t1.portName like ?";
                // Wrapped in % so the match can sit anywhere in the column. For example, portName
                // "10.0" binds "%10.0%".
                params.add("%"+portName+"%");
            }
            if(!"".equals(name)){
                sql+=" and t1.name like ?";
                params.add("%"+name+"%");
            }
            ps=conn.prepareStatement(sql);
            // JDBC parameter indexes start at 1, hence i+1. The params list is filled in the same
            // order the placeholders were appended, so port name binds before name when both are
            // given.
            for(int i=0;i<params.size();i++){
                ps.setString(i+1, params.get(i));
            }
            rs=ps.executeQuery();
            while(rs.next()){
                DeviceBean bean=new DeviceBean();
                bean.setF_recno(rs.getInt("f_recno"));
                bean.setDeviceId(rs.getString("DEVICEID"));
                bean.setPtid(rs.getString("PTID"));
                bean.setPortName(rs.getString("PORTNAME"));
                bean.setArea(rs.getInt("area"));
                bean.setAreaX(rs.getInt("areaX"));
                bean.setAreaY(rs.getInt("areaY"));
                bean.setAreaName(rs.getString("areaName"));
                bean.setName(rs.getString("NAME"));
                bean.setAddress(rs.getString("ADDRESS"));
                bean.setDescription(rs.getString("DESCRIPTION"));
                bean.setSnmpCommunityStr(rs.getString("SNMPCOMMUNITYSTR"));
                bean.setIOphase(rs.getString("IOPHASE"));
                bean.setDualInput(rs.getBoolean("DUALINPUT"));
                list.add(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return list;
    }
    /**
     * Looks up one device by its record number, without the area join, so areaName stays unset.
     * Returns null when no row matches.
     */
    public DeviceBean selectDeviceByNo(int f_recno) {
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        DeviceBean bean=null;
        try {
            String sql="SELECT * FROM device where f_recno = ?";
            ps=conn.prepareStatement(sql);
            ps.setInt(1, f_recno);
            rs=ps.executeQuery();
            // f_recno is matched with equality, so at most one row is expected. If several rows
            // came back, the bean from the last row would win.
            while(rs.next()){
                bean=new DeviceBean();
                bean.setF_recno(rs.getInt("f_recno"));
                bean.setDeviceId(rs.getString("DEVICEID"));
                bean.setPtid(rs.getString("PTID"));
                bean.setPortName(rs.getString("PORTNAME"));
                bean.setArea(rs.getInt("area"));
                bean.setAreaX(rs.getInt("areaX"));
                bean.setAreaY(rs.getInt("areaY"));
                bean.setName(rs.getString("NAME"));
                bean.setAddress(rs.getString("ADDRESS"));
                bean.setDescription(rs.getString("DESCRIPTION"));
                bean.setSnmpCommunityStr(rs.getString("SNMPCOMMUNITYSTR"));
                bean.setIOphase(rs.getString("IOPHASE"));
                bean.setDualInput(rs.getBoolean("DUALINPUT"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return bean;
    }

    /**
     * Finds a device by its MACADDRESS column. The mapping is the same as selectDeviceByNo, and
     * the result is null when nothing matches.
     */
    public DeviceBean selectDeviceByMacAddress(String mac) {
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        DeviceBean bean=null;
        try {
            String sql="SELECT * FROM device where MACADDRESS= ?";
            ps=conn.prepareStatement(sql);
            ps.setString(1, mac);
            rs=ps.executeQuery();
            while(rs.next()){
                bean=new DeviceBean();
                bean.setF_recno(rs.getInt("f_recno"));
                bean.setDeviceId(rs.getString("DEVICEID"));
                bean.setPtid(rs.getString("PTID"));
                bean.setPortName(rs.getString("PORTNAME"));
                bean.setArea(rs.getInt("area"));
                bean.setAreaX(rs.getInt("areaX"));
                bean.setAreaY(rs.getInt("areaY"));
                bean.setName(rs.getString("NAME"));
                bean.setAddress(rs.getString("ADDRESS"));
                bean.setDescription(rs.getString("DESCRIPTION"));
                bean.setSnmpCommunityStr(rs.getString("SNMPCOMMUNITYSTR"));
                bean.setIOphase(rs.getString("IOPHASE"));
                bean.setDualInput(rs.getBoolean("DUALINPUT"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return bean;
    }

    /**
     * Despite the parameter name, the lookup compares against PORTNAME. This mapping also fills
     * macAddress, but it does not read IOPHASE or DUALINPUT, so those bean fields keep their
     * defaults.
     */
    public DeviceBean selectDeviceByIP(String ip) {
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        DeviceBean bean=null;
        try {
            String sql="SELECT * FROM device where portname= ?";
            ps=conn.prepareStatement(sql);
            ps.setString(1, ip);
            rs=ps.executeQuery();
            while(rs.next()){
                bean=new DeviceBean();
                bean.setF_recno(rs.getInt("f_recno"));
                bean.setDeviceId(rs.getString("DEVICEID"));
                bean.setPtid(rs.getString("PTID"));
                bean.setPortName(rs.getString("PORTNAME"));
                bean.setMacAddress(rs.getString("macaddress"));
                bean.setArea(rs.getInt("area"));
                bean.setAreaX(rs.getInt("areaX"));
                bean.setAreaY(rs.getInt("areaY"));
                bean.setName(rs.getString("NAME"));
                bean.setAddress(rs.getString("ADDRESS"));
                bean.setDescription(rs.getString("DESCRIPTION"));
                bean.setSnmpCommunityStr(rs.getString("snmpCommunityStr"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return bean;
    }
    /**
     * Returns the f_recno of a row whose device id, port name and protocol id all equal the bean's
     * values, or -1 when there is no such row or the query fails.
     */
    public int selectDeviceAlready(DeviceBean bean) {
        int result=-1;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        try {
            String sql="SELECT * FROM device where DEVICEID=? and PORTNAME=? and PTID=?";
            ps=conn.prepareStatement(sql);
            ps.setString(1, bean.getDeviceId());
            ps.setString(2, bean.getPortName());
            ps.setString(3, bean.getPtid());
            rs=ps.executeQuery();
            // The loop keeps overwriting the result, so with several matches the last row's record
            // number is returned.
            while(rs.next()){
                result=rs.getInt("f_recno");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return result;
    }
    /**
     * Reports whether any row uses the given port name. Only the first row is inspected, and a
     * query failure reports false.
     */
    public boolean existDevice(String portName){
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        try {
            String sql="select * from device where PORTNAME = ?";
            ps=conn.prepareStatement(sql);
            ps.setString(1, portName);
            rs=ps.executeQuery();
            if(rs.next()){
                result=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(rs,ps);
        }
        return result;
    }
    /**
     * Removes every row with the given port name. The result is true only when at least one row
     * was actually deleted.
     */
    public boolean deletetDeviceByProtName(String portName){
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            String sql="delete from device where PORTNAME = ?";
            ps=conn.prepareStatement(sql);
            ps.setString(1, portName);
            if(ps.executeUpdate() > 0){
                result=true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }


    /**
     * Inserts a device, first removing any row that already uses the same port name. F_RECNO is
     * not in the column list, so its value comes from the table.
     */
    public boolean insertDevice(DeviceBean bean){
        // This check and the delete below are separate calls with their own statements, so the
        // removal happens before, and independently of, the insert.
        if(existDevice(bean.getPortName())){
            deletetDeviceByProtName(bean.getPortName());
        }
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            // Eleven columns map to eleven placeholders. Area coordinates are not written here;
            // updateAreaXY sets them later.
            String sql="insert into device(DEVICEID,PTID,PORTNAME,NAME,ADDRESS,DESCRIPTION,AREA,MACADDRESS,SNMPCOMMUNITYSTR,IOPHASE,DUALINPUT) values(?,?,?,?,?,?,?,?,?,?,?)";
            ps=conn.prepareStatement(sql);
            ps.setString(1, bean.getDeviceId());
            ps.setString(2, bean.getPtid());
            ps.setString(3, bean.getPortName());
            ps.setString(4, bean.getName());
            ps.setString(5, bean.getAddress());
            ps.setString(6, bean.getDescription());
            ps.setInt(7, bean.getArea());
            ps.setString(8, bean.getMacAddress());
            ps.setString(9, bean.getSnmpCommunityStr());
            ps.setString(10, bean.getIOphase());
            ps.setBoolean(11, bean.isDualInput());
            ps.executeUpdate();
            // True means the statement ran without an SQLException. The update count is not
            // examined.
            result=true;
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }

    /**
     * Same replace-by-port-name insert as insertDevice, but it also writes the bean's own F_RECNO
     * as a twelfth column. This keeps a given record number, for example when restoring rows saved
     * earlier.
     */
    public boolean insertALLDevice(DeviceBean bean){
        if(existDevice(bean.getPortName())){
            deletetDeviceByProtName(bean.getPortName());
        }
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            String sql="insert into device(DEVICEID,PTID,PORTNAME,NAME,ADDRESS,DESCRIPTION,AREA,MACADDRESS,SNMPCOMMUNITYSTR,IOPHASE,DUALINPUT,F_RECNO) values(?,?,?,?,?,?,?,?,?,?,?,?)";
            ps=conn.prepareStatement(sql);
            ps.setString(1, bean.getDeviceId());
            ps.setString(2, bean.getPtid());
            ps.setString(3, bean.getPortName());
            ps.setString(4, bean.getName());
            ps.setString(5, bean.getAddress());
            ps.setString(6, bean.getDescription());
            ps.setInt(7, bean.getArea());
            ps.setString(8, bean.getMacAddress());
            ps.setString(9, bean.getSnmpCommunityStr());
            ps.setString(10, bean.getIOphase());
            ps.setBoolean(11, bean.isDualInput());
            ps.setInt(12, bean.getF_recno());
            ps.executeUpdate();
            result=true;
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }
    /**
     * Rewrites the descriptive fields of the row chosen by the bean's f_recno. MACADDRESS,
     * SNMPCOMMUNITYSTR and the area coordinates are left unchanged.
     */
    public boolean updateDevice(DeviceBean bean){
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            ps=conn.prepareStatement("update device set DEVICEID=?,PTID=?,PORTNAME=?,NAME=?,ADDRESS=?,DESCRIPTION=?,AREA=?,IOPHASE=?,DUALINPUT=? where f_recno=?");
            ps.setString(1, bean.getDeviceId());
            ps.setString(2, bean.getPtid());
            ps.setString(3, bean.getPortName());
            ps.setString(4, bean.getName());
            ps.setString(5, bean.getAddress());
            ps.setString(6, bean.getDescription());
            ps.setInt(7, bean.getArea());
            ps.setString(8, bean.getIOphase());
            ps.setBoolean(9, bean.isDualInput());
            ps.setInt(10, bean.getF_recno());
            // Returns true even when no row has that f_recno, because the update count is ignored.
            ps.executeUpdate();
            result=true;
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }
    /**
     * Stores a device's position within its area. Errors are printed and not reported to the
     * caller.
     */
    public void updateAreaXY(int f_recno,int x,int y){
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            ps=conn.prepareStatement("update device set areaX=?,areay=? where f_recno=?");
            ps.setInt(1, x);
            ps.setInt(2, y);
            ps.setInt(3, f_recno);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(ps);
        }
    }
    /**
     * Despite the name, returns the number of devices in the given area, not a maximum. The result
     * is -1 only if the query fails, since count(*) always yields one row.
     */
    public int selectMaxNum(int areaId){
        int result=-1;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        ResultSet rs=null;
        try {
            String sql="select count(*) as maxNum from device where area=?";
            ps=conn.prepareStatement(sql);
            ps.setInt(1, areaId);
            rs=ps.executeQuery();
            while(rs.next()){
                result=rs.getInt("maxNum");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
            close(rs, ps);
        }
        return result;
    }
    /**
     * Deletes by record number. Returns true whenever the statement runs, even if no row matched.
     */
    public boolean deleteDeviceByNo(int f_recno){
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            ps=conn.prepareStatement("delete from device where f_recno = ? ");
            ps.setInt(1, f_recno);
            ps.executeUpdate();
            result=true;
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }
    /**
     * Empties the whole device table. The area table is left untouched.
     */
    public boolean deleteDevice(){
        boolean result=false;
        Connection conn=DBManager.getConnection();
        PreparedStatement ps=null;
        try {
            ps=conn.prepareStatement("delete from device");
            ps.executeUpdate();
            result=true;
        } catch (SQLException e) {
            e.printStackTrace();
            return result;
        }finally{
            close(ps);
        }
        return result;
    }

    /**
     * Prints the three-character suffix rule used by selectDevicePTIDList. For "modbusP01" it
     * prints "P01".
     */
    public static void main(String[] args) {
        String str="modbusP01";
        System.out.println(str.substring(str.length()-3));
    }

}
