package id.ac.telvario.ft.jarvis.features.publikasi;

import id.ac.telvario.ft.jarvis.model.YearDescription;

import java.util.List;

/**
 * PublikasiPresenter calls showLoading first, then either showItems or showMessage.
 */
public interface PublikasiView {

    void showMessage(String message);
    void showItems(List<YearDescription> items);
    void showLoading();

}
