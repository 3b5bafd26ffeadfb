/*
 * Stand-in for the mail system's spell server, which can't be had here. It speaks the applet's
 * framed protocol (Spell.createSendRequest and Spell.processReply) on loopback, one byte a
 * character, and checks spelling for real with Lucene's Hunspell and the en_US dictionary of
 * Debian's hunspell-en-us. User lexicons are kept in memory.
 *
 * Start: SpellServer MESSAGE_FILE [PORT]   (port 8385 by default)
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.hunspell.Dictionary;
import org.apache.lucene.analysis.hunspell.Hunspell;
import org.apache.lucene.analysis.hunspell.SuggestionTimeoutException;
import org.apache.lucene.store.ByteBuffersDirectory;

public class SpellServer implements Runnable
{
	static final char PACKET_START = 0xD1;
	static final char SEP = 0xB1;
	static final char FSEP = 0xB0;
	static final char START = 0xC1;
	static final char END = 0xC2;
	static final int CHUNK = 4096 - 9;
	static final String DICTIONARY = "/usr/share/hunspell/en_US";

	// the six options of the applet's Spelling Options dialog
	static final int IGNORE_CAPPED_WORD = 0x1;
	static final int IGNORE_MIXED_CASE = 0x2;
	static final int IGNORE_MIXED_DIGITS = 0x4;
	static final int IGNORE_ALL_CAPS_WORD = 0x8;
	static final int CASE_SENSITIVE = 0x200;
	static final int IGNORE_DOMAIN_NAMES = 0x40000;
	static final int DEFAULT_OPTIONS = 755200;

	static final Pattern WORD = Pattern.compile("[\\p{L}\\p{N}]+(?:'[\\p{L}\\p{N}]+)*");
	static final Pattern DOMAIN = Pattern.compile("[\\w-]+(?:[.@][\\w-]+)*\\.[A-Za-z]{2,}\\b");

	static Hunspell hunspell;

	final Path messageFile;
	final ServerSocket listener;
	// lexicon name -> the words added to it
	final Map<String, Set<String>> lexicons = new HashMap<>();

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8385;
		new SpellServer(Paths.get(args[0]), new ServerSocket(port, 50, InetAddress.getLoopbackAddress())).run();
	}

	SpellServer(Path messageFile, ServerSocket listener) throws Exception
	{
		this.messageFile = messageFile;
		this.listener = listener;
		synchronized (SpellServer.class)
		{
			if (hunspell == null)
			{
				try (InputStream aff = Files.newInputStream(Paths.get(DICTIONARY + ".aff"));
					InputStream dic = Files.newInputStream(Paths.get(DICTIONARY + ".dic")))
				{
					hunspell = new Hunspell(new Dictionary(new ByteBuffersDirectory(), "spell", aff, dic));
				}
			}
		}
	}

	public void run()
	{
		System.out.println("Spell server listening on " + listener.getLocalSocketAddress());
		while (!listener.isClosed())
		{
			try
			{
				Socket socket = listener.accept();
				new Thread(() -> serve(socket)).start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/** One connection: the message starts as the file's text, the options at the applet's default. */
	void serve(Socket socket)
	{
		Session session = new Session();
		try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream())
		{
			session.text = new String(Files.readAllBytes(messageFile), StandardCharsets.ISO_8859_1);
			String payload;
			while ((payload = readRequest(in)) != null)
				writeReply(out, session.handle(payload));
		}
		catch (IOException | RuntimeException e)
		{
			System.out.println("Connection ended: " + e);
		}
	}

	/** Reads the packets of one frame and returns its payload, or null at the end of the stream. */
	static String readRequest(InputStream in) throws IOException
	{
		StringBuilder frame = new StringBuilder();
		int flag;
		do
		{
			if (in.read() == -1 || in.read() == -1)
				return null;
			StringBuilder length = new StringBuilder();
			int c;
			while ((c = in.read()) != SEP)
			{
				if (c == -1)
					return null;
				length.append((char) c);
			}
			// the length counts the separator just read, the chunk, a separator and the flag
			int n = Integer.parseInt(length.toString()) - 1;
			byte[] rest = in.readNBytes(n);
			if (rest.length < n)
				return null;
			frame.append(new String(rest, 0, n - 2, StandardCharsets.ISO_8859_1));
			flag = rest[n - 1];
		}
		while (flag == 'T');
		// START SEP length SEP payload SEP checksum SEP END
		int first = frame.indexOf(String.valueOf(SEP));
		int second = frame.indexOf(String.valueOf(SEP), first + 1);
		int length = Integer.parseInt(frame.substring(first + 1, second));
		return frame.substring(second + 1, second + 1 + length);
	}

	/** Frames the payload as the applet does and cuts it into packets of at most CHUNK characters. */
	static void writeReply(OutputStream out, String payload) throws IOException
	{
		String frame = "" + START + SEP + payload.length() + SEP + payload;
		int checksum = 0;
		for (int i = 0; i < frame.length(); i++)
			checksum += frame.charAt(i) & 0xFF;
		frame += "" + SEP + checksum + SEP + END;
		StringBuilder wire = new StringBuilder();
		for (int pos = 0; pos <= frame.length(); pos += CHUNK)
		{
			boolean last = pos + CHUNK > frame.length();
			String packet = SEP + frame.substring(pos, last ? frame.length() : pos + CHUNK) + SEP + (last ? 'F' : 'T');
			wire.append(PACKET_START).append(SEP).append(String.format("%04d", packet.length())).append(packet);
		}
		out.write(wire.toString().getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	static synchronized boolean spell(String word)
	{
		return hunspell.spell(word);
	}

	static synchronized List<String> suggest(String word)
	{
		try
		{
			return hunspell.suggest(word);
		}
		catch (SuggestionTimeoutException e)
		{
			return e.getPartialResult();
		}
	}

	/** Decodes the exit request's textBody: '+' is a space, %XX a character, the rest raw. */
	static String decode(String value)
	{
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '%' && i + 2 < value.length())
			{
				text.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				text.append(c == '+' ? ' ' : c);
		}
		return text.toString();
	}

	class Session
	{
		String text = "";
		int options = DEFAULT_OPTIONS;
		int depth = 0;
		int color;

		String handle(String payload)
		{
			String[] f = payload.split(String.valueOf(SEP), 6);
			String key = f[0] + SEP;
			try
			{
				switch (f[1].charAt(0))
				{
				case 'F':
					return check(key, f.length > 4 ? f[4] : "");
				case 'T':
					// key T 0 textLength nIgnore text[SEP ignore list]
					int length = Integer.parseInt(f[3]);
					text = f[5].substring(0, length);
					return check(key, f[5].length() > length ? f[5].substring(length + 1) : "");
				case 'S':
					List<String> found = suggest(f[2]);
					found = found.subList(0, Math.min(found.size(), 5 + depth / 5));
					String reply = key + 'S' + SEP + f[2] + SEP + found.size();
					for (String s : found)
						reply += SEP + s;
					return reply;
				case 'O':
					try
					{
						options = Integer.parseInt(f[2]);
						depth = Integer.parseInt(f[3]);
					}
					catch (NumberFormatException e)
					{
						return key + 'W' + SEP + f[2];
					}
					return key + 'O' + SEP + options;
				case 'P':
					depth = Integer.parseInt(f[2]);
					return key + 'P';
				case 'B':
					color = Integer.parseInt(f[2]);
					return key + 'B';
				case 'A':
					synchronized (lexicons)
					{
						return key + (lexicons.computeIfAbsent(f[3], k -> new HashSet<>()).add(f[2]) ? 'A' : 'H');
					}
				case 'D':
					synchronized (lexicons)
					{
						Set<String> words = lexicons.get(f[3]);
						return key + (words != null && words.remove(f[2]) ? 'D' : 'C');
					}
				case 'L':
					return "L";
				case 'E':
					exit(f[2]);
					return key + 'E';
				default:
					return "E" + SEP + "Unknown request " + f[1];
				}
			}
			catch (RuntimeException | IOException e)
			{
				return "E" + SEP + "Bad request: " + e;
			}
		}

		/** key M count {SEP length FSEP offset FSEP word} SEP text */
		String check(String key, String ignoreList)
		{
			Set<String> ignore = new HashSet<>(Arrays.asList(ignoreList.split(String.valueOf(FSEP))));
			StringBuilder entries = new StringBuilder();
			int count = 0;
			int skipTo = 0;
			Matcher word = WORD.matcher(text);
			Matcher domain = DOMAIN.matcher(text);
			while (word.find())
			{
				if ((options & IGNORE_DOMAIN_NAMES) != 0 && domain.region(word.start(), text.length()).lookingAt())
					skipTo = domain.end();
				String w = word.group();
				if (word.start() < skipTo || ignore.contains(w) || ignored(w) || correct(w))
					continue;
				count++;
				entries.append(SEP).append(w.length()).append(FSEP).append(word.start()).append(FSEP).append(w);
			}
			return key + 'M' + SEP + count + entries + SEP + text;
		}

		/** Whether the options leave this word out of the check. */
		boolean ignored(String w)
		{
			boolean lower = w.equals(w.toLowerCase());
			boolean allCaps = w.equals(w.toUpperCase()) && !lower && w.length() > 1;
			boolean capped = !allCaps && Character.isUpperCase(w.charAt(0)) && w.substring(1).equals(w.substring(1).toLowerCase());
			return (w.matches(".*\\d.*") && (options & IGNORE_MIXED_DIGITS) != 0)
				|| (allCaps && (options & IGNORE_ALL_CAPS_WORD) != 0)
				|| (capped && (options & IGNORE_CAPPED_WORD) != 0)
				|| (!lower && !allCaps && !capped && (options & IGNORE_MIXED_CASE) != 0);
		}

		/** In the dictionary or a user lexicon; without case sensitivity any case form counts. */
		boolean correct(String w)
		{
			boolean anyCase = (options & CASE_SENSITIVE) == 0;
			synchronized (lexicons)
			{
				for (Set<String> words : lexicons.values())
					for (String added : words)
						if (added.equals(w) || (anyCase && added.equalsIgnoreCase(w)))
							return true;
			}
			String lower = w.toLowerCase();
			return spell(w) || (anyCase && (spell(lower) || spell(Character.toUpperCase(lower.charAt(0)) + lower.substring(1))));
		}

		/** Prints the mail fields and writes the decoded textBody back to the message file. */
		void exit(String query) throws IOException
		{
			for (String field : query.substring(1).split("&"))
			{
				if (field.startsWith("textBody="))
					Files.write(messageFile, decode(field.substring(9)).getBytes(StandardCharsets.ISO_8859_1));
				else if (!field.isEmpty())
					System.out.println(field);
			}
		}
	}
}
