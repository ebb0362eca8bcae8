/*
 * Shared base for the app's screens: it sets up the toolbar, shows toasts and snackbars, checks
 * network access, adds fragments to the container view, and covers the screen with a progress
 * layout. onCreate must run before showProgress, because it creates the DynamicViewHandler that
 * showProgress uses without a null check; hideProgress tolerates a missing handler. The
 * showSnackbar helpers need the layout to provide a rootLayout view, and the fragment helpers need
 * a container view.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.modules.utils.DynamicViewHandler;
import in.cdac.ners.psa.mobile.android.national.modules.utils.Utils;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    protected Toolbar toolbar;
    /**
     * Created in onCreate and used to show and hide the progress layout; it is null until onCreate
     * runs.
     */
    private DynamicViewHandler dynamicViewHandler;
    private Map<Integer, Boolean> pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is added, so this call comes
        // ahead of super.onCreate and of any setContentView in subclasses.
        getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        dynamicViewHandler = new DynamicViewHandler(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Does nothing if the layout has no toolbar view. Otherwise it installs the toolbar as the
     * action bar, enabling the up arrow and home button only when withBackButton is true.
     */
    protected void initToolBar(boolean withBackButton) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(withBackButton);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(withBackButton);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    protected void clearFragmentStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping the bottom-most entry inclusively also removes every entry above it, so the
            // stack ends up empty; when there are no entries, nothing is popped.
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void showMessage(String message) {

    }

    public void showToast(String message, boolean isLong) {
        Toast.makeText(this, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageId, boolean isLong) {
        Toast.makeText(this, messageId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    protected void displaySnackBar(String message) {
        // Attaches to the window's content root, so unlike showSnackbar it works whatever views
        // the layout itself contains.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();

    }

    /**
     * Returns false and shows a long snackbar when Utils reports no network; otherwise it returns
     * true silently.
     */
    public boolean isNetworkAvailable() {
        if (!Utils.isNetworkAvailable(this, false)) {
            displaySnackBar(getString(R.string.txt_not_network_error));
            return false;
        }
        return true;
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds rather than replaces, so earlier fragments stay in the container beneath the new one.
     * commitAllowingStateLoss lets this run even after state has been saved, but the change can
     * then be lost if the activity is restored.
     */
    public void addFragment(Fragment fragment, String tag, Boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, fragment, tag);
        if (isAddToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this activity; the superclass handler still runs and its
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }

    public void showSnackbar(String msg) {
        showSnackbar(msg, false);
    }

    /**
     * Skips the snackbar silently when the current layout has no rootLayout view.
     */
    protected void showSnackbar(String msg, boolean longDuration) {
        View parent = findViewById(R.id.rootLayout);

        if (parent != null) {
            Snackbar.make(parent, msg, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        }
    }

    public void setToolBarTitle(String title) {
        setTitle(title);
    }

    protected void showSnackbar(int id) {
        showSnackbar(id, false);
    }

    /**
     * Resolves the string resource first; an unknown id throws Resources.NotFoundException before
     * any snackbar is attempted.
     */
    protected void showSnackbar(int id, boolean longDuration) {
        String msg = getResources().getString(id);
        showSnackbar(msg, longDuration);
    }

    protected void hideSoftKeyBoard() {
        // Returns early when nothing has focus or the focused view has no window token, because
        // hiding the keyboard needs that token.
        if (getCurrentFocus() == null || getCurrentFocus().getWindowToken() == null) return;
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with the forced flag.
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showMessage(@StringRes int message) {
        showMessage(getString(message));
    }

    /**
     * Hides the keyboard, then inflates the progress layout through the handler created in
     * onCreate.
     */
    public void showProgress() {
        hideSoftKeyBoard();
        dynamicViewHandler.show(R.layout.progress);
    }

    public void hideProgress() {
        if (dynamicViewHandler != null) {
            dynamicViewHandler.hide();
        }
    }

    /**
     * Returns whichever fragment currently sits in the container, or null if there is none.
     */
    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
