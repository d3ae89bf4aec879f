/*
 * Shows a modal Swing dialog that asks for a folder name. The prompt constructor lays out a label,
 * a 30-column field and Done and Cancel buttons, then shows the dialog. Because the dialog is
 * modal, setVisible(true) blocks inside that constructor until actionPerformed hides it. After
 * that the caller reads getId to learn whether the name was confirmed and getDirName for the text.
 * The other constructors only forward to JDialog and build none of these components.
 */
package CalbeVo.Tasks;

import RenlaRen.WebDav.Util.Util;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class CreateDirDialog extends JDialog implements ActionListener {
	
	/**
	 * True after Done or Enter, false after Cancel. Closing the window sets neither, so it keeps
	 * its previous value.
	 */
	boolean id=false;
	JButton ok, can;
	JTextField dirname;

	public CreateDirDialog() {
	}

	public CreateDirDialog(java.awt.Frame frame, java.lang.String title, java.lang.String prompt) {
		super(frame, title, true);
		setLayout(new FlowLayout());
		dirname = new JTextField(30);
		dirname.addActionListener(this);
		add(new Label(prompt + " :"));
		add(dirname);
		addOKCancelPanel();
		createFrame();
		pack();
		    
		// Sets the icon on the owner frame, not on the dialog.
		frame.setIconImage(Util.getMainIcon(this));
		 
		setVisible(true);
}

	void addOKCancelPanel() {
		Panel p=new Panel();
		p.setLayout(new FlowLayout());
		createButtons(p);
		add(p);
	}

	void createButtons(Panel p) {
		p.add(ok=new JButton("Done"));
		ok.addActionListener(this);
		
		p.add(can=new JButton("Cancel"));
		can.addActionListener(this);
	}

	void createFrame() {
		Dimension d=getToolkit().getScreenSize();
		// Places the dialog's top-left corner a quarter across and a third down the screen. On a
		// 1920x1080 screen that is (480, 360).
		setLocation(d.width/4, d.height/3);
	}
	
	public CreateDirDialog(java.awt.Dialog dialog) {
		super(dialog);
	}

	public CreateDirDialog(java.awt.Frame frame, boolean b) {
		super(frame, b);
	}

	public CreateDirDialog(java.awt.Frame frame, java.lang.String string) {
		super(frame, string);
	}

	public CreateDirDialog(java.awt.Dialog dialog, boolean b) {
		super(dialog, b);
	}

	public CreateDirDialog(java.awt.Dialog dialog, java.lang.String string) {
		super(dialog, string);
	}
	
	public CreateDirDialog(java.awt.Frame frame, java.lang.String string, boolean b) {
		super(frame, string, b);
	}

	public CreateDirDialog(java.awt.Dialog dialog, java.lang.String string, boolean b) {
		super(dialog, string, b);
	}
	
	public CreateDirDialog(java.awt.Frame frame, java.lang.String string, boolean b, java.awt.GraphicsConfiguration graphicsConfiguration) {
		super(frame, string, b, graphicsConfiguration);
	}

	public CreateDirDialog(java.awt.Dialog dialog, java.lang.String string, boolean b, java.awt.GraphicsConfiguration graphicsConfiguration) {
		super(dialog, string, b, graphicsConfiguration);
	}
	
	public String getDirName() {
		return dirname.getText();
	}

	public void actionPerformed(ActionEvent ae) {
		// Pressing Enter in the text field fires an action from dirname, so it confirms the dialog
		// just like Done.
		if (ae.getSource()==dirname || ae.getSource()==ok) {
			this.id=true;
			setVisible(false);
		} else if (ae.getSource()==can) {
			this.id=false;
			setVisible(false);
		}
	}
	
	public boolean getId() {
		return this.id;
	}
}
