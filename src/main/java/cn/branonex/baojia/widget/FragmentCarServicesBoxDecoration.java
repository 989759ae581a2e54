package cn.branonex.baojia.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Spaces the rows of the home page's tool grid apart. */
public class FragmentCarServicesBoxDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        int space = (int) (8 * view.getResources().getDisplayMetrics().density);
        outRect.set(0, space, 0, space);
    }
}
