package app;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import run.vpn.RunVpnService;

/**
 * Stores what the status answer holds: the server list as the screens parse it, the unavailable
 * flag, and the first enabled server as the selected one while none is chosen yet.
 */
public final class StatusCallback implements Callback<ResponseData> {
    public final RunVpnService service;

    public StatusCallback(RunVpnService service) {
        this.service = service;
    }

    @Override
    public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {
        final ResponseData body = response.body();
        // An error response or an empty answer changes nothing that is stored.
        if (body == null || body.data == null) return;
        final AppPreferences preferences = service.preferences;
        final SharedPreferences.Editor editor = preferences.prefs.edit();
        // The whole body, including its "data" wrapper, is stored, matching how readers parse it.
        editor.putString(ServerKeys.PREF_SERVERS, new Gson().toJson(body));
        editor.putBoolean(ServerKeys.PREF_UNAVAILABLE, body.data.has(ServerKeys.PREF_UNAVAILABLE) && body.data.get(ServerKeys.PREF_UNAVAILABLE).getAsBoolean());
        // A chosen server is never overwritten. With no enabled server, none is stored.
        if (preferences.selectedServerId().isEmpty()) {
            for (JsonElement element : body.data.getAsJsonArray(ServerKeys.SERVERS)) {
                final JsonObject server = element.getAsJsonObject();
                if (server.get(ServerKeys.ENABLED).getAsBoolean()) {
                    editor.putString(Constants.KEY_SERVER_ID, server.get(ServerKeys.ID).getAsString());
                    break;
                }
            }
        }
        // All values are applied together in one asynchronous write.
        editor.apply();
    }

    /**
     * A failed call leaves the stored list and selection as they were.
     */
    @Override
    public void onFailure(Call<ResponseData> call, Throwable t) {
    }
}
