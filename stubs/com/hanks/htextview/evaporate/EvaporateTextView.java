// Stand-in for HTextView's EvaporateTextView (com.hanks:htextview-evaporate, which no package
// registry serves): a TextView whose animateText shows the new text; the evaporating animation
// is left out.
package com.hanks.htextview.evaporate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EvaporateTextView extends AppCompatTextView {
    public EvaporateTextView(Context context) {
        super(context);
    }

    public EvaporateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaporateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows [text] in place of the current text. */
    public void animateText(CharSequence text) {
        setText(text);
    }
}
