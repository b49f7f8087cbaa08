package app;

import com.google.gson.JsonObject;

/**
 * An API answer: everything it holds is under "data".
 */
public final class ResponseData {
    /**
     * Null when the answer lacks "data", so callers check it before use.
     */
    public JsonObject data;
}
