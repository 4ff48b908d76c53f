// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry serves:
// only the members that this project calls, written from its callers, on androidx RecyclerView.
package com.chad.library.adapter.base.entity;

/** A list item that tells a multi-type adapter which layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
