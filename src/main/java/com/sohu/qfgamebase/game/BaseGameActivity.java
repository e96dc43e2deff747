package com.sohu.qfgamebase.game;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A game screen with a presenter: providePresenter (by default createPresenter) makes it when the
 * screen is created, and it is attached to the screen, which implements its view, until the screen
 * is destroyed.
 */
public abstract class BaseGameActivity extends AppCompatActivity {

    public GamePresenter presenter;

    public BaseGamePresenter createPresenter() {
        return null;
    }

    public GamePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = providePresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
