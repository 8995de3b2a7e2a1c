package com.du.cc.inquiry;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Рендерер за числови стойности с 4 цифри след десетичната запетая
 * 
 * @see DefaultTableCellRenderer
 */
final class DecimalCellRenderer3 extends DefaultTableCellRenderer {

	/**
	 * Форматира стойноста
	 */
    private DecimalFormat formatter;

	DecimalCellRenderer3(MaterialBuyByMonthYearInquiry enclosingInstance) {
        // The pattern "0.0000" always prints four decimals and at least one integer digit, so 12.5
        // shows as "12.5000" and 0.25 as "0.2500".
        formatter = new DecimalFormat("0.0000");
	}

    /**
     * Установя дадената модел стойност за клетка
     * 
     * @param value	Моделната стойност на клетката
     */
    @Override
	protected final void setValue(Object value) {
        // Only Double values are formatted. Any other value, including the empty text used for
        // missing cells, is shown by the default renderer.
        if (value != null && value instanceof Double) {
            setText((String) formatter.format((Double) value));
        }
        else {
            super.setValue(value);
        }
        
        // Every cell is right-aligned, whether or not it was formatted, so numbers line up by
        // their last digit.
        setHorizontalAlignment(JLabel.RIGHT);
    }

}
