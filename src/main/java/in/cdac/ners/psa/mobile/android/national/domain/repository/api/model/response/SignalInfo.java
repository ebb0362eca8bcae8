/*
 * Serializable holder for a single signal id.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response;

import java.io.Serializable;

public class SignalInfo implements Serializable {
    private long signalId;

    public long getSignalId() {
        return signalId;
    }

    /**
     * The Long argument is unboxed into a primitive, so passing null throws NullPointerException.
     */
    public void setSignalId(Long signalId) {
        this.signalId = signalId;
    }
}
