/*
 * Keeps one shared map from registered objects to helper objects that it finds by reflection: the
 * helper class is named after the object's class with "_PageLoadHelper" appended, and its
 * constructor takes that object. register builds and stores the helper. The callOnData methods
 * pass load results on to the stored helper when it implements IPageLoadListener. unregister calls
 * onRelease and then drops the entry. Calls for an object that was never registered do nothing,
 * and the map is a plain HashMap that no method locks.
 */
package com.sohu.qianfan.pageloader;

import androidx.annotation.NonNull;

import com.sohu.qianfan.pageloader_annotations.IPageLoadListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLoaderManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands out a fully built instance
     * to other threads.
     */
    private static volatile PageLoaderManager sInstance;
    private Map<Object, Object> mRegisterMap = null;

    private PageLoaderManager() {
        mRegisterMap = new HashMap<>();
    }

    public static PageLoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (PageLoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new PageLoaderManager();
                }
            }

        }
        return sInstance;
    }

    /**
     * Walks up the superclass chain until a helper exists. For B extends A with only
     * A_PageLoadHelper present, it tries B_PageLoadHelper, prints that miss, then finds
     * A_PageLoadHelper(A). It returns null once the chain passes Object, and it fails with a
     * RuntimeException when a helper class exists but has no public constructor for that class.
     */
    private Constructor findPageLoadHelperConstructorForClass(Class<?> cls) {

        Constructor constructor = null;
        if (cls != null) {
            String cName = cls.getName();
            try {
                Class<?> helperClass = Class.forName(cName + "_PageLoadHelper");
                constructor = helperClass.getConstructor(cls);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                constructor = findPageLoadHelperConstructorForClass(cls.getSuperclass());
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Unable to find PageLoad helper constructor for " + cName,
                        e);
            }
        }

        return constructor;
    }

    public void unregister(@NonNull Object cls) {
        Object typeObj = mRegisterMap.get(cls);
        if (typeObj != null) {
            if (typeObj instanceof IPageLoadListener) {
                IPageLoadListener iPageLoadListener = (IPageLoadListener) typeObj;
                iPageLoadListener.onRelease();
            }
        }
        // Runs even when no helper was stored, so unregistering an unknown object is harmless.
        mRegisterMap.remove(cls);
    }

    /**
     * Lookup uses the registered object's equals and hashCode, so the same instance that was
     * passed to register must be passed here.
     */
    public boolean isRegister(@NonNull Object cls) {
        try {
            if (mRegisterMap.containsKey(cls)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void register(@NonNull Object cls) {
        // When no helper is found anywhere in the hierarchy nothing is stored. Registering the
        // same object again replaces its helper without calling onRelease on the old one.
        Constructor constructor = findPageLoadHelperConstructorForClass(cls.getClass());
        if (constructor != null) {
            try {
                // The object itself is passed, and it fits even when the constructor was found on
                // an ancestor class, because the parameter type is that ancestor.
                Object holder = constructor.newInstance(cls);
                mRegisterMap.put(cls, holder);
            } catch (InstantiationException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Unable to invoke " + constructor, e);
            }
        }
    }

    /**
     * The list and page number go through unchanged; the helper's element type is not checked
     * here.
     */
    public void callOnDataSuccess(Object cls, List<?> dataList, int pageNum) {
        Object typeObj = mRegisterMap.get(cls);
        if (typeObj != null) {
            if (typeObj instanceof IPageLoadListener) {
                ((IPageLoadListener) typeObj).onDataSuccess(dataList, pageNum);
            }
        }
    }

    public void callOnDataError(Object cls, int errorCode, String msg) {
        Object typeObj = mRegisterMap.get(cls);
        if (typeObj != null) {
            if (typeObj instanceof IPageLoadListener) {
                ((IPageLoadListener) typeObj).onDataError(errorCode, msg);
            }
        }
    }

    public void callOnDataFail(Object cls, Throwable e) {
        Object typeObj = mRegisterMap.get(cls);
        if (typeObj != null) {
            if (typeObj instanceof IPageLoadListener) {
                ((IPageLoadListener) typeObj).onDataFail(e);
            }
        }
    }


}
