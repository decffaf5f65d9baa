import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen: a frame loop that plays the story of StoryData and, between chapter 1 and
 * chapter 2, asks for the activation by SMS.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	// Bits of the keys pressed since the last clearKeys(): 1 << digit, 65536 FIRE, 131072 the left
	// soft key, 262144 the right soft key.
	public static int keys = 0;
	public GameMidlet midlet;
	public Thread thread = null;
	public Image buffer;
	public Graphics bufferGraphics;
	public int segment = 0;
	// The line of the segment on screen; -1 while the chapter card shows.
	public int line = -1;
	public int chapter = 0;
	public boolean prompting = false;
	// The speaker's name, or the chapter's label on its card; null for narration.
	public String title;
	public String[] lines;

	public GameCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		buffer = Image.createImage(getWidth(), getHeight());
		bufferGraphics = buffer.getGraphics();
		SmsManager.loadSettings();
		SmsManager.loadDateStamp();
		show();
	}

	public void resume() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void pause() {
		thread = null;
	}

	public void run() {
		while (thread == Thread.currentThread()) {
			frame(bufferGraphics);
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, 20);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9') {
			keys |= 1 << (keyCode - '0');
		} else if (keyCode == -6) {
			keys |= 131072;
		} else if (keyCode == -7) {
			keys |= 262144;
		} else if (getGameAction(keyCode) == FIRE) {
			keys |= 65536;
		}
	}

	public static boolean keyHeld(int mask) {
		return (keys & mask) != 0;
	}

	public static void clearKeys() {
		keys = 0;
	}

	// Cuts text into lines of at most n characters, breaking also at each '\n'.
	public static String[] splitLines(String text, int n) {
		Vector result = new Vector();
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			int next = end + 1;
			if (end - start > n) {
				end = start + n;
				next = end;
			}
			result.addElement(text.substring(start, end));
			start = next;
		}
		String[] lines = new String[result.size()];
		result.copyInto(lines);
		return lines;
	}

	// One frame: the activation prompt while it waits, else the story, which a confirm key moves on.
	public void frame(Graphics g) {
		if (prompting) {
			int result = SmsManager.drawPrompt(g, 1);
			if (result == 1) {
				SmsManager.mode2Enabled = true;
				SmsManager.saveSettings();
				prompting = false;
			} else if (result == 0) {
				pause();
				midlet.exitMIDlet();
			}
			return;
		}
		if (keyHeld(32 | 65536 | 131072)) {
			clearKeys();
			next();
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(16777215);
		g.setFont(font);
		int y = 10;
		if (title != null) {
			g.drawString(title, getWidth() / 2, y, 17);
			y += font.getHeight() + 6;
		}
		for (int i = 0; i < lines.length; ++i) {
			g.drawString(lines[i], 8, y + i * font.getHeight(), 20);
		}
	}

	// Moves on to the next card or line; chapter 2's card waits for the activation.
	public void next() {
		if (line + 1 < StoryData.ranges[segment][1]) {
			++line;
		} else if (segment + 1 == StoryData.ranges.length) {
			pause();
			midlet.exitMIDlet();
			return;
		} else {
			++segment;
			line = 0;
			if (StoryData.flags[segment][0]) {
				line = -1;
				++chapter;
				if (chapter == 1 && !SmsManager.mode2Enabled) {
					SmsManager.promptText = "开启全部关卡需发送一条短信，是否发送？";
					prompting = true;
				}
			}
		}
		show();
	}

	// Sets title and lines for the chapter card or the line on screen.
	public void show() {
		if (line < 0) {
			title = StoryData.chapters[chapter][0];
			lines = new String[] { StoryData.chapters[chapter][1] };
			return;
		}
		String text = StoryData.dialogues[StoryData.ranges[segment][0] + line];
		char first = text.charAt(0);
		if (first >= '0' && first <= '9') {
			title = StoryData.speakers[first - '0'];
			lines = splitLines(text.substring(1), (getWidth() - 16) / font.charWidth('中'));
		} else {
			title = null;
			lines = splitLines(text, text.length());
		}
	}
}
