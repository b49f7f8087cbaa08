package app;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's API: registration, the status with the server list, and reports.
 */
public interface ApiService {
    /**
     * Paths are relative to the base URL, and each body is written as JSON by Gson.
     */
    @POST("register")
    Call<ResponseData> register(@Body RegisterRequest request);

    @POST("status")
    Call<ResponseData> checkStatus(@Body StatusRequest request);

    @POST("report")
    Call<ResponseData> report(@Body ReportRequest request);
}
