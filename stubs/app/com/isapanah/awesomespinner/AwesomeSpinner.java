// Stand-in for AwesomeSpinner: a platform Spinner that reports only the user's picks.
package com.isapanah.awesomespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

public class AwesomeSpinner extends FrameLayout {

    public interface onSpinnerItemClickListener<T> {
        void onItemSelected(int position, T itemAtPosition);
    }

    private final Spinner mSpinner;
    private ArrayAdapter<String> mAdapter;
    private onSpinnerItemClickListener<String> mListener;

    public AwesomeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner's popup hands a user's pick to setSelection(int); code here uses only
        // setSelection(int, boolean), so only picks reach the listener.
        mSpinner = new Spinner(context) {
            @Override
            public void setSelection(int position) {
                super.setSelection(position);
                if (mListener != null) {
                    mListener.onItemSelected(position, mAdapter.getItem(position));
                }
            }

            @Override
            public boolean performItemClick(View view, int position, long id) {
                setSelection(position);
                return true;
            }
        };
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        mAdapter = adapter;
        mSpinner.setAdapter(adapter);
    }

    public void setSelection(int position) {
        mSpinner.setSelection(position, false);
    }

    public void setOnSpinnerItemClickListener(onSpinnerItemClickListener<String> listener) {
        mListener = listener;
    }
}
