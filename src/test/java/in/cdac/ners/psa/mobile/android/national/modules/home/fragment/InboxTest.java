/*
 * Drives the home screen's two inbox lists under Robolectric. Each test stores its rows through
 * DBUtils, then `open` builds HomeActivity, selects a drawer item and returns the filled
 * RecyclerView. `row` brings a position into view so its holder can be read, and `dialog` polls
 * the fragment manager for the detail dialog that a row's "view more" button opens. The `home`
 * field is shared by these helpers and is only set once `open` has run, so a test must onboard and
 * insert its rows before calling it.
 */
package in.cdac.ners.psa.mobile.android.national.modules.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.dialog.VolunteerInboxItemDialog;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;

public class InboxTest extends AppTestCase {

    /**
     * Activity under test; assigned by open and read by dialog and by the assertions, null before
     * open.
     */
    private HomeActivity home;

    /**
     * Binds the emergency service before building the activity, because setup() runs create, start
     * and resume at once. It then waits twice: first for the inbox RecyclerView to exist after the
     * drawer selection, then for it to lay out at least one child. So open returns only for a
     * non-empty inbox.
     */
    private RecyclerView open(int navId) {
        bindEmergencyService();
        home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getIntent(app, false)).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(navId));
        waitFor(() -> home.findViewById(R.id.listviewInbox) != null);
        RecyclerView list = home.findViewById(R.id.listviewInbox);
        waitFor(() -> list.getChildCount() > 0);
        assertCoversHome(home);
        return list;
    }

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives a holder only for a bound, laid-out row.
        // Scrolling and then idling the main looper lets the RecyclerView bind off-screen
        // positions first.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        // Both inbox dialogs are shown under the same "Id" tag. Polling until the fragment is of
        // the requested type avoids casting a fragment that is still being attached.
        waitFor(() -> type.isInstance(home.getSupportFragmentManager().findFragmentByTag("Id")));
        return type.cast(home.getSupportFragmentManager().findFragmentByTag("Id"));
    }

    /**
     * Only id, name, place and status vary between rows. Received 1000 ms and updated 2000 ms
     * after the epoch feed the time texts the first test checks, and 9.5/76.3 feed the coordinate
     * fallback.
     */
    private static RescueInbox alert(long signalId, String name, String place, int status) {
        RescueInbox inbox = new RescueInbox();
        inbox.setSignalId(signalId);
        inbox.setVictimName(name);
        inbox.setVictimAge(30);
        inbox.setVictimGender("F");
        inbox.setVictimPlace(place);
        inbox.setVictimLatitude(9.5);
        inbox.setVictimLongitude(76.3);
        inbox.setRescuerStatus(status);
        inbox.setReceivedTime(1000);
        inbox.setUpdateTime(2000);
        return inbox;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void rescueInboxListsAlertsAndOpensTheVictimsPlace() {
        onboard(true);
        DBUtils.insertInBox(app, alert(41, "Ravi", "Kochi", 0));
        DBUtils.insertInBox(app, alert(42, "Mini", "Alappuzha", 1));
        // The literal string "null" as the place is what makes the third row's dialog fall back to
        // coordinates.
        DBUtils.insertInBox(app, alert(43, "Anu", "null", 3));
        RecyclerView list = open(R.id.nav_rescue_inbox);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.nav_rescue_inbox), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(R.id.nav_rescue_inbox, ((NavigationView) home.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
        // Status 0 shows "Assigned" with the update time hidden (INVISIBLE, so it still takes its
        // space). Status 1 shows "Accepted" with the update time visible, and 3 shows "Completed".
        assertEquals("Assigned", text(row(list, 0), R.id.txtSignalStatus));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.txt_update_time).getVisibility());
        assertEquals("Accepted", text(row(list, 1), R.id.txtSignalStatus));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.txt_update_time).getVisibility());
        // Same pattern and default time zone as the expected texts. So 1000 ms renders as one
        // second past the epoch in local time, prefixed "Received: ".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        assertEquals("Received: " + format.format(new Date(1000)), text(row(list, 1), R.id.txtTime));
        assertEquals("Updated: " + format.format(new Date(2000)), text(row(list, 1), R.id.txt_update_time));
        assertEquals("Completed", text(row(list, 2), R.id.txtSignalStatus));
        // At a phone's width each text of a row is laid out in full, on one line.
        for (int id : new int[]{R.id.txtName, R.id.txtGender, R.id.txtSignalId, R.id.txtSignalStatus, R.id.txtTime, R.id.txt_update_time}) {
            assertEquals(1, ((TextView) row(list, 1).findViewById(id)).getLineCount());
        }

        // The dialog fills its place asynchronously, hence the wait on txtPlace before reading the
        // other fields.
        row(list, 1).findViewById(R.id.btn_view_more).performClick();
        View view = dialog(VolunteerInboxItemDialog.class).getView();
        waitFor(() -> text(view, R.id.txtPlace).equals("Alappuzha"));
        assertEquals("Mini (30)", text(view, R.id.txtName));
        // In this dialog the txtMobile view carries the rescuer status text, not a number.
        assertEquals("Accepted", text(view, R.id.txtMobile));

        // Without a place the coordinates stand in.
        view.findViewById(R.id.imgViewClose).performClick();
        // The closed dialog must be gone first; otherwise dialog() could return it again under the
        // shared "Id" tag.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("Id") == null);
        row(list, 2).findViewById(R.id.btn_view_more).performClick();
        View other = dialog(VolunteerInboxItemDialog.class).getView();
        // Coordinates are joined as latitude, comma, space, longitude: 9.5 and 76.3 give "9.5,
        // 76.3".
        waitFor(() -> text(other, R.id.txtPlace).equals("9.5, 76.3"));
    }

    @Test
    public void emergencyInboxListsVolunteersAndOpensTheirDetails() {
        onboard(false);
        VictimInbox victim = new VictimInbox();
        victim.setSignalId(77);
        victim.setRescuerName("Joseph");
        victim.setRescuerAge(35);
        victim.setRescuerMobileNumber("9123456780");
        victim.setRescuerLatitude(9.5);
        victim.setRescuerLongitude(76.3);
        victim.setReceivedTime(1000);
        DBUtils.insertIntoVictimInbox(app, victim);
        RecyclerView list = open(R.id.nav_emer_inbox);
        // One victim row was inserted, so exactly one child is laid out.
        assertEquals(1, list.getChildCount());
        assertTrue(text(row(list, 0), R.id.txtName).contains("Joseph"));
        assertTrue(text(row(list, 0), R.id.txtMobile).contains("9123456780"));

        row(list, 0).findViewById(R.id.btn_view_more).performClick();
        View view = dialog(EmergencyInboxItemDialog.class).getView();
        // The emergency inbox dialog titles itself as volunteer details and shows the name with
        // the age in brackets.
        assertEquals("Volunteer Details", text(view, R.id.txtTitle));
        assertEquals("Joseph (35)", text(view, R.id.txtName));
        assertEquals("9123456780", text(view, R.id.txtMobile));
    }
}
