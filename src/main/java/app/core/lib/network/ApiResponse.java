/*
 * Built through the three factory methods, each of which sets one status; data is filled only on
 * success and message only on error, and the other stays null.
 */
package app.core.lib.network;

/**
 * The state of a request as LiveData delivers it: loading, then success with its data or error
 * with its message.
 */
public class ApiResponse<T> {
    /**
     * The is-methods compare status against these values; any other number makes all of them
     * false.
     */
    public static final int LOADING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;

    /**
     * The fields are public and writable, and the factories are the only code here that sets them.
     */
    public int status;
    public T data;
    public String message;

    public static <T> ApiResponse<T> loading() {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = LOADING;
        return response;
    }

    public static <T> ApiResponse<T> success(T data) {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = SUCCESS;
        response.data = data;
        return response;
    }

    public static <T> ApiResponse<T> error(String message) {
        ApiResponse<T> response = new ApiResponse<>();
        response.status = ERROR;
        response.message = message;
        return response;
    }

    public boolean isLoading() {
        return status == LOADING;
    }

    public boolean isSuccess() {
        return status == SUCCESS;
    }

    /**
     * Gives the same answer as isSuccess, for callers that use either name.
     */
    public boolean isSuccessful() {
        return isSuccess();
    }

    public boolean isError() {
        return status == ERROR;
    }
}
