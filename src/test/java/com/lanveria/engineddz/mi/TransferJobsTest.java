/*
 * Runs the download, upload and table-fetch jobs end to end against a local HttpServer on a free
 * port, driving them only through AppBoot.call and reading their answers from Dict. Each GET is
 * answered from the files map and its Range header is logged in ranges, and each POST body is
 * queued in posts. Large bodies are written in small paced slices so that a pause or delete can
 * arrive while the download is still running. The tests start a job, wait for the Lua event it
 * raises, then check the Dict entries, the files on disk and what the server received.
 */
package com.lanveria.engineddz.mi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanveria.engine.made.Dict;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * E4-E10: downloads (resumable and source packs), image download and upload, feedback pictures,
 * dump upload and GZ tables, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferJobsTest {
	/**
	 * Slice size for large bodies. The tests use 100 * CHUNK = 200000 bytes, which is above the 10
	 * * CHUNK = 20000 threshold in serve, so those bodies go out in 100 slices.
	 */
	private static final int CHUNK = 2000;
	/**
	 * Reply to every POST, whatever its path; the upload tests expect this exact text back as
	 * jsonData or desc.
	 */
	private static final String ANSWER = "{\"flag\":1,\"url\":\"u.png\"}";
	/**
	 * Bodies keyed by the request path without its leading slash, so "/big.bin" looks up
	 * "big.bin"; any path not put here gets a 404.
	 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/**
	 * One entry per GET, including 404s, holding the Range header or the text "null" when there
	 * was none. It is synchronized because handler threads add to it while the test thread reads
	 * it.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Raw POST bodies decoded as ISO-8859-1, which maps each byte to one char, so dumpUpload can
	 * turn the text back into the exact zip bytes; tests take them with a timed poll.
	 */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private String base;
	private Game game;

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port; base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Without an executor the server handles exchanges one at a time on its own thread. A
		// cached pool lets a resume or another request be served while an earlier body is still
		// trickling out.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> serve(ex));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Each test boots a fresh Game, and the jobs under test run inside it.
		game = AppBoot.boot();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Handles every request the jobs make: a POST is recorded and answered with ANSWER, and a GET
	 * is served from files with optional Range support.
	 */
	private void serve(HttpExchange ex) throws IOException {
		if (ex.getRequestMethod().equals("POST")) {
			posts.add(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
			ex.sendResponseHeaders(200, ANSWER.length());
			ex.getResponseBody().write(ANSWER.getBytes());
			ex.close();
			return;
		}
		byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
		String range = ex.getRequestHeaders().getFirst("Range");
		// Recorded before the 404 check, so the request for a missing file also shows in ranges.
		ranges.add(String.valueOf(range));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		// Every non-digit is stripped from the header, so "bytes=40000-" gives a start of 40000;
		// with no header the body is sent from 0.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		// A ranged request gets 206 and only the rest of the body, e.g. 200000 - 40000 = 160000
		// bytes.
		ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
		try (OutputStream out = ex.getResponseBody()) {
			// big files trickle, so that a download can be paused mid-way
			for (int step = body.length > CHUNK * 10 ? CHUNK : body.length; from < body.length; from += step) {
				// The last slice may be short; Math.min keeps the write inside the array.
				out.write(body, from, Math.min(step, body.length - from));
				out.flush();
				// At 10 ms per slice, a 100-slice body takes at least a second, long enough for
				// the test to pause it mid-way.
				Thread.sleep(10);
			}
		} catch (IOException | InterruptedException e) {
			// the client went away (a pause)
		}
		ex.close();
	}

	/** Makes the Lua call until Dict call/key reads at least min (a running download moves it on). */
	private static void until(String call, String key, int min, String... keyValues) throws InterruptedException {
		// Polls every 10 ms for at most 500 calls (about 5 s plus the calls' own time). A missing
		// key reads as -1, so a key never set fails the final assert.
		int i = 0;
		do {
			Thread.sleep(10);
			AppBoot.call(call, keyValues);
		} while (Dict.getInt(call, key, -1) < min && ++i < 500);
		assertTrue(Dict.getInt(call, key, -1) >= min);
	}

	private static byte[] random(int size) {
		// Seeding with the size makes the same size give the same bytes on every run, so a failure
		// repeats.
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		return data;
	}

	private static byte[] read(String path) throws IOException {
		return Files.readAllBytes(new File(path).toPath());
	}

	/** E4 launch, query, pause, resume by Range to the same bytes, list, delete; a missing file fails. */
	@Test
	public void resumableDownload() throws Exception {
		byte[] data = random(100 * CHUNK);
		files.put("big.bin", data);
		String url = base + "big.bin";
		// The url is both the server path and the key that the later query, pause, resume and
		// delete calls use to find this task.
		AppBoot.call("launchNewDownloadTask", "url", url);
		// Progress of at least 1 shows bytes have arrived, so the pause below hits a running
		// download.
		until("queryDownloadProgress", "progress", 1, "url", url);
		AppBoot.call("queryDownloadStatus", "url", url);
		// Status 1 means running; 2 means paused, 3 finished and 0 no task, as checked further on.
		assertEquals(1, Dict.getInt("queryDownloadStatus", "status", -1));
		AppBoot.call("pauseDownloadTask", "url", url);
		// No url is passed here; the query relies on the url already set for queryDownloadStatus
		// by the earlier call.
		AppBoot.call("queryDownloadStatus");
		assertEquals(2, Dict.getInt("queryDownloadStatus", "status", -1));
		AppBoot.call("resumeDownloadTask", "url", url);
		// The launch event fires only once the resumed download has completed.
		assertTrue(AppBoot.awaitLua("NativeEvent.onLaunchNewDownloadTask"));
		String path = Dict.getString("launchNewDownloadTask", "result");
		assertArrayEquals(data, read(path));
		// Entry 0 is the first request, which had no Range; entry 1 is the resume, which must ask
		// for a byte range.
		assertTrue(ranges.toString(), ranges.get(1).startsWith("bytes="));
		AppBoot.call("queryDownloadStatus");
		assertEquals(3, Dict.getInt("queryDownloadStatus", "status", -1));

		File dir = new File(path).getParentFile();
		// A folder and a file are made beside the download; the list answers only the folder name,
		// followed by a space.
		new File(dir, "exp1").mkdir();
		new File(dir, "pic.png").createNewFile();
		AppBoot.call("getDownloadedInterExpList");
		assertEquals("exp1 ", Dict.getString("getDownloadedInterExpList", "ret"));
		AppBoot.call("deleteDownloadImage", "imageName", "pic.png");
		assertEquals(1, Dict.getInt("deleteDownloadImage", "ret", -1));
		// A repeat delete answers 0.
		AppBoot.call("deleteDownloadImage");
		assertEquals(0, Dict.getInt("deleteDownloadImage", "ret", -1));
		AppBoot.call("deleteDownloadTask", "url", url);
		assertEquals(1, Dict.getInt("deleteDownloadTask", "ret", -1));
		// Deleting the task also removes the downloaded file from disk.
		assertFalse(new File(path).exists());
		AppBoot.call("queryDownloadStatus");
		assertEquals(0, Dict.getInt("queryDownloadStatus", "status", -1));

		// none.bin is not in files, so the server answers 404 and the launch reports "fail" as its
		// result.
		AppBoot.call("launchNewDownloadTask", "url", base + "none.bin");
		assertTrue(AppBoot.awaitLua("NativeEvent.onLaunchNewDownloadTask"));
		assertEquals("fail", Dict.getString("launchNewDownloadTask", "result"));
	}

	/** E5 launch, pause, resume to the same bytes, unzip into the update path, delete; a missing file is an error. */
	@Test
	public void sourceDownload() throws Exception {
		byte[] content = random(100 * CHUNK);
		// Random bytes barely compress, so the zip stays near 200000 bytes and is trickled, which
		// leaves time to pause.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("res/a.bin"));
			out.write(content);
		}
		byte[] pack = zip.toByteArray();
		files.put("pack.zip", pack);
		String url = base + "pack.zip";
		AppBoot.call("launchSourceDownloadTask", "url", url, "key", "k1");
		assertTrue(AppBoot.awaitLua("NativeEvent.onSourceDownloadStart"));
		until("querySourceDownloadProgress", "progress", 1, "queryDownloadProgress/url", url);
		AppBoot.call("pauseSourceDownloadTask", "url", url);
		assertTrue(AppBoot.awaitLua("NativeEvent.onSourceDownloadPause"));
		// Measured after the pause event, this is the length already saved in the download folder
		// beside the image folder; the resume must ask for bytes from exactly here.
		long onDisk = new File(game.mImagePath + "../download/pack.zip").length();
		AppBoot.call("querySourceDownloadStatus", "queryDownloadStatus/url", url);
		assertEquals(2, Dict.getInt("querySourceDownloadStatus", "status", -1));
		AppBoot.call("resumeSourceDownloadTask", "url", url);
		// After the resume the pack downloads in full and is unzipped, and the unzip event carries
		// the result, the key given at launch and the saved zip path.
		assertTrue(AppBoot.awaitLua("NativeEvent.onUnzipFileComplete"));
		assertEquals(1, Dict.getInt("onUnzipFileComplete", "result", -1));
		assertEquals("k1", Dict.getString("onUnzipFileComplete", "key"));
		String path = Dict.getString("onUnzipFileComplete", "srcPath");
		assertArrayEquals(pack, read(path));
		// the resume asks for the rest: Range starts at the bytes already on disk
		assertEquals("[null, bytes=" + onDisk + "-]", ranges.toString());
		AppBoot.call("getInternalUpdatePathForLua");
		// The zip entry res/a.bin is extracted under the update path with its bytes unchanged.
		assertArrayEquals(content, read(Dict.getString("getInternalUpdatePathForLua", "path") + "res/a.bin"));
		AppBoot.call("querySourceDownloadStatus");
		assertEquals(3, Dict.getInt("querySourceDownloadStatus", "status", -1));
		AppBoot.call("deleteSourceDownloadTask", "deleteDownloadTask/url", url);
		assertEquals(1, Dict.getInt("deleteSourceDownloadTask", "ret", -1));
		assertFalse(new File(path).exists());
		// a delete mid-way stops the download
		AppBoot.call("launchSourceDownloadTask", "url", url, "key", "k1");
		until("querySourceDownloadProgress", "progress", 1, "queryDownloadProgress/url", url);
		AppBoot.call("deleteSourceDownloadTask");
		assertTrue(AppBoot.awaitLua("NativeEvent.onSourceDownloadPause"));

		// A missing pack reports an error event carrying the HTTP status and the launch key.
		AppBoot.call("launchSourceDownloadTask", "url", base + "none.zip", "key", "k2");
		assertTrue(AppBoot.awaitLua("NativeEvent.onSourceDownloadError"));
		assertEquals(404, Dict.getInt("onSourceDownloadError", "errorCode", 0));
		assertEquals("k2", Dict.getString("onSourceDownloadError", "key"));
	}

	/** E6 DownloadImage saves into the image folder; DownloadImageExt of a missing image answers no path. */
	@Test
	public void imageDownload() throws Exception {
		files.put("a.png", new byte[] { 1, 2, 3 });
		AppBoot.call("DownloadImage", "imgUrl", base + "a.png", "imgName", "a.png");
		assertTrue(AppBoot.awaitLua("NativeEvent.onImageDownloadComplete"));
		// The image is saved as image folder + imgName, and the answer is read from
		// ImageDownloadComplete.
		assertEquals(game.mImagePath + "a.png", Dict.getString("ImageDownloadComplete", "imgPath"));
		assertArrayEquals(files.get("a.png"), read(game.mImagePath + "a.png"));
		// The same completion event answers a failed fetch, echoing the url and giving an empty
		// imgPath.
		AppBoot.call("DownloadImageExt", "DownloadImage2/imgUrl", base + "none.png", "DownloadImage2/imgName", "b.png");
		assertTrue(AppBoot.awaitLua("NativeEvent.onImageDownloadComplete"));
		assertEquals(base + "none.png", Dict.getString("ImageDownloadComplete", "imgUrl"));
		assertEquals("", Dict.getString("ImageDownloadComplete", "imgPath"));
	}

	/** E7 UploadImage: crop result uploaded as multipart; a cancelled pick answers 0. UpLoadImage saves the pick. */
	@Test
	public void imageUpload() throws Exception {
		AppBoot.call("UploadImage", "url", base + "up", "data", "avatar");
		// UploadImage opens a picker for a result with the PHOTO_PICKED_WITH_DATA request code.
		assertEquals(Utility.PHOTO_PICKED_WITH_DATA, shadowOf(game).getNextStartedActivityForResult().requestCode);
		// The crop result comes back as a bitmap in the "data" extra; the job encodes it as PNG
		// and posts it.
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(game).callOnActivityResult(Utility.PHOTO_PICKED_WITH_DATA, Activity.RESULT_OK, crop);
		assertTrue(AppBoot.awaitLua("NativeEvent.onImageUploadComplete"));
		assertEquals(1, Dict.getInt("ImageUploadComplete", "result", -1));
		assertEquals(ANSWER, Dict.getString("ImageUploadComplete", "jsonData"));
		String body = posts.poll(5, TimeUnit.SECONDS);
		// The multipart field api carries the "data" value given to UploadImage.
		assertTrue(body, body.contains("name=\"api\"\r\n\r\navatar\r\n"));
		// "PNG" appears in the body because the PNG file signature contains those letters.
		assertTrue(body, body.contains("filename=\"__upload.png\"") && body.contains("PNG"));
		assertEquals(game.getString(R.string.update_portrait_success), ShadowToast.getTextOfLatestToast());
		// A cancelled pick still answers Lua, with result 0.
		shadowOf(game).callOnActivityResult(Utility.PHOTO_PICKED_WITH_DATA, Activity.RESULT_CANCELED, null);
		assertTrue(AppBoot.awaitLua("NativeEvent.onImageUploadComplete"));
		assertEquals(0, Dict.getInt("ImageUploadComplete", "result", -1));

		File picked = new File(game.getCacheDir(), "picked.png");
		Files.write(picked.toPath(), new byte[] { 4, 5 });
		// UpLoadImage opens an ACTION_GET_CONTENT picker, copies the picked file and answers
		// through event_call, naming UploadImage in LuaEventCall.
		AppBoot.call("UpLoadImage", "UploadImage/UploadImage", "mine.png");
		IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(game).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(AppBoot.awaitLua("event_call"));
		assertEquals("UploadImage", Dict.getString("LuaEventCall", "LuaEventCall"));
		assertEquals(0, Dict.getInt("UploadImage", "CallResult", -1));
		// The answer path points to a copy holding the picked bytes.
		assertArrayEquals(new byte[] { 4, 5 }, read(Dict.getString("UploadImage", "UploadImage_result")));
	}

	/** E8 choosePicture writes feedback.png and its thumbnail; sendFeedbackPicture uploads it, a missing one answers 0. */
	@Test
	public void feedbackPicture() throws Exception {
		AppBoot.call("choosePicture");
		// choosePicture uses the PHOTO_PICKED_WITHOUT_DATA request code, unlike UploadImage.
		assertEquals(Utility.PHOTO_PICKED_WITHOUT_DATA, shadowOf(game).getNextStartedActivityForResult().requestCode);
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(game).callOnActivityResult(Utility.PHOTO_PICKED_WITHOUT_DATA, Activity.RESULT_OK, photo);
		assertTrue(AppBoot.awaitLua("NativeEvent.onChoosePictureComplete"));
		assertEquals(1, Dict.getInt("onChoosePictureComplete", "result", -1));
		String path = Dict.getString("onChoosePictureComplete", "path");
		// The picture and a feedback_thumbnail.png in the image folder are both written before the
		// event fires.
		assertTrue(new File(path).isFile() && new File(game.mImagePath, "feedback_thumbnail.png").isFile());

		AppBoot.call("sendFeedbackPicture", "url", base + "up", "method", "m", "path", path, "data", "fb");
		assertTrue(AppBoot.awaitLua("NativeEvent.onSendFeedbackPicComplete"));
		assertEquals(1, Dict.getInt("onSendFeedbackPicComplete", "result", -1));
		assertEquals(ANSWER, Dict.getString("onSendFeedbackPicComplete", "desc"));
		String body = posts.poll(5, TimeUnit.SECONDS);
		// The file goes up as feedback.png with the "data" value in the api field.
		assertTrue(body, body.contains("name=\"api\"\r\n\r\nfb\r\n") && body.contains("filename=\"feedback.png\""));
		// A path with no file answers 0.
		AppBoot.call("sendFeedbackPicture", "path", path + ".none");
		assertTrue(AppBoot.awaitLua("NativeEvent.onSendFeedbackPicComplete"));
		assertEquals(0, Dict.getInt("onSendFeedbackPicComplete", "result", -1));
	}

	/** E9 UpDumpFile and the start-up upload post the zipped dump as multipart and delete the zip. */
	@Test
	public void dumpUpload() throws Exception {
		// The dump sits in files/dump, the folder the start-up upload also reads.
		File dump = new File(game.getFilesDir(), "dump/a.dmp");
		dump.getParentFile().mkdirs();
		Files.write(dump.toPath(), "crash".getBytes());
		AppBoot.call("UpDumpFile", "url", base + "up", "data", "dumpapi", "filepath", dump.getPath());
		assertTrue(AppBoot.awaitLua("NativeEvent.onDumpFileUpload"));
		assertEquals(1, Dict.getInt("onDumpFileUpload", "result", -1));
		String body = posts.poll(5, TimeUnit.SECONDS);
		assertTrue(body, body.contains("name=\"api\"\r\n\r\ndumpapi\r\n") && body.contains("filename=\"a.zip\""));
		// The zip bytes run from the first "PK" (the zip signature) up to the closing multipart
		// boundary; the ISO-8859-1 round trip turns them back into bytes.
		String zip = body.substring(body.indexOf("PK"), body.lastIndexOf("\r\n--*****--"));
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getBytes("ISO-8859-1")));
		assertEquals("a.dmp", in.getNextEntry().getName());
		assertEquals("crash", new String(in.readAllBytes()));
		// The a.zip built beside the dump is removed after the upload.
		assertFalse(new File(dump.getParent(), "a.zip").exists());

		// at start-up (Lua has set no url yet) the dumps in files/dump go to the url lanveria.dump.url names, with api 12
		Dict.setString("UpDumpFile", "url", null);
		System.setProperty("lanveria.dump.url", base + "up");
		try {
			AppBoot.boot();
		} finally {
			// Cleared in finally so the property cannot reach other tests, even if boot throws.
			System.clearProperty("lanveria.dump.url");
		}
		assertTrue(AppBoot.awaitLua("NativeEvent.onDumpFileUpload"));
		body = posts.poll(5, TimeUnit.SECONDS);
		assertTrue(body, body.contains("name=\"api\"\r\n\r\n12\r\n") && body.contains("filename=\"a.zip\""));
	}

	/** E10 first run stores the asset tables; GetContentFromGZURL stores and answers a fetched one, fails on an empty URL and a missing one. */
	@Test
	public void gzTables() throws Exception {
		// The first-run store finishes after boot returns, so this polls up to 500 times, 10 ms
		// apart, for both tables.
		for (int i = 0; i < 500 && !(game.getSharedPreferences("LEVELGZ", 0).contains("xml")
				&& game.getSharedPreferences("TASKGZ", 0).contains("xml")); i++) {
			Thread.sleep(10);
		}
		// A first run stores each table as its root name with an empty value.
		assertEquals("{\"LEVEL\":\"\"}", game.getSharedPreferences("LEVELGZ", 0).getString("xml", null));
		assertEquals("{\"TASK\":\"\"}", game.getSharedPreferences("TASKGZ", 0).getString("xml", null));
		files.put("TASKGZ.xml", "<TASK><t id=\"1\">a</t></TASK>".getBytes());
		AppBoot.call("GetContentFromGZURL", "url", base + "TASKGZ.xml");
		assertTrue(AppBoot.awaitLua("event_call"));
		String name = HandMachine.GETGZ_RESPONSE;
		assertEquals(name, Dict.getString("LuaEventCall", "LuaEventCall"));
		assertEquals(0, Dict.getInt(name, "CallResult", -1));
		// The XML becomes JSON: attributes turn into fields and element text becomes "content".
		String json = "{\"TASK\":{\"t\":{\"id\":\"1\",\"content\":\"a\"}}}";
		assertEquals(json, Dict.getString(name, name + "_result"));
		// The fetched table also replaces the stored TASKGZ copy.
		assertEquals(json, game.getSharedPreferences("TASKGZ", 0).getString("xml", null));
		// An empty url and a 404 both answer CallResult 1 under the same event name.
		AppBoot.call("GetContentFromGZURL", "url", "");
		assertTrue(AppBoot.awaitLua("event_call"));
		assertEquals(1, Dict.getInt(name, "CallResult", -1));
		AppBoot.call("GetContentFromGZURL", "url", base + "none.xml");
		assertTrue(AppBoot.awaitLua("event_call"));
		assertEquals(1, Dict.getInt(name, "CallResult", -1));
	}
}
