package app;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public final class RegisterRequest {
    public final String id;
    public final String ref;
    /**
     * "package" is a Java keyword, so the JSON name is set by the annotation.
     */
    @SerializedName("package")
    public final String packageName;

    public RegisterRequest(Context context, String id, String ref) {
        this.id = id;
        this.ref = ref;
        this.packageName = context.getPackageName();
    }
}
