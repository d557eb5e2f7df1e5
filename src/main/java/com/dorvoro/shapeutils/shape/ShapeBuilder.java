/*
 * Collects background settings for a view, such as shape, corner radii, fill, border, dashed
 * border and gradient, through chained setters. applyTo turns them into a GradientDrawable. Each
 * setter records its value and sets a has-flag, and buildDrawable applies only the flagged parts,
 * converting every size from dp to pixels using the density of the context held by DevShapeUtils.
 * The shape type is kept in a static field written by create, so all builders share it.
 */
package com.dorvoro.shapeutils.shape;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.dorvoro.shapeutils.DevShapeUtils;

public class ShapeBuilder {
    /**
     * Widths and radii are in dp; dpToPx converts them when the drawable is built.
     */
    private int strokeWidth = 1;
    private int dashStrokeWidth = 1;
    private int dashColor = 1;
    private float dashWidth = 1;
    private float dashGap = 1;

    /**
     * 渐变类型 0x00 线性渐变
     * 0x01 环形渐变
     * 0x02 扇形渐变
     */
    private int gradientType = 0x00;

    /**
     * 枚举 Orientation
     In a gradient, colors can be stretched along a specified direction, such as stretched up, down, left, or right.
     At this point, you can use GradientDrawable setOrientation method.，
     */
    private String gradientOrientation = "TOP_BOTTOM";
    /**
     * Points at the builder returned by the most recent create call.
     */
    static ShapeBuilder instance;

    /**
     * Static, so each create call sets the shape for every builder built after it. 0x01 gives an
     * oval; any other value gives a rectangle.
     */
    private static int shapeType = 0x00;
    private boolean hasSolid;
    private boolean hasGradient;
    private boolean hasStroke;
    private boolean hasDashStroke;
    private boolean hasCorners;
    private float topLeftRadius=0f;
    private float topRightRadius=0f;
    private float bottomLeftRadius = 0f;
    private float bottomRightRadius = 0f;
    private int solidColor;
    private int strokeColor;
    private int[] gradientColors;
    private float gradientRadius;

    /**
     * Returns a fresh builder with all defaults and records shapeType in the shared static field.
     */
    public static ShapeBuilder create(int shapeType) {
        instance = new ShapeBuilder();
        ShapeBuilder.shapeType = shapeType;
        return instance;
    }

    public ShapeBuilder setSolidColor(String color) {
        hasSolid = true;
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for strings it cannot read.
        solidColor = Color.parseColor(color);
        return this;
    }

    /**
     * strokeWidth is in dp, and strokeColor goes through Color.parseColor like the fill color.
     */
    public ShapeBuilder setStroke(int strokeWidth, String strokeColor) {
        hasStroke = true;
        this.strokeWidth = strokeWidth;
        this.strokeColor = Color.parseColor(strokeColor);
        return this;
    }

    /**
     * Sets all four corners; a later single-corner setter overrides just that corner.
     */
    public ShapeBuilder setCornerRadius(float radius) {
        hasCorners = true;
        topRightRadius = radius;
        topLeftRadius = radius;
        bottomRightRadius = radius;
        bottomLeftRadius = radius;
        return this;
    }

    public ShapeBuilder setBottomRightRadius(float radius) {
        hasCorners = true;
        bottomRightRadius = radius;
        return this;
    }

    public ShapeBuilder setBottomLeftRadius(float radius) {
        hasCorners = true;
        bottomLeftRadius = radius;
        return this;
    }

    /**
     * Builds a new drawable on every call and sets it as the view's background. DevShapeUtils must
     * already hold an application at this point.
     */
    public void applyTo(View target) {
        Drawable drawable = buildDrawable();
        target.setBackground(drawable);
    }

    private Drawable buildDrawable() {
        GradientDrawable background = new GradientDrawable();
        if (shapeType == 0x01) {
            background.setShape(GradientDrawable.OVAL);
        } else {
            background.setShape(GradientDrawable.RECTANGLE);
        }

        if (hasCorners) {
            // GradientDrawable reads eight values, an x and a y radius per corner, in the order
            // top-left, top-right, bottom-right, bottom-left. Both radii of each corner get the
            // same value here.
            float[] radii = new float[8];
            radii[0] = dpToPx(topLeftRadius);
            radii[1] = dpToPx(topLeftRadius);
            radii[2] = dpToPx(topRightRadius);
            radii[3] = dpToPx(topRightRadius);
            radii[4] = dpToPx(bottomRightRadius);
            radii[5] = dpToPx(bottomRightRadius);
            radii[6] = dpToPx(bottomLeftRadius);
            radii[7] = dpToPx(bottomLeftRadius);
            background.setCornerRadii(radii);
        }

        //Set the fill color of the shape you want.
        if (hasSolid) {
            background.setColor(solidColor);
        }

        //Set the border color and border thickness of shape.
        if (hasStroke) {
            // The border width is converted like the radii; for example, 1 dp at density 3.0 gives
            // 3 px.
            background.setStroke(dpToPx(strokeWidth), strokeColor);
        }
        //dash line
        if (hasDashStroke) {
            // setStroke replaces any earlier stroke, so when both flags are set the dashed
            // settings win.
            background.setStroke(dpToPx(dashStrokeWidth), dashColor, dpToPx(dashWidth), dpToPx(dashGap));
        }

        // Only linear and radial gradients need extra setup; a sweep gradient needs just the type
        // and colors set below.
        if (hasGradient) {
            switch (gradientType) {
                case GradientDrawable.LINEAR_GRADIENT:
                    //线性渐变
                    background.setOrientation(parseOrientation());
                    break;
                case GradientDrawable.RADIAL_GRADIENT:
                    //环形渐变
                    background.setGradientRadius(dpToPx(gradientRadius));
                    break;
                case GradientDrawable.SWEEP_GRADIENT:
                    //扇形渐变
                    break;

            }
            // Type and colors are set after the switch. setColors takes over from any solid fill
            // color set earlier.
            background.setGradientType(gradientType);
            background.setColors(gradientColors);
        }

        return background;
    }

    /**
     * Maps the orientation name to its enum value; any name that matches no case falls back to
     * TOP_BOTTOM.
     */
    private GradientDrawable.Orientation parseOrientation() {
        GradientDrawable.Orientation t = GradientDrawable.Orientation.TOP_BOTTOM;
        switch (gradientOrientation) {
            case "TOP_BOTTOM":
                t = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case "TR_BL":
                t = GradientDrawable.Orientation.TR_BL;
                break;
            case "RIGHT_LEFT":
                t = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case "BR_TL":
                t = GradientDrawable.Orientation.BR_TL;
                break;
            case "BOTTOM_TOP":
                t = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case "BL_TR":
                t = GradientDrawable.Orientation.BL_TR;
                break;
            case "LEFT_RIGHT":
                t = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case "TL_BR":
                t = GradientDrawable.Orientation.TL_BR;
                break;
        }
        return t;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5 dp at density
     * 1.5 is 7.5, plus 0.5 is 8.0, giving 8; 3 dp at density 2.625 is 7.875, plus 0.5 is 8.375,
     * also giving 8.
     */
    private int dpToPx(float dp) {
        float density = DevShapeUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5f);
    }
}
