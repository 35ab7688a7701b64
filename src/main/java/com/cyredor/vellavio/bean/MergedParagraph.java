/*
 * Combines OCR paragraph results into one block: each added paragraph widens a shared bounding
 * Rect and appends its text, and the constructor adds the first one so both exist from creation
 * on.
 */
package com.cyredor.vellavio.bean;

import android.graphics.Rect;

import com.lorvonex.paddleocr4android.bean.ImageRecBean;

import java.util.ArrayList;
import java.util.List;

public class MergedParagraph {
    private final List<ImageRecBean.ParagraphsResultBean> paragraphs = new ArrayList<>();
    private Rect mergedRect;
    private final StringBuilder mergedText = new StringBuilder();

    // 构造函数，初始化合并的段落
    public MergedParagraph(ImageRecBean.ParagraphsResultBean paragraph) {
        addParagraph(paragraph);
    }

    // 添加段落信息并更新矩形区域
    public void addParagraph(ImageRecBean.ParagraphsResultBean paragraph) {
        if (paragraphs.isEmpty()) {
            mergedRect = new Rect(paragraph.getLeft(), paragraph.getTop(), paragraph.getLeft() + paragraph.getWidth(), paragraph.getTop() + paragraph.getHeight());
        } else {
            // 更新合并后的矩形区域，包含所有段落
            mergedRect.left = Math.min(mergedRect.left, paragraph.getLeft());
            mergedRect.top = Math.min(mergedRect.top, paragraph.getTop());
            // Example: a rect (10,20,110,60) merged with a paragraph at left 50, top 70, width
            // 100, height 30 becomes (10,20,150,100).
            mergedRect.right = Math.max(mergedRect.right, paragraph.getLeft() + paragraph.getWidth());
            mergedRect.bottom = Math.max(mergedRect.bottom, paragraph.getTop() + paragraph.getHeight());
        }

        // 追加文本内容，段落间用换行符分隔
        if (mergedText.length() > 0) {
            // The check is on the builder's length, so a first paragraph with empty text adds no
            // separator and the next text starts the string; a null text is appended as the four
            // characters null.
            mergedText.append("\n");
        }
        mergedText.append(paragraph.getText());

        paragraphs.add(paragraph);  // 添加段落到列表中
    }

    // 获取合并后的矩形区域
    public Rect getRect() {
        // Returns the live Rect rather than a copy, so a caller's edits change this block's bounds
        // and later merges build on them.
        return mergedRect;
    }

    // 获取合并后的文本内容
    public String getText() {
        return mergedText.toString();
    }

}
