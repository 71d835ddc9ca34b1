/*
 * Binds the domain Boolean enum to IntEnumUserType, passing its class and every constant.
 */
package com.pridatec.blaze.change.db;

import com.pridatec.blaze.change.IntEnumUserType;

public class HibBoolean extends IntEnumUserType<com.pridatec.blaze.change.domain.Boolean>{
	
	  public HibBoolean() {
	    super(com.pridatec.blaze.change.domain.Boolean.class, com.pridatec.blaze.change.domain.Boolean.values());
	  }

}
