/*
 * Repeatedly loads a MasterDataListCacheValue from a trimmed code/name query through
 * ILCacheValueBuilder and prints each result with Test.printValue, so the contents of successive
 * runs can be compared. Connection settings come from the database.sqlserver2008.* properties.
 */
package com.pridatec.icicilombard.caching.test;

import com.pridatec.icicilombard.caching.ILCacheValueBuilder;
import com.pridatec.icicilombard.caching.MasterDataListCacheValue;
import com.pridatec.icicilombard.config.IPropertyManager;
import com.pridatec.icicilombard.config.PropertyManagerFactory;

public class AbstractDBTest {

    public static void main(String[] args) throws Exception{
        // The inclusive bound 0..5 gives six passes, each with a fresh value object and builder,
        // so no state carries over between them.
        for(int i=0;i<=5;i++){
            MasterDataListCacheValue v = new MasterDataListCacheValue();
            IPropertyManager props = PropertyManagerFactory.getPropertyManagerFactory().getPropertyManager();
            ILCacheValueBuilder b = new ILCacheValueBuilder(props.getValue("database.sqlserver2008.driver"), 
                    props.getValue("database.sqlserver2008.url"), props.getValue("database.sqlserver2008.user"),
                    props.getValue("database.sqlserver2008.password"));
            b.setSQLString("select RTRIM(LTRIM(covercode)), RTRIM(LTRIM(covername)) from vGHcoverMaster order by covername");
            b.setValue(v);
            // Runs after setSQLString and setValue, because it executes the configured SQL into
            // the value set just above.
            b.initializeExecuteAndRelease();
            System.out.println("Printing >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+i);
            Test.printValue(v);
        }

    }
}
