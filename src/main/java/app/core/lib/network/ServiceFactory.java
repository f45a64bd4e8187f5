/*
 * Each static entry point hands out a fresh Builder, and create then builds a new OkHttpClient and
 * Retrofit for that one service. Every request passes through an interceptor that rewrites its URL
 * with ServerSetting.redirect and, for CloudApi only, through a token interceptor after it. The
 * base URL must be set before create. Converters are tried in the order they were added, so a
 * parser replaces the String and Gson readers for all responses.
 */
package app.core.lib.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import app.base.json.JsonProvider;
import app.main.common.network.request.ResponseParser;
import app.net.ServerSetting;
import dalnetia.api.CloudApi;
import dalnetia.api.TokenInterceptor;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds Retrofit services. Bodies are read by the given parser, else as a String, else by Gson;
 * methods may return Call or {@code LiveData<ApiResponse<T>>}. Requests go to the host that
 * {@link ServerSetting} names, when it names one. {@link CloudApi} requests carry the cloud-disk token.
 */
public class ServiceFactory {

    public enum Mode {
        STANDARD
    }

    public enum Type {
        PASSPORT
    }

    /**
     * builder, newInstance and getInstance are the same: each gives a new Builder with no base
     * URL.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static Builder newInstance() {
        return new Builder();
    }

    public static Builder getInstance() {
        return new Builder();
    }

    /**
     * forBaseUrl, getService and create(String) give the same Builder; only forUrl also sets
     * main-thread callbacks.
     */
    public static Builder forBaseUrl(String baseUrl) {
        return new Builder().baseUrl(baseUrl);
    }

    /**
     * A Call's callback runs on the main thread, as Retrofit's Android platform has it.
     */
    public static Builder forUrl(String baseUrl) {
        Builder builder = new Builder().baseUrl(baseUrl);
        builder.mainThreadCallbacks = true;
        return builder;
    }

    public static Builder getService(String baseUrl) {
        return new Builder().baseUrl(baseUrl);
    }

    public static Builder create(String baseUrl) {
        return new Builder().baseUrl(baseUrl);
    }

    public static class Builder {
        private String baseUrl;
        private ResponseParser<?> parser;
        /**
         * Both default to 15 seconds; the connect timeout keeps OkHttp's own default.
         */
        private long readTimeoutMs = 15000;
        private long writeTimeoutMs = 15000;
        private boolean mainThreadCallbacks;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder withBaseUrl(String baseUrl) {
            return baseUrl(baseUrl);
        }

        public Builder parser(ResponseParser<?> parser) {
            this.parser = parser;
            return this;
        }

        public Builder withParser(ResponseParser<?> parser) {
            return parser(parser);
        }

        /**
         * @param timeout milliseconds
         */
        public Builder readTimeout(int timeout) {
            // The int is widened to long; in OkHttp, zero means no timeout.
            this.readTimeoutMs = timeout;
            return this;
        }

        /**
         * @param timeout milliseconds
         */
        public Builder writeTimeout(int timeout) {
            this.writeTimeoutMs = timeout;
            return this;
        }

        public <S> S api(Class<S> service) {
            return create(service);
        }

        /**
         * Builds a new client on every call, so separately built services share no connection
         * pool.
         */
        public <S> S create(Class<S> service) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // The whole URL, path and query included, goes through redirect;
                        // HttpUrl.get throws if the result is not a valid http or https URL.
                        String target = ServerSetting.redirect(request.url().toString());
                        return chain.proceed(request.newBuilder().url(HttpUrl.get(target)).build());
                    });
            // Compares the class itself, so a subinterface of CloudApi gets no token.
            if (service == CloudApi.class) {
                // Every cloud-disk request carries the user's token.
                clientBuilder.addInterceptor(new TokenInterceptor());
            }
            OkHttpClient client = clientBuilder.build();
            Retrofit.Builder retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client)
                    .addCallAdapterFactory(new LiveDataCallAdapterFactory());
            if (mainThreadCallbacks) {
                final Handler mainThread = new Handler(Looper.getMainLooper());
                // Callbacks of Call are posted to the main looper; LiveData returns post their
                // values regardless of this setting.
                retrofit.callbackExecutor(mainThread::post);
            }
            if (parser != null) {
                final ResponseParser<?> responseParser = parser;
                // This factory answers for every response type, and because it is added first it
                // wins over the scalar and Gson factories.
                retrofit.addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(java.lang.reflect.Type type,
                            Annotation[] annotations, Retrofit r) {
                        return new Converter<ResponseBody, Object>() {
                            @Override
                            public Object convert(ResponseBody body) throws IOException {
                                // The parser's result is handed back as the declared body type
                                // without a check.
                                return responseParser.parse(body);
                            }
                        };
                    }
                });
            }
            // Scalars comes first, so String, primitive and boxed bodies are read as plain text
            // before Gson can try them.
            retrofit.addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(JsonProvider.getGson()));
            return retrofit.build().create(service);
        }
    }
}
