/*
 * Collects up to three email addresses and a free-text message in a modal dialog laid out at fixed
 * pixel positions. The constructor builds every component through lazily created getters, so the
 * text fields and text area exist before any accessor is called. Because the dialog is modal,
 * showing it blocks the caller until either button hides it. The caller then checks proceed() to
 * learn whether Done was pressed, and reads the entered values through getEmail1 to getEmail3 and
 * getMessage.
 */
package CalbeVo.Forms;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ShareForm extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	
	private JPanel jTopPanel = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jMessageLabel = null;
	private JTextField jTextField1 = null;
	private JTextField jTextField2 = null;
	private JTextField jTextField3 = null;
	private JTextArea jTextArea = null;
	private JButton jOkButton = null;
	private JButton jCancelButton = null;
	private JLabel jLabel0 = null;
	/**
	 * Set only by the Done button and never cleared, so once Done is pressed it stays true if the
	 * same dialog instance is shown again.
	 */
	private boolean proceed = false;

	/**
	 * @param owner
	 */
	public ShareForm(Frame owner)
	{
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
        // No pack() call follows, so the dialog opens at the 433 by 492 size from setSize. The 320
        // by 350 preferred size would only matter to a later pack.
        this.setSize(433, 492);
        // Modality makes setVisible(true) block the caller until actionPerformed hides the dialog.
        // That is what lets callers read the results right after showing it.
        this.setModal(true);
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
		// Built once; later calls return the same panel, so repeated calls never re-create or
		// re-add components.
		if (jContentPane == null)
		{
			jLabel0 = new JLabel();
			jLabel0.setBounds(new Rectangle(6, 97, 400, 16));
			jLabel0.setFont(new Font("Lucida Grande", Font.BOLD, 12));
			jLabel0.setText("Add email addresses for people you want to share with");
			jMessageLabel = new JLabel();
			jMessageLabel.setBounds(new Rectangle(16, 219, 59, 16));
			jMessageLabel.setText("Message:");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(15, 190, 60, 16));
			jLabel3.setText("Email 3:");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(14, 160, 61, 16));
			jLabel2.setText("Email 2:");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(14, 128, 58, 16));
			jLabel1.setText("Email 1:");
			jContentPane = new JPanel();
			// With a null layout every child needs explicit bounds. A component added without
			// setBounds or setSize would have zero size and would not appear.
			jContentPane.setLayout(null);
			jContentPane.add(getJTopPanel(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(jMessageLabel, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJTextField2(), null);
			jContentPane.add(getJTextField3(), null);
			jContentPane.add(getJTextArea(), null);
			jContentPane.add(getJOkButton(), null);
			jContentPane.add(getJCancelButton(), null);
			jContentPane.add(jLabel0, null);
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
			jLabel.setBounds(new Rectangle(80, 34, 249, 20));
			jLabel.setForeground(Color.black);
			jLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel.setFont(new Font("Lucida Grande", Font.BOLD, 18));
			// This second setBounds replaces the one two lines above, so the centred title spans x
			// 18 to 405 of the top panel.
			jLabel.setBounds(new Rectangle(18, 34, 387, 20));
			jLabel.setText("Share file(s).");
			
			jTopPanel = new JPanel();
			jTopPanel.setLayout(null);
			// The header covers the top 90 pixels across the full 417-pixel content width, and the
			// labels below start at y 97.
			jTopPanel.setBounds(new Rectangle(0, 0, 417, 90));			
			jTopPanel.setBackground(new Color(238, 238, 238));			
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
			jTextField1 = new JTextField();
			// setLocation plus setSize gives the same rectangle as setBounds(91, 129, 314, 20),
			// aligning this field with the other two at x 91.
			jTextField1.setLocation(new Point(91, 129));
			jTextField1.setSize(new Dimension(314, 20));		
		}
		return jTextField1;
	}

	/**
	 * This method initializes jTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField2()
	{
		if (jTextField2 == null)
		{
			jTextField2 = new JTextField();
			jTextField2.setBounds(new Rectangle(91, 158, 314, 20));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jTextField3	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField3()
	{
		if (jTextField3 == null)
		{
			jTextField3 = new JTextField();
			jTextField3.setBounds(new Rectangle(91, 189, 314, 20));
		}
		return jTextField3;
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
			jTextArea.setBounds(new Rectangle(91, 220, 314, 157));
            // Under the parent's null layout the bounds above decide the shown size, so this
            // preferred size does not shrink the area.
            jTextArea.setPreferredSize(new Dimension(194, 16));
            jTextArea.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            // Wrapping keeps a long message inside the 314-pixel width instead of running past the
            // right edge.
            jTextArea.setLineWrap(true);
		}
		return jTextArea;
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
			jOkButton.setText("Done");
			jOkButton.setSize(new Dimension(92, 26));
            jOkButton.setLocation(new Point(312, 400));            
            // Both buttons share this dialog as their listener, and actionPerformed tells them
            // apart by event source.
            jOkButton.addActionListener(this);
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
			jCancelButton.setBounds(new Rectangle(184, 400, 110, 26));			
            jCancelButton.addActionListener(this);
		}
		return jCancelButton;
	}
	
	public boolean proceed()
	{
		return proceed;
	}
	
	/**
	 * Reads the live field text. After the dialog is hidden the text is still there, because the
	 * dialog is hidden rather than disposed.
	 */
	public String getEmail1()
	{
		return jTextField1.getText();
	}
	
	public String getEmail2()
	{
		return jTextField2.getText();
	}
	
	public String getEmail3()
	{
		return jTextField3.getText();
	}
	
	public String getMessage()
	{
		return jTextArea.getText();
	}

	public void actionPerformed(ActionEvent evt)
    {
		// Only Done sets proceed. Cancel falls through and just hides the dialog, leaving proceed
		// at whatever value it already had.
		if(evt.getSource() == jOkButton)
		{
			proceed = true;
		}
        // Hiding rather than disposing keeps the components and their text for the getters, and it
        // releases the caller blocked in the modal setVisible(true).
        this.setVisible(false);
    }
}  //  @jve:decl-index=0:visual-constraint="6,9"
