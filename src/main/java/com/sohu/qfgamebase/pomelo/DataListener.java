/*
 * A listener that receives DataEvent objects, following the java.util EventListener convention.
 */
package com.sohu.qfgamebase.pomelo;

import java.util.EventListener;

public interface DataListener extends EventListener {

    void receiveData(DataEvent event);

}
