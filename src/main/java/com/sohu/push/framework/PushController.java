/*
 * Contract for starting, stopping and configuring push work with bundle parameters.
 */
package com.sohu.push.framework;

import android.os.Bundle;

public interface PushController {

    public void startWork(Bundle bundle);

    public void stopWork(Bundle bundle);

    public void stopWork();

    public void config(Bundle bundle);
}
