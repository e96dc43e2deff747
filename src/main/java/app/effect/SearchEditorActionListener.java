/*
 * Starts a music search when the keyboard's search action fires, or shows a toast instead if the
 * input is blank after trimming. The search action is always reported as handled; any other action
 * returns false so default handling runs.
 */
package app.effect;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.sohu.qianfan.utils.ToastUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MusicSearchFragment owner;

    SearchEditorActionListener(MusicSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(owner.searchInput.getText().toString().trim())) {
                ToastUtils.showShort(owner.activity, "搜索的内容为空");
            } else {
                owner.search();
            }
            return true;
        }
        return false;
    }
}
