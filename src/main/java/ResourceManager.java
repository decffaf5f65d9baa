/*
 * Loads game assets and provides drawing helpers, all as static state shared by every caller. It
 * reads localized strings from a per-language resource file and named binary entries from the
 * "/res.pkg" and "/map.pkg" packages, decoding entries into short tables or images. It also
 * persists byte arrays in a record store, supplies random numbers, tests rectangle overlap and
 * draws an image region flipped or rotated through Nokia DirectGraphics. getResBytes is the way
 * into package data: it calls loadPackage, which leaves the entry names in pendingKeys, and copies
 * them into that package's key array straight away. String lookups reload the table whenever
 * languageIndex differs from loadedLanguage.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class ResourceManager {
	public static short[] idSequence = new short[] { 0, 1, 2, 3, 4, 5, 6 };
	public static short[] pageIdsA = new short[] { 30, 31 };
	public static short[] pageIdsB = new short[] { 8, 9, 10 };
	public static short[] pageIdsC = new short[] { 12, 13, 14 };
	public static boolean loaded = false;
	public static boolean flagA = false;
	public static boolean flagDo = false;
	public static byte[] cacheBytes = null;
	/**
	 * Chooses which language pack loadLanguage reads; changing it makes the next getString or
	 * getStrings call reload the table.
	 */
	public static byte languageIndex = 0;
	/**
	 * Index used by the last loadLanguage attempt, compared with languageIndex to detect a needed
	 * reload.
	 */
	public static byte loadedLanguage = 0;
	public static String[] strings;
	public static Random random = new Random();
	public static short maxCount = 100;
	/**
	 * Entry bodies of each package, index-aligned with resPkgKeys and mapPkgKeys; null until
	 * getResBytes first touches that package.
	 */
	public static byte[][] resPkgData;
	public static byte[][] mapPkgData;
	public static String[] resPkgKeys;
	public static String[] mapPkgKeys;
	/**
	 * Entry names left by the latest loadPackage call; getResBytes copies them and sets this back
	 * to null.
	 */
	public static String[] pendingKeys;
	public static DirectGraphics directGraphics = null;
	public static int rotateNone;
	public static int flipX;
	public static int flipY;
	public static int rotate90;
	public static int rotate180;
	public static int rotate270;
	public static int rotate270FlipX;
	public static int rotate90FlipY;

	static {
		// These values go straight to DirectGraphics.drawImage as its manipulation argument: 8192
		// and 16384 are that API's horizontal and vertical flip flags, and rotations are given in
		// degrees.
		rotateNone = 0;
		flipX = 8192;
		flipY = 16384;
		rotate90 = 90;
		rotate180 = 180;
		rotate270 = 270;
		// 8282 is flipX plus 90 (8192 | 90); rotate90FlipY below combines its parts the same way,
		// giving 16474.
		rotate270FlipX = 8282;
		rotate90FlipY = rotate90 | flipY;
	}

	/**
	 * Reloads the table first if the language changed or nothing is loaded; if loading failed,
	 * strings is still null and the lookup throws.
	 */
	public static String getString(int id) {
		if (languageIndex != loadedLanguage || strings == null) {
			loadLanguage();
		}

		return strings[id];
	}

	/**
	 * Null ids give null; otherwise ids map in order, so {2, 0} yields {strings[2], strings[0]}.
	 */
	public static String[] getStrings(short[] ids) {
		if (languageIndex != loadedLanguage || strings == null) {
			loadLanguage();
		}

		String[] result = null;
		if (ids == null) {
			return result;
		} else {
			result = new String[ids.length];

			for (int i = 0; i < ids.length; ++i) {
				result[i] = strings[ids[i]];
			}

			return result;
		}
	}

	/**
	 * The file holds a big-endian short count followed by that many modified-UTF-8 strings. An
	 * index outside 0–5 leaves the name empty. Errors are swallowed and loadedLanguage is set
	 * anyway, so getString retries only while strings is still null.
	 */
	public static void loadLanguage() {
		try {
			String stringPackName = "";
			switch (languageIndex) {
			case 0:
				stringPackName = "cn";
				break;
			case 1:
				stringPackName = "en";
				break;
			case 2:
				stringPackName = "fr";
				break;
			case 3:
				stringPackName = "de";
				break;
			case 4:
				stringPackName = "it";
				break;
			case 5:
				stringPackName = "es";
			}

			// The path is absolute, so the file is looked up from the root of the application's
			// resources.
			InputStream inputStream = (new Object()).getClass()
					.getResourceAsStream("/" + stringPackName + ".lng");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			short stringCount = dataInputStream.readShort();
			strings = new String[stringCount];

			for (int i = 0; i < stringCount; ++i) {
				strings[i] = dataInputStream.readUTF();
			}

			dataInputStream.close();
		} catch (Exception exception) {
			;
		}

		loadedLanguage = languageIndex;
	}

	/**
	 * Returns null instead of throwing when the image is missing or cannot be decoded.
	 */
	public static Image loadImage(String name) {
		Image image = null;

		try {
			image = Image.createImage(name);
		} catch (Exception exception) {
			;
		}

		return image;
	}

	public static int nextPositiveInt() {
		// Shifting left and then unsigned right clears the sign bit, so the result lies in
		// 0..2^31-1; -1 becomes 2147483647.
		return random.nextInt() << 1 >>> 1;
	}

	public static int nextInt() {
		return random.nextInt();
	}

	// Reads record 1 of the store when readOnly, otherwise replaces the store with data.
	public static byte[] accessRecord(boolean readOnly, byte[] data,
			String storeName) {
		byte[] resultData = null;
		// A write without data leaves the store untouched.
		if (data == null && !readOnly) {
			return null;
		} else {
			// Deleting first makes the reopened store empty, so a write normally goes through
			// addRecord and becomes record 1; setRecord runs only when the delete did not take
			// effect.
			if (!readOnly) {
				try {
					RecordStore.deleteRecordStore(storeName);
				} catch (Exception exception) {
					;
				}
			}

			try {
				RecordStore recordStore = RecordStore.openRecordStore(
						storeName, true);
				// Reading an empty store leaves resultData null.
				if (recordStore.getNumRecords() == 0) {
					if (!readOnly) {
						recordStore.addRecord(data, 0, data.length);
					}
				} else if (readOnly) {
					resultData = recordStore.getRecord(1);
				} else {
					recordStore.setRecord(1, data, 0, data.length);
				}

				recordStore.closeRecordStore();
			} catch (Exception exception) {
				;
			}

			// Writes always return null; any read error also yields null.
			return resultData;
		}
	}

	/**
	 * Entry layout: a short that is skipped, a flag for 16-bit values, a short group count, then
	 * count groups of four values.
	 */
	public static short[] loadShortArray(String arrayName) {
		short[] result = null;

		try {
			byte[] data = getResBytes("/res.pkg", arrayName);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			DataInputStream dataInputStream = new DataInputStream(
					byteArrayInputStream);
			dataInputStream.readShort();
			boolean wideValues = dataInputStream.readBoolean();
			short count = dataInputStream.readShort();
			result = new short[count * 4];
			int i;
			if (wideValues) {
				for (i = 0; i < count * 4; ++i) {
					result[i] = dataInputStream.readShort();
				}
			} else {
				for (i = 0; i < count * 4; ++i) {
					// Narrow values are read unsigned, so byte 0xFF becomes 255.
					result[i] = (short) (dataInputStream.readByte() & 255);
				}
			}

			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (Exception exception) {
			;
		} catch (Throwable throwable) {
			;
		}

		// A missing entry makes getResBytes return null and the stream constructor throw, giving
		// null; data that ends early leaves the array partly filled.
		return result;
	}

	/**
	 * Same header as loadShortArray, but each row starts with an unsigned byte giving its number
	 * of four-value groups, so a row byte of 3 gives 12 shorts.
	 */
	public static short[][] loadShortArrays4(String arrayName) {
		short[][] result = null;

		try {
			byte[] data = getResBytes("/res.pkg", arrayName);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			DataInputStream dataInputStream = new DataInputStream(
					byteArrayInputStream);
			dataInputStream.readShort();
			boolean wideValues = dataInputStream.readBoolean();
			short count = dataInputStream.readShort();
			result = new short[count][];
			int i;
			int j;
			if (wideValues) {
				for (i = 0; i < count; ++i) {
					result[i] = new short[(dataInputStream.readByte() & 255)
							* 4];

					for (j = 0; j < result[i].length; ++j) {
						result[i][j] = dataInputStream.readShort();
					}
				}
			} else {
				for (i = 0; i < count; ++i) {
					result[i] = new short[(dataInputStream.readByte() & 255)
							* 4];

					// In narrow rows only the first value of each group is unsigned; the other
					// three are signed, so bytes FF FF read as 255 and -1.
					for (j = 0; j < result[i].length; j += 4) {
						result[i][j] = (short) (dataInputStream
								.readByte() & 255);
						result[i][j + 1] = (short) dataInputStream
								.readByte();
						result[i][j + 2] = (short) dataInputStream
								.readByte();
						result[i][j + 3] = (short) dataInputStream
								.readByte();
					}
				}
			}

			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (Exception exception) {
			;
		} catch (Throwable throwable) {
			;
		}

		return result;
	}

	/**
	 * Like loadShortArrays4, except the row byte is the value count itself, not a group count, and
	 * every narrow value is unsigned.
	 */
	public static short[][] loadShortArraysRaw(String arrayName) {
		short[][] result = null;

		try {
			byte[] data = getResBytes("/res.pkg", arrayName);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			DataInputStream dataInputStream = new DataInputStream(
					byteArrayInputStream);
			dataInputStream.readShort();
			boolean wideValues = dataInputStream.readBoolean();
			short count = dataInputStream.readShort();
			result = new short[count][];
			int i;
			int j;
			if (wideValues) {
				for (i = 0; i < count; ++i) {
					result[i] = new short[dataInputStream.readByte() & 255];

					for (j = 0; j < result[i].length; ++j) {
						result[i][j] = dataInputStream.readShort();
					}
				}
			} else {
				for (i = 0; i < count; ++i) {
					result[i] = new short[dataInputStream.readByte() & 255];

					for (j = 0; j < result[i].length; ++j) {
						result[i][j] = (short) (dataInputStream
								.readByte() & 255);
					}
				}
			}

			dataInputStream.close();
			byteArrayInputStream.close();
		} catch (Exception exception) {
			;
		} catch (Throwable throwable) {
			;
		}

		return result;
	}

	/**
	 * Only the two package names are recognized; any other name, or an entry name that is not
	 * present, returns null.
	 */
	public static byte[] getResBytes(String pkgName, String resName) {
		if (pkgName.equals("/res.pkg")) {
			if (resPkgData == null) {
				resPkgData = loadPackage(pkgName);
				// The copy has to happen right after loadPackage, because the next loadPackage
				// call replaces pendingKeys.
				resPkgKeys = new String[pendingKeys.length];

				for (int i = 0; i < pendingKeys.length; ++i) {
					resPkgKeys[i] = new String(pendingKeys[i]);
				}

				pendingKeys = null;
			}

			// Linear search; if names repeat, the first match wins.
			for (int i = 0; i < resPkgKeys.length; ++i) {
				if (resPkgKeys[i].equals(resName)) {
					return resPkgData[i];
				}
			}
		} else if (pkgName.equals("/map.pkg")) {
			if (mapPkgData == null) {
				mapPkgData = loadPackage(pkgName);
				mapPkgKeys = new String[pendingKeys.length];

				for (int i = 0; i < pendingKeys.length; ++i) {
					mapPkgKeys[i] = new String(pendingKeys[i]);
				}

				pendingKeys = null;
			}

			for (int i = 0; i < mapPkgKeys.length; ++i) {
				if (mapPkgKeys[i].equals(resName)) {
					return mapPkgData[i];
				}
			}
		}

		return null;
	}

	// Package layout: "PKG0", entry count, then (name, size) pairs, then the entry bodies.
	public static byte[][] loadPackage(String pkgName) {
		byte[][] packageData = null;

		try {
			InputStream inputStream = (new Object()).getClass()
					.getResourceAsStream(pkgName);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// The header is a modified-UTF-8 string; anything other than "PKG0" rejects the
			// package.
			String header = dataInputStream.readUTF();
			if (0 != header.compareTo("PKG0")) {
				return null;
			} else {
				// All name and size pairs come first; each size is stored as an int but kept only
				// as a short.
				int blockCount = dataInputStream.readInt();
				packageData = new byte[blockCount][];
				short[] tempSize = new short[blockCount];
				pendingKeys = new String[blockCount];

				int i;
				for (i = 0; i < blockCount; ++i) {
					pendingKeys[i] = dataInputStream.readUTF();
					tempSize[i] = (short) dataInputStream.readInt();
				}

				// Bodies follow the headers in the same order, so body i belongs to
				// pendingKeys[i].
				for (i = 0; i < blockCount; ++i) {
					packageData[i] = new byte[tempSize[i]];
					dataInputStream.readFully(packageData[i]);
				}

				dataInputStream.close();
				return packageData;
			}
		} catch (Exception exception) {
			// On failure, entries not yet read stay null; null is returned if allocation had not
			// happened.
			exception.printStackTrace();
			return packageData;
		}
	}

	public static boolean rectsOverlap(int r1x, int r1y, int r1w, int r1h,
			int r2x, int r2y, int r2w, int r2h) {
		// Compares doubled centres to avoid halving: with r1 = (0,0,10,10), r2 at x 10 gives
		// |10-30| = 20, not below 20, so touching edges do not overlap, while x 9 gives 18 < 20.
		return Math.abs((r1x << 1) + r1w - ((r2x << 1) + r2w)) < r1w + r2w
				&& Math.abs((r1y << 1) + r1h - ((r2y << 1) + r2h)) < r1h + r2h;
	}

	public static Image loadPackedImage(String imageName) {
		// Package keys lack the leading character of the name, so "/a.png" is looked up as
		// "a.png"; a missing entry throws here.
		byte[] imageData = getResBytes("/res.pkg", imageName.substring(1));
		return Image.createImage(imageData, 0, imageData.length);
	}

	// Overwrites the PNG's PLTE chunk (length, type, data and CRC) with newData.
	public static Image patchImage(String pkgName, String imageName, byte[] newData) {
		Image patchedImage = null;

		try {
			// Works on a copy so the cached package entry stays unchanged for later calls.
			byte[] imageBytes = getResBytes(pkgName, imageName);
			byte[] modifiedBytes = new byte[imageBytes.length];
			System.arraycopy(imageBytes, 0, modifiedBytes, 0, modifiedBytes.length);
			int pltepos = 0;
			byte chunkSize = 0;
			int chunkOffset;

			for (chunkOffset = 0; chunkOffset < modifiedBytes.length; ++chunkOffset) {
				// The four bytes are the ASCII chunk type; the chunk length is the four bytes
				// before it, of which only the lowest byte is read.
				if (modifiedBytes[chunkOffset] == 80
						&& modifiedBytes[chunkOffset + 1] == 76
						&& modifiedBytes[chunkOffset + 2] == 84
						&& modifiedBytes[chunkOffset + 3] == 69) {
					pltepos = chunkOffset - 4;
					chunkSize = modifiedBytes[chunkOffset - 1];
					break;
				}
			}

			// Bytes to replace: 4 of length, 4 of type, the data and 4 of CRC; a 16-colour palette
			// of 48 bytes gives 60.
			chunkOffset = 8 + chunkSize + 4;

			// newData must hold at least that many bytes; a shorter array throws, the error is
			// printed and null is returned.
			for (int i = pltepos; i < pltepos + chunkOffset; ++i) {
				modifiedBytes[i] = newData[i - pltepos];
			}

			patchedImage = Image.createImage(modifiedBytes, 0,
					modifiedBytes.length);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return patchedImage;
	}

	/**
	 * Draws only the srcX, srcY, width by height region of the image at destX, destY, by clipping
	 * to the destination and drawing the whole image shifted so the region lands there; the
	 * caller's clip is restored afterwards.
	 */
	public static void drawTransformed(Graphics graphics, Image image,
			int srcX, int srcY, int width, int height, int destX, int destY, int rotation) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		// Quarter-turn variants swap the on-screen footprint, so the clip becomes height by width.
		// Any value not listed keeps the current clip and draws with a zero anchor.
		if (rotation != rotateNone && rotation != flipX
				&& rotation != flipY && rotation != rotate180) {
			if (rotation == rotate90 || rotation == rotate270
					|| rotation == rotate270FlipX || rotation == rotate90FlipY) {
				graphics.setClip(destX, destY, height, width);
			}
		} else {
			graphics.setClip(destX, destY, width, height);
		}

		int anchorX = 0;
		int anchorY = 0;
		if (rotation == rotateNone) {
			// Anchor 20 is TOP | LEFT; subtracting the source origin puts the region's corner at
			// the destination.
			graphics.drawImage(image, destX - srcX, destY - srcY, 20);
		} else {
			directGraphics = DirectUtils.getDirectGraphics(graphics);
			if (rotation == flipX) {
				// After a horizontal flip the region's left edge moves to imageWidth - srcX -
				// width; for a 100-wide image with srcX 10 and width 20 that is 70, so the image
				// is drawn at destX - 70.
				anchorX = image.getWidth() - srcX - width;
				anchorY = srcY;
			} else if (rotation == flipY) {
				anchorX = srcX;
				anchorY = image.getHeight() - srcY - height;
			} else if (rotation == rotate90) {
				// After a 90-degree turn the source y becomes the screen x offset, and the
				// distance from the region's right edge becomes the y offset.
				anchorX = srcY;
				anchorY = image.getWidth() - srcX - width;
			} else if (rotation == rotate180) {
				anchorX = image.getWidth() - srcX - width;
				anchorY = image.getHeight() - srcY - height;
			} else if (rotation == rotate270) {
				anchorX = image.getHeight() - srcY - height;
				anchorY = srcX;
			} else if (rotation == rotate270FlipX) {
				anchorX = image.getHeight() - srcY - height;
				anchorY = image.getWidth() - srcX - width;
			} else if (rotation == rotate90FlipY) {
				anchorX = srcY;
				anchorY = srcX;
			}

			directGraphics.drawImage(image, destX - anchorX, destY - anchorY, 20,
					rotation);
		}

		// Restores the clip even though setClip above replaced it rather than narrowing it.
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Adjusts a frame-relative offset for the transform before drawing, so an attached part
	 * follows the flipped or rotated frame.
	 */
	public static void drawTransformedOffset(Graphics graphics, Image image,
			int srcX, int srcY, int width, int height, int destX, int destY, int offsetX,
			int offsetY, int rotation) {
		int rotatedOffsetX = offsetX;
		int rotatedOffsetY = offsetY;
		if (rotation == rotateNone) {
			rotatedOffsetX = offsetX;
			rotatedOffsetY = offsetY;
		} else if (rotation == rotate90) {
			rotatedOffsetX = offsetY;
			rotatedOffsetY = -(width + offsetX);
		} else if (rotation == rotate180) {
			// For rotate180, width 20 and offsetX 5 give -25, mirroring the offset across the
			// region.
			rotatedOffsetX = -(width + offsetX);
			rotatedOffsetY = -(height + offsetY);
		} else if (rotation == rotate270) {
			rotatedOffsetX = -(height + offsetY);
			rotatedOffsetY = offsetX;
		} else if (rotation == flipX) {
			rotatedOffsetX = -(width + offsetX);
			rotatedOffsetY = offsetY;
		} else if (rotation == flipY) {
			rotatedOffsetX = offsetX;
			rotatedOffsetY = -(height + offsetY);
		} else if (rotation == rotate270FlipX) {
			rotatedOffsetX = -(height + offsetY);
			rotatedOffsetY = -(width + offsetX);
		} else if (rotation == rotate90FlipY) {
			rotatedOffsetX = offsetY;
			rotatedOffsetY = offsetX;
		}

		drawTransformed(graphics, image, srcX, srcY, width, height, destX + rotatedOffsetX,
				destY + rotatedOffsetY, rotation);
	}
}
