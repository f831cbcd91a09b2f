// Stand-in for the Google+ +1 button: a plain "+1" label, nothing is sent anywhere.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PlusOneButton extends FrameLayout {
    private String url;

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores requestCode, only stores url, and adds the label just once.
     */
    public void initialize(String url, int requestCode) {
        this.url = url;
        if (getChildCount() == 0) {
            TextView label = new TextView(getContext());
            label.setText("+1");
            addView(label);
        }
    }
}
