/*
 * Writes the game's data files, starts one emulator for the whole class and calls ResourceManager
 * by reflection. The files are two language tables, a package of short arrays plus a two-colour
 * PNG, and a one-entry package. All cases share that emulator and its record store, so a value one
 * case sets stays for the cases after it.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ResourceManagerTest {
	static byte[] png;

	// The game's data files, made here where MicroEmulator's MIDlet class loader finds them.
	@BeforeClass
	public static void start() throws Exception {
		// The tests' class folder is also the MIDlet's class path in Phone.start(), so resources
		// written here can be read by the game.
		File dir = new File(Phone.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		write(new File(dir, "cn.lng"), lng(new String[] { "开始", "退出" }));
		write(new File(dir, "en.lng"), lng(new String[] { "Start", "Exit" }));
		// Palette entry 0 is red and entry 1 is green; the new image's pixels start at index 0, so
		// setting pixel 1 to green leaves pixel 0 red.
		IndexColorModel palette = new IndexColorModel(1, 2, new byte[] { (byte) 255, 0 },
				new byte[] { 0, (byte) 255 }, new byte[] { 0, 0 });
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_BINARY, palette);
		image.setRGB(1, 0, 0xFF00FF00);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		png = out.toByteArray();
		write(new File(dir, "res.pkg"), pkg(new String[] { "wide", "narrow", "rows4", "raw", "a.png" },
				new byte[][] { bytes(new int[] { 0, 0, 1, 0, 1, 255, 255, 1, 44, 0, 0, 0, 7 }),
						bytes(new int[] { 0, 0, 0, 0, 1, 255, 1, 2, 3 }),
						bytes(new int[] { 0, 0, 0, 0, 1, 1, 255, 255, 255, 255 }),
						bytes(new int[] { 0, 0, 0, 0, 1, 2, 255, 255 }), png }));
		write(new File(dir, "map.pkg"), pkg(new String[] { "m" }, new byte[][] { { 9 } }));
		Phone.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		Phone.stop();
	}

	@Test
	public void stringTablesLoadPerLanguageAndKeepTheLastOnAMissingFile() throws Exception {
		// languageIndex starts at 0, which reads cn.lng.
		assertEquals("退出", rm("getString", new Object[] { n(1) }));
		Phone.set("ResourceManager", "languageIndex", new Byte((byte) 1));
		assertArrayEquals(new String[] { "Exit", "Start" },
				(String[]) rm("getStrings", new Object[] { new short[] { 1, 0 } }));
		Phone.set("ResourceManager", "languageIndex", new Byte((byte) 2));
		// No file exists for index 2, so the English table loaded just before is expected to stay.
		assertEquals("Start", rm("getString", new Object[] { n(0) }));
	}

	@Test
	public void packagesAreReadOnceAndSearchedByName() throws Exception {
		byte[] map = (byte[]) rm("getResBytes", new Object[] { "/map.pkg", "m" });
		assertArrayEquals(new byte[] { 9 }, map);
		// The same array comes back on a second read, so the package is not parsed again.
		assertSame(map, rm("getResBytes", new Object[] { "/map.pkg", "m" }));
		assertNull(rm("getResBytes", new Object[] { "/res.pkg", "none" }));
		// Each body's bytes and the arrays expected from it tie down the formats of
		// loadShortArray, loadShortArrays4 and loadShortArraysRaw.
		assertArrayEquals(new short[] { -1, 300, 0, 7 }, (short[]) rm("loadShortArray", new Object[] { "wide" }));
		assertArrayEquals(new short[] { 255, 1, 2, 3 }, (short[]) rm("loadShortArray", new Object[] { "narrow" }));
		assertArrayEquals(new short[] { 255, -1, -1, -1 }, ((short[][]) rm("loadShortArrays4", new Object[] { "rows4" }))[0]);
		assertArrayEquals(new short[] { 255, 255 }, ((short[][]) rm("loadShortArraysRaw", new Object[] { "raw" }))[0]);
	}

	@Test
	public void packedImagesLoadAndTakeANewPalette() throws Exception {
		Image image = (Image) rm("loadPackedImage", new Object[] { "/a.png" });
		assertEquals(0xFFFF0000, pixel(image, 0, 0));
		assertEquals(0xFF00FF00, pixel(image, 1, 0));
		// A PLTE chunk with length 6, then blue (0,0,255) and white (255,255,255); the CRC covers
		// the type and data, 10 bytes from offset 4, and is written big-endian into the last four
		// bytes.
		byte[] chunk = bytes(new int[] { 0, 0, 0, 6, 'P', 'L', 'T', 'E', 0, 0, 255, 255, 255, 255, 0, 0, 0, 0 });
		CRC32 crc = new CRC32();
		crc.update(chunk, 4, 10);
		for (int i = 0; i < 4; ++i) {
			chunk[14 + i] = (byte) (crc.getValue() >> (24 - 8 * i));
		}
		Image patched = (Image) rm("patchImage", new Object[] { "/res.pkg", "a.png", chunk });
		assertEquals(0xFF0000FF, pixel(patched, 0, 0));
		assertEquals(0xFFFFFFFF, pixel(patched, 1, 0));
		// Patching must leave the package's stored PNG bytes unchanged.
		assertArrayEquals(png, (byte[]) rm("getResBytes", new Object[] { "/res.pkg", "a.png" }));
	}

	// Source pixel (x, y) of a 4x2 image.
	static int c(int x, int y) {
		// Red holds x + 1 and green holds y + 1, so each pixel shows which source pixel it came
		// from.
		return 0xFF000000 | (x + 1) << 16 | (y + 1) << 8;
	}

	@Test
	public void drawTransformedDrawsTheSourceRegionAtTheDestination() throws Exception {
		int[] colors = new int[8];
		for (int i = 0; i < 8; ++i) {
			colors[i] = c(i % 4, i / 4);
		}
		Image source = Image.createRGBImage(colors, 4, 2, false);
		int[] rotations = { 0, 8192, 90 };
		// The region is x 1..2, y 0..1, drawn at (5, 5): with no turn it is copied as is, 8192
		// mirrors it left to right, and 90 turns it counter-clockwise, so its top row c(1,0),
		// c(2,0) becomes the left column read upward.
		int[][] expected = { { c(1, 0), c(2, 0), c(1, 1), c(2, 1) },
				{ c(2, 0), c(1, 0), c(2, 1), c(1, 1) }, { c(2, 0), c(2, 1), c(1, 0), c(1, 1) } };
		for (int r = 0; r < rotations.length; ++r) {
			Image target = Image.createImage(12, 12);
			Graphics g = target.getGraphics();
			g.setClip(1, 2, 10, 9);
			rm("drawTransformed", new Object[] { g, source, n(1), n(0), n(2), n(2), n(5), n(5), n(rotations[r]) });
			assertArrayEquals(expected[r], new int[] { pixel(target, 5, 5), pixel(target, 6, 5),
					pixel(target, 5, 6), pixel(target, 6, 6) });
			// A new mutable image is white, so these neighbours show nothing was drawn outside the
			// 2x2 region.
			assertEquals(0xFFFFFFFF, pixel(target, 4, 5));
			assertEquals(0xFFFFFFFF, pixel(target, 7, 6));
			// The caller's clip must be back as it was after each call.
			assertArrayEquals(new int[] { 1, 2, 10, 9 }, new int[] { g.getClipX(), g.getClipY(),
					g.getClipWidth(), g.getClipHeight() });
		}
		Image target = Image.createImage(12, 12);
		rm("drawTransformedOffset", new Object[] { target.getGraphics(), source, n(1), n(0), n(2), n(2),
				n(10), n(10), n(1), n(0), n(180) });
		// With the 180 turn, the top-left destination pixel holds the region's bottom-right pixel
		// c(2,1).
		assertArrayEquals(new int[] { c(2, 1), c(1, 1), c(2, 0), c(1, 0) }, new int[] {
				pixel(target, 7, 8), pixel(target, 8, 8), pixel(target, 7, 9), pixel(target, 8, 9) });
	}

	@Test
	public void recordOneIsReplacedAndAStoreWithoutItReadsNull() throws Exception {
		rm("accessRecord", new Object[] { Boolean.FALSE, new byte[] { 1, 2, 3 }, "test" });
		// The second write replaces the first instead of adding a record.
		rm("accessRecord", new Object[] { Boolean.FALSE, new byte[] { 4 }, "test" });
		assertArrayEquals(new byte[] { 4 }, (byte[]) rm("accessRecord", new Object[] { Boolean.TRUE, null, "test" }));
		assertNull(rm("accessRecord", new Object[] { Boolean.TRUE, null, "empty" }));
	}

	@Test
	public void touchingRectsDoNotOverlapAndRandomNumbersAreNotNegative() throws Exception {
		// Rectangles are x, y, width, height; one ending at x = 10 and one starting at 10 only
		// touch.
		assertEquals(Boolean.FALSE, rm("rectsOverlap", new Object[] { n(0), n(0), n(10), n(10), n(10), n(0), n(10), n(10) }));
		assertEquals(Boolean.TRUE, rm("rectsOverlap", new Object[] { n(0), n(0), n(10), n(10), n(9), n(9), n(10), n(10) }));
		Phone.set("ResourceManager", "random", new Random() {
			public int nextInt() {
				return -1;
			}
		});
		// A raw -1 must come out as 2147483647, not 1 as Math.abs would give.
		assertEquals(n(2147483647), rm("nextPositiveInt", new Object[0]));
	}

	static Object rm(String method, Object[] args) throws Exception {
		return Phone.call("ResourceManager", method, args);
	}

	static Integer n(int value) {
		return new Integer(value);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	static byte[] bytes(int[] values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; ++i) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	static byte[] lng(String[] strings) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(strings.length);
		for (int i = 0; i < strings.length; ++i) {
			out.writeUTF(strings[i]);
		}
		return bytes.toByteArray();
	}

	// "PKG0", the entry count, the (name, size) table, then the bodies.
	static byte[] pkg(String[] names, byte[][] bodies) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("PKG0");
		out.writeInt(names.length);
		for (int i = 0; i < names.length; ++i) {
			out.writeUTF(names[i]);
			out.writeInt(bodies[i].length);
		}
		for (int i = 0; i < names.length; ++i) {
			out.write(bodies[i]);
		}
		return bytes.toByteArray();
	}

	static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}
