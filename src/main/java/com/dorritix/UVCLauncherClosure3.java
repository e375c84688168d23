package com.dorritix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the application when the launcher window is closed */
class UVCLauncherClosure3 extends WindowAdapter
{
	final UVCLauncher launcher;

	UVCLauncherClosure3(UVCLauncher launcher)
	{
		this.launcher = launcher;
	}

	public void windowClosing(WindowEvent evt)
	{
		UVCLauncher.access$100(launcher, evt);
	}
}
