package session;

/**
 * The link (co-host) session: the token the link server handed out for the current link, kept
 * for the streaming side of the link.
 */
public class LinkVideoSession {

    public static String tencentToken;
}
