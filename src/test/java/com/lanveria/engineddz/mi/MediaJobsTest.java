/*
 * Boots the app and drives share, picture composition, screenshot, album, QR code, scanner and
 * clipboard jobs through AppBoot.call. It then checks what they wrote to Dict, to files under
 * mImagePath, to the content resolver or to the system clipboard. Native graphics mode gives real
 * Bitmap encoding, decoding and pixel reads, which every size and pixel check here relies on. Jobs
 * that work on other threads are awaited either through the Lua callback they fire or by polling
 * until an image decodes.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;

import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/** Media and social jobs (H1-H7) driven by Lua calls on the booted app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest {
	private Game game;

	@Before
	public void setUp() {
		game = AppBoot.boot();
	}

	/** Waits up to 10 s for a worker thread to write file whole, and decodes it. */
	private static Bitmap awaitImage(File file) throws Exception {
		Bitmap image = null;
		// Polls 100 times at 100 ms. decodeFile returns null while the file is missing or only
		// partly written, so the first non-null result is a whole image. After 10 s null is
		// returned, and the caller's getWidth then throws.
		for (int i = 0; i < 100 && image == null; i++) {
			Thread.sleep(100);
			image = BitmapFactory.decodeFile(file.getPath());
		}
		return image;
	}

	private static void assertShareResult(int result) {
		assertTrue(AppBoot.awaitLua("NativeEvent.onShareResult"));
		// A missing result reads as 0, which is neither success (1) nor failure (-1).
		assertEquals(result, Dict.getInt("onShareResult", "result", 0));
	}

	@Test
	public void sharesAnswerFromWhatTheyName() throws Exception {
		new File(game.mImagePath).mkdirs();
		// An empty a.png is enough, since only the picture's presence decides the share result.
		new FileOutputStream(new File(game.mImagePath, "a.png")).close();
		// The share plugins complete a share whose picture is there, and fail one whose is not.
		AppBoot.call("shareToQQ", "shareType", "1", "title", "T", "summary", "S", "targetUrl",
				"http://127.0.0.1/", "imgLocalUrl", "a.png");
		assertShareResult(1);
		AppBoot.call("shareToQzone", "title", "T", "imgLocalUrl", "missing.png");
		assertShareResult(-1);
		AppBoot.call("shareToWeixin", "shareType", "1", "title", "T", "desc", "D", "webUrl",
				"http://127.0.0.1/", "imgUrl", "a.png", "shareFriend", "1");
		assertShareResult(1);
		// w and h give the size of the area cut from the screen. The saved feed picture's width of
		// 20 comes from w.
		AppBoot.call("SendFeedQQ", "link", "http://127.0.0.1/", "message", "M", "w", "20", "h", "10");
		assertShareResult(1);
		// The feed's picture is cut from the screen.
		assertEquals(20, awaitImage(new File(game.mImagePath, "QQSendFeed.png")).getWidth());

		AppBoot.call("isWxAvailable");
		assertTrue(AppBoot.awaitLua("NativeEvent.isWxAvailable"));
		assertEquals("1", Dict.getString("isWxAvailable", "Available"));
	}

	@Test
	public void composeSharePicWritesThePicture() throws Exception {
		// A stale file is planted first. Each compose must leave exactly one file in sns_share,
		// and the stale one must be gone afterwards.
		File shareDir = new File(game.mImagePath, "sns_share");
		shareDir.mkdirs();
		File stale = new File(shareDir, "old.png");
		stale.createNewFile();
		for (String type : new String[] {"1", "2"}) {
			// Both type 1 and type 2 produce a 640 x 360 picture whose path, relative to
			// mImagePath, starts with sns_share/.
			AppBoot.call("composeSharePic", "type", type, "headPicPath", "defaultPlayer_Boy.png", "rank", "123",
					"reward", "100");
			assertTrue(AppBoot.awaitLua("NativeEvent.onComposeSharePicComplete"));
			String path = Dict.getString("onComposeSharePicComplete", "filePath");
			assertTrue(path.startsWith("sns_share/"));
			// mImagePath is joined to the path with no separator, so it must end with a slash for
			// this file to resolve.
			Bitmap pic = BitmapFactory.decodeFile(game.mImagePath + path);
			assertEquals(640, pic.getWidth());
			assertEquals(360, pic.getHeight());
			assertEquals(1, shareDir.list().length);
		}
		assertFalse(stale.exists());
		// Rank 105: the middle digit is a 0, dark at its left stroke where a 1 has none.
		AppBoot.call("composeSharePic", "type", "1", "headPicPath", "defaultPlayer_Boy.png", "rank", "105");
		assertTrue(AppBoot.awaitLua("NativeEvent.onComposeSharePicComplete"));
		Bitmap rank = BitmapFactory.decodeFile(game.mImagePath + Dict.getString("onComposeSharePicComplete", "filePath"));
		// A red channel below 0x80, under half intensity, counts as dark here.
		assertTrue(Color.red(rank.getPixel(303, 182)) < 0x80);
		// Stage 3 has no picture: nothing is written, nothing breaks.
		AppBoot.call("composeSharePic", "type", "3");
		assertFalse(GhostLib.calls.contains("NativeEvent.onComposeSharePicComplete"));
		// Type 2 shows the head it is given.
		Bitmap head = Bitmap.createBitmap(141, 141, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(new File(game.mImagePath, "head.png"));
		head.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AppBoot.call("composeSharePic", "type", "2", "headPicPath", "head.png");
		assertTrue(AppBoot.awaitLua("NativeEvent.onComposeSharePicComplete"));
		Bitmap pic = BitmapFactory.decodeFile(game.mImagePath + Dict.getString("onComposeSharePicComplete", "filePath"));
		assertEquals(Color.BLUE, pic.getPixel(386 + 70, 50 + 70));
	}

	@Test
	public void screenShotSavesTheScreen() throws Exception {
		AppBoot.call("screenShot");
		Bitmap shot = awaitImage(new File(game.mImagePath, "screenshot.png"));
		// The screenshot must span the full display width.
		assertEquals(game.getResources().getDisplayMetrics().widthPixels, shot.getWidth());
	}

	@Test
	public void copyImageToSystemAlbum() throws Exception {
		File png = new File(game.mImagePath, "pic.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Robolectric's resolver records insert calls, so each one can be inspected.
		ShadowContentResolver resolver = shadowOf(game.getContentResolver());
		// A missing file is dropped.
		AppBoot.call("copyImageToSystemAlbum", "DDZASina/CopyImagePath", game.mImagePath + "none.png",
				"DDZASina/CopyImageName", "none");
		// The missing-file call must record no insert at all.
		assertTrue(resolver.getInsertStatements().isEmpty());
		AppBoot.call("copyImageToSystemAlbum", "DDZASina/CopyImagePath", png.getPath(), "DDZASina/CopyImageName",
				"win");
		// Index 0 is the pic.png insert, because the missing-file call added nothing.
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
		assertEquals("win", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
	}

	@Test
	public void createQrcodeDecodesBackToTheUrl() throws Exception {
		String url = "http://127.0.0.1/invite?id=42";
		AppBoot.call("createQrcode", "qrcode/qrcodeurl", url);
		assertTrue(AppBoot.awaitLua("NativeEvent.getQRPath"));
		File png = new File(game.mImagePath, Dict.getString("QRPath", "qrpath"));
		Bitmap bmp = BitmapFactory.decodeFile(png.getPath());
		// The written PNG is read back with zxing. Its pixels go through a luminance source and a
		// hybrid binarizer, which proves the image really encodes the URL rather than only that a
		// file exists.
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)));
		assertEquals(url, new QRCodeReader().decode(image).getText());

		// Encoding fails on empty text; Lua gets an empty name.
		AppBoot.call("createQrcode", "qrcode/qrcodeurl", "");
		assertTrue(AppBoot.awaitLua("NativeEvent.getQRPath"));
		assertEquals("", Dict.getString("QRPath", "qrpath"));
	}

	@Test
	public void zxingScanResultReachesLua() {
		AppBoot.call("openZxingView");
		// openZxingView starts the scanner for a result with request code 1000, and the result is
		// routed back by that code.
		ShadowActivity.IntentForResult scan = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(1000, scan.requestCode);
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		shadowOf(game).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		// drain runs pending work, so a callback wrongly posted for a cancelled scan would show up
		// in GhostLib.calls.
		AppBoot.drain();
		assertFalse(GhostLib.calls.contains("NativeEvent.onZxingDecodeSuccess"));

		AppBoot.call("openZxingView");
		scan = shadowOf(game).getNextStartedActivityForResult();
		// The scanned text arrives in the extra named "result".
		shadowOf(game).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ROOM-7"));
		assertTrue(AppBoot.awaitLua("NativeEvent.onZxingDecodeSuccess"));
		assertEquals("ROOM-7", Dict.getString("onZxingDecodeSuccess", "result"));
		// closeZxingView posts a message no listener takes: nothing reaches Lua.
		GhostLib.calls.clear();
		AppBoot.call("closeZxingView");
		assertTrue(GhostLib.calls.isEmpty());
	}

	@Test
	public void clipboardRoundTrip() {
		// The clipboard is checked both ways: the job writes the system clipboard, then reads back
		// text set from outside.
		AppBoot.call("copyTextToClipBoard", "clipText", "room 7");
		ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room 7", clip.getText().toString());
		clip.setText("from another app");
		AppBoot.call("getClipboardText");
		assertEquals("from another app", Dict.getString("getClipboardText", "text"));
	}
}
