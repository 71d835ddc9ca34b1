package com.pridatec.blaze.props.util;

import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.blaze.props.PropertiesDataStore;
import com.pridatec.blaze.props.PropertiesDataStoreFactory;
import com.pridatec.blaze.props.PropertyManagerException;

/**
 * This class is a support class for all services implementing the
 * properties store system.
 *
 *
 */
public class PropertiesDataStoreSupport implements AdminConstants {

    /**
     * Returns the property store held by the factory of the property
     * information storage system. This method will create a new file based
     * property store if one already has not been created.
     * @return an instance of the property store.
     * @throws PropertyManagerException This exception will be thrown if the system is
     * not able to get the instance of property store form the factory implementation.
     */
    public static PropertiesDataStore loadPropertiesStore()
        throws PropertyManagerException {
        // The factory keeps the store once created, so the path below is used only on the first
        // call.
        PropertiesDataStoreFactory propsFactory =
            PropertiesDataStoreFactory.getInstance();
        try {
            PropertiesDataStore propsStore =
                propsFactory.getPropertyStore();
            // 1 selects the file based properties storage; the path is a classpath resource.
            if (propsStore == null) {
                propsStore =
                    propsFactory.createPropertyStore(1,
                    		FRAMEWORK_PROPERTIES);
            }
            return propsStore;
        } catch (PropertyManagerException e) {
            // The cause is wrapped again, so the original message appears only through the cause.
            throw new PropertyManagerException(e);
        }
    }//end loadPropertiesStore()

}//end PropertiesDataStoreSupport
