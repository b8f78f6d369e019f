/*
 * Loads grouped teaching data through ApiService.getPengajaran and turns it into Section objects
 * for a PengajaranView. Each GroupItems becomes one Section named after the group, holding one
 * TeachingItem per string in its item list, in list order. A non-2xx response yields an empty
 * section list, so the view shows its no-data state; a transport failure calls showError instead.
 */
package id.ac.telvario.ft.jarvis.features.pengajaran;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.GroupItems;
import id.ac.telvario.ft.jarvis.model.Section;
import id.ac.telvario.ft.jarvis.model.TeachingItem;
import id.ac.telvario.ft.jarvis.model.GroupResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;

import java.util.ArrayList;
import java.util.List;

public class PengajaranPresenter {
	private static final String TAG = PengajaranPresenter.class.getSimpleName();
	private PengajaranView view;

	public PengajaranPresenter(PengajaranView view) {
		this.view = view;
	}

	public void loadItems(String token) {
		// Called before the request is queued, so the spinner shows while it runs.
		view.showLoading();
		ApiService apiService = ApiClient.getClient().create(ApiService.class);
		apiService.getPengajaran(token).enqueue(new Callback<GroupResponse>() {
			@Override
			public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
				List<GroupItems> groups;
				if (response.isSuccessful()) {
					groups = response.body().getData();
				} else {
					groups = new ArrayList<>();
				}
				// For example, a group "G1" with items ["x","y"] becomes Section("G1",
				// [TeachingItem("x"), TeachingItem("y")]); zero groups give an empty list.
				List<Section> sections = new ArrayList<>();
				if (groups.size() > 0) {
					for (GroupItems groupItems :
					groups) {
						List<TeachingItem> teachingItems = new ArrayList<>();
						for (String item : groupItems.getItems()) {
							teachingItems.add(new TeachingItem(item));
						}
						sections.add(new Section(groupItems.getName(), teachingItems));
					}
				}
				view.showItems(sections);
			}

			@Override
			public void onFailure(Call<GroupResponse> call, Throwable t) {
				view.showError();
			}
		});
	}
}
