/*
 * Dialog button listener that sets a fixed title and opens the user's link URL from NavManager,
 * the same steps as SingleMainConfirmListener.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;

final class SingleMainOkRefreshListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainOkRefreshListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setTitle("\u70B9\u51FBok");
        // The URL is read when the button is clicked, not when the dialog was built.
        com.pelmedex.parser.DialogUtils.openLink(NavManager.getInstance().getUserInfo().getLinkUrl(), activity);
    }

    final SingleMainActivity activity;
}
