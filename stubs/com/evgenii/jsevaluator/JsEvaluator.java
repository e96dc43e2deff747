// Stand-in for js-evaluator-for-android, which no registry serves: the callers only create it.
package com.evgenii.jsevaluator;

import android.content.Context;

public class JsEvaluator {

    public JsEvaluator(Context context) {
    }
}
