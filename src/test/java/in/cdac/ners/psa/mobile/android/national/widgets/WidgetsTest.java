/*
 * Exercises two widgets: VolunteerInBoxAdapter, whose item count follows whichever cursor was last
 * swapped in and which notifies observers on every swap, and ToggleSwitch, where a user click asks
 * a listener for the new position and keeps the old one when the listener returns false, while
 * setting the position in code skips the listener.
 */
package in.cdac.ners.psa.mobile.android.national.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.database.MatrixCursor;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.modules.home.adapter.VolunteerInBoxAdapter;

public class WidgetsTest extends AppTestCase {

    @Test
    public void cursorAdapterCountsTheSwappedCursor() {
        VolunteerInBoxAdapter adapter = new VolunteerInBoxAdapter(app);
        // A one-element array lets the anonymous observer count calls, since a captured local must
        // be effectively final.
        int[] changes = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertEquals(0, adapter.getItemCount());
        MatrixCursor rows = new MatrixCursor(new String[]{"_id"});
        rows.addRow(new Object[]{1});
        rows.addRow(new Object[]{2});
        // Each swap returns the cursor it replaces, none the first time, and fires onChanged once.
        assertNull(adapter.swapCursor(rows));
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, changes[0]);
        assertSame(rows, adapter.swapCursor(null));
        assertEquals(0, adapter.getItemCount());
        assertEquals(2, changes[0]);
    }

    @Test
    public void userToggleAsksTheListenerAndFalseKeepsTheOldPosition() {
        ToggleSwitch toggle = new ToggleSwitch(app, null);
        List<Integer> asked = new ArrayList<>();
        boolean[] answer = {false};
        toggle.setOnToggleSwitchChangeListener((view, position) -> {
            asked.add(position);
            return answer[0];
        });
        toggle.performClick();
        assertEquals(0, toggle.getCheckedTogglePosition());
        answer[0] = true;
        toggle.performClick();
        assertEquals(1, toggle.getCheckedTogglePosition());
        answer[0] = false;
        toggle.performClick();
        assertEquals(1, toggle.getCheckedTogglePosition());
        // Every click asks for the position opposite the current one: 1 twice from 0 (refused,
        // then granted), then 0 from 1 (refused).
        assertEquals(List.of(1, 1, 0), asked);

        toggle.setCheckedTogglePosition(0);
        assertEquals(0, toggle.getCheckedTogglePosition());
        toggle.setCheckedTogglePosition(1);
        assertEquals(1, toggle.getCheckedTogglePosition());
        assertEquals(3, asked.size());
    }
}
