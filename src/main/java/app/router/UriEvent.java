/*
 * Carries one routed uri as an event bus payload.
 */
package app.router;

public class UriEvent {

    public String uri;

    public UriEvent(String uri) {
        this.uri = uri;
    }
}
