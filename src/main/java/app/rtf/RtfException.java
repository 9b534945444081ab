/*
 * Checked exception that keeps its text in the public message field instead of passing it to
 * Exception.
 */
package app.rtf;

public class RtfException extends Exception {
    public String message;
    public RtfException(String msg) {
        this.message = msg;
    }
}
