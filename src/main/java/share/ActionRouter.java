/*
 * Contract for routing shared content to a destination by content, numeric type code, url, or key
 * with parameters.
 */
package share;

import android.content.Context;

/**
 * 处理分享内容的路由跳转
 */

public interface ActionRouter {

    void dispatch(Context context, String content);

    void dispatchCode(Context context, int type);

    void dispatchUrl(Context context, String url);

    void dispatchWithParams(Context context, String key, String content, String params);

}
