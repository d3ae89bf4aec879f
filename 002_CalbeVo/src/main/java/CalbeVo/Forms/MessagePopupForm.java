/*
 * Shows a message in its own window: a heading, an icon, a read-only wrapped message text and a
 * clickable link label that opens the given URL. A message type up to 100 gives the "Message"
 * title, heading and about image; any larger type gives "Warning" and the warning image. The
 * constructor stores all three values before initialize() runs, because the lazy getters that
 * build the content pane read those fields.
 */
package CalbeVo.Forms;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.Resources.ImageResources;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class is a form that is used to display a message in a popup window.
 * This can be used as an alternative to modal dialog boxes.
 */
public class MessagePopupForm extends JFrame implements ActionListener {

  private static final long serialVersionUID = 1L;
  private int messageType = 0;
  private String message = "";
  private String url = "";
  private JPanel jContentPane = null;
  private JLabel jIconLabel = null;
  private JLabel jMessageLabel = null;
  private JTextArea jMessageArea = null;
  private JLabel jInfoLabel = null;

  /**
   * Constructor for the MessagePopupForm
   * 
   * @param _messageType
   * @param _message
   * @param _url
   */
  public MessagePopupForm(int _messageType, String _message, String _url) {
    super();
    this.messageType = _messageType;
    this.message = _message;
    this.url = _url;
    // Must stay after the field assignments, or the panel would be built with the default type 0,
    // an empty message and an empty URL.
    initialize();
  }

  /**
   * This method initializes this
   * 
   */
  private void initialize() {

    this.setSize(new Dimension(450, 250));
    this.setContentPane(getJContentPane());
    this.setMaximumSize(new Dimension(320, 350));
    this.setPreferredSize(new Dimension(320, 350));

    // Uses the same threshold as getJContentPane, so both must change together; for example, type
    // 100 gives "Message" and 101 gives "Warning".
    if (messageType <= 100) {
      this.setTitle("Message");
    } else {
      this.setTitle("Warning");
    }

    this.setResizable(false);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

  }

  /**
   * This method initializes jContentPane
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane() {
    // Builds the panel only on the first call; later calls return the same panel, so the type is
    // read only once.
    if (jContentPane == null) {
      jInfoLabel = new JLabel();
      jInfoLabel.setBounds(new Rectangle(117, 187, 206, 17));
      jInfoLabel.setText("<html><u>Click here for more information.</u></html>");
      jInfoLabel.setForeground(Color.BLUE);
      jInfoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      jMessageLabel = new JLabel();
      jMessageLabel.setBounds(new Rectangle(186, 29, 162, 40));
      jMessageLabel.setFont(new Font("Lucida Grande", Font.BOLD, 25));
      if (messageType <= 100) {
        jMessageLabel.setText("Message");
      } else {
        jMessageLabel.setText("Warning");
      }
      jIconLabel = new JLabel();
      if (messageType <= 100) {
        jIconLabel
            .setIcon(new ImageIcon(getClass().getResource(ImageResources.aboutImage)));
      } else {
        jIconLabel.setIcon(new ImageIcon(getClass().getResource(
            ImageResources.statusWarningImage)));
      }
      jIconLabel.setBounds(new Rectangle(92, 23, 48, 48));
      jContentPane = new JPanel();
      jContentPane.setBackground(Color.WHITE);
      // With no layout manager, each child appears only where its own setBounds call places it.
      jContentPane.setLayout(null);
      jContentPane.add(jIconLabel);
      jContentPane.add(jMessageLabel, null);
      jContentPane.add(getJMessageArea(), null);
      jContentPane.add(jInfoLabel, null);
      // Reads the url field when the label is pressed.
      jInfoLabel.addMouseListener(new java.awt.event.MouseAdapter() {
        @Override
        public void mousePressed(java.awt.event.MouseEvent e) {

          // Launch the default Web Browser and point it to the URL provided
          Util.openURL(url);
        }
      });
    }
    return jContentPane;
  }

  /**
   * This method initializes jMessageArea
   * 
   * @return javax.swing.JTextArea
   */
  private JTextArea getJMessageArea() {
    // The message text is copied in only when the area is first created, so later changes to the
    // message field are not shown.
    if (jMessageArea == null) {
      jMessageArea = new JTextArea();
      jMessageArea.setBounds(new Rectangle(80, 90, 289, 85));
      jMessageArea.setLineWrap(true);
      jMessageArea.setWrapStyleWord(true);
      jMessageArea.setText(message);
      jMessageArea.setEditable(false);
    }
    return jMessageArea;
  }

}
