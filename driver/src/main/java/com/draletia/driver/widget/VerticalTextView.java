/*
 * A TextSwitcher that rotates through a list of strings one line at a time, sliding each new line
 * up from below while the old one leaves upward. setAnimTime installs makeView as the factory and
 * sets the animations, so the list, text size and colour must be set before it. startAutoScroll
 * posts MyRunnable, which advances currentId, shows the matching entry and reposts itself every
 * mDelay while isStarting holds. A tap on the shown line reports the entry's index to the
 * OnItemClickListener.
 */
package com.draletia.driver.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.draletia.driver.utils.SizeUtils;

import java.util.ArrayList;

/**
 * 描述：跑马灯样式上下切换的文字列表
 */
public class VerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final int FLAG_START_AUTO_SCROLL = 0;
    private static final int FLAG_STOP_AUTO_SCROLL = 1;
    /** Text的大小 */
    private float mTextSize = 13f;
    /** 设置字体的上下左右padding */
    private int mPadding = 5;

    /**
     * Opaque black in ARGB; like mTextSize it only reaches views made after it is set.
     */
    private int textColor = 0xff000000;
    /** Text切换的时间延时 */
    private long mDelay = 0;
    private boolean isStarting;
    private final Runnable mScroll = new MyRunnable();
    private ArrayList<String> textList;
    /**
     * -1 means no switch has happened yet; the first run of MyRunnable makes it 0.
     */
    private int currentId = -1;

    private Context mContext;
    private OnItemClickListener itemClickListener;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textList = new ArrayList<>();
    }

    public VerticalTextView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    /**
     * 设置字体大小，字体颜色
     *
     * @param textSize
     * @param textColor
     */
    public void setText(float textSize, int textColor) {
        this.mTextSize = textSize;
        this.textColor = textColor;
    }

    /**
     * 设置切换动画的执行时间
     *
     * @param animDuration
     */
    public void setAnimTime(long animDuration) {
        // setFactory at once builds the switcher's two child views through makeView, so textList
        // must already hold an entry and setText(size, color) must already have run.
        this.setFactory(this);
        // 创建进入动画 :平移--从下到上
        // 后两个参数都是父控件的高度--从高度1--->0
        Animation animIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // 动画执行时间
        animIn.setDuration(animDuration);
        animIn.setInterpolator(new LinearInterpolator());
        // 创建 出去的动画:平移--从中间到消失
        Animation animOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -2.0f);
        // 动画执行时间
        animOut.setDuration(animDuration);
        // The outgoing view travels from 0 to -2 parent heights in the same duration as the
        // incoming one travels 1 height, so it moves twice as fast.
        animOut.setInterpolator(new LinearInterpolator());
        // 为VerticalTextView设置动画
        this.setInAnimation(animIn);
        this.setOutAnimation(animOut);
    }

    /**
     * 设置Text 切换到下一个Text的时间差
     *
     * @param time
     */
    public void setTextStillTime(long time) {
        // In milliseconds; with the default 0 the runnable reposts with no delay.
        this.mDelay = time;
    }

    /**
     * 设置要展示的数据列表
     *
     * @param titles
     */
    public void setTextList(ArrayList<String> titles) {
        // 先清除历史记录
        textList.clear();
        // 更新
        textList.addAll(titles);
        // The shown text is left as it is; the next switch shows the first entry again.
        currentId = -1;
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        isStarting = true;
        // mDelay also serves as the wait before the first switch. A switch still pending from an
        // earlier start is replaced, so only one runnable chain runs.
        removeCallbacks(mScroll);
        postDelayed(mScroll, mDelay);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        // A run that is already posted still fires once, sees the flag cleared, and neither
        // switches nor reposts.
        isStarting = false;
    }

    @Override
    public View makeView() {

        TextView t = new TextView(mContext);
        t.setMaxLines(1);
        t.setPadding(SizeUtils.dp2px(22), SizeUtils.dp2px(6), SizeUtils.dp2px(22), SizeUtils.dp2px(6));
        t.setTextColor(textColor);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        // In pixels, so the default 13 gives 13 px, not 13 sp.
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        //设置可点击
        t.setClickable(true);
        t.setMaxLines(1);
        t.setEllipsize(TextUtils.TruncateAt.END);
        // Both children start on the first entry; get(0) throws on an empty list.
        t.setText(textList.get(0));
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener!=null){
                    // Taps before the first switch report nothing. With 3 entries and currentId 7,
                    // position 7 % 3 = 1 is reported.
                    if (textList.size()>0&&currentId!=-1)
                        itemClickListener.onItemClick(currentId%textList.size());
                }
            }
        });
        return t;
    }

    /**
     * 定时切换到下一条文字
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            if (isStarting) {
                if (textList.size() > 0) {
                    // currentId grows without wrapping and the modulo picks the entry: with 3
                    // entries, ids 0, 1, 2, 3 show entries 0, 1, 2, 0.
                    currentId++;
                    setText(textList.get(currentId % textList.size()));
                }
                // It reposts even when the list is empty, so switching begins once setTextList
                // fills it.
                postDelayed(this, mDelay);
            }
        }
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
