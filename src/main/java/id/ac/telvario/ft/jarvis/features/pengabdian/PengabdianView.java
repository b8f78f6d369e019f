/*
 * Callbacks PengabdianPresenter uses to drive the screen: loading, result list and failure.
 */
package id.ac.telvario.ft.jarvis.features.pengabdian;

import id.ac.telvario.ft.jarvis.model.CommunityService;

import java.util.List;

public interface PengabdianView {
	void showItems(List<CommunityService> items);
	void showLoading();
	void showError();
}
