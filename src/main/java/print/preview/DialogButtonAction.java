/*
 * Swing action for a print dialog button: "Ok" marks the owner dialog confirmed and closes it,
 * "Exit" only closes it, and any other label does nothing.
 */
package print.preview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogButtonAction extends AbstractAction {

    private String label;
    final PrintDialog owner;

    public DialogButtonAction(PrintDialog owner, String label) {
        super(label);
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (label.equals("Ok")) {
            PrintDialog.setConfirmed(owner, true);
            owner.close();
        } else if (label.equals("Exit")) {
            owner.close();
        }
    }

}
