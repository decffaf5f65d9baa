/*
 * Sends text messages through the Wireless Messaging API and runs a yes/no confirmation screen
 * that sends one on confirm. loadDownConfig fills smsNumber and commandCode from a bundled
 * resource, and loadDateStamp fills dateStamp from a record store, creating it on first run.
 * sendByCode builds the message from commandPrefix, commandCode and dateStamp, so those values
 * need to be set before it runs. drawPrompt is called once per frame, draws the prompt and polls
 * keys through GameCanvas. Two settings flags and the date stamp persist through
 * ResourceManager.accessRecord.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsManager {
	/**
	 * Destination number; replaced by loadDownConfig when the resource parses.
	 */
	public static String smsNumber = "00000000000000";
	public static String commandPrefix;
	public static String dateStamp;
	public static String commandCode = "15";
	public static MessageConnection conn = null;
	public static String promptText = "";
	public static boolean promptShown = false;
	/**
	 * Set after a failed send so the next drawPrompt frame shows the retry text.
	 */
	public static boolean retryNeeded = false;
	public static int screenWidth = 176;
	public static int screenHeight = 202;
	public static String settingsStoreName = "TheMy60Rms";
	public static boolean mode2Enabled = false;
	public static boolean mode2Saved = false;
	public static boolean promptDone = false;
	public static String downStoreName = "TMDowntimeK";

	// The resource holds "<command code>/<sms number>\".
	public static synchronized void loadDownConfig() {
		// content is empty only when the read threw an IOException; otherwise it is the whole
		// 1024-byte buffer, padded with zero characters.
		String content = unpackDownFile();
		if (!content.equals("")) {
			int slashIndex = content.indexOf("/");
			int backslashIndex = content.indexOf("\\");
			// "15/12345\" gives code "15" and number "12345"; the backslash ends the number, so
			// trailing padding is ignored.
			commandCode = content.substring(0, slashIndex);
			System.out.println("aaaa:" + commandCode);
			smsNumber = content.substring(slashIndex + 1, backslashIndex);
		}
	}

	/**
	 * Makes a single read of at most 1024 bytes and decodes the whole buffer as UTF-8, unused
	 * bytes included.
	 */
	public static String unpackDownFile() {
		InputStream in = null;
		byte[] buffer = new byte[1024];
		String text = "";
		String result;
		try {
			in = (new Object()).getClass().getResourceAsStream("/down.dat");
			// Bytes beyond what one read returns are not loaded.
			in.read(buffer);
			in.close();
			text = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			result = text;
		}

		return result;
	}

	public static void openSmsConnection() {
		try {
			String url = "sms://" + smsNumber;
			// The opened connection is kept in the shared conn field.
			conn = (MessageConnection) Connector.open(url);
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	// Returns 0 on success, 1 when the send was not permitted, 2 on any other failure.
	public static synchronized int sendSms(String smsText, String phoneNumber,
			boolean sendTwice) {
		int result = 0;

		try {
			try {
				String url = "sms://" + phoneNumber;
				// Each call opens its own connection to phoneNumber and closes it in the finally
				// block below.
				conn = (MessageConnection) Connector.open(url);
				TextMessage message = (TextMessage) conn.newMessage("text");
				message.setPayloadText(smsText);
				conn.send(message);
				if (sendTwice) {
					// Sending the same message object again sends a second identical message.
					conn.send(message);
				}

				System.out.println("send sms" + smsText);
			} catch (SecurityException e) {
				e.printStackTrace();
				result = 1;
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
		} catch (Exception e) {
			if (result != 1) {
				result = 2;
			}
		}

		return result;
	}

	public static int sendByCode(int code) {
		int result = 0;
		// Code 1 sends once and code 3 sends twice; any other code sends nothing and returns 0.
		switch (code) {
		case 1:
			result = sendSms(commandPrefix + commandCode + dateStamp, smsNumber, false);
			break;
		case 3:
			result = sendSms(commandPrefix + commandCode + dateStamp, smsNumber, true);
		}

		return result;
	}

	// Returns 1 when sent, 0 when refused or cancelled, 2 while still waiting for input.
	public static int drawPrompt(Graphics g, int command) {
		// Saves the caller's clip so it can be restored once drawing is done, before keys are
		// checked.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		String[] lines = null;
		g.setClip(0, 0, 176, 220);
		promptShown = true;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, 220);
		int centerX;
		int result;
		// Retry mode replaces the prompt text with a message saying the network connection failed
		// and asking whether to retry.
		if (retryNeeded) {
			promptText = "网络连接失败，要重试吗？";
			g.setColor(16777215);
			lines = GameCanvas.splitLines(promptText, 7);
			centerX = screenWidth / 2;

			for (int i = 0; i < lines.length; ++i) {
				g.setColor(16777215);
				// Lines are white and horizontally centred (anchor 17 is TOP | HCENTER), starting
				// at y 80 and spaced 20 pixels apart.
				g.drawString(lines[i], centerX, 80 + i * 20, 17);
			}

			// "否" (no) is drawn near the bottom right and "是" (yes) near the bottom left.
			g.drawString("否", screenWidth - 20, screenHeight - 20, 20);
			g.drawString("是", 20 - GameCanvas.font.charWidth('是'),
					screenHeight - 20, 20);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			// Any of three key codes confirms and triggers the send.
			if (GameCanvas.keyHeld(65536) || GameCanvas.keyHeld(131072)
					|| GameCanvas.keyHeld(32)) {
				GameCanvas.clearKeys();
				result = sendByCode(command);
				switch (result) {
				case 0:
					GameCanvas.clearKeys();
					retryNeeded = false;
					promptShown = false;
					promptDone = true;
					return 1;
				case 1:
					GameCanvas.clearKeys();
					retryNeeded = false;
					promptShown = false;
					promptDone = true;
					return 0;
				// A failed send sets retryNeeded and falls through to the cancel check, so it
				// returns 2 unless the cancel key is also held.
				case 2:
					GameCanvas.clearKeys();
					retryNeeded = true;
					promptDone = true;
				}
			}

			// Returns 2 on every frame without a decision; the cancel key ends the prompt with 0
			// and clears retry mode.
			if (!GameCanvas.keyHeld(262144)) {
				return 2;
			} else {
				promptShown = false;
				GameCanvas.clearKeys();
				retryNeeded = false;
				return 0;
			}
		} else {
			g.setColor(16777215);
			lines = GameCanvas.splitLines(promptText, 7);
			centerX = screenWidth / 2;

			for (int i = 0; i < lines.length; ++i) {
				g.setColor(16777215);
				g.drawString(lines[i], centerX, 80 + i * 20, 17);
			}

			g.drawString("否", screenWidth - 20, screenHeight - 20, 20);
			g.drawString("是", 20 - GameCanvas.font.charWidth('是'),
					screenHeight - 20, 20);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
			if (GameCanvas.keyHeld(65536) || GameCanvas.keyHeld(131072)
					|| GameCanvas.keyHeld(32)) {
				System.out.println("11111111111111111");
				GameCanvas.clearKeys();
				result = sendByCode(command);
				switch (result) {
				case 0:
					GameCanvas.clearKeys();
					promptShown = false;
					promptDone = true;
					return 1;
				case 1:
					GameCanvas.clearKeys();
					promptShown = false;
					promptDone = true;
					return 0;
				case 2:
					promptDone = true;
					GameCanvas.clearKeys();
					retryNeeded = true;
				}
			}

			// Unlike the retry branch, cancelling here leaves retryNeeded unchanged.
			if (!GameCanvas.keyHeld(262144)) {
				return 2;
			} else {
				System.out.println("000000000000000000");
				promptShown = false;
				GameCanvas.clearKeys();
				return 0;
			}
		}
	}

	/**
	 * Replaces the settings store with a two-byte record: mode2Enabled, then mode2Saved, each
	 * stored as 0 or 1.
	 */
	public static void saveSettings() {
		try {
			byte[] data = new byte[2];
			if (mode2Enabled) {
				data[0] = 1;
			} else {
				data[0] = 0;
			}

			if (mode2Saved) {
				data[1] = 1;
			} else {
				data[1] = 0;
			}

			ResourceManager.accessRecord(false, data, settingsStoreName);
			System.out.println("save .....isMode_2 = " + mode2Enabled);
		} catch (Exception e) {
			;
		}
	}

	public static void loadSettings() {
		try {
			byte[] data = ResourceManager.accessRecord(true, (byte[]) null,
					settingsStoreName);
			// An empty or unreadable store leaves both flags at their current values.
			if (data == null) {
				return;
			}

			// Any nonzero byte counts as true; a record shorter than two bytes throws after the
			// first flag has been set.
			if (data[0] == 0) {
				mode2Enabled = false;
			} else {
				mode2Enabled = true;
			}

			if (data[1] == 0) {
				mode2Saved = false;
			} else {
				mode2Saved = true;
			}

			System.out.println("load .....isMode_2 = " + mode2Enabled);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public static void saveDateStamp() {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			// writeUTF stores a two-byte length followed by the modified-UTF-8 bytes, matching
			// readUTF in loadDateStamp.
			dataStream.writeUTF(dateStamp);
			byte[] data = byteStream.toByteArray();
			dataStream.close();
			byteStream.close();
			ResourceManager.accessRecord(false, data, downStoreName);
			System.out.println("saveing = " + dateStamp);
		} catch (Exception e) {
			;
		}
	}

	// Loads the stored date stamp, or creates and stores today's as yyyyMMdd.
	public static void loadDateStamp() {
		try {
			byte[] data = ResourceManager.accessRecord(true, null, downStoreName);
			// Only a missing record creates a new stamp, so later runs keep the first-run date;
			// the year is not padded, giving a stamp such as 20240305.
			if (data == null) {
				Date now = new Date(System.currentTimeMillis());
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(now);
				dateStamp = "" + calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, hence the +1. Month index 2 becomes "03"
				// and day 5 becomes "05".
				String part = "" + (calendar.get(Calendar.MONTH) + 1);
				if (calendar.get(Calendar.MONTH) + 1 < 10) {
					part = "0" + (calendar.get(Calendar.MONTH) + 1);
				}

				dateStamp = dateStamp + part;
				part = "" + calendar.get(Calendar.DAY_OF_MONTH);
				if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
					part = "0" + calendar.get(Calendar.DAY_OF_MONTH);
				}

				dateStamp = dateStamp + part;
				saveDateStamp();
			} else {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				DataInputStream dataStream = new DataInputStream(byteStream);
				dateStamp = dataStream.readUTF();
				dataStream.close();
				byteStream.close();
				System.out.println("loading = " + dateStamp);
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
