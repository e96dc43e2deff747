/*
 * Base for connectable observables whose subclasses supply connect; the helpers decide when the
 * connection is made. takeWith, take and takeFirst auto-connect once the given number of observers
 * subscribe, or connect at once for a limit of zero or less. refCount connects on the first
 * subscriber and disconnects when all have gone.
 */
package rx.observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.internal.functions.Functions;

import io.reactivex.internal.util.ConnectConsumer;

import io.reactivex.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.Observable;
import io.reactivex.observables.ConnectableObservable;

public abstract class AbstractObservable<T> extends ConnectableObservable<T> {
    public abstract void connect(Consumer<? super Disposable> observer);

    public Observable<T> takeWith(int limit, Consumer<? super Disposable> complete) {
        // take(0) connects right away; take(2) returns an observable that connects when its second
        // observer subscribes.
        if (limit <= 0) {
            connect(complete);
            return RxJavaPlugins.onAssembly(this);
        }
        return RxJavaPlugins.onAssembly(new ObservableAutoConnect<>(this, limit, complete));
    }

    /**
     * Subscribes on the calling thread and returns the holder's disposable as it stands when
     * connect returns.
     */
    public final Disposable blockingGet() {
        ConnectConsumer block = new ConnectConsumer();
        connect(block);
        return block.disposable;
    }

    public Observable<T> takeFirst() {
        return take(1);
    }

    public Observable<T> take(int limit) {
        return takeWith(limit, Functions.emptyConsumer());
    }

    public Observable<T> refCount() {
        return RxJavaPlugins.onAssembly(new ObservableRefCount<>(this));
    }
}
