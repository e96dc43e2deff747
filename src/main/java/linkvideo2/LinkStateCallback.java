package linkvideo2;

/**
 * Told how a link or PK request ends when it does not go through: refused or failed, or left
 * unanswered until the request timed out.
 */
public interface LinkStateCallback {

    void onLinkFailed();

    void onLinkTimeout();
}
