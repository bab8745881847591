/*
 * Dialog button listener that only sets a fixed title on the activity, for any button index.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class SingleMainCancelTitleListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainCancelTitleListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The title text is written as Unicode escapes.
        activity.setTitle("\u70B9\u51FB\u53D6\u6D88");
    }

    final SingleMainActivity activity;
}
