/*
 * Callbacks PenunjangPresenter uses to move a screen through its loading, error and loaded states.
 */
package id.ac.telvario.ft.jarvis.features.penunjang;

import id.ac.telvario.ft.jarvis.model.ServiceItem;

import java.util.List;

public interface PenunjangView {

    void showLoading();
    void showError();
    void showItems(List<ServiceItem> items);

}
