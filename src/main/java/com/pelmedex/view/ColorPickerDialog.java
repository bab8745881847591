package com.pelmedex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import cn.pelmedex.ibidu.R;

/**
 * Builder that shows a ColorPickerView and reports the choice through callback under colorKey.
 */
public final class ColorPickerDialog extends android.app.AlertDialog.Builder
{

    public ColorPickerDialog(Context context, OnColorSelectedListener oncolorselectedlistener, String s, int i)
    {
        super(context);
        // These defaults are overwritten below: titleColor takes i, and fontColor is fixed at
        // opaque magenta 0xffff00ff (ARGB).
        titleColor = 0xffff0000;
        fontColor = 0xffff00ff;
        this.context = context;
        callback = oncolorselectedlistener;
        colorKey = s;
        titleColor = i;
        fontColor = 0xffff00ff;
        ColorPickerListener colorpickerlistener = new ColorPickerListener(this);
        // colorKey must be non-null. Keys other than "title_color" and "font_color" leave the
        // dialog without a title.
        if (colorKey.equals("title_color"))
            setTitle(R.string.set_color);
        else
        if (colorKey.equals("font_color"))
            setTitle(R.string.set_font_color);
        LinearLayout linearlayout = new LinearLayout(this.context);
        colorView = new ColorPickerView(this.context, colorpickerlistener, titleColor, fontColor);
        // -1 is MATCH_PARENT for both sizes, and gravity 17 centers the view.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        layoutparams.gravity = 17;
        colorView.setLayoutParams(layoutparams);
        // Padding order is left, top, right, bottom, so only the right side gets 10 px.
        linearlayout.setPadding(0, 0, 10, 0);
        linearlayout.addView(colorView);
        setView(linearlayout);
    }

    OnColorSelectedListener callback;
    String colorKey;
    private ColorPickerView colorView;
    private Context context;
    private int fontColor;
    private int titleColor;


}
