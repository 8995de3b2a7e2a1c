package com.du.cc.materialbuy;

import java.awt.GradientPaint;
import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

/**
 * Bar renderer that paints every bar with the same given paint
 */
final class SolidPaintBarRenderer extends BarRenderer
{
    private Paint paint;

    /**
     * Any GradientPaint is stored as a plain Paint. Every series and item gets the same paint.
     */
    public SolidPaintBarRenderer(GradientPaint barPaint)
    {
        super();
        this.paint = barPaint;
    }

    @Override
    public final Paint getItemPaint(final int row, final int col)
    {
        // Null is returned as-is when the renderer was built with null.
        return paint;
    }
}
