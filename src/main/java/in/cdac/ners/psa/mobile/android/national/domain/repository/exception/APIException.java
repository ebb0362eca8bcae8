/*
 * Unchecked exception type with no fields or constructors of its own.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.exception;

public class APIException extends RuntimeException {
}
