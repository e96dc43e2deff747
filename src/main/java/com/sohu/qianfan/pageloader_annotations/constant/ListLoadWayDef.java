package com.sohu.qianfan.pageloader_annotations.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description <p> 列表加载方式定义 </p>
 * <p>
 * <code>  @ListLoadWayDef int type </code>
 */
@IntDef({com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.LOAD_REQUEST_WAY_START,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.LOAD_REQUEST_WAY_PULL_DOWN,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.LOAD_REQUEST_WAY_MORE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface ListLoadWayDef {
}
