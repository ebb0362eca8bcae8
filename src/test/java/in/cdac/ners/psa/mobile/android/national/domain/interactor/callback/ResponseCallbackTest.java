/*
 * Checks that ResponseCallback decrypts an encrypted body with Crypter and hands the plain JSON to
 * onSuccess. It also checks that a 204 reply with a null body becomes onError carrying that
 * status, and that nothing from the decrypted personal data reaches the log. Both callbacks record
 * "requestId:text" into one list, so a single comparison checks the order, the request ids and the
 * outcomes.
 */
package in.cdac.ners.psa.mobile.android.national.domain.interactor.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import in.cdac.ners.psa.mobile.android.national.AppTestCase;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers.Crypter;
import retrofit2.Response;

public class ResponseCallbackTest extends AppTestCase {

    @Test
    public void encryptedAndEmptyRepliesReachThePresenter() throws Exception {
        List<String> results = new ArrayList<>();
        InteractorCallback<String> presenter = new InteractorCallback<String>() {
            @Override
            public void onSuccess(String message, int requestId) {
                results.add(requestId + ":" + message);
            }

            @Override
            public void onError(int requestId, String msg, int httpStatusCode) {
                results.add(requestId + ":error " + httpStatusCode);
            }
        };
        String citizen = "{\"personName\":\"Asha\",\"address\":\"12 Temple Road\"}";
        // The call argument is null; this test relies on the Response alone.
        new ResponseCallback<String>(presenter, 4).onResponse(null, Response.success(Crypter.encrypt(citizen, "<DECRYPTION_KEY>")));
        new ResponseCallback<String>(presenter, 5).onResponse(null, Response.success(204, (String) null));
        // ShadowLog keeps every Log call made during the test, so this loop scans all output from
        // both responses.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse("personal data in the log: " + item.msg, item.msg.contains("Temple Road"));
        }
        // The success for request 4 comes first, then the error carrying status 204 for request 5.
        assertEquals(List.of("4:" + citizen, "5:error 204"), results);
    }
}
