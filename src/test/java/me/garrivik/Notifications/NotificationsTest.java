/*
 * Drives the plugin through org.bukkit.Server: each test writes a configuration, loads the plugin,
 * sends console commands and polls the plugin's state on the AWT event thread until the expected
 * timer or window appears. Standard output is captured and the configuration deleted before each
 * test, so the tests see the plugin's console messages and get defaults unless enable writes a
 * file. After each test, awaitQuiet waits for the last pop-up to go, so the next test does not
 * share the screen with a leftover window.
 */
package me.garrivik.Notifications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plugin as the stand-in server loads it, in the server folder target/server, with the
 * short pop-ups of the test configuration.txt. The display is Xvfb, which has no window opacity.
 */
class NotificationsTest {
	/**
	 * The path the plugin reads and writes, so deleting it before each test makes start() find no
	 * configuration.
	 */
	private static final Path CONFIGURATION = Path.of(FileManager.configuration);
	
	private PrintStream out = System.out;
	/**
	 * Collects all output of one test, including both servers when a test enables twice.
	 */
	private ByteArrayOutputStream console = new ByteArrayOutputStream();
	private Server server;
	/**
	 * The latest loaded plugin; a second enable replaces it, so later checks see only the new one.
	 * Null in tests that never start a server.
	 */
	private Notifications plugin;
	
	@BeforeEach
	void captureConsole() throws Exception {
		System.setOut(new PrintStream(console, true));
		Files.deleteIfExists(CONFIGURATION);
	}
	
	@AfterEach
	void restoreConsole() throws Exception {
		// Waits before restoring System.out, so messages from the last pop-up still go to the
		// captured stream.
		awaitQuiet();
		System.setOut(out);
	}
	
	/** Waits until the last pop-up has gone. */
	private void awaitQuiet() throws Exception {
		// A null plugin counts as quiet, for tests that never start a server.
		waitFor(() -> plugin == null || !plugin.isNotificationBeingShown());
	}
	
	/** Writes the test configuration with the given lines after it, and enables the plugin. */
	private void enable(String... lines) throws Exception {
		List<String> configuration = new ArrayList<String>(Files.readAllLines(Path.of(getClass().getResource(
				"/configuration.txt").toURI())));
		configuration.addAll(List.of(lines));
		// Files.write fails if the parent folder does not exist, so it is created first.
		Files.createDirectories(CONFIGURATION.getParent());
		Files.write(CONFIGURATION, configuration);
		start();
	}
	
	/** Loads and enables the plugin on a new server. */
	private void start() throws Exception {
		server = new Server();
		plugin = (Notifications) server.load();
	}
	
	/** Gets a value on the event thread, where the plugin and its timers run. */
	private static <T> T onEventThread(Supplier<T> value) throws Exception {
		// The test thread blocks in get until the event thread has run the supplier; any exception
		// comes back wrapped in ExecutionException. Calling this from the event thread itself
		// would deadlock.
		FutureTask<T> task = new FutureTask<T>(value::get);
		EventQueue.invokeLater(task);
		return task.get();
	}
	
	/** Waits up to ten seconds for the condition to hold on the event thread. */
	private static void waitFor(Supplier<Boolean> condition) throws Exception {
		// Each check runs on the event thread, where the Swing timers fire, so state is read
		// between ticks, never during one; polling is every 5 ms for up to 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (!onEventThread(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}
	
	private String shownTitle() throws Exception {
		// Null means no pop-up, so assertEquals(null, ...) checks that nothing is shown.
		return onEventThread(() -> plugin.isNotificationBeingShown() ? plugin.getContentFrame().getTitle() : null);
	}
	
	@Test
	void enableWithoutConfigurationWritesDefaultsAndShowsStart() throws Exception {
		start();
		assertEquals("Notifications", shownTitle());
		assertTrue(console.toString().contains("Configuration was not found, but will be created."));
		String written = Files.readString(CONFIGURATION);
		for (String line : new String[] { "enable_player_join_notification = true", "fade_in_ticks = 30",
				"stay_ticks = 120", "fade_in_move_speed_vertical = -1", "notification_corner = bottomright" })
			assertTrue(written.contains(line + System.lineSeparator()), line);
	}
	
	@Test
	void configurationIsReadAndWrittenBack() throws Exception {
		// abc is not a number, so the file that is written back holds 5 for fade_out_ticks and no
		// longer contains abc.
		enable("enable_server_start_notification = false", "stay_ticks = 7", "fade_out_ticks = abc",
				"notification_corner = topleft");
		assertEquals(null, shownTitle());
		assertEquals(NotificationCorner.TOP_LEFT, plugin.getNotificationCorner());
		String written = Files.readString(CONFIGURATION);
		for (String line : new String[] { "enable_server_start_notification = false", "stay_ticks = 7",
				"fade_out_ticks = 5", "notification_corner = topleft" })
			assertTrue(written.contains(line + System.lineSeparator()), line);
		assertFalse(written.contains("abc"));
	}
	
	@Test
	void popUpFadesInStaysFadesOutAndTheNextFollows() throws Exception {
		enable();
		// Called while the start pop-up is on screen, so the new notification is queued, returns
		// true, and shows only once the first window is disposed.
		assertTrue(onEventThread(() -> plugin.showNotification(new Notification("Second", "", ""))));
		ContentFrame first = onEventThread(plugin::getContentFrame);
		assertTrue(onEventThread(() -> first.isVisible() && plugin.getFadeInTimer().isRunning()));
		waitFor(() -> plugin.getOpaqueTimer().isRunning());
		waitFor(() -> plugin.getFadeOutTimer().isRunning());
		// isDisplayable turns false once the window is disposed, which is when the queued one may
		// show.
		waitFor(() -> !first.isDisplayable());
		assertEquals("Second", shownTitle());
		awaitQuiet();
		// Xvfb has no window opacity: the warning comes once for the two pop-ups.
		assertEquals(2, console.toString().split("does not support window opacity").length);
	}
	
	@Test
	void playerJoinAndQuitShowPopUpsUnlessDisabled() throws Exception {
		enable("enable_server_start_notification = false", "enable_player_join_notification = false");
		server.command("join Bob");
		assertEquals(null, shownTitle());
		server.command("quit Bob");
		assertEquals("Bob", shownTitle());
		awaitQuiet();
		// A new server with the opposite pair of settings, so each event type is checked both on
		// and off.
		enable("enable_server_start_notification = false", "enable_player_quit_notification = false");
		server.command("join Bob");
		assertEquals("Bob", shownTitle());
		awaitQuiet();
		server.command("quit Bob");
		assertEquals(null, shownTitle());
	}
	
	@Test
	void clickDuringStayStartsFadeOut() throws Exception {
		// A stay of 1000 ticks keeps the pop-up in the opaque stage while the robot clicks.
		enable("stay_ticks = 1000");
		waitFor(() -> plugin.getOpaqueTimer().isRunning());
		Point centre = onEventThread(() -> plugin.getContentFrame().getLocation());
		// Half of the 260-by-70 window, so the click lands on the window's centre.
		centre.translate(130, 35);
		Robot robot = new Robot();
		robot.mouseMove(centre.x, centre.y);
		// mouseClicked fires only after a press and release at the same point, so both are sent.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(() -> plugin.getFadeOutTimer().isRunning() && !plugin.getOpaqueTimer().isRunning());
	}
	
	@Test
	void disableShowsStopUnlessOtherPluginNotificationsAreOff() throws Exception {
		enable("enable_server_start_notification = false");
		// command returns false for stop, the signal that the server has stopped.
		assertFalse(server.command("stop"));
		assertEquals("Notifications", shownTitle());
		assertTrue(console.toString().contains("Notifications 1.0 disabled."));
		awaitQuiet();
		enable("enable_server_start_notification = false", "enable_other_plugin_notifications = false");
		server.command("stop");
		assertEquals(null, shownTitle());
	}
	
	@Test
	void publicApiQueuesUnlessOtherPluginNotificationsAreOff() throws Exception {
		enable("enable_server_start_notification = false");
		assertTrue(onEventThread(() -> plugin.showNotification(new Notification("Other", "", ""))));
		assertEquals("Other", shownTitle());
		assertTrue(plugin.supportsAPI("1.2") && plugin.supportsAPI("0.*") && !plugin.supportsAPI("2.0"));
		awaitQuiet();
		enable("enable_other_plugin_notifications = false");
		// The start notification is left on here; the public call is refused all the same.
		assertFalse(onEventThread(() -> plugin.showNotification(new Notification("Other", "", ""))));
	}
	
	@Test
	void readNotificationCornerWordsDigitsFirstMatchAndDefault() {
		NotificationCorner def = NotificationCorner.BOTTOM_RIGHT;
		// Words are matched, not exact names: "Upper East" gives top right, "lower west" gives
		// bottom left. "top bottom left" gives top left, so the first vertical word wins, and
		// "middle" matches nothing and gives the default.
		assertEquals(NotificationCorner.TOP_RIGHT, FileManager.readNotificationCorner("Upper East", def));
		assertEquals(NotificationCorner.BOTTOM_LEFT, FileManager.readNotificationCorner("lower west", def));
		assertEquals(NotificationCorner.TOP_LEFT, FileManager.readNotificationCorner("top bottom left", def));
		assertEquals(NotificationCorner.TOP_LEFT, FileManager.readNotificationCorner("middle", NotificationCorner.TOP_LEFT));
		for (NotificationCorner corner : NotificationCorner.values()) {
			// Each ordinal, e.g. "2" for BOTTOM_LEFT, and each corner's own written string must
			// read back to that corner.
			assertEquals(corner, FileManager.readNotificationCorner("" + corner.ordinal(), def));
			assertEquals(corner, FileManager.readNotificationCorner(FileManager.getNotificationCornerString(corner), def));
		}
	}
	
	@Test
	void windowIsPlacedInEachCorner() throws Exception {
		// Maximum window bounds leave out task bars. E.g. on a 1024-by-768 screen at 0,0: right =
		// 1024 - 260 - 13 = 751 and bottom = 768 - 70 - 13 = 685.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int left = screen.x + 13, right = screen.x + screen.width - 260 - 13;
		int top = screen.y + 13, bottom = screen.y + screen.height - 70 - 13;
		Map<String, Point> corners = Map.of("topleft", new Point(left, top), "topright", new Point(right, top),
				"bottomleft", new Point(left, bottom), "bottomright", new Point(right, bottom));
		for (Map.Entry<String, Point> corner : corners.entrySet()) {
			enable("notification_corner = " + corner.getKey());
			// The position is read only once the stay stage has begun, after the fade-in, whose
			// settings include a vertical move speed.
			waitFor(() -> plugin.getOpaqueTimer().isRunning());
			assertEquals(corner.getValue(), onEventThread(() -> plugin.getContentFrame().getLocation()), corner.getKey());
			awaitQuiet();
		}
	}
}
