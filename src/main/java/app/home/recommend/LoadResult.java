/*
 * Result wrapper that pairs a status code with an optional message and a payload; success() and
 * error() build the two cases, and isSuccess/isError compare the code.
 */
package app.home.recommend;

public class LoadResult<T> {
    public final String message;
    public final T data;
    public final int code;

    /**
     * The codes stored in code: SUCCESS is 1 and ERROR is 2. A result built through the
     * constructor with any other code returns false from both isSuccess and isError.
     */
    public static class Status {
        public static final int SUCCESS = 1;
        public static final int ERROR = 2;
    }

    public LoadResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return this.code == Status.SUCCESS;
    }

    public boolean isError() {
        return this.code == Status.ERROR;
    }

    public T getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public static <T> LoadResult<T> success(T data) {
        return new LoadResult<>(Status.SUCCESS, null, data);
    }

    public static <T> LoadResult<T> error(String message, T data) {
        return new LoadResult<>(Status.ERROR, message, data);
    }

}
