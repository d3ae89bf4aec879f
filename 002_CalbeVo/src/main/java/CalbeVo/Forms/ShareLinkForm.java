/*
 * Shows a share link in a fixed-size, non-resizable dialog with an icon, a text area holding the
 * link, and a row of Copy, Email, Tweet and Close buttons. The link passed to the constructor is
 * stored before initialize runs, because the text area is filled from it while the components are
 * built. setStrLink later updates both the stored link and the text area. Every button click goes
 * to actionPerformed, which either copies the link to the system clipboard, temporarily hides this
 * dialog while a follow-up form built from the same owner and link is shown, or closes.
 */
package CalbeVo.Forms;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ShareLinkForm extends JDialog implements ActionListener
{

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	private JPanel jButtonPane = null;
	private JLabel jLabel0 = null;
	private JLabel jLabel1 = null;
	private JTextArea jLinkTextArea = null;
	private JLabel jLabel3 = null;
	private JButton jEmailButton = null;
	private JButton jTweetButton = null;
	private JButton jCloseButton = null;
	private JButton jCopyButton = null;
	private ImageIcon imageIcon = null;
	/**
	 * The value copied to the clipboard and handed to the follow-up forms. Edits typed into the
	 * text area do not change it.
	 */
	private String strLink = "";
	/**
	 * Kept so the email and tweet forms can be created with the same parent frame.
	 */
	private Frame owner;

	/**
	 * @param owner
	 */
	public ShareLinkForm(Frame owner, String link)
	{
		super(owner);
		// Must be assigned before initialize, since getJContentPane reads it through getLink to
		// fill the text area.
		strLink = link;
		this.owner = owner;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		this.setSize(600, 225);
		this.setContentPane(getJContentPane());
		this.setTitle("File Sharing");
		this.setResizable(false);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jLabel0 = new JLabel("Share Link:");
			jLabel0.setFont(new Font("Lucida Grande", Font.BOLD, 15));
			jLabel0.setBounds(new Rectangle(6, 70, 160, 20));

			jLabel1 = new JLabel("Paste link in email or IM");
			jLabel1.setBounds(new Rectangle(6, 90, 160, 20));

			// The area is not made read-only, so the user can alter the shown text. Copy Link
			// still copies strLink, not the area's content.
			jLinkTextArea = new JTextArea(getLink());
			jLinkTextArea.setBounds(new Rectangle(6, 110, 585, 20));
			jLinkTextArea.setFont(new Font("Lucida Grande", Font.BOLD, 15));

			jLabel3 = new JLabel(getIcon());
			jLabel3.setBounds(new Rectangle(6, 5, 110, 60));

			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.setBackground(Color.WHITE);
			jContentPane.add(jLabel3);
			jContentPane.add(jLabel0);
			jContentPane.add(jLabel1);
			jContentPane.add(jLinkTextArea);
			jContentPane.add(getJButtonPane(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jButtonPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJButtonPane()
	{
		if (jButtonPane == null)
		{
			jButtonPane = new JPanel();
			jButtonPane.setBackground(Color.WHITE);
			jButtonPane.setLayout(null);
			// Button bounds are relative to this panel, so Copy Link at x 7 sits at x 107 within
			// the dialog.
			jButtonPane.setBounds(new Rectangle(100, 153, 395, 48));

			jEmailButton = new JButton("Email URL");
			jEmailButton.setBounds(new Rectangle(107, 5, 90, 25));
			// Starts disabled. A disabled button fires no action events, so the Email branch in
			// actionPerformed runs only once this button is enabled.
			jEmailButton.setEnabled(false);

			jTweetButton = new JButton("Tweet");
			jTweetButton.setBounds(new Rectangle(207, 5, 90, 25));

			jCloseButton = new JButton("Close");
			jCloseButton.setBounds(new Rectangle(307, 6, 79, 25));

			jCopyButton = new JButton("Copy Link");
			jCopyButton.setBounds(new Rectangle(7, 6, 90, 25));

			jButtonPane.add(jCopyButton);
			jButtonPane.add(jEmailButton);
			jButtonPane.add(jTweetButton);
			jButtonPane.add(jCloseButton);

			jEmailButton.addActionListener(this);
			jTweetButton.addActionListener(this);
			jCloseButton.addActionListener(this);
			jCopyButton.addActionListener(this);
		}
		return jButtonPane;
	}

	private String getLink()
	{
		return strLink;
	}

	private ImageIcon getIcon()
	{
		// Builds the icon from the resource string directly. If that throws, it retries by
		// resolving the same name as a classpath resource relative to this class, then prints the
		// first failure.
		try
		{
			imageIcon = new ImageIcon(ImageResources.linkImage);
		}
		catch (Exception ex)
		{
			imageIcon = new ImageIcon(getClass().getResource(ImageResources.linkImage));
			ex.printStackTrace();
		}
		return imageIcon;
	}

	public void actionPerformed(ActionEvent e)
	{
		// The branches are separate ifs, but each tests a different button as source, so at most
		// one matches per event.
		if (e.getSource() == jCloseButton)
		{
			this.setVisible(false);
			this.dispose();
		}
		if (e.getSource() == jEmailButton)
		{
			// Hides this dialog, shows the email form, and calls setVisible(true) once show()
			// returns, so this dialog reappears when that call finishes.
			this.setVisible(false);
			ShareEmailForm shareEmailForm = new ShareEmailForm(owner, strLink);
			shareEmailForm.requestFocus();
			shareEmailForm.show();
			this.setVisible(true);
		}
		if (e.getSource() == jTweetButton)
		{
			this.setVisible(false);
			ShareTweetForm shareTweetForm = new ShareTweetForm(owner, strLink);
			shareTweetForm.requestFocus();
			shareTweetForm.show();
			this.setVisible(true);
		}
		if (e.getSource() == jCopyButton)
		{
			StringSelection stringSelection;
			Clipboard clipboard;
			stringSelection = new StringSelection(getLink());
			clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null owner means no ClipboardOwner is told when other content later replaces the
			// link.
			clipboard.setContents(stringSelection, null);

			// Selecting the whole text gives visible feedback that the copy happened, and leaves
			// the link ready for a manual copy.
			jLinkTextArea.requestFocus();
			jLinkTextArea.selectAll();
		}
	}

	public void setStrLink(String strLink)
	{
		this.strLink = strLink;
		// Relies on jLinkTextArea existing, which the constructor guarantees by building the
		// content pane.
		jLinkTextArea.setText(strLink);
	}

}
