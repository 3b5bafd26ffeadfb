/*
 * Runs a Swing spell-check window for text held by a remote server, over one TCP socket opened to
 * the applet's code-base host. init reads the applet parameters, builds the TextComponent frame
 * and opens the socket; start sends a spell request, reads the reply through processReply and lets
 * processSpellReply rebuild Words, the list of Misspell ranges that initDocument colours over
 * initString. Each request is UserKey, a separator, a one-letter type and its fields, split into
 * checksummed packets by createSendRequest; processReply joins a reply back together and a
 * type-specific parse method reads it. Callers pair every send with a read on the same stream, and
 * read once more when the first reply starts with the abort type. Menus, dialogs, NewThread and
 * TimerThread all share the applet's fields: initString, Words, CachedSuggestions, Options,
 * nDepth, colorvalue, dirtyFlag and the socket.
 */
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Holds all the shared state: the socket and its streams, the text and its misspellings, the
 * suggestion cache, the option bits and the UI strings. The frame, dialogs and threads below reach
 * this state through a Spell reference they are given.
 */
public class Spell extends JApplet
{

	/** protocol characters **/
	static final char PACKET_START_INDICATOR = 0xD1;
    /**
     * Separates the fields of every request and reply, and also appears in the packet framing. The
     * parsers find fields with indexOf and lastIndexOf on this character, so a field value that
     * contains it would shift every field after it.
     */
    static final char REPLY_SEPERATOR = 0xB1;
    /**
     * Separates sub-fields inside one field: the length, offset and word of a misspelling record,
     * and every ignore word after the first in a spell request.
     */
    static final char FIELD_SEPERATOR = 0xB0;
    static final char START_INDICATOR = 0xC1;
    /**
     * Last byte of every packet. createSendRequest writes T when more packets follow and F on the
     * last one; processReply keeps reading packets until it sees F.
     */
    static final char MORE_DATA_INDICATOR = 'T';
    static final char NO_MORE_DATA_INDICATOR = 'F';
	/**
	 * Request type sent by AbortDialog's Cancel. A caller that gets a reply beginning with this
	 * character calls processReply again to read the reply it was waiting for.
	 */
	static final char ABORT_REQUEST_TYPE='L';
    /**
     * CR and LF matter to ConvertSpecialChars, which writes every line break as CR LF.
     */
    static final char CR= 0x0d;
    static final char LF = 0x0a;
    static final char TAB =0x09;
    /**
     * Closes the message inside the packet data, after the checksum field. On reading, the text
     * after the last separator is dropped before the checksum is taken.
     */
    static final char END_INDICATOR=0xC2;

	/** integer constants **/
    static final int PACKET_LENGTH = 4096;
    /**
     * Used as Options when the Options parameter is absent or is not an integer;
     * SpellOptionsDialog reads and sets single bits of the resulting value.
     */
    static final int DEFAULT_SPELL_OPTIONS = 755200;
    /**
     * Fallback server port when the port parameter is absent or cannot be parsed; the host is the
     * code-base host in every case.
     */
    static final int PORT_NO = 8385;
    /**
     * Limit that addToList compares the cache size against before each append.
     */
    static final int NO_CACHED_WORDS = 10;
    static final int DEFAULT_SPELL_DEPTH =0;
    /**
     * In milliseconds, so 30 minutes. TimerThread reports a timeout when this much time has passed
     * since timeBetweenRequests was last refreshed.
     */
    static final int TIME_OUT_TIME = 1800000;
    /**
     * In milliseconds. TimerThread looks at the request clock only after no reply byte has arrived
     * for longer than this, and stop moves timeBetweenRequests back by the same amount.
     */
    static final int INTER_PACKETS_DELAY = 30000;
    static final int TIMEOUT_FOR_SOCKET = 30000;

    /**
     * RGB 0xFF0000, pure red, used when MisColor is absent or is not an integer. colorvalue holds
     * the low 24 bits of a colour.
     */
    static final int DEFAULT_MISSPELL_COLOR = 0xFF0000;

    /**
     * Request type letters, written as the field right after UserKey. createSendRequest looks at
     * this field to decide whether to copy packets into msg.
     */
    static final char SPELL_CHK_REQUEST_FILE = 'F'; 
	static final char SPELL_CHK_REQUEST_TEXT = 'T'; 
	static final char SUGGESTION_REQUEST = 'S'; 
	static final char OPTIONS_REQUEST = 'O'; 
	static final char ADD_WORD_REQUEST = 'A'; 
	/**
	 * Reply type the server sends when an add-word request names a word that is already in the
	 * lexicon; processAddWordReply gives it its own message.
	 */
	static final char ADD_WORD_PRESENT = 'H'; 
	static final char DELETE_WORD_REQUEST = 'D'; 
	static final char TEXT_REQUEST = 'X'; 
	static final char EXIT_REQUEST = 'E'; 
	static final char DEPTH_REQUEST = 'P'; 
	static final char COLOR_REQUEST = 'B'; 

    /**
     * Option bits combined into Options and sent in an options request. SpellOptionsDialog edits
     * six of them through checkboxes and copies each of the other bits it tests from the current
     * Options unchanged.
     */
    static final long SSCE_IGNORE_CAPPED_WORD_OPT = 0x00000001L;
    static final long SSCE_IGNORE_MIXED_CASE_OPT = 0x00000002L;
    static final long SSCE_IGNORE_MIXED_DIGITS_OPT = 0x00000004L;
    static final long SSCE_IGNORE_ALL_CAPS_WORD_OPT = 0x00000008L;
    static final long SSCE_REPORT_UNCAPPED_OPT = 0x00000010L;
    static final long SSCE_REPORT_MIXED_CASE_OPT = 0x00000020L;
    static final long SSCE_REPORT_MIXED_DIGITS_OPT = 0x00000040L;
    static final long SSCE_REPORT_SPELLING_OPT = 0x00000080L;
    static final long SSCE_REPORT_DOUBLED_WORD_OPT = 0x00000100L;
    static final long SSCE_CASE_SENSITIVE_OPT = 0x00000200L;
    static final long SSCE_SPLIT_HYPHENATED_WORDS_OPT = 0x00000400L;
    static final long SSCE_SPLIT_CONTRACTED_WORDS_OPT = 0x00000800L;
    static final long SSCE_SPLIT_WORDS_OPT = 0x00001000L;
    static final long SSCE_SUGGEST_SPLIT_WORDS_OPT = 0x00002000L;
    static final long SSCE_SUGGEST_PHONETIC_OPT = 0x00004000L;
    static final long SSCE_SUGGEST_TYPOGRAPHICAL_OPT = 0x00008000L;
    static final long SSCE_STRIP_POSSESSIVES_OPT = 0x00010000L;
    static final long SSCE_IGNORE_NON_ALPHA_WORD_OPT = 0x00020000L;
    static final long SSCE_IGNORE_DOMAIN_NAMES_OPT = 0x00040000L;
    static final long SSCE_ALLOW_ACCENTED_CAPS_OPT = 0x00080000L;
    static final long SSCE_LANGUAGE_OPT = 0x80000002L;
    /**
     * Action codes. They are ints, so appending one to a request writes it in decimal:
     * SSCE_IGNORE_ACTION ('i') goes on the wire as the text 105.
     */
    static final int SSCE_AUTO_CHANGE_ACTION = 'a';
    static final int SSCE_AUTO_CHANGE_PRESERVE_CASE_ACTION = 'A';
    static final int SSCE_CONDITIONAL_CHANGE_ACTION = 'c';
    static final int SSCE_CONDITIONAL_CHANGE_PRESERVE_CASE_ACTION = 'C';
    static final int SSCE_EXCLUDE_ACTION = 'e';
    static final int SSCE_IGNORE_ACTION = 'i';

	/**
	 * The document text the window shows. processSpellReply and processTextReply set it, Change
	 * and Change All splice into it, initDocument draws it, and Exit or closing the window sends
	 * it back encoded.
	 */
	String initString="";
	/**
	 * A lexicon entry that contains this text is left out of every editable-lexicon list, even
	 * when it also contains the user marker.
	 */
	static final String strDictionaryExtn = "clx";
	/**
	 * When the Lexicons string does not contain this text anywhere, Edit User Dictionary shows an
	 * error instead of opening its dialog.
	 */
	static final String strLexiconsExtn = "tlx";
	/**
	 * A lexicon entry must contain '*' to be offered for editing. The lists split Lexicons on
	 * commas and test each entry for this marker and for the absence of the dictionary extension.
	 */
	static final String strUserLexiconExtn = "*";

    //program strings
	String strAppName="";
	/**
	 * Menu and button labels also serve as the action commands that TextComponent and the dialogs
	 * compare against, so two commands with the same text would run the same branch.
	 */
	String strMenuFile="";
	String strMenuCheckSpelling="";
	String strMenuGetSuggestions="";
	String strMenuExit="";
	String strMenuOptions="";
	String strMenuEditDictionary="";
	String strMenuSuggestionsDepth="";
	String strMenuSeletColor="";
	String strMenuSpellingOptions="";
	String strMenuHelp="";
	String strMenuHelpTopics="";
	String strMenuAbout="";

	String cancelButtonText="";
	String OKButtonText="";
	String ignoreButtonText="";
	String ignoreAllButtonText="";
	String changeButtonText="";
	String changeAllButtonText="";
	String addButtonText="";
	String addWordButtonText="";
	String deleteWordButtonText="";

	String strLabelNotInDictionary="";
	String strLabelChangeTo="";
	String strLabelSuggestions="";
	String strLabelAddWords="";
	String strLabelCancelSpell="";

	String strDepth0="";
	String strDepth25="";
	String strDepth50="";
	String strDepth75="";
	String strDepth100="";

	/**
	 * Depth choices offered by SuggestionsDepthDialog. A stored nDepth that matches none of the
	 * first four preselects the 100 button.
	 */
	static final int iDepth0=0;
	static final int iDepth25=25;
	static final int iDepth50=50;
	static final int iDepth75=75;
	static final int iDepth100=100;

	String strCheckbox1="";
	String strCheckbox2="";
	String strCheckbox3="";
	String strCheckbox4="";
	String strCheckbox5="";
	String strCheckbox6="";

	String strAboutSpellCheckerTitle="";

	String strMessageDialogError="";
	String strMessageDialogWarning="";
	String strMessageDialogStatus="";

	String strErrorWordNotSelected="";
	String strErrorNoDictForEdit="";
	String strWarnWrongColor="";
	String strWarnWrongColor1="";
	String strErrorDictNotSelected="";

	String strStatusMessageConnReset="";
	String strStatusMessageSpellCheck="";
	String strStatusMessageRequestProcess="";
	String strStatusMessageTotalMisspelled="";
	String strStatusMessageConnError="";
	String strStatusMessageIgnore="";
	String strStatusMessageIgnoreAll="";
	String strStatusMessageChange="";
	String strStatusMessageChangeAll="";
	String strStatusMessageAdd="";
	String strStatusMessageTimeout="";
	String strStatusMessageProtocolFail="";
	String strStatusMessageSpellAbort="";

	String strAbortDialogTitle="";
	String strEditDictionaryDialogTitle="";
	String strSpellOptionsTitle="";
	String strSuggestionsDialogTitle="";
	String strDepthDialogTitle="";
	String strColorDialogTitle="";
	String strAboutDialogTitle="";

	String strDictionaries="";
	String strWord="";

	String stringAbout1="";
	String stringAbout2="";
	String stringAbout3="";

	/**
	 * The AddrState, MsgState and Signature parameters are compared with this value.
	 * sendExitRequest turns a match into on and anything else into an empty value.
	 */
	static final String strChecked="checked";

    //variables for TCP/IP communication
    Socket connection;
    /**
     * Buffered in PACKET_LENGTH bytes. processReply reads it one byte at a time and uses
     * available() to see whether another reply is already buffered.
     */
    BufferedInputStream in;
    OutputStream out;
    /**
     * Set when the socket could not be opened or has been closed. It stops start from sending,
     * keeps initDocument from enabling the menus again, and makes Exit close the window without an
     * exit request.
     */
    boolean noConnection = false;
    /**
     * Misspell entries for the current initString, in server order. processSpellReply rebuilds the
     * list, SuggestionsDialog removes and shifts entries, and initDocument colours each Offset/len
     * range, so the offsets must match initString for the colour to land on the right characters.
     */
    ArrayList Words = new ArrayList();
    /**
     * Caret dot and mark, copied in by CaretListenerLabel. Get Suggestions sorts them into a start
     * and an end and requires both to equal a Misspell range exactly.
     */
    int dot;
    int mark;
    /**
     * Static, so it is shared by every Spell instance loaded by the same class loader.
     * SuggestionsDepthDialog reads and sets it, and every options request sends it.
     */
    static int nDepth = 0;

    /**
     * Static RGB of misspelt words. Select Color compares the chooser's result with it to decide
     * whether to send a colour request.
     */
    static int colorvalue=0;

	/**
	 * Tab width in space characters, 1 to 16 as TabSetDialog accepts it; initDocument turns it
	 * into pixel tab stops.
	 */
	int TabSetting=4;

    JTextPane textPane;
    /**
     * When false, sendSpellRequest sends the F form without text; when true, it sends the pane
     * text in the T form. Dialogs and edits set it, and CheckSpell clears it after sending.
     */
    boolean dirtyFlag = false;
    /**
     * Each entry is a LinkedList whose first element is the word and whose other elements are its
     * suggestions. The TextComponent constructor creates it, so it exists once init has built the
     * frame.
     */
    LinkedList CachedSuggestions;
    /**
     * Filled alongside Words by processSpellReply. A record without a field separator leaves its
     * slot null.
     */
    Misspell misspeltWords[];
	JMenu  fileMenu;
	JMenu  optionsMenu;
	JMenu helpMenu;
	JMenuBar mb;
	boolean HostDictionary= false;
    boolean bEnableMessages = false;
    /**
     * Status bar label. The TextComponent constructor creates it, and init runs that constructor
     * before opening the socket, so the error paths in init find it set.
     */
    CaretListenerLabel caretListenerLabel;
	/**
	 * Words the user chose to ignore in every place. sendSpellRequest sends their count and the
	 * list with every spell request, and the list only grows.
	 */
	ArrayList IgnoreWords = new ArrayList();
	Cursor defCursor = new Cursor(Cursor.DEFAULT_CURSOR );
	Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR );
	Color newColor;
	Color color1;
	/**
	 * The spell window. It is also the Observer of TimerThread and NewThread, and the parent of
	 * every dialog.
	 */
	TextComponent frame;
    /**
     * Collects error text from init and, for text spell requests, a copy of each packet sent.
     */
    String msg="";
	int port;
	String param="";
	String UserKey="";
	String Filename="";
    String To = "";
	String AttachmentList="";
    String CarbonCopy = "";
    String BlankCarbonCopy = "";
    String Subject = "";
    String MailBox = "";
	String Lexicons="";
	String Signature="";
	String AddrState="";
	String MsgState="";
	String MailBoxDate="";
	String ForwardNoEdit="";
	String HostLexicons="";
    String EnableMessages="";
    int MessageNum;
    int UnSortMessageNum;
    int nMsgSortNum;
	int MsgType; 
    String host="";

    /**
     * Loaded relative to the document base by init; logo goes to AboutDialog and spellImage
     * becomes the frame icon.
     */
    Image logo;
    Image spellImage;
    boolean isStandalone = false;


    /**
     * The spell option bits. init sets them from the Options parameter, and an options reply
     * replaces them with the value the server returns.
     */
    int Options = 0;
	int returnPort = 0;
	String SpellGifFile="";
	String AboutGifFile="";
	String CGIAction="";

	/**
	 * Watchdog created at the end of init. createSendRequest and the reply readers write its time
	 * stamps.
	 */
	TimerThread t;
    /**
     * Extra pixels added to every dialog height. init sets it to 0 when the security manager
     * allows top-level windows without a warning banner.
     */
    static int warningWindowHeight = 20;

	/**
	 * Applet parameter names that init reads.
	 */
	static final String strWidth ="width";
	static final String strHeight ="height";
	static final String strEnableMessages ="EnableMessages";
	static final String strUserKey="UserKey";
	static final String strport="port";
	static final String strOptions="Options";
	static final String strDepth="Depth";
	static final String strtoAddress="toAddress";
	static final String strCC="cc";
	static final String strBCC="bcc";
	static final String strsbj="sbj";
	static final String strMbx="Mbx";
	static final String strMsgNo="msg";
    static final String strMsgSortNo="msgsort";
    static final String strUnSortMsgNo="UnSortMsgNo";

    static final String strmbxdate="mbxdate";
	static final String strSignature="Signature";
	static final String strAddrState="AddrState";
	static final String strMsgState="MsgState";
	static final String strFwdNoEdit="FwdNoEdit";
	static final String strAttList="AttList";
	static final String strSpellCheckerImage="SpellCheckerImage";
	static final String strAboutImage="AboutImage";
	static final String strCgiAction="CgiAction";
	static final String strLexicons="Lexicons";
	static final String strHostLexicons="HostLexicons";
	static final String strMsgType="MsgType";
	static final String strMisColor="MisColor";
	
	/**
	 * One misspelling. Offset and len are character positions in initString, and MisspeltWord is
	 * the text the server reported for that range.
	 */
	class Misspell
	{
		int Offset;
		int len;		
		String MisspeltWord;
		
		public Misspell()
		{
				Offset=0;
				len=0;
				MisspeltWord="";

		}
		
		/**
		 * The arguments run offset then length, while the spell reply lists length first;
		 * processSpellReply swaps them when it calls this constructor.
		 */
		public Misspell(int offset, int length, String word)
		{
			Offset = offset;
			len = length;
			MisspeltWord = word;
		}
	}

    /**
     * A word and its suggestions. When a reply is an error, word holds the error text instead. The
     * Get Suggestions handler and updateDialog tell the two apart by comparing word with the word
     * they asked for.
     */
    class Suggest_Reply
    {
        String word;
        int nSuggestions;
        String[] Suggestions;

        Suggest_Reply()
        {
       }
       
	   /**
	    * Holds no suggestions: nSuggestions is 0, so consumers ignore the placeholder in the array
	    * and show their own no-suggestions list.
	    */
	   Suggest_Reply( String temp)
       {
          word = temp;
		  nSuggestions = 0;
		Suggestions = new String[1];
    	Suggestions[0] = new String("No suggestions found!");
       }

       /**
        * Copies the first nums strings; the array passed in must hold at least nums entries.
        */
       Suggest_Reply(String temp_word, int nums, String suggestions[])
       {
            word = temp_word;
            nSuggestions = nums;
			Suggestions = new String[nSuggestions];
            for(int i=0; i<nSuggestions; i++)
                Suggestions[i] = new String(suggestions[i]);
        }


       public int getNumSuggestions()
       {
            return nSuggestions;
       }
    }


	/**
	 * Encodes text for the textBody field of the exit request. ASCII letters and digits pass
	 * through, a space becomes +, and CR is kept. A line feed becomes CR LF unless a CR came just
	 * before it. Every other character becomes % and two upper-case hex digits of its low byte: a
	 * tab gives %09, & gives %26, and U+20AC gives %AC.
	 */
	StringBuffer ConvertSpecialChars(String temp_buffer1)
	{

		int len;
		char CurrentChar;
		char prev_char=' ';
		// 4096 is only the starting capacity; the buffer grows for longer text.
		StringBuffer buffered_string = new StringBuffer(PACKET_LENGTH);

		len = temp_buffer1.length();
		for(int i=0; i<len; i++)
		{
			CurrentChar = temp_buffer1.charAt(i);			
			if((CurrentChar >= 'A' && CurrentChar <= 'Z') ||
				(CurrentChar >= 'a' && CurrentChar <= 'z') ||
 				(CurrentChar >= '0' && CurrentChar <= '9'))
				buffered_string.append(CurrentChar);
			else if(CurrentChar == LF)
			{
				// Tracks the previous input character, so CR LF in the input stays CR LF while a
				// bare LF gets a CR in front: A LF B becomes A CR LF B.
				if( prev_char == CR)
					buffered_string.append(CurrentChar);
				else
				{
					buffered_string.append(CR);
					buffered_string.append(CurrentChar);
				}
			}
			else if(CurrentChar == CR)
				buffered_string.append(CurrentChar);
			else if(CurrentChar == ' ' )
				buffered_string.append('+');
			else
			{
				char hex1;
				char hex2;
				int temp;

				//add a % now
				buffered_string.append('%');

				// High nibble first. For & (0x26), temp is 2 here and 6 below, producing %26;
				// nibbles 10 to 15 map to A to F.
				temp = (CurrentChar & 0xF0) >> 4;
				if(temp>9)
					hex1 = (char) (temp - 10 + 'A');
				else
					hex1 = (char) (temp + '0');
				buffered_string.append(hex1);

				temp = (CurrentChar & 0x0F);
				if(temp >9)
					hex2 =(char) (temp - 10 + 'A');
				else
					hex2 = (char) (temp + '0');
				buffered_string.append(hex2);
			}
			prev_char = CurrentChar;
		}

		return buffered_string;

	}


    /************************************
    addToList - adds the suggestion reply to the cache
    ************************************/
    void addToList(Suggest_Reply rep_val)
    {
        // Cache entry layout: the word first, then each suggestion. getSuggest therefore rebuilds
        // a reply with one suggestion fewer than the entry's size.
        LinkedList newlist = new LinkedList();

        newlist.add(rep_val.word);
        for(int i=0; i< rep_val.getNumSuggestions(); ++i)
            newlist.add(rep_val.Suggestions[i]);
        // The size check comes before the add, so an entry is evicted only once the cache holds
        // 11. At size 10 the new entry makes 11; at 11 the oldest entry is removed first and the
        // size stays at 11.
        if(CachedSuggestions.size() <= NO_CACHED_WORDS)
            CachedSuggestions.addLast(newlist);
        else
        {
            CachedSuggestions.removeFirst();
            CachedSuggestions.addLast(newlist);
        }
    }



    /***************************************
    calculate Checksum
    ****************************************/
    int calulateChecksum(String to_send)
    {
        // A plain sum with no modulus: for AB the result is 65 + 66 = 131. createSendRequest sums
        // the message from its start indicator through the payload, and the reply readers sum the
        // same span of the reply.
        int TCPCheckSum;
        int i, len;
        char tab_hex;
        TCPCheckSum = 0;
        len = to_send.length();
        for (i = 0; i < len; i++)
        {
            tab_hex = to_send.charAt(i);
            // only the low byte of each character counts
            TCPCheckSum += tab_hex & 0x00FF;
        }
        return TCPCheckSum;
    }


     /***************************************
     checkCachedWords
     ****************************************/
     int checkCachedWords(String word)
     {
         // Linear search using exact, case-sensitive equals on each entry's first element. Returns
         // the entry's index for getSuggest, or -1 when the word is not cached.
         int j = 0;
         int listsize = CachedSuggestions.size();

         if (listsize == -1)
         return -1;
         while(j <listsize)
         {
             if (((LinkedList)CachedSuggestions.get(j)).getFirst().equals(word))
                    return j;
             j++;
         }
         return -1;
    }


	 /***************************************
      createSendRequest
      ****************************************/
    void createSendRequest(String to_send)
    {
        // Wraps one request in a checksummed message and writes it as one or more packets. The
        // caller reads the reply afterwards with processReply.
        String stream_in;
        int CheckSum;
        boolean LastPkt;
        int TCPPos;
        int TCPLength;   /* payload characters per packet */
        int PktLen;
        int MinPktLength;
        stream_in = "";
        int temp;
        Date createTime = new Date();
        byte send[];

        // Counts as request activity for TimerThread, which measures its 30-minute idle limit from
        // this stamp.
        t.timeBetweenRequests = createTime.getTime();
        TCPPos = 0;
        LastPkt = false;
        // PACKET_LENGTH less 9, so 4087 characters of the message go into each packet.
        TCPLength = PACKET_LENGTH - 9;
        // Message layout: start indicator, separator, payload length in decimal, separator,
        // payload, separator, checksum in decimal, separator, end indicator. For a 3-character
        // payload the message begins with the start indicator, a separator, the digit 3 and
        // another separator.
        stream_in += START_INDICATOR;
        stream_in += REPLY_SEPERATOR;
        stream_in += to_send.length();
        stream_in += REPLY_SEPERATOR;
        stream_in += to_send;
        // Computed before the checksum and end fields are appended, so it covers only the start
        // indicator through the payload.
        CheckSum = calulateChecksum(stream_in);
        stream_in +=REPLY_SEPERATOR;
        stream_in+=CheckSum;
        stream_in +=REPLY_SEPERATOR;
        stream_in +=END_INDICATOR;

        // Because of the <=, a message whose length is an exact multiple of 4087 gets one extra
        // packet. A 4087-character message goes out as a full packet flagged T, then an empty
        // packet flagged F.
        while (TCPPos <= stream_in.length())
        {
            String completeMsg ="";
            String msgLen="";
            String temp_buf="";
            String temp_in = "";
            // The last chunk, or the whole message when it fits in one, gets the F flag; every
            // earlier chunk gets T.
            if (TCPPos + TCPLength > stream_in.length())
            {
                temp_buf += stream_in.substring(TCPPos);
                temp_buf += REPLY_SEPERATOR;
                temp_buf += NO_MORE_DATA_INDICATOR;
                LastPkt = true;
            }
            else
            {
                temp_buf += stream_in.substring(TCPPos, TCPPos+TCPLength );
                temp_buf += REPLY_SEPERATOR;
                temp_buf += MORE_DATA_INDICATOR;
            }
            // Also advanced after the last chunk, which moves TCPPos past the length and ends the
            // loop.
            TCPPos += TCPLength;
            // Packet data is a separator, the chunk, a separator and the flag. Its length, leading
            // separator included, is what the receiver reads as the packet length.
            temp_in += REPLY_SEPERATOR;
            temp_in += temp_buf ;
            //length of the packet data followed by the data
            msgLen += temp_in.length();
            msgLen += temp_in;
            //calculate the length
            PktLen = temp_in.length();

            // Pads the decimal length to four digits, so a packet data length of 12 is written as
            // 0012. The largest value, 1 + 4087 + 2 = 4090, still fits.
            MinPktLength = 4 - Integer.toString(PktLen).length();

            // Wire form of a packet: packet start indicator, separator, four-digit length, then
            // the packet data from temp_in.
            completeMsg += PACKET_START_INDICATOR;
            completeMsg += REPLY_SEPERATOR;

            //prepend zero's
            for (int k= 0; k < MinPktLength ; k++)
                completeMsg += "0";
            completeMsg = completeMsg + msgLen;

            if(bEnableMessages)
            {
                System.out.println("------------------------------------------------start of Packet");
                System.out.println(completeMsg);
                System.out.println("------------------------------------------------end of Packet");
            }
            // The protocol is one byte a character, as processReply reads it, so separator and
            // indicator characters above 0x7F go on the wire as a single byte each.
            send = completeMsg.getBytes(StandardCharsets.ISO_8859_1);
            // Finds the request type, the field after UserKey. With no separator, indexOf gives
            // -1, so index 0 is checked instead.
            temp = to_send.indexOf(REPLY_SEPERATOR);
            temp++;
            if(to_send.charAt(temp) == SPELL_CHK_REQUEST_TEXT)
            {
                msg += "packet:";
                msg += completeMsg;
            }
            try
            {
                out.write(send);
            }
            catch (IOException e)
            {
                if(bEnableMessages)
                    System.out.println("Data not sent, exception: "+e.getMessage());
                // On a write failure the window switches to its disconnected state and the streams
                // are closed. noConnection is set first, so later code sees the disconnection even
                // if a close throws.
                caretListenerLabel.SetLabel(strStatusMessageConnReset);
				fileMenu.setEnabled(false);
				optionsMenu.setEnabled(false);
				helpMenu.setEnabled(false);
                try
                {
                    noConnection=true;
                    in.close();
                    out.close();
                    connection.close();
                    connection=null;
               }
               catch(IOException e2)
               {
               }
               // the connection is gone, so the packets left are not sent
               break;
            }
        }
    }


	  /***************************************
      getSuggest - builds a Suggest_Reply from the cache
      ****************************************/
    Suggest_Reply getSuggest(int index)
    {
        // Turns a cache entry index into a Suggest_Reply; the index must come from
        // checkCachedWords.
        LinkedList suggest_list = (LinkedList) CachedSuggestions.get(index);

        // The first list element is the word, so an entry of 4 elements yields 3 suggestions.
        int n_Sugg = suggest_list.size() -1;
        String Suggest[] = new String[n_Sugg];
        String temp1 = (String)suggest_list.get(0);

        for(int i=0; i < n_Sugg; i++)
        {
            String temp = (String)suggest_list.get(i+1);
            Suggest[i] = new String(temp);
        }

           return new Suggest_Reply(temp1,n_Sugg,Suggest);
    }


	//Construct the applet
	public void init()
	{
        // width and height must be present, integer parameters. parseInt throws
        // NumberFormatException on null or non-numeric text, and init stops there.
        setSize(Integer.parseInt(getParameter(strWidth)),
                    Integer.parseInt(getParameter(strHeight)));

        // checkTopLevelWindow returns true when the applet's top-level windows carry no warning
        // banner; in that case the dialogs need no extra height.
        SecurityManager sm = System.getSecurityManager();
        if(sm != null)
        {
            if(sm.checkTopLevelWindow(this) == true)
				warningWindowHeight = 0;
        }

        // Debug printing is on unless EnableMessages is present and is something other than
        // exactly true.
        EnableMessages = getParameter(strEnableMessages);
        if(EnableMessages == null)
            EnableMessages = "true";
        if(EnableMessages.equals("true"))
            bEnableMessages = true;

        UserKey = getParameter(strUserKey);
		if(UserKey==null)
			UserKey="";

		// Each numeric parameter below falls back to its default when it is absent or throws
		// NumberFormatException.
		param = getParameter(strport);
        try
        {
			if(param != null)
				port = Integer.parseInt(param);
			else
				port = PORT_NO;
        }
        catch(NumberFormatException e)
        {
			port = PORT_NO;
        }

		param = getParameter(strOptions);
        try
        {
            if(param != null)
                Options = Integer.parseInt(param);
            else
				Options = DEFAULT_SPELL_OPTIONS;
        }
        catch(NumberFormatException e)
        {
                Options = DEFAULT_SPELL_OPTIONS;
         }

		param = getParameter(strDepth);
        try
        {
 			if(param != null)
				nDepth = Integer.parseInt(param);
			else
				nDepth = DEFAULT_SPELL_DEPTH;
        }
        catch(NumberFormatException e)
        {
                nDepth = DEFAULT_SPELL_DEPTH;
        }

		// MisColor is a decimal RGB integer: 255 gives blue and 16711680 gives red.
		param = getParameter(strMisColor);
        try
        {
 			if(param != null)
				colorvalue = Integer.parseInt(param);
			else
				colorvalue = DEFAULT_MISSPELL_COLOR;
        }
        catch(NumberFormatException e)
        {
                colorvalue = DEFAULT_MISSPELL_COLOR;
        }

        // Missing text parameters become empty strings, so sendExitRequest can append them as they
        // are.
        To = getParameter(strtoAddress);
		if(To==null)
			To="";
        CarbonCopy = getParameter(strCC);
		if(CarbonCopy==null)
			CarbonCopy="";
        BlankCarbonCopy = getParameter(strBCC);
		if(BlankCarbonCopy==null)
			BlankCarbonCopy="";
        Subject = getParameter(strsbj);
		if(Subject==null)
			Subject="";
        MailBox = getParameter(strMbx);
		if(MailBox==null)
			MailBox="";

		param = getParameter(strMsgNo);
        try
        {
			if(param != null)
				MessageNum = Integer.parseInt(param);
			else
				MessageNum =0;
        }
        catch(NumberFormatException e)
        {
			MessageNum =0;
        }

		param = getParameter(strMsgSortNo);
        try
        {
			if(param != null)
				nMsgSortNum = Integer.parseInt(param);
			else
				nMsgSortNum =0 ;
        }
        catch(NumberFormatException e)
        {
			nMsgSortNum =0 ;
        }

		param = getParameter(strUnSortMsgNo);
        try
        {
			if(param != null)
				UnSortMessageNum = Integer.parseInt(param);
			else
				UnSortMessageNum =0;
        }
        catch(NumberFormatException e)
        {
			UnSortMessageNum =0;
        }

		MailBoxDate = getParameter(strmbxdate);
		if(MailBoxDate==null)
			MailBoxDate="";	
		Signature = getParameter(strSignature);
		if(Signature==null)
			Signature="";
		AddrState = getParameter(strAddrState);
		if(AddrState==null)
			AddrState="";
		MsgState = getParameter(strMsgState);
		if(MsgState==null)
			MsgState="";
		ForwardNoEdit = getParameter(strFwdNoEdit);
		if(ForwardNoEdit==null)
			ForwardNoEdit="";
 		AttachmentList = getParameter(strAttList);
		if(AttachmentList==null)
			AttachmentList="";
 		// Image and action parameters fall back to file names instead of empty strings.
 		SpellGifFile = getParameter(strSpellCheckerImage);
        if(SpellGifFile==null)
			SpellGifFile="spell.gif";
        AboutGifFile = getParameter(strAboutImage);
        if(AboutGifFile==null)
			AboutGifFile="imaillogo.gif";
        CGIAction = getParameter(strCgiAction);
        if(CGIAction==null)
			CGIAction="exitspell";

		Lexicons = getParameter(strLexicons);
		if(Lexicons==null)
			Lexicons="";
		HostLexicons = getParameter(strHostLexicons);
		if(HostLexicons==null)
			HostLexicons="";
		// HostDictionary becomes true only for the exact value true.
		if(HostLexicons!=null && HostLexicons.equals("true"))
			HostDictionary = true;

		param = getParameter(strMsgType);
        try
        {
			if(param != null)
				MsgType = Integer.parseInt(param);
			else
				MsgType=0;
        }
        catch(NumberFormatException e)
        {
			MsgType=0;
        }

		// Whatever the default locale, lang and country end up as en and US; the UI strings below
		// are fixed English text.
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		if(!lang.equals("en"))
			lang = "en";
		if(!country.equals("US"))
			country = "US";

		Locale currLocale;
		currLocale = new Locale(lang, country);

		strAppName="Spell Checker";
		strMenuFile="File";
		strMenuCheckSpelling="Check Spelling";
		strMenuGetSuggestions="Get Suggestions";
		strMenuExit="Exit";
		strMenuOptions="Options";
		strMenuEditDictionary="Edit User Dictionary";
		strMenuSuggestionsDepth="Suggestions Depth";
		strMenuSeletColor="Select Color";
		strMenuSpellingOptions="Spelling Options";
		strMenuHelp="Help";
		strMenuHelpTopics="Help Topics";
		strMenuAbout="About...";

		cancelButtonText="Cancel";
		OKButtonText="OK";
		ignoreButtonText="Ignore";
		ignoreAllButtonText="Ignore All";
		changeButtonText="Change";
		changeAllButtonText="Change All";
		addButtonText="Add";
		addWordButtonText="Add Word";
		deleteWordButtonText="Delete Word";

		strLabelNotInDictionary="Not in dictionary:";  
		strLabelChangeTo="Change to:";  
		strLabelSuggestions="Suggestions:";   
		strLabelAddWords="Add words to:";  
		strLabelCancelSpell="To stop spell checking press Cancel";

		strCheckbox1="Ignore words with digits (e.g., Y2K)";  
		strCheckbox2="Ignore all-caps words (e.g., ASAP)";  
		strCheckbox3="Ignore capitalized words (e.g., Williamson)"; 
		strCheckbox4="Ignore mixed-case words (e.g., SuperBase)";  
		strCheckbox5="Ignore domain names (e.g., tree-software.com)";  
		strCheckbox6="Case sensitive";  

		strAboutSpellCheckerTitle="About Spell Checker"; 

		strMessageDialogError="Error";  
		strMessageDialogWarning="Warning";  
		strMessageDialogStatus="Status";

		strErrorWordNotSelected="Misspelt word not selected";   
		strErrorNoDictForEdit="No dictionaries available for editing";   
		strWarnWrongColor="You will not be able to see the misspelt words";   
		strWarnWrongColor1="You will not be able to distinguish between the correct and misspelt words";   
		strErrorDictNotSelected="No dictionary selected";   

		strStatusMessageConnReset="Connection with server reset";
		strStatusMessageSpellCheck="Please wait text is being spell checked...";
		strStatusMessageRequestProcess="Misspelled word being processed";
		strStatusMessageTotalMisspelled="Total number of misspelled words:";
		strStatusMessageConnError="Connection with server could not be established";
		strStatusMessageIgnore="Misspelled word being ignored";
		strStatusMessageIgnoreAll="All misspelled words being ignored";
		strStatusMessageChange="Misspelled word being changed";  
		strStatusMessageChangeAll="All misspelled words being changed";
		strStatusMessageAdd="Misspelled word being added";
		strStatusMessageTimeout="Operation timed out. Please try again!!";  
		strStatusMessageProtocolFail="Protocol failure. Please try again!!";   
		strStatusMessageSpellAbort="Check spelling operation aborted";

		strAbortDialogTitle="Abort"; 
		strEditDictionaryDialogTitle="Edit User Dictionary";  
	    strSpellOptionsTitle="Spelling Options"; 
		strSuggestionsDialogTitle="Suggestions";
		strDepthDialogTitle="Suggestions Depth"; 
		strColorDialogTitle="Choose Color for Misspelled words";  
		strAboutDialogTitle="About";  

		strDictionaries="Dictionaries";  
		strWord="Word";  

		stringAbout1="Spell Checker Version 1.0";  
		stringAbout2="Copyright\u00a9 2001 Example Mail Co.";	
		stringAbout3="All rights reserved.";
		strDepth0="0 ( fastest, least efficient )";	
	    strDepth25="25";
		strDepth50="50"; 
		strDepth75="75"; 
		strDepth100="100 ( slowest, most efficient )";

		// When debug printing is on, echoes every parameter, UserKey included.
		if(bEnableMessages)
		{
			System.out.println(" Display all parameters received from the server ");
			System.out.println("Window Height inreased by: " + warningWindowHeight);
			System.out.println("UserKey: " + UserKey);
			System.out.println("port: " + port);
			System.out.println("Options: " + Options);
			System.out.println("Depth: " + nDepth);
			System.out.println("toAddress: " + To);
			System.out.println("cc: " + CarbonCopy);
			System.out.println("bcc: " + BlankCarbonCopy);
			System.out.println("sbj: " + Subject);
			System.out.println("Mbx: " + MailBox);
			System.out.println("msg: " + MessageNum);
			System.out.println("msgsort: " + nMsgSortNum);
			System.out.println("UnSortMsgNo: " + UnSortMessageNum);
			System.out.println("mbxdate: " + MailBoxDate);
			System.out.println("Signature: " + Signature);
			System.out.println("AddrState: " + AddrState);
			System.out.println("MsgState: " + MsgState);
			System.out.println("FwdNoEdit: " + ForwardNoEdit);
			System.out.println("AttList: " + AttachmentList);
			System.out.println("SpellCheckerImage: " + SpellGifFile);
			System.out.println("AboutImage: " + AboutGifFile);
			System.out.println("CgiAction: " + CGIAction);
			System.out.println("Lexicons: " + Lexicons);
			System.out.println("HostLexicons: " + HostLexicons);
		}

		// getImage returns at once and loads the image later, so the icon and logo may appear
		// after the frame does.
		logo = this.getImage(this.getDocumentBase(),AboutGifFile);
		spellImage = this.getImage(this.getDocumentBase(),SpellGifFile);
 		// The frame is built and shown before the socket is opened, so its menus, status label and
 		// CachedSuggestions exist when connection errors are reported and when start runs.
 		frame = new TextComponent(this, strAppName);
		Dimension screenSize=new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
		// Half the screen in each dimension.
		frame.setSize((int)screenSize.getWidth()/2, (int)screenSize.getHeight()/2);
		frame.setVisible(true);

		try
		{
			// Connects to the host the applet came from, on the port from the parameters;
			// returnPort is only printed.
			host = this.getCodeBase().getHost();

			returnPort = this.getCodeBase().getPort();
            if(bEnableMessages)
                System.out.println("returnPort:"+returnPort);
			connection = new Socket(host, port);
			if(bEnableMessages)
			{
                System.out.println("Receive Buffer Size ="+connection.getReceiveBufferSize());
			}
			in = new BufferedInputStream(connection.getInputStream(), PACKET_LENGTH);
			out = connection.getOutputStream();
        }
		catch(UnknownHostException e)
		{
			// Each failure sets noConnection, appends a reason to msg and shows all of msg, so
			// earlier text in msg is shown again.
			noConnection=true;
			msg +="Host not found.";
            JOptionPane.showMessageDialog(frame, msg,
				strMessageDialogError, JOptionPane.ERROR_MESSAGE);
		}
		catch(SocketException e)
		{
			noConnection=true;
			msg +="Failed to open socket.";
			JOptionPane.showMessageDialog(frame, msg,
				strMessageDialogError, JOptionPane.ERROR_MESSAGE);
			if(caretListenerLabel!=null)
				caretListenerLabel.SetLabel(strStatusMessageConnError);
		}
		catch(IOException e)
		{
			noConnection=true;
			msg +="Failed to open socket.";
			JOptionPane.showMessageDialog(frame, msg,
				strMessageDialogError, JOptionPane.ERROR_MESSAGE);
			if(caretListenerLabel!=null)
				caretListenerLabel.SetLabel(strStatusMessageConnError);

		}
        // Started after the connection attempt. The frame observes it, so a timeout closes the
        // connection through TextComponent.update.
        t = new TimerThread(this);
        t.addObserver(frame);		
	}

    //Paint method
    public void paint(Graphics g)
    {
    }

	/***********************************
	  processAbortReply

	************************************/
	String processAbortReply()
	{
		//may not be ready to process and need to wait
		int msg_length=0;
		// Reads one packet straight from the stream and extracts its payload; processReply calls
		// it when another reply is already waiting. It reads a single packet, so checksumstr is
		// filled only when that packet's flag is F; otherwise the checksum comparison below
		// decides the result.
		int checksum=0;
		String checksumstr="";
		String to_process="";
		String reply_val="";
		String stringlen="";
        int temp_char;
		boolean More=true;
		int pktlen=0;
	    int bytesRead=0;
		try
		{
		   try
			{
				// Consumes the packet start indicator and the separator; if the second byte is not
				// a separator, one more byte is skipped.
				temp_char = in.read(); //start indicator
				temp_char = in.read();
				if( temp_char != REPLY_SEPERATOR )
					temp_char = in.read();
			}
	        catch(IOException e)
			{
	            if(e instanceof InterruptedIOException)
				{
	                return strStatusMessageTimeout;
				}
	            if(bEnableMessages)
	                System.out.println("Data not received, exception: "+e.getMessage());
	            return strStatusMessageConnReset;
			}
			// Length digits are gathered until the first separator. After that, pktlen counts the
			// rest of the packet data, which begins with that separator.
			while(More==true)
			{ //keep reading until the end of the packet

				try
				{
					temp_char = in.read();
				}
	            catch(IOException e)
				{
	                if(e instanceof InterruptedIOException)
					{
		                return strStatusMessageTimeout;
					}
		            if(bEnableMessages)
		                System.out.println("Data not received, exception: "+e.getMessage());
		            return strStatusMessageConnReset;
		        }
				// the server has closed the connection, so the rest of the reply never comes
				if(temp_char == -1)
					return strStatusMessageConnReset;
				// Bytes read before pktlen is known are length digits. Each read refreshes the
				// packet clock that TimerThread watches.
				if(temp_char != REPLY_SEPERATOR && pktlen == 0)
				{
					stringlen += (char)temp_char;
					Date notTime = new Date();
					this.t.timeBetweenPackets=notTime.getTime();
					continue;
				}
				else if(pktlen == 0)
				{
					// The separator ends the length field. A length that does not parse leaves
					// pktlen at 0, and the separator then falls through as data.
					try
					{
						pktlen = Integer.parseInt(stringlen);
						Date notTime = new Date();
						this.t.timeBetweenPackets=notTime.getTime();
						continue;
					}
					catch(NumberFormatException e)
					{
					}
				}
				// With pktlen 12, data bytes fill bytesRead 0 to 8, the separator at bytesRead 9
				// is skipped here, and the byte read when bytesRead is 10 is the more-data flag.
				if(bytesRead + 3 == pktlen)
				{	
					bytesRead +=1;
					continue;
				}
				else if(bytesRead + 2 != pktlen)
				{
					to_process += (char)temp_char;
					bytesRead++;
					continue;
				}
				// Reached on the flag byte. Only F starts the parsing below, and either way the
				// loop ends after this packet.
				if(bEnableMessages)
					System.out.println("reply nearing F");
				if(temp_char == NO_MORE_DATA_INDICATOR )
				{
					if(bEnableMessages)
						System.out.println("found end of reply F");
					//strip the trailing more-data flag
					String to_process_temp = to_process.substring(0, to_process.lastIndexOf(REPLY_SEPERATOR));
					// The field after the last remaining separator is the checksum, which is
					// compared below with a sum of the text before it.
					int pos_of_last_sep = to_process_temp.lastIndexOf(REPLY_SEPERATOR);
					checksumstr = to_process_temp.substring(pos_of_last_sep +1, to_process_temp.length());

					//strip the checksum field
					to_process = to_process_temp.substring(0,pos_of_last_sep);

					//strip the start indicator, then the length field
					int pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
					pos_of_sep++;
					String length_and_reply = to_process.substring(pos_of_sep, to_process.length());

					pos_of_last_sep = length_and_reply.indexOf(REPLY_SEPERATOR);
					pos_of_last_sep++;
					// The payload returned to the caller is everything after the length field,
					// separators included.
					reply_val = length_and_reply.substring(pos_of_last_sep, length_and_reply.length());
					pos_of_last_sep--;
					stringlen = length_and_reply.substring(0, pos_of_last_sep);
					try
					{
						msg_length = Integer.parseInt(stringlen);	
					}
					catch(NumberFormatException e)
					{
					}
				}
				bytesRead++;
				break;
			}
			try
			{
				checksum = Integer.parseInt(checksumstr);
			}
			catch(NumberFormatException e)
			{
			}
			// An unparsed checksum stays 0 and is compared like any other value. On a mismatch the
			// payload is replaced by an error string, which callers treat as a server message.
			if(checksum !=  calulateChecksum(to_process))
			{
				reply_val = "Reply received from server is invalid";
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			// Any substring error from a malformed reply becomes the protocol-failure message.
			reply_val = strStatusMessageProtocolFail;
		}
		if(bEnableMessages)
			System.out.println("end of process abort reply");
		  return reply_val;
	}

    /****************************************
    processAddWordReply
    ****************************************/
    String processAddWordReply(String reply)
    {
		// Returns an empty string on success, so callers can test it with equals; otherwise
		// returns the text to show.
		String error_value="";
        int temp_char;
        try
        {
            // Drops everything up to and including the first separator; the reply type letter must
            // follow it directly.
            temp_char = reply.indexOf(REPLY_SEPERATOR);
            if(temp_char != -1)
            {
                reply = reply.substring(temp_char+1, reply.length());
            }
            // A means added, H means already present, and anything else is a failure. An empty
            // remainder makes charAt(0) throw, which is reported as a protocol failure.
            if(reply.charAt(0) != ADD_WORD_REQUEST)
            {
                if(reply.charAt(0) == ADD_WORD_PRESENT)
				{
					error_value = "Word is present in the dictionary";
				}
                else
				{
					error_value = "Failed to add word";
				}
           }
        }
        catch(IndexOutOfBoundsException e)
          {
                error_value = strStatusMessageProtocolFail;
        }
		return error_value;
    }



    /****************************************
    processDeleteWordReply
    ****************************************/
    String processDeleteWordReply(String reply)
    {
		// Unlike the add parser, this returns a message on success too, and callers show the text
		// as it is.
		String error_value="";
        int temp_char;

        try
        {
            temp_char = reply.indexOf(REPLY_SEPERATOR);
            if(temp_char != -1)
                reply = reply.substring(temp_char+1, reply.length());
            // D means deleted, C means the word was not in that lexicon, and anything else is a
            // failure.
            if(reply.charAt(0) == DELETE_WORD_REQUEST)
				error_value = "Word deleted successfully";
            else if(reply.charAt(0) == 'C')
				error_value = "Word is not present in the Dictionary";
            else
				error_value = "Failed to delete word";
        }
        catch(IndexOutOfBoundsException e)
        {
                error_value = strStatusMessageProtocolFail;
        }
		return error_value;
    }





    /****************************************
    processDepthReply
    ****************************************/
    String processDepthReply(String reply)
    {
		// Returns an empty string on success, when the type after the first separator is P.
		String error_value="";
        int temp_char;

        try
        {
            temp_char = reply.indexOf(REPLY_SEPERATOR);
            if(temp_char != -1)
                reply = reply.substring(temp_char+1, reply.length());
            if(reply.charAt(0) != DEPTH_REQUEST)
				error_value = "Failed to set depth";
        }
        catch(IndexOutOfBoundsException e)
        {
            error_value = strStatusMessageProtocolFail;
        }
		return error_value;
    }


    /****************************************
    processMisspelledWordColorReply
    ****************************************/
    String processMisspelledWordColorReply(String reply)
    {
		// Returns an empty string on success, when the type after the first separator is B.
		String error_value="";
        int temp_char;
        try
        {
            temp_char = reply.indexOf(REPLY_SEPERATOR);
            if(temp_char != -1)
                reply = reply.substring(temp_char+1, reply.length());
            if(reply.charAt(0) != COLOR_REQUEST)
				error_value = "Failed to set the color of misspelled word";
        }
        catch(IndexOutOfBoundsException e)
        {
                error_value = strStatusMessageProtocolFail;
        }
		return error_value;
    }



	/***********************************
	  processOptionsReply

	************************************/
	String processOptionsReply(String reply)
	{
		// Handles the server's answer to an options request. The type is the first field, or the
		// second when the first is something else. O carries the new Options value, W means
		// failure, and E carries an error text that is returned as it is.
		String error_value="";
		String result="";
        int temp_char,temp_pos;
		try
		{
			// A reply without any separator is returned whole, as the message to show.
			temp_char = reply.indexOf(REPLY_SEPERATOR);
            if(temp_char == -1)
			{
				return reply;
			}
			String temp_indicator = reply.substring(0, temp_char);

			if(temp_indicator.equals("O"))
			{
				temp_char = temp_char + 1;
                String option_string = reply.substring(temp_char, reply.length());
				String option = new String("");

				// The option value runs to the next separator or to the end of the reply. The
				// server's value replaces Options; an unparsable value leaves Options as it was
				// and the result empty, which callers read as success.
				temp_pos = option_string.indexOf(REPLY_SEPERATOR );
				if(temp_pos != -1)
					option = option_string.substring(0, temp_pos);
				else
					option = option_string;

				try
				{
                    Options = Integer.parseInt(option);
                }
                catch(NumberFormatException e)
                {
                }
			}
			else if(temp_indicator.equals("W"))
			{
				error_value = "Failed to set options";
			}
			else if(temp_indicator.equals("E"))
			{
				temp_char = temp_char + 1;
				result = reply.substring(temp_char, reply.length());
				if(bEnableMessages)
					System.out.println("result"+result);
				return result;
			}
			else
			{
				//the first field is not the reply type, skip it

				temp_char = temp_char + 1;
				// Second attempt, after skipping one field. If the type still matches none of O, W
				// and E, the remaining text is returned as the message. With no further separator,
				// substring(0, -1) throws and the result is the protocol-failure message.
				reply = reply.substring(temp_char, reply.length());
				temp_char = reply.indexOf(REPLY_SEPERATOR);
				temp_indicator = reply.substring(0, temp_char);

				if(temp_indicator.equals("O"))
				{
					temp_char = temp_char + 1;
	                String option_string = reply.substring(temp_char, reply.length());
					String option = new String("");

					temp_pos = option_string.indexOf(REPLY_SEPERATOR );
					if(temp_pos != -1)
						option = option_string.substring(0, temp_pos);
					else
						option = option_string;

					try
					{
	                    Options = Integer.parseInt(option);
	                }
	                catch(NumberFormatException e)
	                {
	                }
				}
				else if(temp_indicator.equals("W"))
				{
					error_value = "Failed to set options";
				}
				else if(temp_indicator.equals("E"))
				{
					temp_char = temp_char + 1;
					result = reply.substring(temp_char, reply.length());
					if(bEnableMessages)
						System.out.println("result"+result);
					return result;
				}
				else
				{
					return reply;
				}
			}
		}
		catch(IndexOutOfBoundsException e)
		{
			error_value = strStatusMessageProtocolFail;
		}
		return error_value;
	}


	/***********************************
	  processReply

	************************************/
	String processReply()
	{
		//may not be ready to process and need to wait
		int msg_length=0;
		// Reads one complete reply, which may span several packets, and returns its payload or an
		// error string. Each packet's data is appended to data until a packet flagged F arrives;
		// the buffer is then split into payload, length and checksum as processAbortReply does.
		int checksum=0;
        int temp_char;
        boolean More=true;
		String checksumstr="";
		String stringlen="";
		String to_process="";
		String reply_val="";
		StringBuffer data = new StringBuffer(PACKET_LENGTH);
		int bytesRead=0;
		int pktlen=0;
		try
		{
			// One pass per packet. pktlen is reset to 0 at the end of each pass, so the next
			// packet's length field is read afresh.
			while(More==true)
			{
				//read from the byte array
	            stringlen = "";

                try
                {
					// the packet start byte and separator come before the length field of each packet
					temp_char = in.read(); //packet start indicator
					temp_char = in.read(); //reply seperator
					if(temp_char != REPLY_SEPERATOR)
						temp_char = in.read();
					// Both the per-packet and the per-byte reads refresh timeBetweenPackets, which
					// keeps TimerThread from timing out a slow reply that is still arriving.
					Date timeOut = new Date();
					this.t.timeBetweenPackets=timeOut.getTime();
					bytesRead=0;
	            }
                catch(IOException e)
				{
                    if(e instanceof InterruptedIOException)
					{
                        return  (strStatusMessageTimeout+": Packets : "+e.getMessage());
					}
                    if(bEnableMessages)
                        System.out.println("Data not received, exception: "+e.getMessage());
                    return strStatusMessageConnReset;
				}
                // Runs until the flag byte. While pktlen is 0 the condition holds as the length
                // digits are read; after that it bounds the reads to the packet data.
                while( bytesRead <= pktlen)
				{
                    try
					{
						temp_char = in.read();
				        Date timeOut = new Date();
				        this.t.timeBetweenPackets=timeOut.getTime();
					}
                    catch(IOException e)
					{
                        if(e instanceof InterruptedIOException)
						{
                            return  (strStatusMessageTimeout+"individual packet");
                        }
                        if(bEnableMessages)
                            System.out.println("Data not received, exception: "+e.getMessage());
                        return strStatusMessageConnReset;
					}
					// the server has closed the connection, so the rest of the reply never comes
					if(temp_char == -1)
						return strStatusMessageConnReset;
					// Collects length digits until the separator, as processAbortReply does.
					if(temp_char != REPLY_SEPERATOR && pktlen == 0)
					{
						stringlen += (char)temp_char;
				        Date timeOut = new Date();
				        this.t.timeBetweenPackets=timeOut.getTime();
						continue;
					}
					else if(pktlen == 0)
					{
						try
						{
							pktlen = Integer.parseInt(stringlen);
					        Date timeOut = new Date();
					        this.t.timeBetweenPackets=timeOut.getTime();
							continue;
						}
						catch(NumberFormatException e)
						{
						}
					}
					// Same offsets as in processAbortReply: for pktlen 12, bytesRead 0 to 8 are
					// data, 9 is the skipped separator and 10 is the flag.
					if(bytesRead + 3 == pktlen)
					{	
						bytesRead +=1;
						continue;
					}
					else if(bytesRead + 2 != pktlen)
					{
						// Data bytes from all packets go into one buffer, so a reply split over
						// several packets is joined before parsing.
						data.append((char) temp_char);
						bytesRead++;
						continue;
					}
					if(bEnableMessages)
						System.out.println("reply nearing F, in processReply");
					if(temp_char == NO_MORE_DATA_INDICATOR )
					{
						try
						{
							// If more bytes are already buffered once the last packet has arrived,
							// the reply assembled so far is dropped and the next reply, read by
							// processAbortReply, is returned instead.
							if( in.available() !=0 )
							{
								if(bEnableMessages)
									System.out.println("--------------------------------new packet pending");
								//we need to create the call to process the next packet
								reply_val = processAbortReply();
								return reply_val;
							}
						}
						catch(IOException e)
						{
						}
					  // Ends the outer loop. A T flag instead leaves More set, and the next pass
					  // reads another packet.
					  More=false;
					  if(bEnableMessages)
					  		System.out.println("found end of reply F");
					  // From here the parsing matches processAbortReply.
					  String to_process_temp = new String(data);
					  //strip the trailing more-data flag
					  int pos_of_last_sep = to_process_temp.lastIndexOf(REPLY_SEPERATOR);
					  to_process_temp = to_process_temp.substring(0,pos_of_last_sep);
					  pos_of_last_sep = to_process_temp.lastIndexOf(REPLY_SEPERATOR);
					  checksumstr = to_process_temp.substring(pos_of_last_sep +1, to_process_temp.length());
					  //strip the checksum field
					  to_process = to_process_temp.substring(0,pos_of_last_sep);
					
					  //strip the start indicator, then the length field
					  int pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
					  pos_of_sep++;
					  String length_and_reply = to_process.substring(pos_of_sep, to_process.length());
					
					  pos_of_last_sep = length_and_reply.indexOf(REPLY_SEPERATOR);
					  pos_of_last_sep++;
					  reply_val = length_and_reply.substring(pos_of_last_sep, length_and_reply.length());
					  pos_of_last_sep--;
					  stringlen = length_and_reply.substring(0, pos_of_last_sep);
					  try
					  {
					  	msg_length = Integer.parseInt(stringlen);	
					  }
					  catch(NumberFormatException e)
					  {
					  }
					}
					bytesRead++;
                    break;
				}
                // Clearing pktlen makes the next pass treat its first bytes as length digits
                // again.
                pktlen = 0;
			}    //end of more data for

	        try
	        {
	        	checksum = Integer.parseInt(checksumstr);
	        }
	        catch(NumberFormatException e)
	        {
	        }
	        // Checked once, over the whole joined message; a mismatch replaces the payload with an
	        // error text.
	        if(checksum !=  calulateChecksum(to_process))
	        {
		        reply_val = "Reply received from server is invalid";
	        }
	        if(bEnableMessages)
                System.out.println("end of process reply");
		}
		catch(IndexOutOfBoundsException e)
		{
			reply_val = strStatusMessageProtocolFail;
		}
		
		return reply_val;
	}


	/***********************************
	   process Spell Reply
	
	************************************/
	String processSpellReply(String reply)
	{
		// Parses the payload of a spell reply. When the first character is not M, E or the abort
		// type, the first field is skipped and the type is read from the next one. L returns
		// Abort. X returns the text before the last separator and stores the last field as
		// initString. M rebuilds Words, and any other type returns the text after the type as an
		// error.
		String reply_val="";
		int temp_no=0;
		int length=0;
		int offset=0;

		if(bEnableMessages)
			System.out.println("before processing SpellReply"+reply);
		String to_process="";

        String to_process_temp ="";
        int pos_of_last_sep = 0;
        int pos_of_sep = 0;
		try
		{
			// A payload with no separator at all is reported as an aborted spell check.
			pos_of_sep = reply.indexOf(REPLY_SEPERATOR);
	        if(pos_of_sep == -1)
			{
				return strStatusMessageSpellAbort;
			}
	        char temp_channel = reply.charAt(0);
	        String temp_indicator;
			if(temp_channel != 'M' && temp_channel != 'E'  && temp_channel != ABORT_REQUEST_TYPE)
			{
				temp_indicator = reply.substring(0, pos_of_sep);
				pos_of_sep = pos_of_sep + 1;
				reply = reply.substring(pos_of_sep, reply.length());
				pos_of_sep = reply.indexOf(REPLY_SEPERATOR);
				temp_indicator = reply.substring(0, pos_of_sep);
			}
			else
			{
				temp_indicator = reply.substring(0, pos_of_sep);
			}
			if(temp_indicator.charAt(0) == ABORT_REQUEST_TYPE )
			{
				reply_val = "Abort";
			}
			else if(temp_indicator.charAt(0) == TEXT_REQUEST )
			{
				// The text after the last separator becomes initString, and the part before it is
				// returned.
				pos_of_last_sep = reply.lastIndexOf(REPLY_SEPERATOR);
				reply_val = reply.substring(0,pos_of_last_sep);
				pos_of_last_sep = pos_of_last_sep + 1;
				initString = reply.substring(pos_of_last_sep, reply.length());
			}
			else if(temp_indicator.charAt(0) == 'M' )
			{

				// Words is emptied before parsing, so a malformed reply leaves no ranges from the
				// previous check.
				Words.clear();
				Words.trimToSize();

				// Layout after the type: the count, one record per misspelling, then the full text
				// as the last field. With | as the separator and ~ as the field separator,
				// M|2|3~0~teh|4~8~wrod|teh cat wrod gives initString teh cat wrod and the ranges
				// (0,3) and (8,4).
				pos_of_last_sep = reply.lastIndexOf(REPLY_SEPERATOR);
	         		to_process_temp = reply.substring(0,pos_of_last_sep);
	          		pos_of_last_sep = pos_of_last_sep + 1;
               		initString = reply.substring(pos_of_last_sep, reply.length());
	            //strip the reply type field
	        		pos_of_sep++;
		        	to_process = to_process_temp.substring(pos_of_sep, to_process_temp.length());
				// No separator after the count means there are no records; the method returns an
				// empty result with initString already set.
				pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
				if(pos_of_sep == -1)
					return "";
	          		String strnum = to_process.substring(0, pos_of_sep);
			    	try
			    	{
			    		temp_no = Integer.parseInt(strnum);
		 	   	}
			    	catch(NumberFormatException e)
			    	{
		     	}
				// The array is sized from the count. An unparsable count leaves it at 0, and no
				// records are read.
				misspeltWords = new Misspell[temp_no];
		        pos_of_sep++;
	            to_process = to_process.substring(pos_of_sep, to_process.length());
	            String rest = to_process_temp;
	            int i = 0;
				while(i < temp_no)
				{
				    // Takes the record up to the next separator. The final record has none, so it
				    // runs to the end of the remaining text.
				    strnum = to_process;
				    pos_of_sep = strnum.indexOf(REPLY_SEPERATOR);
				    if(pos_of_sep != -1)
				    {
				       rest = strnum.substring(pos_of_sep + 1, strnum.length());
				       strnum = strnum.substring(0,pos_of_sep);
				    }
			        // Record fields are length, offset and word, in that order. A record without a
			        // field separator is skipped but still counted.
			        pos_of_sep = strnum.indexOf(FIELD_SEPERATOR);
			        if(pos_of_sep != -1)
			        {
				    	String field = strnum.substring(0,pos_of_sep);
		            	try
		            	{
		                	length = Integer.parseInt(field);
	                    }
	                    catch(NumberFormatException e)
	                    {
	                    }
	                    strnum = strnum.substring(pos_of_sep+1, strnum.length());
	                    pos_of_sep = strnum.indexOf(FIELD_SEPERATOR);
	                    field = strnum.substring(0,pos_of_sep);
	                    try
	                    {
	                       offset = Integer.parseInt(field);
	                    }
	                    catch(NumberFormatException e)
	                    {
	                    }
	                    strnum = strnum.substring(pos_of_sep+1, strnum.length());
						// Offset and length swap places here to match the Misspell constructor.
						misspeltWords[i] = new Misspell(offset, length,strnum);
				    	Words.add(misspeltWords[i]);
				    }
				    to_process = rest;
				i++;
				}
				if(bEnableMessages)
					System.out.println("size" +Words.size());
				reply_val = "";
			}
			else
			{
					// For E and any other type, the text after the type field is returned as the
					// error message.
					pos_of_sep = pos_of_sep + 1;
					reply_val = reply.substring(pos_of_sep, reply.length());
					if(bEnableMessages)
						System.out.println("Error"+reply_val);
			}
   		}
 		catch(IndexOutOfBoundsException e)
   		{
   		        reply_val= strStatusMessageProtocolFail;
	   			  if(bEnableMessages)
						System.out.println("Error"+reply_val);
   		}
   		if(bEnableMessages)
			System.out.println("end of process Spell Reply");
        return reply_val;
	}


	/***********************************
	   process Suggestions
	
	************************************/
	Suggest_Reply processSuggestionsReply(String reply)
	{
		  // Parses a suggestions payload into a Suggest_Reply. As in the spell parser, a first
		  // field that is not S or E is skipped. A successful reply is the type, the word, the
		  // count, then that many suggestions. An E reply, a missing separator or a malformed
		  // payload gives a reply whose word is the message text.
		  int num_sugg = 0;
		  String to_process="";
		  String Word;
		  String temp_indicator="";

	if(bEnableMessages)
		System.out.println(" before processing suggestions");
  		try
  		{
			int pos_of_sep;
			pos_of_sep = reply.indexOf(REPLY_SEPERATOR);
			if(pos_of_sep == -1)
			{
				return new Suggest_Reply(reply);
			}
			char temp_channel = reply.charAt(0);
			if(temp_channel != SUGGESTION_REQUEST && temp_channel != 'E')
			{
				pos_of_sep = pos_of_sep + 1;
				reply = reply.substring(pos_of_sep, reply.length());
				pos_of_sep = reply.indexOf(REPLY_SEPERATOR);
				temp_indicator = reply.substring(0, pos_of_sep);
			}
			else
			{
				temp_indicator = reply.substring(0, pos_of_sep);
			}
			if(temp_indicator.charAt(0) != 'E' )
			{
				pos_of_sep = pos_of_sep + 1;
				// Word is the word the server answered for; callers compare it with the word they
				// selected.
				to_process = reply.substring(pos_of_sep, reply.length());
				pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
				Word = to_process.substring(0, pos_of_sep);
				pos_of_sep = pos_of_sep + 1;
				to_process = to_process.substring(pos_of_sep, to_process.length());
				pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
				if(pos_of_sep != -1)
				{
				    String strnum = to_process.substring(0,pos_of_sep);
				    try
					{
				    	// Without a separator after the count, num_sugg stays 0 and the reply
				    	// counts as having no suggestions.
				    	num_sugg = Integer.parseInt(strnum);
						if(bEnableMessages)
							System.out.println("numSuggestions"+num_sugg);
				    }
				    catch(NumberFormatException e)
				    {
				    }

				}
			    else
			    {
					num_sugg = 0;
		        }
			    // addToList caches only replies with at least one suggestion, so a word with none
			    // is requested again the next time.
			    if(num_sugg > 0)
			    {
				    pos_of_sep = pos_of_sep + 1;
		            to_process = to_process.substring(pos_of_sep, to_process.length());
				    String Suggest[] = new String[num_sugg];
					int Index=0;
			        // Each suggestion runs to the next separator; the last one runs to the end of
			        // the text.
			        while(Index < num_sugg)
			        {
				        pos_of_sep = to_process.indexOf(REPLY_SEPERATOR);
				        if(pos_of_sep == -1)
				        {
					        reply = to_process;
				        }
				        else
				        {
				            reply = to_process.substring(0, pos_of_sep);
				            pos_of_sep = pos_of_sep + 1;
                            to_process = to_process.substring(pos_of_sep, to_process.length());
				        }
				       	Suggest[Index] = new String(reply);
				    Index++;
					}

				    Suggest_Reply suggest_val;
					suggest_val=new Suggest_Reply(Word,num_sugg,Suggest);
					addToList(suggest_val);
					return suggest_val;
				}
				else
				{
					return new Suggest_Reply( Word );
				}
			}
			else
			{
            	// For E, the rest of the payload is the error text carried in word.
            	pos_of_sep = pos_of_sep + 1;
				to_process = reply.substring(pos_of_sep, reply.length());
				return new Suggest_Reply( to_process);
			}
		}
        catch(IndexOutOfBoundsException e)
        {
                String protocol_error = strStatusMessageProtocolFail;
				if(bEnableMessages)
					System.out.println("Protocol Error"+protocol_error);
				return new Suggest_Reply(protocol_error);
        }
	}



	/***********************************
	   processTextReply()
	
	************************************/
	String processTextReply(String reply)
	{
		// Stores the last field as initString and returns it. With no separator the whole reply is
		// taken, since -1 + 1 is 0.
		int pos_of_last_sep = reply.lastIndexOf(REPLY_SEPERATOR);
		pos_of_last_sep = pos_of_last_sep + 1;
		initString = reply.substring(pos_of_last_sep, reply.length());
		return initString;
	}



	/**************************************
	  sendAbortRequest
	**************************************/
	void sendAbortRequest()
	{
		// Payload: UserKey, a separator, then L. AbortDialog sends it while NewThread is waiting
		// in processReply for the spell reply.
		String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += ABORT_REQUEST_TYPE;

		createSendRequest(stream_in);
	}



	/**************************************
    sendAddWordRequest
    ***************************************/
	void sendAddWordRequest(String temp_word, String Lexicon,int add_type, String cap_type)
	{
        // Payload: UserKey, A, the word, the lexicon, add_type in decimal, and cap_type only when
        // it is not empty, all joined by the separator. With add_type SSCE_IGNORE_ACTION, the
        // field reads 105.
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += ADD_WORD_REQUEST;
		stream_in +=REPLY_SEPERATOR;
		stream_in +=temp_word;
		stream_in +=REPLY_SEPERATOR;

        stream_in+=Lexicon;
        stream_in +=REPLY_SEPERATOR;
        stream_in+=add_type;
        if (!cap_type.equals(""))
        {
            stream_in +=REPLY_SEPERATOR;
            stream_in+=cap_type;
        }
		if(bEnableMessages)
			System.out.println(addWordButtonText+stream_in);
		createSendRequest(stream_in);
	}



	/**************************************
    sendDeleteWordRequest
    ***************************************/
    void sendDeleteWordRequest(String Word, String Lexicon)
    {
        // Payload: UserKey, D, the word and the lexicon, joined by the separator;
        // processDeleteWordReply parses the reply.
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += DELETE_WORD_REQUEST;
		stream_in +=REPLY_SEPERATOR;
		stream_in += Word;
		stream_in +=REPLY_SEPERATOR;
        stream_in += Lexicon;
		if(bEnableMessages)
			System.out.println(deleteWordButtonText + stream_in);
		createSendRequest(stream_in);
     }




	/**************************************
    sendExitRequest
    ***************************************/
    void sendExitRequest(String result)
    {
        // Sends the final text and the message details, waits for the reply, then moves the
        // browser to exitspell.html beside the code base. The request is UserKey, E, then a
        // query-style string.
        String request="";
		request += UserKey;
		request +=REPLY_SEPERATOR;
		request += EXIT_REQUEST;
		request +=REPLY_SEPERATOR;
		// Each state becomes on when the parameter was exactly checked and an empty value
		// otherwise, and the field keeps the converted value.
		if ((AddrState !=null ) && (AddrState.equals(strChecked)))
			AddrState ="on";
		else
			AddrState ="";
		if ((MsgState !=null ) && (MsgState.equals(strChecked)))
			MsgState ="on";
		else
			MsgState ="";
		if ((Signature!=null ) && (Signature.equals(strChecked)))
			Signature ="on";
		else
			Signature ="";
		// Both callers pass text that ConvertSpecialChars has already encoded; the other values
		// are appended without encoding.
		String result_data = result;
		if(bEnableMessages)
			System.out.println("message length :"+result.length());
		result="";

				// The fields start with ?&, as in ?&to=a&cc=&bcc=&sbj=Hi. The null checks pass for
				// parameters that init turned into empty strings.
				result+='?';			
					if(To!=null)	
						result+= "&to="+To;
					if(CarbonCopy!=null)		
						result+= "&cc="+CarbonCopy;
					if(BlankCarbonCopy !=null)	
						result+= "&bcc="+BlankCarbonCopy;
					if(Subject !=null)	
						result+= "&sbj="+Subject;
					if(bEnableMessages)
						System.out.println(result);
		 		try
		        {
					// Then come the message identifiers, the attachment list, the checkbox states,
					// the text body and the message type, in that order.
					result +=	 ("&Mbx="+MailBox+"&msg="+MessageNum+"&mbxdate="+MailBoxDate+"&FwdNoEdit=")
							+ForwardNoEdit+("&UnSortMsgNo=")+UnSortMessageNum +("&attachlist=")+AttachmentList;
					result +=("&msgsort=")+nMsgSortNum ;

					result +="&saveaddr="+AddrState +"&savemsg="+ MsgState +"&sign="+ Signature+"&textBody="+result_data ;
					result += "&MsgType="+ MsgType;
					request +=result;
					createSendRequest(request);
				}
		    	catch(Exception e)
				{
			        // If building or sending throws, the user is told and the request is sent
			        // again with an empty textBody.
			        JOptionPane.showMessageDialog(frame, "As text is very large, it can not be returned", strMessageDialogError, JOptionPane.ERROR_MESSAGE);
					result += ("&Mbx="+MailBox+"&msg="+MessageNum+"&mbxdate="+MailBoxDate+"&FwdNoEdit=")
							+ForwardNoEdit+("&UnSortMsgNo=")+UnSortMessageNum+("&attachList=")+AttachmentList+("&msgsort=")+nMsgSortNum +"&saveaddr="+AddrState +"&savemsg="+ MsgState +"&sign="+ Signature+"&textBody=";
					result += "&MsgType="+ MsgType;
					result = request + result;
					createSendRequest(result);    
				}
        // Waits for the server's answer before leaving. An answer starting with the abort type is
        // followed by one more read.
        if(this.processReply().charAt(0) == ABORT_REQUEST_TYPE)
            this.processReply();
 		AppletContext appcontext = this.getAppletContext();
        // Builds the exit page base from the code base URL. With UserKey abc and a code base path
        // of /abc/spell/, the cut falls just after the slash that follows abc, keeping everything
        // up to /abc/.
        String absolutePath = this.getCodeBase().toString();
     	if(this.UserKey.length() > 0) 
    		{
    			int idx = absolutePath.indexOf(this.UserKey);
    			if(idx != -1)
                {
                	idx++;
	    			int secondidx = absolutePath.indexOf('/', idx);

	    			if(secondidx != -1 && secondidx > idx)
	    			{
	    				secondidx++;
	            		absolutePath = absolutePath.substring(0, secondidx);  
	    			}

                }
    			else	
                {
	                int secondidx = absolutePath.indexOf('/', 7);
		            if(secondidx != -1 && secondidx > 7)
					{
						secondidx++;
						absolutePath = absolutePath.substring(0, secondidx);	    			
					}
                }
            }	       
    		else 
    		{
                int secondidx = absolutePath.indexOf('/', 7);
	            if(secondidx != -1 && secondidx > 7)
				{
					secondidx++;
					absolutePath = absolutePath.substring(0, secondidx);
				}
            }	       
           try
            {
               // Replaces the applet's page with exitspell.html and passes the mailbox. A
               // malformed URL is ignored, and the page stays.
               appcontext.showDocument(new URL(absolutePath + "exitspell.html" +"?&mbx="+MailBox), "_self");
           }
            catch(MalformedURLException e) {}
    }


	/**
	 * Payload: UserKey, B, then the colour as a decimal RGB int; processMisspelledWordColorReply
	 * parses the answer.
	 */
	void sendSetColorRequest(int color)
    {
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += COLOR_REQUEST;
		stream_in +=REPLY_SEPERATOR;
		stream_in +=color;
		createSendRequest(stream_in);

	}

    /**
     * Payload: UserKey, P, then the depth in decimal.
     */
    void sendSetDepthRequest(int depth)
    {
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += DEPTH_REQUEST;
		stream_in +=REPLY_SEPERATOR;
		stream_in +=depth;
		createSendRequest(stream_in);
    }


    /**
     * Payload: UserKey, O, the option bits in decimal, then the current nDepth.
     */
    void sendSetOptionsRequest(int options)
    {
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += OPTIONS_REQUEST;
		stream_in +=REPLY_SEPERATOR;
		stream_in +=options;
		stream_in +=REPLY_SEPERATOR;
		stream_in +=nDepth;
		createSendRequest(stream_in);
    }

    /**
     * Builds and sends a spell request. The F form carries UserKey, F, 0 and the ignore-word
     * count, with no text. The T form adds the pane's text length before the count and the text
     * itself after it.
     */
    void sendSpellRequest()
    {
        String stream_in ="";
        String text_to_process ="";
        if(bEnableMessages)
		{
	        System.out.println("Before Sending Spell Request");
	        System.out.println("Flag:"+dirtyFlag);
		}
        // dirtyFlag decides which form is sent; CheckSpell clears the flag right after this call.
        if(!dirtyFlag)
        {
            stream_in+=UserKey;
            stream_in +=REPLY_SEPERATOR;

            stream_in += SPELL_CHK_REQUEST_FILE;
            stream_in +=REPLY_SEPERATOR;
            stream_in += "0";
            stream_in +=REPLY_SEPERATOR;
            stream_in +=IgnoreWords.size();
			if(bEnableMessages)
			{
	            System.out.println("size of IgnoreWords"+IgnoreWords.size());
	            System.out.println("request sent: F");
			}
		}
        else
        {
			// The text comes from the pane, not from initString, and its length is counted in Java
			// characters.
			text_to_process =textPane.getText();
            stream_in+=UserKey;
            stream_in +=REPLY_SEPERATOR;

            stream_in += SPELL_CHK_REQUEST_TEXT;
            stream_in +=REPLY_SEPERATOR;
            stream_in += "0";
            stream_in +=REPLY_SEPERATOR;
			stream_in += text_to_process.length();
            stream_in +=REPLY_SEPERATOR;
            stream_in +=IgnoreWords.size();
            stream_in +=REPLY_SEPERATOR;

            stream_in += text_to_process;
			if(bEnableMessages)
			{
	            System.out.println("request sent: T");
	            System.out.println("size of IgnoreWords"+IgnoreWords.size());
			}
		}

		// Ignore words come last: the first after a separator, the rest after field separators.
		// IgnoreWords [foo, bar] appends a separator, foo, a field separator, then bar.
		if(IgnoreWords.size() != -1 && IgnoreWords.size() != 0)
		{
			for(int i=0; i < IgnoreWords.size(); i++)
			{

				String temp1 = (String) IgnoreWords.get(i);
				if(i == 0)
					stream_in +=REPLY_SEPERATOR;
				else
					stream_in +=FIELD_SEPERATOR;
						stream_in +=temp1;
			}
		}
        createSendRequest(stream_in);
		if(bEnableMessages)
			System.out.println(" after sendSpellRequest");
    }

    /**
     * When the word is cached, returns its cache index and sends nothing. Otherwise sends UserKey,
     * S, the word and 0, and returns -1; the caller must then read the reply with processReply.
     */
    int sendSuggestionsRequest(String selectedWord)
    {
        int Suggest_position;
        String sugg_input="";

        // The cache is checked first, so a word seen within the last 11 cached replies costs no
        // request.
        if((Suggest_position = checkCachedWords(selectedWord)) == -1)
        {
			sugg_input+=UserKey;
        	sugg_input +=REPLY_SEPERATOR;

        	sugg_input += SUGGESTION_REQUEST;
        	sugg_input +=REPLY_SEPERATOR;

        	sugg_input +=selectedWord;
        	sugg_input +=REPLY_SEPERATOR;
        	sugg_input +="0";
        	createSendRequest(sugg_input);
		}
        return Suggest_position;
    }


    /**
     * Payload: UserKey and X; processTextReply handles the reply.
     */
    void sendTextRequest()
	{
        String stream_in="";
		stream_in += UserKey;
		stream_in +=REPLY_SEPERATOR;
		stream_in += TEXT_REQUEST;
		createSendRequest(stream_in);
	}


	//Start the applet
	public void start()
	{
		// Runs the first spell check synchronously: send, read, parse into Words, then draw. A
		// non-empty parse result is shown as an error before drawing.
		if(!noConnection)
		{
            textPane.setCursor(waitCursor);
	        sendSpellRequest();
            //read from the stream for reply
            String reply =processReply();
            reply = processSpellReply(reply);
            if(!reply.equals(""))
    			JOptionPane.showMessageDialog(frame, reply,
				strMessageDialogError, JOptionPane.ERROR_MESSAGE);
			// initDocument redraws initString with the new ranges and enables the menus.
			frame.initDocument();
  			caretListenerLabel.SetLabel(strStatusMessageTotalMisspelled+Words.size());
		}

	}

	//Stop the applet
	public void stop()
	{
		 // Closes the connection if it is open and marks it gone. If a close throws, the remaining
		 // steps of the try are skipped.
		 if(connection != null)
		 {
			 try
			 {
				 in.close();
				 out.close();
				 connection.close();
				 connection=null;
		         noConnection=true;
			 }
			 catch(IOException e)
			{
			}
         }
        // bExit is read at the top of TimerThread's loop, so the thread finishes after its current
        // sleep and one more check.
        if(t!=null)
        {
		    t.bExit=true;
   	        Date timeOut = new Date();
        	t.timeBetweenRequests=timeOut.getTime()-INTER_PACKETS_DELAY;
		}
		// Hides the spell window; the window is not disposed here.
		frame.setVisible(false);
	}

/**
 * Styled document behind the text pane; insertString passes straight through to the default
 * implementation.
 */
class LimitedStyledDocument extends DefaultStyledDocument  
{
   int maxCharacters;

   public LimitedStyledDocument() 
   {

   }

   public LimitedStyledDocument(int max) 
   {
      super();
      maxCharacters = max;
   } 
 
   public void insertString(int offset, String str, AttributeSet a)throws BadLocationException 
   {
      super.insertString(offset, str, a);
   }
   
}

/**
 * Window listener of the spell frame. Closing the window does what File > Exit does while
 * connected, and restoring the window forces a new layout.
 */
class MyWindowAdapter extends WindowAdapter
{
	TextComponent menuFrame;
	private final Spell applet;

	public MyWindowAdapter(Spell applet, TextComponent window)
	{
		this.applet = applet;
		menuFrame=window;
	}
	/**
	 * Sends the encoded initString in an exit request only while connected, then stops the timer
	 * and disposes the frame.
	 */
	public void windowClosing(WindowEvent e)
	{
      String tempString = "";
      tempString=applet.initString;
      String send = new String(applet.ConvertSpecialChars(tempString));
      if (applet.noConnection == false)
      {
         applet.sendExitRequest(send);
      }
	  if(applet.t!=null)
	  	  applet.t.bExit=true;
	  menuFrame.dispose();

	}
	/**
	 * Resizes the restored frame by one pixel each way to force a layout and repaint. A frame at
	 * or beyond the screen size is shrunk by 2 first, so a 1024-wide frame on a 1024-wide screen
	 * ends at 1023.
	 */
	public void windowDeiconified(WindowEvent e)
	{
		JFrame jFrame1 = (JFrame) e.getComponent();
		Dimension frameSize = jFrame1.getSize();
		Dimension screenSize = new Dimension(Toolkit.getDefaultToolkit().getScreenSize());
		if((frameSize.width+1) >= screenSize.width)
			frameSize.width = frameSize.width -2;
		if((frameSize.height+1) >= screenSize.height)
			frameSize.height = frameSize.height -2;
		jFrame1.setSize(frameSize.width + 1, frameSize.height + 1);
		jFrame1.getRootPane().revalidate();
		jFrame1.getRootPane().repaint();
	}
}

 /**
  * The spell window: a styled, read-only text pane with menus and a status label. It turns menu
  * commands into requests and dialogs and redraws the text with initDocument. As an Observer it
  * receives the result of a background spell check from NewThread and a timeout from TimerThread.
  */
 class TextComponent
    extends JFrame
    implements ActionListener, ItemListener, Observer
 {
		private final Spell applet;
		JMenuItem menuItem1;
     	JMenuItem menuItem2;
    	LimitedStyledDocument lsd;
        String newline;
        Hashtable actions;
		/**
		 * The abort dialog of the running background check. update disposes it when NewThread
		 * reports, so CheckSpell must set it before the result arrives.
		 */
		AbortDialog dia;

     public TextComponent(Spell applet, String title)
    {
        super(title);
		this.applet = applet;
		//Create Window
		getContentPane().setLayout(new BorderLayout());
		this.setIconImage(applet.spellImage);
		// The applet's fields are set here in an order that later code relies on: newColor from
		// colorvalue, the suggestion cache, the text pane, then the status label before the menus
		// and listeners that use it.
		applet.newColor=new Color(applet.colorvalue);
        newline = System.getProperty("line.separator");
        lsd = applet.new LimitedStyledDocument();
        applet.CachedSuggestions = new LinkedList();
       applet.textPane = new JTextPane(lsd);
		applet.textPane.setCaretPosition(0);

        applet.textPane.setMargin(new Insets(5,5,5,5));
		javax.swing.JScrollPane jScrollPane=new javax.swing.JScrollPane(applet.textPane);
		jScrollPane.setPreferredSize(new Dimension(1000, 700));
		// The pane is read-only; its text changes only through initString and initDocument.
		applet.textPane.setEditable(false);
		Container statusBarPanel = new JPanel(new GridLayout(1,1));
        applet.caretListenerLabel = new CaretListenerLabel(applet,applet.strStatusMessageSpellCheck);
        statusBarPanel.add(applet.caretListenerLabel);
        createActionTable(applet.textPane);
		applet.fileMenu = createFileMenu();
        applet.optionsMenu = createOptionsMenu();
		// File and Options stay disabled until initDocument finishes its first draw; Help stays
		// enabled.
		applet.fileMenu.setEnabled(false);
		applet.optionsMenu.setEnabled(false);
		applet.helpMenu = createHelpMenu();

		applet.mb = new JMenuBar();
		applet.mb.add(applet.fileMenu);
		applet.mb.add(applet.optionsMenu);
		applet.mb.add(applet.helpMenu);
		applet.textPane.addCaretListener(applet.caretListenerLabel);
        Container textPanel = new JPanel(new BorderLayout());
		textPanel.add(jScrollPane, BorderLayout.CENTER);
		getContentPane().add(applet.mb, BorderLayout.NORTH);
        getContentPane().add(textPanel,BorderLayout.CENTER);
        getContentPane().add(statusBarPanel, BorderLayout.SOUTH);
		// Created as an inner instance of the applet, so the adapter can reach the applet's state
		// while the window closes.
		this.addWindowListener(applet.new MyWindowAdapter(applet,this));
    }

	/**
	 * Takes one of two paths. After a finished check, it asks whether to repeat. When the text is
	 * dirty, it sends a text spell request and waits for the reply on a NewThread while an abort
	 * dialog is shown.
	 */
	public void CheckSpell()
	{
		// CheckSpellDialog's OK sets dirtyFlag and calls back here, which then takes the else
		// branch.
		if(!applet.dirtyFlag)
		{
			CheckSpellDialog dia=new CheckSpellDialog(applet,this,"CheckSpellMessage", this);
			dia.setLocationRelativeTo(this);
			dia.show(true);
		}
		else
		{
           	applet.textPane.setCursor(applet.waitCursor);
            applet.sendSpellRequest();
            // Cleared right after sending, so the next Check Spelling asks first unless something
            // sets the flag again.
            applet.dirtyFlag=false;
            dia = new AbortDialog(applet,applet.frame,applet.strAbortDialogTitle );
			dia.setLocationRelativeTo(this);
		    dia.setVisible(true);
			dia.setModal(true);
			// The observer is added after the thread starts. The thread delivers its result
			// through invokeLater, which cannot run before this event-thread method returns, so
			// the frame is registered in time.
			NewThread n = applet.new NewThread(applet);
			n.addObserver(applet.frame);
		}
	}


	//Action Listener
    public void actionPerformed(ActionEvent evt)
    {
		// Dispatches on the menu item text, so these strings must match the labels built by the
		// create*Menu methods.
		String command = evt.getActionCommand();
		if (command.equals(applet.strMenuExit))
        {
                String send ="";

                // Without a connection the window just closes. With one, the current initString is
                // encoded and sent back in an exit request first.
                if(applet.noConnection)
                {
                    if(applet.t!=null)
				    applet.t.bExit=true;
                    dispose();
                }
                else
                {
                        String tempString = "";
                        tempString=applet.initString;
						if(applet.bEnableMessages)
							System.out.println("tempString length: "+tempString.length());
                        send = new String(applet.ConvertSpecialChars(tempString));
						if(applet.bEnableMessages)
							System.out.println("sendString length: "+send.length());
                        applet.sendExitRequest(send);
					    if(applet.t!=null)
					    	  applet.t.bExit=true;
        	            dispose();
                }
          }
        else if (command.equals(applet.strMenuAbout))
        {
			// Each dialog branch disables File and Options while its modal dialog is open and
			// enables them again afterwards.
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
            AboutDialog dia=new AboutDialog(applet,this, applet.strAboutDialogTitle, applet.logo, applet.stringAbout1, applet.stringAbout2, applet.stringAbout3, applet.OKButtonText);
			dia.setLocationRelativeTo(this);
     	    dia.setVisible(true);
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
        }
        else  if (command.equals(applet.strMenuCheckSpelling))
        {
			// Check Spelling leaves the menus disabled; initDocument, or CheckSpellDialog's
			// Cancel, enables them again.
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageSpellCheck);
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
			if(applet.bEnableMessages)
				System.out.println("disabled:");
			CheckSpell();
		 }
        else
        if (command.equals(applet.strMenuGetSuggestions))
        {
			// Get Suggestions needs the selection to match a Misspell range exactly: if the caret
			// selection runs from 8 to 12, only an entry with Offset 8 and len 4 qualifies.
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
			applet.mb.repaint();

       		String selectedWord =applet.textPane.getSelectedText();
            String reply_suggest ="";
            Suggest_Reply suggest_val;
            boolean selected= false;
			int start=0;
			int end=0;
			int Mstart=0;
			int Mend=0;
			int offset=0;

			if (selectedWord !=null)
            {
				if(applet.dot < applet.mark)
				{
					start =applet.dot;
					end=applet.mark;
	            }
				else
				{
					start = applet.mark;
					end = applet.dot;
				}
				int SuggestPos=0;
				int Suggest_position= 0;

				// The first matching entry's index becomes the dialog's starting position.
				for (int j=0;j< applet.Words.size() ;j++ )
				{
					Misspell ms=(Misspell)applet.Words. get(j);
					Mstart = ms.Offset;
					Mend = Mstart + ms.len;
					if (Mstart == start &&Mend == end)
	                {
		                offset = Mstart;
		                SuggestPos=j;
	                    selected=true;
                   		break;
                    }
                }
					if(selected == false)
					{
					    JOptionPane.showMessageDialog(applet.frame,applet.strErrorWordNotSelected, applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
					}
					else
					{
	                        //send request only if the word is not in the cached list
	                        Suggest_position = applet.sendSuggestionsRequest(selectedWord);
	                        // On a cache miss the request has been sent and the reply is read
	                        // here; an abort-type reply is skipped with one more read.
	                        if(Suggest_position == -1)
	                        {
	                                reply_suggest = applet.processReply();
									if(reply_suggest.charAt(0) == ABORT_REQUEST_TYPE)
									{
										reply_suggest = applet.processReply();
									}
	                                suggest_val=applet.processSuggestionsReply(reply_suggest);

	                        }
	                        else
	                            suggest_val=applet.getSuggest(Suggest_position);
	                        // check if reply contains error message
	                        if(suggest_val.word.equals(selectedWord))
	                        {
		                         // The caret moves to the start of the misspelling before the
		                         // modal SuggestionsDialog opens.
		                         applet.caretListenerLabel.SetLabel(applet.strStatusMessageRequestProcess);	
								applet.textPane.setCaretPosition(offset);
	                            SuggestionsDialog dia=new SuggestionsDialog(applet,this, applet.strSuggestionsDialogTitle, selectedWord, suggest_val, SuggestPos);
	                            dia.setLocationRelativeTo(this);
	                            dia.setVisible(true);
	                        }
	                        else
	                        {
    		                    // When the reply word differs from the selection, word holds an
    		                    // error text, which is shown as it is.
    		                    JOptionPane.showMessageDialog(applet.frame, suggest_val.word,
        		                        applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
								if(applet.bEnableMessages)
									System.out.println("error reply received");
                        	}
                        }
                }
                else
                {
					JOptionPane.showMessageDialog(applet.frame,applet.strErrorWordNotSelected,
                    applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
                }
				// The menus are enabled again whatever the outcome of Get Suggestions.
				if(!applet.fileMenu.isEnabled())
			        applet.fileMenu.setEnabled(true);
				if(!applet.optionsMenu.isEnabled())
					applet.optionsMenu.setEnabled(true);
				applet.mb.repaint();
        }
        else if (command.equals(applet.strMenuSpellingOptions))
        {
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
            SpellOptionsDialog dia=new SpellOptionsDialog(applet,this, applet.strSpellOptionsTitle);
			dia.setLocationRelativeTo(this);
            dia.setVisible(true);
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
       }
        else if (command.equals(applet.strMenuSuggestionsDepth))
        {
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
            SuggestionsDepthDialog dia=new SuggestionsDepthDialog(applet,this, applet.strDepthDialogTitle);
			dia.setLocationRelativeTo(this);
            dia.setVisible(true);
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
        }
        else if (command.equals(applet.strMenuEditDictionary))
        {
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
			// Opens the editor only when the Lexicons string contains the lexicon extension;
			// otherwise shows an error.
			if(applet.Lexicons.indexOf(applet.strLexiconsExtn)==-1)
        	{
				JOptionPane.showMessageDialog(applet.frame,applet.strErrorNoDictForEdit,
                applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
         	}
			else
			{
            	UserDictionaryDialog dia=new UserDictionaryDialog(applet,this,applet.strEditDictionaryDialogTitle );
				dia.setLocationRelativeTo(this);
            	dia.setVisible(true);
			}
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
        }
        else if (command.equals(applet.strMenuSeletColor))
        {
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
			// Select Color: a cancelled chooser keeps the old colour. The pane background and blue
			// are refused, since correct text is drawn in blue on that background.
			int oldColor=applet.colorvalue;
			Color color1=applet.newColor;
			applet.newColor = JColorChooser.showDialog(this, applet.strColorDialogTitle, color1);
	        if (applet.newColor== null)
	          applet.newColor=color1;
			if(applet.newColor.equals(applet.textPane.getBackground() ))
			{
     		   	JOptionPane.showMessageDialog(applet.frame, applet.strWarnWrongColor,
     		    applet.strMessageDialogWarning, JOptionPane.WARNING_MESSAGE);
				applet.newColor =color1;
			}
			if(applet.newColor.equals(Color.blue))
			{
				JOptionPane.showMessageDialog(applet.frame, applet.strWarnWrongColor1,
			    applet.strMessageDialogWarning, JOptionPane.WARNING_MESSAGE);
				applet.newColor =color1;
			}
			try
			{
	            // Clears the document; initDocument at the end redraws it in the chosen colour.
	            lsd.remove(0, lsd.getLength());
   			}
	     	catch(BadLocationException ble)
			{
			}
			// Masks off alpha, so opaque red gives 0xFF0000 and equals a colorvalue of 16711680.
			int temp = applet.newColor.getRGB() & 0x00FFFFFF;
			// A request is sent only when the colour changed, and colorvalue takes the new value
			// even when the server reports a failure.
			if(oldColor != temp)
			{
				applet.sendSetColorRequest(temp);
				String reply_color = applet.processReply();
				if(reply_color.charAt(0) == ABORT_REQUEST_TYPE)
				{
					reply_color = applet.processReply();
				}
				reply_color = applet.processMisspelledWordColorReply(reply_color);
	            if(!reply_color.equals(""))
	            {
					JOptionPane.showMessageDialog(applet.frame,reply_color,applet.strMessageDialogError,
	                                     JOptionPane.ERROR_MESSAGE);
				}
				applet.colorvalue =temp;
			}
			// newColor is rebuilt from colorvalue so that it matches the stored value.
			Color temp_color= new Color(applet.colorvalue);
			applet.newColor =temp_color;
			initDocument();
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
        }
        else if (command.equals("Tab Size..."))
        {
			// Tab Size: TabSetDialog stores the new width, and initDocument redraws the text with
			// the new stops.
			TabSetDialog dia=new TabSetDialog(applet,this,"Tab Setting");
			dia.setLocationRelativeTo(this);
			dia.setVisible(true);
			initDocument();
        }
        else if (command.equals(applet.strMenuHelpTopics))
        {
		    AppletContext appcontext = applet.getAppletContext();
	        URL directoryPath = applet.getDocumentBase();
		    try
		    {
	            // Opens cs_spell.html, resolved against the document base, in a browser window
	            // named Help.
	            appcontext.showDocument(new URL(directoryPath, "cs_spell.html"), "Help");
    	    }
	    	catch(MalformedURLException e) {}
        }
        repaint();
    }

    private void createActionTable(JTextComponent textComponent)
    {
        // Indexes the pane's editor actions by their NAME value for getActionByName.
        actions = new Hashtable();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++)
        {
            Action a = actionsArray[i];
            actions.put(a.getValue(Action.NAME), a);
        }
    }


    //Create Specified Menu Items - here
    protected JMenu createFileMenu()
    {
        // Each item registers this frame as its listener, and its label text is the command that
        // actionPerformed matches.
        JMenu menu = new JMenu(applet.strMenuFile);
        menu.setMnemonic(KeyEvent.VK_F);
     	{
            JMenuItem menuItem = new JMenuItem(applet.strMenuCheckSpelling);

            menu.add(menuItem);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_C);
            menuItem.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
			// These checks run while init builds the frame, before the socket is opened.
			if(applet.noConnection)
				menuItem.setEnabled(false);
		}
     	{
            JMenuItem menuItem = new JMenuItem(applet.strMenuGetSuggestions);
	        menu.add(menuItem);
        	menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_S);
            menuItem.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
			if(applet.noConnection)
				menuItem.setEnabled(false);
        }
		{
	        JMenuItem menuItem = new JMenuItem(applet.strMenuExit);
        	menu.add(menuItem);
            menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_X);
            menuItem.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
		}
		return menu;
    }

    protected JMenu createHelpMenu()
    {
        JMenu menu = new JMenu(applet.strMenuHelp);
        menu.setMnemonic(KeyEvent.VK_H);
		{
	        JMenuItem menuItem = new JMenuItem(applet.strMenuHelpTopics);
          	menu.add(menuItem);
	        menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_H);
			menuItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));

		}
		{
	        JMenuItem menuItem = new JMenuItem(applet.strMenuAbout);
        	menu.add(menuItem);
            menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_A);
	        menuItem.setAccelerator(
        	                KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
		}
		return menu;
	}

    protected JMenu createOptionsMenu()
    {
        JMenu menu = new JMenu(applet.strMenuOptions);
        menu.setMnemonic(KeyEvent.VK_O);
     	{
            JMenuItem menuItem = new JMenuItem(applet.strMenuEditDictionary);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            menuItem.setMnemonic(KeyEvent.VK_E);
            menuItem.setAccelerator(
                        KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));

			// Edit User Dictionary is enabled when any comma-separated entry of Lexicons contains
			// * and not clx. For main.clx,my*.tlx, only my*.tlx counts, and the item is enabled.
			int comma=0;
			String strLexicons = "";
			String strName = "";
			comma = applet.Lexicons.indexOf(',');

			strLexicons = applet.Lexicons;
			menuItem.setEnabled(false);
			while(comma != -1)
			{
				strName = strLexicons.substring(0, comma);
				int lexPosition = strName.indexOf(applet.strDictionaryExtn);
			    int userPosition = strName.indexOf(applet.strUserLexiconExtn);
				if((userPosition != -1 )&&(lexPosition == -1 ) )
				{
					menuItem.setEnabled(true);
				}
				comma = comma + 1;
				strLexicons = strLexicons.substring(comma, strLexicons.length());
				comma = strLexicons.indexOf(',');
			}
			// The text after the last comma, or the whole string when there is no comma, gets the
			// same test.
			int lexPosition1 = strLexicons.indexOf(applet.strDictionaryExtn);
			int userPosition = strLexicons.indexOf(applet.strUserLexiconExtn);
			if((userPosition != -1 )&&(lexPosition1 ==-1) )
				menuItem.setEnabled(true);
        }
     	{
	        JMenuItem menuItem = new JMenuItem(applet.strMenuSpellingOptions);
          	menu.add(menuItem);
	        menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_P);
			menuItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		}
        {
			JMenuItem menuItem = new JMenuItem(applet.strMenuSuggestionsDepth);
			menu.add(menuItem);
	        menuItem.addActionListener(this);
		    menuItem.setMnemonic(KeyEvent.VK_D);
   	        menuItem.setAccelerator(
        	                KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK));
		}
		{
	        JMenuItem menuItem = new JMenuItem(applet.strMenuSeletColor);
          	menu.add(menuItem);
	        menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_L);
			menuItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
		}
		{
	        JMenuItem menuItem = new JMenuItem("Tab Size...");
          	menu.add(menuItem);
	        menuItem.addActionListener(this);
        	menuItem.setMnemonic(KeyEvent.VK_T);
			menuItem.setAccelerator(
						KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
		}
		if(applet.noConnection)
			menu.setEnabled(false);

		return menu;
    }

    private Action getActionByName(String name)
    {
        // Returns null for a name that no pane action carries.
        return (Action) actions.get(name);
    }

    /**
     * Attribute set for misspelt ranges; only the foreground is set, from newColor.
     */
    protected SimpleAttributeSet initAttributes()
    {
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setForeground(attr, applet.newColor);
        return attr;
    }

	/**
	 * Redraws the whole document from initString: all text in blue, tab stops from TabSetting,
	 * then each Words range in newColor. The menus are disabled and the wait cursor shown during
	 * the redraw; the menus come back only while connected.
	 */
	void initDocument()
	{

		applet.fileMenu.setEnabled(false);
		applet.optionsMenu.setEnabled(false);
		applet.mb.repaint();
        applet.textPane.setCursor(applet.waitCursor);
		if(applet.bEnableMessages)
			System.out.println("start of init");
        SimpleAttributeSet attr = initAttributes();
        SimpleAttributeSet attr1 = new SimpleAttributeSet();
        StyleConstants.setForeground(attr1, Color.blue);
	   try
        {

			// Everything is removed first, so the Words offsets index the new text directly, with
			// no leftover content.
			lsd.remove(0, lsd.getLength());
       	}
       	catch(BadLocationException ble)
       	{
            if(applet.bEnableMessages)
			    System.err.println("Couldn't insert initial text.");
        }
		if(applet.bEnableMessages)
			System.out.println("size" +applet.Words.size());
		Date Start = new Date();
		try
		{
       		// Inserted with a blue foreground; the misspelt ranges are coloured again below.
       		lsd.insertString(lsd.getLength(), applet.initString, attr1);
		}
       	catch(BadLocationException ble)
       	{
            if(applet.bEnableMessages)
                System.err.println("Couldn't insert initial text.");

       	}
		// tab stops every TabSetting character widths of the pane's font
		int tabWidth = applet.TabSetting * applet.textPane.getFontMetrics(applet.textPane.getFont()).charWidth(' ');
		// With TabSetting 4 and a 7-pixel space, tabWidth is 28 and the 100 stops fall at 28, 56
		// and so on up to 2800 pixels.
		TabStop[] tabs = new TabStop[100];
		for(int i=0; i < tabs.length; i++)
			tabs[i] = new TabStop((i+1) * tabWidth);
		SimpleAttributeSet tabAttr = new SimpleAttributeSet();
		StyleConstants.setTabSet(tabAttr, new TabSet(tabs));
		// Applied to every paragraph; replace is false, so other paragraph attributes are kept.
		lsd.setParagraphAttributes(0, lsd.getLength(), tabAttr, false);
		applet.caretListenerLabel.SetLabel(applet.strStatusMessageTotalMisspelled+applet.Words.size());
		if (applet.Words.size() != -1 && applet.Words.size() != 0)
        {
      		for(int i=0; i < applet.Words.size(); i++)
			{
    			//highlight the misspelt word
                Misspell ms =(Misspell) (applet.Words.get(i));
                // replace is true, so each range gets exactly the misspelt attributes; every
                // Offset plus len must lie within initString.
                lsd.setCharacterAttributes(ms.Offset, ms.len, attr, true);
  			}
  			applet.caretListenerLabel.SetLabel(applet.strStatusMessageTotalMisspelled+applet.Words.size());
		}
        Date End = new Date();
		if(applet.bEnableMessages)
		{
	        System.out.println("elapsed time: "+(End.getTime() - Start.getTime())/1000+"seconds");
			System.out.println("end of init");
		}
        applet.textPane.setCursor(applet.defCursor);
		// The wait cursor is reset in every case, but without a connection File and Options stay
		// disabled.
		if(!applet.noConnection)
		{
			if(!applet.fileMenu.isEnabled())
		        applet.fileMenu.setEnabled(true);
			if(!applet.optionsMenu.isEnabled())
				applet.optionsMenu.setEnabled(true);
			applet.mb.repaint();

		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		repaint();
	}

	/**
	 * Two observables call this method. A NewThread result arrives on the event thread: the abort
	 * dialog is closed, any message is shown and the text is redrawn. A TimerThread timeout
	 * arrives on the timer thread: the window switches to its disconnected state and is hidden.
	 */
	public void update(Observable o, Object arg)
	{
		if(!o.equals(applet.t))
		{
			if(applet.bEnableMessages)
				System.out.println(" TextComponent: Update called");

        	// dia is the AbortDialog that CheckSpell created; update must not run for a NewThread
        	// before CheckSpell has set it.
        	dia.dispose();
        	String reply = (String) arg;
            if(!reply.equals(""))
            {
				JOptionPane.showMessageDialog(applet.frame,reply,applet.strMessageDialogError,
                                     JOptionPane.ERROR_MESSAGE);
			}
		    initDocument();
		}
		else
		{
	        // Timeout handling closes the streams and socket and sets noConnection, so a later
	        // start sends nothing.
	        applet.caretListenerLabel.SetLabel(applet.strStatusMessageConnReset);
			applet.fileMenu.setEnabled(false);
			applet.optionsMenu.setEnabled(false);
			applet.helpMenu.setEnabled(false);
		    if(applet.connection != null)
	    	{
				try
		    	{
			    	applet.in.close();
					applet.out.close();
				    applet.connection.close();
				    applet.connection=null;
	    	        applet.noConnection=true;
				}
				catch(IOException ec)
				{
				}
			}
			applet.frame.setVisible(false);
		}
	}
}

/**
 * Modal dialog that edits TabSetting; it accepts only digit strings whose value is 1 to 16.
 */
static class TabSetDialog extends JDialog implements ActionListener
{
	private final Spell applet;
	JTextField tabSet;

    TabSetDialog(Spell applet, Frame parent, String title)
    {
        super(parent, title, true);
		this.applet = applet;
		Container contentPane;

		contentPane = getContentPane();
		getContentPane().setLayout(null);
		// Absolute layout; like every dialog here, the height adds warningWindowHeight.
		setSize(200, 120 + warningWindowHeight);

		Border etchedBord = BorderFactory.createRaisedBevelBorder();

	    JLabel label1 = new JLabel("Tab Size:");
	    label1.setBounds(30, 10, 70, 20);
        getContentPane().add(label1);

        tabSet = new JTextField(10);
	    tabSet.setBounds(100,10,60,20);
		contentPane.add(tabSet);
		tabSet.setText(Integer.toString(applet.TabSetting));

	   	JButton bOK = new JButton(applet.OKButtonText);
    	bOK.setBounds(25, 50, 60, 30);
		bOK.setBorder(etchedBord);
		contentPane.add(bOK);
		bOK.addActionListener(this);

	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBorder(etchedBord);
    	bCancel.setBounds(115, 50, 60, 30);
		contentPane.add(bCancel);
		bCancel.addActionListener(this);
        setResizable(false);
	}

	/**
	 * OK validates and stores the value; any other command, Cancel included, just closes the
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.equals(applet.OKButtonText) )
		{
			int i=0;
			boolean valid_tab = true;
			String newTabSet = tabSet.getText();
			// Any non-digit rejects the entry, so -3 or 4.5 never reach parseInt.
			while( i < newTabSet.length())
			{
				if(Character.isDigit(newTabSet.charAt(i)))
					i++;
				else
				{
        	        if(applet.bEnableMessages)
						System.out.println("TabSetting"+applet.TabSetting);
					tabSet.setText("");
	                JOptionPane.showMessageDialog(applet.frame, "Enter value between 1 and 16",
		                applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
					valid_tab = false;
					break;
				}
			}
			if(valid_tab)
			{
				int temp_size;
				// An empty field passes the digit check, parseInt then throws, and temp_size
				// becomes 4, which is accepted.
				try
				{
					if(newTabSet != null)
					temp_size = Integer.parseInt(newTabSet);
					else
						temp_size = 4;
				}
				catch(NumberFormatException xe)
				{
		    		temp_size = 4;
				}
				// Accepts 1 to 16: 16 is stored and closes the dialog, while 0 or 20 clears the
				// field and keeps the dialog open.
				if(temp_size > 0 && temp_size < 17)
				{
					applet.TabSetting = temp_size;
	                if(applet.bEnableMessages)
						System.out.println("TabSetting"+applet.TabSetting);
					dispose();
				}
				else
				{
	                if(applet.bEnableMessages)
						System.out.println("TabSetting"+applet.TabSetting);
					tabSet.setText("");
    	            JOptionPane.showMessageDialog(applet.frame, "Enter value between 1 and 16",
				    applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
				}
			}
			repaint();
		}
		else
			dispose();
	}
}

/**
 * Modal choice of suggestion depth among 0, 25, 50, 75 and 100.
 */
static class SuggestionsDepthDialog extends JDialog implements ActionListener
{
	private final Spell applet;
	int Depth;
	JRadioButton b1,b2,b3,b4,b5;

    SuggestionsDepthDialog(Spell applet, Frame parent, String title)
    {
        super(parent, title, true);
		this.applet = applet;
        Container contentPane = getContentPane();
		getContentPane().setLayout(null);
		setSize(225, 235 + warningWindowHeight);
		Border etchedBord = BorderFactory.createRaisedBevelBorder();
		JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridLayout(6 , 1));
		b1 = new JRadioButton(applet.strDepth0);
		b2 = new JRadioButton(applet.strDepth25);
		b3 = new JRadioButton(applet.strDepth50);
		b4 = new JRadioButton(applet.strDepth75);
		b5 = new JRadioButton(applet.strDepth100);
		// A current depth other than the four listed values selects the 100 button.
		if(nDepth == iDepth0)
			b1.setSelected(true);
		else if(nDepth == iDepth25)
			b2.setSelected(true);
		else if(nDepth == iDepth50)
			b3.setSelected(true);
		else if(nDepth == iDepth75)
			b4.setSelected(true);
		else
			b5.setSelected(true);
		ButtonGroup group = new ButtonGroup();
		group.add(b1);
		group.add(b2);
		group.add(b3);
		group.add(b4);
		group.add(b5);
		jPanel1.add(b1);
		jPanel1.add(b2);
		jPanel1.add(b3);
		jPanel1.add(b4);
		jPanel1.add(b5);
		jPanel1.setBorder(BorderFactory.createTitledBorder(applet.strMenuSuggestionsDepth));
		jPanel1.setBounds(10, 10, 200, 150);
		contentPane.add(jPanel1);
	   	JButton bOK = new JButton(applet.OKButtonText);
    	bOK.setBounds(30, 170, 60, 30);
		bOK.setBorder(etchedBord);
		contentPane.add(bOK);
		bOK.addActionListener(this);
	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBorder(etchedBord);
    	bCancel.setBounds(120, 170, 60, 30);
		contentPane.add(bCancel);
		bCancel.addActionListener(this);
        setResizable(false);
	}

	/**
	 * OK sends a depth request only when the choice differs from nDepth, and sets dirtyFlag either
	 * way.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		int temp_depth = nDepth;
		if(command.equals(applet.OKButtonText) )
		{
			// Marks the text dirty, so the next Check Spelling sends the text again.
			applet.dirtyFlag=true;
			try
			{
	   			if(b1.isSelected())
    				Depth = iDepth0;
    			else if(b2.isSelected())
    				Depth = iDepth25;
    			else if(b3.isSelected())
    				Depth = iDepth50;
    			else if(b4.isSelected())
    				Depth = iDepth75;
  				else
    				Depth = iDepth100;
					// Server errors are shown, but nDepth still takes the new value.
					if(temp_depth != Depth)
					{
            			applet.sendSetDepthRequest(Depth);
            			String reply_depth = applet.processReply();
						if(reply_depth.charAt(0) == ABORT_REQUEST_TYPE)
						{
							reply_depth = applet.processReply();
				        }
	                    reply_depth = applet.processDepthReply(reply_depth);
    	                if(!reply_depth.equals(""))
        	            {
							JOptionPane.showMessageDialog(applet.frame,reply_depth,applet.strMessageDialogError,
    	                                     JOptionPane.ERROR_MESSAGE);
						}
						nDepth = Depth ;
					}

			}
			catch(NumberFormatException xe)
			{
	    		nDepth= 0;
			}
			dispose();

		}
		else
			dispose();
	}
}

/**
 * Modal editor for six option bits. The checkboxes start from Options. On OK, the chosen bits plus
 * each other tested bit already set in Options are sent, and Options is then replaced from the
 * server's reply.
 */
static class SpellOptionsDialog extends JDialog implements ActionListener
{
	private final Spell applet;
	JCheckBox	  DigitWords;
	JCheckBox	  AllCapsWords;
	JCheckBox	  CapitalWords;
	JCheckBox	  MixedCaseWords;
	JCheckBox	  DomainNamesWords;
	JCheckBox	  CaseSensitiveWords;
	AbortDialog ad;
	int nOptions=0;

    SpellOptionsDialog(Spell applet, Frame parent, String title)
    {
        super(parent, title, true);
		this.applet = applet;
		Container contentPane = getContentPane();
		getContentPane().setLayout(null);
		setSize(335, 310 + warningWindowHeight);
		JPanel jPanel1 = new JPanel();
		jPanel1.setLayout(new GridLayout(6 , 1));
		DigitWords = new JCheckBox(applet.strCheckbox1, null, false );
		AllCapsWords = new JCheckBox(applet.strCheckbox2, null, false );
		CapitalWords = new JCheckBox(applet.strCheckbox3, null, false );
		MixedCaseWords = new JCheckBox(applet.strCheckbox4, null, false );  
		DomainNamesWords = new JCheckBox(applet.strCheckbox5, null, false );
		CaseSensitiveWords = new JCheckBox(applet.strCheckbox6, null, false );

		// Each checkbox starts checked when its bit is set in Options.
		if ((applet.Options & applet.SSCE_IGNORE_MIXED_DIGITS_OPT)
                == applet.SSCE_IGNORE_MIXED_DIGITS_OPT)
		    DigitWords.setSelected(true);

		if ((applet.Options & applet.SSCE_IGNORE_ALL_CAPS_WORD_OPT)
                == applet.SSCE_IGNORE_ALL_CAPS_WORD_OPT)
		    AllCapsWords.setSelected(true);

		if ((applet.Options & applet.SSCE_IGNORE_CAPPED_WORD_OPT)
                == applet.SSCE_IGNORE_CAPPED_WORD_OPT)
		    CapitalWords.setSelected(true);

		if ((applet.Options & applet.SSCE_IGNORE_MIXED_CASE_OPT)
                == applet.SSCE_IGNORE_MIXED_CASE_OPT)
		    MixedCaseWords.setSelected(true);

		if ((applet.Options & applet.SSCE_IGNORE_DOMAIN_NAMES_OPT)
                == applet.SSCE_IGNORE_DOMAIN_NAMES_OPT)
		    DomainNamesWords.setSelected(true);

		if ((applet.Options & applet.SSCE_CASE_SENSITIVE_OPT)
                == applet.SSCE_CASE_SENSITIVE_OPT)
		    CaseSensitiveWords.setSelected(true);

		jPanel1.add(DigitWords);
		jPanel1.add(AllCapsWords);
		jPanel1.add(CapitalWords);
		jPanel1.add(MixedCaseWords);
		jPanel1.add(DomainNamesWords);
		jPanel1.add(CaseSensitiveWords);
		jPanel1.setBorder(BorderFactory.createTitledBorder(applet.strSpellOptionsTitle));
		jPanel1.setBounds(10, 10, 310, 220);

		Border etchedBord = BorderFactory.createRaisedBevelBorder();

        int temp_options=0;
   		if (DigitWords.isSelected())
            temp_options |= applet.SSCE_IGNORE_MIXED_DIGITS_OPT;
		if (AllCapsWords.isSelected())
            temp_options |= applet.SSCE_IGNORE_ALL_CAPS_WORD_OPT;
		if (CapitalWords.isSelected())
            temp_options |= applet.SSCE_IGNORE_CAPPED_WORD_OPT ;
		if (MixedCaseWords.isSelected())
            temp_options |= applet.SSCE_IGNORE_MIXED_CASE_OPT ;
		if (DomainNamesWords.isSelected())
            temp_options |= applet.SSCE_IGNORE_DOMAIN_NAMES_OPT ;
		if (CaseSensitiveWords.isSelected())
            temp_options |= applet.SSCE_CASE_SENSITIVE_OPT ;

		if((applet .Options & applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT)== applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT)
			temp_options |=applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT;
		if((applet .Options & applet.SSCE_REPORT_DOUBLED_WORD_OPT)== applet.SSCE_REPORT_DOUBLED_WORD_OPT)
			temp_options |=applet.SSCE_REPORT_DOUBLED_WORD_OPT;
		if((applet .Options & applet.SSCE_SUGGEST_SPLIT_WORDS_OPT)== applet.SSCE_SUGGEST_SPLIT_WORDS_OPT)
			temp_options |=applet.SSCE_SUGGEST_SPLIT_WORDS_OPT;
		if((applet .Options & applet.SSCE_REPORT_UNCAPPED_OPT)== applet.SSCE_REPORT_UNCAPPED_OPT)
			temp_options |=applet.SSCE_REPORT_UNCAPPED_OPT;
		if((applet .Options & applet.SSCE_REPORT_MIXED_CASE_OPT)== applet.SSCE_REPORT_MIXED_CASE_OPT)
			temp_options |=applet.SSCE_REPORT_MIXED_CASE_OPT;
		if((applet .Options & applet.SSCE_REPORT_MIXED_DIGITS_OPT)== applet.SSCE_REPORT_MIXED_DIGITS_OPT)
			temp_options |=applet.SSCE_REPORT_MIXED_DIGITS_OPT;
		if((applet .Options & applet.SSCE_REPORT_SPELLING_OPT)== applet.SSCE_REPORT_SPELLING_OPT)
			temp_options |=applet.SSCE_REPORT_SPELLING_OPT;
		if((applet .Options & applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT)== applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT)
			temp_options |=applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT;
		if((applet .Options & applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT)== applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT)
			temp_options |=applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT;
		if((applet .Options & applet.SSCE_SPLIT_WORDS_OPT)== applet.SSCE_SPLIT_WORDS_OPT)
			temp_options |=applet.SSCE_SPLIT_WORDS_OPT;
		if((applet .Options & applet.SSCE_SUGGEST_PHONETIC_OPT)== applet.SSCE_SUGGEST_PHONETIC_OPT)
			temp_options |=applet.SSCE_SUGGEST_PHONETIC_OPT;
		if((applet .Options & applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT)== applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT)
			temp_options |=applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT;
		if((applet .Options & applet.SSCE_STRIP_POSSESSIVES_OPT)== applet.SSCE_STRIP_POSSESSIVES_OPT)
			temp_options |=applet.SSCE_STRIP_POSSESSIVES_OPT;
		if((applet .Options & applet.SSCE_ALLOW_ACCENTED_CAPS_OPT)== applet.SSCE_ALLOW_ACCENTED_CAPS_OPT)
			temp_options |=applet.SSCE_ALLOW_ACCENTED_CAPS_OPT;
		if((applet .Options & applet.SSCE_LANGUAGE_OPT)== applet.SSCE_LANGUAGE_OPT)
			temp_options |=applet.SSCE_LANGUAGE_OPT;


	   	JButton bOK = new JButton(applet.OKButtonText);
    	bOK.setBounds(90, 245, 60, 30);
		bOK.setBorder(etchedBord);
		contentPane.add(bOK);
		bOK.addActionListener(this);
	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBorder(etchedBord);
    	bCancel.setBounds(200, 245, 60, 30);
		contentPane.add(bCancel);
		bCancel.addActionListener(this);
		contentPane.add(jPanel1);
        setResizable(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.equals(applet.OKButtonText) )
		{
        	// Built from scratch: the six checkbox bits come from the checkboxes, and each other
        	// bit is copied only when it is already set in Options.
        	nOptions = 0;
        	if (DigitWords.isSelected())
            	nOptions |= applet.SSCE_IGNORE_MIXED_DIGITS_OPT;
			if (AllCapsWords.isSelected())
            	nOptions |= applet.SSCE_IGNORE_ALL_CAPS_WORD_OPT;
			if (CapitalWords.isSelected())
            	nOptions |= applet.SSCE_IGNORE_CAPPED_WORD_OPT ;
			if (MixedCaseWords.isSelected())
            	nOptions |= applet.SSCE_IGNORE_MIXED_CASE_OPT ;
			if (DomainNamesWords.isSelected())
            	nOptions |= applet.SSCE_IGNORE_DOMAIN_NAMES_OPT ;
			if (CaseSensitiveWords.isSelected())
            	nOptions |= applet.SSCE_CASE_SENSITIVE_OPT ;

				if((applet .Options & applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT)== applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT)
					nOptions |=applet.SSCE_IGNORE_NON_ALPHA_WORD_OPT;
				if((applet .Options & applet.SSCE_REPORT_DOUBLED_WORD_OPT)== applet.SSCE_REPORT_DOUBLED_WORD_OPT)
					nOptions |=applet.SSCE_REPORT_DOUBLED_WORD_OPT;
				if((applet .Options & applet.SSCE_SUGGEST_SPLIT_WORDS_OPT)== applet.SSCE_SUGGEST_SPLIT_WORDS_OPT)
					nOptions |=applet.SSCE_SUGGEST_SPLIT_WORDS_OPT;
				if((applet .Options & applet.SSCE_REPORT_UNCAPPED_OPT)== applet.SSCE_REPORT_UNCAPPED_OPT)
					nOptions |=applet.SSCE_REPORT_UNCAPPED_OPT;
				if((applet .Options & applet.SSCE_REPORT_MIXED_CASE_OPT)== applet.SSCE_REPORT_MIXED_CASE_OPT)
					nOptions |=applet.SSCE_REPORT_MIXED_CASE_OPT;
				if((applet .Options & applet.SSCE_REPORT_MIXED_DIGITS_OPT)== applet.SSCE_REPORT_MIXED_DIGITS_OPT)
					nOptions |=applet.SSCE_REPORT_MIXED_DIGITS_OPT;
				if((applet .Options & applet.SSCE_REPORT_SPELLING_OPT)== applet.SSCE_REPORT_SPELLING_OPT)
					nOptions |=applet.SSCE_REPORT_SPELLING_OPT;
				if((applet .Options & applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT)== applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT)
					nOptions |=applet.SSCE_SPLIT_HYPHENATED_WORDS_OPT;
				if((applet .Options & applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT)== applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT)
					nOptions |=applet.SSCE_SPLIT_CONTRACTED_WORDS_OPT;
				if((applet .Options & applet.SSCE_SPLIT_WORDS_OPT)== applet.SSCE_SPLIT_WORDS_OPT)
					nOptions |=applet.SSCE_SPLIT_WORDS_OPT;
				if((applet .Options & applet.SSCE_SUGGEST_PHONETIC_OPT)== applet.SSCE_SUGGEST_PHONETIC_OPT)
					nOptions |=applet.SSCE_SUGGEST_PHONETIC_OPT;
				if((applet .Options & applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT)== applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT)
					nOptions |=applet.SSCE_SUGGEST_TYPOGRAPHICAL_OPT;
				if((applet .Options & applet.SSCE_STRIP_POSSESSIVES_OPT)== applet.SSCE_STRIP_POSSESSIVES_OPT)
					nOptions |=applet.SSCE_STRIP_POSSESSIVES_OPT;
				if((applet .Options & applet.SSCE_ALLOW_ACCENTED_CAPS_OPT)== applet.SSCE_ALLOW_ACCENTED_CAPS_OPT)
					nOptions |=applet.SSCE_ALLOW_ACCENTED_CAPS_OPT;
				if((applet .Options & applet.SSCE_LANGUAGE_OPT)== applet.SSCE_LANGUAGE_OPT)
					nOptions |=applet.SSCE_LANGUAGE_OPT;

			// dirtyFlag makes the next check send the text again.
			applet.dirtyFlag=true;
        	applet.sendSetOptionsRequest(nOptions);
        	String reply_options = applet.processReply();

			if(reply_options.charAt(0) == ABORT_REQUEST_TYPE)
			{
				reply_options = applet.processReply();
			}
 	       	// processOptionsReply updates Options from the reply; an empty result means success,
 	       	// and nothing is shown.
 	       	reply_options = applet.processOptionsReply(reply_options);
        	                if(!reply_options.equals(""))
	            {
					JOptionPane.showMessageDialog(applet.frame,reply_options,applet.strMessageDialogError,
           	                                     JOptionPane.ERROR_MESSAGE);
				}

				dispose();
		}
		else
			dispose();

	}
}

/**
 * Non-modal question shown after a finished check. OK starts a new check; Cancel enables again the
 * menus that Check Spelling disabled.
 */
static class CheckSpellDialog extends JDialog implements ActionListener
{
    final Spell applet;
	TextComponent thisFrame;
    CheckSpellDialog(Spell applet, Frame parent, String title, TextComponent thisFr)
    {
        super(parent, title, false);
		this.applet = applet;
		thisFrame = thisFr;

       	getContentPane().setLayout(null);
		setSize(260, 120 + warningWindowHeight);
        Container contentPane = getContentPane();

		//raised border for the buttons
		Border etchedBord = BorderFactory.createRaisedBevelBorder();

	    JLabel label1 = new JLabel("Spell Check is complete");
	    label1.setBounds(30, 10, 190, 20);
        getContentPane().add(label1);

        JLabel label2 = new JLabel("Do you wish to repeat spell check?");
	    label2.setBounds(30, 30, 250, 20);
        getContentPane().add(label2);

	   	JButton bOK = new JButton(applet.OKButtonText);
    	bOK.setBounds(25, 60, 60, 30);
		bOK.setBorder(etchedBord);
		contentPane.add(bOK);
		bOK.addActionListener(this);

	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBorder(etchedBord);
    	bCancel.setBounds(115, 60, 60, 30);
		contentPane.add(bCancel);
		bCancel.addActionListener(this);
		this.addWindowListener(new CheckSpellWindowListener(this));
        setResizable(false);
	}

	/**
	 * OK disposes the dialog first, then enters CheckSpell again with dirtyFlag set, which sends
	 * the pane text.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if(command.equals(applet.OKButtonText) )
		{
			dispose();
            applet.dirtyFlag=true;
			thisFrame.CheckSpell();
	     }
		if(command.equals(applet.cancelButtonText) )
		{
			dispose();
			applet.fileMenu.setEnabled(true);
			applet.optionsMenu.setEnabled(true);
		}
	}

    /**
     * Old event-model hook: a WINDOW_DESTROY event closes the dialog and enables the menus again,
     * as Cancel does.
     */
    public boolean handleEvent(Event evt) {
        if (evt.id == Event.WINDOW_DESTROY) {
            dispose();
			applet.fileMenu.setEnabled(true);
			applet.optionsMenu.setEnabled(true);
            return true;
        }
        return super.handleEvent(evt);
    }
}

/**
 * Modal editor for adding words to, or deleting words from, a user lexicon chosen from Lexicons.
 * lex holds the selected lexicon, and code holds the add action sent with each addition.
 */
static class UserDictionaryDialog extends JDialog implements ActionListener, ItemListener, ListSelectionListener, KeyListener
{

	private final Spell applet;
	JTextField Word;
	JList lexiconList;
	String lex;
	int code;
	JButton bAddWord;
	JButton bDeleteWord;

   UserDictionaryDialog(Spell applet, Frame parent, String title)
    {
        super(parent, title, true);
		this.applet = applet;
		lex="";
		code = 0;
		Container contentPane = getContentPane();
		getContentPane().setLayout(null);
		setSize(335, 185 + applet.warningWindowHeight);

		JLabel label1 = new JLabel(applet.strWord);
	    label1.setBounds(10, 10, 200, 20);
        contentPane.add(label1);

        Word = new JTextField(12);
	    Word.setBounds(10, 35, 200, 25);
		contentPane.add(Word);
		Word.addKeyListener(this);

        JLabel label3 = new JLabel(applet.strDictionaries);
		label3.setBounds(10, 70, 200, 20);
        contentPane.add(label3);

        // Lists every comma-separated Lexicons entry that contains * and not clx, the same test
        // the Options menu uses.
        DefaultListModel listModel = new DefaultListModel();
		int comma=0;
		String strLexicons = "";
		String strName = "";
		comma = applet.Lexicons.indexOf(',');
		strLexicons = applet.Lexicons;
		while(comma != -1)
		{
			strName = strLexicons.substring(0, comma);
			int lexPosition = strName.indexOf(applet.strDictionaryExtn);
		    int userPosition = strName.indexOf(applet.strUserLexiconExtn);
			if((lexPosition == -1 )&&(userPosition != -1) )
			{
				listModel.addElement(strName);
			}
			comma = comma + 1;
			strLexicons = strLexicons.substring(comma, strLexicons.length());
			comma = strLexicons.indexOf(',');

		}
		int lexPosition1 = strLexicons.indexOf(applet.strDictionaryExtn);
	    int userPosition1 = strLexicons.indexOf(applet.strUserLexiconExtn);
		if((lexPosition1 == -1)&& (userPosition1 != -1))
			listModel.addElement(strLexicons);
     	lexiconList = new JList(listModel);
		// With no editable lexicon, lex stays empty and the error is shown; Add and Delete then
		// report the same error.
		if( listModel.size() > 0)
		{
			lexiconList.setSelectedIndex(0);
			lex = lexiconList.getSelectedValue().toString();
		}
	   	else
		{
			lex="";
            JOptionPane.showMessageDialog(applet.frame,applet. strErrorNoDictForEdit, applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
            dispose();
  		}
		lexiconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listScroller2 = new JScrollPane(lexiconList);
		listScroller2.setBounds(10, 95, 200, 55);
		contentPane.add(listScroller2);
		lexiconList.addListSelectionListener(this);

		//raised border for the buttons
		Border etchedBord = BorderFactory.createRaisedBevelBorder();

 		bAddWord = new JButton(applet.addWordButtonText);
    	bAddWord.setBounds(225, 20, 95, 30);
		bAddWord.setBorder(etchedBord);
		contentPane.add(bAddWord);
		bAddWord.addActionListener(this);
		bAddWord.setEnabled(false);

	   	bDeleteWord = new JButton(applet.deleteWordButtonText);
		bDeleteWord.setBorder(etchedBord);
    	bDeleteWord.setBounds(225, 70, 95, 30);
		contentPane.add(bDeleteWord);
		bDeleteWord.addActionListener(this);
		bDeleteWord.setEnabled(false);

	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBounds(225, 120, 95, 30);
		bCancel.setBorder(etchedBord);
		contentPane.add(bCancel);
		bCancel.addActionListener(this);
        setResizable(false);
	}

	/**
	 * Add and Delete each send one request, read the reply (reading again after an abort-type
	 * reply), show the outcome and clear the word field. Any other command closes the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// Each addition uses the ignore action, which goes on the wire as 105.
		code = applet.SSCE_IGNORE_ACTION;
		if(command.equals(applet.addWordButtonText) )
		{
			if(applet.bEnableMessages)
			{
				System.out.println("in " +applet.addWordButtonText);
				System.out.println("lex:" + lex);
			}
			if(lex.equals(""))
			{
            		JOptionPane.showMessageDialog(applet.frame,
								applet.strErrorNoDictForEdit,
								applet.strMessageDialogError,
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
        		applet.sendAddWordRequest(Word.getText(), lex, code, "");
        		String reply = applet.processReply();
				if(reply.charAt(0) == ABORT_REQUEST_TYPE)
				{
					reply = applet.processReply();
				}
				if(applet.bEnableMessages)
					System.out.println(applet.addWordButtonText + reply);

				// An empty result from processAddWordReply means success, and is replaced with a
				// success message.
				reply = applet.processAddWordReply(reply);
				if(reply.equals(""))
					reply = "Word added successfully";
   				JOptionPane.showMessageDialog(applet.frame, reply,
       				applet.strMessageDialogStatus, JOptionPane.INFORMATION_MESSAGE);
				Word.setText("");
				bAddWord.setEnabled(false);
				bDeleteWord.setEnabled(false);
			}

			repaint();
		}
		else if(command.equals(applet.deleteWordButtonText) )
		{
			if(applet.bEnableMessages)
			{
				System.out.println("in " +applet.deleteWordButtonText);
				System.out.println("lex:" + lex);
			}

			if(lex.equals(""))
			{
            		JOptionPane.showMessageDialog(applet.frame,
								applet.strErrorNoDictForEdit,
								applet.strMessageDialogError,
								JOptionPane.ERROR_MESSAGE);
			}
			else
			{
        		applet.sendDeleteWordRequest(Word.getText(), lex);
        		String reply = applet.processReply();
				if(reply.charAt(0) == ABORT_REQUEST_TYPE)
				{
					reply = applet.processReply();
				}
				if(applet.bEnableMessages)
					System.out.println(applet.deleteWordButtonText + reply);
				// The delete parser returns text for success and failure alike, so its result is
				// shown directly.
				reply = applet.processDeleteWordReply(reply);
                    JOptionPane.showMessageDialog(applet.frame, reply,
                        applet.strMessageDialogStatus, JOptionPane.INFORMATION_MESSAGE);
				Word.setText("");
				bAddWord.setEnabled(false);
				bDeleteWord.setEnabled(false);

			}
			repaint();
		}
		else
			dispose();


	}

	public void itemStateChanged(ItemEvent e)
	{
		repaint();
	}

	/**
	 * All three key handlers enable Add and Delete only while the word field is not empty.
	 * keyPressed sees the text before the key takes effect, so keyReleased reflects the current
	 * text.
	 */
	public void keyPressed(KeyEvent e)
	{
		if(Word.getText().length()==0)
		{
			bAddWord.setEnabled(false);
			bDeleteWord.setEnabled(false);
		}
		else
		{
			bAddWord.setEnabled(true);
			bDeleteWord.setEnabled(true);
  		}
	}

	public void keyReleased(KeyEvent e)
	{
		if(Word.getText().length()==0)
		{
			bAddWord.setEnabled(false);
			bDeleteWord.setEnabled(false);
 		}
		else
		{
			bAddWord.setEnabled(true);
			bDeleteWord.setEnabled(true);
 		}
	}

	public void keyTyped(KeyEvent e)
	{
		if(Word.getText().length()==0)
		{
			bAddWord.setEnabled(false);
			bDeleteWord.setEnabled(false);
		}
		else
		{
			bAddWord.setEnabled(true);
			bDeleteWord.setEnabled(true);
  		}
	}

	/**
	 * Keeps lex in step with the lexicon selection; a cleared selection shows an error and keeps
	 * the previous lex.
	 */
	public void valueChanged(ListSelectionEvent e) 
	{
		if(applet.bEnableMessages)
			System.out.println("lex in list :" +lex);
		if (!e.getValueIsAdjusting())
        {
			JList list =(JList)e.getSource();
			if (list.isSelectionEmpty())
			{
           		JOptionPane.showMessageDialog(applet.frame,applet.strErrorDictNotSelected,
                       applet.strMessageDialogError, JOptionPane.ERROR_MESSAGE);
   			}
			else
			{
				 lex = list.getSelectedValue().toString();
			}
			if(applet.bEnableMessages)
				System.out.println("lex in list :" +lex);
		}
	}


}

 /**
  * Modal dialog that steps through Words from a given index. Ignore, Ignore All, Change, Change
  * All and Add edit Words and initString, redraw the text, then load the next entry with
  * updateDialog; the dialog closes once Words is empty.
  */
 static class SuggestionsDialog extends JDialog implements ActionListener, ItemListener, ListSelectionListener, KeyListener
{
    private final Spell applet;
	JTextField NiDWord;
	JTextField ChangeToWord;
	JList WList;
	JList lexiconList;
	JButton bIgnore;
	JButton bIgnoreAll;
	JButton bChange;
	JButton bChangeAll;
	JButton bAdd;
	JButton bCancel;
    String word="";
    int[] Off;
    int i,j;
    int Pos=0;
    String lex="";
	int caretPos=0;
    /**
     * True when the lexicon list had an entry; updateDialog uses it to enable Add again.
     */
    private boolean bAddFlag=false;

    /**
     * pos is the index into applet.Words of the word being shown; each action removes or rewrites
     * that entry and moves on to the entry now at the same index, wrapping to 0 at the end.
     */
    SuggestionsDialog(Spell applet, Frame parent, String title, String selectedWord, Suggest_Reply suggest_val, int pos)
    {
        super(parent, title, true);
		this.applet = applet;
		Container contentPane = getContentPane();
		word=selectedWord;
		Pos=pos;
		getContentPane().setLayout(null);
		setSize(425, 330 + applet.warningWindowHeight);

		//raised border for the buttons
		Border etchedBord = BorderFactory.createRaisedBevelBorder();

		JLabel label1 = new JLabel(applet.strLabelNotInDictionary);
        label1.setBounds(10, 10, 300, 20);
        contentPane.add(label1);

		NiDWord = new JTextField(12);
        NiDWord.setBounds(10, 31, 300, 25);
        contentPane.add(NiDWord);
		NiDWord.setText(selectedWord);

	   	bIgnore = new JButton(applet.ignoreButtonText);
	    bIgnore.setBounds(340, 15, 70, 30);
	    bIgnore.setBorder(etchedBord);
    	contentPane.add(bIgnore);
		bIgnore.addActionListener(this);

	   	bIgnoreAll = new JButton(applet.ignoreAllButtonText);
		bIgnoreAll.setBounds(340, 65, 70, 30);
	    bIgnoreAll.setBorder(etchedBord);
	    contentPane.add(bIgnoreAll);
		bIgnoreAll.addActionListener(this);

	   	bChange = new JButton(applet.changeButtonText);
	    bChange.setBounds(340, 115, 70, 30);
	    bChange.setBorder(etchedBord);
    	contentPane.add(bChange);
		bChange.addActionListener(this);

	   	bChangeAll = new JButton(applet.changeAllButtonText);
	    bChangeAll.setBounds(340, 165, 70, 30);
	    bChangeAll.setBorder(etchedBord);
    	contentPane.add(bChangeAll);
		bChangeAll.addActionListener(this);

	   	bAdd = new JButton(applet.addButtonText);
	    bAdd.setBounds(340, 215, 70, 30);
	    bAdd.setBorder(etchedBord);
    	contentPane.add(bAdd);
		bAdd.addActionListener(this);

		int lexiconPosition = applet.Lexicons.indexOf(applet.strLexiconsExtn);
		int userPosition = applet.Lexicons.indexOf(applet.strUserLexiconExtn);
		if((lexiconPosition == -1 )||(userPosition == -1))
        	bAdd.setEnabled(false);

	   	bCancel = new JButton(applet.cancelButtonText);
	    bCancel.setBounds(340, 265, 70, 30);
	    bCancel.setBorder(etchedBord);
    	contentPane.add(bCancel);
		bCancel.addActionListener(this);


		JLabel label4 = new JLabel(applet.strLabelChangeTo);
	    label4.setBounds(10, 70, 300, 20);
        contentPane.add(label4);

        ChangeToWord = new JTextField(12);
	    ChangeToWord.setBounds(10, 91, 300, 25);
		contentPane.add(ChangeToWord);
		ChangeToWord.addKeyListener(this);

        JLabel label2 = new JLabel(applet.strLabelSuggestions);
		label2.setBounds(10, 130, 300, 20);
        contentPane.add(label2);

        // With suggestions, the first one is selected and copied into Change to. Without any, only
        // Ignore and Ignore All stay usable.
        if(suggest_val.nSuggestions > 0 )
		{
        	String [] suggestArray = suggest_val.Suggestions;
	        WList = new JList(suggestArray);
			WList.setSelectedIndex(0);
        	String temp_sugg = WList.getSelectedValue().toString();
			ChangeToWord.setText(temp_sugg);
		}
		else
		{
			String [] noSuggestArray = {"No Suggestions Found"};
	    	WList = new JList(noSuggestArray);
			bIgnoreAll.setEnabled(true);
			bIgnore.setEnabled(true);
			bChangeAll.setEnabled(false);
			bChange.setEnabled(false);
        	bAdd.setEnabled(false);
		}
		WList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listScroller1 = new JScrollPane(WList);
   	 	contentPane.add(listScroller1);
		listScroller1.setBounds(10, 151, 300, 60);
        contentPane.add(listScroller1);
		WList.addListSelectionListener(this);

        JLabel label3 = new JLabel(applet.strLabelAddWords);
		label3.setBounds(10, 230, 300, 20);
        contentPane.add(label3);

        DefaultListModel listModel = new DefaultListModel();
		int comma=0;
		String strLexicons = "";
		String strName = "";
		comma = applet.Lexicons.indexOf(',');
		strLexicons = applet.Lexicons;
		while(comma != -1)
		{
			strName = strLexicons.substring(0, comma);
			int lexPosition = strName.indexOf(applet.strDictionaryExtn);
		    int userPosition2 = strName.indexOf(applet.strUserLexiconExtn);
			if((userPosition2 != -1 )&&(lexPosition == -1) )
			{
				listModel.addElement(strName);
			}
			comma = comma + 1;
			strLexicons = strLexicons.substring(comma, strLexicons.length());
			comma = strLexicons.indexOf(',');

		}
		int lexPosition1 = strLexicons.indexOf(applet.strDictionaryExtn);
	    int userPosition1 = strLexicons.indexOf(applet.strUserLexiconExtn);
		if((userPosition1 != -1)&&(lexPosition1 == -1))
			listModel.addElement(strLexicons);

        lexiconList = new JList(listModel);
		// The lexicon list decides Add's final state: Add is enabled when the list has an entry,
		// which also sets bAddFlag.
		if( listModel.size() > 0)
		{
			lexiconList.setSelectedIndex(0);
			lex = lexiconList.getSelectedValue().toString();
			bAdd.setEnabled(true);
			bAddFlag=true;
  		}
	   	else
			bAdd.setEnabled(false);
		lexiconList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane listScroller2 = new JScrollPane(lexiconList);
		listScroller2.setBounds(10, 250, 300, 45);
		contentPane.add(listScroller2);
		lexiconList.addListSelectionListener(this);
        setResizable(false);
	}

	/**
	 * Every button is disabled first. updateDialog turns them back on for the next word, and a
	 * closing branch disposes the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		bIgnore.setEnabled(false);
		bIgnoreAll.setEnabled(false);
		bChange.setEnabled(false);
		bChangeAll.setEnabled(false);
		bAdd.setEnabled(false);
		if (applet.bEnableMessages)
			System.out.println("Button Press " +command);

		// Ignore drops only the current entry, with no request to the server.
		if(command.equals(applet.ignoreButtonText) )
		{
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageIgnore);
  	  		applet.dirtyFlag=true;
			int pos=Pos;
			Misspell misspeltWord=(Misspell)applet.Words.get(pos);
			caretPos=misspeltWord.Offset;
			applet.Words.remove(pos);
	    	applet.frame.initDocument();
			applet.textPane.setCaretPosition(caretPos);

			//update the misspeltWord count 
			//and get next word
            if(pos != -1 && applet.Words.size()>0)
			{
               // With 3 entries and pos 2, the removal leaves 2 entries, so the dialog continues
               // at 0.
               if(applet.Words.size() == pos)
               		pos = 0;
			   updateDialog(pos);
			}
			else
				dispose();
  		}
	    else if(command.equals(applet.ignoreAllButtonText) )
		{
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageIgnoreAll);
   	  		applet.dirtyFlag=true;
			String NotInDict = NiDWord.getText();
			int pos=Pos;
			// The word is added to IgnoreWords, which the next spell request sends to the server.
			applet.IgnoreWords.add(NotInDict);
	               //remove the misspelt word
	        ArrayList list = new ArrayList();
    	    int len=pos;
			int size = applet.Words.size();
			Misspell misspeltWord=(Misspell)applet.Words.get(pos);
			caretPos=misspeltWord.Offset;
			if(size != -1)
			{
           		for(int j=0;j<size  ;j++ )
		        {
					Misspell ms=(Misspell)applet.Words. get(j);
					if(ms.MisspeltWord.equals(NotInDict))
	                {
	                    list.add(new Integer(j));
	                }
	            }
				// The indexes were collected in ascending order, so the k-th removal uses pos1 -
				// k: for matches at 1, 3 and 4, the removals happen at 1, 2 and 2.
				for(int k=0;k<list.size()  ;k++ )
	            {
					int pos1=0;
					pos1= ((Integer)list.get(k)).intValue();
	                // len ends up as the new index of the entry that followed the current one.
	                // Each removed match before pos moves it down by one, so with pos 3 and a
	                // match at 1 it becomes 2.
	                if(pos1 < pos)
	                    len--;
	                applet.Words.remove(pos1-k);
				}
			}
			applet.frame.initDocument();
			applet.textPane.setCaretPosition(caretPos);

			//update the misspeltWord count
			//and get next word

            if(len != -1 && applet.Words.size()>0)
			{
               if(applet.Words.size() == len)
               		len  = 0;
               updateDialog(len);
			}
			else
				dispose();
		}
		else if(command.equals(applet.changeButtonText) )
		{
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageChange);
   	  		applet.dirtyFlag=true;
            // An empty Change to field falls back to the first suggestion in the list.
            String temp=ChangeToWord.getText();
    		if(temp.equals(""))
			{

        		WList.setSelectedIndex(0);
    	    	temp = WList.getSelectedValue().toString();
			}
			int pos=Pos;
			Misspell ms=(Misspell)applet.Words.get(pos);
			caretPos=ms.Offset;
   		    // Replaces len characters at Offset with the new word; replacing teh at 0 with they
   		    // makes the text one character longer.
   		    String strTemp = applet.initString.substring(0,ms.Offset);
			applet.initString=strTemp+temp+applet.initString.substring(ms.Offset+ms.len);
		    applet.Words.remove(pos);
			// Later entries shift by the length difference: with teh replaced by they, an entry at
			// 8 moves to 9.
			for(int j=pos;j<applet.Words.size();j++)
			{
				Misspell next=(Misspell)applet.Words.get(j);
				if(ms.len < temp.length())
				{
					next.Offset += temp.length()-ms.len;
				}
				else
					next.Offset -= ms.len-temp.length();
			}
			applet.frame.initDocument();
			applet.textPane.setCaretPosition(caretPos);
	
            if(pos != -1 && applet.Words.size()>0)
			{
               if(applet.Words.size() == pos)
               		pos = 0;
               updateDialog(pos);
			}
			else
				dispose();
  		}
    	else if(command.equals(applet.changeAllButtonText) )
		{
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageChangeAll);
			// Change All replaces every entry whose word equals the Not in dictionary text, left
			// to right, then removes them all.
			String temp=ChangeToWord.getText();
    		if(temp.equals(""))
			{
        		WList.setSelectedIndex(0);
    	    	temp = WList.getSelectedValue().toString();
			}
            String toChange = NiDWord.getText();
			int pos=Pos;
			int len=pos;
			String initString=applet.initString;
			Misspell ms=(Misspell)applet.Words.get(pos);
			caretPos=ms.Offset;
			int strlen;
			applet.dirtyFlag=true;
				ArrayList list = new ArrayList();
				int size = applet.Words.size();
				if(size != -1)
				{
            		for(int j=0;j<size  ;j++ )
		            {
						ms=(Misspell)applet.Words. get(j);
						if(ms.MisspeltWord.equals(toChange))
            	    	{
                	    	list.add(new Integer(j));
	                	}
					}
		            // Each replacement shifts that entry and every later one by the length
		            // difference, so later matches are spliced at their updated offsets. Replacing
		            // teh at 0 and at 10 with they splices at 0, then at 11.
		            for(int j=0;j<size  ;j++ )
        		    {
            			ms=(Misspell)applet.Words. get(j);
	            		if(ms.MisspeltWord.equals(toChange))
        		    	{
                			strlen = ms.len;
        		    		String strTemp = initString.substring(0,ms.Offset);
            		  	  	initString = strTemp+temp+initString.substring(ms.Offset+ toChange.length());
						    for(int k=j; k < applet.Words.size(); k++)
						    {
            				    ms=(Misspell)applet.Words.get(k);
	    		    			if(strlen < temp.length())
			                    {
                    				ms.Offset += temp.length()-strlen;
      				            }
           						else
                            		ms.Offset -= strlen - temp.length();
		                    }
        				}
	            	}
    	            // Removal uses pos1 - k and the same len adjustment as Ignore All.
    	            for(int k=0;k<list.size()  ;k++ )
        	        {
						int pos1=0;
						pos1= ((Integer)list.get(k)).intValue();
            	    	if(pos1 < pos)	
                	        len--;
                    	applet.Words.remove(pos1-k);
					}
		        }
	            // initString is written back once, after all the replacements.
	            applet.initString=initString;
      	    	applet.frame.initDocument();
      			applet.textPane.setCaretPosition(caretPos);
            	if(len != -1 && applet.Words.size()>0)
				{
               		if(applet.Words.size() == len)
               			len = 0;
               		updateDialog(len);
				}
				else
					dispose();
		}
		else if(command.equals(applet.addButtonText) )
		{
			applet.caretListenerLabel.SetLabel(applet.strStatusMessageAdd);
            if(applet.bEnableMessages)
				System.out.println("lex "+lex);
            // Add needs a selected lexicon; without one, the dialog closes after the error.
            if(lex.equals(""))
			{
            	JOptionPane.showMessageDialog(applet.frame,applet.strErrorDictNotSelected, applet.strMessageDialogError,
	 						JOptionPane.ERROR_MESSAGE);
           		dispose();
			}
			else
			{
            	// Adds the Not in dictionary text with the ignore action; on success the entry is
            	// then dropped, as with Ignore.
            	applet.sendAddWordRequest(NiDWord.getText(),lex, applet.SSCE_IGNORE_ACTION,"");
            	String reply = applet.processReply();
				if(reply.charAt(0) == ABORT_REQUEST_TYPE)
				{
					reply = applet.processReply();
				}
				if(applet.bEnableMessages)
					System.out.println(applet.addWordButtonText + reply);
				reply = applet.processAddWordReply(reply);
            	if(reply.equals(""))
				{
               		JOptionPane.showMessageDialog(applet.frame, "Word added successfully",
	                             applet.strMessageDialogStatus, JOptionPane.INFORMATION_MESSAGE);
					// Just ignore the word.
					applet.caretListenerLabel.SetLabel(applet.strStatusMessageIgnore);
   	  				applet.dirtyFlag=true;
					int pos=Pos;
					Misspell misspeltWord=(Misspell)applet.Words.get(pos);
					caretPos=misspeltWord.Offset;
					applet.Words.remove(pos);
		    		applet.frame.initDocument();
					applet.textPane.setCaretPosition(caretPos);

					//update the misspeltWord count 
					//and get next misspeltWord
	            	if(pos != -1 && applet.Words.size()>0)
					{
	               		if(applet.Words.size() == pos)
	               			pos = 0;
					   	updateDialog(pos);
					}
					else
				   		dispose();
				}
           		else
				{
					JOptionPane.showMessageDialog(applet.frame, reply,
            			applet.strMessageDialogStatus, JOptionPane.INFORMATION_MESSAGE);
					// On failure the same entry is loaded again, which enables the buttons again.
					updateDialog(Pos);
				}
			}
		}
		else if(command.equals(applet.cancelButtonText) )
		{
			dispose();
		}
    }

	public void itemStateChanged(ItemEvent e)
	{
		repaint();
	}
	public void keyPressed(KeyEvent e)
	{
	}

	/**
	 * Change and Change All are enabled only while Change to is not empty after a key is released.
	 */
	public void keyReleased(KeyEvent e)
	{
		if(ChangeToWord.getText().length()==0)
		{
			bChange.setEnabled(false);
			bChangeAll.setEnabled(false);
		}
		else
		{
			bChange.setEnabled(true);
			bChangeAll.setEnabled(true);
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}

    /**
     * Loads entry pos: selects its range in the pane, fetches suggestions from the cache or the
     * server, and fills the fields. If the reply's word differs from the entry's word, the fields
     * are left as they were, and of the buttons only Add can come back on.
     */
    void updateDialog(int pos)
    {
		Misspell misspeltWord=(Misspell)applet.Words.get(pos);
		caretPos=misspeltWord.Offset;
		applet.textPane.setCaretPosition(caretPos);
		Pos = pos;
		applet.textPane. select (misspeltWord.Offset, misspeltWord.Offset+ misspeltWord.len);
     	word = misspeltWord.MisspeltWord;
		String ReplyOfSuggest;
		int Suggest_position = applet.sendSuggestionsRequest(word);
		Suggest_Reply sug_reply;
		if(Suggest_position == -1)
		{
			ReplyOfSuggest = applet.processReply();
			if(ReplyOfSuggest.charAt(0) == ABORT_REQUEST_TYPE)
			{
				ReplyOfSuggest = applet.processReply();
			}
			sug_reply=applet.processSuggestionsReply(ReplyOfSuggest);
		}
		else
			sug_reply=applet.getSuggest(Suggest_position);
   		// A match means a real result; a mismatch means word carries error text.
   		if(sug_reply.word.equals(word))
   		{
     		applet.caretListenerLabel.SetLabel(applet.strStatusMessageRequestProcess);
			NiDWord.setText(word);
   			ChangeToWord.setText("");
			if(sug_reply.nSuggestions > 0)
			{
   				String[] Suggest = sug_reply.Suggestions;
   				WList.setListData(Suggest);
				WList.setSelectedIndex(0);
	    		String temp_sugg = WList.getSelectedValue().toString();
	    		ChangeToWord.setText(temp_sugg);
				bIgnoreAll.setEnabled(true);
				bIgnore.setEnabled(true);
				bChangeAll.setEnabled(true);
				bChange.setEnabled(true);
			}
			else
			{
				String[] Suggest = {""};
   				WList.setListData(Suggest);
				bIgnoreAll.setEnabled(true);
				bIgnore.setEnabled(true);
				bChangeAll.setEnabled(false);
				bChange.setEnabled(false);
			}
		}
    	// Add comes back only when the lexicon list had an entry.
    	if(bAddFlag)
			bAdd.setEnabled(true);
		applet.caretListenerLabel.SetLabel(applet.strStatusMessageTotalMisspelled+applet.Words.size());
	}

	/**
	 * Serves both lists: a suggestion selection fills Change to, and a lexicon selection sets lex.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
        {
			if(WList.getSelectedIndex()==-1)
			{
				ChangeToWord.setText("");
			}
			else
			{
		    	String temp_sugg = WList.getSelectedValue().toString();
		    	ChangeToWord.setText(temp_sugg);
			}
  			if(lexiconList.getSelectedIndex()==-1)
				;
			else
			{
				lex = lexiconList.getSelectedValue().toString();
			}
	    }
	}
}


//Lets the user abort spell checking
 static class AbortDialog  extends JDialog implements ActionListener
{
	final Spell applet;
   	/**
   	 * Non-modal, so the event thread stays free while NewThread waits for the spell reply.
   	 */
   	AbortDialog(Spell applet, Frame parent, String title)
    {
        super(parent, title, false);
		this.applet = applet;

		getContentPane().setLayout(null);
		setSize(230, 130 + applet.warningWindowHeight);

		//raised border for the button
		Border etchedBord = BorderFactory.createRaisedBevelBorder();

	   	JButton bCancel = new JButton(applet.cancelButtonText);
		bCancel.setBorder(etchedBord);
    	bCancel.setBounds(85, 65, 60, 30);
    	getContentPane().add(bCancel);
		bCancel.addActionListener(this);

		JLabel label1 = new JLabel(applet.strLabelCancelSpell);
	    label1.setBounds(10, 10, 220, 15);
        getContentPane().add(label1);
		this.addWindowListener(new AbortWindowListener(this));
        setResizable(false);
	}

	/**
	 * Cancel sends the abort request and closes the dialog; the waiting NewThread keeps reading
	 * the stream.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(applet.bEnableMessages)
			System.out.println("Canceled");
      	applet. sendAbortRequest() ;
        dispose();
   	}
}

/**
 * Modal dialog with the logo and three lines of text; OK closes it.
 */
static class AboutDialog extends JDialog implements ActionListener
{
	private final Spell applet;

    AboutDialog(Spell applet, Frame parent, String title, Image logo,String string1,String string2,String string3,String button)
    {
        super(parent, title, true);
		this.applet = applet;
		getContentPane().setLayout(null);
		setSize(420, 200 + applet.warningWindowHeight);

		//raised border for the button
		Border etchedBord = BorderFactory.createRaisedBevelBorder();
	   	JButton bOK = new JButton(button);
		bOK.setBounds(345, 135, 60, 30);
		bOK.setBorder(etchedBord);
	   	getContentPane().add(bOK);
		bOK.addActionListener(this);

		//Create a label for logo on the dialog box
		JLabel label1 = new JLabel(new ImageIcon(logo));
		label1.setBounds(10, 10, 185, 170);
        getContentPane().add(label1);

		JLabel label2 = new JLabel(string1);
		label2.setBounds(235, 35, 150, 15);
        getContentPane().add(label2);

		JLabel label3 = new JLabel(string2);
		label3.setBounds(235, 50, 200, 15);
        getContentPane().add(label3);

		JLabel label4 = new JLabel(string3);
		label4.setBounds(235, 65, 200, 15);
        getContentPane().add(label4);
        setResizable(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
   	}
}

/**
 * Status bar label that also listens to the pane's caret.
 */
static class CaretListenerLabel extends JLabel implements CaretListener
{
	private final Spell applet;

	public CaretListenerLabel(Spell applet, String label)
	{
		super(label);
		this.applet = applet;
	}
	public void SetLabel(String in)
	{
		setText(in);
	}
 	/**
 	 * Each caret move copies dot and mark into the applet for Get Suggestions and resets the label
 	 * to the misspelling count, replacing any status message.
 	 */
 	public void caretUpdate(CaretEvent e)
	{
		applet.dot = e.getDot();
		applet.mark = e.getMark();
		setText(applet.strStatusMessageTotalMisspelled + applet.Words.size());
	}
}


/**
 * Reads one reply off the UI thread and passes the result string to observers. With replyType
 * == 1 the reply is treated as an options reply and an empty value is sent.
 */
class NewThread extends Observable implements Runnable
{
	private final Spell applet;
	Thread t;
	/**
	 * 0 when set by the one-argument constructor, which is the one CheckSpell uses.
	 */
	int replyType;
	
	/**
	 * Starts the thread at once. The caller adds observers on the event thread, and the
	 * invokeLater in run waits for the event thread.
	 */
	NewThread(Spell applet)
	{
		this.applet = applet;
		t= new Thread(this);
		replyType=0;
	    t.start();
	}

	NewThread(Spell applet, int replyType)
	{
		this.applet = applet;
		t= new Thread(this);
		this.replyType=replyType;
	    t.start();
	}

	public void run()
	{
		final String ReplyOfSpell;
		try
		{
			// Waits one second before reading the reply.
			Thread.sleep(1000);
		}
		catch(InterruptedException e)
		{
		}
		ReplyOfSpell = applet.processReply();
		// Only the wait for the reply stays on this worker thread: Words is rebuilt and the
		// observers are told on the event thread, which reads Words and draws the text.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				String value="";
				// With replyType 1, value stays empty whatever the options reply contained.
				if(replyType ==1)
				{
					applet.processOptionsReply(ReplyOfSpell);
				}
				else
				{
					value = applet.processSpellReply(ReplyOfSpell);
					if(applet.bEnableMessages)
						System.out.println("inside new thread " +value);
				}
				// notifyObservers does nothing unless setChanged is called first. Exceptions
				// thrown by observers are swallowed.
				setChanged();
				try
				{
					notifyObservers(value);
				}
				catch(Exception e)
				{
				}
			}
		});
    }

}

/*************************************************************
   Timer Thread

**************************************************************/
class TimerThread extends Observable implements Runnable
{

	private final Spell applet;
	Thread t;
	/**
	 * Time of the last request, or of the last tick at which reply bytes were still arriving.
	 */
	long timeBetweenRequests;	
	/**
	 * Time of the last byte read by the reply readers.
	 */
	long timeBetweenPackets;
	/**
	 * Set by stop, Exit, closing the window, an interrupt or a timeout; checked once per loop
	 * pass.
	 */
	boolean bExit;

    /**
     * Both clocks start when the thread is built, so the first timeout cannot come earlier than 30
     * minutes after init.
     */
    TimerThread(Spell applet)
    {
		this.applet = applet;
		bExit = false;
		t = new Thread(this);
		Date currentTime = new Date();
		timeBetweenRequests = currentTime.getTime();
		timeBetweenPackets = currentTime.getTime();
		t.start();
	}
	
	/**
	 * Wakes every 10 seconds. While bytes have arrived within the last 30 seconds, the request
	 * clock moves up to now; once they stop, a timeout is raised when more than 30 minutes have
	 * passed on the request clock. If a reply ends at T+5s, the tick at T+10s refreshes the clock,
	 * and the timeout fires at the first tick more than 30 minutes after T+10s.
	 */
	public void run()
	{
		String error_val = "";
		while(!bExit)
		{
			try
			{
				Thread.sleep(10000);
			}
			catch(InterruptedException e)
			{
				bExit = true;
			}
			Date currentTime = new Date();
			long elapsedTimeInPackets = currentTime.getTime() - timeBetweenPackets;
			if(elapsedTimeInPackets > INTER_PACKETS_DELAY)
			{
	       		if(applet.bEnableMessages)
				{
		           	System.out.println("inter Packet delay "+currentTime.getTime());
	            }
				long elapsedTimeInRequests = currentTime.getTime() - timeBetweenRequests;
				// Notifies the frame, which closes the connection and hides the window, then ends
				// this thread.
				if(elapsedTimeInRequests > TIME_OUT_TIME)
				{
	           		setChanged();
					notifyObservers();
	       			if(applet.bEnableMessages)
						System.out.println("elapsedTimeInPackets : "+elapsedTimeInPackets+" : "+elapsedTimeInRequests);
					bExit = true;
				}
			}
	  		else
			{
	       		if(applet.bEnableMessages)
				{
		           	System.out.println("timeBetweenRequests updated "+currentTime.getTime());
	            }
				timeBetweenRequests = currentTime.getTime();
			}
 		}
	}
}
}
