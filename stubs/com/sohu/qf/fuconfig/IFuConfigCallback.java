// Stand-in for the beauty-engine config SDK's callback (no registry serves it).
package com.sohu.qf.fuconfig;

public interface IFuConfigCallback<T> {
    void onSuccess(T result);

    void onFailed();
}
