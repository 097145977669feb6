package com.jalberix.wialon.presentation.support.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalberix.wialon.R;

/**
 * A settings row: the title from the title attribute, below it the subtitle (the current value,
 * hidden while empty) and a chevron.
 */
public class TitleSubtitleView extends FrameLayout {

    private final TextView subtitle;

    public TitleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated first because the title and summary views are looked up in it.
        inflate(context, R.layout.view_title_subtitle, this);
        subtitle = findViewById(android.R.id.summary);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleSubtitleView);
        ((TextView) findViewById(android.R.id.title)).setText(a.getText(R.styleable.TitleSubtitleView_title));
        // Goes through setSubtitle so that an unset attribute hides the subtitle.
        setSubtitle(a.getText(R.styleable.TitleSubtitleView_subtitle));
        // The TypedArray must be recycled once reading is done.
        a.recycle();
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
        // Null and empty text both hide the subtitle.
        subtitle.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }
}
