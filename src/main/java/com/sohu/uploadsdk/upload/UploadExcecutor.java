/*
 * Uploads one chunk of a video file to the address the model supplies, resuming after the parts
 * already uploaded. The method builds a query-string URL and a multipart body that both carry the
 * same type, id, partNo, partsize and outType fields. It reads up to PART_VIDEO_SIZE bytes
 * starting at uploadedPart × PART_VIDEO_SIZE, posts them through UploadHttpConnection, and reads
 * an integer "code" from the JSON reply. Only a code of 100 advances the model's uploaded size,
 * and the finally block closes the stream, buffer and FileUtils before the status number is
 * returned.
 */
package com.sohu.uploadsdk.upload;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sohu.uploadsdk.commontool.LogManager;
import com.sohu.uploadsdk.commontool.StringUtils;
import com.sohu.uploadsdk.model.VideoUploadModel;
import com.sohu.uploadsdk.netlib.DataRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

@NBSInstrumented
public class UploadExcecutor {
    private static final int UPLOAD_TYPE = 6;
    private static final int OUT_TYPE = 3;

    /**
     *  上传分块文件
     *  分块尺寸由PART_VIDEO_SIZE控制
     *  @param model
     *  @return 上传状态 1：成功  2：失败（非代码错误） 3： 失败（代码错误） 4：读取文件失败
     */
    public static int uploadVideoNextPart(VideoUploadModel model) {
        // Starts at 2, so a post that throws or returns a blank reply ends as status 2.
        int status = 2;
        String vto = model.getVto();
        DataRequest dataRequest = new DataRequest(vto);
        dataRequest.addQueryParam("type", UPLOAD_TYPE);
        dataRequest.addQueryParam("id", model.getVid());
        // Part numbers sent to the server are 1-based: with 3 parts already uploaded, this sends
        // partNo 4.
        dataRequest.addQueryParam("partNo", model.getUploadedPart() + 1);
        dataRequest.addQueryParam("partsize", VideoUploadModel.PART_VIDEO_SIZE);
        dataRequest.addQueryParam("outType", OUT_TYPE);
        String url = dataRequest.getUrlWithQueryString();
        UploadHttpConnection httpConnection = new UploadHttpConnection(url);
        if (LogManager.canShow()) {
            LogManager.i("vto_url", dataRequest.getUrlWithQueryString());
        }
        String filePath = model.getFilePath();
        FileUtils fileUtils = new FileUtils(filePath);

        FileInputStream fis = null;
        // 二进制输出流
        ByteArrayOutputStream bos = null;
        // 返回结果
        String result = null;
        try {
            MultipartFormData multipartFormData = new MultipartFormData();
            bos = new ByteArrayOutputStream();
            // One read fills at most one part; a shorter final part leaves len smaller than the
            // buffer.
            byte[] buffer = new byte[VideoUploadModel.PART_VIDEO_SIZE];
            int len = 0;
            // 断点续传 从上次上传的位置开始
            int uploadedSize = model.getUploadedPart() * VideoUploadModel.PART_VIDEO_SIZE;
            try {
                fis = fileUtils.getFileInputStreamNeedClose(uploadedSize);
                status = 2;
            } catch (IOException e) {
                LogManager.printStackTrace(e);
                // Status 4 marks a file that could not be opened; fis stays null, so the read
                // below is skipped.
                status = 4;
            }
            if (fis != null) {
                try {
                    // A single read call, which may return fewer bytes than the buffer holds, or
                    // -1 at end of file.
                    len = fis.read(buffer);
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                    len = 0;
                    status = 4;
                }
            }
            // A length of zero or less covers an unopened file, a failed read and an offset past
            // the end of the file, and all of them are reported as 4.
            if (len <= 0) {
                status = 4;
            } else {
                bos.write(buffer, 0, len);
                multipartFormData.setfileData(fileUtils.getFileName(), bos.toByteArray());
                multipartFormData.setPostData("type", String.valueOf(UPLOAD_TYPE));
                multipartFormData.setPostData("id", String.valueOf(model.getVid()));
                multipartFormData.setPostData("partNo", String.valueOf(model.getUploadedPart() + 1));
                multipartFormData.setPostData("partsize", String.valueOf(VideoUploadModel.PART_VIDEO_SIZE));
                multipartFormData.setPostData("outType", String.valueOf(OUT_TYPE));

                HashMap<String, String> headParams = new HashMap<>();
                headParams.put("Content-Type", multipartFormData.getContentType());
                byte[] body = multipartFormData.buildMultipartFormDataPostBody();
                try {
                    // post returns only on HTTP 200; other status codes and network errors throw
                    // and leave result null, so status stays 2.
                    result = httpConnection.post(headParams, body);
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                    status = 2;
                }
                LogManager.i("upload", "result = " + result);
                if (StringUtils.isNotBlank(result)) {
                    // code = -1 数据解析错误
                    int code = -1;
                    try {
                        // A reply that is not JSON or has no integer code leaves code at -1, which
                        // ends as status 3.
                        code = NBSJSONObjectInstrumentation.init(result).getInt("code");
                    } catch (JSONException e) {
                        LogManager.printStackTrace(e);
                    }
                    if (code == 100) {
                        // Records the total bytes sent so far as offset plus this part's length; a
                        // last part of 500 bytes after two parts of N gives 2N + 500.
                        model.setUploadedSize(uploadedSize + len);
                        status = 1;
                    } else {
                        status = 3;
                    }
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogManager.printStackTrace(e);
                }
            }
            if (fileUtils != null) {
                fileUtils.close();
            }
        }
        return status;
    }
}
