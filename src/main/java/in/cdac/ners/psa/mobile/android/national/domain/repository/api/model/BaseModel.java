/*
 * Declares an empty abstract type with no fields or methods.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.model;

public abstract class BaseModel {
}
