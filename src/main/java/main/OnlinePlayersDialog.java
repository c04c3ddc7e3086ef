package main;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class OnlinePlayersDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JList<String> players = new JList<>(Main.data);
	private JScrollPane pane = new JScrollPane(players);
	private JButton ok = new JButton("OK");
	
	/**
	 * Reloads the list from Main.data each time the dialog is shown.
	 */
	public void update() {
		players.setListData(Main.data);
	}
	
	public OnlinePlayersDialog() {
		super(Main.frame, true);
		this.setSize(300, 510);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setLayout(null);
		pane.setBounds(5, 40, 300, 500);
		ok.setBounds(5, 5, 100, 25);
		this.setLocationRelativeTo(Main.frame);
		this.add(pane);
		this.add(ok);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
	
	public void showTeleportDialog(String title, final Player playertoteleport) {
		this.update();
		this.setTitle(title);
		
		// The dialog is modal, so the listener must be registered before it is shown, and it is
		// removed once the dialog returns, so a later OK moves only its own player.
		ActionListener teleport = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// With no row selected getSelectedIndex returns -1, so the array access throws
					// and the catch only beeps; the player is not moved. The teleport runs on the
					// server thread.
					final Player target = Main.onlinePlayers[players.getSelectedIndex()];
					Main plugin = JavaPlugin.getPlugin(Main.class);
					plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
						@Override
						public void run() {
							playertoteleport.teleport(target.getLocation());
						}
					});
				}
				catch(Exception e1) {
					Toolkit.getDefaultToolkit().beep();
				}
				
			}
		};
		ok.addActionListener(teleport);
		
		this.setVisible(true);
		ok.removeActionListener(teleport);
	}
}
