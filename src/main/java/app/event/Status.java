/*
 * Plain holder for a numeric code and a message.
 */
package app.event;

public class Status {
    public int code;
    public String message;

}
