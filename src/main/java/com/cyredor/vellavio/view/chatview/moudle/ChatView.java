package com.cyredor.vellavio.view.chatview.moudle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A chat bubble: a rounded box with a small arrow on its right side, holding its children like a
 * LinearLayout (the Home page's promo bubble next to the floating-translation icon).
 */
public class ChatView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float radius;
    private final float arrowSize;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 8 * density;
        arrowSize = 6 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(2 * density, 0, density, 0x33000000);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        setWillNotDraw(false);
        // Room for the arrow, so the children stay inside the box.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) arrowSize, getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() - arrowSize;
        box.set(0, 0, right, getHeight());
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        float centerY = getHeight() / 2f;
        path.moveTo(right, centerY - arrowSize);
        path.lineTo(getWidth(), centerY);
        path.lineTo(right, centerY + arrowSize);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
