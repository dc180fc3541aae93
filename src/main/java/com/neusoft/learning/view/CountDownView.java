/*
 * Text view that shows a running countdown as minutes and seconds, driven by an inner
 * CountDownTimer. setCountDownTime must run before start or stop, since both use the timer it
 * creates. Each tick and the finish first update the text and then notify the optional callback.
 */
package com.neusoft.learning.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时
 * 
 */
public class CountDownView extends TextView {

    private Context context;

    /** 自定义倒计时 的内部类对象 **/
    private MyCountDownTimer countDownTimer;
    private CountDownInterface countDownInterface;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置倒计时时间 和计时间隔 以及接口对象
     * 
     * @param totalTime
     *            倒计时总时间
     * @param interval
     *            倒计时间隔
     * @param countDownInterface
     *            倒计时结束时需要干的事情
     */
    public void setCountDownTime(long totalTime, long interval, CountDownInterface countDownInterface) {
        // A new timer replaces any earlier one without cancelling it.
        countDownTimer = new MyCountDownTimer(totalTime, interval);
        setCountDownInterface(countDownInterface);
    }

    /**
     * 设置倒计时结束时候的接口的操作
     * 
     * @param countDownInterface
     */
    private void setCountDownInterface(CountDownInterface countDownInterface) {
        this.countDownInterface = countDownInterface;
    }

    /**
     * 开始计时
     */
    public void start() {
        countDownTimer.start();
    }

    /**
     * 停止计时
     */
    public void stop() {
        countDownTimer.cancel();
    }

    /** 自定义倒计时 */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long totalTime, long interval) {
            super(totalTime, interval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes are not wrapped at 60; e.g. 125000 ms left gives 125000/60000 = 2 and 125 %
            // 60 = 5, shown as 02:05.
            CountDownView.this.setText(String.format("%02d:%02d", millisUntilFinished / 60000, (millisUntilFinished / 1000) % 60));
            if (countDownInterface != null) {
                countDownInterface.onTick();
            }
        }

        @Override
        public void onFinish() {
            // The finish text replaces the last tick value, then the callback runs.
            CountDownView.this.setText("倒计时结束");
            if (countDownInterface != null) {
                countDownInterface.onFinish();
            }
        }
    }

}
