/*
 * Callback contract for lifecycle events of an IM fragment: creation, state restore, view
 * creation, and becoming shown or hidden.
 */
package app.im3;

import android.os.Bundle;

import com.sohu.qianfan.im2.view.IMBaseFragment;

public interface FragmentListener {

    void onCreated(Bundle savedInstanceState);

    void onRestored(Bundle savedInstanceState);

    void onViewCreated(IMBaseFragment fragment, Bundle savedInstanceState);

    void onShown(IMBaseFragment fragment);

    void onHidden(IMBaseFragment fragment);
}
