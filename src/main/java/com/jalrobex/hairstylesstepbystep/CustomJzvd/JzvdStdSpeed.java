/*
 * A player view with nothing of its own: it adds only constructors that pass their arguments
 * straight up to the library's JzvdStd player.
 */
package com.jalrobex.hairstylesstepbystep.CustomJzvd;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The video screen's player view.
 */
public class JzvdStdSpeed extends JzvdStd {

    public JzvdStdSpeed(Context context) {
        super(context);
    }

    public JzvdStdSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
