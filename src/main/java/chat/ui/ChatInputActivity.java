package chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.util.SmileUtils;

import java.io.File;

import app.base.util.ToastUtils;
import shared.core.ui.base.BaseActivity;
import support.VoiceInputCallback;

/**
 * The chat's input: a text box above the emoji panel and the voice input panel. A picked emoji
 * goes into the text at the cursor, "[del]" takes back what is before it; recognised text is added
 * to the text box.
 */
public class ChatInputActivity extends BaseActivity implements ChatOperationListener, VoiceInputCallback {
    private EditText inputEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_input);
        inputEdit = (EditText) findViewById(R.id.etInput);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flSmilePanel, SmileFragment.newInstance(new Bundle()))
                    .add(R.id.flVoicePanel, VoiceInputFragment.newInstance(new Bundle()))
                    .commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof VoiceInputFragment) {
            ((VoiceInputFragment) fragment).setCallback(this);
        }
    }

    @Override
    public void onSmileSelected(SmileUtils.SmileEntry smile) {
        Editable text = inputEdit.getText();
        int start = inputEdit.getSelectionStart();
        int end = inputEdit.getSelectionEnd();
        if (!SmileUtils.DEL.equals(smile.code)) {
            text.replace(start, end, smile.code);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            String before = text.subSequence(0, start).toString();
            int from = start - 1;
            for (SmileUtils.SmileEntry entry : SmileUtils.listPanelSmile) {
                if (before.endsWith(entry.code)) {
                    from = start - entry.code.length();
                    break;
                }
            }
            text.delete(from, start);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSend(File audio, String text, long duration) {
        inputEdit.append(text);
        ToastUtils.showToast(this, getString(R.string.voice_recorded, duration / 1000));
    }

    @Override
    public void onError(Throwable error) {
        ToastUtils.showToast(this, error.getMessage());
    }
}
