package com.pelmedex.view;

// 把选中的颜色转交给对话框的回调
final class ColorPickerListener
    implements OnColorSelectedListener
{

    ColorPickerListener(ColorPickerDialog colorpickerdialog)
    {
        super();
        dialog = colorpickerdialog;
    }

    /**
     * The key from the view is dropped, and the dialog's colorKey is reported instead.
     */
    @Override
    public final void onColorSelected(String key, int color)
    {
        dialog.callback.onColorSelected(dialog.colorKey, color);
    }

    final ColorPickerDialog dialog;
}
