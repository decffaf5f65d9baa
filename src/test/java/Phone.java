import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator as the phone starts it, and reaches the game's classes, which
 * MicroEmulator's MIDlet class loader defines, by reflection. A test that extends it gets a new
 * start for each case.
 */
public class Phone {
	public static MIDlet midlet;

	@Before
	public void startGame() throws Exception {
		start();
	}

	@After
	public void stopGame() throws Exception {
		stop();
	}

	// A new emulator, with an empty record store, starting GameMidlet; the MIDlet's class loader
	// also reads the tests' own data.
	public static void start() throws Exception {
		String testData = new File(Phone.class.getProtectionDomain().getCodeSource().getLocation()
				.toURI()).getPath();
		Headless.main(new String[] { "--rms", "memory", "--appclasspath", testData, "GameMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		flush();
	}

	// GameMidlet started anew in the same emulator, which keeps its record store.
	public static void restart() throws Exception {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		flush();
	}

	public static void stop() throws Exception {
		if (running()) {
			access().destroyApp(true);
		}
	}

	public static boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	public static MIDletAccess access() {
		return MIDletBridge.getMIDletAccess(midlet);
	}

	public static Object canvas() throws Exception {
		return get(midlet, "canvas");
	}

	// A field of owner, or a static field of the game's class that owner names.
	public static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	public static Object call(Object owner, String name, Object[] args) throws Exception {
		Method[] methods = type(owner).getMethods();
		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length) {
				return methods[i].invoke(owner instanceof String ? null : owner, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	// Waits until the display has handled what was asked of it before, such as a key or a new
	// current screen.
	public static void flush() throws Exception {
		final Object handled = new Object();
		synchronized (handled) {
			access().getDisplayAccess().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (handled) {
						handled.notify();
					}
				}
			});
			handled.wait(2000);
		}
	}

	// Presses a key and waits until the canvas has had it and the game has taken it with
	// clearKeys().
	public static void press(int keyCode) throws Exception {
		access().getDisplayAccess().keyPressed(keyCode);
		flush();
		for (int i = 0; i < 100 && ((Integer) get("GameCanvas", "keys")).intValue() != 0; ++i) {
			Thread.sleep(20);
		}
	}

	public static void waitUntilStopped() throws Exception {
		for (int i = 0; i < 100 && running(); ++i) {
			Thread.sleep(20);
		}
	}

	static Class type(Object owner) throws Exception {
		if (owner instanceof String) {
			return midlet.getClass().getClassLoader().loadClass((String) owner);
		}
		return owner.getClass();
	}

	static Field field(Object owner, String name) throws Exception {
		return type(owner).getField(name);
	}
}
