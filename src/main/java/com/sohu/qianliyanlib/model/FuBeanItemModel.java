/*
 * Holds one list item's download status, one of the four DOWNLOAD_ constants in status, together
 * with its download task and the beans it shows.
 */
package com.sohu.qianliyanlib.model;

import com.sohu.qf.fuconfig.BaseFuBean;
import com.sohu.qf.fuconfig.TypeBean;
import com.sohu.qianliyanlib.download.DownloadTaskInfo;

public class FuBeanItemModel {
	public static final int DOWNLOAD_NO = 0;
	public static final int DOWNLOAD_ING = 1;
	public static final int DOWNLOAD_FAILED = 2;
	public static final int DOWNLOAD_FINISHED = 3;
	public int status;
	public DownloadTaskInfo downloadTaskInfo;
	public BaseFuBean baseFuBean;
	public TypeBean typeBean;
}
