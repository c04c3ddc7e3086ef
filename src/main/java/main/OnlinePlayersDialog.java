package main;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.bukkit.entity.Player;

public class OnlinePlayersDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * These components are static, so every dialog instance shares the same list, scroll pane and
	 * OK button.
	 */
	private static JList<String> players = new JList<>(Main.data);
	private static JScrollPane pane = new JScrollPane(players);
	private static JButton ok = new JButton("OK");
	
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
					// and the catch only beeps; the player is not moved.
					playertoteleport.teleport(Main.onlinePlayers[players.getSelectedIndex()].getLocation());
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
