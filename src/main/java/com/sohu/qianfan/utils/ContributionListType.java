/*
 * Gson type token carrying List<ContributionBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.ContributionBean;

import java.util.List;

final class ContributionListType extends TypeToken<List<ContributionBean>> {
    }
