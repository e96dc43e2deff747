/*
 * Forwards each position chosen in the anchor type selector to LiveHomeFragment.selectType, which
 * switches the anchor list to that category.
 */
package anchor.apply;

import com.sohu.qianfan.ui.view.AnchorTypeSelectLayout;

class AnchorTypeListener implements AnchorTypeSelectLayout.OnPositionSelectListener {
    final LiveHomeFragment owner;

    AnchorTypeListener(LiveHomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPositionSelected(int position) {
        owner.selectType(position);
    }
}
