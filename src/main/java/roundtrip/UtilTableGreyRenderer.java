/*
 * Renders a Color cell value as an opaque grey swatch of matching brightness, with the text colour
 * equal to the background.
 */
package roundtrip;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/*
 * Used to render a grey equivalent of colour in a cell of the detail table.
 */
class UtilTableGreyRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public UtilTableGreyRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int rowIndex, int vColIndex) {
		Color cellColor = colorToGrey((Color) value);
		this.setOpaque(true);
		this.setBackground(cellColor);

		this.setForeground(cellColor);
		return this;
	}

	private static Color colorToGrey(Color c) {
			// Weighted luminance of 0.30 red, 0.59 green and 0.11 blue: pure red (255,0,0) gives
			// round(76.5) = 77, so grey (77,77,77). The weights sum to 1, so the result stays
			// within 0..255, and alpha is kept.
			int grey = (int)Math.round(0.30 * c.getRed() + 0.59 * c.getGreen() + 0.11 * c.getBlue());
		    return new Color(grey, grey, grey, c.getAlpha());
	}
}
