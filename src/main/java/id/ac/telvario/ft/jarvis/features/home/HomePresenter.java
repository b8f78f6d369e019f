package id.ac.telvario.ft.jarvis.features.home;

import android.util.Log;

import c.l;

import java.util.List;

import id.ac.telvario.ft.jarvis.model.event.EventResponse;
import id.ac.telvario.ft.jarvis.model.event.Message;
import id.ac.telvario.ft.jarvis.features.messagedetail.MessageDetailPresenter;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.JarvisService;

/**
 * Presenter for the home screen. Event requests go through the secure client, and the results are
 * passed to a HomeView.
 */
public class HomePresenter {

    private static final String TAG = "b";

    private HomeView view;
    private MessageDetailPresenter messageDetail;

    /**
     * With this constructor the view stays null, so only updateStatus may be called, since it
     * never touches the view.
     */
    public HomePresenter() {

    }

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /**
     * The outcome is only logged; nothing is reported to the view either way.
     */
    public void updateStatus(int userId, int messageId, int status, String redId) {
        c.b_2<Message> request;
        request = ApiClient.getSecureClient().a(JarvisService.class).updateStatus(userId, messageId, status, redId);
        request.a(new c.d<Message>() {
            @Override
            public void a(c.b_2<Message> call, l<Message> response) {
                if (response.c()) {
                    Log.d(TAG, "Status updated!");
                } else {
                    Log.d(TAG, response.b());
                }
            }

            @Override
            public void a(c.b_2<Message> call, Throwable t) {
                Log.d(TAG, t.getMessage());
            }
        });
    }

    public void setMessageDetail(MessageDetailPresenter messageDetail) {
        this.messageDetail = messageDetail;
    }

    /**
     * showLoading runs before the request is queued. Every later branch ends in exactly one
     * showItems or showError call.
     */
    public void loadData(String token) {
        // show loading view
        view.showLoading();
        c.b_2<EventResponse> request;
        request = ApiClient.getSecureClient().a(JarvisService.class).getEvents(token);
        request.a(new c.d<EventResponse>() {
            @Override
            public void a(c.b_2<EventResponse> call, l<EventResponse> response) {
                if (response.c()) {
                    EventResponse eventResponse = response.d();

                    if (eventResponse != null) {
                        view.showItems(eventResponse.getData());
                        return;
                    }
                }

                // This is reached both when response.c() is false and when the body is null, so
                // showItems must accept a null list.
                view.showItems(null);
            }

            @Override
            public void a(c.b_2<EventResponse> call, Throwable t) {
                Log.d(TAG, t.getMessage());
                view.showError("Terjadi kesalahan!");
            }
        });
    }

    /**
     * The view receives the literal "success" or "failed" through showResult. A transport failure
     * goes to showError instead.
     */
    public void submitItems(List<Integer> items, String token) {
        view.showSubmitLoading();

        c.b_2<Message> request = ApiClient.getSecureClient()
                .a(JarvisService.class)
                .submitEvents(items, token);

        request.a(new c.d<Message>() {
            @Override
            public void a(c.b_2<Message> call, l<Message> response) {
                if (response.c()) {
                    view.showResult("success");
                } else {
                    view.showResult("failed");
                }
            }

            @Override
            public void a(c.b_2<Message> call, Throwable t) {
                view.showError("Terjadi kesalahan!");
            }
        });
    }
}
