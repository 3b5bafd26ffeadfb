/*
 * Tests of the applet's framing and reply parsing. Each test builds a fresh Spell with a
 * TimerThread attached. It then either round-trips a request through a SpellServer on loopback,
 * replays bytes captured from createSendRequest into processReply, or hands ready-made reply
 * strings to the parsers.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The wire and the reply parsers, through Spell's own methods on an applet that is not started. */
class ProtocolTest
{
	static final char SEP = Spell.REPLY_SEPERATOR;
	static final char FSEP = Spell.FIELD_SEPERATOR;
	Spell spell;

	@BeforeEach
	void create()
	{
		spell = new Spell();
		// TimerThread is an inner class, so it is built on this Spell; end() later sets its bExit
		// flag.
		spell.t = spell.new TimerThread(spell);
	}

	@AfterEach
	void end()
	{
		spell.t.bExit = true;
	}

	@Test
	void aFrameLongerThanAPacketCrossesBothWays() throws Exception
	{
		// An empty file is enough, because the 'T' request below replaces the server's starting
		// text.
		Path message = Files.createTempFile("message", ".txt");
		// Closing the listener at the end of this block makes the server's accept fail, which ends
		// its loop.
		try (ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
		{
			new Thread(new SpellServer(message, listener)).start();
			spell.connection = new Socket(listener.getInetAddress(), listener.getLocalPort());
			spell.in = new BufferedInputStream(spell.connection.getInputStream(), Spell.PACKET_LENGTH);
			spell.out = spell.connection.getOutputStream();
			// 900 copies of a ten-character phrase put "mesage" at offset 9000 in a 9006-character
			// text. That is more than twice SpellServer's CHUNK of 4087, so the reply spans three
			// packets.
			String text = "the house ".repeat(900) + "mesage";
			// After the empty key come the request type, a zero, the text length, an ignore count
			// of zero and the text, the fields SpellServer's 'T' case splits out.
			spell.createSendRequest("" + SEP + 'T' + SEP + 0 + SEP + text.length() + SEP + 0 + SEP + text);
			assertEquals("", spell.processSpellReply(spell.processReply()));
			assertEquals(text, spell.initString);
			assertEquals(1, spell.Words.size());
			Spell.Misspell word = (Spell.Misspell) spell.Words.get(0);
			assertEquals(9000, word.Offset);
			assertEquals("mesage", word.MisspeltWord);
			spell.connection.close();
		}
	}

	@Test
	void aReplyWithAWrongChecksumIsInvalidAndACutOneAReset()
	{
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		spell.out = wire;
		spell.createSendRequest("key" + SEP + 'P');
		byte[] bytes = wire.toByteArray();
		// The copy keeps this stream apart from the array altered below.
		spell.in = new BufferedInputStream(new ByteArrayInputStream(bytes.clone()));
		assertEquals("key" + SEP + 'P', spell.processReply());
		// the checksum's last digit sits before the separator and END, the separator and 'F'
		bytes[bytes.length - 5]++;
		spell.in = new BufferedInputStream(new ByteArrayInputStream(bytes));
		assertEquals("Reply received from server is invalid", spell.processReply());
		// the server closes the connection halfway through a reply (init sets the message)
		spell.strStatusMessageConnReset = "Connection with server reset";
		// Eight bytes are the six-byte packet header plus two bytes of the packet, so the stream
		// ends inside the first packet.
		spell.in = new BufferedInputStream(new ByteArrayInputStream(bytes, 0, 8));
		assertEquals("Connection with server reset", spell.processReply());
		// ... and halfway through a second reply that follows the first
		byte[] two = Arrays.copyOf(bytes, bytes.length + 8);
		System.arraycopy(bytes, 0, two, bytes.length, 8);
		spell.in = new BufferedInputStream(new ByteArrayInputStream(two));
		assertEquals("Connection with server reset", spell.processReply());
	}

	@Test
	void convertSpecialCharsEncodesTheTextBody()
	{
		// Letters and digits pass unchanged, a space becomes '+', ',' and '&' become %2C and %26,
		// a lone newline becomes CR LF, an existing CR LF stays, and e-acute becomes %E9.
		assertEquals("Ab9+x%2C%26\r\n\r\n%E9", spell.ConvertSpecialChars("Ab9 x,&\n\r\n\u00e9").toString());
	}

	@Test
	void spellReplySkipsALeadingFieldAndTakesACountOfZero()
	{
		// Each misspelling field holds length, offset and word joined by FSEP, and the text comes
		// last; here "wrod" has length 4 at offset 8.
		String reply = "key" + SEP + 'M' + SEP + 2 + SEP + 3 + FSEP + 0 + FSEP + "teh" + SEP + 4 + FSEP + 8 + FSEP + "wrod"
			+ SEP + "teh red wrod";
		assertEquals("", spell.processSpellReply(reply));
		assertEquals("teh red wrod", spell.initString);
		Spell.Misspell second = (Spell.Misspell) spell.Words.get(1);
		assertEquals(8, second.Offset);
		assertEquals(4, second.len);
		assertEquals("wrod", second.MisspeltWord);

		// With a count of zero, the field after it is the text, and Words ends up empty.
		assertEquals("", spell.processSpellReply("key" + SEP + 'M' + SEP + 0 + SEP + "all good"));
		assertEquals("all good", spell.initString);
		assertEquals(0, spell.Words.size());
	}

	@Test
	void optionsReplyReportsFailureAndErrors()
	{
		// Options starts at 5 so that the 'O' replies show a real change, with or without trailing
		// fields and with or without a leading key.
		spell.Options = 5;
		assertEquals("Failed to set options", spell.processOptionsReply("key" + SEP + 'W' + SEP + "x"));
		assertEquals("no such user", spell.processOptionsReply("key" + SEP + 'E' + SEP + "no such user"));
		assertEquals("", spell.processOptionsReply("key" + SEP + 'O' + SEP + 12));
		assertEquals(12, spell.Options);
		assertEquals("", spell.processOptionsReply("key" + SEP + 'O' + SEP + 34 + SEP + "more"));
		assertEquals(34, spell.Options);
		assertEquals("", spell.processOptionsReply("O" + SEP + 56 + SEP + "more"));
		assertEquals(56, spell.Options);
	}
}
