/*
 * Fetches the ServiceItem list for a token and reports to a PenunjangView. It calls showLoading
 * first, then later calls showItems with the response data, or showError when the call itself
 * fails. A new ApiService is created from ApiClient on every fetch.
 */
package id.ac.telvario.ft.jarvis.features.penunjang;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.ListResponse;
import id.ac.telvario.ft.jarvis.model.ServiceItem;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

import java.util.ArrayList;
import java.util.List;

public class PenunjangPresenter {

    private PenunjangView view;

    public PenunjangPresenter(PenunjangView view) {
        this.view = view;
    }

    public void fetchItems(String token) {
        view.showLoading();

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<ListResponse> call = service.getPenunjang(token);
        // enqueue returns at once, and the view callbacks below run later, when the request
        // completes.
        call.enqueue(new Callback<ListResponse>() {
            @Override
            public void onResponse(Call<ListResponse> call, Response<ListResponse> response) {
                // When response.isSuccessful() is false the view still gets an empty list, so the progress
                // bar is hidden.
                List<ServiceItem> items = new ArrayList<>();
                if (response.isSuccessful()) {
                    items = response.body().getData();
                }
                view.showItems(items);
            }

            @Override
            public void onFailure(Call<ListResponse> call, Throwable t) {
                view.showError();
            }
        });
    }

}
