/*
 * Gives an animator positions along a curved path that bends around one fixed control point.
 */
package com.vellalix.common.widgets.addshopartanimator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Points along the quadratic Bezier curve from the start to the end value, bent towards the
 * control point.
 */
public class BezierTypeEvaluator implements TypeEvaluator<PointF> {

    private final PointF controlPoint;

    public BezierTypeEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        // B(t) = u²·start + 2tu·control + t²·end: e.g. start (0,0), control (100,0) and end
        // (100,100) give (75,25) at t = 0.5.
        return new PointF(u * u * start.x + 2 * t * u * controlPoint.x + t * t * end.x,
                u * u * start.y + 2 * t * u * controlPoint.y + t * t * end.y);
    }
}
