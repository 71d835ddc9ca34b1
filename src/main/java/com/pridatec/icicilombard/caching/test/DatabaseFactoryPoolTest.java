package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.dataAccess.JdbcConnectionFactory;

import java.sql.Connection;

public class DatabaseFactoryPoolTest {

    public static void main(String[] args) throws Exception {
        
        // Registers the data source under "oracle" with the same driver and URL before the
        // connection below is requested.
        JdbcConnectionFactory.populateDataSourceCache("oracle", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@192.168.0.4:1521:XE");
        JdbcConnectionFactory jdbcConnFactory = new JdbcConnectionFactory();
        Connection c = jdbcConnFactory.getConnection("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@192.168.0.4:1521:XE", "APPUSER", "<db-password>");

    }

}
