/*
 * Treats closing the spell-check dialog's window as a cancel that disposes the dialog and
 * re-enables the applet's menus.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CheckSpellWindowListener extends WindowAdapter {
	private final Spell.CheckSpellDialog dialog;

	CheckSpellWindowListener(Spell.CheckSpellDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent event) {
		if (dialog.applet.bEnableMessages) System.out.println("Canceled");
		dialog.dispose();
		// Turns the File and Options menus back on once the dialog is gone.
		dialog.applet.fileMenu.setEnabled(true);
		dialog.applet.optionsMenu.setEnabled(true);
	}
}
