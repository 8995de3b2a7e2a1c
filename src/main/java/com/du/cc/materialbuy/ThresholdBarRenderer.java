package com.du.cc.materialbuy;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.data.category.CategoryDataset;

/**
 * Class to create additional histogram bar with threshold value setting color depending if
 * threshold value is less or greater than that number
 */
final class ThresholdBarRenderer extends BarRenderer3D
{
    private double threshold = 0;

    /**
     * Constructor of this class
     * @param threshold Double value of threshold
     */
    public ThresholdBarRenderer(double threshold)
    {
        super();
        this.threshold = threshold;
    }

    /**
     * Method to override getItemPaint method of BarRenderer superclass based on minimum determined threshold
     * @param row index of row in dataset object as source of data series
     * @param col index of column in dataset object as source of data series
     * @return Paint object used for display color of corresponding bar
     */
    @Override
    public final Paint getItemPaint(final int row, final int col)
    {
        CategoryDataset dataset = getPlot().getDataset();
        // The value is read from the plot's primary dataset. A null cell in the dataset throws
        // here.
        double dataElement = dataset.getValue(row, col).doubleValue();
        // A value equal to the threshold counts as passing and is painted green.
        if (dataElement >= threshold)
        {
            return Color.green;
        }
        else
        {
            return Color.red;
        }
    }
}
