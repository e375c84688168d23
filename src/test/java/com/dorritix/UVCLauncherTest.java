/*
 * JUnit tests that run UVCLauncher with main()-style arguments against a copy of the built install
 * folder, then check what it left behind: the IPC memory file, the WebDev frames it opened,
 * renamed or deleted module files, the class loader used and JVM system properties. Helpers copy
 * the install, redirect java.io.tmpdir, find frames, collect label texts, list folders and build
 * one-entry jars. AWT windows and system properties are shared by the whole JVM, so each test's
 * windows are disposed afterwards.
 */
package com.dorritix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JLabel;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the launcher as main() does, on copies of the install folder target/uvc that the build lays out.
 */
class UVCLauncherTest
{
	/**
	 * JUnit makes a fresh empty folder for each test, so install copies, plugin files, the
	 * compiled Boot class and the memory file never carry over between tests.
	 */
	@TempDir
	File tmp;
	
	@AfterEach
	void disposeWindows()
	{
		// Window.getWindows also returns windows that were already disposed; disposing everything
		// keeps earlier tests' frames out of the webDevWindows counts.
		for (Window window : Window.getWindows())
			window.dispose();
	}
	
	@Test
	void ipcWritesItsMessageIntoTheMemoryFile() throws Exception
	{
		assertEquals("1 8 open a.html", handOn("-ipc:open a.html"));
		// Across the two calls the first int is expected to go from 1 to 2 while the second stays
		// 8; the text is the argument after "-ipc:".
		assertEquals("2 8 close", handOn("-ipc:close"));
	}
	
	@Test
	void alreadyRunningHandsTheFileOnAndStartsNothing() throws Exception
	{
		// "-open b.html" is one argument, and it is expected to be handed on without its leading
		// dash.
		assertEquals("1 8 open b.html", handOn("-exedir", install().getPath(), "-alreadyrunning", "-open b.html"));
		assertTrue(webDevWindows().isEmpty());
	}
	
	@Test
	void testShowsTheLauncherWindowAndEndsWithoutStarting() throws Exception
	{
		File dir = install();
		// The constructor runs on another thread so this thread can look for the launcher window
		// while it is still shown.
		Thread starter = new Thread(() -> new UVCLauncher(new String[] {"-exedir", dir.getPath(), "-test"}));
		starter.start();
		UVCLauncher launcher = null;
		// Polls up to 50 times at 100 ms, about 5 seconds; if no visible launcher frame appears,
		// assertNotNull fails.
		for (int wait = 0; launcher == null && wait < 50; wait++)
		{
			Thread.sleep(100);
			for (Frame frame : Frame.getFrames())
			{
				if (frame instanceof UVCLauncher && frame.isVisible())
					launcher = (UVCLauncher) frame;
			}
		}
		assertNotNull(launcher);
		assertEquals("UVC Application Launcher", launcher.getTitle());
		assertEquals("[Restarting application. Please wait...]", labels(launcher).toString());
		// join returns once the constructor has finished, and by then the window must already be
		// disposed.
		starter.join();
		assertFalse(launcher.isDisplayable());
		assertTrue(webDevWindows().isEmpty());
	}
	
	@Test
	void startLoadsWebDevThroughTheLauncherClassLoader() throws Exception
	{
		File dir = install();
		UVCLauncher launcher = new UVCLauncher(new String[] {"-exedir", dir.getPath(), "-open a.html"});
		Frame webDev = webDevWindows().get(0);
		assertSame(launcher.getMainClassLoader(), webDev.getClass().getClassLoader());
		// Index 2 is the "Arguments" label, the third one WebDev adds after Version and Root
		// directory.
		assertEquals("Arguments: -exedir " + dir.getPath() + " -open a.html", labels(webDev).get(2));
		assertEquals(dir.getAbsolutePath() + File.separator, System.getProperty("WebDev.uvcdir"));
	}
	
	@Test
	void pluginBootClassIsCreatedBeforeWebDev() throws Exception
	{
		File dir = install();
		File plugin = new File(dir, "Plugin");
		plugin.mkdir();
		write(new File(plugin, "Boot.mod"), "NumModules=1\nModule0=Boot\nBoot.CLASSPATH=1\nBoot.BootClassName=Boot\n");
		// Boot stores itself in the system properties and counts the displayable windows at the
		// moment it is constructed, so the expected 0 means it runs before the launcher or WebDev
		// shows any window.
		write(new File(tmp, "Boot.java"), "public class Boot { public Boot() { System.getProperties().put(\"Boot\", this);"
			+ " int shown = 0; for (java.awt.Window window : java.awt.Window.getWindows()) if (window.isDisplayable()) shown++;"
			+ " System.getProperties().put(\"Boot.windows\", shown); } }");
		// The system compiler is only present on a JDK; run returns 0 on success and writes
		// Boot.class next to the source because no -d is given.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, new File(tmp, "Boot.java").getPath()));
		jar(new File(plugin, "Boot.jar"), "Boot.class", Files.readAllBytes(new File(tmp, "Boot.class").toPath()));
		
		UVCLauncher launcher = new UVCLauncher(new String[] {"-exedir", dir.getPath()});
		// System.getProperties() is a Hashtable, so get can return the Boot instance where
		// getProperty would not.
		assertSame(launcher.getMainClassLoader(), System.getProperties().get("Boot").getClass().getClassLoader());
		assertEquals(0, System.getProperties().get("Boot.windows"));
		assertEquals(1, webDevWindows().size());
	}
	
	@Test
	void updatesReplaceModulesAndTheirDefinitions() throws Exception
	{
		File dir = install();
		File plugin = new File(dir, "Plugin");
		plugin.mkdir();
		write(new File(dir, "WebDev.ins"), "Version=761\nNumModules=1\nModule0=WebDev\nWebDev.CLASSPATH=1\nLinuxNumNativeFiles=1\nLinuxNativeFile0=libold.so\n");
		write(new File(dir, "libold.so"), "");
		Files.copy(new File(dir, "WebDev.jar").toPath(), new File(dir, "WebDev.new").toPath());
		write(new File(plugin, "Ext.mod"), "Version=1\nNumModules=1\nModule0=Ext\nExt.CLASSPATH=1\n");
		write(new File(plugin, "Ext.ins"), "Version=2\nNumModules=1\nModule0=Ext\nExt.CLASSPATH=1\n");
		jar(new File(plugin, "Ext.jar"), "old.txt", new byte[0]);
		jar(new File(plugin, "Ext.new"), "new.txt", new byte[0]);
		// The file key is taken before launching so the check below shows WebDev.jar is the
		// renamed WebDev.new rather than a copy, where the file system provides a key.
		Object newWebDev = fileKey(new File(dir, "WebDev.new"));
		
		UVCLauncher launcher = new UVCLauncher(new String[] {"-exedir", dir.getPath()});
		assertEquals(newWebDev, fileKey(new File(dir, "WebDev.jar")));
		assertTrue(Files.readString(new File(dir, "WebDev.properties").toPath()).startsWith("Version=761"));
		assertTrue(Files.readString(new File(plugin, "Ext.mod").toPath()).startsWith("Version=2"));
		// new.txt exists only in Ext.new, so finding it proves Ext.new replaced Ext.jar before the
		// loader was built.
		assertNotNull(launcher.getMainClassLoader().getResource("new.txt"));
		assertEquals("[Ext.jar, Ext.mod]", list(plugin));
		// libold.so, named as a native file in the replaced definition, is expected to be gone
		// along with the .ins and .new files.
		assertEquals("[Plugin, WebDev.jar, WebDev.properties]", list(dir));
	}
	
	@Test
	void uninstallDeletesThePluginJarsAndItsUns() throws Exception
	{
		File dir = install();
		File plugin = new File(dir, "Plugin");
		plugin.mkdir();
		write(new File(plugin, "Gone.uns"), "NumModules=1\nModule0=Gone\nGone.CLASSPATH=1\n");
		jar(new File(plugin, "Gone.jar"), "gone.txt", new byte[0]);
		
		new UVCLauncher(new String[] {"-exedir", dir.getPath()});
		// Both the jar and the .uns file are expected to be deleted, leaving the plugin folder
		// empty.
		assertEquals("[]", list(plugin));
	}
	
	@Test
	void userDirectoryGetsACopyOnlyWhenOlder() throws Exception
	{
		File dir = install();
		File user = new File(tmp, "user");
		user.mkdir();
		write(new File(dir, "UVC.exe"), "");
		write(new File(dir, "WebDev.ins"), "Version=761\nNumModules=0\n");
		// UVC.exe and Extra.new are expected not to reach the user folder, and WebDev.ins is
		// expected to arrive there as WebDev.properties.
		write(new File(dir, "Extra.new"), "");
		
		UVCLauncher launcher = new UVCLauncher(new String[] {"-exedir", dir.getPath(), "-userdir", user.getPath()});
		assertEquals(user, launcher.getRootDirectory());
		assertEquals(user.getAbsolutePath() + File.separator, System.getProperty("WebDev.uvcdir"));
		assertEquals("[WebDev.jar, WebDev.properties]", list(user));
		assertEquals(1, webDevWindows().size());
		
		// the user folder is as new as the main one now: left as it is
		write(new File(dir, "Extra.txt"), "");
		new UVCLauncher(new String[] {"-exedir", dir.getPath(), "-userdir", user.getPath()});
		assertEquals("[WebDev.jar, WebDev.properties]", list(user));
	}
	
	@Test
	void failingBootClassIsLoggedInTheUserDirectoryAndTheStartGoesOn() throws Exception
	{
		File dir = install();
		File user = new File(tmp, "user");
		user.mkdir();
		new File(dir, "Plugin").mkdir();
		// No jar backs this module, and its boot class name names no existing class.
		write(new File(dir, "Plugin/Bad.mod"), "NumModules=1\nModule0=Bad\nBad.CLASSPATH=1\nBad.BootClassName=no.such.Boot\n");
		
		new UVCLauncher(new String[] {"-exedir", dir.getPath(), "-userdir", user.getPath()});
		assertTrue(Files.readString(new File(user, "UVCLogFile.txt").toPath()).contains("ClassNotFoundException: no.such.Boot"));
		// The failed boot class is only logged; WebDev still opens.
		assertEquals(1, webDevWindows().size());
	}
	
	@Test
	void restartShowsTheLauncherWindowThenStartsWebDevAgain() throws Exception
	{
		File dir = install();
		UVCLauncher launcher = new UVCLauncher(new String[] {"-exedir", dir.getPath()});
		// Disposing the first WebDev makes the wait below end only when a new frame appears.
		webDevWindows().get(0).dispose();
		launcher.restartApp();
		assertTrue(launcher.isVisible());
		// Up to 200 polls of 100 ms, about 20 seconds.
		for (int wait = 0; webDevWindows().isEmpty() && wait < 200; wait++)
			Thread.sleep(100);
		assertEquals("Arguments: -restart", labels(webDevWindows().get(0)).get(2));
		assertFalse(launcher.isVisible());
	}
	
	// a copy of the install folder that the build lays out
	private File install() throws Exception
	{
		File dir = new File(tmp, "uvc");
		dir.mkdir();
		for (String name : new String[] {"WebDev.jar", "WebDev.properties"})
			Files.copy(new File("target/uvc", name).toPath(), new File(dir, name).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		return dir;
	}
	
	// runs the launcher with java.io.tmpdir in the test's folder, and reads the message it left there
	private String handOn(String... args) throws Exception
	{
		String tmpDir = System.getProperty("java.io.tmpdir");
		// java.io.tmpdir is JVM-wide, so it is put back in finally even when the constructor
		// throws.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		try
		{
			new UVCLauncher(args);
		}
		finally
		{
			System.setProperty("java.io.tmpdir", tmpDir);
		}
		DataInputStream in = new DataInputStream(new FileInputStream(new File(tmp, "uvcmemfile.tmp")));
		// DataInputStream reads big-endian ints: two ints, then a length, then that many ASCII
		// bytes; "open a.html" gives a length of 11.
		String message = in.readInt() + " " + in.readInt() + " ";
		message += new String(in.readNBytes(in.readInt()), "US-ASCII");
		in.close();
		return message;
	}
	
	private static List<Frame> webDevWindows()
	{
		List<Frame> frames = new ArrayList<Frame>();
		for (Frame frame : Frame.getFrames())
		{
			// Matches by class name, so the check holds whichever loader defined WebDev;
			// isDisplayable drops frames that were disposed but are still listed.
			if (frame.isDisplayable() && frame.getClass().getName().equals("com.dorritix.WebDev"))
				frames.add(frame);
		}
		return frames;
	}
	
	private static List<String> labels(Container container)
	{
		List<String> texts = new ArrayList<String>();
		for (Component component : container.getComponents())
		{
			// JLabel is itself a Container, so it is tested first; otherwise its text would be
			// skipped and only its children searched.
			if (component instanceof JLabel)
				texts.add(((JLabel) component).getText());
			else if (component instanceof Container)
				texts.addAll(labels((Container) component));
		}
		return texts;
	}
	
	private static String list(File dir)
	{
		String[] names = dir.list();
		// File.list gives no fixed order, so sorting makes the string comparable; list returns
		// null if dir is not a folder.
		java.util.Arrays.sort(names);
		return java.util.Arrays.toString(names);
	}
	
	private static Object fileKey(File file) throws Exception
	{
		// fileKey returns null on file systems that offer no key.
		return Files.readAttributes(file.toPath(), BasicFileAttributes.class).fileKey();
	}
	
	private static void write(File file, String text) throws Exception
	{
		Files.writeString(file.toPath(), text);
	}
	
	private static void jar(File file, String entry, byte[] content) throws Exception
	{
		// Writes a single entry with no manifest; close finishes both the entry and the archive.
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		out.putNextEntry(new JarEntry(entry));
		out.write(content);
		out.close();
	}
}
