package id.ac.telvario.ft.jarvis.features.publikasi;

import android.util.Log;

import c.b_2;
import c.d;
import c.l;

import id.ac.telvario.ft.jarvis.model.YearDescriptionResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

/**
 * Loads YearDescription data for the session token and sends it, or a message, to the view.
 */
public class PublikasiPresenter {

    private final static String TAG = "a";
    private PublikasiView view;

    public PublikasiPresenter(PublikasiView view) {
        this.view = view;
    }

    public void fetchItems(String token) {
        view.showLoading();

        ApiService service = ApiClient.getClient().a(ApiService.class);
        b_2<YearDescriptionResponse> call = service.getPublikasi(token);

        call.a(new d<YearDescriptionResponse>() {
            @Override
            public void a(b_2<YearDescriptionResponse> call, l<YearDescriptionResponse> response) {
                // A successful response without the error flag shows the data. One with the flag
                // gets "Tidak dapat mengambil data", and a non-successful one gets "Terjadi
                // kesalahan". Each path ends in showItems or showMessage, both of which hide the
                // progress bar.
                if (response.c()) {
                    YearDescriptionResponse data = response.d();
                    if (!data.getError()) {
                        view.showItems(data.getData());
                    } else {
                        view.showMessage("Tidak dapat mengambil data");
                    }
                } else {
                    view.showMessage("Terjadi kesalahan");
                    // Logged for non-successful responses only. A transport failure shows the
                    // message without logging.
                    Log.e(TAG, "" + response.a());
                }
            }

            @Override
            public void a(b_2<YearDescriptionResponse> call, Throwable t) {
                view.showMessage("Terjadi kesalahan");
            }
        });
    }

}
