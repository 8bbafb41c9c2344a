/*
 * Retrofit interface that fetches the app's settings as a JSON file named after the package,
 * relative to the base URL, delivered as an RxJava Observable.
 */
package funny.voice.changer.api;

import funny.voice.changer.api.callback.AppSettingResponse;
import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface API {
    @GET("{packageName}.json")
    Observable<AppSettingResponse> getAppSetting(@Path("packageName") String packageName);
}
