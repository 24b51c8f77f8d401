/*
 * Builds a small popup that lists live camera entries in a vertical RecyclerView and marks one as
 * selected. The constructor sizes the window from the screen width in Variable.WIDTH and from the
 * list length, so it shows at most three entries. The adapter holds the selection: the constructor
 * seeds it with initSelection and setCurrentPlayer moves it later.
 */
package com.zenbefen.android.factory.popupwindos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModSpotStyle10DetailCameraAdapter;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class ModSpotStyle10DetailCameraPop extends PopupWindow {
    private Context mContext;
    private final RelativeLayout relativeLayout;
    private final ModSpotStyle10DetailCameraAdapter spotStyle6Detail1CameraAdapter;
    private Animation mAnimation;

    public ModSpotStyle10DetailCameraPop(Context context, String sign, ArrayList<SpotLiveInfo> cameraList, int initSelection, int bgColor) {
        super(context);
        this.mContext = context;
        // Each entry is 21% of Variable.WIDTH wide, with height at 0.56 of that width; a width of
        // 1000 px gives 210 by 117, since 117.6 is truncated.
        int itemWidth = (int) (Variable.WIDTH * 0.21);
        int itemHeight = (int) (itemWidth * 0.56);

        relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundDrawable(ShapeUtil.getDrawable(Util.dip2px(4), bgColor));
        relativeLayout.setPadding(Util.dip2px(6), Util.dip2px(6), Util.dip2px(6), Util.dip2px(6));

        RecyclerView recyclerView = new RecyclerView(context);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Spacing above every item except the first
        RecyclerView.ItemDecoration itemDecorationHoriz = new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // The first entry gets no gap, so the list starts right at the 6dp padding.
                if (itemPosition != 0) {
                    outRect.top = Util.dip2px(4);
                }
            }
        };

        recyclerView.addItemDecoration(itemDecorationHoriz);


        spotStyle6Detail1CameraAdapter = new ModSpotStyle10DetailCameraAdapter(context, sign, cameraList);
        recyclerView.setAdapter(spotStyle6Detail1CameraAdapter);
        spotStyle6Detail1CameraAdapter.setSelectedItem(initSelection);
        relativeLayout.addView(recyclerView);


        // Adds 16dp to the item width, which covers 12dp of left and right padding with 4dp to
        // spare.
        int width = itemWidth + Util.dip2px(16);
        int rows;
        // Show at most three items
        if (cameraList.size() <= 3) {
            rows = cameraList.size();
        } else {
            rows = 3;
        }
        // Each visible row reserves 8dp beyond its item height, plus 8dp overall. With itemHeight
        // 117 and five cameras, rows is 3 and the height is 3*(117+8dp)+8dp. An empty list leaves
        // only the 8dp.
        int height = (itemHeight + Util.dip2px(8)) * rows + Util.dip2px(8);

        // A background drawable that wraps no bitmap keeps the area around the rounded content
        // transparent while still giving the window a background, which outside-touch dismissal
        // needs on older platform versions.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        this.setWidth(width);
        this.setHeight(height);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.setContentView(relativeLayout);
    }

    /**
     * Only creates a 200 ms fade-in and attaches it to the content layout; the caller still has to
     * display the window.
     */
    public void show() {
        mAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimation.setDuration(200);
        relativeLayout.setAnimation(mAnimation);
    }

    /**
     * Passes type to the adapter as the new selected index, the same call the constructor makes
     * with initSelection.
     */
    public void setCurrentPlayer(int type) {
        if (spotStyle6Detail1CameraAdapter == null) {
            return;
        }
        spotStyle6Detail1CameraAdapter.setSelectedItem(type);
    }

}
