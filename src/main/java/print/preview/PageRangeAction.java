/*
 * Sets which page-range text fields of a PrintDialog the user may edit, using the mode string
 * fixed at construction each time an action fires. "PAGEALL" locks all three fields, "PAGEPART"
 * opens only From and To, and "PAGECUR" opens only the page field; any other mode string changes
 * nothing.
 */
package print.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * 페이지 범위 변경 액션
 */
class PageRangeAction extends AbstractAction {
	
	private String mode;
		
	/**
	 * The fields toggled here are private to PrintDialog, so they are reached through its
	 * package-level static accessors.
	 */
	final PrintDialog dialog;
		
	/**
	 * 페이지 범위 액션 초기화
	 * 
	 */
	public PageRangeAction(PrintDialog dialog, String mode) {
		this.dialog = dialog;		
		this.mode = mode;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		
		if (mode.equals("PAGEALL")) {
			PrintDialog.getFromField(dialog).setEditable(false);
			PrintDialog.getToField(dialog).setEditable(false);
			PrintDialog.getPageField(dialog).setEditable(false);					
		}
		else if (mode.equals("PAGEPART")) {
			PrintDialog.getFromField(dialog).setEditable(true);
			PrintDialog.getToField(dialog).setEditable(true);
			PrintDialog.getPageField(dialog).setEditable(false);
		}
		else if (mode.equals("PAGECUR")) {
			PrintDialog.getFromField(dialog).setEditable(false);
			PrintDialog.getToField(dialog).setEditable(false);
			PrintDialog.getPageField(dialog).setEditable(true);
		}		
	}	
}
