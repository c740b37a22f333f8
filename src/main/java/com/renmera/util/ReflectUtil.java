/*
 * Sets a field's value by name through reflection, searching the target's class and then its
 * superclasses.
 */
package com.renmera.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtil {

	/**
	 * Walks up from clazz until it reaches Object, so fields declared on Object itself are never
	 * found; returns null when no class on the way declares the name.
	 */
	protected static Field findField(Class clazz, String name) {
		Class<?> searchType = clazz;
		while (Object.class != searchType) {
			try {
				return searchType.getDeclaredField(name);
			} catch (NoSuchFieldException ex) {
				searchType = searchType.getSuperclass();
			}
		}
		return null;
	}

	protected static Field findField(Object target, String name) {
		return findField(target.getClass(), name);
	}

	public static void setFieldValue(Object target, String name, Object value) {
		Field field = findField(target, name);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + name
					+ "] on target [" + target + "]");
		}

		makeAccessible(field);

		try {
			field.set(target, value);
		} catch (IllegalAccessException ex) {
		}
	}

	/**
	 * Only non-public fields, or public fields in non-public classes, are opened with
	 * setAccessible.
	 */
	protected static void makeAccessible(Field field) {
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

}
