package app;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The app's one preferences store: the encrypted file RunVpnLoader opens, or the plain file it
 * falls back to.
 */
public final class AppPreferences {
    public final SharedPreferences prefs;

    public AppPreferences(Context context) {
        SharedPreferences store;
        // Any failure to open the encrypted file, such as a keystore error, falls back to the
        // plain private file. The two files are separate, so values stored in one are not seen in
        // the other.
        try {
            store = EncryptedSharedPreferences.create(Constants.SECURE_PREFS_NAME, MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        } catch (Exception e) {store = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);}
        prefs = store;
    }

    /** Made on first use and kept. */
    public String getClientId() {
        String id = prefs.getString(Constants.KEY_CLIENT_ID, "");
        // An empty stored id means none yet. apply writes asynchronously, so a process death
        // before the write can yield a new id next time.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(Constants.KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    public String selectedServerId() {
        return prefs.getString(Constants.KEY_SERVER_ID, "");
    }

    /** The host of the selected server in the stored list, or "" when there is none. */
    public String getServer() {
        try {
            final JSONArray servers = new JSONObject(prefs.getString(ServerKeys.PREF_SERVERS, "")).getJSONObject(ServerKeys.DATA).getJSONArray(ServerKeys.SERVERS);
            for (int i = 0; i < servers.length(); i++) {
                final JSONObject server = servers.getJSONObject(i);
                if (server.getString(ServerKeys.ID).equals(selectedServerId())) return server.getString(ServerKeys.HOST);
            }
        } catch (Exception ignored) {}
        // Missing or unparsable JSON, a different shape, or no matching id all end here.
        return "";
    }
}
