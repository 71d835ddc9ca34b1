/*
 * Looks up one tariff value from DT_MOTOR_TARIFF by three string keys. When the class loads, a
 * static initializer resolves the oracle user, password, URL and driver from the property manager
 * and sets up a JdbcConnectionFactory with pooling on. getMotorTariffRate then gets a connection
 * for "qms_ora_ds" with those credentials, times the connection and query steps, and returns the
 * first TARIFF found. Property keys take the form database.<type>.<field>, for example
 * database.oracle.user.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;
import com.pridatec.icicilombard.dataAccess.JdbcConnectionFactory;
import com.pridatec.icicilombard.utils.EncrypterDecrypter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.soap.encoding.Hex;

public class MotorTariffRateProvider implements Serializable {

    private static final Logger logger = Logger.getLogger(MotorTariffRateProvider.class);
    /**
     * Key handed to EncrypterDecrypter.decrypt when the configured password is stored encrypted.
     */
    private static String ENCRYPT_KEY = "<encrypt-key>";
  
    private static final String DATABASE_PASSWORD_ENCRYPTED = "database.password.encrypted";
    private final static String DATABASE_PROPERTY_KEY_PREFIX = "database.";
    private final static String DATABASE_DOT_DELIMITER = ".";
    private final static String DATABASE_PASSWORD = "password";
    private final static String DATABASE_USER = "user";
    private final static String DATABASE_URL = "url";
    private final static String DATABASE_DRIVER = "driver";
    
    
    private final static String DBTYPE = "oracle";
    /**
     * Backs getValue, which throws for any key that is absent or empty here.
     */
    private static Properties props = new Properties();
    private static JdbcConnectionFactory jdbcConnFactory;
    private static String dbUser; 
    static IPropertyManager propManager;
    private static String dbPassword;
    private static String url;
    private static String driver;
    
    static{
        System.out.println("in RA static ");
        // Runs once at class load, and its fields are shared by every call. A RuntimeException
        // here, such as a failed password decryption, surfaces as an initializer error and leaves
        // the class unusable.
        propManager = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
        dbUser = propManager.getValue(getUser(DBTYPE));
        // Unlike the other settings, the password goes through getPassword, which may decrypt it.
        dbPassword = getPassword(DBTYPE);
        url = propManager.getValue(getUrl(DBTYPE));
        driver = propManager.getValue(getDriver(DBTYPE));
        jdbcConnFactory = new JdbcConnectionFactory();
        // Pooling is switched on before any connection is requested.
        jdbcConnFactory.setUseConnPool(true);
    }
    /**
     * Reads database.<dbType>.password. If database.password.encrypted parses as true, the stored
     * string is hex-decoded and then decrypted with ENCRYPT_KEY. Boolean.valueOf ignores case and
     * treats any other text, or null, as false. Any decode or decrypt failure is rethrown
     * unchecked.
     */
    private static String getPassword(String dbType){
        String key = DATABASE_PROPERTY_KEY_PREFIX + dbType + DATABASE_DOT_DELIMITER + DATABASE_PASSWORD;
        String password = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager().getValue(key);
        boolean passwordEncrypted = Boolean.valueOf(PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager().getValue(DATABASE_PASSWORD_ENCRYPTED)).booleanValue();
        if (passwordEncrypted) {
            try {
                password = EncrypterDecrypter.decrypt(Hex.decode(password), ENCRYPT_KEY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return password;
    }
    
    /**
     * Builds only the property key, so "oracle" gives database.oracle.user; the caller looks up
     * the value.
     */
    private static String getUser(String dbType){
        return DATABASE_PROPERTY_KEY_PREFIX + dbType + DATABASE_DOT_DELIMITER + DATABASE_USER;
    }
    
    private static String getUrl(String dbType){
        return DATABASE_PROPERTY_KEY_PREFIX + dbType + DATABASE_DOT_DELIMITER + DATABASE_URL;
    }
    
    private static String getDriver(String dbType){
        return DATABASE_PROPERTY_KEY_PREFIX + dbType + DATABASE_DOT_DELIMITER + DATABASE_DRIVER;
    }
    
    /**
     * A missing entry and an empty entry are treated alike: both throw rather than returning null
     * or "".
     */
    public static String getValue(String key) {
        String retval = props.getProperty(key);
        if (retval == null || retval.length() == 0) {
            throw new RuntimeException("Key '" + key + "' was not found in properties");
        }
        return retval;
    }

    /**
     * Returns null when no row matches or when any step throws, because exceptions inside the try
     * are logged and swallowed. Only a failure while closing the connection reaches the caller.
     * When several rows match, only the first is used.
     */
    public static Double getMotorTariffRate(String dtName,String rtoCluster, String modelCluster) throws Exception {
        Double tariffRate = null;
        Connection conn = null;
        
        try {
            long startTime = System.currentTimeMillis();
            // The time to get a connection is measured separately from the query time.
            conn = jdbcConnFactory.getConnection("qms_ora_ds",dbUser, dbPassword);
            long endTime = System.currentTimeMillis();
            System.out.println("elapsed time for opening connection --->" +(endTime - startTime));
            StringBuffer buf = new StringBuffer();
            buf.append("SELECT TARIFF FROM DT_MOTOR_TARIFF ");
            buf.append(" WHERE DT_NAME = ?");
            buf.append(" and RTO_CLUSTER = ?");
            buf.append(" and MODAL_CLUSTER = ?");
            long startTime1 = System.currentTimeMillis();
            // Parameters are bound by position in the order DT_NAME, RTO_CLUSTER, MODAL_CLUSTER,
            // so the arguments must come in that order.
            PreparedStatement stmt = conn.prepareStatement(buf.toString());
            stmt.setString(1, dtName);
            stmt.setString(2, rtoCluster);
            stmt.setString(3, modelCluster);
            ResultSet rs = stmt.executeQuery();
            long endTime1 = System.currentTimeMillis();
            System.out.println("elapsed time for query execution --->" +(endTime1 - startTime1));
            if (rs.next()) {
                // getDouble yields 0.0 for SQL NULL, so a row with a null TARIFF returns 0.0, not
                // null.
                tariffRate = rs.getDouble(1);
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            ex.printStackTrace();
            logger.error("getMotorTariffRate(EntityManager, String)", ex); //$NON-NLS-1$
        } finally {
            // Closing the connection in finally releases it on success and on failure alike.
            if (conn != null) conn.close();
        }
        return tariffRate;
    }
    
    /**
     * Runs one lookup with fixed sample keys and prints the result, which is null when nothing was
     * found.
     */
    public static void main(String[] a){
        Double finalRate = null;
        try {
            finalRate = getMotorTariffRate("DT1","PL1","PM1");
        } catch (Exception ex) {
             System.out.println("Exception while getting the tariff rate");
        }
        System.out.println("Tariff Rate -->" +finalRate);
    }
}
