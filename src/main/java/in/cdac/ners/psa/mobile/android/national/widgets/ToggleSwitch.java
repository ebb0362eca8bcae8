/*
 * Switch whose checked state is read and set as position 1 or 0. Taps reach toggle(), which asks
 * the listener first, while setCheckedTogglePosition calls setChecked directly.
 */
package in.cdac.ners.psa.mobile.android.national.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * Two-position switch: 0 is off, 1 is on. A change by the user is first offered to the listener,
 * and an answer of false keeps the old position.
 */
public class ToggleSwitch extends Switch {

    public interface OnToggleSwitchChangeListener {
        /**
         * Receives the position the switch would move to and returns true to let it move.
         */
        boolean onToggleSwitchChangeListener(View view, int position);
    }

    private OnToggleSwitchChangeListener onToggleSwitchChangeListener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        onToggleSwitchChangeListener = listener;
    }

    /**
     * Sets the position without asking the listener.
     */
    public void setCheckedTogglePosition(int position) {
        // Any value other than 1 turns it off, so 2 and -1 act as 0.
        setChecked(position == 1);
    }

    public int getCheckedTogglePosition() {
        return isChecked() ? 1 : 0;
    }

    @Override
    public void toggle() {
        int position = isChecked() ? 0 : 1;
        // With no listener set, every toggle goes through.
        if (onToggleSwitchChangeListener == null || onToggleSwitchChangeListener.onToggleSwitchChangeListener(this, position)) {
            super.toggle();
        }
    }
}
