// Stand-in for the StartApp SDK: a banner is a plain coloured strip that shows.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Banner extends View {
    public Banner(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As wide as it may be, as high as its minimum.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
