// Stand-in for the beauty-engine config SDK's callback of its older calls (no registry serves it).
package com.sohu.qf.fuconfig;

public interface FuCallback<T> {
    void onSuccess(T result);

    void onFailed();
}
