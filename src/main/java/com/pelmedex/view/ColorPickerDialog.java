package com.pelmedex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.pelmedex.ibidu.R;

/**
 * Dialog builder whose content is a ColorPickerView started at the given color, with a fixed
 * magenta font color. colorKey picks the title: "title_color" or "font_color", and any other key
 * leaves the title unset. A pick in the view goes to a ColorPickerListener built on this builder.
 * That listener reads callback and colorKey here and reports the color under colorKey.
 */
public final class ColorPickerDialog extends android.app.AlertDialog.Builder
{

    public ColorPickerDialog(Context context, OnColorSelectedListener oncolorselectedlistener, String colorKey, int color)
    {
        super(context);
        // These defaults are overwritten below: titleColor takes color, and fontColor is fixed at
        // magenta.
        titleColor = Color.RED;
        fontColor = Color.MAGENTA;
        this.context = context;
        callback = oncolorselectedlistener;
        this.colorKey = colorKey;
        titleColor = color;
        fontColor = Color.MAGENTA;
        // The listener keeps this builder and reads callback and colorKey only when a color is
        // picked, so those fields must stay assigned.
        ColorPickerListener colorpickerlistener = new ColorPickerListener(this);
        // colorKey must not be null, because equals is called on it.
        if (colorKey.equals("title_color"))
            setTitle(R.string.set_color);
        else
        if (colorKey.equals("font_color"))
            setTitle(R.string.set_font_color);
        LinearLayout linearlayout = new LinearLayout(this.context);
        colorView = new ColorPickerView(this.context, colorpickerlistener, titleColor, fontColor);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutparams.gravity = Gravity.CENTER;
        colorView.setLayoutParams(layoutparams);
        // Adds 10 pixels of right padding around the picker view.
        linearlayout.setPadding(0, 0, 10, 0);
        linearlayout.addView(colorView);
        setView(linearlayout);
    }

    /**
     * Package-private so ColorPickerListener can reach it when forwarding a pick.
     */
    OnColorSelectedListener callback;
    /**
     * Reported in place of the key the view supplies.
     */
    String colorKey;
    private ColorPickerView colorView;
    private Context context;
    private int fontColor;
    private int titleColor;


}
