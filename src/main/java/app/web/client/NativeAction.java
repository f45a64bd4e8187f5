/*
 * Contract for each web-page protocol handler: the name check, payload handling, forwarded
 * activity results and teardown.
 */
package app.web.client;

import android.content.Intent;

public interface NativeAction {

    // 判断该NativeAction是否能处理此协议
    boolean canHandle(String protocalName);

    // 处理协议内容
    void handle(String jsonData);

    // 其他协议回调
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 销毁
    void destory();
}
