/*
 * Response wrapper that pairs an integer status with a RecommendAnchorMessageBean payload.
 */
package com.sohu.qianfan.bean;

public class RecommendAnchorResultBean {
    private int status;
    private RecommendAnchorMessageBean message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RecommendAnchorMessageBean getMessage() {
        return message;
    }

    public void setMessage(RecommendAnchorMessageBean message) {
        this.message = message;
    }

    /**
     * Prints the status and the payload's own toString, which reads "null" when nothing is set.
     */
    @Override
    public String toString() {
        return "RecommendAnchorResultBean{" +
                "status=" + status +
                ", message=" + message +
                '}';
    }
}
