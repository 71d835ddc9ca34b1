/*
 * Registers a data source under the name "oracle" with JdbcConnectionFactory, then opens one
 * connection with the database.oracle.* settings to check that a connection can be obtained.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;
import com.pridatec.icicilombard.dataAccess.JdbcConnectionFactory;

import java.sql.Connection;

public class DatabaseFactoryPoolTest {

    public static void main(String[] args) throws Exception {
        
        IPropertyManager props = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
        // populateDataSourceCache is static and is called before a factory instance is created and
        // asked for a connection.
        JdbcConnectionFactory.populateDataSourceCache("oracle", props.getValue("database.oracle.driver"), props.getValue("database.oracle.url"));
        JdbcConnectionFactory jdbcConnFactory = new JdbcConnectionFactory();
        // The connection is not used further; the run only shows whether getConnection returns or
        // throws.
        Connection c = jdbcConnFactory.getConnection(props.getValue("database.oracle.driver"), props.getValue("database.oracle.url"),
                props.getValue("database.oracle.user"), props.getValue("database.oracle.password"));

    }

}
