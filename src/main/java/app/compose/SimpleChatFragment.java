/*
 * Lifecycle delegate that adds nothing to BaseLifecycleDelegate.
 */
package app.compose;

import com.sohu.qianfan.base.BaseLifecycleDelegate;

public class SimpleChatFragment extends BaseLifecycleDelegate {}
