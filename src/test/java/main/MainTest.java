/*
 * Starts a server with three players, Alice, Bob and Carol, at list indices 0 to 2, captures
 * System.out to read what the server prints, and waits for the window before each test. Clicks run
 * on the event thread with invokeAndWait. An empty task queued on the server thread then waits for
 * whatever the click scheduled there, because the scheduler runs tasks in the order given. Dialogs
 * are opened with invokeLater so that the test thread can find and answer them while they are
 * shown.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job of the plugin, driven through its window as a user would, with the stand-in server and
 * three stand-in players.
 */
public class MainTest {
	/**
	 * Kept so that disable can restore the real console.
	 */
	private final PrintStream standardOut = System.out;
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private Server server;
	private CraftPlayer alice;
	private CraftPlayer bob;
	private CraftPlayer carol;

	@Before
	public void enable() throws Exception {
		server = new Server("Alice", "Bob", "Carol");
		Iterator<? extends Player> players = server.getOnlinePlayers().iterator();
		alice = (CraftPlayer) players.next();
		bob = (CraftPlayer) players.next();
		carol = (CraftPlayer) players.next();
		// Redirected before start so the plugin's first printed line is captured; autoflush makes
		// each println readable at once.
		System.setOut(new PrintStream(console, true));
		server.start();
		// start returns at once, and the window and its three entries appear later, so the test
		// polls for them.
		waitFor(() -> Main.frame != null && Main.frame.isShowing() && list().getModel().getSize() == 3);
	}

	@After
	public void disable() throws Exception {
		System.setOut(standardOut);
		server.shutdown();
		// shutdown only queues the disable task on the server thread, so the disposal has to be
		// awaited.
		waitFor(() -> !Main.frame.isDisplayable());
		// A poller that is stopped while it sleeps refreshes once more.
		Thread.sleep(600);
	}

	@Test
	public void enableReadsThePropertiesAndOpensTheWindow() {
		assertTrue(console.toString().startsWith("[CraftGUI] Plugin started"));
		assertFalse(ServerProperties.getProperties().isEmpty());
		assertEquals("CraftBukkit", Main.frame.getTitle());
	}

	@Test
	public void theListRefreshesAndKeepsTheSelectedIndex() throws Exception {
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		// Records, for each model replacement, whether it ran on the event thread; the last
		// assertion requires that it always did.
		list().addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		assertEquals("Alice {" + alice.getUniqueId() + "}", list().getModel().getElementAt(0));
		select(1);
		// Removing Alice shifts Bob to index 0, so the kept index 1 now names Carol: the refresh
		// keeps the index, not the player.
		onServer(() -> alice.kickPlayer("gone"));
		waitFor(() -> list().getModel().getSize() == 2 && list().getSelectedIndex() == 1);
		assertEquals("Bob {" + bob.getUniqueId() + "}", list().getModel().getElementAt(0));
		assertFalse(onEventThread.contains(false));
	}

	@Test
	public void selectingAPlayerShowsItsDetails() throws Exception {
		onServer(() -> {
			// Health 7 is three and a half hearts, hence FFFHEEEEEE below.
			bob.setHealth(7);
			bob.performCommand("gamemode 1");
		});
		// ping is a plain field of the handle, set directly without a server task.
		bob.getHandle().ping = 42;
		select(1);
		// Rows are 0 UUID, 1 account name, 3 location and 4 ping; row 2, the custom name, is not
		// checked.
		assertEquals(bob.getUniqueId().toString(), detail(0).getText());
		assertEquals("Bob", detail(1).getText());
		// The spawn has yaw 90 and pitch 0, so its direction is -1, -0 and a tiny positive z,
		// which the expected text gives as whole numbers.
		assertEquals("X: 0, Y: 64, Z: 0, Direction: -1, 0, 0", detail(3).getText());
		assertEquals("42", detail(4).getText());
		assertEquals("FFFHEEEEEE", HealthRendererTest.hearts(healthBar()::paintComponent));
		assertTrue(button(Main.frame, "Creative").isSelected());
	}

	@Test
	public void clickingTheHealthBarSetsThePreviewedHealth() throws Exception {
		// With no player selected, hovering and clicking must change nothing; a throw on the
		// server thread would print a line containing exception, which the last assertion rules
		// out.
		Main.thisPlayer = null;
		clickHealthBar(60);
		select(1);
		HealthRenderer healthBar = healthBar();
		// Hovering at x 60 previews FFHEEEEEEE, which is health 5, and the next click gives Bob
		// that health.
		onEdt(() -> healthBar.dispatchEvent(new MouseEvent(healthBar, MouseEvent.MOUSE_ENTERED, 0, 0, 60, 10, 0, false)));
		assertEquals("FFHEEEEEEE", HealthRendererTest.hearts(healthBar::paintComponent));
		clickHealthBar(60);
		assertEquals(5, bob.getHealth(), 0);
		// x 300 lies past the ten slots, and Bob keeps health 5.
		clickHealthBar(300);
		assertEquals(5, bob.getHealth(), 0);
		assertFalse(console.toString().contains("exception"));
	}

	private void clickHealthBar(int x) throws Exception {
		HealthRenderer healthBar = healthBar();
		// Hover, paint and click run in one event-thread task, in the order they happen on screen,
		// so no other event comes between them.
		onEdt(() -> {
			healthBar.dispatchEvent(new MouseEvent(healthBar, MouseEvent.MOUSE_ENTERED, 0, 0, x, 10, 0, false));
			healthBar.paintComponent(new BufferedImage(450, 40, BufferedImage.TYPE_INT_RGB).getGraphics());
			healthBar.dispatchEvent(new MouseEvent(healthBar, MouseEvent.MOUSE_CLICKED, 0, 0, x, 10, 1, false));
		});
		// This empty task returns once any health change that the click queued has run on the
		// server thread.
		onServer(() -> {
		});
	}

	@Test
	public void kickAsksForAReasonAndCancelKicksNobody() throws Exception {
		select(1);
		// Cancel must kick nobody, so all three players stay online.
		answerKick(null);
		assertEquals(3, server.getOnlinePlayers().size());
		answerKick("spam");
		assertFalse(server.getOnlinePlayers().contains(bob));
		assertTrue(console.toString().contains("Kicked Bob: spam"));
	}

	@Test
	public void banIpBansAndUnbanIpLiftsTheSelectedPlayersAddress() throws Exception {
		select(1);
		click("Ban-IP");
		// Bob, the second player made, has the address 127.0.0.2.
		assertEquals(Collections.singleton("127.0.0.2"), server.getIPBans());
		click("Unban-IP");
		assertTrue(server.getIPBans().isEmpty());
	}

	@Test
	public void whitelistAndUnwhitelist() throws Exception {
		select(1);
		click("Whitelist");
		assertTrue(bob.isWhitelisted());
		click("Unwhitelist");
		assertFalse(bob.isWhitelisted());
	}

	@Test
	public void killSetsTheHealthToZero() throws Exception {
		select(1);
		click("Kill");
		assertEquals(0, bob.getHealth(), 0);
	}

	@Test
	public void sendMessagesTheSelectedPlayerUnlessTheFieldIsEmpty() throws Exception {
		select(1);
		// The message field is the first text field in the frame; the X, Y and Z teleport fields
		// follow at indices 1 to 3.
		JTextField message = find(Main.frame, JTextField.class).get(0);
		click("Send");
		// Send with an empty field must print no message.
		assertFalse(console.toString().contains("Message to"));
		onEdt(() -> message.setText("hello"));
		click("Send");
		assertTrue(console.toString().contains("Message to Bob: hello"));
		assertEquals("", message.getText());
	}

	@Test
	public void teleportToSpawn() throws Exception {
		// teleport throws unless it runs on the server thread, hence onServer.
		onServer(() -> bob.teleport(new Location(bob.getWorld(), 5, 70, 5)));
		select(1);
		click("Teleport to spawn");
		assertEquals("0 64 0", at(bob));
	}

	@Test
	public void teleportToPlayerMovesOnlyThePlayerItWasOpenedFor() throws Exception {
		onServer(() -> carol.teleport(new Location(carol.getWorld(), 5, 70, 5)));
		// Bob, index 1, is sent to Carol, index 2.
		teleportToPlayer(1, 2);
		assertEquals("5 70 5", at(bob));
		onServer(() -> carol.teleport(new Location(carol.getWorld(), 9, 80, 9)));
		// Alice goes to Carol's new place while Bob stays where he was sent.
		teleportToPlayer(0, 2);
		assertEquals("9 80 9", at(alice));
		assertEquals("5 70 5", at(bob));
		// With no target chosen, OK leaves Alice where she is.
		teleportToPlayer(0, -1);
		assertEquals("9 80 9", at(alice));
	}

	@Test
	public void teleportNeedsAllThreeCoordinates() throws Exception {
		select(1);
		List<JTextField> fields = find(Main.frame, JTextField.class);
		onEdt(() -> {
			fields.get(1).setText("10");
			// Y stays empty, so the first Teleport must not move Bob.
			fields.get(3).setText("-5");
		});
		click("Teleport");
		assertEquals("0 64 0", at(bob));
		onEdt(() -> fields.get(2).setText("70"));
		click("Teleport");
		assertEquals("10 70 -5", at(bob));
		// A teleport that moves the player clears the coordinate fields.
		assertEquals("", fields.get(1).getText());
	}

	@Test
	public void theGameModeButtonsSetTheMode() throws Exception {
		select(1);
		String[] modes = { "Survival", "Creative", "Adventure", "Spectator" };
		// Counting down starts with Spectator, which differs from Bob's starting Survival, so
		// every click changes the mode.
		for (int mode = 3; mode >= 0; mode--) {
			click(modes[mode]);
			assertEquals(mode, bob.getGameMode().getValue());
		}
	}

	@Test
	public void reloadOpensAFreshWindowThatWorks() throws Exception {
		select(0);
		JFrame old = Main.frame;
		click("Reload Server");
		waitFor(() -> Main.frame != old && Main.frame.isShowing() && list().getModel().getSize() == 3);
		// The old window is disposed, not just hidden.
		assertFalse(old.isDisplayable());
		// The old window's poller refreshes once more after the reload stops it.
		Thread.sleep(600);
		select(1);
		// Were it still polling, it would select its own player again at each refresh.
		for (int i = 0; i < 11; i++) {
			Thread.sleep(100);
			// A stale poller would reselect Alice at index 0 and a later click would then
			// whitelist her; the loop runs over a second to give it that chance.
			click("Whitelist");
		}
		assertTrue(bob.isWhitelisted());
		assertFalse(alice.isWhitelisted());
	}

	@Test
	public void stopServerDisablesThePluginAndStopsPolling() throws Exception {
		onEdt(button(Main.frame, "Stop Server")::doClick);
		waitFor(() -> console.toString().contains("[CraftGUI] Plugin stopped.") && !Main.frame.isDisplayable());
		assertListNoLongerRefreshes();
	}

	@Test
	public void closingTheWindowHidesItAndStopsPolling() throws Exception {
		// The closing event that a window manager would send, dispatched on the event thread.
		onEdt(() -> Main.frame.dispatchEvent(new WindowEvent(Main.frame, WindowEvent.WINDOW_CLOSING)));
		assertFalse(Main.frame.isVisible());
		assertListNoLongerRefreshes();
		// A refresh by hand still works: the list drops Alice, who was removed in
		// assertListNoLongerRefreshes, and shows two.
		click("Update GUI");
		assertEquals(2, list().getModel().getSize());
		// Closing hides the window without disabling the plugin.
		assertFalse(console.toString().contains("Plugin stopped"));
	}

	private void assertListNoLongerRefreshes() throws InterruptedException {
		// The first wait lets a refresh already under way finish; Alice is then removed directly,
		// and after the second wait the list must still show three.
		Thread.sleep(600);
		server.getOnlinePlayers().remove(alice);
		Thread.sleep(600);
		assertEquals(3, list().getModel().getSize());
	}

	private void answerKick(String reason) throws Exception {
		// invokeLater, since the modal dialog holds doClick until it closes; invokeAndWait would
		// block this thread and leave the dialog unanswered.
		SwingUtilities.invokeLater(button(Main.frame, "Kick")::doClick);
		JDialog dialog = dialog();
		onEdt(() -> find(dialog, JTextField.class).get(0).setText(reason));
		onEdt(button(dialog, reason == null ? "Cancel" : "OK")::doClick);
		// The empty event-thread task returns only once the dialog has closed and the button's
		// handler has finished; the server task then waits for what the handler queued.
		onEdt(() -> {
		});
		onServer(() -> {
		});
	}

	/**
	 * Opens the dialog for the player at index player, chooses the one at index target (none when
	 * negative) and presses OK.
	 */
	private void teleportToPlayer(int player, int target) throws Exception {
		select(player);
		SwingUtilities.invokeLater(button(Main.frame, "Teleport to player")::doClick);
		JDialog dialog = dialog();
		onEdt(() -> {
			if (target >= 0)
				find(dialog, JList.class).get(0).setSelectedIndex(target);
			button(dialog, "OK").doClick();
		});
		onServer(() -> {
		});
	}

	private static String at(Player player) {
		Location location = player.getLocation();
		// Block coordinates floor each axis, so 5.9 would show as 5.
		return location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
	}

	private void click(String text) throws Exception {
		onEdt(button(Main.frame, text)::doClick);
		onServer(() -> {
		});
	}

	/**
	 * Runs the action on the server thread and waits for it, and so for the tasks given before it.
	 */
	private void onServer(Runnable action) throws Exception {
		// get waits at most five seconds and rethrows, wrapped in ExecutionException, any
		// exception the action threw.
		FutureTask<Void> task = new FutureTask<Void>(action, null);
		server.getScheduler().runTask(null, task);
		task.get(5, TimeUnit.SECONDS);
	}

	private static void select(int index) throws Exception {
		onEdt(() -> list().setSelectedIndex(index));
	}

	private static JList<?> list() {
		return find(Main.frame, JList.class).get(0);
	}

	private static HealthRenderer healthBar() {
		return find(Main.frame, HealthRenderer.class).get(0);
	}

	/**
	 * The labels that show the selected player's UUID, account name, custom name, location and ping,
	 * added after the buttons, list, health bar and their five captions.
	 */
	private static JLabel detail(int row) {
		return (JLabel) Main.frame.getContentPane().getComponent(10 + row);
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, about five seconds; the final assertion fails the
		// test on timeout.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static JDialog dialog() throws InterruptedException {
		List<JDialog> showing = new ArrayList<JDialog>();
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					showing.add((JDialog) window);
			return !showing.isEmpty();
		});
		return showing.get(0);
	}

	static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("No button " + text);
	}

	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				found.add(type.cast(component));
			// Depth first, a container before its contents, so the indices follow the order each
			// container holds its components, which the field and list lookups rely on.
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}
}
