/*
 * Lays out a list of group labels as clickable text chips that wrap into horizontal rows,
 * optionally followed by a text input, and reports chip clicks and input events to one
 * ItemOperateListener. setLabels rebuilds every row from scratch on each call and keeps the
 * current input text and focus across the rebuild. Row breaks come from measuring each chip and
 * comparing the running row width with the screen width, not with this view's own width. The
 * listener is also asked which chips are selected while rows are built, so if it is not yet set,
 * every chip is drawn unselected.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.PersonGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import lib.util.DensityUtils;
import app.base.util.StringUtils;

import java.util.List;

public class LabelView extends LinearLayout {

    public Context context;
    public EditText inputView;
    public int screenWidth;
    public int itemSpacing;
    public ItemOperateListener itemOperateListener;

    public LabelView(Context context) {
        this(context, null);
    }

    /**
     * Requires the context to be an Activity; any other context fails the cast with a
     * ClassCastException.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        screenWidth = getScreenWidth();
        // The horizontal gap before each chip, and also the margin kept free at a row's right
        // edge, is 5dp converted to pixels.
        itemSpacing = DensityUtils.dp2px(this.context, 5.0F);
    }


    /**
     * isItemSelected is a query, called once per chip during each setLabels. The other methods
     * report user actions, with either the chip's index into the labels list or the input text.
     */
    public interface ItemOperateListener {
        public void onItemClick(int position);

        public void onBackspaceOnEmpty();

        public boolean isItemSelected(int position);

        public void onInputChanged(String input);

        public void onInputSubmit(String input);
    }

    /**
     * 获取输入框内容
     */
    public String getEditTextVal() {
        if (inputView != null)
            return inputView.getText().toString();
        return "";
    }

    /**
     * 设置标签操作事件监听器
     */
    public void setItemOperateListener(ItemOperateListener operateListener) {
        this.itemOperateListener = operateListener;
    }

    public void setLabels(List<PersonGroup> labels, boolean editAble, boolean isShowSelect) {

        String labelName = "";
        // 输入框是否获得了焦点
        boolean requestFocus = false;
        // On a rebuild, the input's text and focus are read before removeAllViews discards it, so
        // the new input can restore both. On the first call the text stays empty and focus stays
        // false.
        if (getChildCount() > 0) {
            labelName = getEditTextVal();
            if (inputView != null) {
                requestFocus = inputView.isFocused();
            }
            this.removeAllViews();
        }
        int tempWidth = 0;
        boolean createLayout = true;
        LinearLayout layout = null;
        LinearLayout.LayoutParams layoutParams = null;

        // With a 1080px screen, 15px spacing and 300px chips, the running width goes 315, 630,
        // 945. The fourth chip makes it 1260, and 1260 + 15 exceeds 1080, so the row of three is
        // added and the fourth chip starts a new row at 315.
        for (int i = 0; i < labels.size(); i++) {
            if (createLayout) {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 10;
                createLayout = false;
            }

            View item = createLabelView(i, labels.get(i).getName(), isShowSelect);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemParams.leftMargin = itemSpacing;
            tempWidth += measureWidth(item) + itemParams.leftMargin;
            // A label wider than an empty row stays alone on that row rather than wrapping again.
            if (tempWidth + itemSpacing > screenWidth && layout.getChildCount() > 0) {
                // 当前行放不下，换行后重新放置该标签
                addView(layout, layoutParams);
                createLayout = true;
                tempWidth = 0;
                // Stepping i back makes the loop's i++ revisit the same label, which is created
                // again and placed on the fresh row; the chip built in this pass is discarded.
                i--;
            } else {
                layout.addView(item, itemParams);

            }
        }
        // The loop never adds the last row itself, so it is added here. With an empty list no row
        // exists, and only the input, if any, is added.
        if (layout != null)
            addView(layout, layoutParams);

        if (editAble) {
            addInputView(labelName, requestFocus);
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // tempWidth still holds the last row's width, and a fixed 305 is added to it. If the
            // sum fits the screen, the input shares the last row; otherwise it goes on its own
            // line below, with a 15px top margin only when rows exist above it.
            tempWidth = tempWidth + 305;
            if (tempWidth <= screenWidth && layout != null) {
                layout.addView(inputView, editParams);
            } else {
                if (layout != null)
                    editParams.topMargin = 15;
                this.addView(inputView, editParams);
            }
        }
    }

    /**
     * 创建item
     */
    private View createLabelView(final int position, String name, boolean isShowSelect) {
        View item = LayoutInflater.from(context).inflate(R.layout.labelitemview, null);
        TextView textView = (TextView) item;
        // The right-hand delete mark appears only when the chip is selected and isShowSelect is
        // true. Unselected chips have any compound drawable cleared.
        if (itemOperateListener != null && itemOperateListener.isItemSelected(position)) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.bg_rect_0099ff);
            if (isShowSelect) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.user_mark_del, 0);
            }
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackgroundResource(R.drawable.bg_rect_white);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        textView.setText(name);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // position is the label's index in the list passed to the setLabels call that
                // built this chip.
                if (itemOperateListener != null)
                    itemOperateListener.onItemClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return item;
    }

    /**
     * 创建输入框
     */
    private void addInputView(String labelName, boolean requestFocus) {
        inputView = (EditText) LayoutInflater.from(context).inflate(R.layout.labelinputview, null);
        // setLabels always passes a non-null string, which is empty when nothing was typed. The
        // cursor is placed after the restored text.
        if (labelName != null) {
            inputView.setText(labelName);
            inputView.setSelection(labelName.length());
        }
        if (requestFocus)
            inputView.requestFocus();

        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // An empty-input backspace is reported on key-down, before the EditText handles
                // the key, so deleting the last character is not one. Returning false lets the
                // EditText still handle the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = inputView.getText().toString();
                    if (StringUtils.isEmpty(text) && itemOperateListener != null)
                        itemOperateListener.onBackspaceOnEmpty();
                }

                return false;
            }
        });

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = v.getText().toString();
                    // Done submits only non-empty text, then clears the input either way. That
                    // clearing also fires afterTextChanged, so onInputChanged receives an empty
                    // string.
                    if (itemOperateListener != null && !StringUtils.isEmpty(text))
                        itemOperateListener.onInputSubmit(text);
                    inputView.setText("");

                }
                return false;
            }
        });

        // The watcher is added after the restored text is set, so restoring text on a rebuild does
        // not call onInputChanged.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (itemOperateListener != null)
                    itemOperateListener.onInputChanged(s.toString());
            }
        });

    }

    /**
     * 计算部件宽度
     */
    private int measureWidth(View child) {
        // Measuring with UNSPECIFIED specs lets the chip report its natural width with no limit,
        // before it is attached to any row.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        child.measure(w, h);
        return child.getMeasuredWidth();
    }
}
