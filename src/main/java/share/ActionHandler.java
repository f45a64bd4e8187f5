/*
 * Contract for acting on shared content, either alone or with a key and parameters.
 */
package share;

import android.content.Context;

/**
 * 行为处理器接口。
 */

public interface ActionHandler {

    void handle(Context context, String content);

    void handleWithParams(Context context, String key, String content, String params);
}
