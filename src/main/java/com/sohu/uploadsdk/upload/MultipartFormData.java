/*
 * Collects text fields and one file, then writes them as a multipart/form-data body whose parts
 * are fenced by a boundary made once per instance. getContentType must go out with this same
 * instance's body, because the header and the body share that boundary.
 */
package com.sohu.uploadsdk.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builds a multipart/form-data body of text fields and one file part.
 */
public class MultipartFormData {
    private static final String LINE_END = "\r\n";

    private final String boundary = "----UploadBoundary" + UUID.randomUUID().toString().replace("-", "");
    /**
     * Keeps fields in insertion order; setting a name again replaces its value in place.
     */
    private final Map<String, String> postData = new LinkedHashMap<>();
    private String fileName;
    private byte[] fileData;

    public void setPostData(String name, String value) {
        postData.put(name, value);
    }

    /**
     * A second call replaces the file; with null data no file part is written.
     */
    public void setfileData(String fileName, byte[] data) {
        this.fileName = fileName;
        this.fileData = data;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] buildMultipartFormDataPostBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : postData.entrySet()) {
                out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                // For a field named a with value 1, this writes the boundary line, the disposition
                // line, a blank line, then 1, each ending in CRLF.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END)
                        .getBytes("UTF-8"));
                out.write((entry.getValue() + LINE_END).getBytes("UTF-8"));
            }
            if (fileData != null) {
                out.write(("--" + boundary + LINE_END).getBytes("UTF-8"));
                out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END)
                        .getBytes("UTF-8"));
                out.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                out.write(fileData);
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary, with its trailing --, is written even when there are no parts.
            out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
}
