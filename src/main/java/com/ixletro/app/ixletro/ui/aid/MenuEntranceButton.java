/*
 * Holds a TextView, created in the constructor, whose text setModel sets to the given name.
 */
package com.ixletro.app.ixletro.ui.aid;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuEntranceButton extends View {
    private ImageView imageView;
    private TextView textView;

    public MenuEntranceButton(Context context) {
        super(context);
        textView = new TextView(context);
    }

    public void setModel(String path, String name) {
        textView.setText(name);
    }
}
