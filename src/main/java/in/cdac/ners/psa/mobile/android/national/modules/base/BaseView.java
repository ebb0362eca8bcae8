/*
 * Minimal contract for a view: it must be able to supply a Context.
 */
package in.cdac.ners.psa.mobile.android.national.modules.base;

import android.content.Context;

public interface BaseView {

    Context getContext();
}
