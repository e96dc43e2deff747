/*
 * Gson type token carrying List<OneContributionBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.OneContributionBean;

import java.util.List;

final class OneContributionListType extends TypeToken<List<OneContributionBean>> {

    }
