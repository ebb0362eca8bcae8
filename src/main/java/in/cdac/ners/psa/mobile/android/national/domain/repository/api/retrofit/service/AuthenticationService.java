/*
 * Retrofit interface for the user endpoints. Every method is a POST whose Accept header allows any
 * type, and each returns a Call whose body is read as a String. getCitizenInfo, onLogin and
 * removeCitizenInfo send a raw string body. register and update send a CitizenInfo object, which
 * the Retrofit instance's converter serializes.
 */
package in.cdac.ners.psa.mobile.android.national.domain.repository.api.retrofit.service;

import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AuthenticationService {

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/by-mobile-no")
    Call<String> getCitizenInfo(@Body String body);

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/config/by-mobile-no")
    Call<String> onLogin(@Body String login);

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/register")
    Call<String> register(@Body CitizenInfo citizen_info);

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/remove")
    Call<String> removeCitizenInfo(@Body String body);

    @Headers("Accept: */*")
    @POST("/NERS/api/v2/user/update")
    Call<String> update(@Body CitizenInfo user_info);

}
