package garvinia;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

/** A class that can be used as agent or extension to load jar-libraries at runtime dynamically.
 * */
public class ClassPathExtender{

    /** Entry point if agent-jar itself is loaded as agent jar */
    public static void premain(String agentArgs, Instrumentation inst){
    	// Loaded at JVM start with -javaagent. This stores the handle that addURL prefers on Java
    	// 9 or later.
    	ClassPathExtender.instrumentation = inst;
    }
	
    /** Entry point if agent-jar is loaded as extension */
    public static void agentmain(String agentArgs, Instrumentation inst){
    	// Loaded into a running JVM. It stores the same handle as premain.
    	ClassPathExtender.instrumentation = inst;
    }    
    
    /** The instrumentation object, set when the class is loaded as agent */
    private static Instrumentation instrumentation=null;

    /** Adds a file with the given path */
    public static boolean addFile(String s) {
    	File f = new File(s);
        return addFile(f);
    }

    /** Adds a file */
    public static boolean addFile(File f) {
    	// A missing file is only logged. The add is still attempted.
    	if (f.exists()) System.out.println("Loading classpath-file: " + f.getPath());
    	else System.err.println("Could not load classpath-file: " + f.getPath());
        try {
			// A malformed URL or any other failure here returns false instead of throwing.
			return addURL(f.toURI().toURL());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }

    /** Loads an entry into the current classpath. */
	public static boolean addURL(URL u) throws ClassNotFoundException {
		// The Java 9+ checks must come before the 1.8 check, because isJavaAtLeast("1.8") is also
		// true on 9+.
		if (GarviNia.isJavaAtLeast("1.9") && ClassPathExtender.instrumentation!=null) {
			System.out.println("Classloader Java 9 using instrumentation agent");
			try {
				// This treats the URL path as a local jar file, so it only suits file URLs that
				// point at jar or zip archives.
				ClassPathExtender.instrumentation.appendToSystemClassLoaderSearch(new JarFile(new File(u.toURI())));		
			} catch (IOException | java.net.URISyntaxException | IllegalArgumentException e) {
				System.err.println("Failed to add URL to system classloader for Java 9 or greater by using instrumentation agent");
				e.printStackTrace();
				return false;
			}
			return true;
		}
		else if (ClassPathExtender.instrumentation==null && GarviNia.isJavaAtLeast("1.9")) {
			System.out.println("Classloader Java 9");
			// On Java 9+ the system class loader is not a URLClassLoader, so a child
			// URLClassLoader is created instead. The system class path stays as it is, so this
			// reports false: only the agent can add to it.
			URLClassLoader sysloader = URLClassLoader.newInstance(new URL[]{u}, ClassLoader.getSystemClassLoader());
	        Class<URLClassLoader> sysclass = URLClassLoader.class;
	        try {
	            // addURL is protected, so reflection and setAccessible are needed to call it.
	            Method method = sysclass.getDeclaredMethod("addURL", new Class[] {URL.class});
	            method.setAccessible(true);
	            method.invoke(sysloader, new Object[] {u});
	            System.err.println("System classloader unchanged for Java 9 or greater without the instrumentation agent");
	            return false;
	        } catch (final Throwable t) {
	            System.err.println("Failed to add URL to system classloader for Java 9 or greater");
	            t.printStackTrace();
	            return false;
	        }
		}
		else if (GarviNia.isJavaAtLeast("1.8")) {
			System.err.println("Classloader Java 8");
			 // On Java 8 the system class loader is a URLClassLoader, so this cast holds there.
			 URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
		        Class<?> sysclass = URLClassLoader.class;
		        try {
		            Method method = sysclass.getDeclaredMethod("addURL", new Class[] {URL.class});
		            method.setAccessible(true);
		            method.invoke(sysloader, new Object[] {u});
		            return true;
		        } catch (final Throwable t) {
		            System.err.println("Failed to add URL to system classloader for Java 8");
		            t.printStackTrace();
		            return false;
		        }
		}
		// Reached only for versions below 1.8.
		System.err.println("Classloader failed to load path");
		return false;
	}

    public static void addDirectoryFilesToClassPath(String directoryPath) {
        File directory = new File(directoryPath);
        if (directory.exists() && directory.isDirectory()) {
            // PNG and GIF files are accepted with the archives so that they become loadable
            // classpath resources. Suffixes are case-sensitive.
            File[] files = directory.listFiles((dir, name) -> name.endsWith(".jar") || name.endsWith(".zip") ||  name.endsWith(".png") || name.endsWith(".gif"));
            // When nothing matches, the array is empty, so nothing is added and no message is
            // printed. It is null only if listing fails.
            if (files != null) for (File file : files) addFile(file);
            else System.err.println("No JAR or ZIP files found in directory: " + directoryPath);            
        } else System.err.println("Directory does not exist or is not a directory: " + directoryPath);        
    }

    public static void addFileToClassPath(String filePath) {
        File file = new File(filePath);
        // The same four suffixes as the directory scan are accepted, case-sensitively.
        if (!filePath.endsWith(".jar") && !filePath.endsWith(".zip") && !filePath.endsWith(".png") && !filePath.endsWith(".gif")) System.err.println("Only accept .jar and .zip file-format: " + filePath);
        else if (file.exists() && !file.isDirectory()) addFile(file);
        else System.err.println("File does not exist: " + filePath);        
    }

	
}
