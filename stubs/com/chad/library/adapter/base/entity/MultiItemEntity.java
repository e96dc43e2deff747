// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves: an item that names its own type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
