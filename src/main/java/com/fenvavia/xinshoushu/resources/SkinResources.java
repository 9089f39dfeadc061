package com.fenvavia.xinshoushu.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.ConfigNotFoundException;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This is a singleton class, it defines the skin of the view.<br/>
 * You should not create a new instance of this class, call {@code getInstance()} helper method and pass the desired applications context instead.
 * 
 *
 */
@NBSInstrumented
public class SkinResources {
	private final static String DEFAULT_CONFIG = "XSS.config";
	private final static String ERASER = "eraser.png";
	private final static String PEN = "pen.png";
	private final static String OK = "ok.png";
	private final static String CANCEL = "cancel.png";
	private final static String CLEAR = "clear.png";
	private final static String ERASER_PRESSED = "eraser_pressed.png";
	private final static String PEN_PRESSED = "pen_pressed.png";
	private final static String OK_PRESSED = "ok_pressed.png";
	private final static String CANCEL_PRESSED = "cancel_pressed.png";
	private final static String CLEAR_PRESSED = "clear_pressed.png";
	private final static String DOODLE_FRAME = "doodle_frame.png";
	private final static String DELETE = "delete.png";
	private final static String DELETE_PRESSED = "delete_pressed.png";
	private final static String GRID_DELETE = "grid_delete.png";
	private final static String GRID_DELETE_P = "grid_delete_p.png";
	private final static String SCROLL_UP = "scroll_up.png";
	private final static String SCROLL_UP_PRESSED = "scroll_up_pressed.png";
	private final static String SCROLL_DOWN = "scroll_down.png";
	private final static String SCROLL_DOWN_PRESSED = "scroll_down_pressed.png";
	private final static String BUBBLE = "bubble.png";

	private final static String SINGLE_BACKGROUND = "single_background.jpg";
	private final static String MULTIPLE_BACKGROUND = "multiple_background.jpg";
	private final static String MULTIPLE_BACKGROUND_SCROLL = "multiple_background_scroll.png";
	/**
	 * this field refers to hand written assets resolution, it is determined by the screen size.
	 */
	private int screenType;
	/**
	 * screen type value for screens up to 9 inches.
	 */
	private static int modeOne = 1;
	/**
	 * screen type value for screens larger than 9 inches.
	 */
	private static int modeTwo = 2;
	private int color;
	private int densityDpi;
	private double density;
	private Context context;
	/**
	 * this field refers to the config file's name, without the .config extension.
	 */
	private String configName;
	/**
	 * Config-backed values; null means not read yet, and each getter loads its value once from the
	 * config entry.
	 */
	private String commitment;
	private String dataId;
	private String signTid;
	private String singleInputBoundaries;
	private String massInputBoundaries;

	private Drawable okDrawable;
	private Drawable okPressedDrawable;
	private Drawable clearDrawable;
	private Drawable clearPressedDrawable;
	private Drawable eraserDrawable;
	private Drawable eraserPressedDrawable;
	private Drawable penDrawable;
	private Drawable penPressedDrawable;
	private Drawable cancelDrawable;
	private Drawable cancelPressedDrawable;
	private Drawable deleteDrawable;
	private Drawable deletePressedDrawable;
	private Drawable gridDeleteDrawable;
	private Drawable gridDeletePressedDrawable;
	private Drawable scrollUpDrawable;
	private Drawable scrollUpPressedDrawable;
	private Drawable scrollDownDrawable;
	private Drawable scrollDownPressedDrawable;
	private Drawable singleBackgroundDrawable;
	private Drawable multipleBackgroundDrawable;
	private Drawable scrollBackgroundDrawable;
	private Drawable bubbleDrawable;
	/**
	 * Held softly, so the cached bitmap can be reclaimed under memory pressure; see getBitmap.
	 */
	private SoftReference<Bitmap> bitmapRef;
	private Object userData;
	/**
	 * this field indicates screen's width.
	 */
	private int screenWidth;
	/**
	 * this field indicates screen's height.
	 */
	private int screenHeight;
	/**
	 * this field holds the server certificate read from the config file.
	 */
	private String serverCert;

	/**
	 * Leaves context null, so any asset or config read on this instance throws
	 * NullPointerException; use getInstance.
	 */
	public SkinResources() {

	}

	private SkinResources(Context context) {
		// Placeholder values; all but color are replaced from the display metrics below. color
		// defaults to opaque red in ARGB.
		screenType = 2;
		color = Color.RED;
		densityDpi = 0;
		density = 1.0;
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// xdpi is a float, so this divides in floating point and gives inches. Example: 1080 px
		// and 1920 px at 400 dpi give sqrt(2.7^2 + 4.8^2), about 5.5 in, so screenType is 1.
		double x = Math.pow(screenWidth / dm.xdpi, 2);
		double y = Math.pow(screenHeight / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		screenType = screenInches > 9 ? 2 : 1;
		densityDpi = dm.densityDpi;
		// 160 dpi is the baseline density, so 320 dpi gives 2.0 and 240 dpi gives 1.5.
		density = densityDpi / 160.0;
	}

	/**
	 * Repeats the constructor's measurement against the current context, which getInstance may
	 * have replaced.
	 */
	private void refreshMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		double x = Math.pow(screenWidth / dm.xdpi, 2);
		double y = Math.pow(screenHeight / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		screenType = screenInches > 9 ? 2 : 1;
		densityDpi = dm.densityDpi;
		density = densityDpi / 160.0;
	}

	/**
	 * Lazy getter: the drawable is cached once loaded. A null result is not cached, so a missing
	 * entry is looked up again on the next call. The other drawable getters follow the same rule.
	 */
	private Drawable getEraserDrawable() {
		if (eraserDrawable == null)
			eraserDrawable = loadBitmapDrawable(ERASER);
		return eraserDrawable;
	}

	private Drawable getEraserPressedDrawable() {
		if (eraserPressedDrawable == null)
			eraserPressedDrawable = loadBitmapDrawable(ERASER_PRESSED);
		return eraserPressedDrawable;
	}

	private Drawable getPenDrawable() {
		if (penDrawable == null)
			penDrawable = loadBitmapDrawable(PEN);
		return penDrawable;
	}

	private Drawable getPenPressedDrawable() {
		if (penPressedDrawable == null)
			penPressedDrawable = loadBitmapDrawable(PEN_PRESSED);
		return penPressedDrawable;
	}

	/**
	 * readConfigProperty throws instead of returning null, so a failed read leaves the field null
	 * and is retried next time. Cached values are kept when getInstance later changes configName.
	 */
	private String getDataId() {
		if (dataId == null)
			dataId = readConfigProperty("DATA_ID");
		return dataId;
	}

	private String getSingleInputBoundaries() {
		if (singleInputBoundaries == null)
			singleInputBoundaries = readConfigProperty("SINGLE_INPUT_BOUNDARIES");
		return singleInputBoundaries;
	}

	private String getMassInputBoundaries() {
		if (massInputBoundaries == null)
			massInputBoundaries = readConfigProperty("MASS_INPUT_BOUNDARIES");
		return massInputBoundaries;
	}

	private String getCommitment() {
		if (commitment == null)
			commitment = readConfigProperty("COMMITMENT");
		return commitment;
	}

	private int getDensityDpi() {
		return densityDpi;
	}

	private int getScreenType() {
		return screenType;
	}

	/**
	 * Loads a nine-patch image from the asset archive. Returns null when the entry is absent or
	 * reading fails; the padding rect passed in is empty.
	 */
	private Drawable loadNinePatch(String name) {
		Drawable d;
		try {
			byte[] data = readAssetEntry(name);
			if (data != null) {
				Bitmap bm = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
				byte[] chunk = bm.getNinePatchChunk();
				d = new NinePatchDrawable(bm, chunk, new Rect(), null);
			} else
				d = null;
		} catch (IOException ex) {
			d = null;
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * returns an instance of this class.pass the application's context as parameter and the config file's name.
	 * 
	 * @param context the related activity's context.
	 * @param configName refers to the config file <i>without</i> .config extension.
	 * @return an instance of this class.
	 */
	public static SkinResources getInstance(Context context, String configName) {
		// Only the first call constructs the instance, so screen metrics come from the first
		// context. Later calls swap configName and context but keep the metrics and every cached
		// drawable and config value.
		if (instance == null)
			instance = new SkinResources(context);
		instance.configName = configName;
		instance.context = context;
		return instance;
	}

	private static SkinResources instance;

	/**
	 * checks if the input type is boundary box type.
	 * 
	 * @param type the type of the input method.
	 * @return true if the type is considered to be boundary box.
	 */
	public static boolean isBoundaryType(int type) {
		// Covers both the single range 20..29 and the mass range 30..39.
		return type >= 20 && type <= 39;
	}

	/**
	 * Copies raw resource resId to path through a 32 KB buffer, replacing any existing file.
	 */
	private static boolean copyRawResource(Context context, int resId, String path) {
		try {
			File outputFile = new File(path);
			// Deleting first lets createNewFile return true, and that is the success value
			// returned below.
			if (outputFile.exists())
				outputFile.delete();
			File dir = new File(path).getParentFile();
			dir.mkdirs();
			boolean createFile = new File(path).createNewFile();
			try (InputStream ins = context.getResources().openRawResource(resId);
					FileOutputStream fos = new FileOutputStream(new File(path))) {
				byte[] buffer = new byte[1024 * 32];
				while (true) {
					int r = ins.read(buffer);
					if (r == -1)
						break;
					fos.write(buffer, 0, r);
				}
			}
			// Reached only after the whole resource is copied; any exception returns false
			// instead.
			return createFile;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * compress a bitmap into a formatted image file.
	 * 
	 * @param bitmap the bitmap image.
	 * @param path the image's path relative to the external storage directory.
	 * @return true for success.
	 */
	private static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		boolean saved = false;
		try {
			File f = new File(Environment.getExternalStorageDirectory() + "/" + path);
			// createNewFile's result is ignored here; an existing file is truncated by the stream.
			f.createNewFile();
			// Quality 100 is the highest JPEG setting. The method returns compress's result, or
			// false if any step throws.
			try (FileOutputStream fos = new FileOutputStream(f)) {
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return saved;
	}

	/**
	 * write a string to the absolute path specified.
	 * 
	 * @param data the {@link String} to write.
	 * @param path the absolute path.
	 * @return true for success.
	 */
	public static boolean writeStringToFile(String data, String path) {
		// getBytes uses the platform default charset.
		return writeBytesToFile(data.getBytes(), path);
	}

	/**
	 * write data to disk.
	 * 
	 * @param data the bytes to write.
	 * @param path the absolute path.
	 * @return true for success.
	 */
	public static boolean writeBytesToFile(byte[] data, String path) {
		boolean written = false;
		try {
			File f = new File(path);
			// Delete first, so an existing path is replaced by a new file.
			if (f.exists())
				f.delete();
			// mkdirs returns false when the directory already exists, so its result is not used. A
			// path with no parent directory makes getParentFile null; the exception is caught and
			// false returned.
			f.getParentFile().mkdirs();
			f.createNewFile();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(data);
				out.flush();
			}
			written = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return written;
	}

	public static boolean writeBytesToExternalFile(byte[] data, String path) {
		boolean written = false;
		try {
			File f = new File(Environment.getExternalStorageDirectory() + "/" + path);			
			// No prior delete here: for an existing file createNewFile returns false and the
			// stream overwrites it.
			f.createNewFile();
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(data);
				out.flush();
			}
			written = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return written;
	}

	/**
	 * Same null rules as loadNinePatch, but decoded as a plain bitmap.
	 */
	private Drawable loadBitmapDrawable(String name) {
		Drawable d;
		try {
			byte[] data = readAssetEntry(name);
			if (data != null) {
				Bitmap bm = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
				d = new BitmapDrawable(bm);
			} else
				d = null;
		} catch (IOException ex) {
			d = null;
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * checks if the input type is single line type.
	 * 
	 * @param type the input type.
	 * @return true if input type is considered to be a single line.
	 */
	public static boolean isSingleType(int type) {
		// Subset of isBoundaryType: 20..29 only.
		return type >= 20 && type <= 29;
	}

	private static boolean writeStringFile(String data, String path) {
		return writeBytesToExternalFile(data.getBytes(), path);
	}

	private String readConfigProperty(String key) {
		String result;
		try {
			// A null configName selects XSS.config; otherwise "demo" reads demo.config. The entry
			// comes from the XSS.data archive and is re-read on every call.
			String xssConfig=configName==null?DEFAULT_CONFIG:configName+".config";			
			byte[] data = readAssetEntry(xssConfig);
			// Both exceptions thrown in this block are unchecked, since the method declares none.
			// They pass the IOException handler unchanged.
			if (data == null)
				throw new BadFormatException("error occured while trying to load config file.");
			ConfigProperties props = new ConfigProperties();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			props.load(bais);
			String value = props.getProperty(key);
			if (value == null)
				throw new ConfigNotFoundException("property not found:" + key);
			result = value;
		} catch (IOException ex) {
			ex.printStackTrace();
			// Only stream errors reach here; they are wrapped as BadFormatException with the cause
			// kept.
			throw new BadFormatException(
					"error occured while trying to load config file, check xss.data in your assets folder", ex);
		}
		return result;
	}

	/**
	 * checks weather this input type is of type massive.
	 * 
	 * @param type the input type.
	 * @return true if input type is considered to be massive.
	 */
	public static boolean isMassType(int type) {
		return type >= 30 && type <= 39;
	}

	/**
	 * 
	 * checks whether the input type lies in 10..19 or 50..59.
	 * 
	 * @param type input type.
	 * @return true if the input type lies in one of these ranges.
	 */
	public static boolean isOtherType(int type) {
		// Disjoint from the boundary range 20..39. Values 40..49 match none of the type checks.
		return (type > 9 && type < 20) || (type > 49 && type < 60);
	}

	/**
	 * Every asset is an entry of the zip XSS.data in the assets folder. Entries are scanned in
	 * order, and the first exact name match is read whole into memory; null means no such entry.
	 * Each call reopens the archive, which is why the getters cache.
	 */
	private byte[] readAssetEntry(String name) throws IOException {
		AssetManager mgr = context.getAssets();
		InputStream is = mgr.open("XSS.data");
		ZipInputStream zis = new ZipInputStream(is);
		byte[] data = null;
		byte[] buffer = new byte[1024];
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			if (ze.getName().equals(name)) {
				int r = 0;
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				while (true) {
					r = zis.read(buffer, 0, buffer.length);
					if (r == -1) {
						break;
					} else
						bout.write(buffer, 0, r);
				}
				bout.flush();
				data = bout.toByteArray();
				// Closed before the early return; the scan stops at the first match.
				zis.close();
				return data;
			}
		}
		zis.close();
		return data;
	}

	/**
	 * True when the path already exists, even as a plain file; otherwise the result of mkdirs.
	 */
	private static boolean ensureDirectory(String path) {
		boolean result;
		try {
			File dir = new File(path);
			if (dir.exists())
				result = true;
			else
				result = dir.mkdirs();
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	private int toPixels(int value) {
		// Truncates toward zero: 15 at density 1.5 gives 22.
		return (int) (value * density);
	}

	private void setDensityDpi(int densityDpi) {
		// Keeps density in step with densityDpi, e.g. 480 gives 3.0.
		this.densityDpi = densityDpi;
		density = densityDpi / 160.0;
	}

	private void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	/**
	 * set some application' specific data to the hand writting view.
	 * 
	 * @param data the application data.
	 */
	public final void setUserData(Object data) {
		userData = data;
	}

	/**
	 * returns the custom data set by calling {@link #setUserData(Object)}.
	 * 
	 * @return the custom application data.
	 */
	public final Object getUserData() {
		return userData;
	}

	/**
	 * let the screen resolution affects the drawing drawable.
	 * 
	 * @param value the value to scale.
	 * @return the scaled value.
	 */
	public final int scaleForScreen(int value) {
		// Screens of 9 inches or less (type 1) use value unchanged. Larger ones scale by density,
		// e.g. 20 at density 2.0 gives 40.
		return screenType != 1 ? (int) (value * density) : value;
	}

	/**
	 * sets the color of the drawing skin.
	 * 
	 * @param color the integer value of the color, for example use 0xffff0000 for red.
	 */
	public final void setColor(int color) {
		this.color = color;
	}

	/**
	 * returns the color set for the drawing skin.
	 * 
	 * @return the color set for the drawing skin.
	 */
	public final int getColor() {
		return color;
	}

	/**
	 * returns a scrolling background {@link Drawable}
	 * 
	 * @return a background {@link Drawable}.
	 */
	public final Drawable getScrollBackgroundDrawable() {
		// Loaded as a nine-patch, unlike most skin images, so it can stretch.
		if (scrollBackgroundDrawable == null)
			scrollBackgroundDrawable = loadNinePatch(MULTIPLE_BACKGROUND_SCROLL);
		return scrollBackgroundDrawable;
	}

	/**
	 * returns a background {@link Drawable}.
	 * 
	 * @return a background {@link Drawable}.
	 */
	public final Drawable getMultipleBackgroundDrawable() {
		if (multipleBackgroundDrawable == null)
			multipleBackgroundDrawable = loadBitmapDrawable(MULTIPLE_BACKGROUND);
		return multipleBackgroundDrawable;
	}

	/**
	 * returns a single line background {@link Drawable}.
	 * 
	 * @return a single line background {@link Drawable}.
	 */
	public final Drawable getSingleBackgroundDrawable() {
		if (singleBackgroundDrawable == null)
			singleBackgroundDrawable = loadBitmapDrawable(SINGLE_BACKGROUND);
		return singleBackgroundDrawable;
	}

	/**
	 * returns a doodle frame {@link Drawable}.
	 * 
	 * @return a doodle frame {@link Drawable}.
	 */
	public final Drawable getDoodleFrameDrawable() {
		// Not cached: each call reads the archive and decodes a new bitmap, so callers get
		// separate drawables.
		Drawable d;
		try {
			byte[] data = readAssetEntry(DOODLE_FRAME);
			if (data != null) {
				Bitmap bm = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
				d = new BitmapDrawable(bm);
			} else
				d = null;
		} catch (IOException ex) {
			d = null;
			ex.printStackTrace();
		}
		return d;
	}

	/**
	 * returns a scroll up button {@link Drawable} for normal state.
	 * 
	 * @return a scroll up button {@link Drawable} for normal state.
	 */
	public final Drawable getScrollUpDrawable() {
		if (scrollUpDrawable == null)
			scrollUpDrawable = loadBitmapDrawable(SCROLL_UP);
		return scrollUpDrawable;
	}

	/**
	 * returns a scroll up button {@link Drawable} for pressed state.
	 * 
	 * @return a scroll up button {@link Drawable} for pressed state.
	 */
	public final Drawable getScrollUpPressedDrawable() {
		if (scrollUpPressedDrawable == null)
			scrollUpPressedDrawable = loadBitmapDrawable(SCROLL_UP_PRESSED);
		return scrollUpPressedDrawable;
	}

	/**
	 * returns a scroll down button {@link Drawable} for normal state.
	 * 
	 * @return a scroll down button {@link Drawable} for normal state.
	 */
	public final Drawable getScrollDownDrawable() {
		if (scrollDownDrawable == null)
			scrollDownDrawable = loadBitmapDrawable(SCROLL_DOWN);
		return scrollDownDrawable;
	}

	/**
	 * returns a scroll down button {@link Drawable} for pressed state.
	 * 
	 * @return a scroll down button {@link Drawable} for pressed state.
	 */
	public final Drawable getScrollDownPressedDrawable() {
		if (scrollDownPressedDrawable == null)
			scrollDownPressedDrawable = loadBitmapDrawable(SCROLL_DOWN_PRESSED);
		return scrollDownPressedDrawable;
	}

	/**
	 * returns an ok button {@link Drawable} for normal state.
	 * 
	 * @return an ok button {@link Drawable} for normal state.
	 */
	public final Drawable getOkDrawable() {
		if (okDrawable == null)
			okDrawable = loadBitmapDrawable(OK);
		return okDrawable;
	}

	/**
	 * returns an ok button {@link Drawable} for pressed state.
	 * 
	 * @return an ok button {@link Drawable} for pressed state.
	 */
	public final Drawable getOkPressedDrawable() {
		if (okPressedDrawable == null)
			okPressedDrawable = loadBitmapDrawable(OK_PRESSED);
		return okPressedDrawable;
	}

	/**
	 * returns a clear button {@link Drawable} for normal state.
	 * 
	 * @return a clear button {@link Drawable} for normal state.
	 */
	public final Drawable getClearDrawable() {
		if (clearDrawable == null)
			clearDrawable = loadBitmapDrawable(CLEAR);
		return clearDrawable;
	}

	/**
	 * returns a clear button {@link Drawable} for pressed state.
	 * 
	 * @return a clear button {@link Drawable} for pressed state.
	 */
	public final Drawable getClearPressedDrawable() {
		if (clearPressedDrawable == null)
			clearPressedDrawable = loadBitmapDrawable(CLEAR_PRESSED);
		return clearPressedDrawable;
	}

	/**
	 * returns a cancel button {@link Drawable} for normal state.
	 * 
	 * @return a cancel button {@link Drawable} for normal state.
	 */
	public final Drawable getCancelDrawable() {
		if (cancelDrawable == null)
			cancelDrawable = loadBitmapDrawable(CANCEL);
		return cancelDrawable;
	}

	/**
	 * returns a cancel button {@link Drawable} for pressed state.
	 * 
	 * @return a cancel button {@link Drawable} for pressed state.
	 */
	public final Drawable getCancelPressedDrawable() {
		if (cancelPressedDrawable == null)
			cancelPressedDrawable = loadBitmapDrawable(CANCEL_PRESSED);
		return cancelPressedDrawable;
	}

	/**
	 * returns the delete dialog's button drawable.
	 * 
	 * @return the delete dialog's button drawable.
	 */
	public final Drawable getDeleteDrawable() {
		if (deleteDrawable == null)
			deleteDrawable = loadBitmapDrawable(DELETE);
		return deleteDrawable;
	}

	/**
	 * returns the delete dialog's button drawable for pressed state.
	 * 
	 * @return the delete dialog's button drawable for pressed state.
	 */
	public final Drawable getDeletePressedDrawable() {
		if (deletePressedDrawable == null)
			deletePressedDrawable = loadBitmapDrawable(DELETE_PRESSED);
		return deletePressedDrawable;
	}

	/**
	 * returns a grid view's cell delete button drawable.
	 * 
	 * @return the grid delete button {@link Drawable}.
	 */
	public final Drawable getGridDeleteDrawable() {
		if (gridDeleteDrawable == null)
			gridDeleteDrawable = loadBitmapDrawable(GRID_DELETE);
		return gridDeleteDrawable;
	}

	/**
	 * returns a grid view's cell delete button drawable for pressed state.
	 * 
	 * @return the grid delete button {@link Drawable} for pressed state.
	 */
	public final Drawable getGridDeletePDrawable() {
		if (gridDeletePressedDrawable == null)
			gridDeletePressedDrawable = loadBitmapDrawable(GRID_DELETE_P);
		return gridDeletePressedDrawable;
	}

	/**
	 * returns the SIGN_TID value read from the config file.
	 * 
	 * @return the SIGN_TID value.
	 */
	public final String getSignTid() {
		if (signTid == null)
			signTid = readConfigProperty("SIGN_TID");
		return signTid;
	}

	/**
	 * returns the server certificate read from the config file.
	 * 
	 * @return the server certificate.
	 */
	public final String getServerCert() {
		if (serverCert == null)
			serverCert = readConfigProperty("SERVER_CERT");
		return serverCert;
	}

	/**
	 * checks if android device, based on it's pixels dimensions, is known as large screen, check this to display images with desired resolution.
	 * 
	 * @return a {@link Boolean} indicating if screen is considered to be large.
	 */
	public final boolean isLargeScreen() {
		// Compares pixel count, so orientation does not matter. 1080x1920 (2,073,600 px)
		// qualifies; 1200x1600 (1,920,000 px) does not.
		int result = screenWidth * screenHeight;
		return result >= 1920 * 1080;
	}

	/**
	 * returns the terminal device's screen width.
	 * 
	 * @return the terminal device's screen width.
	 */
	public final int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * returns the terminal device's screen height.
	 * 
	 * @return the terminal device's screen height.
	 */
	public final int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * caches an image.
	 * 
	 * @param bitmap the image to cache.
	 */
	public final void setBitmap(Bitmap bitmap) {
		// Clearing the old reference means getBitmap no longer returns the previous bitmap.
		if (bitmapRef != null)
			bitmapRef.clear();
		bitmapRef = new SoftReference<>(bitmap);
	}

	/**
	 * returns the cached image set via {@link #setBitmap(Bitmap)}.
	 * 
	 * @return the cached {@link Bitmap}, or null if none is available.
	 */
	public final Bitmap getBitmap() {
		// Also null once the garbage collector has reclaimed the bitmap.
		return bitmapRef != null ? bitmapRef.get() : null;
	}

	/**
	 * returns the bubble drawable as asset's png file.
	 * 
	 * @return a nine patch {@link Drawable}.
	 */
	public final Drawable getBubbleDrawable() {
		// Loaded as a nine-patch, like the scroll background.
		if (bubbleDrawable == null)
			bubbleDrawable = loadNinePatch(BUBBLE);
		return bubbleDrawable;
	}
}
