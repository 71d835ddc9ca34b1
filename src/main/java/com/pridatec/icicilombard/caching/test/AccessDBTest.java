/*
 * Runs the same trimmed code/name query twice over separate JDBC connections and prints each
 * result, so two independent loads can be compared. Each result set goes into its own
 * MasterDataListCacheValue. Here the connection, statement and result set are handled directly
 * rather than through the builder, with settings read from the database.sqlserver2008.*
 * properties.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.caching.MasterDataListCacheValue;
import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;
import com.pridatec.icicilombard.dataAccess.JdbcConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AccessDBTest {

    public static void main(String[] args) throws Exception{
        IPropertyManager props = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
        // The false argument goes to the JdbcConnectionFactory constructor, which decides what it
        // controls.
        Connection conn = new JdbcConnectionFactory(false).getConnection(props.getValue("database.sqlserver2008.driver"), 
                props.getValue("database.sqlserver2008.url"), props.getValue("database.sqlserver2008.user"),
                props.getValue("database.sqlserver2008.password"));
        PreparedStatement ps = conn.prepareStatement("select RTRIM(LTRIM(covercode)), RTRIM(LTRIM(covername)) from vGHcoverMaster order by covername");
        ResultSet rs = ps.executeQuery();
        
        MasterDataListCacheValue v1 = new MasterDataListCacheValue();
        // The rows are read while the statement and connection are still open; closing them first
        // would leave the result set unusable.
        v1.processResultSet(rs);
        System.out.println("Printing >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Test.printValue(v1);
        
        ps.close();
        conn.close();
        
        // A second, independent connection repeats the whole sequence, so the second print comes
        // from a fresh query and a new value object rather than the first one.
        Connection conn1 = new JdbcConnectionFactory(false).getConnection(props.getValue("database.sqlserver2008.driver"), 
                props.getValue("database.sqlserver2008.url"), props.getValue("database.sqlserver2008.user"),
                props.getValue("database.sqlserver2008.password"));
        PreparedStatement ps1 = conn1.prepareStatement("select RTRIM(LTRIM(covercode)), RTRIM(LTRIM(covername)) from vGHcoverMaster order by covername");
        ResultSet rs1 = ps1.executeQuery();
        
        MasterDataListCacheValue v = new MasterDataListCacheValue();
        v.processResultSet(rs1);
        System.out.println("Printing >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        Test.printValue(v);
        
        ps1.close();
        conn1.close();
    }

}
