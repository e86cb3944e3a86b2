// Stand-in for the handmark pull-to-refresh library (not available here): the label shown while
// a list refreshes.
package com.handmark.pulltorefresh.library;

import android.widget.TextView;

public class LoadingLayoutProxy {
    private final TextView mLabel;

    LoadingLayoutProxy(TextView label) {
        mLabel = label;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLabel.setText(label);
    }
}
