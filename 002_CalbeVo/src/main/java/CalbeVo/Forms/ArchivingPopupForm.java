/*
 * Shows a modal, fixed-size dialog announcing archiving rules, with a preselected box for adding a
 * 30-day rule to existing backups. The constructor builds every widget through lazily created
 * getters. The caller reads the box with getJUpdateCheckBoxValue after Done or the close button
 * hides the dialog. Widgets sit at absolute bounds on a null-layout panel. Sentences are split
 * across several labels whose x positions and widths vary with the operating system and the
 * application name so the pieces line up. Three labels act as links that open URLs on mouse press.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.Resources.ImageResources;
import CalbeVo.SharedData;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ArchivingPopupForm extends JDialog implements ActionListener
{
  private JPanel jContentPanel = null;
  private JLabel jFeatureLabel = null;
  private JLabel jNewFeatureLabel = null;
  private JLabel jArchivingRuleLabel = null;
  private JLabel jLabel = null;
  private JLabel jLabel1 = null;
  private JLabel jLabel2 = null;
  private JTextArea jTextArea = null;
  private JTextArea jTextArea1 = null;
  private JButton jButton = null;
  private JLabel jLabel3 = null;
  private JLabel jLinkLabel = null;
  private JLabel jLabel4 = null;
  private JLabel jLinkLabel2 = null;
  private JLabel jLabel5 = null;
  private JLabel jLabel6 = null;
  private JLabel jImageLabel = null;
  private JLabel jLabel7 = null;
  private JLabel jLabel8 = null;
  private JLabel jLabel9 = null;
  private JCheckBox jUpdateCheckBox = null;

  /**
   * Construction builds the content but does not show it. Because the dialog is modal,
   * setVisible(true) blocks the caller until Done or the close button hides it.
   */
  public ArchivingPopupForm(JFrame parent)
  {
    super(parent);
    initialize();
  }

  /**
   * This method initializes this
   *
   * @return void
   */
  private void initialize() 
  {
      // The dialog stays 550 by 475: the 320 by 350 preferred size would only matter to pack,
      // which is not called here.
      this.setSize(550,475);
    
    this.setContentPane(getJContentPanel());
    this.setModal(true);
    this.setMaximumSize(new Dimension(320, 350));
    this.setPreferredSize(new Dimension(320, 350));
    this.setTitle("New Feature!");
    this.setResizable(false);
    // HIDE_ON_CLOSE keeps the dialog and checkbox intact after closing, so the caller can still
    // read the selection. Closing from the title bar leaves it as it was, just like Done.
    this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
  }

  public void actionPerformed(ActionEvent e)
  {
    // Only the Done button is registered with this listener; hiding the modal dialog returns
    // control to the code that showed it.
    if (e.getSource() == jButton)
    {
      this.setVisible(false);
    }
  }

  /**
   * This method initializes jContentPanel
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPanel()
  {
    // Built once; later calls return the same panel, and the links' listeners are added only that
    // first time.
    if (jContentPanel == null)
    {
      jLabel9 = new JLabel();
      // The contact line at y 381 joins jLabel6, jLabel8 and jLabel9. On Windows jLabel6 spans x
      // 15 to 190, and the address starts at 190 with width 158 or 150, so jLabel9 starts right
      // after it at 348 or 340. The other branch uses wider boxes for the same text.
      if(SharedData.osName.indexOf("Windows") != -1)
      {
        if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName)
          jLabel9.setBounds(new Rectangle(348, 381, 152, 20));
        else
          jLabel9.setBounds(new Rectangle(340, 381, 152, 20));    
      }
      else
      {
        if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName)
          jLabel9.setBounds(new Rectangle(364, 381, 154, 20));
        else
          jLabel9.setBounds(new Rectangle(353, 381, 154, 20));   
      }
      jLabel9.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLabel9.setText("with any questions.");
      jLabel8 = new JLabel();
      if(SharedData.osName.indexOf("Windows") != -1)
      {
        if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName)
          jLabel8.setBounds(new Rectangle(190, 381, 158, 20));
        else
          jLabel8.setBounds(new Rectangle(190, 381, 150, 20));  
      }
      else
      {
        if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName)
          jLabel8.setBounds(new Rectangle(199, 381, 162, 20));
        else
          jLabel8.setBounds(new Rectangle(199, 381, 152, 20));  
      }
      jLabel8.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLabel8.setForeground(Color.BLUE);
      jLabel8.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // The address text depends on which application constant applicationName matches. If none
      // matches, jLabel8 stays blank but still opens the support URL when pressed.
      if(CalbeVo_2.applicationName == CalbeVo_2.applicationElephantName)
        jLabel8.setText("<html><u>support@backup-service.example</u></html>");
  
      if(CalbeVo_2.applicationName == CalbeVo_2.applicationVaultName)
        jLabel8.setText("<html><u>support@storage-partner.example</u></html>"); 

      if(CalbeVo_2.applicationName == CalbeVo_2.applicationCyberDefenderName)
        jLabel8.setText("<html><u>support@storage-partner.example</u></html>");     
      jLabel7 = new JLabel();
      jLabel7.setBounds(new Rectangle(15, 280, 50, 20));
      jLabel7.setFont(new Font("Lucida Grande", Font.BOLD, 13));
      jLabel7.setText("Notes:");
      jImageLabel = new JLabel(getIcon());
      jImageLabel.setBounds(new Rectangle(70, 12, 90, 55));
      jLabel6 = new JLabel();
      if(SharedData.osName.indexOf("Windows") != -1)
        jLabel6.setBounds(new Rectangle(15, 381, 175, 20));
      else
        jLabel6.setBounds(new Rectangle(15, 381, 184, 20));
      jLabel6.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLabel6.setText("Please feel free to contact us at");
      jLabel5 = new JLabel();
      if(SharedData.osName.indexOf("Windows") != -1)
        jLabel5.setBounds(new Rectangle(309, 360, 200, 20));
      else
        jLabel5.setBounds(new Rectangle(322, 360, 200, 20));
      jLabel5.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLabel5.setText(", please visit our support section.");
      jLinkLabel2 = new JLabel();
        if(SharedData.osName.indexOf("Windows") != -1)
          jLinkLabel2.setBounds(new Rectangle(232, 360, 77, 20));
        else
          jLinkLabel2.setBounds(new Rectangle(241, 360, 81, 20));
      jLinkLabel2.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLinkLabel2.setForeground(Color.BLUE);
      jLinkLabel2.setText("<html><u>Archived Data</u></html>");
      jLinkLabel2.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      jLabel4 = new JLabel();
      if(SharedData.osName.indexOf("Windows") != -1)
        jLabel4.setBounds(new Rectangle(217, 360, 15, 20));
      else
        jLabel4.setBounds(new Rectangle(226, 360, 15, 20));
      jLabel4.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jLabel4.setText("or");
      jLinkLabel = new JLabel();
        if(SharedData.osName.indexOf("Windows") != -1)
          jLinkLabel.setBounds(new Rectangle(130, 360, 87, 20));
        else
          jLinkLabel.setBounds(new Rectangle(137, 360, 89, 20));
      jLinkLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLinkLabel.setForeground(Color.BLUE);
      jLinkLabel.setText("<html><u>Archiving Rules</u></html>");
      jLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      // The y 360 line is chained the same way. On Windows, 15+115 puts jLinkLabel at 130, 130+87
      // puts "or" at 217, 217+15 puts jLinkLabel2 at 232, and 232+77 puts jLabel5 at 309. The
      // non-Windows widths 122, 89, 15 and 81 give 137, 226, 241 and 322.
      jLabel3 = new JLabel();
      if(SharedData.osName.indexOf("Windows") != -1)
        jLabel3.setBounds(new Rectangle(15, 360, 115, 20));
      else
        jLabel3.setBounds(new Rectangle(15, 360, 122, 20));
      jLabel3.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jLabel3.setText("To learn more about");
      jLabel2 = new JLabel();
      jLabel2.setBounds(new Rectangle(15, 140, 105, 22));
      jLabel2.setFont(new Font("Lucida Grande", Font.BOLD, 13));
      jLabel2.setText("This means:");
      jLabel1 = new JLabel();
      // Red caption placed beside the text-less checkbox at (10, 310), so this label is all the
      // user reads for that choice.
      jLabel1.setBounds(new Rectangle(38, 310, 460, 21));  
      jLabel1.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jLabel1.setForeground(Color.RED);
      jLabel1.setText("Update all existing backups to include a 30-day Archiving Rule.");
      jLabel = new JLabel();
      jLabel.setBounds(new Rectangle(15, 110, 350, 20));
      jLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jLabel.setText("Giving you greater automated control over your data!");
      jArchivingRuleLabel = new JLabel();
      jArchivingRuleLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jArchivingRuleLabel.setBounds(new Rectangle(107, 80, 126, 20));
      jArchivingRuleLabel.setText("Archiving Rules");
      jNewFeatureLabel = new JLabel();
      jNewFeatureLabel.setBounds(new Rectangle(15, 80, 90, 20));
      jNewFeatureLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
      jNewFeatureLabel.setText("New Feature:");
      jFeatureLabel = new JLabel();
      jFeatureLabel.setBounds(new Rectangle(165, 25, 325, 25));
      jFeatureLabel.setFont(new Font("Lucida Grande", Font.BOLD, 19));
      jFeatureLabel.setText("Important Update to Backups");
      jContentPanel = new JPanel();
      // With no layout manager, each component shows only where its bounds place it; longer text
      // or a larger font needs its bounds, and those of its neighbours, changed by hand.
      jContentPanel.setLayout(null);
      jContentPanel.setBackground(Color.white);
      jContentPanel.add(jFeatureLabel, null);
      jContentPanel.add(jNewFeatureLabel, null);
      jContentPanel.add(jArchivingRuleLabel, null);
      jContentPanel.add(jLabel, null);
      jContentPanel.add(jLabel1, null);
      jContentPanel.add(jLabel2, null);
      jContentPanel.add(getJTextArea(), null);
      jContentPanel.add(getJTextArea1(), null);
      jContentPanel.add(getJButton(), null);
      jContentPanel.add(jLabel3, null);
      jContentPanel.add(jLinkLabel, null);
      jContentPanel.add(jLabel4, null);
      jContentPanel.add(jLinkLabel2, null);
      jContentPanel.add(jLabel5, null);
      jContentPanel.add(jLabel6, null);
      jContentPanel.add(jImageLabel, null);
      jContentPanel.add(jLabel7, null);
      jContentPanel.add(jLabel8, null);
      jContentPanel.add(jLabel9, null);
      jContentPanel.add(getJUpdateCheckBox(), null);
      
      // The Archiving Rules link opens locallyDeletedFilesInfo, Archived Data opens archivalInfo,
      // and the address opens techSupportUrl. All three react to the press itself, not to a full
      // click.
      jLinkLabel.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          Util.openURL(UrlConstants.locallyDeletedFilesInfo);
        }
      });
      
      jLinkLabel2.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          Util.openURL(UrlConstants.archivalInfo);
        }
      });
     
      jLabel8.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          Util.openURL(UrlConstants.techSupportUrl);
        }
      });     
    }
    return jContentPanel;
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
      jTextArea.setBounds(new Rectangle(70, 170, 450, 110));
      jTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 13));
      jTextArea.setEditable(false);
      // Line breaks and leading spaces are written into the text because the 450-wide area has no
      // line wrapping set.
      jTextArea.setText("1. Any data that you have deleted from your local system will be \n archived for 30 days before being permanently deleted from \n your account.\n\n2. You can quickly and easily clean up any data from your account \n that you may not need.");
    }
    return jTextArea;
  }

  /**
   * This method initializes jTextArea1
   *
   * @return javax.swing.JTextArea
   */
  private JTextArea getJTextArea1()
  {
    if (jTextArea1 == null)
    {
      jTextArea1 = new JTextArea();
      jTextArea1.setFont(new Font("Lucida Grande", Font.PLAIN, 12));
      jTextArea1.setBounds(new Rectangle(15, 337, 300, 16));
      jTextArea1.setEditable(false);
      jTextArea1.setText("You can always edit this setting at a later date.");
    }
    return jTextArea1;
  }

  /**
   * This method initializes jButton
   *
   * @return javax.swing.JButton
   */
  private JButton getJButton()
  {
    if (jButton == null)
    {
      jButton = new JButton("Done");
      jButton.setBounds(new Rectangle(225, 410, 100, 25));
      jButton.addActionListener(this);
    }
    return jButton;
  }
  
  private ImageIcon getIcon() 
  {
    ImageIcon imageIcon = null;
    
    try
    {
        // The image is loaded from the classpath first. If that throws, for instance when the
        // resource is not found, the same name is tried as a file path.
        imageIcon = new ImageIcon(this.getClass().getResource(ImageResources.newsImage));
        
        return imageIcon;
    }
    catch (Exception ex)
    {
        ex.printStackTrace();
        
        imageIcon = new ImageIcon(ImageResources.newsImage);
        
        return imageIcon;
    }
  }
  
  private JCheckBox getJUpdateCheckBox()
  {
    if(jUpdateCheckBox == null)
    {
      jUpdateCheckBox = new JCheckBox();
      
      jUpdateCheckBox.setBounds(new Rectangle(10, 310, 25, 20));              
      jUpdateCheckBox.setBackground(Color.white);
      // Preselected, so the caller reads true unless the user unticks it.
      jUpdateCheckBox.setSelected(true);
    }
    
    return jUpdateCheckBox;
  }
  
  public boolean getJUpdateCheckBoxValue()
  {
    // Needs the checkbox the constructor creates via getJContentPanel; it reads the current state,
    // which stays available after the dialog is hidden.
    return jUpdateCheckBox.isSelected();
  }  
}
