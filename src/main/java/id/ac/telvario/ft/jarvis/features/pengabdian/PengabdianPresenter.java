/*
 * Fetches CommunityService entries through ApiService.getPengabdian with the session token and
 * reports the outcome to a PengabdianView. showLoading is called before the request is queued. A
 * non-2xx response becomes an empty list, so the view shows its no-data state, while a transport
 * failure calls showError.
 */
package id.ac.telvario.ft.jarvis.features.pengabdian;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.CommunityService;
import id.ac.telvario.ft.jarvis.model.DataResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

import java.util.ArrayList;
import java.util.List;

public class PengabdianPresenter {
	private PengabdianView view;

	public PengabdianPresenter(PengabdianView view) {
		this.view = view;
	}

	public void loadItems(String token) {
		view.showLoading();
		ApiService apiService = ApiClient.getClient().create(ApiService.class);
		apiService.getPengabdian(token).enqueue(new Callback<DataResponse>() {
			@Override
			public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
				List<CommunityService> items;
				if (response.isSuccessful()) {
					items = response.body().getData();
				} else {
					// For example, a 401 or 500 reply lands here and reaches showItems as zero
					// items.
					items = new ArrayList<>();
				}
				view.showItems(items);
			}

			@Override
			public void onFailure(Call<DataResponse> call, Throwable t) {
				view.showError();
			}
		});
	}
}
