/*
 * Decodes a GIF stream frame by frame and writes each composed frame as a PNG into a per-folder
 * directory. It collects the frame delays and paths into a GifInfo, which is stored through
 * EmojiPreferences only on success. decode resets state, reads the header, creates two ARGB_4444
 * canvases and then loops over blocks in readFrames. Each image block is LZW-decoded into
 * indexBuffer, drawn onto the canvas by drawFrame based on the previous frame and its disposal
 * method, and saved; resetFrame then swaps the canvases. The shared status field is 0 when fine, 1
 * on a format error and 2 on a read or memory failure, and the frame loop stops as soon as it is
 * nonzero.
 */
package com.ixdetec.bqmmsdk.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdetec.baseframe.util.FileUtils2;
import com.ixdetec.bqmmsdk.cache.MelinkSdkHolder;
import com.ixdetec.bqmmsdk.image2.EmojiPreferences;
import com.ixdetec.bqmmsdk.image2.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImageStreamSaver {
	protected int status;

	protected InputStream inputStream;
	protected int frameWidth;
	protected int frameHeight;

	protected boolean hasGlobalColorTable;
	protected int globalColorTableSize;
	protected int[] globalColorTable;
	protected int[] localColorTable;
	protected int[] activeColorTable;

	protected int loopCount = 1;

	protected int backgroundColorIndex;
	protected int backgroundColor;
	protected int frameBackgroundColor;
	protected int pixelAspectRatio;

	protected boolean hasLocalColorTable;
	protected boolean isInterlaced;
	protected int localColorTableSize;

	protected int frameLeft;
	protected int frameTop;
	protected int frameImageWidth;
	protected int frameImageHeight;

	protected int lastFrameLeft;
	protected int lastFrameTop;
	protected int lastFrameWidth;
	protected int lastFrameHeight;

	/**
	 * Two canvases take turns as frameBitmap, so the previous frame stays intact while the next
	 * one is drawn; decode recycles both at the end.
	 */
	protected Bitmap workBitmap = null;
	protected Bitmap backupBitmap = null;
	protected Bitmap previousBitmap;
	protected Bitmap frameBitmap;
	private int[] pixelData;

	/**
	 * Transparent color index from the graphic control block; readImage zeroes that palette entry
	 * while a transparent frame is drawn.
	 */
	protected int backgroundColorIndexValue;

	protected byte[] blockBuffer = new byte[256];
	protected int blockSize = 0;

	protected byte[] indexBuffer;

	protected int disposalMethod = 0;
	protected int lastDisposalMethod = 0;
	protected boolean hasTransparency = false;
	protected int frameDelay = 0;

	protected short[] codePrefixTable;
	protected byte[] codeSuffixTable;
	protected byte[] pixelStack;
	protected int frameCount;

	private Context context;

	private String outputFolder;

	public ImageStreamSaver(Context context) {
		this.context = context;
	}

	/**
	 * When a previous bitmap exists and the last disposal method is nonzero, starts from that
	 * bitmap's pixels, and clears the last frame's rectangle for method 2. It then lays the
	 * decoded indices over them and copies the whole canvas into frameBitmap.
	 */
	protected void drawFrame() {
		int[] activePixels = pixelData;
		int pass = 1;
		int inc = 8;
		int iline = 0;
		if (lastDisposalMethod > 0
				&& previousBitmap != null) {
			previousBitmap.getPixels(activePixels, 0, frameWidth, 0, 0,
					frameWidth, frameHeight);

			// Method 2 fills the last frame's area, clipped to the canvas, with 0 (fully
			// transparent) when the current frame is transparent, and otherwise with
			// frameBackgroundColor.
			if (lastDisposalMethod == 2) {
				int c = 0;
				if (!hasTransparency) {
					c = frameBackgroundColor;
				}

				int bottom = Math.min(lastFrameTop + lastFrameHeight, frameHeight);
				int right = Math.min(lastFrameLeft + lastFrameWidth, frameWidth);
				for (int y = Math.max(lastFrameTop, 0); y < bottom; y++) {
					int row = y * frameWidth;
					for (int x = Math.max(lastFrameLeft, 0); x < right; x++) {
						activePixels[row + x] = c;
					}
				}
			}
		}
		for (int i = 0; i < frameImageHeight; i++) {
			int line = i;
			if (isInterlaced) {
				if (iline >= frameImageHeight) {
					pass++;
					switch (pass) {
					case 2:
						iline = 4;
						break;
					case 3:
						iline = 2;
						inc = 4;
						break;
					case 4:
						iline = 1;
						inc = 2;
						break;
					}
				}
				line = iline;
				iline += inc;
			}
			line += frameTop;
			if (line < frameHeight) {
				int k = line * frameWidth;
				int index = k + frameLeft;
				int n2 = index + frameImageWidth;
				// Clips the row at the canvas's right edge, so the part of the frame past the edge
				// is dropped; n still starts at the beginning of source row i.
				if (k + frameWidth < n2) {
					n2 = k + frameWidth;
				}
				int n = i * frameImageWidth;
				while (index < n2) {
					int c = activeColorTable[indexBuffer[n++] & 0xff];
					// Palette entries read from the file always carry full alpha. A 0 therefore
					// comes only from the transparent entry that readImage zeroed or from slots
					// past the table's size, and those pixels keep the canvas color.
					if (c != 0) {
						activePixels[index] = c;
					}
					index++;
				}
			}
		}

		frameBitmap.setPixels(activePixels, 0, frameWidth, 0, 0,
				frameWidth, frameHeight);
	}

	/**
	 * Call this before any other method, since reset creates the GifInfo it fills. Frames go into
	 * the folder subdirectory under bqmm_gif, named prefix + 1-based frame number + ".png". It
	 * returns the final status: 0 on success, 1 on a format error, 2 for a null stream, an
	 * exception or running out of memory.
	 */
	public int decode(InputStream is, String fileNamePrefix, String folder) {
		reset();
		gifInfo.setFileNamePrefix(fileNamePrefix);
		gifInfo.setFolder(folder);
		gifInfo.setDelays(new ArrayList<Integer>());
		gifInfo.setFramePaths(new ArrayList<String>());
		File gifFileFolder = PathUtils.getDirectory(MelinkSdkHolder.getInstance().getContext(),"bqmm_gif"+ File.separator + folder);
		outputFolder = gifFileFolder.getPath();
		try {
			if (is != null) {
				inputStream = is;
				readHeader();
				if (!hasError()) {
					// Both canvases match the logical screen size that readHeader has just read.
					if (workBitmap == null){
						workBitmap = Bitmap.createBitmap(frameWidth,frameHeight, Bitmap.Config.ARGB_4444);
						backupBitmap = Bitmap.createBitmap(frameWidth,frameHeight, Bitmap.Config.ARGB_4444);
						frameBitmap = workBitmap;
					}
					readFrames();
					if (frameCount < 0) {
						status = 1;
					}
				}
			} else {
				status = 2;
			}
		} catch (Exception e) {
			status = 2;
		} catch (OutOfMemoryError e) {
			status = 2;
		}

		try {
			// The stream is closed even on failure; when it is null, the resulting exception is
			// caught here.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The GifInfo is stored only when no error occurred, keyed by folder and prefix.
		if(!hasError()){
			gifInfo.setFrameCount(frameCount);
			EmojiPreferences.getInstance().putGifValue(folder, fileNamePrefix, gifInfo);
		}

		if (workBitmap != null && !workBitmap.isRecycled()) {
			workBitmap.recycle();
			backupBitmap.recycle();
		}
		
		return status;
	}

	/**
	 * Decodes one frame's LZW data into indexBuffer, one palette index per pixel, reading
	 * sub-blocks through readBlock. Decoded strings are pushed onto pixelStack in reverse and
	 * popped one pixel per pass of the loop. If the data ends early, the remaining pixels are
	 * filled with index 0.
	 */
	protected void decodeLzw() {
		int nullCode = -1;
		int npix = frameImageWidth * frameImageHeight;
		int available, clear, code_mask, code_size, end_of_information, in_code, old_code, bits, code, count, i, datum, data_size, first, top, bi, pi;

		if ((indexBuffer == null) || (indexBuffer.length < npix)) {
			indexBuffer = new byte[npix];
		}
		if (codePrefixTable == null)
			codePrefixTable = new short[MAX_STACK_SIZE];
		if (codeSuffixTable == null)
			codeSuffixTable = new byte[MAX_STACK_SIZE];
		if (pixelStack == null)
			pixelStack = new byte[MAX_STACK_SIZE + 1];

		data_size = readByte();
		// With data_size 2, the clear code is 4, end-of-information is 5, the first free code is
		// 6, and codes start at 3 bits.
		clear = 1 << data_size;
		end_of_information = clear + 1;
		available = clear + 2;
		old_code = nullCode;
		code_size = data_size + 1;
		code_mask = (1 << code_size) - 1;
		for (code = 0; code < clear; code++) {
			codePrefixTable[code] = 0;
			codeSuffixTable[code] = (byte) code;
		}

		datum = bits = count = first = top = pi = bi = 0;

		for (i = 0; i < npix;) {
			if (top == 0) {
				if (bits < code_size) {
					if (count == 0) {
						count = readBlock();
						if (count <= 0) {
							break;
						}
						bi = 0;
					}
					datum += (blockBuffer[bi] & 0xff) << bits;
					bits += 8;
					bi++;
					count--;
					continue;
				}
				code = datum & code_mask;
				datum >>= code_size;
				bits -= code_size;
				// A code beyond the next free entry, or end-of-information, ends decoding for this
				// frame.
				if (code > available || code == end_of_information) {
					break;
				}
				if (code == clear) {
					code_size = data_size + 1;
					code_mask = (1 << code_size) - 1;
					available = clear + 2;
					old_code = nullCode;
					continue;
				}
				if (old_code == nullCode) {
					pixelStack[top++] = codeSuffixTable[code];
					old_code = code;
					first = code;
					continue;
				}
				in_code = code;
				// The code is the one about to be defined, so its string is the previous string
				// plus that string's own first byte.
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = old_code;
				}
				while (code > clear) {
					pixelStack[top++] = codeSuffixTable[code];
					code = codePrefixTable[code];
				}
				first = codeSuffixTable[code] & 0xff;
				if (available >= MAX_STACK_SIZE) {
					break;
				}
				pixelStack[top++] = (byte) first;
				codePrefixTable[available] = (short) old_code;
				codeSuffixTable[available] = (byte) first;
				available++;
				// The width grows when available reaches a power of two; with 3-bit codes, once
				// available becomes 8, code_size becomes 4 and code_mask goes from 7 to 15.
				if ((available & code_mask) == 0
						&& available < MAX_STACK_SIZE) {
					code_size++;
					code_mask += available;
				}
				old_code = in_code;
			}
			top--;
			indexBuffer[pi++] = pixelStack[top];
			i++;
		}

		for (i = pi; i < npix; i++) {
			indexBuffer[i] = 0;
		}
	}

	protected boolean hasError() {
		return status != 0;
	}

	private static final int MAX_STACK_SIZE = 4096;
	private GifInfo gifInfo;

	public void reset() {
		status = 0;
		frameCount = 0;
		globalColorTable = null;
		localColorTable = null;
		gifInfo = new GifInfo();
	}

	/**
	 * Returns -1 at end of stream, as InputStream.read does; only an exception sets status 1.
	 */
	protected int readByte() {
		int curByte = 0;
		try {
			curByte = inputStream.read();
		} catch (Exception e) {

			status = 1;
		}
		return curByte;
	}

	/**
	 * Reads a length-prefixed sub-block into blockBuffer and returns the bytes actually read; a
	 * short read sets status 1. A length byte of 0 (terminator) or -1 (end of stream) returns 0
	 * and leaves blockBuffer unchanged.
	 */
	protected int readBlock() {
		blockSize = readByte();
		int n = 0;
		if (blockSize > 0) {
			int count = 0;
			try {
				while (n < blockSize) {
					count = inputStream
							.read(blockBuffer, n, blockSize - n);
					if (count == -1) {
						break;
					}
					n += count;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (n < blockSize) {

				status = 1;
			}
		}

		return n;
	}

	/**
	 * Always builds a 256-entry table, so any index byte can look it up, and leaves unused slots
	 * at 0. Each RGB triple becomes an opaque ARGB int, so bytes FF 80 00 give 0xFFFF8000. A
	 * single read shorter than 3 * ncolors bytes sets status 1 and throws.
	 */
	protected int[] readColorTable(int ncolors) throws IOException {
		int nbytes = 3 * ncolors;
		int[] tab = null;
		byte[] c = new byte[nbytes];
		tab = new int[256];
		int n = 0;

		if ((n = inputStream.read(c)) < nbytes) {
			status = 1;
			throw new IOException("Broken color table!");
		} else {
			int i = 0;
			int j = 0;
			while (i < ncolors) {
				int r = ((int) c[j++] & 0xff) << 16;
				int g = ((int) c[j++] & 0xff) << 8;
				int b = ((int) c[j++] & 0xff);
				tab[i++] = 0xff000000 | r | g | b;
			}

		}

		return tab;
	}

	protected void readFrames() throws IOException {
		if (!hasError()) {
			boolean done = false;

			while (!done && !hasError()) {
				int code = readByte();
				// 0x2C starts an image, 0x21 an extension and 0x3B the end of the file; any other
				// byte, including -1 at end of stream, sets status 1 and stops the loop.
				switch (code) {
				case 0x2C:
					readImage();
					break;
				case 0x21:
					code = readByte();
					switch (code) {
					case 0xf9:
						readGraphicControl();
						break;
					case 0xff:
						readBlock();
						String app = "";
						// The first 11 bytes of the application block hold its identifier.
						for (int i = 0; i < 11; i++) {
							app += (char) blockBuffer[i];
						}
						if (app.equals("NETSCAPE2.0")) {
							readNetscapeExtension();
						} else
							skipBlock();
						break;
					default:
						skipBlock();
						break;
					}
					break;
				case 0x3b:
					done = true;
					break;
				case 0x00:
					// 跳过填充字节
					break;
				default:
					status = 1;
					break;
				}
			}
		}
	}

	protected void readGraphicControl() {
		readByte();
		int packed = readByte();
		// Bits 2 to 4 of the packed byte give the disposal method; 0 is treated as 1, so drawFrame
		// starts the next frame from this one.
		disposalMethod = (packed & 0x1c) >> 2;
		if (disposalMethod == 0) {
			disposalMethod = 1;
		}
		hasTransparency = (packed & 1) != 0;
		// GIF delays are in hundredths of a second, so multiplying by 10 gives milliseconds; for
		// example, 5 becomes 50.
		frameDelay = readShort() * 10;
		backgroundColorIndexValue = readByte();
		readByte();
	}

	protected void readHeader() throws IOException {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}
		// Only the GIF prefix is checked; the version in the last three bytes is ignored.
		if (!id.startsWith("GIF")) {
			status = 1;
			return;
		}
		readLogicalScreen();
		if (hasGlobalColorTable && !hasError()) {
			globalColorTable = readColorTable(globalColorTableSize);
			backgroundColor = globalColorTable[backgroundColorIndex];
		}
	}

	protected void readImage() throws IOException {
		frameLeft = readShort();
		frameTop = readShort();
		frameImageWidth = readShort();
		frameImageHeight = readShort();
		if (frameLeft < 0 || frameTop < 0 || frameImageWidth < 0
				|| frameImageHeight < 0
				|| (long) frameImageWidth * frameImageHeight > Integer.MAX_VALUE) {
			status = 1;
			return;
		}

		int packed = readByte();
		hasLocalColorTable = (packed & 0x80) != 0;
		isInterlaced = (packed & 0x40) != 0;

		// The table holds 2 << n entries, so low bits of 7 give 256 colors and 0 gives 2.
		localColorTableSize = 2 << (packed & 7);
		if (hasLocalColorTable) {
			activeColorTable = localColorTable = readColorTable(localColorTableSize);
		} else {
			activeColorTable = globalColorTable;

			if (backgroundColorIndex == backgroundColorIndexValue) {
				backgroundColor = 0;
			}
		}
		int save = 0;
		if (hasTransparency) {
			// The transparent entry is zeroed for drawing and put back after the frame is saved,
			// so a shared global table keeps its color for later frames.
			save = activeColorTable[backgroundColorIndexValue];
			activeColorTable[backgroundColorIndexValue] = 0;
		}

		if (activeColorTable == null) {
			status = 1;
		}

		if (hasError()) {
			return;
		}
		decodeLzw();
		skipBlock();

		if (hasError()) {
			return;
		}

		// Incremented before saving, so file names are numbered from 1.
		frameCount++;
		drawFrame();
		FileUtils2.saveBitmap(outputFolder, frameBitmap, gifInfo.getFileNamePrefix()+frameCount+".png");
		
		gifInfo.getDelays().add(frameDelay);
		gifInfo.getFramePaths().add(outputFolder+File.separator+gifInfo.getFileNamePrefix()+frameCount+".png");
		if (hasTransparency) {
			activeColorTable[backgroundColorIndexValue] = save;
		}
		resetFrame();

	}

	protected void readLogicalScreen() {
		frameWidth = readShort();
		frameHeight = readShort();
		if (frameWidth <= 0 || frameHeight <= 0
				|| (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
			status = 1;
			return;
		}
		pixelData = new int[frameWidth * frameHeight];
		int packed = readByte();
		hasGlobalColorTable = (packed & 0x80) != 0;
		globalColorTableSize = 2 << (packed & 7);
		backgroundColorIndex = readByte();
		pixelAspectRatio = readByte();
	}

	protected void readNetscapeExtension() {
		do {
			readBlock();
			// Sub-block id 1 carries the loop count as a little-endian 16-bit value.
			if (blockBuffer[0] == 1) {
				int b1 = blockBuffer[1] & 0xff;
				int b2 = blockBuffer[2] & 0xff;
				loopCount = (b2 << 8) | b1;
			}
		} while ((blockSize > 0) && !hasError());
	}

	protected int readShort() {
		// Little-endian, low byte first: bytes 0x40 0x01 give 320.
		return readByte() | (readByte() << 8);
	}

	/**
	 * Records this frame's rectangle and disposal method for the next drawFrame and makes the
	 * bitmap just drawn the previous one. For disposal 3, previous rolls back to the bitmap before
	 * it, or to null after the first frame.
	 */
	protected void resetFrame() {
		lastDisposalMethod = disposalMethod;
		lastFrameLeft = frameLeft;
		lastFrameTop = frameTop;
		lastFrameWidth = frameImageWidth;
		lastFrameHeight = frameImageHeight;
		

		Bitmap temp = previousBitmap;
		previousBitmap = frameBitmap;
		
		/* disposalMethod：
		 *  1: 不处理，不清层
		 * 	2：标准的清层，每当绘制完一帧是，清除之前一帧的内容
		 * 	3：恢复为再前一次保留的画面，前两帧时不保留
		 */
		if(disposalMethod > 0 && disposalMethod == 3){
			if(frameCount - 2 >= 0){
				previousBitmap = temp;
			}else{
				previousBitmap = null;
			}
		}
		// Whichever canvas is not held as previous becomes the drawing target, so the previous
		// pixels are never overwritten while drawing.
		frameBitmap = (previousBitmap == workBitmap) ? backupBitmap
				: workBitmap;
		frameBackgroundColor = backgroundColor;

		// Graphic-control values apply to one frame only, so they are cleared before the next
		// block is read.
		disposalMethod = 0;
		hasTransparency = false;
		frameDelay = 0;
		localColorTable = null;
	}

	/**
	 * Reads and discards sub-blocks until a zero-length terminator, end of stream or an error.
	 */
	protected void skipBlock() {
		do {
			readBlock();
		} while ((blockSize > 0) && !hasError());
	}
}
