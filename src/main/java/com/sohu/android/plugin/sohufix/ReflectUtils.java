/*
 * Reads and writes a field by reflection. The field is looked up only among those declared on the
 * given class, not inherited ones, and access checks are lifted so private fields work.
 */
package com.sohu.android.plugin.sohufix;

import java.lang.reflect.Field;

public class ReflectUtils {
	
	/**
	 * 通过反射获取obj的Field值
	 */
	public static Object getField(Object localObject, Class<?> localClass, String name)
			throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		// Passing a class that only inherits the field throws NoSuchFieldException.
		Field localField = localClass.getDeclaredField(name);
		localField.setAccessible(true);
		return localField.get(localObject);
	}

	/**
	 * 通过反射修改对象的字段
	 */
	public static void setField(Object localObject, Class<?> localClass, String name, Object value)
			throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Field localField = localClass.getDeclaredField(name);
		localField.setAccessible(true);
		localField.set(localObject, value);
	}
	
}
