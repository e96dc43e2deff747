/*
 * Makes classes in a patch dex take precedence over the app's own classes. applyPatch loads the
 * patch with a DexClassLoader whose parent is the app's PathClassLoader. It reads both loaders'
 * dexElements arrays from their BaseDexClassLoader pathList by reflection through ReflectUtils. It
 * then writes back into the app loader's pathList an array with the patch elements placed before
 * the original ones.
 */
package com.sohu.android.plugin.sohufix;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.lang.reflect.Array;

public class DexInjector {

	/**
	 * 使patchPath的方法生效
	 * 
	 * @param patchPath
	 * @param opt
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	public static void applyPatch(String patchPath, String opt) throws NoSuchFieldException, IllegalAccessException,
			ClassNotFoundException {
		// 创建一个新的patch DexClassLoader
		DexClassLoader patchClassLoader = new DexClassLoader(patchPath, opt, patchPath, getPathClassLoader());
		// 把patch.dex插入到应用程序的dex数组前面生效
		Object baseDexElements = getDexElements(getPathList(getPathClassLoader()));
		// The patch elements are passed first, so in the combined array they come ahead of the
		// app's own elements.
		Object newDexElements = getDexElements(getPathList(patchClassLoader));
		Object allDexElements = combineArrays(newDexElements, baseDexElements);
		// pathList is fetched from the app loader, so the combined array replaces the field on
		// that loader's instance.
		Object pathList = getPathList(getPathClassLoader());
		ReflectUtils.setField(pathList, pathList.getClass(), "dexElements", allDexElements);
	}

	private static PathClassLoader getPathClassLoader() {
		// Assumes this class was loaded by a PathClassLoader; any other loader type makes this
		// cast throw ClassCastException.
		return (PathClassLoader) DexInjector.class.getClassLoader();
	}

	private static Object getDexElements(Object pathList) throws IllegalArgumentException, NoSuchFieldException,
			IllegalAccessException {
		return ReflectUtils.getField(pathList, pathList.getClass(), "dexElements");
	}

	private static Object getPathList(Object baseDexClassLoader) throws IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException, ClassNotFoundException {
		// pathList is declared on BaseDexClassLoader rather than its subclasses, and
		// getDeclaredField only sees fields of the exact class given.
		return ReflectUtils.getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
	}

	/**
	 * 合并两个数组
	 * 
	 * @param firstArray
	 *            第一个数组
	 * @param secondArray
	 *            第二个数组
	 * @return 合并后的数组
	 */
	private static Object combineArrays(Object firstArray, Object secondArray) {
		// The result uses the first array's component type. For example, lengths 1 and 3 give a
		// length-4 array with index 0 from the first array and indices 1 to 3 from the second.
		Class<?> localClass = firstArray.getClass().getComponentType();
		int firstArrayLength = Array.getLength(firstArray);
		int allLength = firstArrayLength + Array.getLength(secondArray);
		Object result = Array.newInstance(localClass, allLength);
		for (int k = 0; k < allLength; ++k) {
			if (k < firstArrayLength) {
				Array.set(result, k, Array.get(firstArray, k));
			} else {
				Array.set(result, k, Array.get(secondArray, k - firstArrayLength));
			}
		}
		return result;
	}

}
