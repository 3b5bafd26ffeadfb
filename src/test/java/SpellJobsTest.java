/*
 * End-to-end tests of the applet's jobs. Each test starts a SpellServer thread over a temp message
 * file on a free loopback port, then opens the applet through an AppletHost pointed at that port.
 * It drives the applet's menus and dialogs on the Swing event thread and polls for results. Clicks
 * and presses are queued with invokeLater because many dialogs are modal, while reads and edits
 * that must finish first go through edt(), which waits. until() and window() poll every 50 ms for
 * at most 15 seconds, so a missing dialog fails as a timeout instead of hanging.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * One test a job: the applet is started through the host stand-in against the server stand-in,
 * and worked through its own menus, buttons and dialogs.
 */
class SpellJobsTest
{
	static final String TEXT = "Thank you for your mesage. I will recieve the othr mesage and the othr one.\n"
		+ "TEH rest can wait untill Monday.\n";
	/**
	 * These are listed in the order they occur, repeats included, so entry i lines up with
	 * applet.Words.get(i).
	 */
	static final String[] MISSPELT = {"mesage", "recieve", "othr", "mesage", "othr", "TEH", "untill"};

	Path message;
	ServerSocket listener;
	AppletHost host;
	Spell applet;
	/**
	 * A thread-safe list, because showDocument may be called off the test thread while the test
	 * polls the list.
	 */
	final List<String> shown = new CopyOnWriteArrayList<>();
	/**
	 * Counts bytes written through the wrapper that open() installs; a test compares it before and
	 * after a step to show nothing was sent.
	 */
	int sent;

	@BeforeEach
	void serve() throws Exception
	{
		message = Files.createTempFile("message", ".txt");
		// The file is written as ISO-8859-1, the charset SpellServer reads it with.
		Files.write(message, TEXT.getBytes(StandardCharsets.ISO_8859_1));
		// Port 0 picks any free port, which host() passes on as the applet's port parameter.
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread server = new Thread(new SpellServer(message, listener));
		// The thread is a daemon, so the accept loop cannot keep the JVM alive; close() also ends
		// the loop by closing the listener.
		server.setDaemon(true);
		server.start();
	}

	@AfterEach
	void close() throws Exception
	{
		listener.close();
		// Only an applet that is still connected is stopped, since stop() leaves connection null.
		if (applet != null && applet.connection != null)
			applet.stop();
		// Disposal is queued on the event thread, which owns the windows.
		SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	void openMarksTheMisspellingsOrFailsWithoutServer() throws Exception
	{
		// 0x00A000 is concatenated as its decimal value, 40960, so the parameter arrives as a
		// plain integer.
		open("MisColor=" + 0x00A000);
		assertEquals(MISSPELT.length, applet.Words.size());
		int from = 0;
		for (int i = 0; i < MISSPELT.length; i++)
		{
			Spell.Misspell word = (Spell.Misspell) applet.Words.get(i);
			// from walks forward through TEXT. The first "mesage" is found at 19 and from becomes
			// 20, so the later search finds the second "mesage" at its own place.
			from = TEXT.indexOf(MISSPELT[i], from);
			assertEquals(MISSPELT[i], word.MisspeltWord);
			assertEquals(from, word.Offset);
			assertEquals(MISSPELT[i].length(), word.len);
			assertEquals(new Color(0x00A000), colourAt(word.Offset));
			from++;
		}
		// Offset 0 lies in "Thank", a correct word, which stays blue.
		assertEquals(Color.blue, colourAt(0));
		assertEquals("Total number of misspelled words:7", applet.caretListenerLabel.getText());

		// With the listener closed, a second host on the same port cannot connect. applet is
		// cleared so close() skips stop(). start runs on its own thread because the error box is
		// modal.
		listener.close();
		applet = null;
		AppletHost offline = host(new String[0]);
		new Thread(offline::start).start();
		assertEquals("Failed to open socket.", message("Error"));
		until(() -> offline.applet.caretListenerLabel.getText().equals("Connection with server could not be established"));
		assertFalse(offline.applet.fileMenu.isEnabled());
		assertFalse(offline.applet.optionsMenu.isEnabled());
	}

	@Test
	void checkSpellingAsksRepeatsSendsTheTextAndAborts() throws Exception
	{
		open();
		for (String answer : new String[] {"Cancel", "close"})
		{
			click("Check Spelling");
			// The text is unchanged since the last check, so the applet asks before checking
			// again; the menus stay disabled while it asks.
			Window repeat = window("CheckSpellMessage");
			assertFalse(applet.fileMenu.isEnabled());
			if (answer.equals("close"))
				closeWindow(repeat);
			else
				press(repeat, answer);
			// Cancelling and closing the window must both re-enable both menus.
			until(() -> applet.fileMenu.isEnabled() && applet.optionsMenu.isEnabled() && !repeat.isShowing());
		}
		click("Check Spelling");
		press(window("CheckSpellMessage"), "OK");
		awaitCheck();
		assertEquals(MISSPELT.length, applet.Words.size());

		// Editing the document and setting dirtyFlag makes the next check go straight to the
		// server with the new text, with no question asked.
		edt(() -> applet.frame.lsd.insertString(0, "Helo ", null));
		applet.dirtyFlag = true;
		click("Check Spelling");
		awaitCheck();
		assertEquals("Helo " + TEXT, applet.initString);
		assertEquals("Helo", word(0).MisspeltWord);
		// Later offsets move by the 5 inserted characters, so "mesage" goes from 19 to 24.
		assertEquals(5 + TEXT.indexOf("mesage"), word(1).Offset);

		for (String answer : new String[] {"Cancel", "close"})
		{
			// Each round marks the text dirty again so that the check runs and its Abort dialog
			// appears; cancelling or closing that dialog reports the abort.
			applet.dirtyFlag = true;
			click("Check Spelling");
			Window abort = window("Abort");
			if (answer.equals("close"))
				closeWindow(abort);
			else
				press(abort, answer);
			assertEquals("Check spelling operation aborted", message("Error"));
			until(() -> applet.fileMenu.isEnabled());
		}
	}

	@Test
	void getSuggestionsShowsTheServersAndThenTheCachedOnes() throws Exception
	{
		open();
		for (int time = 0; time < 2; time++)
		{
			// On the second pass the byte count must not grow, which shows the suggestions came
			// from the applet's cache.
			int before = sent;
			Window dialog = suggestions(0);
			assertEquals("mesage", field(dialog, 0).getText());
			assertTrue(listed(dialog, 0).contains("message"));
			assertEquals("message", field(dialog, 1).getText());
			if (time == 1)
				assertEquals(before, sent);
			press(dialog, "Cancel");
			until(() -> !dialog.isShowing());
		}
		// Selecting part of a misspelling, and then selecting nothing, each give the same error.
		edt(() -> applet.textPane.select(word(0).Offset, word(0).Offset + 3));
		click("Get Suggestions");
		assertEquals("Misspelt word not selected", message("Error"));
		edt(() -> applet.textPane.select(0, 0));
		click("Get Suggestions");
		assertEquals("Misspelt word not selected", message("Error"));
	}

	@Test
	void suggestionsDialogIgnoresChangesAndAdds() throws Exception
	{
		open();
		// Counts traced from seven. Ignore leaves 6, next "recieve". Change to "get" leaves 5,
		// next "othr". Change All to "other" removes both, leaving 3 with the second "mesage".
		// Ignore All leaves 2, next "TEH". Add leaves 1, "untill".
		Window dialog = suggestions(0);
		press(dialog, "Ignore");
		awaitWord(dialog, "recieve", 6);
		edt(() -> field(dialog, 1).setText("get"));
		press(dialog, "Change");
		awaitWord(dialog, "othr", 5);
		// A change shifts the words after it, so each remaining offset must still point at its
		// word in initString.
		assertOffsetsMatchText();
		edt(() -> field(dialog, 1).setText("other"));
		press(dialog, "Change All");
		awaitWord(dialog, "mesage", 3);
		assertOffsetsMatchText();
		assertTrue(applet.initString.startsWith("Thank you for your mesage. I will get the other mesage and the other one."));
		press(dialog, "Ignore All");
		awaitWord(dialog, "TEH", 2);
		press(dialog, "Add");
		assertEquals("Word added successfully", message("Status"));
		awaitWord(dialog, "untill", 1);
		press(dialog, "Cancel");
		until(() -> !dialog.isShowing());

		// A fresh check finds only "untill": the changes are in the text, "mesage" is ignored and
		// "TEH" is now in a user lexicon.
		click("Check Spelling");
		awaitCheck();
		assertEquals(1, applet.Words.size());
		assertEquals("untill", word(0).MisspeltWord);
	}

	@Test
	void exitAndClosingTheWindowReturnTheTextAndLeaveThePage() throws Exception
	{
		// SpellServer runs in this JVM and prints the mail fields of the exit request, so
		// System.out is captured; the finally block restores it even on a timeout.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			open("toAddress=bob@example.com", "sbj=Lunch");
			click("Exit");
			until(() -> !shown.isEmpty());
		}
		finally
		{
			System.setOut(console);
		}
		assertTrue(printed.toString().contains("to=bob@example.com"));
		assertTrue(printed.toString().contains("sbj=Lunch"));
		assertTrue(printed.toString().contains("Mbx=INBOX"));
		// The file now holds the text the applet sent back, with each newline turned into CR LF by
		// its encoding.
		String corrected = TEXT.replace("\n", "\r\n");
		assertEquals(corrected, Files.readString(message, StandardCharsets.ISO_8859_1));
		// Opening the exit page in _self makes AppletHost stop the applet, so the frame is hidden
		// and connection is null.
		assertTrue(shown.get(0).endsWith("exitspell.html?&mbx=INBOX _self"));
		assertFalse(applet.frame.isVisible());
		assertNull(applet.connection);

		shown.clear();
		open();
		// Closing the main window takes the same exit path.
		closeWindow(applet.frame);
		until(() -> !shown.isEmpty());
		assertTrue(shown.get(0).endsWith("exitspell.html?&mbx=INBOX _self"));
		assertEquals(corrected, Files.readString(message, StandardCharsets.ISO_8859_1));
	}

	@Test
	void userDictionaryAddsAndDeletesWords() throws Exception
	{
		// This Lexicons value replaces host()'s default because later parameters overwrite earlier
		// ones in AppletHost's map. Of english.tlx and user.tlx*, only the latter is offered.
		open("Lexicons=english.tlx,user.tlx*");
		click("Edit User Dictionary");
		Window dialog = window("Edit User Dictionary");
		assertEquals(List.of("user.tlx*"), listed(dialog, 0));
		// The server answers a repeated add with 'H' and a delete of an absent word with 'C'; the
		// applet shows each answer as a status message.
		String[][] steps = {{"Add Word", "Word added successfully"}, {"Add Word", "Word is present in the dictionary"},
			{"Delete Word", "Word deleted successfully"}, {"Delete Word", "Word is not present in the Dictionary"}};
		for (String[] step : steps)
		{
			// The word is typed again at each step, because typing is what enables the buttons.
			type(field(dialog, 0), "zorblax");
			press(dialog, step[0]);
			assertEquals(step[1], message("Status"));
		}
		press(dialog, "Cancel");
		until(() -> !dialog.isShowing() && applet.fileMenu.isEnabled());

		// With only english.clx and user* listed, nothing is editable, so the dialog is refused.
		open("Lexicons=english.clx,user*");
		click("Edit User Dictionary");
		assertEquals("No dictionaries available for editing", message("Error"));
	}

	@Test
	void spellingOptionsReachTheServer() throws Exception
	{
		open();
		click("Spelling Options");
		Window dialog = window("Spelling Options");
		// The option adds its bit to the default, and the server's ignored() then drops "TEH",
		// leaving six words.
		edt(() -> button(dialog, "Ignore all-caps words (e.g., ASAP)").doClick());
		press(dialog, "OK");
		until(() -> !dialog.isShowing());
		assertEquals(Spell.DEFAULT_SPELL_OPTIONS | Spell.SSCE_IGNORE_ALL_CAPS_WORD_OPT, applet.Options);
		click("Check Spelling");
		awaitCheck();
		assertEquals(MISSPELT.length - 1, applet.Words.size());
		assertFalse(applet.Words.stream().anyMatch(w -> ((Spell.Misspell) w).MisspeltWord.equals("TEH")));
	}

	@Test
	void suggestionsDepthIsKeptAndTheNextCheckSendsTheText() throws Exception
	{
		open();
		click("Suggestions Depth");
		Window dialog = window("Suggestions Depth");
		edt(() -> button(dialog, "50").doClick());
		press(dialog, "OK");
		until(() -> !dialog.isShowing() && applet.fileMenu.isEnabled());
		// nDepth is static, so the chosen depth outlives the dialog and is shown as selected when
		// the dialog opens again.
		assertEquals(50, Spell.nDepth);
		click("Suggestions Depth");
		Window again = window("Suggestions Depth");
		assertTrue(button(again, "50").isSelected());
		press(again, "Cancel");
		until(() -> !again.isShowing() && applet.fileMenu.isEnabled());
		click("Check Spelling");
		awaitCheck();
		assertEquals(MISSPELT.length, applet.Words.size());
	}

	@Test
	void selectColorSetsTheHighlightAndRefusesBackgroundAndBlue() throws Exception
	{
		open();
		chooseColour(new Color(0x008000));
		until(() -> applet.fileMenu.isEnabled());
		// The first misspelling is redrawn in the new colour, whose RGB value colorvalue holds.
		assertEquals(0x008000, Spell.colorvalue);
		assertEquals(new Color(0x008000), colourAt(word(0).Offset));

		// The background would hide misspellings and blue marks correct words, so each is refused
		// with a warning and the earlier colour stays.
		Color[] refused = {applet.textPane.getBackground(), Color.blue};
		String[] warnings = {"You will not be able to see the misspelt words",
			"You will not be able to distinguish between the correct and misspelt words"};
		for (int i = 0; i < refused.length; i++)
		{
			chooseColour(refused[i]);
			assertEquals(warnings[i], message("Warning"));
			until(() -> applet.fileMenu.isEnabled());
			assertEquals(0x008000, Spell.colorvalue);
			assertEquals(new Color(0x008000), colourAt(word(0).Offset));
		}
	}

	@Test
	void helpTopicsShowsTheHelpPage() throws Exception
	{
		open();
		edt(() -> item("Help Topics").doClick());
		// Help opens in a target other than _self, so the host does not stop the applet.
		assertEquals(List.of(host.getDocumentBase() + "cs_spell.html Help"), shown);
	}

	@Test
	void aboutShowsTheVersionAndLogo() throws Exception
	{
		open();
		click("About...");
		Window about = window("About");
		List<String> lines = new ArrayList<>();
		for (Component c : all(about))
			if (c instanceof JLabel && ((JLabel) c).getIcon() == null)
				lines.add(((JLabel) c).getText());
		assertEquals(List.of("Spell Checker Version 1.0", "Copyright\u00a9 2001 Example Mail Co.", "All rights reserved."), lines);
		JLabel logo = (JLabel) all(about).stream().filter(c -> c instanceof JLabel && ((JLabel) c).getIcon() != null).findFirst().get();
		// The width shows the image loaded; an ImageIcon that failed to load reports -1.
		assertEquals(185, ((ImageIcon) logo.getIcon()).getIconWidth());
		press(about, "OK");
		until(() -> !about.isShowing() && applet.fileMenu.isEnabled());
	}

	@Test
	void tabSizeSetsTheTabStopsAndRefusesOutOfRange() throws Exception
	{
		open();
		click("Tab Size...");
		Window dialog = window("Tab Setting");
		// 0 and 17 lie outside 1 to 16 and "a" is not a number, so each gives the same error and
		// the dialog stays open.
		for (String refused : new String[] {"0", "17", "a"})
		{
			edt(() -> field(dialog, 0).setText(refused));
			press(dialog, "OK");
			assertEquals("Enter value between 1 and 16", message("Error"));
		}
		edt(() -> field(dialog, 0).setText("8"));
		press(dialog, "OK");
		int space = applet.textPane.getFontMetrics(applet.textPane.getFont()).charWidth(' ');
		// Stops fall at multiples of the setting in space widths: with 8, the first is at 8 spaces
		// and the second at 16.
		until(() -> tabs() != null && tabs().getTab(0).getPosition() == 8 * space);
		assertEquals(8, applet.TabSetting);
		assertEquals(16 * space, tabs().getTab(1).getPosition(), 0.01);
	}

	@Test
	void watchdogClosesAnIdleConnection() throws Exception
	{
		open();
		// Both timestamps are set a second beyond TIME_OUT_TIME in the past, then applet.t.t is
		// interrupted. The applet should then close the connection, hide its frame, disable every
		// menu and report the reset.
		long past = System.currentTimeMillis() - Spell.TIME_OUT_TIME - 1000;
		applet.t.timeBetweenPackets = past;
		applet.t.timeBetweenRequests = past;
		applet.t.t.interrupt();
		until(() -> !applet.frame.isVisible());
		assertNull(applet.connection);
		assertFalse(applet.fileMenu.isEnabled() || applet.optionsMenu.isEnabled() || applet.helpMenu.isEnabled());
		assertEquals("Connection with server reset", applet.caretListenerLabel.getText());
	}

	@Test
	void hostStopClosesTheConnectionAndHidesTheWindow() throws Exception
	{
		open();
		applet.stop();
		assertNull(applet.connection);
		assertTrue(applet.noConnection);
		assertFalse(applet.frame.isVisible());
	}

	// ---------------------------------------------------------------- helpers

	AppletHost host(String[] parameters) throws Exception
	{
		// These defaults are shared by every test; extra parameters come after them, so a repeated
		// name overrides its default.
		List<String> args = new ArrayList<>(List.of("port=" + listener.getLocalPort(), "EnableMessages=false",
			"Lexicons=user.tlx*,english.clx", "Mbx=INBOX"));
		args.addAll(Arrays.asList(parameters));
		return new AppletHost(args.toArray(new String[0]))
		{
			// Records each document shown, then lets AppletHost print it and stop the applet when
			// the target is _self.
			public void showDocument(URL url, String target)
			{
				shown.add(url + " " + target);
				super.showDocument(url, target);
			}
		};
	}

	/** Starts the applet as the README does, and counts the bytes it sends from then on. */
	void open(String... parameters) throws Exception
	{
		host = host(parameters);
		applet = host.applet;
		host.start();
		// The wrapper is installed after start(), so only later bytes are counted. Only
		// whole-array writes are counted; other write forms pass through uncounted.
		applet.out = new FilterOutputStream(applet.out)
		{
			public void write(byte[] b) throws IOException
			{
				sent += b.length;
				out.write(b);
			}
		};
	}

	Spell.Misspell word(int i)
	{
		return (Spell.Misspell) applet.Words.get(i);
	}

	Color colourAt(int offset)
	{
		StyledDocument doc = applet.frame.lsd;
		// The highlight is the foreground attribute of the character element at the offset.
		return StyleConstants.getForeground(doc.getCharacterElement(offset).getAttributes());
	}

	TabSet tabs()
	{
		return StyleConstants.getTabSet(applet.frame.lsd.getParagraphElement(0).getAttributes());
	}

	void assertOffsetsMatchText()
	{
		for (Object o : applet.Words)
		{
			Spell.Misspell w = (Spell.Misspell) o;
			// Each misspelling's offset and length must cut its own word out of the current text.
			assertEquals(w.MisspeltWord, applet.initString.substring(w.Offset, w.Offset + w.len));
		}
	}

	/** Selects the i-th misspelling and opens the Suggestions dialog on it. */
	Window suggestions(int i) throws Exception
	{
		edt(() -> applet.textPane.select(word(i).Offset, word(i).Offset + word(i).len));
		click("Get Suggestions");
		return window("Suggestions");
	}

	void awaitWord(Window dialog, String next, int left) throws Exception
	{
		until(() -> applet.Words.size() == left && field(dialog, 0).getText().equals(next));
	}

	/** Waits for a check that the Abort dialog stands for, and for its redraw. */
	void awaitCheck() throws Exception
	{
		// The dialog must first appear, then close, and the menu must be enabled again.
		Window abort = window("Abort");
		until(() -> !abort.isShowing() && applet.fileMenu.isEnabled());
	}

	void chooseColour(Color colour) throws Exception
	{
		click("Select Color");
		Window chooser = window("Choose Color for Misspelled words");
		// The colour is set on the chooser itself, then OK applies it.
		edt(() -> ((JColorChooser) all(chooser).stream().filter(c -> c instanceof JColorChooser).findFirst().get()).setColor(colour));
		press(chooser, "OK");
	}

	JMenuItem item(String text)
	{
		// Searches the items of each menu of applet.mb; an unknown text fails the test.
		for (int m = 0; m < applet.mb.getMenuCount(); m++)
		{
			JMenu menu = applet.mb.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++)
				if (menu.getItem(i).getText().equals(text))
					return menu.getItem(i);
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Chooses a menu item off the test thread, as its dialogs may be modal. */
	void click(String text)
	{
		JMenuItem item = item(text);
		// Uses invokeLater rather than invokeAndWait, because a modal dialog opened by the item
		// would block the caller until it closes.
		SwingUtilities.invokeLater(item::doClick);
	}

	void press(Window window, String text)
	{
		AbstractButton b = button(window, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	AbstractButton button(Window window, String text)
	{
		// Returns the first button, in depth-first component order, whose text matches exactly.
		return (AbstractButton) all(window).stream()
			.filter(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())).findFirst().get();
	}

	JTextField field(Window window, int i)
	{
		return (JTextField) all(window).stream().filter(c -> c instanceof JTextField).toArray()[i];
	}

	List<Object> listed(Window window, int i)
	{
		JList<?> list = (JList<?>) all(window).stream().filter(c -> c instanceof JList).toArray()[i];
		List<Object> items = new ArrayList<>();
		for (int k = 0; k < list.getModel().getSize(); k++)
			items.add(list.getModel().getElementAt(k));
		return items;
	}

	/** Types a word as a user would: the field's key listener enables the dialog's buttons. */
	void type(JTextField field, String text) throws Exception
	{
		edt(() ->
		{
			field.setText(text);
			// Sends a KEY_RELEASED event, because setText alone fires no key event.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_X, 'x'));
		});
	}

	void closeWindow(Window window)
	{
		// Sends the same event a window's close box would.
		SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
	}

	/** Waits for the message box with this title, reads its message and presses OK. */
	String message(String title) throws Exception
	{
		Window box = window(title);
		// The pane is found while the box is still showing, and its message is read after OK.
		JOptionPane pane = (JOptionPane) all(box).stream().filter(c -> c instanceof JOptionPane).findFirst().get();
		press(box, "OK");
		until(() -> !box.isShowing());
		return String.valueOf(pane.getMessage());
	}

	static Window window(String title) throws Exception
	{
		// A one-element array lets the lambda return its find; the last showing dialog with this
		// title wins.
		Window[] found = new Window[1];
		until(() ->
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle()))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	static List<Component> all(Container container)
	{
		List<Component> found = new ArrayList<>();
		for (Component c : container.getComponents())
		{
			found.add(c);
			if (c instanceof Container)
				found.addAll(all((Container) c));
		}
		return found;
	}

	interface Action
	{
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread and waits; a checked exception is wrapped so that
	 * invokeAndWait passes it back to the caller.
	 */
	static void edt(Action action) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				action.run();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	static void until(BooleanSupplier condition) throws Exception
	{
		// Checks first and sleeps 50 ms between checks; a condition already true returns at once,
		// and one still false after 15 seconds fails with a timeout.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
	}
}
