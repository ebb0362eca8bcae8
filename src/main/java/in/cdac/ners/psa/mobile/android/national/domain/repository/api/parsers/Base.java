/*
 * Declares an empty class with no fields or methods.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers;

public class Base {
}
