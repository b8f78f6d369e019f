/*
 * Declares the Retrofit endpoints for event messages and the profile sync. Every call sends its
 * token under the api_token key rather than token, and each POST is form-encoded.
 */
package id.ac.telvario.ft.jarvis.network;

import java.util.List;

import id.ac.telvario.ft.jarvis.model.event.EventResponse;
import id.ac.telvario.ft.jarvis.model.event.Message;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Event messages and the profile sync, relative to jarvis_base_url.
 */
public interface JarvisService {

    @GET("events")
    Call<EventResponse> getEvents(@Query("api_token") String token);

    @FormUrlEncoded
    @POST("events/status")
    Call<Message> updateStatus(@Field("message_id") int messageId, @Field("read") int read,
                               @Field("status") int status, @Field("api_token") String token);

    /**
     * Retrofit repeats the ids[] field once per list element, so several message ids go out in one
     * request.
     */
    @FormUrlEncoded
    @POST("events/delete")
    Call<Message> submitEvents(@Field("ids[]") List<Integer> ids, @Field("api_token") String token);

    @FormUrlEncoded
    @POST("profile")
    Call<Message> syncProfile(@Field("email") String email, @Field("name") String name,
                              @Field("reg_id") String registrationId, @Field("api_token") String token);
}
