/*
 * Callbacks PublikasiPresenter uses to show loading, a list of publications or a message.
 */
package id.ac.telvario.ft.jarvis.features.publikasi;

import id.ac.telvario.ft.jarvis.model.Publication;

import java.util.List;

public interface PublikasiView {

    void showMessage(String message);
    void showItems(List<Publication> items);
    void showLoading();

}
