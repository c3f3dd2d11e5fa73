package com.ralmebex.imagecompressor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image of one page in SIngleView.
 */
public class ScaleImageView extends ImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
