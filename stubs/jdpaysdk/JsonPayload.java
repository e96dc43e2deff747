// Stand-in for the payment SDK's JSON event body, which no registry serves; the tracker only passes it on, and
// passes none.
package jdpaysdk;

public class JsonPayload {
}
