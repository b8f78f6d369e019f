/*
 * Wraps the community service list that Gson reads from the data key.
 */
package id.ac.telvario.ft.jarvis.model;

import java.util.List;

public class DataResponse {
    private List<CommunityService> data;

    public List<CommunityService> getData() {
        return data;
    }
}
