/*
 * On click, the typed name is cleaned and checked before it is sent with the activity's id; each
 * failed check shows a hint and returns without a request.
 */
package com.sohu.qianfan.space.ui;

import android.text.TextUtils;
import android.view.View;

import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.ForbiddenWordFilter;

class NameSubmitClickListener implements View.OnClickListener {
    final SpaceUpdateNameActivity activity;

    NameSubmitClickListener(SpaceUpdateNameActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        // trim runs first and strips outer whitespace, then replace drops the inner newlines, so "
        // a\nb " becomes "ab".
        String name = activity.nameInput.getText().toString().trim().replace("\n", "");
        if (TextUtils.isEmpty(name)) {
            activity.showErrorHint("输入标题不能为空");
            return;
        }
        ForbiddenWordFilter filter = ForbiddenWordFilter.getInstance();
        if (filter.containsForbiddenWord(name)) {
            activity.showErrorHint("包含敏感词");
            return;
        }
        // The cleaned name goes to the callback as well, so the result carries exactly the text
        // that was sent.
        ApiRequests.updateVideoTitle(activity.id, name, new NameUpdateCallback(this, name));
    }
}
