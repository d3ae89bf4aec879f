/*
 * Window that shows the name, type, location, size and, for folders, the contents of one EFSObject
 * in a read-only General tab. The two-argument constructor stores the object and the interface,
 * builds the widgets through getters that create them lazily, then fills them in
 * populateProperties. For a folder it starts a low-priority thread on this instance. That thread's
 * run method polls a TrunxIndexerThread once a second and posts file, folder and byte counts to
 * the Swing event thread. The Done button interrupts that thread and disposes the window.
 */
package CalbeVo.Util;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.EFSObject;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;
import CalbeVo.Tasks.TrunxIndexerThread;
import CalbeVo.TrunkInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

public class PropertiesForm extends JFrame implements Runnable, ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each widget field stays null until its getter first runs; the getter builds and configures
	 * it once and returns the cached instance on every later call.
	 */
	private JPanel jContentPane = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jGeneralPanel = null;
	private JPanel jNamePanel = null;
	private JPanel jPropertiesPanel = null;
	private JLabel jNameLabel = null;
	private JTextArea jNameTextArea = null;
	private JPanel jButtonPanel = null;
	private JPanel jTypePanel = null;
	private JLabel jTypeLabel = null;
	private JTextArea jTypeTextArea = null;
	private JLabel jContentsLabel = null;
	private JTextArea jContentsTextArea = null;
	private JLabel jSizeLabel = null;
	private JTextArea jSizeTextArea = null;
	private JLabel jPathLabel = null;
	private JTextArea jPathTextArea = null;
	
	/**
	 * Object being described; it is read while the name icon is chosen and again by
	 * populateProperties and the scan, so it has to be assigned before initialize runs.
	 */
	private EFSObject efsObject = null;
	private TrunkInterface trunkInterface = null;
	private JButton jDoneButton = null;
	private JLabel jProcessingLabel = null;
	/**
	 * Background scan started only for folders; it stays null for files and for the no-argument
	 * constructor, which is why actionPerformed checks it before interrupting.
	 */
	private Thread scanner = null;
	
	// The icon parser that retrieves specific file icons
	private IconParser iconParser = new IconParser();
	
	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.setBounds(new java.awt.Rectangle(0,0,355,411));
			jTabbedPane.setBackground(new Color(238, 238, 238));
			jTabbedPane.addTab("General", null, getJGeneralPanel(), null);
		}
		return jTabbedPane;
	}
	/**
	 * This method initializes jGeneralPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJGeneralPanel() {
		if (jGeneralPanel == null) {
			jGeneralPanel = new JPanel();
			// Null layout: every child is placed only by its setBounds rectangle, here the name
			// panel at the top, the properties box below it and the spinner beneath both.
			jGeneralPanel.setLayout(null);
			jGeneralPanel.setBackground(new Color(238, 238, 238));
			jGeneralPanel.add(getJNamePanel(), null);
			jGeneralPanel.add(getJPropertiesPanel(), null);
			jProcessingLabel = new JLabel();
			jProcessingLabel.setText("");
			jProcessingLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.indicatorBigImage)));
			jProcessingLabel.setHorizontalAlignment(SwingConstants.CENTER);
			jProcessingLabel.setBounds(new java.awt.Rectangle(142,334,50,20));
			jProcessingLabel.setBounds(new java.awt.Rectangle(152,330,44,32));
			// The spinner starts hidden; run shows it when scanning begins and hides it after
			// posting the final counts.
			jProcessingLabel.setVisible(false);
			jGeneralPanel.add(jProcessingLabel);
		}
		return jGeneralPanel;
	}
	/**
	 * This method initializes jNamePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJNamePanel() {
		if (jNamePanel == null) {
			
			jNameLabel = new JLabel();
			jNameLabel.setText("");
			jNameLabel.setLocation(new java.awt.Point(30,15));
			jNameLabel.setSize(new java.awt.Dimension(24,24));
			
			// An attempt to set the correct image icon for the name
			try {
				
				ImageIcon icon = null;
				// Folders get a fixed icon chosen by object type (trash root, schedule root),
				// otherwise by whether MetaTrunxInterface.hostType equals 2000; files get one
				// looked up from their name. With a null efsObject this call throws
				// NullPointerException, which the catch below prints, leaving the label without an
				// icon.
				if(!efsObject.isFile()) {
					if(efsObject.getObjectType() == ThreadXData.OBJTYPE_TRASH_ROOT) {
						icon = iconParser.createImageIcon(ImageResources.trashImage2, "Trash");
					} else if(efsObject.getObjectType() == ThreadXData.OBJTYPE_SCHED_ROOT) {
						icon = iconParser.createImageIcon(ImageResources.iMacImage, "My Computers");
					}else if(MetaTrunxInterface.hostType == 2000) {
						icon = iconParser.createImageIcon(ImageResources.folderDocumentImage2, "Desktop");
					} else {
						icon = iconParser.createImageIcon(ImageResources.folderClosedImage, "Desktop");
					}
				} else {
					icon = iconParser.getIcon(efsObject.getObjectName());
				}
				
				// Falls back to the generic document image when the parser returns no icon for the
				// name.
				if(icon == null) {
					jNameLabel.setIcon(new ImageIcon(getClass().getResource(ImageResources.fileDocumentImage)));
				} else {
					jNameLabel.setIcon(icon);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			jNamePanel = new JPanel();
			jNamePanel.setLayout(null);
			jNamePanel.setPreferredSize(new java.awt.Dimension(655,100));
			jNamePanel.setBounds(new java.awt.Rectangle(5,5,344,62));
			jNamePanel.setBackground(new Color(238, 238, 238));
			jNamePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jNamePanel.add(jNameLabel, null);
			jNamePanel.add(getJNameTextArea(), null);
		}
		return jNamePanel;
	}
	/**
	 * This method initializes jPropertiesPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPropertiesPanel() {
		if (jPropertiesPanel == null) {
			jPropertiesPanel = new JPanel();
			// BoxLayout needs its target container; the nested getter returns the panel already
			// assigned above instead of creating another one, so the Properties box stacks its
			// children vertically.
			jPropertiesPanel.setLayout(new BoxLayout(getJPropertiesPanel(), BoxLayout.Y_AXIS));
			jPropertiesPanel.setPreferredSize(new java.awt.Dimension(655,600));
			jPropertiesPanel.setBounds(new java.awt.Rectangle(5,72,382,238));
			jPropertiesPanel.add(getJTypePanel(), null);
			jPropertiesPanel.setPreferredSize(new java.awt.Dimension(100,300));
			jPropertiesPanel.setPreferredSize(new java.awt.Dimension(100,400));
			jPropertiesPanel.setPreferredSize(new java.awt.Dimension(100,400));
		}
		return jPropertiesPanel;
	}
	/**
	 * This method initializes jNameTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJNameTextArea() {
		if (jNameTextArea == null) {
			jNameTextArea = new JTextArea();
			jNameTextArea.setPreferredSize(new java.awt.Dimension(200,20));
			jNameTextArea.setBounds(new java.awt.Rectangle(120,15,200,20));
			jNameTextArea.setBackground(new Color(238, 238, 238));
			jNameTextArea.setEditable(false);
		}
		return jNameTextArea;
	}
	/**
	 * This method initializes jButtonPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJButtonPanel() {
		if (jButtonPanel == null) {
			
			// A single cell at 0,0 with the default anchor and no fill keeps the lone Done button
			// centred in the panel.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			
			jButtonPanel = new JPanel();
			jButtonPanel.setLayout(new GridBagLayout());
			jButtonPanel.setBackground(new Color(238, 238, 238));
			jButtonPanel.setPreferredSize(new java.awt.Dimension(100,50));
			jButtonPanel.setBounds(new java.awt.Rectangle(1,410,353,64));
			jButtonPanel.add(getJDoneButton(), gridBagConstraints);
		}
		return jButtonPanel;
	}
	/**
	 * This method initializes jTypePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJTypePanel() {
		if (jTypePanel == null) {
			
			// Each row pairs a label at x=30 with a text area at x=120 on the same y: Type at 30,
			// Location at 70, Size at 110, Contains at 150, 40 pixels apart.
			jTypeLabel = new JLabel();
			jTypeLabel.setText("Type");
			jTypeLabel.setBounds(new java.awt.Rectangle(30,30,50,20));
			
			jPathLabel = new JLabel();
			jPathLabel.setText("Location");
			jPathLabel.setBounds(new java.awt.Rectangle(30,70,50,20));
			
			jSizeLabel = new JLabel();
			jSizeLabel.setText("Size");
			jSizeLabel.setBounds(new java.awt.Rectangle(30,110,50,20));

			jContentsLabel = new JLabel();
			jContentsLabel.setText("Contains");
			jContentsLabel.setBounds(new java.awt.Rectangle(30,150,50,20));
			
			jTypePanel = new JPanel();
			jTypePanel.setLayout(null);
			jTypePanel.setPreferredSize(new java.awt.Dimension(100,50));
			jTypePanel.setBorder(BorderFactory.createTitledBorder(null, "Properties", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Lucida Grande", Font.BOLD, 12), new Color(51, 51, 51)));
			jTypePanel.setBackground(new Color(238, 238, 238));
			jTypePanel.setFont(new java.awt.Font("Lucida Grande",java.awt.Font.PLAIN,12));
			jTypePanel.add(jTypeLabel, null);
			jTypePanel.add(getJTypeTextArea(), null);
			
			jTypePanel.add(jPathLabel, null);
			jTypePanel.add(getJPathTextArea(), null);
			
			jTypePanel.add(jSizeLabel, null);
			jTypePanel.add(getJSizeTextArea(), null);
			
			jTypePanel.add(jContentsLabel, null);
			jTypePanel.add(getJContentsTextArea(), null);
			
			
			
		}
		return jTypePanel;
	}
	/**
	 * This method initializes jTypeTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTypeTextArea() {
		if (jTypeTextArea == null) {
			jTypeTextArea = new JTextArea();
			jTypeTextArea.setPreferredSize(new java.awt.Dimension(200,20));
			// Disabled rather than only non-editable; the black disabled text colour set below
			// keeps the value readable instead of greyed out.
			jTypeTextArea.setEnabled(false);
			jTypeTextArea.setBounds(new java.awt.Rectangle(120,30,200,20));
			jTypeTextArea.setForeground(Color.black);
			jTypeTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jTypeTextArea.setDisabledTextColor(Color.black);
			jTypeTextArea.setBackground(new Color(238, 238, 238));
		}
		return jTypeTextArea;
	}
	/**
	 * This method initializes jContentsTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJContentsTextArea() {
		if (jContentsTextArea == null) {
			jContentsTextArea = new JTextArea();
			jContentsTextArea.setPreferredSize(new java.awt.Dimension(200,20));
			jContentsTextArea.setBounds(new java.awt.Rectangle(120,150,200,20));
			jContentsTextArea.setBackground(new java.awt.Color(238,238,238));
			jContentsTextArea.setForeground(Color.black);
			jContentsTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jContentsTextArea.setDisabledTextColor(Color.black);
			jContentsTextArea.setEnabled(false);
		}
		return jContentsTextArea;
	}
	/**
	 * This method initializes jSizeTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJSizeTextArea() {
		if (jSizeTextArea == null) {
			jSizeTextArea = new JTextArea();
			jSizeTextArea.setBackground(new java.awt.Color(238,238,238));
			jSizeTextArea.setPreferredSize(new java.awt.Dimension(200,20));
			jSizeTextArea.setBounds(new java.awt.Rectangle(120,110,200,20));
			jSizeTextArea.setForeground(Color.black);
			jSizeTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jSizeTextArea.setDisabledTextColor(Color.black);
			jSizeTextArea.setEnabled(false);
		}
		return jSizeTextArea;
	}
	/**
	 * This method initializes jPathTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJPathTextArea() {
		if (jPathTextArea == null) {
			jPathTextArea = new JTextArea();
			jPathTextArea.setBackground(new java.awt.Color(238,238,238));
			jPathTextArea.setPreferredSize(new java.awt.Dimension(200,20));
			jPathTextArea.setBounds(new java.awt.Rectangle(120,70,200,20));
			jPathTextArea.setForeground(Color.black);
			jPathTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
			jPathTextArea.setDisabledTextColor(Color.black);
			// Only non-editable, not disabled, so the location text can still be selected and
			// copied.
			jPathTextArea.setEditable(false);
		}
		return jPathTextArea;
	}
	/**
	 * This method initializes jDoneButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJDoneButton() {
		if (jDoneButton == null) {
			jDoneButton = new JButton();
			jDoneButton.setBackground(new Color(238, 238, 238));
			jDoneButton.setText("Done");
			jDoneButton.addActionListener(this);
		}
		return jDoneButton;
	}
	/**
	 * This method initializes the main form
	 */
	public static void main(String[] args) {
		// Builds a window on the event thread with the no-argument constructor, so no object is
		// described; closing it exits the JVM.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				PropertiesForm thisClass = new PropertiesForm();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}
	
	/**
	 * Leaves efsObject and trunkInterface null and skips populateProperties, so the text areas
	 * stay empty.
	 */
	public PropertiesForm() {
		super();
		initialize();
	}
	
	public PropertiesForm(EFSObject efsObj, TrunkInterface trunkInt) {
		super();
		// The fields are assigned before initialize because building the name panel reads
		// efsObject; populateProperties comes after because it writes into text areas that
		// initialize creates.
		efsObject = efsObj;
		trunkInterface = trunkInt;
		initialize();
		populateProperties(efsObject);
	}
	
	private void populateProperties(EFSObject efsObject) {
		jNameTextArea.setText(efsObject.getObjectName());
		jPathTextArea.setText(efsObject.getObjectPath());
		jPathTextArea.setToolTipText(efsObject.getObjectPath());
		// Placeholder until a file's size is set below or a folder scan posts its first total.
		jSizeTextArea.setText("0");
		
		if(efsObject.isFile()) {
			jTypeTextArea.setText("File");
			// Files take their size straight from the object, formatted by
			// Util.toFriendlyByteString; the Contains row is hidden because it applies only to
			// folders.
			jSizeTextArea.setText(Util.toFriendlyByteString(efsObject.getSizePlainBytes()));
			jContentsLabel.setVisible(false);
			jContentsTextArea.setVisible(false);
		} else {
			jTypeTextArea.setText("Folder");
			jContentsTextArea.setText("0 Files, 0 Folders");
			
			// Folder totals are unknown up front, so a minimum-priority thread runs this object's
			// run method while the window stays responsive.
			scanner = new Thread(this);
			scanner.setPriority(Thread.MIN_PRIORITY);
			scanner.start();
		}
		
	}
	
	public void run() {
		// Counters are read from this indexer until isFinished reports true; its scanned files,
		// directories and size feed the two text areas.
		TrunxIndexerThread trunxIndexer = new TrunxIndexerThread(efsObject, null, trunkInterface);
		
		// Swing components are changed only through invokeLater, because this method runs on the
		// scanner thread, not the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jProcessingLabel.setVisible(true);
			}
		});
		
		while(!trunxIndexer.isFinished()) {
			// The counts are captured in final strings here, so each queued update shows the
			// values of this poll, not values read later on the event thread.
			final String contentsText = trunxIndexer.getFilesScanned() + " Files, " + trunxIndexer.getDirsScanned() + " Folders";
			final String sizeText = Util.toFriendlyByteString(trunxIndexer.getSize());
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					jContentsTextArea.setText( contentsText);
					jSizeTextArea.setText(sizeText);
				}
			});
			
			try {
				// Updates arrive about once a second; an interrupt from Done makes sleep throw,
				// which ends the loop early.
				Thread.sleep(1000);
			} catch (Exception ex) { break; }
		}
		
		// Read once more after the loop, so the last counts are shown even when the indexer
		// finished, or the loop was broken, between polls; the spinner is hidden in the same
		// update.
		final String contentsText = trunxIndexer.getFilesScanned() + " Files, " + trunxIndexer.getDirsScanned() + " Folders";
		final String sizeText = Util.toFriendlyByteString(trunxIndexer.getSize());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jProcessingLabel.setVisible(false);
				jContentsTextArea.setText( contentsText);
				jSizeTextArea.setText(sizeText);
			}
		});
		
	}
	
	/**
	 * Closes the form when the Done button is pressed
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		
		// Only the Done button is registered with this listener; the interrupt cuts short the
		// scan's sleep before the window is released.
		if(e.getSource() == jDoneButton) {
			if(scanner != null) {
				scanner.interrupt();
			}
			dispose();
		}
		
	}
	
	private void initialize() {
		this.setContentPane(getJContentPane());
		this.setTitle("Properties");
		this.setIconImage( Util.getMainIcon(this) );
		this.setPreferredSize(new java.awt.Dimension(406,522));
		// Places the frame at the screen origin with a size of 372 by 510.
		this.setBounds(new java.awt.Rectangle(0,0,372,510));
	}
	/**
	 * This method initializes jContentPane
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// Absolute positions: the 355 by 411 tabbed pane fills the top, and the button panel
			// starts at y=410 directly under it.
			jContentPane.setLayout(null);
			jContentPane.setBackground(new Color(238, 238, 238));
			jContentPane.add(getJTabbedPane(), null);
			jContentPane.add(getJButtonPanel(), null);
		}
		return jContentPane;
	}
	 
}
