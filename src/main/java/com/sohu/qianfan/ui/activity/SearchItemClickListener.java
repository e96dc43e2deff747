/*
 * Opens the tapped anchor. It reads the SearchAnchorBean at the clicked position and hands its
 * room id and nickname to LivePreloader.
 */
package com.sohu.qianfan.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sohu.qianfan.search.bean.SearchAnchorBean;
import com.sohu.qianfan.utils.LivePreloader;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView l = (ListView) parent;
        // The ListView's getItemAtPosition takes the same position the click gives, header rows
        // included, so the two stay consistent.
        SearchAnchorBean item = (SearchAnchorBean) l.getItemAtPosition(position);
        LivePreloader.preLoad(item.getRoomid(), item.getNickname(), activity);
    }
}
