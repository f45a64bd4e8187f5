/*
 * Covers content with either a spinner or an error message, each with optional text, and retries
 * on a tap in the error state. showError and showLoading store the state in fields and redraw at
 * once when the view exists. Calls made before the view is created stay in the fields until
 * onViewCreated draws them.
 */
package app.client.core.loadstate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Covers the content while it loads, or shows an error that retries when tapped.
 */
public class LoadStateFragment extends Fragment {
    /**
     * Set by LoadStateHelper.attach only when the host implements the listener, so it may stay
     * null, and then taps do nothing.
     */
    private LoadStateHelper.OnRetryListener retryListener;
    private boolean error;
    private String message;

    public void setOnRetryListener(LoadStateHelper.OnRetryListener listener) {
        retryListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_state, container, false);
        // A click listener makes the whole view clickable, so it takes taps meant for content
        // beneath it in both states.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (error && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Draws whatever showError or showLoading stored before the view existed.
        render();
    }

    /**
     * The content has loaded: hides this fragment.
     */
    public void init(FragmentManager fm) {
        fm.beginTransaction().hide(this).commitAllowingStateLoss();
    }

    public void showError(String msg, int icon) {
        error = true;
        message = msg;
        render();
    }

    public void showLoading(String msg, int flag) {
        error = false;
        message = msg;
        render();
    }

    private void render() {
        View view = getView();
        // Before onCreateView, or after the view is destroyed, there is nothing to draw; the
        // fields keep the state for the next render.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.pbLoadState).setVisibility(error ? View.GONE : View.VISIBLE);
        TextView text = (TextView) view.findViewById(R.id.tvLoadState);
        text.setText(message);
        // A null message hides the text, while an empty one keeps it visible but blank.
        text.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }
}
