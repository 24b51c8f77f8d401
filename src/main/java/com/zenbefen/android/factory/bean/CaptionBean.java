package com.zenbefen.android.factory.bean;

/**
 * The JSON beside a caption style's image: how long its entry and exit animations run, and the
 * rectangle of its text in the image's pixels, y growing upward (top above bottom).
 */
public class CaptionBean {
    private int head_ms;
    private int tail_ms;
    private RectBean rect;

    public int getHead_ms() {
        return head_ms;
    }

    public int getTail_ms() {
        return tail_ms;
    }

    public RectBean getRect() {
        return rect;
    }

    public static class RectBean {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getRight() {
            return right;
        }

        public int getBottom() {
            return bottom;
        }
    }
}
