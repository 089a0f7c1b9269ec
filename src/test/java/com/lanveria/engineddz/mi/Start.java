/*
 * Runs one Robolectric test, Script, through JUnitCore and exits with 0 or 1 depending on its
 * outcome. Script reads the script file twice. The first pass copies dump files into the app's
 * files/dump before boot, and the second runs every other non-comment line as a step after
 * AppBoot.boot. Each step is followed by granting any pending permission, draining posted work,
 * and report, which prints only what changed since the last report. smsReceived builds the SMS
 * broadcast for the sms step, and Contacts serves the rows added by contact steps.
 */
package com.lanveria.engineddz.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: boots the app under Robolectric as a phone does (see AppBoot), then runs the
 * script named by -Dscript, one line a step, as the engine's Lua side would. Every call into Lua,
 * toast, dialog, notification and started activity is printed as it happens.
 */
public class Start {

	public static void main(String[] args) {
		// Script carries its own Robolectric runner through @RunWith, so a plain JUnitCore can run
		// it.
		Result r = new JUnitCore().run(Script.class);
		for (Failure f : r.getFailures()) {
			// Each failure's full stack trace goes to standard output, after the step log.
			System.out.println("FAILED: " + f.getTrace());
		}
		// Robolectric leaves its main thread running.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Script {
		/**
		 * Dialogs seen shown and not yet seen closed; tap and shot work on these.
		 */
		private final Set<Dialog> open = new HashSet<Dialog>();
		/**
		 * How many toasts, shown dialogs and notifications report has already printed; each report
		 * prints only entries past these counts.
		 */
		private int dialogs, toasts, notifications;
		private Game game;

		@Test
		public void run() throws Exception {
			// The whole script is read up front because it is walked twice.
			List<String> lines = Files.readAllLines(Paths.get(System.getProperty("script")));
			// The crash dumps the engine left at its last run are there before the start.
			File dumps = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dump");
			for (String line : lines) {
				List<String> t = tokens(line);
				// Only dump lines that name a path are copied. Files.copy fails if a file of the
				// same name was already copied.
				if (t.size() > 1 && t.get(0).equals("dump")) {
					dumps.mkdirs();
					Files.copy(Paths.get(t.get(1)), new File(dumps, new File(t.get(1)).getName()).toPath());
				}
			}
			game = AppBoot.boot();
			// Registered after boot under the contacts authority, so contact queries return the
			// script's rows.
			Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
			// Prints what the boot itself produced, before the first step.
			report();
			for (String line : lines) {
				List<String> t = tokens(line);
				// Blank lines, lines whose first token starts with #, and dump lines are not
				// steps.
				if (t.isEmpty() || t.get(0).startsWith("#") || t.get(0).equals("dump")) {
					continue;
				}
				System.out.println("> " + line.trim());
				step(t);
				// A permission asked for since is granted, as the user would.
				AppBoot.answerPermissions(game, true);
				AppBoot.drain();
				report();
			}
		}

		/**
		 * Dispatches one tokenized line by its first word; an unknown word only prints a notice.
		 * Every key=value argument is split at its first '=', so a value may contain '=', but an
		 * argument without '=' makes substring throw.
		 */
		private void step(List<String> t) throws Exception {
			String cmd = t.get(0);
			Application app = RuntimeEnvironment.getApplication();
			if (cmd.equals("call")) {
				List<String> kv = new ArrayList<String>();
				// For example, call Name a=1 b=2 becomes AppBoot.call("Name", "a", "1", "b", "2").
				for (String p : t.subList(2, t.size())) {
					kv.add(p.substring(0, p.indexOf('=')));
					kv.add(p.substring(p.indexOf('=') + 1));
				}
				AppBoot.call(t.get(1), kv.toArray(new String[0]));
			} else if (cmd.equals("http")) {
				// http ID k=v fills table http_request_ID, names ID as the request to execute,
				// then runs OnHttpPost through AppBoot.onLua.
				int id = Integer.parseInt(t.get(1));
				for (String p : t.subList(2, t.size())) {
					Dict.setString("http_request_" + id, p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
				}
				Dict.setInt("http_request_execute", "id", id);
				AppBoot.onLua(new Runnable() {
					@Override
					public void run() {
						AppActivity.OnHttpPost();
					}
				});
			} else if (cmd.equals("key")) {
				// Any word other than menu sends the back key.
				int code = t.get(1).equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
				game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
				AppBoot.drain();
			} else if (cmd.equals("pause")) {
				AppBoot.controller.pause();
				AppBoot.drain();
			} else if (cmd.equals("resume")) {
				AppBoot.controller.resume();
				AppBoot.drain();
			} else if (cmd.equals("wait")) {
				// the main looper's clock goes on with real time, so a worker thread's answer can
				// come before a timeout posted with a longer delay
				long ms = Long.parseLong(t.get(1));
				long start = System.currentTimeMillis();
				long passed = 0;
				// Each pass drains, sleeps 10 ms, then advances the looper by the real time
				// passed, capped at ms, so the total advance is exactly ms. For wait 25 with 10 ms
				// sleeps, the looper moves by 10, 10 and then 5.
				while (passed < ms) {
					AppBoot.drain();
					Thread.sleep(10);
					long now = Math.min(System.currentTimeMillis() - start, ms);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
					passed = now;
				}
			} else if (cmd.equals("result")) {
				Intent data = new Intent();
				// result REQ RES k=v: data= sets the intent's URI, and every other pair becomes a
				// string extra.
				for (String p : t.subList(3, t.size())) {
					if (p.startsWith("data=")) {
						data.setData(Uri.parse(p.substring(5)));
					} else {
						data.putExtra(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
					}
				}
				shadowOf(game).callOnActivityResult(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)), data);
				AppBoot.drain();
			} else if (cmd.equals("broadcast")) {
				Intent intent = new Intent(t.get(1));
				for (String p : t.subList(2, t.size())) {
					intent.putExtra(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
				}
				app.sendBroadcast(intent);
				AppBoot.drain();
			} else if (cmd.equals("sms")) {
				// sms FROM TEXT: the text is one token, so it must be quoted if it has spaces.
				app.sendBroadcast(smsReceived(t.get(1), t.get(2)));
				AppBoot.drain();
			} else if (cmd.equals("contact")) {
				// Only adds a row, which appears on the next query of Contacts.
				Contacts.rows.add(new String[] {t.get(1), t.get(2)});
			} else if (cmd.equals("location")) {
				LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
				// The same fix goes to both the GPS and the network provider, so a listener on
				// either gets it.
				for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
					Location fix = new Location(provider);
					fix.setLatitude(Double.parseDouble(t.get(1)));
					fix.setLongitude(Double.parseDouble(t.get(2)));
					fix.setTime(System.currentTimeMillis());
					shadowOf(lm).simulateLocation(fix);
				}
				AppBoot.drain();
			} else if (cmd.equals("tap")) {
				View button = null;
				for (Dialog d : open) {
					// Takes the first match. Because open is a HashSet, which dialog wins when two
					// dialogs show the same text is not fixed.
					button = button != null ? button : button(d.getWindow().getDecorView(), t.get(1));
				}
				if (button == null) {
					System.out.println("no button " + t.get(1));
				} else {
					button.performClick();
				}
				AppBoot.drain();
			} else if (cmd.equals("shot")) {
				View root = game.getWindow().getDecorView();
				// createBitmap rejects a zero width or height, so a view not yet laid out still
				// gets a 1x1 bitmap.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				root.draw(canvas);
				for (Dialog d : open) {
					View v = d.getWindow().getDecorView();
					canvas.save();
					// Each open dialog is drawn centred over the activity's view, using the
					// save/restore pair so the translation does not carry over.
					canvas.translate((root.getWidth() - v.getWidth()) / 2f, (root.getHeight() - v.getHeight()) / 2f);
					v.draw(canvas);
					canvas.restore();
				}
				// try-with-resources closes the file even when compress throws.
				try (FileOutputStream out = new FileOutputStream(t.get(1))) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("shot " + t.get(1));
			} else {
				System.out.println("unknown step " + cmd);
			}
		}

		/** Prints what appeared since the last report. */
		private void report() {
			String written = GhostLib.takeWritten();
			// What GhostLib.takeWritten returns is printed only when it is not empty.
			if (!written.isEmpty()) {
				System.out.println("dict " + written);
			}
			Application app = RuntimeEnvironment.getApplication();
			// One line for each toast shown since the last report, with the latest toast's text.
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++) {
				Dialog d = shown.get(dialogs);
				open.add(d);
				// Exact class check: only a plain AlertDialog prints its title and message, while
				// subclasses such as AppStartDialog print their class name.
				if (d.getClass() == AlertDialog.class) {
					System.out.println("dialog " + shadowOf((AlertDialog) d).getTitle() + ": "
							+ shadowOf((AlertDialog) d).getMessage());
				} else {
					System.out.println("dialog " + d.getClass().getSimpleName());
				}
			}
			// Iterates over a copy because dialogs are removed from open inside the loop.
			for (Dialog d : new ArrayList<Dialog>(open)) {
				if (!d.isShowing()) {
					open.remove(d);
					System.out.println("dialog closed " + d.getClass().getSimpleName());
				}
			}
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			List<Notification> all = shadowOf(nm).getAllNotifications();
			for (; notifications < all.size(); notifications++) {
				Notification n = all.get(notifications);
				System.out.println("notification " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
			Intent started;
			// getNextStartedActivity consumes the queue, so each started activity prints once.
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				System.out.println("activity " + started);
			}
		}

		/** The shown button in v with that text, or null. */
		private static View button(View v, String text) {
			// Depth-first search, with children in index order. A hidden button or one with other
			// text is passed over, and a view that is not a ViewGroup ends the loop at once.
			if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(text)) {
				return v;
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View found = button(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private static List<String> tokens(String line) {
			List<String> t = new ArrayList<String>();
			// A token is either a quoted string, optionally prefixed by key= with no space, or a
			// run of non-space characters. The quotes are dropped: key="a b" gives the token key=a
			// b, and a bare "a b" gives a b.
			Matcher m = Pattern.compile("(\\S*?=)?\"([^\"]*)\"|\\S+").matcher(line);
			while (m.find()) {
				// group(2) is non-null only when the quoted form matched. Empty quotes give ""
				// there, so k="" still yields k=.
				t.add(m.group(2) != null ? (m.group(1) == null ? "" : m.group(1)) + m.group(2) : m.group());
			}
			return t;
		}
	}

	/**
	 * The SMS_RECEIVED broadcast of one GSM deliver PDU from the number from (digits, + for
	 * international), its text in UCS-2, stamped now.
	 */
	static Intent smsReceived(String from, String text) throws Exception {
		String digits = from.replace("+", "");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Two fixed bytes, then the number of digits and the type byte chosen by the leading +;
		// for +12345 these are 5 and 0x91.
		pdu.write(new byte[] {0, 4, (byte) digits.length(), (byte) (from.startsWith("+") ? 0x91 : 0x81)});
		// Digits are packed two per byte, with the low nibble first; an odd count pads the last
		// high nibble with 0xf, so 12345 gives 0x21, 0x43 and 0xF5.
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
			pdu.write(high << 4 | digits.charAt(i) - '0');
		}
		// Two fixed bytes, then the seven-byte timestamp.
		pdu.write(new byte[] {0, 8});
		LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
		for (int v : new int[] {now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth(), now.getHour(),
				now.getMinute(), now.getSecond(), 0}) {
			// Each field becomes two decimal digits with the nibbles swapped: 24 gives 0x42, 7
			// gives 0x70, and the final 0 gives 0x00.
			pdu.write(v % 10 << 4 | v / 10);
		}
		// UTF-16BE matches UCS-2 for characters in the Basic Multilingual Plane. The length byte
		// counts bytes, so "hi" writes 4 and then 00 68 00 69.
		byte[] body = text.getBytes("UTF-16BE");
		pdu.write(body.length);
		pdu.write(body);
		// pdus holds the single PDU inside an Object array, and format names the 3GPP encoding.
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] {pdu.toByteArray()})
				.putExtra("format", "3gpp");
	}

	/** The phone's contacts: the script's contact lines (the tests' own rows). */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so rows added by contact steps persist for the whole run and every query sees
		 * all of them.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			// Nothing to set up; true reports the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all rows, whatever the uri, selection and order. The cursor has
			// only the requested columns, and MatrixCursor ignores a value whose column the
			// projection does not name.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] row : rows) {
				c.newRow().add(Phone.DISPLAY_NAME, row[0]).add(Phone.NUMBER, row[1]);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes change nothing: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
