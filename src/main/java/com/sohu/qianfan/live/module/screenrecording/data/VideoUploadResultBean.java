/*
 * Plain holder of an upload response: a code, the returned file name, an id, a part number and a
 * type.
 */
package com.sohu.qianfan.live.module.screenrecording.data;

public class VideoUploadResultBean {
    public int code;
    public String file;       //返回文件名
    public String id;
    public int partNo;        //分片号
    public int type;
}
