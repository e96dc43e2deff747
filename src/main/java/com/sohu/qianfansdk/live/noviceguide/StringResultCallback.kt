/*
 * Response callback for String results that adds no handling of its own.
 */
package com.sohu.qianfansdk.live.noviceguide

import app.net.ResponseCallback

class StringResultCallback : ResponseCallback<String>()
