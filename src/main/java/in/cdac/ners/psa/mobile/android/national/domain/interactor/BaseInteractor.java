/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor;

public abstract class BaseInteractor {

}
