/*
 * Maps a Java enum to an INTEGER column for Hibernate. Reads turn the stored number back into a
 * constant by its position in the subclass's values array, and writes search that array for the
 * constant's position. Enum constants are immutable, so the copy, cache and merge methods hand
 * back the same object.
 */
package com.pridatec.blaze.change;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.usertype.UserType;

/**
 * Hibernate user type that stores an enum as an integer column holding the index of the constant
 * in the values array given by the subclass, e.g. the first constant as 0.
 */
public class IntEnumUserType<E extends Enum<E>> implements UserType {

	private static final int[] SQL_TYPES = { Types.INTEGER };

	private Class<E> clazz = null;

	private E[] theEnumValues;

	/**
	 * The order of enumValues fixes the stored numbers, so reordering it changes which constant
	 * existing rows read as.
	 */
	protected IntEnumUserType(Class<E> enumClass, E[] enumValues) {
		this.clazz = enumClass;
		this.theEnumValues = enumValues;
	}

	public int[] sqlTypes() {
		return SQL_TYPES;
	}

	public Class<E> returnedClass() {
		return clazz;
	}

	/**
	 * A NULL column gives null.
	 */
	public Object nullSafeGet(ResultSet resultSet, String[] names, Object owner)
			throws HibernateException, SQLException {
		int index = resultSet.getInt(names[0]);
		// getInt gives 0 for a NULL column, so only wasNull tells NULL apart from the first
		// constant.
		if (resultSet.wasNull()) {
			return null;
		}
		return theEnumValues[index];
	}

	public void nullSafeSet(PreparedStatement preparedStatement, Object value, int index)
			throws HibernateException, SQLException {
		if (null == value) {
			preparedStatement.setNull(index, Types.INTEGER);
		} else {
			for (int i = 0; i < theEnumValues.length; i++) {
				// Identity comparison is enough for enum constants; the third entry of the array
				// is written as 2.
				if (theEnumValues[i] == value) {
					preparedStatement.setInt(index, i);
					return;
				}
			}
			throw new HibernateException("Unknown " + clazz.getName() + " value : " + value);
		}
	}

	public Object deepCopy(Object value) throws HibernateException {
		return value;
	}

	public boolean isMutable() {
		return false;
	}

	public Serializable disassemble(Object value) throws HibernateException {
		return (Serializable) value;
	}

	public Object assemble(Serializable cached, Object owner) throws HibernateException {
		return cached;
	}

	public Object replace(Object original, Object target, Object owner) throws HibernateException {
		return original;
	}

	public int hashCode(Object x) throws HibernateException {
		return x.hashCode();
	}

	public boolean equals(Object x, Object y) throws HibernateException {
		if (x == y) {
			return true;
		}
		if (null == x || null == y) {
			return false;
		}
		return x.equals(y);
	}
}
