package app;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import run.vpn.R;
import run.vpn.RunVpnLoader;

/**
 * The one Retrofit client of the API, at the base URL that the api_url setting gives.
 */
public final class ApiClient {
    private static ApiClient instance;
    private final ApiService service;

    private ApiClient(String baseUrl) {
        service = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        // Built on the first call under the class lock, so the base URL is read once and later
        // changes are never seen.
        if (instance == null) instance = new ApiClient(RunVpnLoader.instance.getString(R.string.api_url));
        return instance;
    }

    public ApiService getService() {
        return service;
    }
}
