/*
 * Sends event requests to the server through Retrofit's secure client and reports the outcomes to
 * a HomeView: loadData fetches the event list, submitItems posts a list of integers, and
 * updateStatus changes the read and status values of the message with the given id. Each method
 * enqueues its call and returns at once, so results arrive later in the callbacks. updateStatus
 * only logs its outcome, while the other two drive the view's loading, result and error states.
 */
package id.ac.telvario.ft.jarvis.features.home;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import id.ac.telvario.ft.jarvis.model.event.EventResponse;
import id.ac.telvario.ft.jarvis.model.event.Message;
import id.ac.telvario.ft.jarvis.features.messagedetail.MessageDetailView;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.JarvisService;

public class HomePresenter {

    private static final String TAG = HomePresenter.class.getSimpleName();

    /**
     * Set only by the one-argument constructor; loadData and submitItems call it without a check,
     * so an instance built with the no-argument constructor suits only updateStatus.
     */
    private HomeView view;
    private MessageDetailView messageDetail;

    public HomePresenter() {

    }

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /**
     * The outcome is only logged; the view is never told whether the update worked.
     */
    public void updateStatus(int messageId, int read, int status, String token) {
        Call<Message> request;
        request = ApiClient.getSecureClient().create(JarvisService.class).updateStatus(messageId, read, status, token);
        request.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "Status updated!");
                } else {
                    Log.d(TAG, response.message());
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                // Concatenating with "" turns a null exception message into the text "null".
                Log.d(TAG, "" + t.getMessage());
            }
        });
    }

    public void setMessageDetail(MessageDetailView messageDetail) {
        this.messageDetail = messageDetail;
    }

    /**
     * Shows loading, then ends in exactly one of showItems with the event list, showItems(null)
     * for a non-2xx status or empty body, or showError when no reply arrives at all.
     */
    public void loadData(String token) {
        // show loading view
        view.showLoading();
        Call<EventResponse> request;
        request = ApiClient.getSecureClient().create(JarvisService.class).getEvents(token);
        request.enqueue(new Callback<EventResponse>() {
            @Override
            public void onResponse(Call<EventResponse> call, Response<EventResponse> response) {
                if (response.isSuccessful()) {
                    EventResponse eventResponse = response.body();

                    if (eventResponse != null) {
                        view.showItems(eventResponse.getData());
                        return;
                    }
                }

                // This is reached both when response.isSuccessful() is false and when the body is null, so
                // showItems must accept a null list.
                view.showItems(null);
            }

            @Override
            public void onFailure(Call<EventResponse> call, Throwable t) {
                Log.d(TAG, "" + t.getMessage());
                view.showError("Terjadi kesalahan!");
            }
        });
    }

    /**
     * The view hears "success" for a 2xx reply and "failed" for any other status; only a failure
     * to get a reply at all goes to showError instead of showResult.
     */
    public void submitItems(List<Integer> items, String token) {
        view.showSubmitLoading();

        Call<Message> request = ApiClient.getSecureClient()
                .create(JarvisService.class)
                .submitEvents(items, token);

        request.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                if (response.isSuccessful()) {
                    view.showResult("success");
                } else {
                    view.showResult("failed");
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                view.showError("Terjadi kesalahan!");
            }
        });
    }
}
