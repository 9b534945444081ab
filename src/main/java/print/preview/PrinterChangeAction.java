package print.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 프린터 변경 액션
 */
class PrinterChangeAction extends AbstractAction {

	final PrintDialog dialog;
	
	/**
	 * 프린터 변경
	 * 
	 * @param dialog 프린트 다이얼로그
	 */
	public PrinterChangeAction(PrintDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		// The printer chosen in the combo box is passed to PrinterLookup first, so
		// refreshColorOptions then reads it after the change.
		PrinterLookup.selectPrinter((String) PrintDialog.getPrinterBox(dialog).getSelectedItem());
		dialog.refreshColorOptions();
	}
}
