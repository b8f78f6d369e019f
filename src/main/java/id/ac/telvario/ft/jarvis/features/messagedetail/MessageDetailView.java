/*
 * Empty view contract; MessageDetailActivity implements it and hands itself to HomePresenter.
 */
package id.ac.telvario.ft.jarvis.features.messagedetail;

public interface MessageDetailView {
}
