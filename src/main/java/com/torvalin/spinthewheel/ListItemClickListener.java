/*
 * Click listener for a list item's row buttons that forwards the click to a static handler on the
 * holder, chosen by action.
 */
package com.torvalin.spinthewheel;

import android.view.View;

public final class ListItemClickListener implements View.OnClickListener {
    public final int action;
    public final MultiTypeAdapter.ListItemViewHolder holder;

    public ListItemClickListener(MultiTypeAdapter.ListItemViewHolder listItemViewHolder, int action) {
        this.action = action;
        this.holder = listItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // 0 routes to handleSettingsClick; any other value routes to handleDeleteClick.
        switch (this.action) {
            case 0:
                MultiTypeAdapter.ListItemViewHolder.handleSettingsClick(this.holder, view);
                break;
            default:
                MultiTypeAdapter.ListItemViewHolder.handleDeleteClick(this.holder, view);
                break;
        }
    }
}
