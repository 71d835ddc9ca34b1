/*
 * Contract for copying this object's state into a supplied target object.
 */
package com.pridatec.blaze;

public interface IClone {
	public void copyTo(Object clonedObject, boolean deep);
}
