/*
 * Adds one favor to the layout and reposts itself every 300 ms until favorCount reaches 9;
 * starting from 0 that makes nine additions.
 */
package com.sohu.qianfan.view;

class FavorRunnable implements Runnable {

    final FavorLayout favorLayout;

    FavorRunnable(FavorLayout favorLayout) {
        this.favorLayout = favorLayout;
    }

    @Override
    public void run() {
        if (favorLayout.favorCount < 9) {
            favorLayout.favorCount++;
            favorLayout.addFavor();
            favorLayout.postDelayed(this, 300L);
        }
    }
}
