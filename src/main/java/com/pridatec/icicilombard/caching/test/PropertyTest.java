/*
 * Prints the value configured for security.nt.functionname, read through the shared property
 * manager; implementing AdminConstants only brings its constants into scope.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.blaze.admin.common.AdminConstants;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

public class PropertyTest implements AdminConstants{

    public static void main(String[] args) {
        System.out.println(PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager().getValue("security.nt.functionname"));
    }

}
