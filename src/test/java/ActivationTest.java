/*
 * Plays chapter 1 with confirm presses until chapter 2's card asks for the SMS activation, then
 * checks how SmsManager answers and how it keeps its flags and date stamp in the record store.
 * Each case starts a new emulator with an empty record store, so the activation stays unset unless
 * a case stores it.
 */
import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ActivationTest extends Phone {
	// The card and the 23 lines of chapter 1.
	static void playChapterOne() throws Exception {
		for (int i = 0; i < 24; ++i) {
			Phone.press(-5);
		}
	}

	static void waitFor(String field, Object value) throws Exception {
		// Gives up quietly after 100 tries of 20 ms, about two seconds, so the assertion that
		// follows reports the failure.
		for (int i = 0; i < 100 && !value.equals(Phone.get("SmsManager", field)); ++i) {
			Thread.sleep(20);
		}
	}

	@Test
	public void theFailedSendAsksToRetryAndNoEndsTheGame() throws Exception {
		playChapterOne();
		assertEquals(Boolean.TRUE, Phone.get(Phone.canvas(), "prompting"));
		waitFor("promptShown", Boolean.TRUE);
		assertEquals("开启全部关卡需发送一条短信，是否发送？", Phone.get("SmsManager", "promptText"));
		Phone.press(-6);
		waitFor("promptText", "网络连接失败，要重试吗？");
		assertEquals("网络连接失败，要重试吗？", Phone.get("SmsManager", "promptText"));
		// Declining is expected to make drawPrompt return 0, on which frame() pauses the loop and
		// exits without setting mode2Enabled.
		Phone.press(-7);
		Phone.waitUntilStopped();
		assertFalse(Phone.running());
		assertEquals(Boolean.FALSE, Phone.get("SmsManager", "mode2Enabled"));
	}

	@Test
	public void aStoredActivationSkipsThePrompt() throws Exception {
		// The paid state, stored by the test alone.
		Phone.set("SmsManager", "mode2Enabled", Boolean.TRUE);
		Phone.call("SmsManager", "saveSettings", new Object[0]);
		Phone.stop();
		// restart() keeps the record store, so the new canvas's constructor reads the flag back
		// through loadSettings.
		Phone.restart();
		playChapterOne();
		assertEquals(Boolean.FALSE, Phone.get(Phone.canvas(), "prompting"));
		assertEquals("第二关", Phone.get(Phone.canvas(), "title"));
	}

	@Test
	public void settingsRoundTripThroughTheRecordStore() throws Exception {
		Phone.set("SmsManager", "mode2Enabled", Boolean.TRUE);
		Phone.set("SmsManager", "mode2Saved", Boolean.FALSE);
		Phone.call("SmsManager", "saveSettings", new Object[0]);
		// One byte per flag: mode2Enabled first, then mode2Saved, true as 1.
		assertArrayEquals(new byte[] { 1, 0 }, (byte[]) Phone.call("ResourceManager",
				"accessRecord", new Object[] { Boolean.TRUE, null, "TheMy60Rms" }));
		Phone.set("SmsManager", "mode2Enabled", Boolean.FALSE);
		Phone.set("SmsManager", "mode2Saved", Boolean.TRUE);
		Phone.call("SmsManager", "loadSettings", new Object[0]);
		assertEquals(Boolean.TRUE, Phone.get("SmsManager", "mode2Enabled"));
		assertEquals(Boolean.FALSE, Phone.get("SmsManager", "mode2Saved"));
	}

	@Test
	public void theDateStampIsMadeOnTheFirstRunAndKeptAfter() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(today, Phone.get("SmsManager", "dateStamp"));
		Phone.set("SmsManager", "dateStamp", "20200105");
		Phone.call("SmsManager", "saveDateStamp", new Object[0]);
		Phone.set("SmsManager", "dateStamp", null);
		Phone.call("SmsManager", "loadDateStamp", new Object[0]);
		assertEquals("20200105", Phone.get("SmsManager", "dateStamp"));
	}

	@Test
	public void onlyCodesOneAndThreeSend() throws Exception {
		// Code 2 returns 0 and sends nothing.
		assertEquals(new Integer(0), Phone.call("SmsManager", "sendByCode", new Object[] { new Integer(2) }));
		// The billing host opens no SMS connection: a real send fails.
		assertEquals(new Integer(2), Phone.call("SmsManager", "sendByCode", new Object[] { new Integer(1) }));
	}
}
