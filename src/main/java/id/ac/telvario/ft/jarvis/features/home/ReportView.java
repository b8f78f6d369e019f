/*
 * Callbacks ReportModel uses to show loading, the stats (null on failure) and errors.
 */
package id.ac.telvario.ft.jarvis.features.home;

import id.ac.telvario.ft.jarvis.model.CumulativeStats;

public interface ReportView {
    void showLoading();
    void showReport(CumulativeStats statistic);
    void showError(String message);
}
