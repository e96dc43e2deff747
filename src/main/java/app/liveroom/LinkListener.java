/*
 * Callback contract for a link session: receives string messages and signals a normal end or an
 * error, alongside integer type and code constants.
 */
package app.liveroom;

public interface LinkListener {

    int TYPE_OPEN = 1;
    int TYPE_CLOSE = 2;
    int TYPE_ANSWER = 3;

    int CODE_START = 4097;
    int CODE_STOP = 4098;
    int CODE_ERROR = 8193;

    void onLinkMessage(String msg);

    void onLinkEnd();

    void onLinkError();

}
