/*
 * Callbacks PengajaranPresenter uses for loading, built sections and failure.
 */
package id.ac.telvario.ft.jarvis.features.pengajaran;

import id.ac.telvario.ft.jarvis.model.Section;

import java.util.List;

public interface PengajaranView {
	void showItems(List<Section> items);
	void showLoading();
	void showError();
}
