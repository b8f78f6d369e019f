package id.ac.telvario.ft.jarvis.features.penunjang;

import c.b_2;
import c.d;
import c.l;

import id.ac.telvario.ft.jarvis.model.ListResponse;
import id.ac.telvario.ft.jarvis.model.PenunjangItem;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches items with the given token and reports loading, then items or an error, to the view.
 */
public class PenunjangPresenter {

    private PenunjangView view;

    public PenunjangPresenter(PenunjangView view) {
        this.view = view;
    }

    public void fetchItems(String token) {
        view.showLoading();

        ApiService service = ApiClient.getClient().a(ApiService.class);
        b_2<ListResponse> call = service.getPenunjang(token);
        call.a(new d<ListResponse>() {
            @Override
            public void a(b_2<ListResponse> call, l<ListResponse> response) {
                // When response.c() is false the view still gets an empty list, so the progress
                // bar is hidden.
                List<PenunjangItem> items = new ArrayList<>();
                if (response.c()) {
                    items = response.d().getData();
                }
                view.showItems(items);
            }

            @Override
            public void a(b_2<ListResponse> call, Throwable t) {
                view.showError();
            }
        });
    }

}
