// Stand-in for the payment SDK's event-tracker report request with events switched on, which no registry serves.
package jdpaysdk;

public class ActiveReportRequest extends ReportRequest {

    public ActiveReportRequest(String url) {
        super(url);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
