import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AbortWindowListener extends WindowAdapter {

	// dialog to cancel the spell
	private final Spell.AbortDialog dialog;

	@Override
	public void windowClosing(final WindowEvent event) {
		if (this .dialog.spell.bEnableMessages)
			System.out.println("Canceled");
		// Closing the window counts as cancelling: request the abort, then dispose the dialog.
		this.dialog.spell.sendAbortRequest();
		this.dialog.dispose();
	}

	AbortWindowListener(final Spell.AbortDialog dialog) {
		this.dialog = dialog;
	}
}
