/*
 * Runs a Swing control window inside the Bukkit server that lists the online players and applies
 * actions to the one selected. onEnable builds the frame on the event dispatch thread and then
 * starts the update thread, whose updater loop posts update() about twice a second until do_update
 * is cleared. update rebuilds the list and onlinePlayers together, so an index in one is the same
 * player in the other. Selecting in the list sets the static thisPlayer, which the action buttons
 * and HealthRenderer read. Most actions that change the game are handed to the server scheduler
 * with runTask, and onDisable stops the loop and disposes the frame.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	/**
	 * Static so that onDisable and the reload button can dispose the window that onEnable built.
	 */
	public static JFrame frame;
	private JButton btn_reload;
	private JButton btn_stop;
	private JButton btn_update;
	private JList<String> list_onlinePlayers;
	private JScrollPane pane_list_onlinePlayers;
	private JLabel lbl_UUID;
	private JLabel lbl_accountName;
	private JLabel lbl_customName;
	private JLabel lbl_location;
	private JLabel lbl_ping;
	private JLabel info_UUID;
	private JLabel info_accountName;
	private JLabel info_customName;
	private JLabel info_location;
	private JLabel info_ping;
	private JLabel info_message;
	private JLabel info_tp_x;
	private JLabel info_tp_y;
	private JLabel info_tp_z;
	private JButton btn_kick;
	private JButton btn_unban_ip;
	private JButton btn_ban_ip;
	private JButton btn_whitelist;
	private JButton btn_unwhitelist;
	private JButton btn_kill;
	private JButton btn_send;
	private JButton btn_tp_spawn;
	private JButton btn_tp_player;
	private JButton btn_tp;
	private JTextField field_chatmessage;
	private JTextField field_tp_x;
	private JTextField field_tp_y;
	private JTextField field_tp_z;
	private JRadioButton r_btn_survival;
	private JRadioButton r_btn_creative;
	private JRadioButton r_btn_adventure;
	private JRadioButton r_btn_spectator;
	private ButtonGroup bg1 = new ButtonGroup();
	private HealthRenderer healthRenderer;

	/**
	 * Display strings for the list; data[i] describes onlinePlayers[i], and update replaces both
	 * arrays on each refresh.
	 */
	public static String[] data;
	public static Player[] onlinePlayers;
	/**
	 * The selected player, taken from onlinePlayers by list index; null until the first selection,
	 * and read by every player action and by HealthRenderer.
	 */
	public static Player thisPlayer;
	/**
	 * Scratch variable for the fill loop in update.
	 */
	private Player tempPlayer;
	/**
	 * Written from the event thread and the server thread but read by the updater loop on its own
	 * thread; volatile so that the loop sees a cleared value.
	 */
	private volatile boolean do_update;
	/**
	 * Carries the kick reason from the input dialog on the event thread into the task that runs
	 * later on the server thread.
	 */
	private String res;
	// + ~~~/\\~~~ dialoge ~~~/\\~~~ + //
	private OnlinePlayersDialog onlinePlayersDialog = new OnlinePlayersDialog();
	// + ~~~/\\~~~ threads ~~~/\\~~~ + //
	private Thread update = new Thread(new Runnable() {
		@Override
		public void run() {
			do_update = true;
			updater();
		}
	});

	@Override
	public void onLoad() {
		// Created here, before onEnable, so the frame builder can size and add it.
		healthRenderer = new HealthRenderer();
	}

	@Override
	public void onEnable() {
		System.out.println("[CraftGUI] Plugin started");
		ServerProperties.read();

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame = new JFrame("CraftBukkit");
				frame.setSize(1155, 700);
				frame.setLocationRelativeTo(null);
				// With no layout manager, each component is placed only by the setBounds calls
				// below, in absolute pixels.
				frame.setLayout(null);
				// Closing hides the window rather than ending the server; the window listener
				// below also stops polling.
				frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
				try {
					frame.setIconImage(ImageIO.read(Main.class.getResource("/logo.jpg")));
				} catch (IOException e1) {
				}
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					// The frame already exists when the look and feel changes, so its component
					// tree is updated to match; components created afterwards pick up the new look
					// and feel directly.
					SwingUtilities.updateComponentTreeUI(frame);
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (UnsupportedLookAndFeelException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				btn_reload = new JButton("Reload Server");
				btn_stop = new JButton("Stop Server");
				btn_update = new JButton("Update GUI");
				list_onlinePlayers = new JList<String>();
				pane_list_onlinePlayers = new JScrollPane(list_onlinePlayers);
				info_UUID = new JLabel("UUID", SwingConstants.RIGHT);
				info_accountName = new JLabel("Player Name (Acount)", SwingConstants.RIGHT);
				info_customName = new JLabel("Custom Name (Player Tag)", SwingConstants.RIGHT);
				info_location = new JLabel("Location", SwingConstants.RIGHT);
				info_ping = new JLabel("ping", SwingConstants.RIGHT);
				lbl_UUID = new JLabel();
				lbl_accountName = new JLabel();
				lbl_customName = new JLabel();
				lbl_location = new JLabel();
				lbl_ping = new JLabel();
				btn_kick = new JButton("Kick");
				btn_unban_ip = new JButton("Unban-IP");
				btn_ban_ip = new JButton("Ban-IP");
				btn_whitelist = new JButton("Whitelist");
				btn_unwhitelist = new JButton("Unwhitelist");
				btn_kill = new JButton("Kill");
				btn_send = new JButton("Send");
				field_chatmessage = new JTextField();
				info_message = new JLabel("Send a private chat message:");
				btn_tp_spawn = new JButton("Teleport to spawn");
				btn_tp_player = new JButton("Teleport to player");
				info_tp_x = new JLabel("X");
				info_tp_y = new JLabel("Y");
				info_tp_z = new JLabel("Z");
				field_tp_x = new JTextField();
				field_tp_y = new JTextField();
				field_tp_z = new JTextField();
				btn_tp = new JButton("Teleport");
				r_btn_survival = new JRadioButton("Survival");
				r_btn_creative = new JRadioButton("Creative");
				r_btn_adventure = new JRadioButton("Adventure");
				r_btn_spectator = new JRadioButton("Spectator");

				//~~~/\\~~~ bounds ~~~/\\~~~//
				btn_reload.setBounds(5, 5, 100, 25);
				btn_stop.setBounds(110, 5, 100, 25);
				btn_update.setBounds(215, 5, 100, 25);
				pane_list_onlinePlayers.setBounds(5, 45, 400, 600);
				//radio button group
				bg1.add(r_btn_survival);
				bg1.add(r_btn_creative);
				bg1.add(r_btn_adventure);
				bg1.add(r_btn_spectator);
				healthRenderer.setBounds(420, 50, 450, 40);
				info_UUID.setBounds(400, 100, 150, 25);
				info_accountName.setBounds(400, 140, 150, 25);
				info_customName.setBounds(400, 180, 150, 25);
				info_location.setBounds(400, 220, 150, 25);
				info_ping.setBounds(400, 260, 150, 25);
				lbl_UUID.setBounds(570, 100, 400, 25);
				lbl_accountName.setBounds(570, 140, 400, 25);
				lbl_customName.setBounds(570, 180, 400, 25);
				lbl_location.setBounds(570, 220, 400, 25);
				lbl_ping.setBounds(570, 260, 400, 25);
				btn_kick.setBounds(900, 50, 100, 25);
				btn_ban_ip.setBounds(900, 90, 100, 25);
				btn_unban_ip.setBounds(900, 130, 100, 25);
				btn_whitelist.setBounds(900, 170, 100, 25);
				btn_unwhitelist.setBounds(900, 210, 100, 25);
				btn_kill.setBounds(900, 250, 100, 25);
				btn_send.setBounds(900, 620, 100, 25);
				info_message.setBounds(420, 600, 300, 25);
				field_chatmessage.setBounds(415, 620, 480, 25);
				btn_tp_spawn.setBounds(1010, 50, 120, 25);
				btn_tp_player.setBounds(1010, 90, 120, 25);
				info_tp_x.setBounds(1010, 130, 50, 25);
				info_tp_y.setBounds(1010, 170, 50, 25);
				info_tp_z.setBounds(1010, 210, 50, 25);
				field_tp_x.setBounds(1030, 130, 100, 25);
				field_tp_y.setBounds(1030, 170, 100, 25);
				field_tp_z.setBounds(1030, 210, 100, 25);
				btn_tp.setBounds(1010, 250, 120, 25);
				r_btn_survival.setBounds(1010, 300, 100, 25);
				r_btn_creative.setBounds(1010, 340, 100, 25);
				r_btn_adventure.setBounds(1010, 380, 100, 25);
				r_btn_spectator.setBounds(1010, 420, 100, 25);

				//listeners
				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						// Polling stops while the window is hidden; the Update GUI button still
						// refreshes on demand.
						do_update = false;
					}
				});
				btn_reload.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The reload runs on the server thread, as the host requires, and the frame is
						// disposed at once.
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								getServer().reload();
								reloadConfig();
							}
						});
						frame.dispose();
					}
				});
				btn_stop.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Polling is cleared first so the loop stops posting refreshes while the
						// server shuts down.
						do_update = false;
						getServer().shutdown();
					}
				});
				btn_update.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						update();
					}
				});
				list_onlinePlayers.addListSelectionListener(new ListSelectionListener() {
					@Override
					public void valueChanged(ListSelectionEvent e) {
						try {
							// A cleared selection gives index -1, which throws here; thisPlayer
							// then keeps the previous player, and its labels are still refreshed.
							thisPlayer = onlinePlayers[list_onlinePlayers.getSelectedIndex()];
						} catch (Exception e1) {
						}
						updatePlayerProperties();
					}
				});
				btn_kick.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						res = JOptionPane.showInputDialog(frame, "Reason: ", "Kick", JOptionPane.QUESTION_MESSAGE);
						// A cancelled dialog returns null and nothing is scheduled; an empty
						// reason is still passed on.
						if (res != null)
							getServer().getScheduler().runTask(Main.this, new Runnable() {
								@Override
								public void run() {
									thisPlayer.kickPlayer(res);
								}
							});
					}
				});
				btn_ban_ip.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								// The ban is keyed on the text form of the IP address of the
								// player's current connection.
								getServer().banIP(thisPlayer.getAddress().getAddress().getHostAddress());
							}
						});
					}
				});
				btn_unban_ip.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								getServer().unbanIP(thisPlayer.getAddress().getAddress().getHostAddress());
							}
						});
					}
				});
				btn_whitelist.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.setWhitelisted(true);
							}
						});
					}
				});
				btn_unwhitelist.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.setWhitelisted(false);
							}
						});
					}
				});
				btn_kill.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								// Killing is done by setting health to zero.
								thisPlayer.setHealth(0);
							}
						});
					}
				});
				btn_send.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Unlike the other actions, the message is sent here without going through
						// the scheduler; an empty field sends nothing, and the field is cleared
						// after a send.
						if (!field_chatmessage.getText().isEmpty()) {
							thisPlayer.sendMessage(field_chatmessage.getText());
							field_chatmessage.setText(null);
						}
					}
				});
				btn_tp_spawn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.teleport(thisPlayer.getLocation().getWorld().getSpawnLocation());
							}
						});
					}
				});
				btn_tp_player.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The dialog receives the selected player as the one to be moved.
						onlinePlayersDialog.showTeleportDialog("Choose a Player", thisPlayer);
					}
				});
				btn_tp.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// All three fields must be non-empty; non-numeric text makes
						// Double.valueOf throw before anything is scheduled, so the fields keep
						// their text.
						if (field_tp_x.getText().length() > 0 && field_tp_y.getText().length() > 0
								&& field_tp_z.getText().length() > 0) {
							// The fields are read here, on the event thread, and the teleport runs on
							// the server thread.
							final Location location = new Location(thisPlayer.getWorld(),
									Double.valueOf(field_tp_x.getText()), Double.valueOf(field_tp_y.getText()),
									Double.valueOf(field_tp_z.getText()));
							getServer().getScheduler().runTask(Main.this, new Runnable() {
								@Override
								public void run() {
									thisPlayer.teleport(location);
								}
							});
							field_tp_x.setText(null);
							field_tp_y.setText(null);
							field_tp_z.setText(null);
						}
					}
				});
				r_btn_survival.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								// performCommand runs the command as the selected player, so it is
								// subject to that player's permissions.
								thisPlayer.performCommand("gamemode 0");
							}
						});
					}
				});
				r_btn_creative.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.performCommand("gamemode 1");
							}
						});
					}
				});
				r_btn_adventure.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.performCommand("gamemode 2");
							}
						});
					}
				});
				r_btn_spectator.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						getServer().getScheduler().runTask(Main.this, new Runnable() {
							@Override
							public void run() {
								thisPlayer.performCommand("gamemode 3");
							}
						});
					}
				});

				//Components added
				frame.add(btn_reload);
				frame.add(btn_stop);
				frame.add(btn_update);
				frame.add(pane_list_onlinePlayers);
				frame.add(healthRenderer);
				frame.add(info_UUID);
				frame.add(info_accountName);
				frame.add(info_customName);
				frame.add(info_location);
				frame.add(info_ping);
				frame.add(lbl_UUID);
				frame.add(lbl_accountName);
				frame.add(lbl_customName);
				frame.add(lbl_location);
				frame.add(lbl_ping);
				frame.add(btn_kick);
				frame.add(btn_ban_ip);
				frame.add(btn_unban_ip);
				frame.add(btn_whitelist);
				frame.add(btn_unwhitelist);
				frame.add(btn_kill);
				frame.add(btn_send);
				frame.add(info_message);
				frame.add(field_chatmessage);
				frame.add(btn_tp_spawn);
				frame.add(btn_tp_player);
				frame.add(info_tp_x);
				frame.add(info_tp_y);
				frame.add(info_tp_z);
				frame.add(field_tp_x);
				frame.add(field_tp_y);
				frame.add(field_tp_z);
				frame.add(btn_tp);
				frame.add(r_btn_survival);
				frame.add(r_btn_creative);
				frame.add(r_btn_adventure);
				frame.add(r_btn_spectator);

				frame.setVisible(true);
				frame.toFront();
				update.start();
			}
		});
	}

	/**
	 * Refreshes once at once, then about every 500 ms until do_update is cleared; each refresh runs
	 * on the event dispatch thread.
	 */
	public void updater() {
		// One Runnable is reused for every refresh, because it carries no state of its own.
		Runnable refresh = new Runnable() {
			@Override
			public void run() {
				update();
			}
		};
		// One refresh is posted before the first sleep, so the window fills in at once.
		SwingUtilities.invokeLater(refresh);
		while (do_update) {
			try {
				// An interrupt only cuts this sleep short; the loop goes on until do_update is
				// false.
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			SwingUtilities.invokeLater(refresh);
		}
	}

	public void update() {
		try {
			// setListData clears the selection, so the index is saved here and restored below; an
			// index past a shorter list selects nothing.
			int selectedIndex = list_onlinePlayers.getSelectedIndex();
			// Both arrays are sized from the online collection and filled in iteration order, so
			// list row i maps to onlinePlayers[i].
			data = new String[getServer().getOnlinePlayers().size()];
			onlinePlayers = new Player[getServer().getOnlinePlayers().size()];

			Iterator<? extends Player> players = getServer().getOnlinePlayers().iterator();
			for (int i = 0; i < data.length; i++) {
				tempPlayer = players.next();
				// Each row reads as the display name followed by the UUID in braces.
				data[i] = tempPlayer.getDisplayName() + " {" + tempPlayer.getUniqueId().toString() + "}";
				onlinePlayers[i] = tempPlayer;
			}
			list_onlinePlayers.setListData(data);
			list_onlinePlayers.setSelectedIndex(selectedIndex);
			// Refreshes the labels for thisPlayer, even when the restored selection did not fire a
			// change.
			updatePlayerProperties();
		} catch (Exception e) {
		}
	}

	public void updatePlayerProperties() {
		try {
			// With no player selected, this throws at once; the catch leaves every label as it
			// was.
			lbl_UUID.setText(thisPlayer.getUniqueId().toString());
			lbl_accountName.setText(thisPlayer.getDisplayName());
			lbl_customName.setText(thisPlayer.getCustomName());
			// getBlockX and its siblings floor each value, so direction components in -1..1 show
			// mostly as -1 or 0: a direction of (0.7, -0.2, 0.7) prints as 0, -1, 0.
			lbl_location.setText("X: " + thisPlayer.getLocation().getBlockX() + ", Y: "
					+ thisPlayer.getLocation().getBlockY() + ", Z: " + thisPlayer.getLocation().getBlockZ()
					+ ", Direction: " + thisPlayer.getLocation().getDirection().getBlockX() + ", "
					+ thisPlayer.getLocation().getDirection().getBlockY() + ", "
					+ thisPlayer.getLocation().getDirection().getBlockZ());
			// HealthRenderer keeps its own copy of the health, so the bar changes only on these
			// refreshes.
			healthRenderer.render(thisPlayer.getHealth());
			lbl_ping.setText(String.valueOf(getPing(thisPlayer)));
			// setSelected fires no action event, so marking the current mode here does not send a
			// gamemode command.
			switch (thisPlayer.getGameMode().getValue()) {
			case 0:
				r_btn_survival.setSelected(true);
				break;
			case 1:
				r_btn_creative.setSelected(true);
				break;
			case 2:
				r_btn_adventure.setSelected(true);
				break;
			case 3:
				r_btn_spectator.setSelected(true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return the ping
	 */
	public int getPing(Player player) {
		// Reads the ping field of the server's own player handle; a Player that is not a
		// CraftPlayer fails the cast, and updatePlayerProperties catches that.
		return ((CraftPlayer) player).getHandle().ping;
	}

	@Override
	public void onDisable() {
		// A reload creates a new plugin with its own window, so this one's polling ends here and its
		// window is disposed on the event thread, before the new one is built.
		do_update = false;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				frame.dispose();
			}
		});
		System.out.println("[CraftGUI] Plugin stopped.");
	}
}
