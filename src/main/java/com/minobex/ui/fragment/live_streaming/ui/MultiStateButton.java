package com.minobex.ui.fragment.live_streaming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Two-state image button of the broadcast screen (torch, camera switch): the on state shows as
 * selected, a disabled button is dimmed.
 */
public class MultiStateButton extends ImageView {

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean on) {
        setSelected(on);
    }

    public boolean toggleState() {
        setState(!isSelected());
        return isSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
