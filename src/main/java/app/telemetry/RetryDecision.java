/*
 * Immutable answer to whether to retry and how many times; defaultDecision says retryable with a
 * count of zero.
 */
package app.telemetry;

public class RetryDecision {
    /**
     * 是否进行重试
     */
    public final boolean retryable;
    /**
     * 所需要的重试的次数
     */
    public final int retryCount;

    public RetryDecision(boolean retryable, int retryCount) {
        this.retryable = retryable;
        this.retryCount = retryCount;
    }

    /**
     * @return default retry decision.
     */
    public static RetryDecision defaultDecision() {
        return new RetryDecision(true, 0);
    }
}
