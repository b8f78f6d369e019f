/*
 * Declares the Retrofit endpoints for login and the lecturer's credit data. login posts the
 * credentials and yields the user list that carries the token; each other call sends that token as
 * a query parameter and gets its own wrapper type back.
 */
package id.ac.telvario.ft.jarvis.network;

import id.ac.telvario.ft.jarvis.model.DataResponse;
import id.ac.telvario.ft.jarvis.model.GroupResponse;
import id.ac.telvario.ft.jarvis.model.ListResponse;
import id.ac.telvario.ft.jarvis.model.StatsResponse;
import id.ac.telvario.ft.jarvis.model.UsersResponse;
import id.ac.telvario.ft.jarvis.model.YearDescriptionResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Login and the credit (kum) data, relative to api_base_url.
 */
public interface ApiService {

    /**
     * Form encoding puts username and password in the request body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UsersResponse> login(@Field("username") String username, @Field("password") String password);

    @GET("stats")
    Call<StatsResponse> getStats(@Query("token") String token);

    @GET("pengajaran")
    Call<GroupResponse> getPengajaran(@Query("token") String token);

    @GET("publikasi")
    Call<YearDescriptionResponse> getPublikasi(@Query("token") String token);

    @GET("pengabdian")
    Call<DataResponse> getPengabdian(@Query("token") String token);

    @GET("penunjang")
    Call<ListResponse> getPenunjang(@Query("token") String token);
}
