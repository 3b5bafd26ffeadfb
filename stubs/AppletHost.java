/*
 * Stand-in for a browser's applet host, which no machine here has. It does a browser's part and
 * no more: creates the Spell applet, hands it a stub with the page's parameters and base URL and
 * a context, then calls init() and start().
 *
 * Start: AppletHost [BASE_URL] [name=value ...]   (base: the folder web/ as a file: URL)
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext
{
	final Spell applet = new Spell();
	final Map<String, String> parameters = new HashMap<>();
	URL base;

	public static void main(String[] args) throws Exception
	{
		new AppletHost(args).start();
	}

	/** Arguments holding '=' are applet parameters; another one is the base URL. */
	AppletHost(String... args) throws Exception
	{
		base = new File("web").toURI().toURL();
		// a browser passes the tag's width and height
		parameters.put("width", "400");
		parameters.put("height", "300");
		for (String arg : args)
		{
			int eq = arg.indexOf('=');
			if (eq == -1)
				base = new URL(arg);
			else
				parameters.put(arg.substring(0, eq), arg.substring(eq + 1));
		}
		applet.setStub(this);
	}

	void start()
	{
		applet.init();
		applet.start();
	}

	public boolean isActive()
	{
		// True even before start(), unlike a browser, which marks an applet active only just
		// before its start() is called.
		return true;
	}

	public URL getDocumentBase()
	{
		return base;
	}

	public URL getCodeBase()
	{
		return base;
	}

	public String getParameter(String name)
	{
		return parameters.get(name);
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
	}

	public AudioClip getAudioClip(URL url)
	{
		// Always null, where a browser returns a clip for the URL.
		return null;
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration<Applet> getApplets()
	{
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	/** Prints what a browser would open; leaving the page (_self) stops the applet. */
	public void showDocument(URL url, String target)
	{
		System.out.println("showDocument " + url + " " + target);
		if (target.equals("_self"))
			applet.stop();
	}

	public void showStatus(String status)
	{
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator<String> getStreamKeys()
	{
		return null;
	}
}
