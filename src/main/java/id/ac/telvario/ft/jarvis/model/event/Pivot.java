package id.ac.telvario.ft.jarvis.model.event;

/**
 * The user's state for one message: status, and whether it was read and received (1) or not (0).
 */
public class Pivot {
    private int status;
    private int read;
    private int received;

    public Pivot(int read, int received) {
        this.read = read;
        this.received = received;
    }

    public int getStatus() {
        return status;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setReceived(int received) {
        this.received = received;
    }
}
