package com.sohu.qianfan.base;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The hosts whose http addresses are fetched over https instead: the app's own hosts, the list
 * HttpDns is set up with.
 */
public class QianfanHttpModule {

    public static final Set<String> httpsHosts = Collections.synchronizedSet(new HashSet<String>(new QianFanHostList(QianFanContext.getInstance())));
}
