/*
 * Holds one community service entry as Gson reads it; the start_time and end_time keys map onto
 * the camel-case fields, and all three values stay strings with no date parsing.
 */
package id.ac.telvario.ft.jarvis.model;

import com.google.gson.annotations.SerializedName;

/**
 * A community service activity with its start and end dates.
 */
public class CommunityService {
    private String description;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;

    public String getDescription() {
        return description;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
