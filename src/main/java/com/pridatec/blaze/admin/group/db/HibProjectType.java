package com.pridatec.blaze.admin.group.db;

import com.pridatec.blaze.change.IntEnumUserType;

/**
 * 
 * Purpose : To create a user data type which is of class IntEnumUserType
 *  
 */ 
public class HibProjectType extends IntEnumUserType<ProjectType> {

	/**
	 * Passes Hibernate the enum class and all its constants, so every ProjectType value can be
	 * mapped.
	 */
	public HibProjectType() {
		super(ProjectType.class, ProjectType.values());
	}
	
}
