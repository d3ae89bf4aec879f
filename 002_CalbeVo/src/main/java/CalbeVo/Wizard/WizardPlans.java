/*
 * Builds a fixed-layout wizard page where the user picks one of three plans: Lite, the 25 GB
 * promo, or Subscribe now. The panel is its own listener for every button. actionPerformed stores
 * the clicked radio button as selectedIndex (0, 1 or 2), and setSeletedStates then re-applies a
 * single selection by hand. The Subscribe button is shown only while index 2 is chosen. The two
 * link-style buttons open URLs instead of changing the selection, and the wizard reads the choice
 * through getSelected.
 */
package CalbeVo.Wizard;

import RenlaRen.WebDav.Util.Util;

import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;
import CalbeVo.Util.UrlConstants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class WizardPlans extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private JRadioButton jPersonalRadioButton = null;
	private JRadioButton jFreeRadioButton = null;

	/**
	 * Starts at 0 to match jFreeRadioButton being preselected in getJFreeRadioButton. Change
	 * both together.
	 */
	private int selectedIndex = 0;
	private JLabel jTitleLabel = null;
	private JLabel jFreeLabel = null;
	private JRadioButton jEnterpriseRadioButton = null;
	private JLabel jPersonalLabel = null;
	private JButton jPricingTermsButton = null;
	private JTextArea jSubscriptionTextArea = null;
	private JButton jSubscribeButton = null;

	/**
	 * Used only when Subscribe is clicked, to fetch the upgrade URL; the constructor stores it as
	 * given without checking it.
	 */
	private SharedData sharedData;
	private JLabel jSubscriptionLabel = null;

	public WizardPlans(SharedData sData)
	{
	    sharedData = sData;
		initialize();
	}

	private void initialize()
	{
		jSubscriptionLabel = new JLabel();
		jSubscriptionLabel.setBounds(new Rectangle(208, 205, 254, 23));
		jSubscriptionLabel.setText("Pick a Personal or Business Plan");
		jPersonalLabel = new JLabel();
		jPersonalLabel.setBounds(new Rectangle(208, 145, 254, 23));
		jPersonalLabel.setText("25 GB, Free (for 30 days)");
		jFreeLabel = new JLabel();
		jFreeLabel.setBounds(new Rectangle(208, 85, 254, 23));
		jFreeLabel.setText("2 GB, Free (no expiration)");
		jTitleLabel = new JLabel();
		jTitleLabel.setBounds(new Rectangle(16, 8, 456, 27));
		jTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jTitleLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jTitleLabel.setFont(new Font("Lucida Grande", Font.BOLD, 16));
		jTitleLabel.setText("Pick a Plan");
		// With a null layout, each child is placed only by the bounds set in its getter, so moving
		// a component means editing those Rectangles.
		this.setLayout(null);
		this.setBackground(Color.white);

		this.setBackground(Color.white);
		this.setBounds(new Rectangle(0, 0, 490, 370));
		// The second setBounds replaces the first, so the panel ends up 542x340.
		this.setBounds(new Rectangle(0, 0, 542, 340));

		// Each getter builds its component on first call, so these calls create every button.
		// actionPerformed and setSeletedStates depend on those fields being non-null.
		this.add(getJPersonalRadioButton(), null);
		this.add(getJFreeRadioButton(), null);
		this.add(jTitleLabel, null);
		this.add(jFreeLabel, null);
		this.add(getJEnterpriseRadioButton(), null);
		this.add(jPersonalLabel, null);
		this.add(getJPricingTermsButton(), null);
		this.add(getJSubscriptionTextArea(), null);
		this.add(getJSubscribeButton(), null);
		this.add(jSubscriptionLabel, null);
	}

	private JRadioButton getJPersonalRadioButton()
	{
		if(jPersonalRadioButton == null)
		{
			jPersonalRadioButton = new JRadioButton();
			jPersonalRadioButton.setBounds(new Rectangle(75, 145, 124, 21));
			jPersonalRadioButton.setBackground(Color.white);
			// actionPerformed matches on the event source, not on the action command, so this
			// string does not affect handling.
			jPersonalRadioButton.setActionCommand("I already have an RenlaRen account");
			jPersonalRadioButton.setText("25 GB Promo");

			jPersonalRadioButton.addActionListener(this);

		}

		return jPersonalRadioButton;
	}

	private JRadioButton getJFreeRadioButton()
	{
		if(jFreeRadioButton == null)
		{
			jFreeRadioButton = new JRadioButton();
			jFreeRadioButton.setBounds(new Rectangle(75, 85, 108, 24));
			jFreeRadioButton.setText("Lite Account");
			jFreeRadioButton.setBackground(Color.white);

			jFreeRadioButton.addActionListener(this);
			// Preselected to agree with selectedIndex starting at 0.
			jFreeRadioButton.setSelected(true);
		}
		return jFreeRadioButton;
	}

	/**
	 * Routes each event by comparing the source to the stored button fields. For example, clicking
	 * the promo button sets selectedIndex to 1, setSeletedStates leaves only that button checked,
	 * and Subscribe is hidden.
	 */
	public void actionPerformed(ActionEvent e)
	{
        // Set only by the three radio buttons, so clicks on the two link buttons leave the
        // selection and Subscribe visibility alone.
        boolean checkBoxStateChanged = false;

        if(e.getSource() == jFreeRadioButton)
        {
            selectedIndex = 0;
            checkBoxStateChanged = true;
        }
        else if(e.getSource() == jPersonalRadioButton)
        {
            selectedIndex = 1;
            checkBoxStateChanged = true;
        }
        else if(e.getSource() == jEnterpriseRadioButton)
        {
            selectedIndex = 2;
            checkBoxStateChanged = true;
        }
        else if(e.getSource() == jSubscribeButton)
        {
            // The URL comes from the shared UrlConstants at click time, so the latest value is
            // used.
            String strEncodedAuthenticatedUrl = sharedData.getUrlConstants().getUpgradeUrl();
            Util.openURL(strEncodedAuthenticatedUrl);
        }
        else if(e.getSource() == jPricingTermsButton)
        {
            // The pricing page opens only when applicationName equals applicationElephantName;
            // under any other name this click does nothing.
            if(CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName))
            {
                if(CalbeVo_2.applicationName.equals(CalbeVo_2.applicationElephantName))
                    Util.openURL(UrlConstants.pricingUrl);
                else
                    Util.openURL(UrlConstants.pricingUrl);
            }
        }


        // Runs after the selection is stored, so the check marks and the Subscribe visibility come
        // from the same selectedIndex.
        if(checkBoxStateChanged)
        {
            setSeletedStates();
            if(selectedIndex == 2)
                jSubscribeButton.setVisible(true);
            else
                jSubscribeButton.setVisible(false);
        }
	}

	/**
	 * Returns 0 for Lite, 1 for promo and 2 for Subscribe now. It only changes when a radio button
	 * is clicked.
	 */
	public int getSelected()
	{
		return selectedIndex;
	}

	private JRadioButton getJEnterpriseRadioButton()
	{
		if(jEnterpriseRadioButton == null)
		{
			jEnterpriseRadioButton = new JRadioButton();
			jEnterpriseRadioButton.setBounds(new Rectangle(75, 205, 124, 24));
			jEnterpriseRadioButton.setText("Subscribe now");
			jEnterpriseRadioButton.setActionCommand("Subscribe now");
			jEnterpriseRadioButton.setBackground(Color.white);

			jEnterpriseRadioButton.addActionListener(this);
		}
		return jEnterpriseRadioButton;
	}

	private JButton getJPricingTermsButton()
	{
		if(jPricingTermsButton == null)
		{
			jPricingTermsButton = new JButton();
			jPricingTermsButton.setBounds(new Rectangle(60, 324, 240, 19));
			jPricingTermsButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			jPricingTermsButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			jPricingTermsButton.setContentAreaFilled(false);
			jPricingTermsButton.setFocusPainted(false);
			jPricingTermsButton.setHorizontalAlignment(SwingConstants.LEFT);
			jPricingTermsButton.setHorizontalTextPosition(SwingConstants.LEFT);
			jPricingTermsButton.setText("Learn more about our plans here.");
			jPricingTermsButton.setBackground(Color.white);
			jPricingTermsButton.setForeground(new Color(0, 108, 255));
			jPricingTermsButton.setVisible(true);

			jPricingTermsButton.addActionListener(this);
		}

		return jPricingTermsButton;
	}

	/**
	 * The radio buttons are not in a ButtonGroup, so Swing lets each toggle on its own, and
	 * clicking a checked one unchecks it. This clears all three, then rechecks the one matching
	 * selectedIndex, so exactly one stays checked for indexes 0 to 2.
	 */
	private void setSeletedStates()
	{
		jFreeRadioButton.setSelected(false);
		jPersonalRadioButton.setSelected(false);
		jEnterpriseRadioButton.setSelected(false);

		if(selectedIndex == 0)
			jFreeRadioButton.setSelected(true);
		else if(selectedIndex == 1)
			jPersonalRadioButton.setSelected(true);
		else if(selectedIndex == 2)
			jEnterpriseRadioButton.setSelected(true);
	}

	private JTextArea getJSubscriptionTextArea()
	{
		if(jSubscriptionTextArea == null)
		{
			jSubscriptionTextArea = new JTextArea();
			jSubscriptionTextArea.setBounds(new Rectangle(60, 277, 407, 46));
			// Wraps on word boundaries inside the 407-pixel width, so the explicit newline starts
			// the second sentence on its own line.
			jSubscriptionTextArea.setLineWrap(true);
 			jSubscriptionTextArea.setWrapStyleWord(true);
			jSubscriptionTextArea.setText("Subscription accounts include additional space and features.\nPersonal plans start at $9.95/mo. and Business plans at $25/mo. ");

            jSubscriptionTextArea.setVisible(true);
		}
		return jSubscriptionTextArea;
	}

	private JButton getJSubscribeButton()
	{
		if(jSubscribeButton == null)
		{
			jSubscribeButton = new JButton();
			jSubscribeButton.setBounds(new Rectangle(269, 234, 106, 24));
			jSubscribeButton.setText("Subscribe");
			// Hidden at start, matching the Lite preselection; actionPerformed shows it only when
			// selectedIndex becomes 2.
			jSubscribeButton.setVisible(false);
			jSubscribeButton.addActionListener(this);
		}

		return jSubscribeButton;
	}
}
