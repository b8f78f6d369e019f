package id.ac.telvario.ft.jarvis.network;

import android.os.Handler;
import android.os.Looper;

import id.ac.telvario.ft.jarvis.App;
import id.ac.telvario.ft.jarvis.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds each Retrofit client once, on first use, from the base URLs in the string resources.
 * Answers are handed to the main looper, since the callbacks update views.
 */
public class ApiClient {
    private static Retrofit client;
    private static Retrofit secureClient;

    /** Client for ApiService. */
    public static Retrofit getClient() {
        if (client == null) {
            client = build(R.string.api_base_url);
        }
        return client;
    }

    /** Client for JarvisService. */
    public static Retrofit getSecureClient() {
        if (secureClient == null) {
            secureClient = build(R.string.jarvis_base_url);
        }
        return secureClient;
    }

    private static Retrofit build(int baseUrlRes) {
        return new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(baseUrlRes))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
