package app;

/**
 * The report body; Gson names the JSON fields after these fields.
 */
public final class ReportRequest {
    public final String id;
    public final String server;
    public final String token;

    public ReportRequest(String id, String server, String token) {
        this.id = id;
        this.server = server;
        this.token = token;
    }
}
