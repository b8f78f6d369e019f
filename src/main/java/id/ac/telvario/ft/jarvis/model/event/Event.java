/*
 * A mutable message about a calendar event, read by Gson with event_id and created_at mapped onto
 * camel-case fields, while pivot nests the user's own state for the message. The setters let
 * callers build an event or change it locally after reading.
 */
package id.ac.telvario.ft.jarvis.model.event;

import com.google.gson.annotations.SerializedName;

/**
 * A message about a calendar event. eventId is the Base64 event id of its calendar link.
 */
public class Event {
    /**
     * Numeric message id, separate from the string eventId that names the calendar event.
     */
    private int id;
    @SerializedName("event_id")
    private String eventId;
    private String title;
    private String description;
    @SerializedName("created_at")
    private String createdAt;
    private Pivot pivot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public Pivot getPivot() {
        return pivot;
    }

    public void setPivot(Pivot pivot) {
        this.pivot = pivot;
    }
}
