/*
 * Single-method callback that receives the position of a clicked item.
 */
package com.solvimex.sqlt.listener;

public interface SimpleOnItemClickListener {
    void onItemClick(int position);
}
