package com.dorritix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * UVC Application Launcher class. It performs update of the modules, and loads the necessary
 * classes to launch UVC application.
 */
public final class UVCLauncher extends JFrame
{
	// UVC version number
	// version is in the form of abc, where the version number is a.bc (i.e. 123 = 1.23)
	private static int UVCLauncherVersion = 760;	// UVC Version 7.60
	
	// absolute path of the uvc directory
	private File rootDirectory = null;
	
	// absolute path of the UVC user directory
	private File userDirectory = null;
	
	// absolute path of the plugin directory
	private File pluginDir;
	
	// main class loader for UVC application
	private ClassLoader mainclassLoader;
	
	private boolean bAlreadyRunning = false;
	
	// File to write log information
	private PrintStream logFileStream = null;
	
	// Resources for UI text
	private ResourceBundle Bundle = ResourceBundle.getBundle("Resources/UVCLauncherLocaleInfo");
	
	private FilteredFileListHandler dummyFileListHandler = new FilteredFileListHandler("");
	
	/**
	 * Creates new form UVCLauncher
	 * @param args	the command line arguments passed to the main() method
	 */
	public UVCLauncher(String[] args)
	{
		initComponents();
		
		// set icon of the program (uvc logo)
		java.awt.Image img = new javax.swing.ImageIcon(getClass().getResource("/Icons/UVCLogo16x16.png")).getImage();
		setIconImage(img);
		
		// Computed before the loop because -alreadyrunning may come after -open on the command
		// line.
		bAlreadyRunning = isAlreadyRunning(args);
		
		// parse command line arguments
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-restart") || args[i].equals("-test"))
			{
				// show the launcher window
				setVisible(true);
				toFront();
				
				// wait for a while
				try
				{
					Thread.sleep(10000);
				}
				catch (InterruptedException e) {}
				
				// hide the launcher window
				dispose();
				
				// -test only shows the window for 10 seconds; -restart continues parsing and then
				// launches.
				if (args[i].equals("-test"))
					return;
			}
			else if (args[i].startsWith("-open "))
			{
				if (bAlreadyRunning)
				{
					// substring(1) drops only the leading '-', so "open <path>" is passed on.
					// Without -alreadyrunning this argument is ignored and the application
					// launches normally.
					handleIPC (args[i].substring(1));
					return;
				}
			}
			else if (args[i].startsWith("-ipc:"))
			{
				// Only the text after "-ipc:" is sent, and the constructor returns without
				// launching the application.
				handleIPC (args[i].substring("-ipc:".length()));
				return;
			}
			else if (args[i].equals("-exedir"))	// root directory where executable file and library files reside
			{
				// The directory is the argument that follows the flag.
				rootDirectory = new File (args[i+1]);
			}
			else if (args[i].equals("-userdir"))	// root directory for the user customization files
			{
				userDirectory = new File (args[i+1]);
			}
		}
		
		// launch the application
		launchApp (args);
	}
	
	// check if UVC is already running
	private boolean isAlreadyRunning(String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].equals("-alreadyrunning"))
				return true;
		}
		
		return false;
	}
	
	// open a file in the running instance of UVC
	public void handleIPC(String args)
	{
		try
		{
			String tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir != null && tmpDir.charAt(tmpDir.length()-1) != File.separatorChar)
				tmpDir += File.separatorChar;
			RandomAccessFile raf = new RandomAccessFile (tmpDir + "uvcmemfile.tmp", "rw");
			FileChannel chan = raf.getChannel();

			// The mapped region is fixed at 1024 bytes: a 4-byte sequence, a 4-byte value and a
			// 4-byte length leave 1012 bytes for the text, and a longer string makes put() throw
			// BufferOverflowException, which goes to handleError.
			byte buffer[] = new byte[1024];
			MappedByteBuffer buf = chan.map(FileChannel.MapMode.READ_WRITE, 0, buffer.length);
			
			// get the sequence number
			buf.position(0);
			// The sequence at offset 0 is read and written back incremented by one, so each
			// request leaves a different value there than the one before it.
			int sequence = buf.getInt();
			
			// set the sequence number
			buf.position(0);
			buf.putInt(sequence+1);
			
			// Writes 8 (two 4-byte ints) at offset 4, which is the offset where the length field
			// that follows is written; the ASCII bytes then start at offset 12.
			buf.putInt(2*4);
					
			byte strBytes[] = args.getBytes("US-ASCII");
			buf.putInt(strBytes.length);
			buf.put(strBytes);
			buf.force();
			
			chan.close();
			raf.close();
		}
		catch (Throwable e)
		{
			handleError(e);
		}
	}
	
	/**
	 * Get the main class loader used to load WebDev
	 */
	public ClassLoader getMainClassLoader()
	{
		return mainclassLoader;
	}
	
	/**
	 * Get the UVC Program Version
	 */
	public int getVersion()
	{
		return UVCLauncherVersion;
	}
	
	/**
	 * Get the UVC absolute root directory
	 */
	public File getRootDirectory()
	{
		return rootDirectory;
	}
	
	/**
	 * Launch the UVC application
	 * @param args	the command line arguments passed to the main() method
	 */
	private void launchApp (String[] args)
	{
		try
		{
			// initialize the list of URLs for the main class loaders
			ModuleData[] moduledata = initAndLoadURLList();
			if (moduledata == null)
				return;
		
			ClassLoader parentclassLoader = getClass().getClassLoader();
			URL[] jarURL = new URL[moduledata.length];
			for (int counter = 0; counter < jarURL.length; counter++)
				jarURL[counter] = moduledata[counter].packageURL;
			mainclassLoader = new URLClassLoader(jarURL, parentclassLoader);
		
			// Invoke Boot Classes for System critical Modules.
			System.out.println ("Loading System Plugins...");
			for (int counter = 0; counter < moduledata.length; counter++)
			{
				if (moduledata[counter].BootClassName != null)
				{
					try
					{
						// Boot classes are instantiated in module order, main modules before
						// plugins; a failing one is logged and the rest still load.
						Class bootClass = mainclassLoader.loadClass(moduledata[counter].BootClassName);
						bootClass.newInstance();
					}
					catch (Throwable e)
					{
						handleError(e);
					}
				}
			}
			
			// Make the ClassLoader accessible to the L&F package
			UIManager.put("ClassLoader", mainclassLoader);

			System.out.println ("Loading UVC...");
			Class webdevclass = mainclassLoader.loadClass("com.dorritix.WebDev");
		
			Constructor initmethods[] = webdevclass.getConstructors();
			for (int counter = 0; counter < initmethods.length; counter++)
			{
				// Only a two-argument constructor is used, called with (launcher, args); if there
				// is none, nothing is started.
				if (initmethods[counter].getParameterTypes().length == 2)
				{
					initmethods[counter].newInstance(new Object[] {this, args});
					break;
				}
			}
		}
		catch (Throwable e)
		{
			handleError(e);
			String errorStr = "An error occured while initializing UVC. Please contact us at support@launcher.example so we can resolve the problem.";
			JOptionPane.showMessageDialog(this, errorStr, "Error", JOptionPane.ERROR_MESSAGE);
			// Exits with status 0 even on this failure.
			System.exit(0);
		}
	}
	
	private ModuleData[] initAndLoadURLList() throws Exception
	{
		// obtain the primary UVC directory
		File mainIniFile;
		
		// Root directory order: -exedir, then on Windows the current directory if it holds
		// UVC.exe, then the current directory.
		if (rootDirectory == null && isWindowsOS())
		{
			File uvcExeFile = new File("UVC.exe");
			if (uvcExeFile.exists())
				rootDirectory = new File(uvcExeFile.getAbsolutePath()).getParentFile();
		}
		
		if (rootDirectory != null)
			mainIniFile = new File(rootDirectory, "WebDev.properties");
		else
		{
			mainIniFile = new File("WebDev.properties");
			rootDirectory = new File(mainIniFile.getAbsolutePath()).getParentFile();
		}
		Properties mainIniProperties = loadIniFile(mainIniFile);

		// check if there is user settings to override the main directory
		if (userDirectory != null && !rootDirectory.equals(userDirectory))
		{
			// The user directory replaces the root only when it ends up with its own
			// WebDev.properties; otherwise the root stays as it is.
			Properties userIniProperties = getUserIniProperties (mainIniProperties);
			if (userIniProperties != null)
			{
				// switch the root directory to the user directory
				mainIniFile = new File(userDirectory, "WebDev.properties");
				rootDirectory = userDirectory;
				mainIniProperties = userIniProperties;
			}
		}
		
		// set a system property with the UVC directory
		String uvcDir = rootDirectory.getAbsolutePath();
		if (uvcDir != null && uvcDir.charAt(uvcDir.length()-1) != File.separatorChar)
			uvcDir += File.separatorChar;
		// The value always ends with a separator, e.g. "C:\UVC" becomes "C:\UVC\".
		System.getProperties().setProperty("WebDev.uvcdir", uvcDir);
		
		// obtain the plugin directory
		pluginDir = new File(rootDirectory, "Plugin");
		
		// Uninstalls run before updates, and both run before module lists are read, so the class
		// loader sees only the jars left after these renames and deletions.
		uninstallFiles(pluginDir);
		
		// check if WebDev is updated
		File newWebDevModule = new File(rootDirectory, "WebDev.ins");
		File updateFiles[] = checkUpdateModules(newWebDevModule, pluginDir);
		
		for (int counter = 0; counter < updateFiles.length; counter++)
		{
			File inimodule;
			// Identity comparison works because checkUpdateModules puts this same File object at
			// index 0.
			if (updateFiles[counter] == newWebDevModule)
				inimodule = mainIniFile;
			else
			{
				String modulepath = updateFiles[counter].getAbsolutePath();
				// Strips ".ins" (4 characters), so "Plugin/Foo.ins" updates "Plugin/Foo.mod".
				modulepath = modulepath.substring(0, modulepath.length()-4);
				inimodule = new File(modulepath + ".mod");
			}
			
			boolean bSuccess = updateModule(inimodule, updateFiles[counter]);
			
			// If succeeded, and is Main WebDev ini file, reload data to get correct version.
			if (bSuccess && updateFiles[counter] == newWebDevModule)
			{
				// Reloaded because the rename replaced the file the old properties came from.
				mainIniProperties = loadIniFile(mainIniFile);
				System.out.println ("New Version updated for " + mainIniFile.getName() + " to : " + getProfile(mainIniProperties, null, "Version"));
			}
		}
	
		ArrayList<ModuleData> urlList = new ArrayList<ModuleData>();
		getPackageModuleData(mainIniProperties, urlList, rootDirectory);
		loadPluginURLList(urlList);
		
		return urlList.toArray(new ModuleData[urlList.size()]);
	}
	
	private Properties getUserIniProperties(Properties mainIniProperties) throws Exception
	{
		File userIniFile = new File(userDirectory, "WebDev.properties");
		Properties userIniProperties = null;
		if (userIniFile.exists())
			userIniProperties = loadIniFile(userIniFile);
		
		// check if we need to override user settings
		int mainVersion = getProfileInt(mainIniProperties, null, "Version", 100);
		// With no user file the user version is 0, so any main version (default 100) triggers the
		// copy.
		int userVersion = 0;
		if (userIniProperties != null)
			userVersion = getProfileInt(userIniProperties, null, "Version", 100);
		
		if (mainVersion > userVersion)
		{
			// copy all files to user directory
			copyFiles(rootDirectory, userDirectory);
			
			// remove the UVC.exe from the user directory
			new File(userDirectory, "UVC.exe").delete();
			
			userIniProperties = userIniFile.exists() ? loadIniFile(userIniFile) : null;
			
			if (userIniProperties != null)
			{
				// remove any outstanding ins files and new module files
				new File(userDirectory, "WebDev.ins").delete();
				// Pending .ins and .new files were copied from the root, whose own copies are
				// applied there; removing them here keeps them from being applied in the user
				// directory as well.
				File[] fileList = new FilteredFileListHandler(".new").listFiles(userDirectory);
				for (File file : fileList)
					file.delete();
				
				// delete any new native files
				deleteNativeFiles (userIniProperties, userDirectory);
			}
		}

		return userIniProperties;
	}
	
	private void loadPluginURLList (ArrayList<ModuleData> urlList) throws Exception
	{
		File[] fileList = new FilteredFileListHandler(".mod").listFiles(pluginDir);
		for (int counter = 0; counter < fileList.length; counter++)
		{
			Properties prop = loadIniFile (fileList[counter]);
			getPackageModuleData(prop, urlList, pluginDir);
		}
	}
	
	private static boolean isWindowsOS()
	{
		try
		{
			return System.getProperty("os.name").startsWith("Windows");
		}
		catch (Throwable e)
		{
			// Used when os.name cannot be read; falls back to the current look-and-feel id.
			return UIManager.getLookAndFeel().getID().equals("Windows");
		}
	}
	
	private int getPackageModuleData (Properties prop, ArrayList<ModuleData> urlList, File packageRoot)
	{
		int urlcount = 0;
		int NumModules = getProfileInt(prop, null, "NumModules", 0);
		ModuleData data;
		// Modules are listed as Module0 .. Module(NumModules-1).
		for (int counter = 0; counter < NumModules; counter++)
		{
			String modulename = getProfile(prop, null, "Module" + Integer.toString(counter));
			// A module is put on the class path only when "<name>.CLASSPATH" is 1; its jar is
			// "<packageRoot>/<name>.jar".
			if (getProfileInt(prop, modulename, "CLASSPATH", 0) == 1)
			{
				// URL should never be null
				try
				{
					data = new ModuleData (new File(packageRoot, modulename + ".jar").toURI().toURL(),
											getProfile(prop, modulename, "BootClassName"));
					urlList.add (data);
					urlcount++;
				}
				catch (Throwable e)
				{
					handleError(e);
				}
			}
		}
		
		return urlcount;
	}
	
	private static Properties loadIniFile (File inifile) throws Exception
	{
		Properties props = new Properties();

		FileInputStream instream = new FileInputStream (inifile);
		props.load (instream);
		instream.close();
		
		return props;
	}
	
	private boolean undoUpdateModule (File inimoduleNew)
	{
		try
		{
			File packagedir = inimoduleNew.getParentFile();
			Properties prop = loadIniFile (inimoduleNew);
			File uvcmoduleUndo;
			File uvcmodule;
			int NumModules = getProfileInt(prop, null, "NumModules", 0);
			for (int counter = 0; counter < NumModules; counter++)
			{
				String modulename = getProfile(prop, null, "Module" + Integer.toString(counter));
				uvcmoduleUndo = new File(packagedir, modulename + ".old");
				// Only modules that have a .old backup are restored; others are left unchanged.
				if (uvcmoduleUndo.exists())
				{
					// Delete existing module file and move backup of old one to it.
					uvcmodule = new File(packagedir, modulename + ".jar");
					if (uvcmodule.exists())
						uvcmodule.delete();
					uvcmoduleUndo.renameTo(uvcmodule);
				}
			}
			
			return true;
		}
		catch (Throwable e)
		{
			handleError(e);
			return false;
		}
	}
	
	private boolean updateModule(File inimodule, File inimoduleNew)
	{
		boolean bUpdateFailed = false;
		Properties prop = null;
		File packagedir = null;
		
		try
		{
			packagedir = inimoduleNew.getParentFile();
			prop = loadIniFile (inimoduleNew);
			File uvcmoduleNew;
			File uvcmodule;
			File uvcmoduleUndo;
			int NumModules = getProfileInt(prop, null, "NumModules", 0);

			for (int counter = 0; counter < NumModules; counter++)
			{
				String modulename = getProfile(prop, null, "Module" + Integer.toString(counter));
				uvcmoduleNew = new File(packagedir, modulename + ".new");
				if (uvcmoduleNew.exists())
				{
					uvcmodule = new File(packagedir, modulename + ".jar");
					uvcmoduleUndo = new File(packagedir, modulename + ".old");
					// Per module: a stale .old is removed, the current .jar becomes .old, then
					// .new becomes .jar. The first failure stops the loop and undoUpdateModule
					// puts every .old back.
					if (uvcmoduleUndo.exists())
						uvcmoduleUndo.delete();
					if (!uvcmodule.exists() || uvcmodule.renameTo(uvcmoduleUndo))
					{
						if (uvcmoduleNew.renameTo (uvcmodule))
							continue;
							
						JOptionPane.showMessageDialog (null, Bundle.getString("Failed_to_update_version._Files_may_be_in_use!"));
						bUpdateFailed = true;
						break;
					}
					else
					{
						JOptionPane.showMessageDialog (null, Bundle.getString("Failed_to_update_version._Files_may_be_in_use!"));
						bUpdateFailed = true;
						break;
					}
				}
			}
			
			// Update Main Module was completed successfully, now update module 
			if (!bUpdateFailed)
			{
				// Rename original module definition file, just in case.
				File inimoduleUndo = new File(inimodule.getAbsolutePath() + ".tmp");
				if (inimoduleUndo.exists()) inimoduleUndo.delete();
				// The definition file is swapped through a ".tmp" copy so the original can be
				// restored if the new one cannot be renamed into place.
				inimodule.renameTo(inimoduleUndo);
				// Rename new module definition to original name.
				if (inimoduleNew.renameTo(inimodule))
					inimoduleUndo.delete();
				else
				{
					bUpdateFailed = true;
					// Move back original
					if (inimoduleUndo.exists())
						inimoduleUndo.renameTo(inimodule);
				}
			}
		}
		catch (Throwable e)
		{
			handleError(e);
			bUpdateFailed = true;
		}
		
		if (bUpdateFailed)
			undoUpdateModule (inimoduleNew);
		else
			updateModuleCleanup (prop, packagedir);
		
		return !bUpdateFailed;
	}
	
	private void updateModuleCleanup (Properties prop, File packagedir)
	{
		try
		{
			File uvcmoduleOld;
			int NumModules = getProfileInt(prop, null, "NumModules", 0);

			for (int counter = 0; counter < NumModules; counter++)
			{
				String modulename = getProfile(prop, null, "Module" + Integer.toString(counter));
				uvcmoduleOld = new File(packagedir, modulename + ".old");
				if (uvcmoduleOld.exists())
					uvcmoduleOld.delete();
			}
			// Native files listed by the module are deleted from the root directory, not from the
			// package directory.
			deleteNativeFiles (prop, rootDirectory);
		}
		catch (Throwable e) {handleError(e);}
	}
	
	private static void deleteNativeFiles (Properties prop, File directory)
	{
		File tempfile;
		
		String osName = System.getProperty("os.name");
		String mrjVersion = System.getProperty("mrj.version");
		
		String numNativeFilesStr = "LinuxNumNativeFiles";
		String nativeFilesStr = "LinuxNativeFile";
        // Key prefix: Windows uses NumNativeFiles/NativeFileN, a set mrj.version selects the MacOS
        // keys, anything else the Linux keys.
        if (osName.startsWith("Windows")) {
			numNativeFilesStr = "NumNativeFiles";
			nativeFilesStr = "NativeFile";			
		} else if (mrjVersion != null) {
			numNativeFilesStr = "MacOSNumNativeFiles";
			nativeFilesStr = "MacOSNativeFile";
		}
		
		int numNativeFiles = getProfileInt(prop, null, numNativeFilesStr, 0);
		for (int counter = 0; counter < numNativeFiles; counter++)
		{
			String modulename = getProfile(prop, null, nativeFilesStr + Integer.toString(counter));
			tempfile = new File(directory, modulename);
			if (tempfile.exists())
				tempfile.delete();
		}
	}
	
	private void uninstallFiles (File pluginDir)
	{
		File[] fileList = new FilteredFileListHandler(".uns").listFiles(pluginDir);
		for (int filecounter = 0; filecounter < fileList.length; filecounter++)
		{
			try
			{
				Properties prop = loadIniFile (fileList[filecounter]);
				File uvcmodule;
				boolean bFailed = false;
				int NumModules = getProfileInt(prop, null, "NumModules", 0);
				for (int counter = 0; counter < NumModules; counter++)
				{
					String modulename = getProfile(prop, null, "Module" + Integer.toString(counter));
					uvcmodule = new File(pluginDir, modulename + ".jar");
					if (uvcmodule.exists() && !uvcmodule.delete())
						bFailed = true;
				}
				// The .uns file is kept when any listed jar could not be deleted, so the uninstall
				// is retried on the next launch.
				if (!bFailed)
					fileList[filecounter].delete();
			}
			catch (Throwable e) {handleError(e);}
		}
	}
	
	private File[] checkUpdateModules (File newWebDevModule, File pluginDir) throws Exception
	{
		File[] fileList = new FilteredFileListHandler(".ins").listFiles(pluginDir);
		if (newWebDevModule.exists())
		{
			// WebDev.ins goes first so the main module is updated before any plugin.
			File[] newArray = new File[1+fileList.length];
			newArray[0] = newWebDevModule;
			System.arraycopy(fileList,0,newArray,1,fileList.length);
			return newArray;
		}
		return fileList;
	}
	
	private static String getProfile (Properties prop, String para, String entry)
	{
		// With a section the key is "section.entry", e.g. "Core.CLASSPATH".
		if (para == null)
			return prop.getProperty(entry);
		else
			return prop.getProperty(para + '.' + entry);
	}
	
	private static int getProfileInt(Properties prop, String para, String entry, int def)
	{
		String value = getProfile(prop, para, entry);
		// Missing, empty or non-numeric values all give the default.
		if (value == null || value.length() < 1)
			return def;
		
		try
		{
			return Integer.parseInt(value);
		}
		catch (Throwable e)
		{
			return def;
		}
	}
	
	private void copyFiles (File srcdir, File destdir)
	{
		File[] fileList = srcdir.listFiles();
		for (int counter = 0; counter < fileList.length; counter++)
		{
			if (fileList[counter].isDirectory())
			{
				File newPath = new File (destdir, fileList[counter].getName());
				newPath.mkdirs();
				copyFiles (fileList[counter], newPath);
			}
			else
			{
				copyFile (fileList[counter], new File (destdir, fileList[counter].getName()));
			}
		}
	}
	
	private boolean copyFile(File src, File dest)
	{
		try
		{
			FileChannel in = (new FileInputStream(src)).getChannel();
			FileChannel out = (new FileOutputStream(dest)).getChannel();
			// The modification time is read before copying and set on the copy afterwards, so it
			// matches the source.
			long fileTime = src.lastModified();

			in.transferTo(0, in.size(), out);

			in.close();
			out.close();
			dest.setLastModified(fileTime);
		}
		catch (Throwable ioe)
		{
			System.out.println ("An error occured: " + ioe.getMessage());
			return false;
		}

		return true;
	}
	
	
	public void handleError(Throwable e)
	{
		if (logFileStream == null)
		{
			try
			{
				File logFile;
				if (userDirectory != null)
					logFile = new File (userDirectory, "UVCLogFile.txt");
				else
					logFile = new File ("UVCLogFile.txt");
				// Opened once and kept open; PrintStream(File) truncates an existing log, so each
				// run starts a new file.
				logFileStream = new PrintStream (logFile);
			}
			catch (Throwable ex)
			{
			}
		}
		
		if (logFileStream != null)
		{
			e.printStackTrace(logFileStream);
			logFileStream.flush();
		}

		// Always also printed to standard error, whether or not the log file opened.
		e.printStackTrace();
	}

	public void restartApp()
	{
		// Dropping the loader reference and running gc twice lets classes of the old instance be
		// collected before launchApp creates a new loader.
		mainclassLoader = null;
		
		// show the launcher window
		setVisible(true);
		toFront();
		
		// use a thread to run the restart
		Thread td = new Thread ("restartAppThread")
		{
			public void run()
			{
				try
				{
					// wait for a while
					Thread.sleep(4000);
					// perform garbage collection to free up memory
					System.gc();
					Thread.sleep(4000);
					System.gc();
				}
				catch (InterruptedException e) {}
				
				// hide the launcher window
				setVisible(false);
				
				// The WebDev constructor receives "-restart" as its arguments.
				launchApp(new String[] {"-restart"});
			}
		};
		
		// The wait runs on its own thread so the caller returns at once instead of blocking for 8
		// seconds.
		td.start();
	}

	/**
	 * Initializes the form components.
	 */
	private void initComponents()
	{
		jLabel1 = new MyLabel();

		setTitle(Bundle.getString("UVC_Application_Launcher"));
		addWindowListener(new WindowClosingHandler(this));

		jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
		jLabel1.setForeground(java.awt.Color.white);
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText(Bundle.getString("Restarting_application._Please_wait..."));
		getContentPane().add(jLabel1, java.awt.BorderLayout.CENTER);
		
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centers a 300x100 window, e.g. on 1920x1080 it sits at (810, 490).
		setBounds((screenSize.width-300)/2, (screenSize.height-100)/2, 300, 100);
	}

	/** Exit the Application */
	private void exitForm(java.awt.event.WindowEvent evt)
	{
		System.exit(0);
	}

	/** Closes the application when the launcher window is closed */
	private static class WindowClosingHandler extends WindowAdapter
	{
		final UVCLauncher launcher;

		WindowClosingHandler(UVCLauncher launcher)
		{
			this.launcher = launcher;
		}

		public void windowClosing(WindowEvent evt)
		{
			launcher.exitForm(evt);
		}
	}

	/** MyLabel class */
	private static class MyLabel extends JLabel
	{
		public void paint(java.awt.Graphics g)
		{
			java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
			// The cyclic gradient runs dark gray to gray over half the label height and repeats;
			// it is painted before super.paint so the text is drawn on top.
			g2.setPaint(new java.awt.GradientPaint(0.0f,
				0.0f,
				java.awt.Color.darkGray,
				0.0f,
				getHeight()/2,
				java.awt.Color.gray,
				true));
			// fill window with some gradient
			g2.fillRect(0, 0, getWidth()-1, getHeight()-1);
			super.paint(g);
		}
	}
	
	/** FilteredFileListHandler class */
	private static class FilteredFileListHandler implements java.io.FilenameFilter
	{
		private String extension;
		
		FilteredFileListHandler(String extension)
		{
			this.extension = extension;
		}

		File[] listFiles(File dir)
		{
			File[] fileList = dir.listFiles(this);
			// A missing or unreadable directory gives an empty array, so callers can loop without
			// a null check.
			if (fileList == null)
				fileList = new File[0];
			
			return fileList;
		}

		public boolean accept(File dir, String name)
		{
			// Suffix match only; an empty extension accepts every name.
			return name.endsWith(extension);
		}
	}

	/** UVC Module Data */
	private static class ModuleData
	{
		URL packageURL;
		String BootClassName;

		ModuleData (URL packageURL, String BootClassName)
		{
			this.packageURL = packageURL;
			this.BootClassName = BootClassName;
		}
	}

	private javax.swing.JLabel jLabel1;
	
    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
	{
		new UVCLauncher(args);
    }

}
