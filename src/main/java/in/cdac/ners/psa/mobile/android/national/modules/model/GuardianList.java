/*
 * Serializable wrapper around a list of GuardianInfo that starts empty.
 */
package in.cdac.ners.psa.mobile.android.national.modules.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuardianList implements Serializable {

	private ArrayList<GuardianInfo> guardianList;

	public GuardianList() {
		guardianList = new ArrayList<>();
	}

	public void addGuardian(GuardianInfo info) {
		guardianList.add(info);
	}

	/**
	 * A null list throws NullPointerException; entries are appended in order.
	 */
	public void addAll(ArrayList<GuardianInfo> list) {
		guardianList.addAll(list);
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= i < getNumberOfGuardians().
	 */
	public GuardianInfo getGuardian(int i) {
		return guardianList.get(i);
	}

	/**
	 * Returns the list itself, so changes made by the caller change this object.
	 */
	public ArrayList<GuardianInfo> getGuardianList() {
		return guardianList;
	}

	public int getNumberOfGuardians() {
		return guardianList.size();
	}

	public void clear() {
		guardianList.clear();
	}

	@Override
	public String toString() {
		return "GuardianList [guardianList=" + guardianList.toString() + "]";
	}

}
