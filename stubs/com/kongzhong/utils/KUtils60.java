// Stand-in for the maker's library (not served): it opens no address and only ends the MIDlet.
package com.kongzhong.utils;

import javax.microedition.midlet.MIDlet;

public class KUtils60 {
	public static void gotoURL(MIDlet midlet) {
		midlet.notifyDestroyed();
	}
}
