// Stand-in for AwesomeSpinner: a platform Spinner that reports a user's pick and setSelection(int)
// to the listener, and shows the layout's android:hint until an item is chosen.
package com.isapanah.awesomespinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class AwesomeSpinner extends FrameLayout {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner mSpinner;
    private final TextView mHint;
    private ArrayAdapter<String> mAdapter;
    private onSpinnerItemClickListener<String> mListener;

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner's popup hands a user's pick to setSelection(int), as does setSelection
        // below; the platform's own first selection goes through setSelection(int, boolean).
        mSpinner = new Spinner(context) {
            @Override
            public void setSelection(int position) {
                super.setSelection(position);
                mHint.setVisibility(GONE);
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(position, mAdapter.getItem(position));
                }
            }

            @Override
            public boolean performItemClick(View view, int position, long id) {
                setSelection(position);
                return true;
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Until an item is chosen the hint stands where the item would be drawn.
                if (mHint.getVisibility() != VISIBLE) {
                    super.dispatchDraw(canvas);
                }
            }
        };
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        mHint = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_item, this, false);
        mHint.setHint(a.getText(0));
        a.recycle();
        mHint.setPadding(mSpinner.getPaddingLeft() + mHint.getPaddingLeft(), 0, mSpinner.getPaddingRight(), 0);
        addView(mHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        mAdapter = adapter;
        mSpinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position);
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        mListener = listener;
    }
}
