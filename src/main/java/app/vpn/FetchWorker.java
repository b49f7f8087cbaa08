package app.vpn;

import android.graphics.Typeface;

/**
 * Fetches a typeface; its Result is what CallbackDispatcher hands on.
 */
public final class FetchWorker {
    /**
     * Status 0 is success with the value; any other status is the failure code.
     */
    public static final class Result {
        public final int status;
        /**
         * Null on failure, so read it only when status is 0.
         */
        public final Typeface value;

        public Result(int status, Typeface value) {
            this.status = status;
            this.value = value;
        }
    }
}
