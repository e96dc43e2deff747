package com.bytedance.labcv.demo.ui.fragment;

import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the beauty-effect SDK demo's feature fragment base: it holds the fragment's
 * presenter and hands on the listener of the screen that shows it (the parent fragment, else the
 * activity) when that screen implements the subclass's listener type L, else null.
 */
public abstract class BaseFeatureFragment<P, L> extends Fragment {
    protected P presenter;

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    public L getEffectListenerOrNull() {
        Class<?> listenerType = listenerType();
        Object host = getParentFragment() != null ? getParentFragment() : getActivity();
        if (listenerType == null || !listenerType.isInstance(host)) {
            return null;
        }
        return (L) host;
    }

    private Class<?> listenerType() {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseFeatureFragment.class) {
            c = c.getSuperclass();
        }
        if (c == null) {
            return null;
        }
        Type type = c.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[1];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }
}
