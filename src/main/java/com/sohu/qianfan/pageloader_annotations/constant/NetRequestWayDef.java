package com.sohu.qianfan.pageloader_annotations.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description <p> 网络请求定义 </p>
 * <p>
 * <code>  @NetRequestWayDef int type </code>
 */
@IntDef({com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.NET_REQUEST_WAY_GET,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.NET_REQUEST_WAY_POST
})
@Retention(RetentionPolicy.SOURCE)
public @interface NetRequestWayDef {

}
