/*
 * Renders a Color cell value as a solid swatch by painting both background and foreground in that
 * colour.
 */
package roundtrip;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class UtilTableColorRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public UtilTableColorRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int rowIndex, int vColIndex) {
		// The cell value must be a Color; any other type throws ClassCastException.
		Color cellColor = (Color) value;
		this.setOpaque(true);
		this.setBackground(cellColor);

		this.setForeground(cellColor);
		return this;
	}
}
