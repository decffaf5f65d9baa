// Stand-in for the Nokia UI API's DirectGraphics (not served): draws through MIDP's drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public Graphics graphics;

	public DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * Flips are 8192 (horizontal) and 16384 (vertical); rotations 90, 180 and 270 turn
	 * counter-clockwise, and a flip added to a rotation is applied after it.
	 */
	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		int transform = Sprite.TRANS_NONE;
		switch (manipulation) {
		case 8192:
			transform = Sprite.TRANS_MIRROR;
			break;
		case 16384:
			transform = Sprite.TRANS_MIRROR_ROT180;
			break;
		case 90:
			transform = Sprite.TRANS_ROT270;
			break;
		case 180:
			transform = Sprite.TRANS_ROT180;
			break;
		case 270:
			transform = Sprite.TRANS_ROT90;
			break;
		case 8192 | 90:
			transform = Sprite.TRANS_MIRROR_ROT90;
			break;
		case 16384 | 90:
			transform = Sprite.TRANS_MIRROR_ROT270;
		}
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y,
				anchor);
	}
}
