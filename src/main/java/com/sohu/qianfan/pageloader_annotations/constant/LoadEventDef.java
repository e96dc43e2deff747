package com.sohu.qianfan.pageloader_annotations.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description <p> 回调事件定义 </p>
 * <p>
 * <code>  @LoadEventDef int type </code>
 */
@IntDef({com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_START_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_START_PULL_DOWN_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_START_MORE_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_SUCCESS_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_SUCCESS_PULL_DOWN_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_SUCCESS_MORE_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_ERROR_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_ERROR_PULL_DOWN_LOAD,
        com.sohu.qianfan.pageloader_annotations.constant.AnnotationConstant.EVENT_TYPE_ERROR_MORE_LOAD

})
@Retention(RetentionPolicy.SOURCE)
public @interface LoadEventDef {



}
