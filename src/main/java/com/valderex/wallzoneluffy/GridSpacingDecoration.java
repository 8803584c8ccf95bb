/*
 * Gives each grid item the same inset on all four sides. Adjacent items are therefore separated by
 * twice the spacing, and the grid's outer edges get it once. For example, a spacing of 8 px leaves
 * 16 px between neighbours.
 */
package com.valderex.wallzoneluffy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView decoration to offset grid item spacing
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final int spacing;

    GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        if (rect != null) rect.set(spacing, spacing, spacing, spacing);
    }
}
