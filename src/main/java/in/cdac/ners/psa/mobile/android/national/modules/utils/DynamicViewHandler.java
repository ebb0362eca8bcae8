/*
 * Overlays one inflated layout on the activity's content. show first removes any current overlay,
 * then inflates the layout against android.R.id.content. It adds the layout last so it draws over
 * the existing content, and remembers it for hide. The contract's progress methods map onto show
 * and hide with the progress layout.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.cdac.ners.psa.mobile.android.national.R;

/**
 * Puts a layout over the activity's content and takes it away again. Only one view is shown at a
 * time.
 */
public class DynamicViewHandler implements DynamicViewContract {

    private final Activity activity;
    private View dynamicView;

    public DynamicViewHandler(Activity activity) {
        this.activity = activity;
    }

    public View show(int layoutId) {
        hide();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // attachToRoot false gives back the layout's own root with the content's layout params,
        // which addView then attaches.
        dynamicView = LayoutInflater.from(activity).inflate(layoutId, content, false);
        content.addView(dynamicView);
        return dynamicView;
    }

    public void hide() {
        if (dynamicView != null) {
            ((ViewGroup) dynamicView.getParent()).removeView(dynamicView);
            dynamicView = null;
        }
    }

    @Override
    public View showProgress(int messageId) {
        return show(R.layout.progress);
    }

    @Override
    public void hideDynamicProgress() {
        hide();
    }
}
