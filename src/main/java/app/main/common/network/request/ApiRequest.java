/*
 * Fluent wrapper around a ServiceFactory.Builder: the setters configure the builder and return
 * this, and create builds the service interface from it.
 */
package app.main.common.network.request;

import app.core.lib.network.ServiceFactory;

/**
 * A Retrofit service whose answers the given parser reads, for one base URL.
 */
public class ApiRequest<T> {
    private final ServiceFactory.Builder builder = ServiceFactory.builder();

    public ApiRequest<T> setParser(ResponseParser<T> parser) {
        builder.parser(parser);
        return this;
    }

    public ApiRequest<T> setBaseUrl(ServiceFactory.Mode mode, String baseUrl) {
        builder.baseUrl(baseUrl);
        return this;
    }

    public <S> S create(Class<S> service) {
        return builder.create(service);
    }
}
