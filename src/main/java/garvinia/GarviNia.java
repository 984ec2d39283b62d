package garvinia;

import guiApplet.GuiApplet;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuComponent;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.JTable;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.tools.bzip2.CBZip2InputStream;
import org.apache.tools.bzip2.CBZip2OutputStream;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import zenderen.Gui;
import zenderen.controls.components.JGSwingCmd;
import zenderen.decorations.ProgressViewer;

/**
 * This class bundles general Helper methods.<p>
 *
 */
public class GarviNia
{

  /**
   * The bundle is loaded when the class is initialized. If it is missing, initialization fails and
   * the whole class becomes unusable.
   */
  public static final ResourceBundle ERROR_MESSAGES = ResourceBundle.getBundle("ErrorMessages");

  /**
   * matches() requires the whole string to be the address. Quoted local parts and IP-literal
   * domains are not accepted.
   */
  private static final Pattern MAIL_PATTERN = Pattern.compile(
      "[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-zA-Z0-9!#$%&'*+/=?^_`{|}~-]+)*@"
          + "(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z0-9](?:[a-zA-Z0-9-]*[a-zA-Z0-9])?");

  /**
   * Any two or more characters from digits, '/', ' ', '+' and '-' are accepted, so even "--"
   * passes.
   */
  private static final Pattern PHONE_PATTERN = Pattern.compile("[0-9/ +-]{2,}");

  /**
   * A word-character scheme, "://", a word character, then anything without whitespace.
   */
  private static final Pattern URL_PATTERN = Pattern.compile("\\w+://\\w\\S*");

  private static Rectangle theMaximumWindowBounds = null;
  private static long myIdCounter = 0;
  private static Thread myWindowBoundsThread = null;

  /**
   * Starts at a random value from 0 to 99998, so temp names differ between program runs and not
   * just within one; getUniqueNumber counts up from here.
   */
  private static int tempFileCounter = new SecureRandom().nextInt(99999);

  static
  {
    if (!GraphicsEnvironment.isHeadless())
    {
      // Initializes the graphics environment on the loading thread before the warm-up thread
      // starts.
      GraphicsEnvironment.getLocalGraphicsEnvironment();
      myWindowBoundsThread = new Thread("Initialize findMaximumWindowBounds")
      {
        @Override
        public void run()
        {
          long time = System.currentTimeMillis();
          for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
          {
            device.getConfigurations();
          }
          System.out.println("Initialized findMaximumWindowBounds: " + (System.currentTimeMillis() - time) + "ms");
        }
      };
      // The warm-up runs at low priority as a daemon thread, so it does not slow startup or keep
      // the JVM alive; findMaximumWindowBounds waits for it when needed.
      myWindowBoundsThread.setPriority(Thread.MIN_PRIORITY);
      myWindowBoundsThread.setDaemon(true);
      myWindowBoundsThread.start();
    }
  }

  static Rectangle theGraphicsMaximumWindowBounds = null;

  /**
   * Use this method, when you want the absolutely accurate bounds taking this
   * machines specific configurations into account. Just a wrapper for
   * GraphicsEnvironment.getMaximumWindowBounds().
   *
   * @return the maximum window bounds, or a 1024x768 rectangle if they cannot
   *         be determined
   * @see GraphicsEnvironment#getMaximumWindowBounds()
   */
  public static Rectangle getMaximumWindowBounds()
  {
    // Only a successful lookup is cached; after the 1024x768 fallback the next call asks again.
    if (theGraphicsMaximumWindowBounds == null)
    {
      try
      {
        theGraphicsMaximumWindowBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
      } catch (IllegalArgumentException ex)
      {
        return new Rectangle(1024, 768);
      }
    }
    return theGraphicsMaximumWindowBounds;
  }

  /**
   * Synchronized so that concurrent callers get distinct values; ids start at 0.
   */
  public static synchronized long createId()
  {
    return myIdCounter++;
  }

  /**
   * Searches for the named resource. Applications shouldn't use this method
   * directly, but instead invoke the getResource method on a Class object.
   * 
   * @param name - The name of the resource.
   * @return A URL object for reading the resource, or null if the resource
   *         could not be found or the invoker doesn't have adequate privileges
   *         to get the resource.
   */

  public static URL getSystemResource(String name)
  {
    // An empty name gives null; a null name throws a NullPointerException.
    if (name.isEmpty())
    {
      return null;
    }

    URL result = null;
    // from Java 9 on, the context class loader is asked first, then the class loader of Gui
    if (GarviNia.isJavaAtLeast("1.9"))
    {
      result = Thread.currentThread().getContextClassLoader().getResource(name);
      if (result == null)
      {
        result = Gui.class.getClassLoader().getResource(name);
        if (result == null)
        {
          System.err.println("Resource nicht im JavaClassPath gefunden: " + name);
          return null;
        }
      }
      return result;
    }

    // On 1.8 the system class loader is asked first and the context class loader second. On older
    // versions the result stays null.
    if (GarviNia.isJavaAtLeast("1.8"))
    {
      result = ClassLoader.getSystemResource(name);
      if (result == null)
      {
        try
        {
          result = Thread.currentThread().getContextClassLoader().getResource(name);
        } catch (NullPointerException ex)
        {
          // no context class loader available
          return null;
        }
      }
    }
    return result;
  }

  /**
   * this Method will call getSystemResource(String name) and opens an input
   * Stream to return. if this operation isn't possible a null will be returned.
   * WARNING system resources should never be called with a absolute path to
   * access files. it's not known where your code works on other computers.
   * 
   * @param name - Resource in Jar File or ClassPATH this is NOT a absolute path
   *          to a FILE in Filesystem!
   * @return A InputStream Object for reading the resource or null if the
   *         resource could not be found or the invoker doesn't have adequate
   *         privileges to get the resource.
   */
  public static InputStream getSystemResourceAsStream(String name)
  {
    try
    {
      // A resource that is not found gives a null URL; the resulting NullPointerException is
      // caught, so null is returned.
      return getSystemResource(name).openStream();
    } catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Ensures that the returned window bounds will be within the bounds of the
   * maxBounds that are given. the return value may have the same size as the
   * given bounds,but always less or equal.
   * 
   * findMaximumWindowBounds should be the given maxBounds. the returned
   * Rectangle is used to move the given window to a position where it can be
   * seen.
   * 
   * @param maxBounds - window will be moved to this position as max position
   * 
   * @param windowBounds - real window bounds, a copy of them is changed to
   *          fit into the desktop
   * 
   * @return the changed bounds.
   */
  public static Rectangle validateWindowBounds(Rectangle maxBounds, Rectangle windowBounds)
  {
    // Works on a copy, so the caller's rectangle is never changed.
    windowBounds = new Rectangle(windowBounds);
    windowBounds.height = Math.min(maxBounds.height, windowBounds.height);
    windowBounds.width = Math.min(maxBounds.width, windowBounds.width);

    if (windowBounds.y < maxBounds.y)
    {
      windowBounds.y = maxBounds.y;
    }
    // Moves the window up so that its bottom edge sits at the bottom of maxBounds. Example:
    // maxBounds 0,0,1920,1040 and window y=900, height=300 gives a shift of 1040-1200 = -160, so y
    // becomes 740.
    if (windowBounds.y + windowBounds.height > maxBounds.y + maxBounds.height)
    {
      windowBounds.translate(0, maxBounds.y + maxBounds.height - windowBounds.y - windowBounds.height);
    }

    return windowBounds;
  }

  /**
   * Ensures that the given window bounds fit into the screen found by
   * findMaximumWindowBounds, using the screen size as maximum size.
   *
   * @param windowBounds - real window bounds
   * @return the changed bounds, or the given bounds on errors
   */
  public static Rectangle validateWindowBounds(Rectangle windowBounds)
  {
    try
    {
      Rectangle maxBounds = new Rectangle(findMaximumWindowBounds(windowBounds));
      Toolkit tk = Toolkit.getDefaultToolkit();
      int maxScreenWidth = (int) tk.getScreenSize().getWidth();
      int maxScreenHeight = (int) tk.getScreenSize().getHeight();
      maxBounds.width = maxScreenWidth;
      maxBounds.height = maxScreenHeight;
      // The size limit is the whole screen size, while the position comes from the screen that
      // findMaximumWindowBounds picked for the window.
      return validateWindowBounds(maxBounds, windowBounds);
    } catch (IllegalArgumentException ex)
    {
      ex.printStackTrace();
      return windowBounds;
    }
  }

  /**
   * get the displaynumber with one monitor mode and several monitors
   * 
   * @param allDisplayResolutions all different resolutions of the
   *          connected monitors
   * 
   * @param x the x value of the given bounds
   */

  public static int getDisplayNum(Dimension[] allDisplayResolutions, int x)
  {
    int dpNum = -1;
    int addedWidth = 0;

    if (Gui.getOptions().oneMonitorMode == true)
    {
      for (int i = 0; i < allDisplayResolutions.length; i++)
      {
        if (i + 1 > allDisplayResolutions.length || dpNum > allDisplayResolutions.length)
        {
          break;
        }
        if (dpNum == -1 && x < allDisplayResolutions[0].getWidth())
        {
          dpNum = dpNum + 1;
          break;
        } else if (x >= addedWidth)
        {
          addedWidth += allDisplayResolutions[i].getWidth();
          if (x < addedWidth)
          {
            dpNum = dpNum + 1;
            break;
          } else if (x >= addedWidth)
          {
            dpNum = dpNum + 1;
            if (dpNum > allDisplayResolutions.length)
            {
              dpNum = -1;
              break;
            }
          }
        }
      }
      if (dpNum == -1)
      {
        Gui.getOptions().oneMonitorMode = false;
        System.out.println("Error in Gui.getDisplayNum: 'newPopupStyle' has been changed to false");
      } else
      {
        return dpNum;
      }
    }

    // Every path that does not return above ends here, switching the option off and returning -1.
    Gui.getOptions().oneMonitorMode = false;
    return dpNum;
  }

  /**
   * Finds the largest monitor bounds where the window can be totally visible
   * and will return it. If this Window is located completely in the area of one
   * of these Screen Bounds of these Monitors, that the bounds of this Monitor
   * will be given back.<br>
   * If bounds could not be found or this Method or the window is located over
   * several monitors a special one of this monitors will be taken.
   *
   * @param windowBounds - the bounds of the window where the searching is done.
   * @return Rectangle with the maximum Monitor Bounds
   */
  public static Rectangle findMaximumWindowBounds(Rectangle windowBounds)
  {
    // The first result is cached and returned for every later window that lies within it.
    if (theMaximumWindowBounds != null && theMaximumWindowBounds.contains(windowBounds))
    {
      return theMaximumWindowBounds;
    }
    // A zero-area window, like one at a bare point or with a negative size, is matched by
    // containment of its location; otherwise the screen with the largest overlap wins.
    boolean isPoint = getRectangleArea(windowBounds) == 0;
    Rectangle maxBounds = new Rectangle();

    Rectangle boundsWithGreatestIntersection = new Rectangle();

    int intersectionArea = 0;
    try
    {
      // If the warm-up thread started at class load is still running, it is raised to top priority
      // and waited for before the screen devices are queried here.
      if (myWindowBoundsThread != null && myWindowBoundsThread.isAlive())
      {
        myWindowBoundsThread.setPriority(Thread.MAX_PRIORITY);
        myWindowBoundsThread.join();
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
    for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices())
    {
      GraphicsConfiguration configuration = device.getDefaultConfiguration();
      Rectangle bounds = configuration.getBounds();
      Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);

      // When a reported inset is at least the screen's offset, the offset is taken off first; the
      // screen rectangle is then shrunk by the insets. Example: bounds 0,0,1920,1080 with a bottom
      // inset of 40 gives 0,0,1920,1040.
      if (insets.left >= bounds.x)
      {
        insets.left -= bounds.x;
      }
      if (insets.top >= bounds.y)
      {
        insets.top -= bounds.y;
      }
      bounds.translate(insets.left, insets.top);
      bounds.setSize(bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
      if (isPoint)
      {
        if (bounds.contains(windowBounds.getLocation()))
        {
          return bounds;
        }
      } else
      {
        int newIntersectionArea = getRectangleArea(bounds.intersection(windowBounds));
        if (newIntersectionArea > intersectionArea)
        {
          boundsWithGreatestIntersection = bounds;
          intersectionArea = newIntersectionArea;
        }
      }
      if (bounds.width * bounds.height > maxBounds.width * maxBounds.height)
      {
        maxBounds = bounds;
      }
    }
    // A positive overlap picks the best-overlapping screen; otherwise maxBounds is cached, which
    // is an empty rectangle if no screen qualified.
    if (intersectionArea > 0)
    {
      theMaximumWindowBounds = boundsWithGreatestIntersection;
    } else
    {
      theMaximumWindowBounds = maxBounds; // nothing found. At least we don't crash
    }
    return theMaximumWindowBounds;
  }

  /**
   * uses the components bounds to find the maximum screen bounds. Do not use
   * this method but findMaximumWindowBounds (Rectangle windowBounds) if you
   * know the bounds. This is only a help-method to create a rectangle and
   * calculate its location on screen.
   *
   * @param component anyComponent
   * @return componentBounds {@see
   *         findMaximumWindowBounds(Rectangle windowBounds)}
   */
  public static Rectangle findMaximumWindowBounds(Component component)
  {
    Rectangle componentBounds = GarviNia.getScreenBounds(component);
    return GarviNia.findMaximumWindowBounds(componentBounds);
  }

  /**
   * Creates a new rectangle containing the same numeric values, as a given
   * String.
   * 
   * These values are saved in a separate String, seperated by commas and the
   * order x,y,width,height.
   * 
   * @param aString - The rectangle String which has to be parsed.
   * @return The parsed rectangle object, or <code>null</code> on errors.
   */
  public static Rectangle parseRectangle(String aString)
  {
    if (aString == null)
    {
      return null;
    }

    try
    {
      String[] values = aString.split(",");
      int x, y, w, h;
      // Exactly the first four values are used: "10,20,300,200" gives x=10, y=20, w=300, h=200.
      // Extra values are ignored; fewer values or blanks around numbers give null.
      x = Integer.parseInt(values[0]);
      y = Integer.parseInt(values[1]);
      w = Integer.parseInt(values[2]);
      h = Integer.parseInt(values[3]);
      return new Rectangle(x, y, w, h);

    } catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Creates a String containing the numeric values of a given rectangle.
   * 
   * These values are seperated by commas and in the order x,y,width,height.
   * 
   * @param rect the rectangle which has to be converted.
   * @return The rectangle String object, or <code>null</code> on errors.
   */
  public static String rectangleToString(Rectangle rect)
  {
    if (rect == null)
    {
      return null;
    }

    try
    {
      return rect.x + "," + rect.y + "," + rect.width + "," + rect.height;
    } catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    } // try-catch

  }

  /**
   * Checks, if java advanced imaging is available.
   *
   */
  public static boolean isJAIAvailable()
  {
    try
    {
      // Only the presence of the class is checked; nothing is loaded or set up.
      Class.forName("com.sun.media.jai.codec.ImageEncoder");

      return true;
    } catch (ClassNotFoundException e)
    {

      return false;
    } // try-catch
  }

  /**
   * Size of this Rectangle in square units. (Area = height*width)
   *
   * @return area of this Rectangle or 0 if one of the parameters of the
   *         rectangle is negative.
   */
  private static int getRectangleArea(Rectangle rect)
  {
    // The intersection of two disjoint rectangles has a negative width or height; counting it as 0
    // keeps such screens from winning.
    if (rect.height < 0 || rect.width < 0)
    {
      return 0;
    }
    return rect.height * rect.width;

  }

  /**
   * Checks if the used Java version is newer than <code>version</code>
   *
   * @param version E.g. "1.6"
   * @return <code>true</code> if used Java version is newer, otherwise <code>false</code>
   */
  static public boolean isJavaNewer(String version)
  {
    String javaVersion = System.getProperty("java.version");
    // The comparison is lexicographic on the version string. "1.6.0_45" is greater than "1.6"
    // because it is longer, so Java 1.6 itself already passes isJavaNewer("1.6").
    return (javaVersion.compareTo(version) > 0);
  }

  /**
   * Checks, if the used Java version is at least <code>version</code>
   *
   * @param version E.g. "1.6"
   * @return <code>true</code> if used Java version is newer or equal to <code>version</code>
   */
  static public boolean isJavaAtLeast(String version)
  {
    String javaVersion = System.getProperty("java.version");
    // The comparison is lexicographic: "1.8.0_291" is below "1.9", while "9", "11.0.2" and "17"
    // are above it because their second character is greater than '.'.
    return (javaVersion.compareTo(version) >= 0);
  }

  /**
   * checks if a component is visible in Desktop.
   *
   * @return <code>true</code> if the component is visible on the displayed desktop and the
   *         component and it's parents are visible or <code>false</code> if the component or one of
   *         its parents are non-visible or not on the monitor(s) listed in Graphics environment.
   */
  public static boolean isVisible(Component c)
  {
    try
    {
      // A component that is not showing makes getLocationOnScreen throw; this is caught and
      // reported as not visible.
      return c.isVisible() && c.getLocationOnScreen() != null;
    } catch (IllegalComponentStateException ex)
    {
      return false;
    }
  }

  public static boolean isValidMailAddress(String address)
  {
    return MAIL_PATTERN.matcher(address).matches();
  }

  public static boolean isValidPhoneNumber(String number)
  {
    return PHONE_PATTERN.matcher(number).matches();
  }

  /**
   * NOTE: this check is very generic: "abc://d" is already evaluated as URL
   *
   */
  public static boolean isValidURL(String url)
  {
    return URL_PATTERN.matcher(url).matches();
  }

  public static boolean isValidHyperlink(String text)
  {
    // Null and empty text are rejected here because the pattern checks below would throw or fail
    // on them.
    if ((text == null) || (text.length() == 0))
    {
      return false;
    }
    return isValidURL(text) || isValidMailAddress(text);
  }

  /**
   * opens a web report in default Browser, or any email report with defailt
   * email client. This feature is only supported from java 1.6 onwards.
   *
   */
  public static void openHyperlink(String text)
  {
    if (!isJavaNewer("1.6") || !Desktop.isDesktopSupported())
    {
      return;
    }
    try
    {
      if (isValidURL(text))
      {
        Desktop.getDesktop().browse(new URI(text));
      } else if (isValidMailAddress(text))
      {
        // Web URLs are checked first; a mail address gets the "mailto:" scheme prefixed.
        Desktop.getDesktop().mail(new URI("mailto:" + text));
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Let this Thread sleep for some time without throwing an exception.
   * 
   * @param millis the time to wait in milliseconds
   */
  public static void sleep(long millis)
  {
    try
    {
      // An interrupt ends the sleep early and is swallowed, which clears the thread's interrupt
      // status.
      Thread.sleep(millis);
    } catch (InterruptedException e)
    {
      // Do nothing.
    }
  }

  /**
   * Writes an array of bytes to a given file.
   * @param data - byte array
   * @param file - file to write
   * @throws java.io.IOException
   */
  public static void byteArray2File(byte[] data, File file) throws IOException
  {
    // The data goes to a ".tmp" file first, so the old file is replaced only after the whole array
    // was written. A failed delete or rename is only logged; the method still returns normally.
    File tempFile = new File(file.getAbsolutePath() + ".tmp");
    FileOutputStream fos = new FileOutputStream(tempFile, false);
    fos.write(data);
    fos.close();
    if (file.exists())
    {
      if (!file.delete())
      {
        System.err.println("GarviNia#byteArray2File: Konnte bereits bestehende Datei (" + file + ") nicht löschen.");
      }
    }
    if (!tempFile.renameTo(file))
    {
      System.err.println("GarviNia#byteArray2File: Umbenennen fehlgeschlagen " + tempFile + " -> " + file);
    }

  }

  /**
   * Reads a file into a byte array.
   * @param file - the file to read
   * @return the byte array containing the file contents
   * @throws java.io.IOException
   */
  public static byte[] file2ByteArray(File file) throws IOException
  {
    if (!file.exists())
    {
      return null;
    }
    FileInputStream fis = new FileInputStream(file);
    // The file length is only the buffer's initial capacity; reading continues until end of
    // stream. A missing file gives null, not an exception.
    ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
    byte[] buffer = new byte[4096];
    int read = fis.read(buffer);
    while (read >= 0)
    {
      bos.write(buffer, 0, read);
      read = fis.read(buffer);
    }
    fis.close();
    return bos.toByteArray();
  }

  public static void waitForObject(Object o)
  {
    boolean interrupted = false;
    // Returns only after a notify on o (or a spurious wakeup). Interrupts are swallowed and the
    // wait starts again, so the thread's interrupt status is cleared.
    do
    {
      interrupted = false;
      try
      {
        synchronized (o)
        {
          o.wait();
        }

      } catch (InterruptedException ex)
      {
        interrupted = true;
      }
    } while (interrupted);
  }

  /**
   * Gibt die Textkomponente, die gerade den Fokus hat, zurück.
   *
   * @return die fokussierte Textkomponente
   */
  public static JTextComponent getFocusedComponent()
  {
    return new TextAction("")
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
      }

      public JTextComponent getIt()
      {
        // Inside this anonymous TextAction, the call resolves to the protected getFocusedComponent
        // inherited from TextAction, not to the static method of this class. Subclassing is what
        // makes that protected method reachable.
        return getFocusedComponent();
      }
    }.getIt();
  }

  /**
   * Removes trailing blanks from a string. If the string consists of blanks
   * only, the empty string is returned.
   *
   * @param s - the string
   * @return the processed string which ends with no blank character
   */
  public static String clipped(String s)
  {
    int i = s.length() - 1;
    // Only ' ' is removed from the end; tabs stay.
    while ((i >= 0) && (s.charAt(i) == ' '))
    {
      i--;
    }
    if (i < 0)
    {
      return "";
    }
    if (i < s.length())
    {
      return s.substring(0, i + 1);
    }
    return s;
  }

  /**
   * Do not use this to compare dates. It's only to be used for logfiles etc.
   * where things are just supposed to look pretty.
   *
   * @return A date formattet like this: "2003/7/17 14:40"
   */
  public static String now()
  {
    GregorianCalendar cal = new GregorianCalendar();
    // Calendar months start at 0, hence the +1. Only the minute is zero-padded: 9:05 on 17 July
    // 2003 gives "2003/7/17 9:05".
    return "" + cal.get(GregorianCalendar.YEAR) + "/" + (cal.get(GregorianCalendar.MONTH) + 1) + "/"
        + cal.get(GregorianCalendar.DAY_OF_MONTH) + " " + cal.get(GregorianCalendar.HOUR_OF_DAY) + ":"
        + (cal.get(GregorianCalendar.MINUTE) < 10 ? "0" : "") + cal.get(GregorianCalendar.MINUTE);
  }

  /**
   * Redirects the serr and sout of the applet into an log-file.
   *
   * @param filename - the log-File which will be used for messages
   */
  public static void setLogfile(String filename)
  {
    // Abbruch, wenn MulticastPrintStream gefunden wird
    if (System.err.getClass().getName().contains("MulticastPrintStream"))
    {
      return;
    }
    if (System.out.getClass().getName().contains("MulticastPrintStream"))
    {
      return;
    }

    File logfile = new File(filename);
    System.out.println("Logging to: " + logfile.getAbsolutePath());
    // maxLogSize is in KB, so 500 rotates at files over 512000 bytes. Only one ".old" generation
    // is kept; the previous one is deleted first.
    if (logfile.length() > Gui.getOptions().maxLogSize * 1024.0 /* maxLogSize in KB */)
    {
      File oldLogfile = new File(filename + ".old");
      oldLogfile.delete(); // allready-exists-check not necessary
      if (logfile.renameTo(oldLogfile))
      {
        System.out.println("Renamed old logfile to: " + oldLogfile.getAbsolutePath());
      } else
      {
        System.err.println("Could not rename logfile from \"" + logfile.getAbsolutePath() + "\" to \""
            + oldLogfile.getAbsolutePath() + "\"");
      }
    }

    PrintStream out = null;

    try
    {
      // The log is opened in append mode. If it cannot be opened, the streams are left as they
      // were.
      out = new TimestampPrintStream(new FileOutputStream(filename, true));
    } catch (FileNotFoundException ex)
    {
      ex.printStackTrace();
      return;
    }
    System.setErr(out);
    System.setOut(out);
  }

  public static void initializeConsoleOutput()
  {
    // If either stream is already a MulticastPrintStream, nothing is wrapped, and neither stream
    // is replaced.
    PrintStream stdErr = System.err;
    PrintStream stdOut = System.out;

    // Abbruch, wenn MulticastPrintStream gefunden wird
    if (stdErr.getClass().getName().contains("MulticastPrintStream"))
    {
      return;
    }
    if (stdOut.getClass().getName().contains("MulticastPrintStream"))
    {
      return;
    }

    System.setErr(new TimestampPrintStream(stdErr));
    System.setOut(new TimestampPrintStream(stdOut));
  }

  /**
   * Returns the extension of a File of form .x.y.z.extension
   *
   * @param f - the file of form f.x.y.z.extension
   * @return the extension or empty if none was found
   */
  public static String getExtension(File f)
  {
    String ext = "";
    String s = f.getName();
    int i = s.lastIndexOf('.');

    // A dot at index 0 (as in ".profile") or a trailing dot gives "". Otherwise the text after the
    // last dot is lower-cased: "Report.TAR.GZ" gives "gz".
    if (i > 0 && i < s.length() - 1)
    {
      ext = s.substring(i + 1).toLowerCase();
    }
    return ext;
  }

  /**
   * Writes a string to an output stream using the given encoding, preceded by
   * its length in bytes and a blank. Carriage returns are removed.
   * @param s - the string to write
   * @param out - the output stream
   * @param charset - the encoding to use
   */
  public static void writeString(OutputStream out, String s, Charset charset)
  {
    if (s == null)
    {
      s = "";
    }
    // Carriage returns are removed before the length is taken, and the length counts encoded
    // bytes. Example: "ä" in UTF-8 is written as "2 " followed by two bytes.
    s = s.replaceAll("\r", "");
    byte[] data;
    if (isJavaNewer("1.6"))
    {
      data = s.getBytes(charset);
    } else
    {
      // If encoding fails here, data stays empty and "0 " is written.
      data = new byte[0];
      try
      {
        data = s.getBytes(charset.name());
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    try
    {
      // The length prefix is encoded in the platform's default charset, not in the given one.
      out.write((data.length + " ").getBytes());
      out.write(data);

    } catch (IOException ex)
    {
      ex.printStackTrace();
    }

  }

  /**
   * Writes an int to an output stream.
   * @param out - the output stream
   * @param n - the int to write
   */
  public static void writeInt(OutputStream out, int n)
  {
    println(out, n + "");
  }

  /**
   * Writes a boolean to an output stream.
   * @param out - the output stream
   * @param b - the boolean to write
   */
  public static void writeBool(OutputStream out, boolean b)
  {
    if (b)
    {
      // The int is boxed and goes through the Number overload, so true is written as the text line
      // "1".
      println(out, 1);
    } else
    {
      println(out, 0);
    }
  }

  /**
   * Writes a string to an output stream and terminates the text with a line
   * terminator.
   * @param out - the output stream
   * @param s - the string to write
   */
  public static void println(OutputStream out, String s)
  {
    try
    {
      // The platform line separator is used, so files written on Windows end lines with CR LF, and
      // elsewhere with LF.
      out.write((s + System.getProperty("line.separator")).getBytes());
    } catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Writes a number to an output stream and terminates the text with a line
   * terminator.
   * @param out - the output stream
   * @param i - the number to write
   */
  public static void println(OutputStream out, Number i)
  {
    try
    {
      out.write((i + System.getProperty("line.separator")).getBytes());
    } catch (IOException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Converts a list of Strings into a string containing the list elements
   * separated by commas.
   * @param list - the list
   * @return the comma separated list
   */
  public static String list2csv(ArrayList<String> list)
  {
    // Items are joined without escaping, so an item containing a comma cannot be told apart
    // afterwards. An empty list gives "".
    String result = "";
    for (int i = 0; i < list.size(); i++)
    {
      if (i != 0)
      {
        result += "," + list.get(i);
      } else
      {
        result += list.get(i);
      }
    }
    return result;
  }

  /**
   *
   * @param tag
   *          Ex. "a" for &lt;a href="http://www.google.at/">Some Text&lt;/a>
   * @param input
   *          Ex.
   * @return true or false
   */
  public static boolean isXMLTag(String tag, String input)
  {
    // The tag is inserted unquoted and may be followed by any characters up to '>'. For tag "a",
    // "<abbr>" matches as well as "<a href=...>". find() succeeds when the tag appears anywhere in
    // the input.
    String regex = "<" + tag + "[^>]*>";
    Pattern tagPattern = Pattern.compile(regex);
    Matcher tagMatcher = tagPattern.matcher(input);
    return tagMatcher.find();
  }

  /**
   * Splits an entire String by the delimiter (...except if the delimiter is inside of a html or xml
   * tag. So when the tag &lt;a href="host.example">abc;asdas&lt;\a> is found, the ";" is ignored.
   * Ex. "&lt;img src="abc;def.png"&gt;Hello&lt;\img&gt;;b" --&gt; only the ";" before "b" splits.
   * NOTE: Whitespaces at the beginning or ending of the split parts are trimmed and empty parts
   * are dropped.
   *
   * @param input
   *          Ex. "&lt;img;&gt;agsayan&lt;/img&gt">Tasddddas;asdkjasd;sadasad"
   * @param delimiter
   *          Ex. ;
   * @return the split parts
   */
  public static List<String> splitStringWithoutTags(String input, String delimiter)
  {
    List<String> result = new ArrayList<String>();

    // Without any delimiter the input comes back as a single element, untrimmed and even when it
    // is empty.
    if (!input.contains(delimiter))
    {
      result.add(input);
      return result;
    }

    // Fills the result with the splitted Strings of the input
    // --------
    // Matches an html or xml tag
    String tagRegex = "<[^>]+>";
    // Matches an followed by an opening tag and its corresponding closing tag
    // The closing part is optional because pictures like <img=";">
    // do not have to close themselfs explicitly
    String openingAndClosingTagRegex = tagRegex + "(.*?" + tagRegex + ")?";

    // Matches the part from the nearest delimiter to the next tag which has to
    // be hidden
    String regexFromNearestDelimiterToTag =
        "(?:(?!" + Pattern.quote(delimiter) + ").)*?" + openingAndClosingTagRegex;

    // Each match is a stretch of text without the delimiter, followed by a tag, optionally
    // followed by lazy content up to the next tag. Text from the last match end up to this match's
    // start is collected separately.
    Pattern nearestDelimiterToTagPattern = Pattern.compile(regexFromNearestDelimiterToTag);
    Matcher nearestDelimtiterToTagMatcher = nearestDelimiterToTagPattern.matcher(input);
    int lastIndex = 0;
    while (nearestDelimtiterToTagMatcher.find())
    {
      // Text between tag matches is stored as it is and is split in the second pass.
      String beforeTagDelimitered = input.substring(lastIndex, nearestDelimtiterToTagMatcher.start());
      result.add(beforeTagDelimitered);

      String theTag = nearestDelimtiterToTagMatcher.group();
      result.add(theTag);

      lastIndex = nearestDelimtiterToTagMatcher.end();
    }
    // Adds the text after the last tag, which may be empty; the second pass drops it.
    result.add(input.substring(lastIndex));

    // go through the result and split the parts outside of tags
    // --------
    ArrayList<String> finalResult = new ArrayList<String>();

    for (String part : result)
    {
      // Parts that match the whole tag pattern are kept unsplit and untrimmed, so a delimiter
      // inside a tag never splits it.
      if (part.matches(regexFromNearestDelimiterToTag))
      {
        finalResult.add(part);
        continue;
      }

      // String.split reads the delimiter as a regular expression, so a delimiter like "." or "|"
      // is treated as regex syntax here.
      String[] delimiterSplit = part.split(delimiter);
      for (String s : delimiterSplit)
      {
        if (!s.trim().isEmpty())
        {
          finalResult.add(s.trim()); // empty entries like in abc;;abc are skipped
        }
      }
    }
    return finalResult;
  }

  /**
   * Removes duplicates from an arraylist, comparing the string forms of the
   * elements without whitespace. The first occurrence is kept.
   *
   * @param list
   * @return
   * @param <T>
   */
  public static <T> ArrayList<T> removeDuplicatesFromXlsx(ArrayList<T> list)
  {
    ArrayList<T> duplicateFreeList = new ArrayList<T>();
    ArrayList<String> duplicateFreeNoSpaceList = new ArrayList<String>();
    for (T element : list)
    {
      String elementNoSpace = element.toString();
      // All whitespace is removed before comparing, so "a b" and "ab" count as duplicates. A null
      // element throws a NullPointerException.
      elementNoSpace = elementNoSpace.replaceAll("\\s","");
      if (!duplicateFreeNoSpaceList.contains(elementNoSpace))
      {
        duplicateFreeNoSpaceList.add(elementNoSpace);
        duplicateFreeList.add(element);
      }
    }
    return duplicateFreeList;
  }

  /**
   * Converts a string of comma separated items into a list.
   * @param csv - the comma separated list represented as a string
   * @return the list
   */
  public static ArrayList<String> csv2list(String csv)
  {
    ArrayList<String> result = new ArrayList<String>();
    JGStringTokenizer stream = new JGStringTokenizer(csv);
    // A comma is added to the tokenizer's separator set, so it separates items just like
    // whitespace does.
    stream.setWhitespaces(stream.getWhitespaces() + ",");
    while (stream.hasMoreTokens())
    {
      result.add(stream.nextToken());
    }
    return result;
  }

  /**
   * Converts a list of strings into a string array.
   * @param l - the list
   * @return the string array
   */
  public static String[] list2StringArr(ArrayList<String> l)
  {
    String[] result = new String[l.size()];
    for (int i = 0; i < l.size(); i++)
    {
      result[i] = l.get(i);
    }
    return result;
  }

  /**
   * Converts an integer to its hex representation.
   * @param n - the integer
   * @return the hex string
   */
  public static String int2hex(int n)
  {
    // Zero needs its own case because the loop below would not run and would return "". Example:
    // 255 gives nibbles 15,15, so "ff".
    if (n == 0)
    {
      return "0";
    }
    if (n < 0)
    {
      return Integer.toHexString(n);
    }
    String result = "";
    while (n > 0)
    {
      result = nibble2hex(n % 16) + result;
      n /= 16;
    }
    return result;
  }

  /**
   * Converts a string with a hex value to its int representation. The hex
   * string doesn't begin with "0x" or "#". Letters are lower case.
   * @param s - the string with the hex value
   * @return the int value
   * @throws java.lang.NumberFormatException if the string is no valid hex value
   */
  public static int hex2int(String s) throws NumberFormatException
  {
    int result = 0;
    int power = 1;
    try
    {
      for (int i = s.length() - 1; i >= 0; i--)
      {
        // Digits are read from the right, each worth 16 times the last. Example: "1a" gives 10*1 +
        // 1*16 = 26. int arithmetic wraps, so "ffffffff" gives -1, and any digits past the eighth
        // add nothing because power has wrapped to 0. An empty string gives 0.
        result += hex2nibble(s.charAt(i)) * power;
        power *= 16;
      }
    } catch (NumberFormatException ex)
    {
      throw new NumberFormatException("\"" + s + "\"");
    }
    return result;
  }

  private static char nibble2hex(int n)
  {
    if (n < 10)
    {
      return (char) (48 + n);
    } else
    {
      return (char) (97 + (n - 10));
    }
  }

  private static int hex2nibble(char c) throws NumberFormatException
  {
    if ((c >= '0') && (c <= '9'))
    {
      // Only '0'-'9' and lower-case 'a'-'f' are accepted; "FF" throws, and hex2int rethrows with
      // the whole input as the message.
      return c - 48;
    } else if ((c >= 'a') && (c <= 'f'))
    {
      return c - 97 + 10;
    } else
    {
      throw new NumberFormatException();
    }
  }

  /**
   * Searches for a file in a list of paths and returns it, if it was found.
   * @param filename - the file to search for.
   * @param path - the list of paths to search (not searched recursively). All
   *          path strings have to end with a "/".
   * @return the File object of the file found
   * @throws java.io.FileNotFoundException
   */
  public static File findFileInPath(String filename, ArrayList<String> path) throws FileNotFoundException
  {

    // The name is first tried as given, relative to the working directory, then appended to each
    // path entry in list order.
    File result = new File(filename);
    if (result.exists())
    {
      return result;
    }

    for (int i = 0; i < path.size(); i++)
    {
      // Path and name are concatenated without a separator, which is why each entry must end with
      // "/".
      result = new File(path.get(i) + filename);
      if (result.exists())
      {
        return result;
      }
    }
    throw new FileNotFoundException(filename);
  }

  /**
   * Returns the stack traces of all running Threads as a String
   *
   * @return the Threads and their stack traces
   */
  public static String getThreadDumps()
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
    // The traces in the map are not used; getThreadDump reads each stack again, so they may differ
    // from this snapshot.
    for (Thread thread : stackTraces.keySet())
    {
      out.println(getThreadDump(thread));
      out.println();
    }
    out.close();
    return sw.toString();
  }

  /**
   * Returns the stack trace of one Thread as a String.
   *
   * @param thread - The Thread of which the dump is required
   * @return the stack trace
   */
  public static String getThreadDump(Thread thread)
  {
    StringWriter sw = new StringWriter();
    PrintWriter out = new PrintWriter(sw);
    out.println(thread);
    StackTraceElement[] stackTrace = thread.getStackTrace();
    // Starts at frame 2, which for the calling thread leaves out Thread.getStackTrace and this
    // method. For any other thread its two innermost frames are left out too.
    for (int i = 2; i < stackTrace.length; i++)
    {
      out.println("\tat " + stackTrace[i]);
    }
    out.close();
    return sw.toString();
  }

  /**
   * Replaces all trailing blanks with the empty string. If the input string has
   * only blanks then the blanks will be removed and the empty string "" is
   * returned.
   *
   * @param s - the string to trim
   * @return - a new string with no trailing blanks
   */
  public static String trimRight(String s)
  {
    int end = s.length() - 1;
    // Only ' ' counts as a blank; tabs and other whitespace stay. An empty or all-blank string
    // gives "".
    while ((end >= 0) && (s.charAt(end) == ' '))
    {
      end--;
    }
    return s.substring(0, end + 1);
  }

  /**
   * Handles an exception by printing its stack trace.
   *
   * @param ex - the exeception to handle
   */
  public static void handleException(Throwable ex)
  {
    ex.printStackTrace();
  }

  /**
   * Searches for a pattern in a container and returns the index. If the pattern
   * is found less than n+1 times, then -1 is returned.
   * @param container - the list to search in
   * @param pattern - the pattern (object) to search for
   * @param n - the field index of pattern (0=first)
   * @return the index into the list
   */
  public static int find(ArrayList<?> container, Object pattern, int n)
  {
    int found = 0;
    int fieldIndex = 0;
    // Returns the index of the (n+1)-th equal element. For [a,b,a] and pattern a, n=1 gives 2 and
    // n=2 gives -1. Elements are compared with their own equals, so a null element throws a
    // NullPointerException.
    while (fieldIndex < container.size() && found <= n)
    {
      if (container.get(fieldIndex).equals(pattern))
      {
        found++;
      }
      if (found > n)
      {
        break;
      }
      fieldIndex++;
    }
    if (fieldIndex >= container.size())
    {
      return -1;
    }
    return fieldIndex;
  }

  /**
   * Drain the event queue by dispatching all pending events.
   */
  public static void drainEventQueue()
  {
    EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
    // The queue is peeked first because getNextEvent blocks on an empty queue. Events are
    // dispatched on the calling thread.
    while (q.peekEvent() != null)
    {
      try
      {
        AWTEvent e = q.getNextEvent();
        // Active events, such as invokeLater runnables, dispatch themselves.
        if (e instanceof ActiveEvent)
        {
          ((ActiveEvent) e).dispatch();
        } else
        {
          // Events whose source is neither a Component nor a MenuComponent are taken off the queue
          // without being dispatched.
          if (e.getSource() instanceof Component)
          {
            ((Component) e.getSource()).dispatchEvent(e);
          } else if (e.getSource() instanceof MenuComponent)
          {
            ((MenuComponent) e.getSource()).dispatchEvent(e);
          }
        }
      } catch (InterruptedException e)
      {
      } catch (SecurityException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * <p>Sets a new FocusManager, use null as parameter for standard FocusManager.</p>
   *
   * <p>Wrapper method of {@link FocusManager#setCurrentManager(FocusManager)} for Thread secure calling</p>
   *
   * @param focusManager The new focusManager, use <code>null</code> to set default FocusManager
   * @return The old focusManager
   */
  public static FocusManager setFocusManager(FocusManager focusManager)
  {
    // FocusManager aufrufen muss von EDT aus geschehen.
    JGSwingCmd cmd = new JGSwingCmd()
    {
      @Override
      public void run()
      {
        // Null means restoring Swing's default manager together with a layout-based traversal
        // policy.
        FocusManager newFocusManager = focusManager;
        FocusManager oldFocusManager = FocusManager.getCurrentManager();
        if (newFocusManager == null)
        {
          // restore default FocusManager/FocusTraversalPolicy
          newFocusManager = new DefaultFocusManager();
          newFocusManager.setDefaultFocusTraversalPolicy(new LayoutFocusTraversalPolicy());
        }
        FocusManager.setCurrentManager(newFocusManager);
        // The previous manager is read before it is replaced and is handed back as the command's
        // result.
        jgresult = oldFocusManager;
      }
    };
    return (FocusManager) cmd.go();
  }

  /**
   * Checks if the Control-Key is down
   * @param e - KeyEvent
   * @return true if the Control key is pressed
   */
  public static boolean isControlKeyDown(KeyEvent e)
  {
    return ((e.getModifiers() & InputEvent.CTRL_MASK) != 0);
  }

  /**
   * Checks if the Shift-Key is down
   * @param e - KeyEvent
   * @return true if the Shift key is pressed
   */
  public static boolean isShiftKeyDown(KeyEvent e)
  {
    return ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
  }

  /**
   * Plays a wav file.
   * @param filename - the file to play
   */
  public static void playWavFile(String filename)
  {
    try
    {
      Line.Info linfo = new Line.Info(Clip.class);
      Line line = AudioSystem.getLine(linfo);
      Clip clip = (Clip) line;
      File file = new File(filename);
      AudioInputStream ais = AudioSystem.getAudioInputStream(file);
      clip.open(ais);
      // start returns at once; the clip plays in the background and is closed when it stops.
      clip.addLineListener(event -> {
        if (event.getType() == LineEvent.Type.STOP)
        {
          clip.close();
          try
          {
            ais.close();
          } catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      });
      clip.start();
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Generates the name of a file in the cache directory for a given filename.
   * Path can be with or without drive letter.
   *
   * @param filename - the filename for which a cache file name has to be
   *          generated. This can be an absolute file name containing a path and
   *          also filenames of entries in the data base.
   * @return the cache file name
   */
  public static String generateImageCacheFilename(String filename)
  {
    String baseDir = Gui.getOptions().imageCacheDir;
    // Colons are removed, and each run of slashes or backslashes becomes one File.separator. The
    // backslash in the replacement escapes the separator, which matters when it is '\'. baseDir is
    // prefixed as it is, so it must end with a separator. Example on Linux: "C:\img\\a.png"
    // becomes baseDir + "C/img/a.png".
    return baseDir // Basisverzeichnis
        + filename.replaceAll(":", "") // Aus Laufwerkpath entfernen
        .replaceAll("[/\\\\]+", "\\" + File.separator);
  }

  // Installiert das TrayIcon nur, wenn JavaVersion größer als 1.6 ist. Das
  // TrayIcon wird per Reflection installiert.
  public static void installTrayIcon(Image icon, String toolTip)
  {
    if (GarviNia.isJavaNewer("1.6"))
    {
      try
      {
        // The tray classes are reached by reflection, so no direct reference to them is needed
        // when the class is loaded.
        Method isSupported = Class.forName("java.awt.SystemTray").getMethod("isSupported");
        if ((Boolean) isSupported.invoke(null))
        {

          Object trayIcon =
              Class.forName("java.awt.TrayIcon").getConstructor(Image.class, String.class).newInstance(icon, toolTip);
          trayIcon.getClass().getMethod("setImageAutoSize", boolean.class).invoke(trayIcon, true);

          Object systemTray = Class.forName("java.awt.SystemTray").getMethod("getSystemTray").invoke(null);
          systemTray.getClass().getMethod("add", Class.forName("java.awt.TrayIcon")).invoke(systemTray, trayIcon);

        } else
        {
          System.err.println("Systemtray not available");
        }
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * The dimensions of a component on screen as a return value.
   *
   * @param c - the component whose bounds are to be returned
   * @return the bounds of the component
   */
  public static Rectangle getScreenBounds(Component c)
  {
    Rectangle result = new Rectangle(c.getWidth(), c.getHeight());
    // getLocationOnScreen throws IllegalComponentStateException when the component is not showing.
    result.setLocation(c.getLocationOnScreen());
    return result;
  }

  /**
   * Copies a file to another file. If the destination ends with the file
   * separator, the file is copied into this directory under the same name.
   * Path can be with or without drive letter.
   *
   * @param sourceFilename -Name of source file with complete path
   * @param destinationFilename -Name of the destination file with path, or
   *          name of a directory ending with the file separator
   * @return true if the file was copied
   */
  public static boolean copyFile(String sourceFilename, String destinationFilename)
  {
    File sourceFile = new File(sourceFilename);

    if (destinationFilename.endsWith(File.separator))
    {
      destinationFilename = destinationFilename + sourceFile.getName();
    }
    File destinationFile = new File(destinationFilename);
    File tempDestinationFile = new File(destinationFilename + ".copy");
    if (!sourceFile.isFile())
    {
      System.out.println("Quelldatei nicht vorhanden:" + sourceFile.getAbsolutePath());
      return false;
    }
    // An existing destination is deleted before copying starts, so a failed copy leaves no
    // destination file.
    if (destinationFile.exists())
    {
      if (!destinationFile.delete())
      {
        System.out.println("Zieldatei existiert schon und kann nicht gelöscht werden: " + destinationFile.getAbsolutePath());
        return false;
      }
    }
    // A bare name like "x.txt" has no parent File and is rejected.
    if (destinationFile.getParentFile() == null)
    {
      System.out.println("Zieldatei ohne Verzeichnis: " + destinationFilename);
      return false;
    }
    if (!destinationFile.getParentFile().exists())
    {
      if (!destinationFile.getParentFile().mkdirs())
      {
        System.out.println("Zielverzeichnis konnte nicht angelegt werden: " + destinationFile.getParent());
        return false;
      }
    }
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try
    {
      fis = new FileInputStream(sourceFile);
      // Copies into a ".copy" file first and renames it only after both streams are closed.
      fos = new FileOutputStream(tempDestinationFile, false);
      GarviNia.copyStream(fis, fos);
    } catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    } finally
    {
      try
      {
        if (fis != null)
        {
          fis.close();
        }
      } catch (IOException ex)
      {
      }
      try
      {
        if (fos != null)
        {
          fos.close();
        }
      } catch (IOException ex)
      {
      }
    }
    if (!tempDestinationFile.renameTo(destinationFile))
    {
      System.out.println("Datei konnte nicht umbenannt werden: " + tempDestinationFile.getAbsolutePath() + "->"
          + destinationFile.getAbsolutePath());
      return false;
    }

    return true;
  }

  /**
   * Copies a stream from one stream to another.
   * @param i - the source
   * @param o - the destination
   * @throws java.io.IOException
   */
  public static void copyStream(InputStream i, OutputStream o) throws IOException
  {
    byte[] buffer = new byte[2000];
    int read;
    // Neither stream is closed here; the caller owns both.
    while ((read = i.read(buffer)) > 0)
    {
      o.write(buffer, 0, read);
    }
  }

  /**
   * Packs (sets to minimum size) one column in a JTable
   *
   * @param table
   * @param columnIndex
   */
  public static void packTableColumn(JTable table, int columnIndex)
  {
    TableColumn tc = table.getColumnModel().getColumn(columnIndex);
    int width = 0;
    for (int rowIndex = 0; rowIndex < table.getRowCount(); rowIndex++)
    {
      TableCellRenderer renderer = table.getCellRenderer(rowIndex, columnIndex);
      Component component =
          renderer.getTableCellRendererComponent(table, table.getValueAt(rowIndex, columnIndex), false, false,
              rowIndex, columnIndex);
      width = Math.max(width, component.getPreferredSize().width);
    }
    // Adds 10 pixels of padding. Setting min and max to the same value fixes the width, so the
    // user cannot resize the column. Header text is not measured, and an empty table gives a width
    // of 10.
    width = width + 10;
    tc.setMinWidth(width);
    tc.setMaxWidth(width);
  }

  /**
   * Packs (sets to minimum size) a JTable.
   * @param table - the table to pack
   */
  public static void packTableColumns(JTable table)
  {
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      packTableColumn(table, i);
    }
  }

  /**
   * Create a temporary file which is unique between currently created temporary
   * files. The filename is generated using a uniqueNumber
   *
   * @param prefix
   * @param suffix
   * @param directory
   * @return
   * @throws java.io.IOException
   */
  public static File createTempFile(String prefix, String suffix, File directory) throws IOException
  {
    File result;
    if (directory == null)
    {
      directory = new File(Gui.getOptions().tempdir);
    }
    if (suffix == null)
    {
      suffix = ".tmp";
    }
    // createNewFile creates the file and checks for it in one step and returns false if the name
    // is taken. The loop then tries the next number, so two callers never receive the same file.
    do
    {
      result = new File(directory, prefix + getUniqueNumber() + suffix);
      // the file may already exist, then the next number is tried
    } while (!result.createNewFile());
    return result;
  }

  /**
   * delivers a different unique number between 0 and 99999 for multiple calls
   * in a running JVM
   *
   * @return
   */
  public static synchronized String getUniqueNumber()
  {
    // The counter is zero-padded to five digits and only the last five are kept: 42 gives "00042",
    // and 123456 gives "23456". The result repeats once the counter passes 99999; createTempFile
    // handles such repeats by trying again.
    NumberFormat nf = new DecimalFormat("00000");
    String result = nf.format(tempFileCounter++);
    return result.substring(result.length() - 5);
  }

  /**
   * Generates an URL from an Filename of form "Folder1/Folder2/filename" and the CodeBase
   * "http://host.example/z/"
   *
   * @return result = codebase + "Folder1/Folder2/filename"
   */
  public static URL getURLFromFilename(String filename)
  {
    // Spezialbehandlung von URLs
    URL result = null;

    // Absolute URLs
    if (filename.startsWith("www."))
    {
      if (Gui.getOptions().httpsIsDefaultProtocol)
      {
        filename = "https://" + filename;
      } else
      {
        filename = "http://" + filename;
      }
    }
    try
    {
      if (filename.startsWith("http://") || filename.startsWith("https://"))
      {
        // \ in / umwandeln, damit die URLs in HTML-Files HTML-konform
        // bleiben
        StringBuffer fn = new StringBuffer(filename);
        for (int i = 0; i < fn.length(); i++)
        {
          if (fn.charAt(i) == '\\')
          {
            fn.setCharAt(i, '/');
          }
        }
        filename = fn.toString();
        result = new URL(filename);
      } else
      // Relative URLs
      // Application/Webserver Icons or Files:
      // (local = jar file)
      {
        if (GuiApplet.isRunningAsApplet())
        {
          // A bare name without '/' or '\' is looked up under "icons/"; names with a path are used
          // as they are.
          if (!filename.contains("/") && !filename.contains("\\"))
          {
            result = new URL(GuiApplet.getMainApplet().getCodeBase() + "icons/" + filename);
          } else
          {
            result = new URL(GuiApplet.getMainApplet().getCodeBase() + filename);
          }

        } else
        {
          if (!filename.contains("/") && !filename.contains("\\"))
          {
            result = GarviNia.getSystemResource("icons/" + filename);

          } else
          {
            result = GarviNia.getSystemResource(filename);

          }
        }
      }

    } catch (MalformedURLException ex)
    {
      // Only URLs built from strings can be malformed; if the assertion returns, null is returned.
      Assertion.enforce(false, "Malformed URL");
    }
    return result;
  }

  /**
   * Diese Methode gibt an, ob der JVM-Sitzung über einen Remotedesktop läuft.
   * 
   * @return "True", wenn die JVM-Sitzung über einen Remotedesktop läuft, "false"
   *         ansonsten.
   */
  public static boolean isRDPSession()
  {
    String sessionName = System.getenv("SESSIONNAME");
    if (sessionName == null)
    {
      return false;
    }
    // Windows sets SESSIONNAME to values like "Console" or "RDP-Tcp#3". The variable is missing on
    // other systems.
    return sessionName.toUpperCase().contains("RDP");
  }

  /**
   * Splits a command line into arguments. Arguments are separated by
   * whitespace; text in double quotes forms one argument without the quotes.
   * <p>
   * Example: <i>"c:\some dir\my.exe" test</i> results in the arguments
   * <i>c:\some dir\my.exe</i> and <i>test</i>.
   *
   * @param arguments
   *          String containing arguments
   * @return the arguments, an empty array if there are none
   */
  public static String[] parseArguments(String arguments)
  {
    System.out.println("Parsing Arguments for: \"" + arguments + "\"");
    ArrayList<String> result = new ArrayList<String>();

    // A quoted run gives group 1 without its quotes; otherwise a run of non-blanks gives group 2.
    // An unterminated quote is kept: "\"abc" gives "\"abc". Blank input gives an empty array.
    Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(arguments);
    while (m.find())
    {
      if (m.group(1) != null)
      {
        result.add(m.group(1));
      } else
      {
        result.add(m.group(2));
      }
    }

    for (int i = 0; i < result.size(); i++)
    {
      System.out.println("Argument " + i + ": " + result.get(i));
    }

    return result.toArray(new String[0]);

  }

  /**
   * decompresses a file in bz2 format. The file is written to the destination
   * file, overwriting any previous contents.
   * @param source - the file to extract
   * @param destination - the output file where the extracted data goes
   * @return true if extraction was successful.
   */
  public static boolean extractBz2File(File source, File destination)
  {
    try
    {
      // Sources of three bytes or fewer are treated as empty, and the destination is replaced by
      // an empty file.
      if (source.length() <= 3)
      {
        destination.delete();
        destination.createNewFile();
        return true;
      }
      InputStream is = new FileInputStream(source);
      // Skips the two "BZ" magic bytes that compressBz2File writes before the compressed data.
      // CBZip2InputStream expects the stream to start after them.
      is.read();
      is.read();
      is = new CBZip2InputStream(is);
      OutputStream os = new FileOutputStream(destination, false);
      ProgressViewer pv = new ProgressViewer("Dekomprimiere ", source.getName(), (int) source.length());
      int bytesRead = 0;
      byte[] buffer = new byte[2000];
      int read;
      while ((read = is.read(buffer)) > 0)
      {
        byte[] toSend = new byte[read];
        System.arraycopy(buffer, 0, toSend, 0, read);
        os.write(toSend, 0, read);
        bytesRead += read;
        pv.setProgress(bytesRead);
      }
      pv.dispose();
      is.close();
      os.close();
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * compresses a file using bz2 compression. The file is written to the
   * destination file, overwriting any previous contents.
   * @param source - the file to compress
   * @param destination - the output file where the compressed data goes.
   * @return true if compression successful
   */
  public static boolean compressBz2File(File source, File destination)
  {
    try
    {
      InputStream is = new FileInputStream(source);
      OutputStream os = new FileOutputStream(destination, false);
      // The "BZ" magic is written to the file stream directly, before the compressor wraps it, so
      // extractBz2File can skip exactly these two bytes.
      os.write("BZ".getBytes());
      os = new CBZip2OutputStream(os);
      ProgressViewer pv = new ProgressViewer("Komprimiere", source.getName(), (int) source.length());
      int bytesRead = 0;
      byte[] buffer = new byte[2000];
      int read;
      while ((read = is.read(buffer)) > 0)
      {
        byte[] toSend = new byte[read];
        System.arraycopy(buffer, 0, toSend, 0, read);
        os.write(toSend, 0, read);
        bytesRead += read;
        pv.setProgress(bytesRead);
      }
      pv.dispose();
      is.close();
      // Closing the compressing stream writes its final block and closes the file stream under it.
      os.close();
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Creates a XML document object from a string in XML format
   *
   * @param xmlData string in xml format
   * @return a Document object containing the xmlData
   *
   * @throws SAXException
   */
  public static Document xmlString2Document(String xmlData) throws SAXException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // no external entities or DTDs are loaded
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // The features above stop the parser from loading external entities or an external DTD. An
      // unsupported feature throws ParserConfigurationException, which leads to null.
      DocumentBuilder builder = factory.newDocumentBuilder();
      return builder.parse(new InputSource(new StringReader(xmlData)));
    } catch (ParserConfigurationException pce)
    {
      pce.printStackTrace();// TODO: handle exception
    } catch (IOException e)
    {
      e.printStackTrace();// TODO: handle exception
    }
    // Reached only after a configuration or IO failure; parse errors come out as SAXException.
    return null;
  }

  /**
   * Transforms an xml document to a string containing the xml content
   *
   * @param aDocument
   *          xml document
   * @return xml content as String
   *
   * @throws TransformerException
   */
  public static String xmlDocument2String(Document aDocument) throws TransformerException
  {
    StringWriter out = new StringWriter();
    try
    {
      TransformerFactory tf = TransformerFactory.newInstance();
      // Sets the indent width used together with the INDENT output property; an unsupported
      // attribute throws IllegalArgumentException.
      tf.setAttribute("indent-number", 2);
      Transformer t = tf.newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.METHOD, "xml");
      Source source = new DOMSource(aDocument);
      Result result = new StreamResult(out);
      // A TransformerException from transform is passed to the caller; only configuration errors
      // give the partial text.
      t.transform(source, result);
    } catch (TransformerConfigurationException e)
    {
      e.printStackTrace();// TODO: handle exception
    }
    return out.toString();
  }

  /**
   * Calculates the md5sum from a string.
   * @param aString - the string to hash
   * @return the hash value
   */
  public static String getMD5Hash(String aString)
  {
    try
    {
      MessageDigest m = MessageDigest.getInstance("MD5");
      // getBytes uses the platform's default charset, so a string with non-ASCII characters can
      // hash differently on differently configured machines.
      byte[] bytes = aString.getBytes();
      m.update(bytes, 0, bytes.length);
      // BigInteger reads the digest as a signed number. The hex text therefore has no leading
      // zeros and can be shorter than 32 characters, and it starts with '-' when the first digest
      // byte is 0x80 or above.
      return new BigInteger(m.digest()).toString(16);
    } catch (Exception e)
    {
      e.printStackTrace(); // TODO: handle exception
    }
    return null;
  }
  
  /**
   * Calculates the md5sum from a file.
   * @param f - the file to hash
   * @return the hash value
   */
  public static String getMD5Hash(File f)
  {
    try
    {
      MessageDigest m = MessageDigest.getInstance("MD5");
      // A missing file makes file2ByteArray return null. update then throws, which the catch turns
      // into a null result.
      m.update(GarviNia.file2ByteArray(f));
      return new BigInteger(m.digest()).toString(16);
    } catch (Exception e)
    {
      System.out.println("Could not create md5hash for file \"" + f.getAbsolutePath() + "\"");
    }
    return null;
  }

  /**
   * Returns true, if os.name contains "OS X".
   * @return "True", wenn os.name "OS X" beinhaltet.
   */
  public static boolean isMac()
  {
    return System.getProperty("os.name").contains("OS X");
  }

  /**
   * Returns true, if os.name contains "Windows".
   * @return "True", wenn the os.name "Windows" beinhaltet.
   */
  public static boolean isWindows()
  {
    return System.getProperty("os.name").contains("Windows");
  }
  
  /**
   * Returns true, if os.name contains "Linux".
   * @return "True", wenn the os.name "Linux" beinhaltet.
   */
  public static boolean isLinux()
  {
    return System.getProperty("os.name").contains("Linux");
  }
  
  public static String getOsName()
  {
    // Windows is tested first; an unknown system gives "".
    if (GarviNia.isWindows())
    {
      return "windows";
    } else if (GarviNia.isMac())
    {
      return "mac";
    } else if (GarviNia.isLinux())
    {
      return "linux";
    } else
    {
      return "";
    }
  }

  /**
   * Entfernt auf dem Mac-Toolkit die PropertyChangeListener für
   * "apple.awt.contentScaleFactor", um ein Speicherleck zu vermeiden.
   */
  public static void fixMacMemoryLeak()
  {
    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    // The listeners are removed only on the toolkit named here; other toolkits are left alone.
    if (toolkit.getClass().getName().equals("apple.awt.CToolkit"))
    {
      System.out.println("Fixing Mac memory leak");
      final PropertyChangeListener[] leak = toolkit.getPropertyChangeListeners("apple.awt.contentScaleFactor");
      for (int i = 0; i < leak.length; i++)
      {
        toolkit.removePropertyChangeListener("apple.awt.contentScaleFactor", leak[i]);
      }
    }
  }
  
  
  /**
   * Scales an image down to a maximum width and writes it as jpg. Images that
   * are not wider than maxWidth (and no bmp) are copied as they are.
   *
   * @param sourceFilename
   * @param destFilename
   * @param maxWidth   0 or less will write the image in its original size
   * @return false if the source file does not exist
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static boolean resizeImage(String sourceFilename, String destFilename, int maxWidth)
      throws FileNotFoundException, IOException
  {
    boolean isBmp = sourceFilename.toLowerCase().endsWith(".bmp");
    if (!new File(sourceFilename).exists())
    {
      return false;
    }
    Image image;
    if (isBmp)
    {
      BMP bmp = new BMP(sourceFilename);
      image = bmp.getImage();
    } else
    {
      image = new javax.swing.ImageIcon(sourceFilename).getImage();
    }

    int imageWidth = image.getWidth(null);
    int imageHeight = image.getHeight(null);
    // Images no wider than maxWidth are copied byte for byte, keeping their format. BMP files are
    // always re-encoded as JPEG.
    if (imageWidth <= maxWidth && !isBmp)
    {
      // Das Originalbild ist nicht breiter als maxWidth, also nur kopieren
      GarviNia.copyFile(sourceFilename, destFilename);
    } else
    {
      // For example, 2000x1500 with maxWidth 800 gives a factor of 0.4 and an image of 800x600.
      // With maxWidth 0 or less the factor is 1, so the image is re-encoded at its original size.
      double scaleFactor = (maxWidth > 0) ? ((double) maxWidth / imageWidth) : 1d;
      BufferedImage scaledImage =
          new BufferedImage((int) (scaleFactor * imageWidth), (int) (scaleFactor * imageHeight), BufferedImage.TYPE_3BYTE_BGR);

      Graphics2D g = (Graphics2D) scaledImage.getGraphics();
      g.setTransform(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));

      g.drawImage(image, 0, 0, null);

      File destFile = new File(destFilename);
      FileOutputStream fos = new FileOutputStream(destFile, false);

      ImageIO.write(scaledImage, "jpg", fos);
      fos.close();
    }
    return true;
  }

  /**
   * Guesses the character set used in a text file by checking its content for
   * UTF-8 byte sequences. The first complete UTF-8 sequence decides for UTF-8,
   * an invalid one for CP1252.
   *
   * @param f the file to check
   *
   * @return the guessed charset
   */
  public static Charset guessCharset(File f)
  {
    Charset utf8 = Charset.forName("UTF-8");
    Charset cp1252 = Charset.forName("CP1252");
    Charset result = cp1252;
    FileInputStream is = null;
    int expectedFollowBytes = 0;
    try
    {
      is = new FileInputStream(f);
      // Reads byte by byte until the first sequence decides the result. A file with only ASCII
      // bytes never sets a start byte and stays CP1252.
      int c = is.read();
      while (c >= 0)
      {
        // A byte of the form 11xxxxxx starts a UTF-8 sequence. A new start byte while follow bytes
        // are still pending, or one of the form 11111xxx, decides for CP1252.
        if ((c & 0xc0) == 0xc0)
        {
          // UTF-8 Startbyte
          if ((expectedFollowBytes > 0)
              || ((c & 0xf8) == 0xf8))
          {
            // Haben diesen Start-Char noch nicht abgeschlossen
            // oder kein gültiges UTF-8 Startbyte
            // deshalb Charset cp1252
            result = cp1252;
            break;
          }
          // Wir vermuten, daß wir ein UTF-8 Startbyte gefunden haben.
          // setze expectedFollowBytes auf die erwartete zahl der Folgebytes
          if ((c & 0xf0) == 0xf0)
          {
            // 11110xxx UTF-8 4-byte Start
            expectedFollowBytes = 3;
          } else if ((c & 0xe0) == 0xe0)
          {
            // 1110xxxx UTF-8 3-byte Start
            expectedFollowBytes = 2;
          } else
          {
            // nicht die obigen drei Kombinationen, also: 110xxxxx UTF-8
            // 2-byte Start
            expectedFollowBytes = 1;
          }

        } else
        {
          // kein Startbyte, wir sollten ein UTF-8 Folgebyte erhalten
          if (expectedFollowBytes > 0)
          {
            // The counter is decremented before the check, so the last follow byte both validates
            // and completes the sequence. Example: "ä" in UTF-8 is C3 A4. C3 expects one follow
            // byte, A4 masks to 0x80, the count reaches 0 and the result is UTF-8. The same letter
            // in CP1252 is E4, which expects two follow bytes; a following ASCII "s" (0x73) masks
            // to 0x40, so the result is CP1252.
            expectedFollowBytes--;
            if ((c & 0xc0) != 0x80)
            {
              // ungültiges UTF-8 Folgezeichen
              result = cp1252;
              break;
            }
            if (expectedFollowBytes == 0)
            {
              // wir haben alle UTF-8 Startbytes und Folgebytes geprüft
              result = utf8;
              break;
            }
          }
          // Wenn nicht UTF-8 Startbyte und nicht erwartet, einfach ignorieren
        }
        c = is.read();
      }
    } catch (IOException e)
    {
      // Ignore the exception, charset will remain unchanged
    } finally
    {
      try
      {
        if (is != null)
        {
          is.close();
        }
      } catch (Exception e)
      {
      }
    }
    System.out.println("guessing charset " + result.name());
    return result;

  }

  /**
   * Returns whether the language of the user is english.
   *
   * @return true if the system property user.language starts with "en"
   */
  public static boolean isEnglish()
  {
    // The language code must have at least two characters, otherwise substring throws.
    return System.getProperty("user.language").substring(0, 2).toLowerCase().equals("en");
  }

  /**
   * Returns the bitarchitecture in which the java.jar is executing.
   * 
   * @return 64 or 32
   */
  public static String getJavaBitArchitecture()
  {
    return System.getProperty("sun.arch.data.model");
  }

  /**
   * Macht einen GET request und schreibt die Antwort in eine temporäre Datei.
   *
   * @param url the connection url
   *
   * @return einen Datei Zeiger zu einer temp Datei, null wenn der wget Aufruf fehlgeschlagen ist.
   */
  public static File wget(String url)
  {
    File file = null;
    String extension = ".dat";
    try
    {
      String path = new URL(url).getPath();
      String name = path.substring(path.lastIndexOf('/') + 1);
      if (name.contains("."))
      {
        extension = name.substring(name.lastIndexOf('.'));
      }
      InputStream data = new URL(url).openStream();

      file = File.createTempFile("wget", extension);
      FileOutputStream fileOutputStream = new FileOutputStream(file);
      GarviNia.copyStream(data, fileOutputStream);

      // close streams
      fileOutputStream.close();
      return file;
    } catch (IOException e)
    {
      e.printStackTrace();
      if (file != null)
      {
        file.delete();
      }
      return null;
    }
  }

  /**
   * Workaround for generating e-mails with attachments: German umlauts and "ß"
   * in the attachment file name are replaced by their ASCII spellings.
   *
   * @param filename the filename
   *
   * @return the filename with umlauts and "ß" replaced
   */
  public static String convertMailAttachmentName(String filename)
  {
    HashMap<String, String> lettersToReplace = new HashMap<String, String>();
    lettersToReplace.put("ä", "ae");
    lettersToReplace.put("Ä", "Ae");
    lettersToReplace.put("ü", "ue");
    lettersToReplace.put("Ü", "Ue");
    lettersToReplace.put("ö", "oe");
    lettersToReplace.put("Ö", "Oe");
    lettersToReplace.put("\u00df", "ss");

    // No replacement creates another key's text, so the HashMap's iteration order doesn't change
    // the result.
    for (String s : lettersToReplace.keySet())
    {
      if (filename.contains(s))
      {
        filename = filename.replace(s, lettersToReplace.get(s));
      }
    }
    return filename;
  }

  /**
   * Workaround for generating e-mails with attachments: blanks in the
   * attachment file name are replaced by underscores.
   *
   * @param filename the filename
   *
   * @return the filename with every " " replaced by "_"
   */
  public static String convertMailAttachmentWhitespace(String filename)
  {
    HashMap<String, String> lettersToReplace = new HashMap<String, String>();
    lettersToReplace.put(" ", "_");

    for (String s : lettersToReplace.keySet())
    {
      if (filename.contains(s))
      {
        filename = filename.replace(s, lettersToReplace.get(s));
      }
    }
    return filename;
  }

  /**
   * Compares an expected filename with the extension (like "pdf", "xlsx", "htm") with the given filename.
   * If the filename does not end with the extension, an existing extension is replaced by it,
   * otherwise the extension is added to the filename.
   * Examples:
   * <ul>
   * <li>checkAndAddFileExtension("pdf", "somename.pdf") = "somename.pdf"</li>
   * <li>checkAndAddFileExtension("pdf", "some.name.pdf") = "some.name.pdf"</li>
   * <li>checkAndAddFileExtension("pdf", "somename") = "somename.pdf"</li>
   * <li>checkAndAddFileExtension("pdf", "some.name") = "some.pdf"</li>
   * <li>checkAndAddFileExtension("pdf", "some.dir\\name") = "some.dir\\name.pdf"</li>
   * </ul>
   *
   * @param ext The type of the file without the "."
   * @param filename The filename
   * @return The filename with the extension, or "" if one of the arguments is null
   */
  public static String checkAndAddFileExtension(String ext, String filename)
  {
    if (ext == null || filename == null)
    {
      return "";
    }

    // The test is case-sensitive: "a.PDF" does not end with ".pdf", so its extension is replaced,
    // giving "a.pdf".
    if (filename.endsWith("." + ext))
    {
      // File has exactly the same extension as expected
      return filename;
    }

    int index = filename.lastIndexOf(".");
    int lastSeparatorIndex = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    // A dot at or before the last separator belongs to a folder name. With no separator at all,
    // the index is -1, so a name without a dot also counts as having no extension.
    boolean isIndexPartOfDirName = (index <= lastSeparatorIndex);

    if (index != -1 && !isIndexPartOfDirName)
    {
      // File has an extension (does not end with slash or backslash) but it's not the expected one. Replace it.
      filename = filename.substring(0, index) + "." + ext;
    } else
    {
      // File does not have an extension. Add the extension.
      filename += "." + ext;
    }

    return filename;
  }
  
  public static boolean canConnectWithUrl(String url) 
  {
  
    try {
      new URL(url).openStream();
      
      // Opening the stream is the whole test; nothing is read from it.
      return true;
    } 
    catch (MalformedURLException mue) 
    {
      System.err.println("URL ist ungültig: \"" + url + "\"");
      return false;
    }
    catch (IOException ioe) 
    {
      System.err.println("Keine Verbindung möglich mit URL: \"" + url + "\"");
      return false;
    }

  }

  public static void main(String[] args)
  {
    // A demo run of splitStringWithoutTags on a sample with ';' inside tags.
    List<String> test = splitStringWithoutTags("<img;>agsayan2</img>Tasdas;asdkjasd;sadasad<img;>agsayan</img>", ";");
    System.out.println("------------------------------------");
    for (String s : test)
    {
      System.out.println(s);
    }
  }
}
