/*
 * Turns each fetch into one view outcome after showLoading. The view gets the list when the HTTP
 * call succeeds and the body's error flag is false. It gets a message when the flag is set, when
 * the status is not successful, or on transport failure.
 */
package id.ac.telvario.ft.jarvis.features.publikasi;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.YearDescriptionResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

/**
 * Loads Publication data for the session token and sends it, or a message, to the view.
 */
public class PublikasiPresenter {

    private final static String TAG = PublikasiPresenter.class.getSimpleName();
    private PublikasiView view;

    public PublikasiPresenter(PublikasiView view) {
        this.view = view;
    }

    public void fetchItems(String token) {
        view.showLoading();

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<YearDescriptionResponse> call = service.getPublikasi(token);

        call.enqueue(new Callback<YearDescriptionResponse>() {
            @Override
            public void onResponse(Call<YearDescriptionResponse> call, Response<YearDescriptionResponse> response) {
                if (response.isSuccessful()) {
                    YearDescriptionResponse data = response.body();
                    // A 2xx response can still carry an error flag from the server, and that case
                    // shows a different message from HTTP or network errors.
                    if (!data.getError()) {
                        view.showItems(data.getData());
                    } else {
                        view.showMessage("Tidak dapat mengambil data");
                    }
                } else {
                    view.showMessage("Terjadi kesalahan");
                    // Only the HTTP status is logged, under the class-name tag.
                    Log.e(TAG, "" + response.code());
                }
            }

            @Override
            public void onFailure(Call<YearDescriptionResponse> call, Throwable t) {
                view.showMessage("Terjadi kesalahan");
            }
        });
    }

}
