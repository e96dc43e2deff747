/*
 * Click listener that each FieldRecommendAdapter bind attaches to a row's container; it keeps a
 * reference to that adapter.
 */
package app.adapter;

import android.view.View;

class FieldRecommendClickListener implements View.OnClickListener {
    final FieldRecommendAdapter outer;

    FieldRecommendClickListener(FieldRecommendAdapter outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
    }
}
