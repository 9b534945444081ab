/*
 * Paints each printer name in the printer combo as a left-aligned label with a shared print icon,
 * in either the list's selection colours or its normal colours.
 */
package print.preview;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * 프린터 셀 렌더러
 */
class PrinterCellRenderer extends JLabel implements ListCellRenderer {
	
	private ImageIcon icon;
	
	final PrintDialog dialog;
	
	/**
	 * 프린터 셀 렌더러 초기화
	 *
	 */
	public PrinterCellRenderer(PrintDialog dialog) {
		
		this.dialog = dialog;
		
		// Loaded once through the dialog's viewer, with the viewer's batch-mode flag passed along,
		// and reused for every row.
		icon = new ImageIcon(PrintDialog.getViewer(dialog).loadImage("/images/print.gif", PrintDialog.getViewer(dialog).isBatchMode));
		
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.LEFT);
		setVerticalAlignment(SwingConstants.CENTER);
	}
	
	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			
		// The same label is returned for every cell, so both colours are reset on each call;
		// otherwise one row's selection colours would carry over to the next row.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		
		setText(value.toString());
		setIcon(icon);
		
		return this;
	}
}
