/*
 * Implemented by screens that can show a progress view for a message resource id and later hide
 * it.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import android.view.View;

public interface DynamicViewContract {
    View showProgress(int messageId);

    void hideDynamicProgress();

}
