/*
 * Holds only an enum that maps each promotion time state to its numeric code, from 1 to 3.
 */
package com.vellalix.common.widgets;

/**
 * Time states of a timed promotion.
 */
public class TimeCountDownTextView {

    public enum ActiveTimeState {
        未开始(1),
        进行中(2),
        已结束(3);

        public int state;

        ActiveTimeState(int state) {
            this.state = state;
        }
    }
}
