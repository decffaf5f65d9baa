import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator as the phone starts it, and reaches the game's classes, which
 * MicroEmulator's MIDlet class loader defines, by reflection.
 */
public class Phone {
	public static MIDlet midlet;

	// A new emulator, with an empty record store, starting GameMidlet.
	public static void start() {
		Headless.main(new String[] { "--rms", "memory", "GameMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	// GameMidlet started anew in the same emulator, which keeps its record store.
	public static void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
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

	// Presses a key and waits until the canvas has had it and the game has taken it with
	// clearKeys(); keys reach the canvas through the display's event queue.
	public static void press(int keyCode) throws Exception {
		final Object delivered = new Object();
		synchronized (delivered) {
			access().getDisplayAccess().keyPressed(keyCode);
			access().getDisplayAccess().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (delivered) {
						delivered.notify();
					}
				}
			});
			delivered.wait(2000);
		}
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
