/*
 * Wraps the single credit point summary, an object rather than a list, read from data.
 */
package id.ac.telvario.ft.jarvis.model;

public class StatsResponse {
    private CumulativeStats data;

    public CumulativeStats getData() {
        return data;
    }
}
