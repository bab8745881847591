/*
 * Dialog button listener that sets a fixed title on the activity and then opens the current user's
 * link URL.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;

final class SingleMainConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainConfirmListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setTitle("\u70B9\u51FBok");
        // The user info is read from the NavManager singleton at click time, so it must exist by
        // then.
        com.pelmedex.parser.DialogUtils.openLink(NavManager.getInstance().getUserInfo().getLinkUrl(), activity);
    }

    final SingleMainActivity activity;
}
