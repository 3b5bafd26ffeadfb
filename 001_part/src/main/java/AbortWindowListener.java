import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AbortWindowListener extends WindowAdapter {
	private final Spell.AbortDialog dialog;

	AbortWindowListener(Spell.AbortDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent event) {
		if (dialog.spell.bEnableMessages) System.out.println("Canceled");
		// Sends the abort request before disposing, so closing the window cancels the running
		// operation, not just hides it.
		dialog.spell.sendAbortRequest();
		dialog.dispose();
	}
}
