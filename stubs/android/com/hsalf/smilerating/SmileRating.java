// Stand-in for the SmileRating library's view (not served here): five labelled smileys in a row,
// worst (0) to best (4). A tap selects one, tells the listener and colours it; getRating() is
// the selected index plus one, 0 before any choice.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each smiley here is a clickable TextView child, so tests tap through getChildAt. The library
 * instead draws all five on one View with no such children.
 */
public class SmileRating extends LinearLayout {
    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private static final String[] FACES = {":-((", ":-(", ":-|", ":-)", ":-D"};
    private final TextView[] smileys = new TextView[FACES.length];
    private OnSmileySelectionListener listener;
    private int selected = -1;

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < smileys.length; i++) {
            final int smiley = i;
            smileys[i] = new TextView(context);
            smileys[i].setGravity(Gravity.CENTER);
            smileys[i].setPadding(4, 16, 4, 16);
            smileys[i].setTextColor(Color.BLACK);
            smileys[i].setText(FACES[i]);
            smileys[i].setOnClickListener(v -> select(smiley));
            addView(smileys[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setNameForSmile(int smiley, String name) {
        smileys[smiley].setText(FACES[smiley] + "\n" + name);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return selected + 1;
    }

    private void select(int smiley) {
        boolean reselected = smiley == selected;
        selected = smiley;
        for (int i = 0; i < smileys.length; i++) {
            smileys[i].setBackgroundColor(i == smiley ? Color.rgb(0xFF, 0xD5, 0x4F) : Color.TRANSPARENT);
        }
        if (listener != null) listener.onSmileySelected(smiley, reselected);
    }
}
