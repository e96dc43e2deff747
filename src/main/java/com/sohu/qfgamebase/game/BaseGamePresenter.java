package com.sohu.qfgamebase.game;

/**
 * A game screen's presenter that talks back to its view of type V. Answers that arrive after the
 * screen has gone find no view and are dropped.
 */
public abstract class BaseGamePresenter<V> implements GamePresenter {

    protected V view;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(Object view) {
        this.view = (V) view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
