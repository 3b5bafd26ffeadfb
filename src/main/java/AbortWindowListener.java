/*
 * Turns a close of the abort dialog's window into a cancel: it may log, then asks the owning
 * applet to abort before disposing the dialog.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AbortWindowListener extends WindowAdapter {

	// dialog to cancel the spell
	private final Spell.AbortDialog dialog;

	AbortWindowListener(Spell.AbortDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent event) {
		if (dialog.applet.bEnableMessages) System.out.println("Canceled");
		// Closing the window counts as cancelling, so the applet is told to abort.
		dialog.applet.sendAbortRequest();
		dialog.dispose();
	}
}
