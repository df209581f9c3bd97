/*
 * Receives item moves between two positions and dismissals by position.
 */
package com.talrivel.router.utils.xrecyclerview;

public interface ItemTouchHelperAdapter {

    public void onItemMove(int fromPosition, int toPosition);

    public void onItemDismiss(int adapterPosition);
}
