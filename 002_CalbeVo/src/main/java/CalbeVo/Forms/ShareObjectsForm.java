/*
 * Lets the user review the objects to share, optionally protect the share with a password, and
 * create the share link on a background thread. Clicking Share checks the password rule, shows a
 * processing icon, disables the button and starts a thread running run(). That thread calls
 * TaskManager.shareObjects with a 15-day expiry. On success it stores the returned link, sets
 * proceed and hides the dialog on the event thread; on failure it restores the button and shows an
 * error. proceed() and getStrLink() report the outcome, and the volatile fields make the worker
 * thread's writes visible to other threads.
 */
package CalbeVo.Forms;

import RenlaRen.DataSet.EFSObject;

import CalbeVo.Resources.ImageResources;
import CalbeVo.TaskManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ShareObjectsForm extends JDialog implements ActionListener, Runnable
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	
	private JPanel jTopPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JPasswordField jTextField1 = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JLabel jLabel0 = null;
	/**
	 * Volatile because the worker thread writes it while other threads may read it through
	 * proceed().
	 */
	private volatile boolean proceed = false;
	private JTextArea jTextArea = null;
	private JTextArea jSharedObjectsArea = null;
	private JCheckBox jProtectedCheckBox = null;
	/**
	 * Passed unchanged to shareObjects. Its object names also fill the read-back list area.
	 */
	private EFSObject[] sharedObjects;
	private volatile String strLink = "";
	/**
	 * Guards the loop in run and is set only after shareObjects returns normally.
	 */
	private volatile boolean shareOperationFinished = false;
	private JLabel jStatusLabel = null;
	private TaskManager taskManager;

	/**
	 * @param owner
	 */
	public ShareObjectsForm(Frame owner, TaskManager manager, EFSObject[] efsObjects)
	{
		super(owner);
		sharedObjects = efsObjects;
		taskManager = manager;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
        // The dialog is not made modal, so showing it does not block. Completion is signalled only
        // by the worker hiding the dialog.
        this.setSize(433, 492);
        this.setMaximumSize(new Dimension(320, 350));
        this.setPreferredSize(new Dimension(320, 350));   
        this.setTitle("Sharing");
        this.setContentPane(getJContentPane());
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
			jStatusLabel = new JLabel();
			jStatusLabel.setBounds(new Rectangle(32, 410, 25, 30));
			try
			{
				// Looks the image up as a classpath resource first. If that throws, it falls back
				// to treating the same string as a file name.
				jStatusLabel.setIcon(new ImageIcon(this.getClass().getResource(ImageResources.processingImage)));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				jStatusLabel.setIcon(new ImageIcon(ImageResources.processingImage));
			}
			jStatusLabel.setText("");
			// Kept hidden until Share is pressed and a share thread is started.
			jStatusLabel.setVisible(false);
			jLabel0 = new JLabel();
			jLabel0.setBounds(new Rectangle(6, 97, 400, 16));
			jLabel0.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jLabel0.setText("You have selected the following file(s) to share");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(13, 325, 70, 16));
			jLabel1.setText("Password:");
			jContentPane = new JPanel();
			jContentPane.setBackground(Color.white);
			jContentPane.setLayout(null);
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJOkButton(), null);
			jContentPane.add(getJCancelButton(), null);
			jContentPane.add(jLabel0, null);
			jContentPane.add(getJTextArea(), null);
			jContentPane.add(getJSharedObjectsArea(), null);
			jContentPane.add(getJProtectedCheckBox(), null);
			jContentPane.add(jStatusLabel, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jTopPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTopPanel()
	{
		if (jTopPanel == null)
		{
			jLabel = new JLabel();
			jLabel.setForeground(Color.black);
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
			jLabel.setBounds(new Rectangle(18, 34, 387, 20));
			jLabel.setText("Share file(s)");

			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			jTopPanel.setBounds(new Rectangle(0, 0, 417, 90));			
			jTopPanel.setBackground(Color.white);
			jTopPanel.setBorder(BorderFactory.createLineBorder(SystemColor.scrollbar, 1));
			jTopPanel.add(jLabel, null);
		}
		return jTopPanel;
	}

	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1()
	{
		if (jTextField1 == null)
		{
			// A password field masks the typed characters. getSharePassword reads them back
			// through getText.
			jTextField1 = new JPasswordField();
			jTextField1.setLocation(new Point(90, 322));
			jTextField1.setSize(new Dimension(290, 20));		
		}
		return jTextField1;
	}

	/**
	 * This method initializes jOkButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJOkButton()
	{
		if (jOkButton == null)
		{
			jOkButton = new JButton();
			jOkButton.setText("Share");
			jOkButton.setSize(new Dimension(115, 26));
            jOkButton.setLocation(new Point(227, 412));            
            jOkButton.addActionListener(this);
            jOkButton.setBackground(new Color(238, 238, 238));
            jOkButton.requestFocusInWindow();
		}
		return jOkButton;
	}

	/**
	 * This method initializes jCancelButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJCancelButton()
	{
		if (jCancelButton == null)
		{
			jCancelButton = new JButton();
			jCancelButton.setText("Cancel");
			jCancelButton.setBounds(new Rectangle(85, 412, 110, 26));			
            jCancelButton.addActionListener(this);
            jCancelButton.setBackground(new Color(238, 238, 238));
		}
		return jCancelButton;
	}
	
	public boolean proceed()
	{
		return proceed;
	}

	public void actionPerformed(ActionEvent evt)
    {
		if(evt.getSource() == jOkButton)
		{			
			// A password is required only when protection is ticked. Returning here leaves the
			// dialog open, Share still enabled, and no thread started.
			if(jProtectedCheckBox.isSelected() && jTextField1.getText().equals(""))
			{
				JOptionPane.showMessageDialog(this, "You have chosen to protect your share. Please enter a password to protect your share.", "Password missing!", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			jStatusLabel.setVisible(true);
			// Disabling Share prevents a second click from starting another share thread while the
			// first is running.
			jOkButton.setEnabled(false);
			Thread shareThread = new Thread(this);
			shareThread.start();
		}
		else if(evt.getSource() == jCancelButton)
		{
			// Cancel disposes without touching proceed, so proceed() stays false.
			this.dispose();
		}
    }

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea()
	{
		if (jTextArea == null)
		{
			jTextArea = new JTextArea();
			jTextArea.setBounds(new Rectangle(14, 347, 392, 55));
			jTextArea.setText("Your shared item will only be accessible using the password above.");
			jTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jTextArea.setEditable(false);
			jTextArea.setBackground(Color.white);
			jTextArea.setLineWrap(true);
		}
		return jTextArea;
	}

	/**
	 * This method initializes jSharedObjectsArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJSharedObjectsArea()
	{
		if (jSharedObjectsArea == null)
		{
			jSharedObjectsArea = new JTextArea();
			jSharedObjectsArea.setBounds(new Rectangle(13, 124, 391, 147));
			jSharedObjectsArea.setLineWrap(true);
			jSharedObjectsArea.setBackground(Color.white);
			
			if(sharedObjects != null)
			{
				// Joins the names with ", ". For example, objects named a, b and c give "a, b, c".
				// A null array skips this and leaves the area empty.
				String objects = sharedObjects[0].getObjectName();
				for(int i=1; i<sharedObjects.length; i++)
				{
					objects += ", " + sharedObjects[i].getObjectName();
				}
				jSharedObjectsArea.setText(objects);
			}
		}
		return jSharedObjectsArea;
	}

	/**
	 * This method initializes jProtectedCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getJProtectedCheckBox()
	{
		if (jProtectedCheckBox == null)
		{
			jProtectedCheckBox = new JCheckBox();
			jProtectedCheckBox.setBounds(new Rectangle(17, 295, 349, 21));
			jProtectedCheckBox.setText("Password Protect Shared Item(s)");
			jProtectedCheckBox.setBackground(Color.white);
		}
		return jProtectedCheckBox;
	}
	
	public String getSharePassword()
	{
		// Returns null when protection is unticked, even if text was typed. run uses that null to
		// choose an unprotected share.
		if(jProtectedCheckBox.isSelected())
		{
			return jTextField1.getText();
		}
		else
		{
			return null;
		}
	}
	
	public void run()
	{
		try
		{			
			// On success the body runs once, because the flag is set at its end. An exception
			// leaves the loop through the catch instead.
			while(!shareOperationFinished)
			{
				String sharePassword = getSharePassword();
				
				// The expiry is the current time plus 15 days, and Calendar.add carries into the
				// next month: the 20th of a 30-day month becomes the 5th of the following month.
				Calendar dtExpire = Calendar.getInstance();
				dtExpire.add(Calendar.DAY_OF_MONTH, 15);
				
				if(sharePassword != null)
				{
					strLink = taskManager.shareObjects(sharedObjects, true, dtExpire, sharePassword);
				}
				else
				{
					// An unprotected share passes false and an empty password string instead of
					// null.
					strLink = taskManager.shareObjects(sharedObjects, false, dtExpire, "");					
				}
				
				// If shareObjects throws, these lines are skipped. proceed stays false, strLink
				// keeps its old value, and the dialog stays open with the status icon hidden and
				// Share enabled again.
				shareOperationFinished = true;
				// Both proceed and strLink are written before the hide is queued, so they are
				// already set by the time the dialog disappears.
				proceed = true;
				// Swing components must be changed on the event dispatch thread, so the hide is
				// queued there rather than done on this worker thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						setVisible(false);
					}
				});
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Restores the idle state on the event thread so the user can retry with the same
			// choices.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					jStatusLabel.setVisible(false);
					jOkButton.setEnabled(true);
					JOptionPane.showMessageDialog(ShareObjectsForm.this, "The file(s) could not be shared. Please try again.", "Sharing failed", JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}
	
	/**
	 * Returns the empty string until a share succeeds, then the link returned by shareObjects.
	 */
	public String getStrLink()
	{
		return strLink;
	}

}
