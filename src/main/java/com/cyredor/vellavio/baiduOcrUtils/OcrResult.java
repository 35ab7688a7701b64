package com.cyredor.vellavio.baiduOcrUtils;

import com.lorvonex.paddleocr4android.bean.ImageRecBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Text blocks recognised in one frame, each with its box in the frame's pixels. The blocks are
 * paragraph beans, so they merge like the engine's own paragraphs (MergedParagraph).
 */
public class OcrResult {
    private final List<OcrTextBlock> textBlocks = new ArrayList<>();

    public void addBlock(String text, int left, int top, int width, int height) {
        textBlocks.add(new OcrTextBlock(text, left, top, width, height));
    }

    public List<OcrTextBlock> getTextBlocks() {
        return textBlocks;
    }

    /**
     * The same blocks seen as plain boxes, in a new list.
     */
    public List<OcrBlock> getBlocks() {
        return new ArrayList<>(textBlocks);
    }

    public static class OcrBlock extends ImageRecBean.ParagraphsResultBean {
        private final String text;
        private final int left;
        private final int top;
        private final int width;
        private final int height;

        public OcrBlock(String text, int left, int top, int width, int height) {
            this.text = text;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public int getLeft() {
            return left;
        }

        @Override
        public int getTop() {
            return top;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }

    /**
     * A block addressed by its top-left corner (x, y).
     */
    public static class OcrTextBlock extends OcrBlock {

        public OcrTextBlock(String text, int left, int top, int width, int height) {
            super(text, left, top, width, height);
        }

        public int getX() {
            return getLeft();
        }

        public int getY() {
            return getTop();
        }

        /**
         * The shorter side, used as the reach around a block that still counts as a hit.
         */
        public int getMinSide() {
            return Math.min(getWidth(), getHeight());
        }
    }
}
