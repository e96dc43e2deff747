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

import xe.DnsManager;
import xe.DnsRecord;

import zd.IDnsService;

/**
 * Bound service that answers DNS lookups from the records cached by DnsManager, through the
 * IDnsService binder returned by onBind.
 */
public class HttpDNSService extends Service {
    public DnsManager dnsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dnsManager = DnsManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Incoming binder calls run on binder threads. getIpByHost and getHostByIp iterate a fresh
     * copy of the record list, not the manager's list itself.
     */
    public final IDnsService.Stub binder = new IDnsService.Stub() {
        @Override
        public String getIpByHost(String host) throws RemoteException {
            // A null host returns null without reading the records.
            if (host == null) return null;
            String ip = null;
            List<DnsRecord> records = new ArrayList<>();
            records.addAll(dnsManager.getRecords());
            // The first non-null record with an equal host wins. Later duplicates for the same
            // host are never returned.
            for (DnsRecord record : records) {
                if (null != record && TextUtils.equals(host, record.host)) {
                    ip = record.ip;
                    break;
                }
            }
            return ip;
        }

        @Override
        public String replaceHostWithIp(String urlStringWithHost) throws RemoteException {
            try {
                URL url = new URL(urlStringWithHost);
                String host = url.getHost();
                // A URL with no host, such as a file: URL, is returned unchanged.
                if (TextUtils.isEmpty(host)) {
                    return urlStringWithHost;
                }
                String ip = getIpByHost(host);
                if (!TextUtils.isEmpty(ip)) {
                    url = new URL(urlStringWithHost.replaceFirst(host, ip));
                    return url.toString();
                }
            } catch (MalformedURLException malformedURLException) {
            }

            // Reached when the URL is malformed or no IP is cached for its host.
            return urlStringWithHost;
        }

        @Override
        public synchronized String getCachedHost(String urlStringWithHost) throws RemoteException {
            try {
                URL url = new URL(urlStringWithHost);
                String host = url.getHost();
                if (TextUtils.isEmpty(host)) {
                    return null;
                }

                List<DnsRecord> records = dnsManager.getRecords();
                for (DnsRecord record : records) {
                    if (host.equals(record.host)) {
                        return host;
                    }
                }
            } catch (MalformedURLException malformedURLException) {
            }
            return null;
        }

        // Reverse lookup: the host of the first non-null record whose ip equals the argument.
        // TextUtils.equals treats two nulls as equal.
        @Override
        public String getHostByIp(String ip) throws RemoteException {
            List<DnsRecord> records = new ArrayList<>();
            records.addAll(dnsManager.getRecords());
            for (DnsRecord record : records) {
                if (null != record && TextUtils.equals(ip, record.ip)) {
                    return record.host;
                }
            }
            return null;
        }
    };
}
