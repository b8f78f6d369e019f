/*
 * Callbacks the home presenter uses to show loading, the event list, submit results and errors.
 */
package id.ac.telvario.ft.jarvis.features.home;

import java.util.List;

import id.ac.telvario.ft.jarvis.model.event.Event;

public interface HomeView {
    void showLoading();
    void showItems(List<Event> events);
    void showResult(String result);
    void showError(String err);
    void showSubmitLoading();
}
