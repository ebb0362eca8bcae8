/*
 * Serializable request body that pairs a rescuer number and a signal id with a status string.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.response.request;

import java.io.Serializable;

public class RescuerAllocationStatus implements Serializable {

	private static final long serialVersionUID = -2286698657314280171L;

	/**
	 * Boxed fields stay null until they are set. The Gson in RetrofitManager does not serialize
	 * nulls, so unset fields are left out of the JSON.
	 */
	private Long rescuerNo;

	private Long signalId;

	private String status;

	public Long getRescuerNo() {
		return rescuerNo;
	}

	public void setRescuerNo(Long rescuerNo) {
		this.rescuerNo = rescuerNo;
	}

	public Long getSignalId() {
		return signalId;
	}

	public void setSignalId(Long signalId) {
		this.signalId = signalId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
