/*
 * Draws a ten-heart health bar for the player selected in Main and lets the mouse pick a new
 * health value. Main calls render with the player's health, which is stored and then repainted.
 * paintComponent draws either that value or, while the cursor is over the panel, a preview
 * computed from the cursor's x position. The preview is kept in hover_health, which mouseClicked
 * reads, so a click applies whatever the last paint showed. Both paths draw through paintHearts,
 * which lays the hearts out left to right.
 */
package main;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.bukkit.plugin.java.JavaPlugin;

public class HealthRenderer extends JPanel {
	private static final long serialVersionUID = 1L;

	private BufferedImage img_heart;
	private BufferedImage img_half_heart;
	private BufferedImage img_empty_heart;

	/**
	 * Last health passed to render, truncated to whole points; 20 points fill all ten hearts.
	 */
	private int health;

	/**
	 * Latest mouse event over the panel; paintComponent reads only its x coordinate.
	 */
	private MouseEvent event;
	private boolean hover = false;
	/**
	 * Written by paintComponent and read by mouseClicked, so a click uses the value from the most
	 * recent paint.
	 */
	private int hover_health;

	public HealthRenderer() {
		try {
			img_heart = ImageIO.read(HealthRenderer.class.getResource("/heart.png"));
			img_half_heart = ImageIO.read(HealthRenderer.class.getResource("/half_heart.png"));
			img_empty_heart = ImageIO.read(HealthRenderer.class.getResource("/empty_heart.png"));
		} catch (IOException e1) {
		}

		addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hover = false;
				repaint();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				hover = true;
				// Storing the entry event gives paintComponent a cursor position before the first
				// move.
				event = e;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicking sets the player's health to the value last computed in paintComponent,
				// so what is clicked is the value the hearts preview under the cursor; with no
				// player selected or beyond the tenth heart nothing is previewed, and nothing is
				// set. The health is set on the server thread.
				if (hover && Main.thisPlayer != null && hover_health <= 20) {
					final int clicked_health = hover_health;
					Main plugin = JavaPlugin.getPlugin(Main.class);
					plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
						@Override
						public void run() {
							Main.thisPlayer.setHealth(clicked_health);
						}
					});
				}
			}
		});

		addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseMoved(MouseEvent e) {
				event = e;
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
	}

	public void render(double health) {
		// The cast drops the fraction: 7.5 becomes 7, which is drawn as three full hearts and a
		// half.
		this.health = (int) health;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (Main.thisPlayer != null)
			if (hover) {
				// Each health point takes half a heart width plus two pixels of cursor travel,
				// using integer division; a cursor at x = 0 previews 0, and the value rises to the
				// right.
				hover_health = event.getX() / (img_heart.getWidth() / 2 + 2);
				// Above 20 nothing is drawn at all, so the panel stays blank near its right edge.
				if (hover_health <= 20)
					paintHearts(g, hover_health, 0, 0, 5);
			} else
				paintHearts(g, health, 0, 0, 5);
	}

	/////////// ~~~/\\~~~ Healthbar ~~~/\\~~~ ///////////

	public void paintHearts(Graphics g, int health, int x, int y, int distance_between_hearts) {
		// Even health is drawn as full hearts only.
		if (health % 2 == 0) {
			// Each heart holds two points: health 8 gives hearts = 4, drawn at x, x+(w+d),
			// x+2(w+d) and x+3(w+d), where w is the heart image width and d the distance.
			int hearts = health / 2;
			if (hearts > 0)
				g.drawImage(img_heart, x, y, null);
			for (int i = 1; i < hearts; i++) {
				g.drawImage(img_heart, x + (i * img_heart.getWidth() + i * distance_between_hearts), y, null);
			}
			// Empty hearts fill the bar up to ten: for health 8 that is 6, starting at x+4(w+d).
			int emptyhearts = 10 - hearts;
			if (emptyhearts > 0) {
				g.drawImage(img_empty_heart, x + hearts * ((img_heart.getWidth() + distance_between_hearts)), y,
						null);
				for (int i = 1; i < emptyhearts; i++) {
					g.drawImage(img_empty_heart,
							x + ((hearts * (img_heart.getWidth() + distance_between_hearts))
									+ (i * img_empty_heart.getWidth() + i * distance_between_hearts)),
							y, null);
				}
			}
		} else {
			// For odd health, health 7 gives 3 full hearts, a half heart at x+3(w+d), and 9-3 = 6
			// empty slots after it.
			int hearts = (health - 1) / 2;
			if (hearts > 0)
				g.drawImage(img_heart, x, y, null);
			for (int i = 1; i < hearts; i++)
				g.drawImage(img_heart, x + (i * img_heart.getWidth() + i * distance_between_hearts), y, null);
			g.drawImage(img_half_heart, x + hearts * ((img_half_heart.getWidth() + distance_between_hearts)), y,
					null);
			int emptyhearts = 9 - hearts;
			if (emptyhearts > 0) {
				g.drawImage(img_empty_heart,
						x + ((hearts * (img_heart.getWidth() + distance_between_hearts))
								+ img_half_heart.getWidth() + distance_between_hearts),
						y, null);
				// The loop starts at 0, so the first iteration draws at the same offset as the empty
				// heart just above it.
				for (int i = 0; i < emptyhearts; i++) {
					g.drawImage(img_empty_heart,
							x + ((hearts * (img_heart.getWidth() + distance_between_hearts) + img_half_heart.getWidth()
									+ distance_between_hearts)
									+ i * (img_empty_heart.getWidth() + distance_between_hearts)),
							y, null);
				}
			}
		}
	}
}
