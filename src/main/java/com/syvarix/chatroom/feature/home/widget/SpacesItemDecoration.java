/*
 * Spacing for two columns: every item gets space on top, and items alternate between a full outer
 * margin and a half inner margin.
 */
package com.syvarix.chatroom.feature.home.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    private ArrayMap<Integer, Integer> mArrayMap = new ArrayMap<Integer, Integer>();

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        outRect.left = 0;
        outRect.top = 0;
        outRect.bottom = 0;
        outRect.right = 0;

        outRect.top = space;

        // Each position gets a sequential index the first time it is seen. Even indexes get left
        // space and right space/2, and odd indexes the reverse; for example, 20 gives 20|10 then
        // 10|20.
        if (!mArrayMap.containsKey(pos)) {
            mArrayMap.put(pos, mArrayMap.size());
        }
        Integer i = mArrayMap.get(pos);
        if (null != i && i % 2 == 0) {
            outRect.left = space;
            outRect.right = outRect.left / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
    }
}
