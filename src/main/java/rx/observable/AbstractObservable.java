package rx.observable;

import disposables.Disposable;

import functions.Consumer;

import internal.Functions;

import observers.DisposableHolder;

import operators.AutoConnectObservable;
import operators.RefCountObservable;

import plugins.AssemblyHooks;

import reactive.Observable;

public abstract class AbstractObservable<T> extends Observable<T> {
    public abstract void subscribeActual(Consumer<? super Disposable> observer);

    /**
     * A limit of zero or less subscribes at once with the consumer and returns this. A positive
     * limit hands connection to AutoConnectObservable.
     */
    public Observable<T> takeWith(int limit, Consumer<? super Disposable> complete) {
        if (limit <= 0) {
            subscribeActual(complete);
            return AssemblyHooks.onConnectableAssembly(this);
        }
        return AssemblyHooks.onAssembly(new AutoConnectObservable<>(this, limit, complete));
    }

    /**
     * Subscribes on the calling thread and returns the holder's disposable as it stands when
     * subscribeActual returns.
     */
    public final Disposable blockingGet() {
        DisposableHolder block = new DisposableHolder();
        subscribeActual(block);
        return block.disposable;
    }

    public Observable<T> takeFirst() {
        return take(1);
    }

    public Observable<T> take(int limit) {
        return takeWith(limit, Functions.emptyConsumer());
    }

    public Observable<T> publish() {
        return AssemblyHooks.onAssembly(new RefCountObservable<>(this));
    }
}
