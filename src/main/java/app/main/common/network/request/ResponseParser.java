/*
 * Turns an OkHttp ResponseBody into T; read failures surface as IOException.
 */
package app.main.common.network.request;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns a response body into the type a service method returns.
 */
public interface ResponseParser<T> {

    T parse(ResponseBody body) throws IOException;
}
