// Stand-in for the iFlytek speech SDK, which no registry serves: there is no speech engine here, so no result is ever reported.
package com.iflytek.cloud;

public interface RecognizerListener {
}
