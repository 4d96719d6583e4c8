/*
 * Adds a gap after list items on the right for horizontal lists or at the bottom for vertical
 * ones. setSpace gives the gap in dp, and it is converted to pixels with the screen density read
 * in the constructor.
 */
package com.nj.baijiayun.module_common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A space, in dp, after each item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final float density;
    private final int orientation;
    /**
     * Zero until setSpace is called, so no gap appears by default.
     */
    private int space;

    public SpaceItemDecoration(Context context, int orientation) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.orientation = orientation;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // The cast truncates: a space of 3 at density 2.75 gives 8.25, so 8 px.
            int px = (int) (space * density);
            // An orientation other than the two LinearLayoutManager constants leaves all four
            // offsets at zero.
            outRect.set(0, 0, orientation == LinearLayoutManager.HORIZONTAL ? px : 0, orientation == LinearLayoutManager.VERTICAL ? px : 0);
        }
    }
}
