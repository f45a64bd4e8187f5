/*
 * Callback through which the emoji panel hands a chosen emoji to the chat input.
 */
package chat.ui;

import com.elnoren.mobile.chat.util.SmileUtils;

/**
 * A chat's input: takes the emoji picked in the emoji panel.
 */
public interface ChatOperationListener {

    void onSmileSelected(SmileUtils.SmileEntry smile);
}
