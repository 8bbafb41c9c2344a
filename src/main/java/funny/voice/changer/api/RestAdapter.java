/*
 * Builds the settings client: the base URL comes from the settings.url system property with a
 * fallback, Gson parses the JSON, and the RxJava2 adapter makes calls return Observables.
 */
package funny.voice.changer.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {
    public static API createOMCApi() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("settings.url", "http://127.0.0.1:8321/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(API.class);
    }
}
