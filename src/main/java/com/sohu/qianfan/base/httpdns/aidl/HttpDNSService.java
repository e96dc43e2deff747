/*
 * Answers four lookups over the binder stub, each scanning the result list of the HttpDnsManager
 * instance taken in onCreate, so every call sees the manager's current records. translate builds
 * on resolve, lookup only tests whether a host is present, and resolveAlt maps an IP back to a
 * host; each scan stops at its first match.
 */
package com.sohu.qianfan.base.httpdns.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import httpdns.aidl.HttpDnsService;
import httpdns.model.HttpDnsManager;
import httpdns.model.IpResult;

/**
 * Bound service that answers DNS lookups from the records cached by HttpDnsManager, through the
 * HttpDnsService binder returned by onBind.
 */
public class HttpDNSService extends Service {
    /**
     * Assigned in onCreate, which Android runs before onBind hands out the binder.
     */
    public HttpDnsManager dnsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dnsManager = HttpDnsManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public final HttpDnsService.ServiceStub binder = new HttpDnsService.ServiceStub() {
        // Returns the IP of the first non-null record with an equal host, or null when host is
        // null or nothing matches; the scan runs over a local list filled from getResults.
        @Override
        public String resolve(String host) throws RemoteException {
            if (host == null) return null;
            String ip = null;
            List<IpResult> records = new ArrayList<>();
            records.addAll(dnsManager.getResults());
            for (IpResult record : records) {
                if (null != record && TextUtils.equals(host, record.host)) {
                    ip = record.ip;
                    break;
                }
            }
            return ip;
        }

        @Override
        public String translate(String urlStringWithHost) throws RemoteException {
            try {
                URL url = new URL(urlStringWithHost);
                String host = url.getHost();
                if (TextUtils.isEmpty(host)) {
                    return urlStringWithHost;
                }
                String ip = resolve(host);
                if (!TextUtils.isEmpty(ip)) {
                    url = new URL(urlStringWithHost.replaceFirst(host, ip));
                    return url.toString();
                }
            } catch (MalformedURLException malformedURLException) {
            }

            return urlStringWithHost;
        }

        // Returns the host itself, not an IP, when some record has that host, else null;
        // synchronized on the stub, so concurrent lookup calls run one at a time.
        @Override
        public synchronized String lookup(String urlStringWithHost) throws RemoteException {
            try {
                URL url = new URL(urlStringWithHost);
                String host = url.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }

                List<IpResult> records = dnsManager.getResults();
                for (IpResult record : records) {
                    if (host.equals(record.host)) {
                        return host;
                    }
                }
            } catch (MalformedURLException malformedURLException) {
            }
            return null;
        }

        // Returns the host of the first non-null record whose IP equals ip; TextUtils.equals
        // treats two nulls as equal, so a null ip matches a record with a null ip.
        @Override
        public String resolveAlt(String ip) throws RemoteException {
            List<IpResult> records = new ArrayList<>();
            records.addAll(dnsManager.getResults());
            for (IpResult record : records) {
                if (null != record && TextUtils.equals(ip, record.ip)) {
                    return record.host;
                }
            }
            return null;
        }
    };
}
