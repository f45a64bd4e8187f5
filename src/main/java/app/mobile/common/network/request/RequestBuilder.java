/*
 * Gives ServiceFactory.Builder the method names that some callers expect. parse and baseUrl call
 * the builder's own methods and return this builder for chaining.
 */
package app.mobile.common.network.request;

import app.core.lib.network.ServiceFactory;
import app.main.common.network.request.ResponseParser;

/**
 * ServiceFactory's builder under the names some callers use: parse sets the body parser,
 * baseUrl(type, url) the server.
 */
public class RequestBuilder extends ServiceFactory.Builder {

    /**
     * It returns RequestBuilder, not the base type, so a chain can keep using these methods.
     */
    public RequestBuilder parse(ResponseParser<?> parser) {
        parser(parser);
        return this;
    }

    public RequestBuilder baseUrl(ServiceFactory.Type type, String baseUrl) {
        baseUrl(baseUrl);
        return this;
    }
}
