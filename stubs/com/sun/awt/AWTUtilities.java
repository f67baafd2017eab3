// Stand-in for com.sun.awt.AWTUtilities, which the JDK dropped after Java 10: it hands on to the
// java.awt.Window methods that replaced it, so a display without that support still throws.
package com.sun.awt;

import java.awt.Shape;
import java.awt.Window;

public class AWTUtilities {
	/** Sets the opacity of the whole window, from 0 to 1. */
	public static void setWindowOpacity(Window window, float opacity) {
		window.setOpacity(opacity);
	}
	
	/** Sets the shape of the window; what lies outside it is not drawn. */
	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
