/*
 * Checks HealthRenderer's ten heart slots by painting into an image and reading one pixel per slot
 * back by colour, once through paintHearts and once through paintComponent after a hover.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Test;

public class HealthRendererTest {
	private final HealthRenderer renderer = new HealthRenderer();

	@After
	public void deselect() {
		// Main.thisPlayer is static, so each test clears it for the next.
		Main.thisPlayer = null;
	}

	@Test
	public void paintHeartsFillsTenSlotsWithFullHalfAndEmptyHearts() {
		// Health counts half hearts: 6 fills three slots, 7 adds a half heart in the fourth, and
		// 20 fills all ten.
		assertEquals("FFFEEEEEEE", hearts(g -> renderer.paintHearts(g, 6, 0, 0, 5)));
		assertEquals("FFFHEEEEEE", hearts(g -> renderer.paintHearts(g, 7, 0, 0, 5)));
		assertEquals("EEEEEEEEEE", hearts(g -> renderer.paintHearts(g, 0, 0, 0, 5)));
		assertEquals("FFFFFFFFFF", hearts(g -> renderer.paintHearts(g, 20, 0, 0, 5)));
	}

	@Test
	public void aHoverBeyondTwentyDrawsNothing() {
		Main.thisPlayer = new Server("Alice").getOnlinePlayers().iterator().next();
		renderer.dispatchEvent(new MouseEvent(renderer, MouseEvent.MOUSE_ENTERED, 0, 0, 300, 10, 0, false));
		assertEquals("..........", hearts(renderer::paintComponent));
	}

	/**
	 * Paints into an image and reads back the ten heart slots by the placeholders' colours: F full,
	 * H half, E empty, . no heart.
	 */
	static String hearts(Consumer<Graphics> painter) {
		BufferedImage image = new BufferedImage(450, 40, BufferedImage.TYPE_INT_RGB);
		painter.accept(image.getGraphics());
		String slots = "";
		for (int slot = 0; slot < 10; slot++) {
			// Samples slot n at x n*25+10, y 10, so slot 3 is read at x 85; the mask drops the
			// alpha byte before the colours are compared.
			int heart = Arrays.asList(0xFF0000, 0xFF9999, 0x333333).indexOf(image.getRGB(slot * 25 + 10, 10) & 0xFFFFFF);
			slots += heart < 0 ? '.' : "FHE".charAt(heart);
		}
		return slots;
	}
}
