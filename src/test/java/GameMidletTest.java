/*
 * Checks GameMidlet's lifecycle in the emulator: starting shows the canvas with a live frame loop,
 * and pausing then starting again resumes that same canvas.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameMidletTest extends Phone {
	@Test
	public void startReadsDownDatAndRunsTheCanvas() throws Exception {
		assertEquals("15", Phone.get("SmsManager", "commandCode"));
		assertEquals("10000000000", Phone.get("SmsManager", "smsNumber"));
		assertSame(Phone.canvas(), Phone.access().getDisplayAccess().getCurrent());
		assertTrue(((Thread) Phone.get(Phone.canvas(), "thread")).isAlive());
	}

	@Test
	public void pauseStopsTheLoopAndStartResumesTheSameCanvas() throws Exception {
		Object canvas = Phone.canvas();
		Thread loop = (Thread) Phone.get(canvas, "thread");
		Phone.access().pauseApp();
		// pause() clears the thread field, so run() leaves its loop after at most one 50 ms sleep.
		loop.join(2000);
		assertFalse(loop.isAlive());
		Phone.access().startApp();
		Phone.flush();
		assertSame(canvas, Phone.canvas());
		assertTrue(((Thread) Phone.get(canvas, "thread")).isAlive());
		assertSame(canvas, Phone.access().getDisplayAccess().getCurrent());
	}

	@Test
	public void destroyAppEndsTheMidlet() throws Exception {
		Phone.access().destroyApp(true);
		assertFalse(Phone.running());
	}
}
