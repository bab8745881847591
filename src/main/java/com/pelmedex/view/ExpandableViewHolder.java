/*
 * Caches the child views of one expandable list row, so MediaExpandableAdapter can rebind a
 * recycled row without searching it again; group rows fill only sortText.
 */
package com.pelmedex.view;

import android.widget.ImageView;
import android.widget.TextView;

final class ExpandableViewHolder {
    ImageView thumbnail = null;

    TextView title = null;

    TextView pageNumber = null;

    private TextView spareView = null;

    TextView type1View = null;

    TextView type2View = null;

    TextView readTimesView = null;

    private TextView lastSpareView = null;

    TextView sortText = null;
}
