package com.sohu.qianfan.utils.multithreaddownload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What to download: the url, and the folder and file name to save it under.
 */
public class DownloadTask2 {

    public final String url;
    public final File folder;
    public final String name;
    public final Map<String, String> headers;

    DownloadTask2(DownloadTaskBuilder2 builder) {
        this.url = builder.url;
        this.folder = builder.folder;
        this.name = builder.name;
        this.headers = builder.headers;
    }

    public File getFile() {
        return new File(folder, name);
    }

    public static class DownloadTaskBuilder2 {
        private String url;
        private File folder;
        private String name;
        private Map<String, String> headers = new HashMap<>();

        public DownloadTaskBuilder2 setUri(String url) {
            this.url = url;
            return this;
        }

        public DownloadTaskBuilder2 setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadTaskBuilder2 setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Request headers sent with the download; null sends none.
         */
        public DownloadTaskBuilder2 setHeaders(Map<String, String> headers) {
            this.headers = headers != null ? headers : new HashMap<String, String>();
            return this;
        }

        /**
         * Without a name the last segment of the url is used.
         */
        public DownloadTask2 build() {
            if (url == null || folder == null) {
                throw new IllegalStateException("a download needs a url and a folder");
            }
            if (name == null || name.isEmpty()) {
                String path = url;
                int query = path.indexOf('?');
                if (query >= 0) path = path.substring(0, query);
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            return new DownloadTask2(this);
        }
    }
}
