/*
 * Spaces the cells of a RecyclerView grid so that the outer columns sit flush with the edges and
 * the first row has no top gap, deriving each cell's left and right inset from its column.
 */
package com.welrovan.musicimagelibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridViewDecorationClass extends RecyclerView.ItemDecoration {

    private int mSizeGridSpacingPx;
    private int mGridSize;

    public GridViewDecorationClass(int gridSpacingPx, int gridSize) {
        try {
            mSizeGridSpacingPx = gridSpacingPx;
            mGridSize = gridSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View itemView,
                               RecyclerView parent, RecyclerView.State state) {
        try {
            // Example with width 1000, spacing 10 and grid 3: frameWidth = (1000 − 20) / 3 = 326
            // and padding = 333 − 326 = 7. Column 0 gets left 0, right 7; column 2 gets left 7,
            // right 0; column 1 gets left 3, right 3, so every cell gives up 7 pixels.
            int frameWidth = (int) ((parent.getWidth() - (float) mSizeGridSpacingPx * (mGridSize - 1)) / mGridSize);
            int padding = parent.getWidth() / mGridSize - frameWidth;
            int itemPosition = ((RecyclerView.LayoutParams) itemView.getLayoutParams()).getViewAdapterPosition();
            // Positions below the column count form the first row and get no top gap; every later
            // row gets the full spacing above it.
            if (itemPosition < mGridSize) {
                outRect.top = 0;
            } else {
                outRect.top = mSizeGridSpacingPx;
            }
            if (itemPosition % mGridSize == 0) {
                outRect.left = 0;
                outRect.right = padding;
            } else if ((itemPosition + 1) % mGridSize == 0) {
                outRect.right = 0;
                outRect.left = padding;
            } else if (itemPosition % mGridSize == 1) {
                outRect.left = mSizeGridSpacingPx - padding;
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding;
                } else {
                    outRect.right = mSizeGridSpacingPx / 2;
                }
            } else if ((itemPosition + 2) % mGridSize == 0) {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - padding;
            } else {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }
            outRect.bottom = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
