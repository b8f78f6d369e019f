package id.ac.telvario.ft.jarvis.features.home;

import c.l;

import id.ac.telvario.ft.jarvis.model.CumulativeStats;
import id.ac.telvario.ft.jarvis.model.StatsResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

/**
 * Loads cumulative stats through the plain client, not the secure one used for event calls.
 */
public class ReportModel {
    private ReportView view;

    public ReportModel(ReportView view) {
        this.view = view;
    }

    public void fetchReport(String token) {
        view.showLoading();

        c.b_2<StatsResponse> request;

        request = ApiClient.getClient()
                .a(ApiService.class)
                .getStats(token);

        request.a(new c.d<StatsResponse>() {
            @Override
            public void a(c.b_2<StatsResponse> call, l<StatsResponse> response) {
                if (response.c()) {
                    CumulativeStats stats = response.d().getData();
                    view.showReport(stats);
                } else {
                    // Both failure paths pass null first, which keeps the last numbers on screen,
                    // then show the same error text.
                    view.showReport(null);
                    view.showError("Error! Terjadi kesalahan");
                }
            }

            @Override
            public void a(c.b_2<StatsResponse> call, Throwable t) {
                view.showReport(null);
                view.showError("Error! Terjadi kesalahan");
            }
        });
    }
}
