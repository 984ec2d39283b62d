package garvinia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassPathExtenderTest
{
	@TempDir
	File dir;

	/** Runs in a JVM started with the agent: adds the jar and loads a class from it */
	public static void main(String[] args) throws Exception
	{
		if(ClassPathExtender.addFile(args[0]+".missing.jar")) System.exit(2);
		if(!ClassPathExtender.addFile(args[0])) System.exit(3);
		System.out.print(Class.forName("plugin.Hello").getDeclaredConstructor().newInstance());
	}

	@Test
	void aJarAddedAtRunTimeBecomesLoadable() throws Exception
	{
		File src=new File(dir, "plugin/Hello.java");
		src.getParentFile().mkdirs();
		Files.writeString(src.toPath(), "package plugin; public class Hello { public String toString() { return \"geladen\"; } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
		File plugins=new File(dir, "mit leer");
		plugins.mkdirs();
		File pluginJar=new File(plugins, "plugin.jar");
		try(JarOutputStream jar=new JarOutputStream(new FileOutputStream(pluginJar)))
		{
			jar.putNextEntry(new JarEntry("plugin/Hello.class"));
			jar.write(Files.readAllBytes(new File(dir, "plugin/Hello.class").toPath()));
		}
		Manifest manifest=new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(new Attributes.Name("Premain-Class"), "garvinia.ClassPathExtender");
		File agent=new File(dir, "agent.jar");
		new JarOutputStream(new FileOutputStream(agent), manifest).close();

		String java=System.getProperty("java.home")+"/bin/java";
		String cp=System.getProperty("java.class.path");
		Process p=new ProcessBuilder(java, "-Djava.awt.headless=true", "-javaagent:"+agent.getPath(), "-cp", cp,
				ClassPathExtenderTest.class.getName(), pluginJar.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out=new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), out);
		assertTrue(out.endsWith("geladen"), out);
	}
}
