package id.ac.telvario.ft.jarvis.model.event;

/**
 * The server's short answer to an event or profile update.
 */
public class Message {
    private String message;

    public String getMessage() {
        return message;
    }
}
