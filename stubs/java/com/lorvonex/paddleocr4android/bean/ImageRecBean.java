// Stand-in for Paddle OCR (com.lorvonex.paddleocr4android.bean): not served by any registry; recognised paragraphs with their boxes.
package com.lorvonex.paddleocr4android.bean;

import java.util.List;

public class ImageRecBean {
    private List<ParagraphsResultBean> paragraphs_result;

    public List<ParagraphsResultBean> getParagraphs_result() {
        return paragraphs_result;
    }

    public static class ParagraphsResultBean {
        private String text;
        private int left;
        private int top;
        private int width;
        private int height;

        public String getText() {
            return text;
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
