/*
 * Describes a scale or rotation pivot on one axis and applies it to a view. The X and Y enums give
 * ready-made start, center and end pivots. applyTo turns the stored offset into an absolute pivot
 * based on the view's current size.
 */
package com.cyredor.vellavio.helper.discretescrollview.transform;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Pivot {

    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    /**
     * These are negative sentinels for the center and the far end. Any other offset is used as a
     * pixel position from the view's left or top edge.
     */
    private static final int OFFSET_CENTER = -1;
    private static final int OFFSET_END = -2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface AxisType {
    }

    public enum X {

        LEFT {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, OFFSET_CENTER);
            }
        },
        RIGHT {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, OFFSET_END);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {

        TOP {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, OFFSET_CENTER);
            }
        },
        BOTTOM {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, OFFSET_END);
            }
        };

        public abstract Pivot create();
    }


    private int axis;
    private int offset;

    public Pivot(@AxisType int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    public int getAxis() {
        return axis;
    }

    /**
     * Reads width and height at call time, so it should be called after layout; before layout both
     * are 0 and every pivot lands at 0. For example, a width of 200 gives pivotX 100 for CENTER,
     * 200 for RIGHT and 30 for an offset of 30.
     */
    public void applyTo(View view) {
        if (axis == AXIS_X) {
            switch (offset) {
                case OFFSET_CENTER:
                    view.setPivotX(view.getWidth() * 0.5f);
                    break;
                case OFFSET_END:
                    view.setPivotX(view.getWidth());
                    break;
                default:
                    view.setPivotX(offset);
                    break;
            }
        } else if (axis == AXIS_Y) {
            switch (offset) {
                case OFFSET_CENTER:
                    view.setPivotY(view.getHeight() * 0.5f);
                    break;
                case OFFSET_END:
                    view.setPivotY(view.getHeight());
                    break;
                default:
                    view.setPivotY(offset);
                    break;
            }
        }
    }

}
