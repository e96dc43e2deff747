package com.sohu.passport.sdk;

import android.content.Context;

import com.sohu.passport.common.QuickCallBack;

/**
 * One operator's one-tap login: set up with the operator's keys, it checks whether the SIM's
 * number can be used and authenticates it.
 */
public abstract class QuickLoginActivity {

    public abstract void init(Context context);

    public abstract void initSync(Context context);

    public abstract void canQuickLogin(Context context, QuickCallBack<CanUseQuickData> callBack);

    public abstract void canQuickLoginSync(Context context, QuickCallBack<CanUseQuickData> callBack);

    public abstract void loginAuth(Context context, QuickCallBack<QuickLoginData> callBack);
}
