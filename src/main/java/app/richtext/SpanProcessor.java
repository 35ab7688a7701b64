/*
 * Rewrites the link and image spans of parsed rich text according to a config object. processSpans
 * first checks for SpanMarker spans, then converts URL spans and finally image spans. When markers
 * are present, spans that were converted before are rebuilt; when there are none, plain URLSpan
 * and ImageSpan objects are converted. Image handling runs after link handling, so it can remove
 * the link spans that were just set.
 */
package app.richtext;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;

import com.zzhoujay.richtext.c_2;
import com.zzhoujay.richtext.f_2;
import com.zzhoujay.richtext.spans.LongClickableURLSpan;

import java.util.ArrayList;

import app.richtext.ActionHandler;
import app.richtext.LinkHandler;
import app.richtext.SecondaryActionHandler;
import app.richtext.ClickableImageSpan;

public class SpanProcessor {
  /**
   * An empty type whose presence anywhere in the text switches both passes to rebuilding spans
   * that were already converted, instead of converting plain ones.
   */
  public static class SpanMarker {
    // Marker span checked by hasImageSpans
  }

  private boolean hasImageSpans(SpannableStringBuilder spannable) {
    SpanMarker[] spans = spannable.getSpans(0, spannable.length(), SpanMarker.class);
    return spans != null && spans.length > 0;
  }

  /**
   * With markers present, existing LongClickableURLSpans are rebuilt from config. Otherwise, when
   * config.m is 0 or more, plain URLSpans are converted; when it is negative, every URLSpan is
   * removed, and the link text stays but it can no longer be clicked.
   */
  private void processUrlSpans(
      SpannableStringBuilder spannable, f_2 config, boolean hasImageSpans) {
    if (hasImageSpans) {
      LongClickableURLSpan[] spans =
          spannable.getSpans(0, spannable.length(), LongClickableURLSpan.class);
      if (spans != null && spans.length > 0) {
        for (LongClickableURLSpan span : spans) {
          replaceUrlSpan(spannable, config, span);
        }
      }
    } else if (config.m >= 0) {
      URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
      if (spans == null) spans = new URLSpan[0];
      for (URLSpan span : spans) {
        replaceUrlSpan(spannable, config, span);
      }
    } else {
      URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
      if (spans == null) spans = new URLSpan[0];
      for (URLSpan span : spans) {
        spannable.removeSpan(span);
      }
    }
  }

  private void replaceUrlSpan(SpannableStringBuilder spannable, f_2 config, URLSpan span) {
    // The bounds are read before removeSpan, because a removed span no longer reports its
    // position.
    int spanStart = spannable.getSpanStart(span);
    int spanEnd = spannable.getSpanEnd(span);

    spannable.removeSpan(span);

    // Each link gets a new request object, which is passed to config.k, when one is set, before
    // the span that holds it is attached.
    c_2 request = new c_2(span.getURL());
    LinkHandler configClickHandler = config.k;
    if (null != configClickHandler) {
      configClickHandler.handle(request);
    }
    LongClickableURLSpan clickableSpan =
        new LongClickableURLSpan(request, config.o, config.q);
    // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge outside the link.
    spannable.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Returns how many image spans were replaced. It returns 0 when there are none, or when there
   * are no markers and config.l is true; in that case plain ImageSpans stay as they are.
   */
  private int processImageSpans(
      SpannableStringBuilder spannable,
      ImageSourceResolver compat,
      f_2 config,
      boolean hasImageSpans) {

    if (hasImageSpans) {
      ClickableImageSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableImageSpan.class);
      if (spans != null && spans.length > 0) {
        for (ClickableImageSpan span : spans) {
          int spanStart = spannable.getSpanStart(span);
          int spanEnd = spannable.getSpanEnd(span);
          spannable.removeSpan(span);
          // new action handler
          ActionHandler newActionHandler = null;
          SecondaryActionHandler newGifHandler = null;

          // Handlers are attached only when config.m is above 0, while links survive at 0. So with
          // config.m equal to 0, links stay clickable but images get no handlers.
          if (config.m > 0) {
            newActionHandler = config.n;
            newGifHandler = config.p;
          }

          // new drawable
          Drawable drawable = compat.getDrawable(span.getSource());
          // A transparent drawable stands in when the resolver returns null, so every image span
          // is still replaced.
          if (drawable == null) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
          }
          ClickableImageSpan imageSpan =
              new ClickableImageSpan(
                  drawable,
                  span,
                  newActionHandler,
                  newGifHandler);
          spannable.setSpan(imageSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spans.length;
      }
    } else {
      if (!config.l) {
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        if (spans != null && spans.length > 0) {
          // Sources are added as the loop runs, and each new span gets this same list object plus
          // its own index into it.
          ArrayList<String> imageUrls = new ArrayList<>(spans.length);
          for (int index = 0; index < spans.length; index++) {
            ImageSpan span = spans[index];
            String source = span.getSource();
            imageUrls.add(source);

            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);

            // Clickable spans touching the image range are removed, including
            // LongClickableURLSpans just set by processUrlSpans, since those are URLSpans and so
            // ClickableSpans. A link wrapping an image therefore loses its link span.
            ClickableSpan[] clickableSpans =
                spannable.getSpans(spanStart, spanEnd, ClickableSpan.class);
            if (clickableSpans != null && clickableSpans.length != 0) {
              for (ClickableSpan clickableSpan : clickableSpans) {
                spannable.removeSpan(clickableSpan);
              }
            }
            // new action handler
            ActionHandler newActionHandler = null;
            SecondaryActionHandler newGifHandler = null;

            if (config.m > 0) {
              newActionHandler = config.n;
              newGifHandler = config.p;
            }

            // new drawable
            Drawable drawable = compat.getDrawable(source);
            if (drawable == null) {
              drawable = new ColorDrawable(Color.TRANSPARENT);
            }

            ClickableImageSpan imageSpan =
                new ClickableImageSpan(
                    drawable,
                    imageUrls,
                    index,
                    newActionHandler,
                    newGifHandler);

            spannable.removeSpan(span);
            spannable.setSpan(imageSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          return spans.length;
        }
      }
    }
    return 0;
  }

  /**
   * 处理SpannableStringBuilder中的各种Span类型，包括URL Span和Image Span。
   * 主要功能包括替换和配置URL点击事件，以及处理图像点击事件。
   *
   * @param spannable 需要处理的SpannableStringBuilder对象。
   * @param compat 图像处理兼容接口，用于获取图像Drawable等操作。
   * @param config 配置对象，包含处理过程中的各种配置信息。
   * @return 返回处理的图像Span数量。
   */
  public int processSpans(
      SpannableStringBuilder spannable, ImageSourceResolver compat, f_2 config) {

    // 检查是否存在图像Span标记
    boolean hasSpanMarkers = hasImageSpans(spannable);
    // 处理URL Span
    processUrlSpans(spannable, config, hasSpanMarkers);
    // 处理图像Span并返回处理后的Span数量
    return processImageSpans(spannable, compat, config, hasSpanMarkers);
  }
}
