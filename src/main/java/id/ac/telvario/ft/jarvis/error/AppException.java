/*
 * Checked exception that carries only a message for its caller.
 */
package id.ac.telvario.ft.jarvis.error;

public class AppException extends Exception {

    public AppException(String msg){
        super(msg);
    }

}
