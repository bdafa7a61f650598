/*
 * Carries an image, title, message and a Component named wizard for an error, as public fields set
 * by the four-argument constructor or left null by the other.
 */
package ss.util;

import java.awt.Component;
import java.awt.Image;

/**
 * Error bundle object
 * 
 * 
 */
public class ErrorBundle
{
	// Data members
	public Image image;
	public String title;
	public String message;
	public Component wizard;
	
	public ErrorBundle(Image image, String title, String message, Component wizard)
	{
		this.image = image;
		this.title = title;
		this.message = message;
		this.wizard = wizard;
	}
	public ErrorBundle()
	{
		image = null;
		title = null;
		message = null;
		wizard = null;
	}
}
