/*
 * Fetches the cumulative stats for a token and hands them to a ReportView. On any failure it first
 * passes null to showReport and then shows an error message.
 */
package id.ac.telvario.ft.jarvis.features.home;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.CumulativeStats;
import id.ac.telvario.ft.jarvis.model.StatsResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

public class ReportModel {
    private ReportView view;

    public ReportModel(ReportView view) {
        this.view = view;
    }

    /**
     * Calls showLoading before the request, uses the plain client rather than the secure one, and
     * returns at once; Retrofit later calls exactly one of the two callbacks.
     */
    public void fetchReport(String token) {
        view.showLoading();

        Call<StatsResponse> request;

        request = ApiClient.getClient()
                .create(ApiService.class)
                .getStats(token);

        request.enqueue(new Callback<StatsResponse>() {
            @Override
            public void onResponse(Call<StatsResponse> call, Response<StatsResponse> response) {
                if (response.isSuccessful()) {
                    CumulativeStats stats = response.body().getData();
                    view.showReport(stats);
                } else {
                    // The null report lets the view keep or clear its figures as it chooses before
                    // the error toast appears.
                    view.showReport(null);
                    view.showError("Error! Terjadi kesalahan");
                }
            }

            @Override
            public void onFailure(Call<StatsResponse> call, Throwable t) {
                view.showReport(null);
                view.showError("Error! Terjadi kesalahan");
            }
        });
    }
}
