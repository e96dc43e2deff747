/*
 * Builds a multipart/form-data body in an in-memory buffer. Each add call appends a boundary line,
 * the part headers, a blank line, the raw bytes and CRLF. writeTo appends the closing delimiter
 * and copies the whole buffer out, and getContentType gives the header value with the same random
 * boundary. Each writeTo call appends another terminator, and parts added afterwards would follow
 * it; toInputStream adds no terminator.
 */
package com.sohu.qianfan.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * 构造multipart/form-data请求体
 */
public class MultipartBuilder {
    /**
     * Multipart syntax uses CRLF line endings.
     */
    private final String lineEnd = "\r\n";

    private final String contentTypeHeader = "Content-Type: ";
    private final String dispositionHeader = "Content-Disposition: ";

    private final String textPlainType = "text/plain; charset=UTF-8";
    private final String gzipType = "application/gzip";
    private final String octetStreamType = "application/octet-stream";

    /**
     * The trailing CRLF CRLF ends the part headers and leaves the blank line before the data.
     */
    private final byte[] binaryHeader = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private final byte[] eightBitHeader = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    /**
     * 64 allowed characters; 30 random picks make it unlikely the boundary occurs inside part
     * data.
     */
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private String boundary = null;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public MultipartBuilder() {
        //随机生成30位的分隔符
        boundary = generateBoundary();
    }

    private String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buf.toString();
    }

    private void writeBoundaryLine() throws IOException {
        buffer.write(("--" + boundary + lineEnd).getBytes());
    }

    public void addTextPart(String name, String value) {
        // Text parts use the 8bit transfer header and an empty filename, so their
        // Content-Disposition gets no filename attribute.
        writePart(name, value.getBytes(), textPlainType, eightBitHeader, "");
    }

    /**
     * Writes in this order: boundary, Content-Type, Content-Disposition, transfer header with
     * blank line, data, CRLF. An IOException is only printed, so a part may be left partly
     * written.
     */
    private void writePart(String name, byte[] rawData, String contentType, byte[] transferEncoding, String filename) {
        try {
            writeBoundaryLine();
            buffer.write((contentTypeHeader + contentType + lineEnd).getBytes());
            buffer.write(buildPartHeader(name, filename));
            buffer.write(transferEncoding);
            buffer.write(rawData);
            buffer.write(lineEnd.getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void addBytes(String name, byte[] value, String fileName) {
        writePart(name, value, octetStreamType, binaryHeader, fileName);
    }

    /**
     * The file is opened before anything is written, so a missing file adds nothing to the body. A
     * read error partway leaves a partial part. Names ending in ".gz" get application/gzip, others
     * octet-stream, and the file is copied in 4096-byte chunks.
     */
    public void addFile(String name, File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            writeBoundaryLine();
            boolean isGZip = file.getName().endsWith(".gz");
            String bufferedMimeType = isGZip ? contentTypeHeader + gzipType + lineEnd : contentTypeHeader + octetStreamType + lineEnd;
            buffer.write(buildPartHeader(name, file.getName()));
            buffer.write(bufferedMimeType.getBytes());
            buffer.write(binaryHeader);
            final byte[] buf = new byte[4096];
            int len;
            while ((len = fis.read(buf)) != -1) {
                buffer.write(buf, 0, len);
            }
            buffer.write(lineEnd.getBytes());
            buffer.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
    }

    private void closeQuietly(Closeable cls) {
        if (cls != null) {
            try {
                cls.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With name "avatar" and filename "a.png" this produces: Content-Disposition: form-data;
     * name="avatar"; filename="a.png" followed by CRLF. A null or empty filename omits the
     * attribute.
     */
    private byte[] buildPartHeader(String name, String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append(dispositionHeader + "form-data; name=\"" + name + "\"");
        if (!TextUtils.isEmpty(filename)) {
            sb.append("; filename=\"" + filename + "\"");
        }
        sb.append(lineEnd);
        return sb.toString().getBytes();
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream os) throws IOException {
        // The closing delimiter is the boundary with "--" on both sides.
        final String endString = "--" + boundary + "--" + lineEnd;
        buffer.write(endString.getBytes());
        os.write(toByteArray());
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(toByteArray());
    }

    private byte[] toByteArray() {
        return buffer.toByteArray();
    }
}
