/*
 * Stand-in for the UVC application, a whole program of its own that this project does not hold.
 * It only shows what the launcher handed it, and restarts through the launcher.
 */
package com.dorritix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class WebDev extends JFrame
{
	public WebDev(final UVCLauncher launcher, String[] args)
	{
		super("UVC");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		getContentPane().setLayout(new java.awt.GridLayout(0, 1));
		getContentPane().add(new JLabel("Version: " + launcher.getVersion()));
		getContentPane().add(new JLabel("Root directory: " + launcher.getRootDirectory()));
		getContentPane().add(new JLabel("Arguments: " + String.join(" ", args)));
		
		JButton restartButton = new JButton("Restart");
		restartButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
				launcher.restartApp();
			}
		});
		getContentPane().add(restartButton);
		
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
