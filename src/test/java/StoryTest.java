/*
 * Plays the story in the emulator and checks what GameCanvas.show() puts in title and lines. The
 * cases press keys, or set segment and line directly before calling show().
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StoryTest extends Phone {
	@Test
	public void confirmKeysPlayTheStoryFromChapterOne() throws Exception {
		Object canvas = Phone.canvas();
		assertEquals("第一关", Phone.get(canvas, "title"));
		assertEquals("迎接公主", ((String[]) Phone.get(canvas, "lines"))[0]);
		Phone.press(-5);
		assertNull(Phone.get(canvas, "title"));
		assertEquals("秦国征战多年，", ((String[]) Phone.get(canvas, "lines"))[0]);
		// Digit 5 sets bit 32, which is in frame()'s confirm mask.
		Phone.press('5');
		assertEquals("朝鲜将军", Phone.get(canvas, "title"));
		// The paid state, set by the test alone.
		Phone.set("SmsManager", "mode2Enabled", Boolean.TRUE);
		// The left soft key also confirms, and mode2Enabled set just before keeps chapter 2's card
		// from prompting.
		for (int i = 0; i < 21; ++i) {
			Phone.press(-6);
		}
		assertEquals(new Integer(5), Phone.get(canvas, "segment"));
		assertEquals("蒙毅", Phone.get(canvas, "title"));
		Phone.press(-6);
		assertEquals("第二关", Phone.get(canvas, "title"));
		assertEquals("帝沙探险", ((String[]) Phone.get(canvas, "lines"))[0]);
	}

	@Test
	public void aDigitPicksTheSpeakerAndNarrationHasNone() throws Exception {
		assertEquals("蒙毅", showLine(1, 1));
		assertEquals("玉漱", showLine(4, 2));
		assertNull(showLine(6, 0));
	}

	@Test
	public void splitLinesBreaksAtNewlinesAndAtTheWidth() throws Exception {
		String[] lines = (String[]) Phone.call("GameCanvas", "splitLines",
				new Object[] { "abcdefg\n\nhi\n", new Integer(3) });
		// Width 3 splits "abcdefg" into three lines, the double newline leaves one empty line, and
		// the trailing newline adds no last line.
		assertArrayEquals(new String[] { "abc", "def", "g", "", "hi" }, lines);
	}

	@Test
	public void theEndOfTheStoryEndsTheMidlet() throws Exception {
		showLine(20, 10);
		Phone.press(-5);
		Phone.waitUntilStopped();
		assertFalse(Phone.running());
	}

	static Object showLine(int segment, int line) throws Exception {
		Object canvas = Phone.canvas();
		Phone.set(canvas, "segment", new Integer(segment));
		Phone.set(canvas, "line", new Integer(line));
		Phone.call(canvas, "show", new Object[0]);
		return Phone.get(canvas, "title");
	}
}
