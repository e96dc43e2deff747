/*
 * Adapter whose convert binds nothing, so the contents of its items are never read while rows are
 * bound.
 */
package com.sohu.qianfan.modules.variety.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sohu.qianfan.base.BaseQianfanAdapter;

import java.util.List;

public class VarietyEmptyAdapter extends BaseQianfanAdapter<Object, BaseViewHolder> {


    public VarietyEmptyAdapter(@Nullable List<Object> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

    }
}
