/*
 * Keeps a static map from classes to IPreferenceClass handlers. get looks a class up. On a miss it
 * loads the class named by the canonical name plus "Preference", whose loading is expected to call
 * add, and then looks again. save sends an object to whatever get returns for its exact runtime
 * class. Nothing here is synchronized.
 */
package com.sohu.qianfan.preference;

import java.util.HashMap;
import java.util.Map;

public final class QFPreference {

    private static QFPreference sQFPreference;
    /**
     * Created in the private constructor, so it stays null until init runs; add and get call init
     * first, and save reaches it through get.
     */
    private static Map<Class, IPreferenceClass> sPreferenceImlMap;


    private QFPreference() {
        sPreferenceImlMap = new HashMap<>();
    }

    public static void init() {
        if (sQFPreference == null) {
            sQFPreference = new QFPreference();
        }
    }

    public static void add(Class cls, IPreferenceClass impl) {
        init();
        // The first handler registered for a class wins, and later ones are ignored.
        if (sPreferenceImlMap.containsKey(cls)) {
            return;
        }
        sPreferenceImlMap.put(cls, impl);
    }

    public static <T> void save(T t) {
        if (t == null) {
            return;
        }
        Class clazz = t.getClass();
        Object obj = get(clazz);
        if (obj != null && obj instanceof IPreferenceClass) {
            IPreferenceClass impl = (IPreferenceClass) obj;
            impl.saveClass(t);
        }
    }

    public static <T> T get(Class<T> clazz) {
        init();
        if (sPreferenceImlMap.containsKey(clazz)) {
            return (T) sPreferenceImlMap.get(clazz);
        }
        // 加载生成的 xxxPreference 类，由其完成注册
        try {
            // Class.forName initializes the loaded class, which runs its static initializers; a
            // missing class is only printed.
            Class.forName(clazz.getCanonicalName() + "Preference");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (sPreferenceImlMap.containsKey(clazz)) {
            return (T) sPreferenceImlMap.get(clazz);
        } else {
            try {
                // Fallback when nothing registered: a fresh instance of the requested class. From
                // save, this is used only if that class itself implements IPreferenceClass, and it
                // becomes null when instantiation fails.
                return clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
