/*
 * OkHttp interceptor that adds the token held by the TokenManager singleton as a _token query
 * parameter to each outgoing request URL, except requests to the token endpoint itself.
 */
package dalnetia.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    private String getToken() {
        return TokenManager.getInstance().fetchToken();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The token request itself goes out without a token, else fetching it would call itself.
        if (chain.request().url().encodedPath().endsWith("/api/token/uservalid")) {
            return chain.proceed(chain.request());
        }
        // fetchToken may run a blocking network call here, on OkHttp's thread, when its cache is
        // empty. A null result aborts the request with an IOException, which reaches the caller as
        // a failed call.
        String token = getToken();
        if (token == null) {
            throw new IOException("获取token失败");
        }
        Request request = chain.request();
        HttpUrl.Builder builder = request.url().newBuilder();
        builder.addQueryParameter("_token", token);
        HttpUrl url = builder.build();
        request = request.newBuilder().url(url).build();
        return chain.proceed(request);
    }
}
