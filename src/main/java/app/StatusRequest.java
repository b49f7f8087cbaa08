package app;

/**
 * The status body; Gson names the JSON fields id and ref after these fields.
 */
public final class StatusRequest {
    public final String id;
    public final String ref;

    public StatusRequest(String id, String ref) {
        this.id = id;
        this.ref = ref;
    }
}
