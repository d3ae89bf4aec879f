/*
 * Runs a setup wizard in a fixed-size window: a card-layout top panel shows one card per step, and
 * a bottom bar holds Next, Back, Skip and a status text area. Button clicks on the event thread
 * only set volatile flags, and the thread started in main runs run(), which tries an auto-login,
 * then polls those flags every 100 ms and calls goForward or goBack, so registration, login and
 * subscription calls run off the event thread. currentStep picks the card through showPanel, and
 * the lastSteps stack feeds Back; it is cleared after registration, plan choice and login so Back
 * cannot return to them. finishWizard stops the polling loop, writes registry preferences,
 * launches the manager and disposes the window, while setDefaultJobs derives the folder paths and
 * queues folder creation.
 */
package CalbeVo.Wizard;

import RenlaRen.Core.MetaTrunxInterface;
import RenlaRen.Core.ThreadXData;
import RenlaRen.DataSet.BackupSet;
import RenlaRen.DataSet.BackupSetContainer;
import RenlaRen.WebDav.Impl.EFSCredential;
import RenlaRen.WebDav.Util.Util;

import CalbeVo.Forms.ArchivingPopupForm;
import CalbeVo.Forms.ExplorerPluginForm;
import CalbeVo.CalbeVo_2;
import CalbeVo.SharedData;
import CalbeVo.Util.RegistryPreferences;
import CalbeVo.Util.SystemTrayInterface;
import CalbeVo.Util.UrlConstants;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class WizardMainForm extends JFrame implements ActionListener, Runnable
{
   private static final long serialVersionUID = 1L;
   private JPanel jContentPane = null;
   private JPanel jBottomPanel = null;
   private JPanel jTopPanel = null;
   private FirstPanel firstPanel = null;
   private WizardRegister wizardRegister = null;
   private WizardPlans wizardPlans = null;
   private WizardLoginPanel wizardLoginPanel = null;
   private WizardMainFolder wizardMainFolder = null;
   private WizardBackupPanel wizardBackupPanel = null;
   private WizardSync wizardSync = null;
   private WizardWebSite wizardWebSite = null;
   private WizardShare wizardShare = null;
   private WizardSystemTray wizardSystemTray = null;
   private WizardFinish wizardFinish = null;
   private JButton jNextButton = null;
   /**
    * Set by finishWizard; the polling loop in run exits once it sees this true.
    */
   private boolean wizardEnded = false;
   /**
    * Index into panelDescriptors and the value tested by the range checks in goForward and goBack,
    * so it must stay within 0 to 10.
    */
   private int currentStep = 0;
   /**
    * The numeric values matter beyond naming cards: goForward and goBack test ranges such as
    * "greater than STEP_LOGIN and less than STEP_FINISH". The forward flow goes folder (4), backup
    * (6), sync (5), website (7), so flow order is not number order, but both 5 and 6 fall inside
    * every range tested.
    */
   private static final int STEP_FIRST = 0;
   private static final int STEP_REGISTER = 1;
   private static final int STEP_PLANS = 2;
   private static final int STEP_LOGIN = 3;
   private static final int STEP_CHOOSEFOLDER = 4;
   private static final int STEP_SYNC = 5;
   private static final int STEP_BACKUP = 6;
   private static final int STEP_WEBSITE = 7;
   private static final int STEP_SHARE = 8;
   private static final int STEP_SYSTRAY = 9;
   private static final int STEP_FINISH = 10;
   /**
    * Card names are only lookup keys: cards are added and shown through the same STEP_ index, so
    * entry 5 ("RenlaRen_Backup") holds the sync card and entry 6 holds the backup card. The
    * array needs one unique entry for each step, 0 to 10.
    */
   private String[] panelDescriptors = {"RenlaRen_First", "RenlaRen_Register", "RenlaRen_Plans", "RenlaRen_Login", "RenlaRen_MainFolder", 
   		"RenlaRen_Backup", "RenlaRen_Sync", "RenlaRen_Website", "RenlaRen_Share", "RenlaRen_SystemTray", "RenlaRen_Finish"};
   /**
    * Holds Integer step values pushed just before goForward leaves a step; goBack pops the most
    * recent one. Its emptiness decides whether Back is shown.
    */
   private Stack lastSteps = new Stack();
   private JButton jBackButton = null;
   private WizardMethods wizardMethods;
   private JPanel jMiddlePanel = null;
   private SharedData sharedData = null;
   private JButton jSkipButton = null;
   /**
    * Makes the "folder exists" question in setDefaultJobs appear at most once; the queued
    * folder-creation task also sets it, so a later call does not ask about the folder it just
    * created.
    */
   private boolean folderExistsWarningGiven = false;
   /**
    * These three flags are written by actionPerformed on the event thread and read and reset by
    * the polling loop in run on another thread; volatile makes each write visible to that loop.
    */
   private volatile boolean runForwardStep = false;
   private volatile boolean runBackwardStep = false;
   private volatile boolean runSkipStep = false;
   private JTextArea jStatusTextArea = null;

   /**
    * Created lazily with this form as its listener. initialize relies on getJContentPane having
    * created it, since it reads the jNextButton field directly afterwards.
    */
   private JButton getJNextButton()
   {
      if(jNextButton == null)
      {
         jNextButton = new JButton();
         jNextButton.setBounds(new Rectangle(390, 15, 80, 24));
         jNextButton.setText("Next");
         jNextButton.addActionListener(this);
      }
      return jNextButton;
   }

   /**
    * Starts hidden; goForward shows it once lastSteps holds a step, and goBack hides it when the
    * stack empties.
    */
   private JButton getJBackButton()
   {
      if(jBackButton == null)
      {
         jBackButton = new JButton();
         jBackButton.setBounds(new Rectangle(302, 15, 70, 24));
         jBackButton.setText("Back");
         jBackButton.setVisible(false);
         jBackButton.addActionListener(this);
      }
      return jBackButton;
   }

   private JPanel getJMiddlePanel()
   {
      if(jMiddlePanel == null)
      {
         jMiddlePanel = new JPanel();
         jMiddlePanel.setLayout(null);
         jMiddlePanel.setBounds(new Rectangle(0, 425, 495, 15));
         jMiddlePanel.setBackground(Color.white);
      }
      return jMiddlePanel;
   }

   /**
    * Starts hidden; shown only while the current step lies between the folder step and the finish
    * step, exclusive.
    */
   private JButton getJSkipButton()
   {
      if(jSkipButton == null)
      {
         jSkipButton = new JButton();
         jSkipButton.setBounds(new Rectangle(13, 15, 140, 24));
         jSkipButton.setText("Skip Introduction");
         jSkipButton.setVisible(false);
         jSkipButton.addActionListener(this);
      }
      return jSkipButton;
   }

   /**
    * Read-only, word-wrapped area where goForward writes progress and error messages such as login
    * failures.
    */
   private JTextArea getJStatusTextArea()
   {
      if(jStatusTextArea == null)
      {
         jStatusTextArea = new JTextArea();
         jStatusTextArea.setBounds(new Rectangle(10, 5, 285, 42));
         jStatusTextArea.setLineWrap(true);
         jStatusTextArea.setWrapStyleWord(true);
         jStatusTextArea.setBackground(new Color(238, 238, 238));
         jStatusTextArea.setEditable(false);
         jStatusTextArea.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
      }
      return jStatusTextArea;
   }

   /**
    * Sets the system look and feel (a failure there is only printed), initializes the application,
    * builds the form, shows it and starts its run method on a new thread that drives the whole
    * wizard.
    */
   public static void main(String[] args)
   {
      try
      {
         try
         {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
         
         CalbeVo_2.initialize();

         SharedData sData = new SharedData(false);
         WizardMainForm wizardMainForm = new WizardMainForm(sData);

         wizardMainForm.show();
         wizardMainForm.setAlwaysOnTop(true);
         wizardMainForm.toFront();
         new Thread(wizardMainForm).start();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }

   }

   /**
    * wizardMethods is built after initialize and before the thread in main starts, so run and
    * goForward always find it set.
    */
   public WizardMainForm(SharedData sData)
   {
      sharedData = sData;
      initialize();
      wizardMethods = new WizardMethods(sharedData);
      // With DO_NOTHING_ON_CLOSE the window stays open unless the user confirms in the closing
      // handler; Yes deletes the stored credential in the config directory and ends the JVM, No
      // leaves the wizard as it was.
      setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            int returnValue = 0;
            String message = "Exit " + CalbeVo_2.applicationName + "?";
            
            // On the first card nothing has been set up yet, so the question is worded as leaving
            // setup.
            if(currentStep == STEP_FIRST)
               message = "Exit Setup?";
            
            returnValue = JOptionPane.showConfirmDialog(e.getComponent(), 
                  message, "Exit", JOptionPane.YES_NO_OPTION);
            if(returnValue == JOptionPane.YES_OPTION)
            {
               File configDir = CalbeVo_2.getConfigDir();
               EFSCredential.deleteCredential(configDir);
               System.exit(0);
            }
         }
      });
   }

   /**
    * Every step panel must exist before getJContentPane runs, because getJTopPanel adds these
    * objects as cards.
    */
   private void initialize()
   {
      firstPanel = new FirstPanel(sharedData);
      wizardRegister = new WizardRegister();
      wizardPlans = new WizardPlans(sharedData);
      wizardLoginPanel = new WizardLoginPanel();
      wizardMainFolder = new WizardMainFolder(sharedData);
      wizardBackupPanel = new WizardBackupPanel(sharedData);
      wizardSync = new WizardSync();
      wizardWebSite = new WizardWebSite();
      wizardShare = new WizardShare();
      wizardSystemTray = new WizardSystemTray();
      wizardFinish = new WizardFinish();
      setResizable(false);
      setBounds(new Rectangle(0, 0, 495, 447));
      setMinimumSize(new Dimension(20, 40));
      setContentPane(getJContentPane());
      setTitle(CalbeVo_2.companyName + " Setup");
      setVisible(false);
      setIconImage(Util.getMainIcon(this));
      // Uses the field directly; it is non-null only because getJContentPane above built the
      // bottom panel and its buttons.
      getRootPane().setDefaultButton(jNextButton);
      jNextButton.requestFocus();
   }

   /**
    * Uses absolute positioning: top panel 0 to 370, bottom bar 370 to 425 and a white strip 425 to
    * 440, inside a frame of 495 by 447.
    */
   private JPanel getJContentPane()
   {
      if(jContentPane == null)
      {
         jContentPane = new JPanel();
         jContentPane.setLayout(null);
         jContentPane.setBackground(Color.WHITE);
         jContentPane.add(getJBottomPanel(), null);
         jContentPane.add(getJTopPanel(), null);
         jContentPane.add(getJMiddlePanel(), null);
      }
      return jContentPane;
   }

   private JPanel getJBottomPanel()
   {
      if(jBottomPanel == null)
      {
         jBottomPanel = new JPanel();
         jBottomPanel.setLayout(null);
         jBottomPanel.setBackground(new Color(238, 238, 238));
         jBottomPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
         jBottomPanel.setBounds(new Rectangle(0, 370, 495, 55));
         jBottomPanel.add(getJNextButton(), null);
         jBottomPanel.add(getJBackButton(), null);
         jBottomPanel.add(getJSkipButton(), null);
         jBottomPanel.add(getJStatusTextArea(), null);
      }
      return jBottomPanel;
   }

   /**
    * CardLayout shows the first card added, so the first-step panel is what appears until
    * showPanel switches cards.
    */
   private JPanel getJTopPanel()
   {
      if(jTopPanel == null)
      {
         jTopPanel = new JPanel();
         jTopPanel.setLayout(new CardLayout());
         jTopPanel.setBackground(Color.WHITE);
         jTopPanel.setBounds(new Rectangle(0, 0, 495, 370));
         jTopPanel.add(firstPanel, panelDescriptors[STEP_FIRST]);
         jTopPanel.add(wizardRegister, panelDescriptors[STEP_REGISTER]);
         jTopPanel.add(wizardPlans, panelDescriptors[STEP_PLANS]);
         jTopPanel.add(wizardLoginPanel, panelDescriptors[STEP_LOGIN]);
         jTopPanel.add(wizardMainFolder, panelDescriptors[STEP_CHOOSEFOLDER]);
         jTopPanel.add(wizardBackupPanel, panelDescriptors[STEP_BACKUP]);
         jTopPanel.add(wizardSync, panelDescriptors[STEP_SYNC]);
         jTopPanel.add(wizardWebSite, panelDescriptors[STEP_WEBSITE]);
         jTopPanel.add(wizardShare, panelDescriptors[STEP_SHARE]);
         jTopPanel.add(wizardSystemTray, panelDescriptors[STEP_SYSTRAY]);
         jTopPanel.add(wizardFinish, panelDescriptors[STEP_FINISH]);

      }
      return jTopPanel;
   }

   /**
    * Only raises a flag; the polling loop in run performs the step. Skip first calls
    * setDefaultJobs here on the event thread, recomputing the folder paths and queuing folder
    * creation again, then goForward(true) jumps to the finish step.
    */
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         if(e.getSource() == jNextButton)
         {
            runForwardStep = true;
         }
         else if(e.getSource() == jBackButton)
         {
            runBackwardStep = true;
         }
         else if(e.getSource() == jSkipButton)
         {
            setDefaultJobs();
            runSkipStep = true;
         }
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Disables Next and shows a wait cursor while a step runs; the finally block restores both,
    * including after the early returns. The switch picks the next step from currentStep, and with
    * skip true each step after the folder choice jumps to STEP_FINISH. After the switch, the Next
    * label, Skip and Back visibility are set from the new step and lastSteps.
    */
   private void goForward(boolean skip)
   {
      // Give feedback to user for time delays
      try
      {
         jNextButton.setEnabled(false);
         this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

         switch(currentStep)
         {
            case STEP_FIRST:
               // Pushing the first step lets Back return to the choice between registering and
               // logging in.
               lastSteps.push(new Integer(currentStep));
               int selectedIndex = firstPanel.getSelected();
               // Choice 0 leads to registration; any other choice leads to the login card, which
               // is refreshed after being shown.
               if(selectedIndex == 0)
               {
                  currentStep = STEP_REGISTER;
                  showPanel();
               }
               else
               {
                  currentStep = STEP_LOGIN;
                  showPanel();
                  wizardLoginPanel.refresh();
               }
               break;
   
            case STEP_REGISTER:
               String strEmail = wizardRegister.getEmail();
               String strOriginalPassword = wizardRegister.getPassword();
               String strVerifiedPassword = wizardRegister.getVerifyPassword();
               // All three fields must be non-empty; otherwise a prompt is shown and the step
               // stays on registration.
               if(!(strEmail.equals("") || strOriginalPassword.equals("") || strVerifiedPassword.equals("")))
               {
                  if(!strOriginalPassword.equals(strVerifiedPassword))
                  {
                     jStatusTextArea.setText("The passwords do not match!");
                     jStatusTextArea.setVisible(true);
                  }
                  else
                  {
                     jStatusTextArea.setText("Registering account. Please wait...");
                     jStatusTextArea.setVisible(true);
                     // register returns a message string; only the exact success text leads to
                     // login, and any other text is shown to the user as the error.
                     String registerResult = sharedData.getTrunkInterface().getTrunkExplorer().register(strEmail, strOriginalPassword);
                     if(registerResult.equals("Succcessful"))
                     {
                        // Attempt to login
                        jStatusTextArea.setText("Connecting. Please wait...");
                        jStatusTextArea.setVisible(true);
                        // A newly registered account is logged in with remember-user set to true.
                        boolean loginResult = wizardMethods.login(strEmail, strOriginalPassword, true);
                        
                        if(loginResult)
                        {
                           // An account with configured rules is tested against the stored version
                           // setting. An absent, empty or older version marks the wizard as
                           // customized and continues; an equal or newer one finishes at once.
                           // compareTo compares character by character, so "1.10" counts as older
                           // than "1.9".
                           if( sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules() )
                           {
                              BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
                              String strVersion = backupSetContainer.getSetting(BackupSetContainer.SettingVersion);
                              try
                              {
                                 System.out.println("Old version = " + strVersion);
                              }
                              catch(Exception ex)
                              {
                                 System.out.println("Old version = " + ex.getMessage());
                              }
                              
                              if(strVersion == null || strVersion.equals("") || strVersion.compareTo(CalbeVo_2.SyncVersion) < 0)
                              {
                                 sharedData.setShowCustomizedWizard(true);
                              }
                              else
                              {
                                 // Returning skips the button updates below, but the finally block
                                 // still restores the cursor and Next.
                                 finishWizard();
                                 return;
                              }
                              
                           }
                           // Proceed to plans panel
                           currentStep = STEP_PLANS;
                           jStatusTextArea.setVisible(false);
                           showPanel();
                        }
                        else
                           jStatusTextArea.setText("Login failure: " + wizardMethods.getLoginResultMessage());
                        
                        // Runs whenever registration succeeded, even if the login failed, so Back
                        // is hidden from then on.
                        lastSteps.clear(); 
                     }
                     else
                     {
                        jStatusTextArea.setText(registerResult);
                        jStatusTextArea.setVisible(true);
                     }
                  }
               }
               else
               {
                  jStatusTextArea.setText("Please enter an email and password");
                  jStatusTextArea.setVisible(true);
               }
               break;
   
            case STEP_PLANS:
               int accountType = wizardPlans.getSelected();
               // Choice 0 keeps the lite ID, 1 selects the 25GB ID and 2 passes -1. The
               // subscription is skipped only when the ID is 0. A subscribe failure is shown in
               // the status text, and the wizard moves on to the folder step anyway.
               int iSubTypeID = ThreadXData.PROMOTION_ID_LITE;
               if(accountType == 1)
                  iSubTypeID = ThreadXData.PROMOTION_ID_25GB;
               else if(accountType == 2)
                  iSubTypeID = -1;
               try
               {
                  // An ID of 0 means no subscription call; the ID -1 from choice 2 is still sent
                  // to subscribeAccount.
                  if(iSubTypeID != 0)
                  {
                     sharedData.getTrunkInterface().getTrunkExplorer().subscribeAccount(iSubTypeID);
                     sharedData.getTrunkInterface().getTrunkExplorer().GetSubType();
                  }
               }
               catch(Exception ex)
               {
                  ex.printStackTrace();
                  jStatusTextArea.setText("Plan subscription failed: " + ex.getMessage());
                  jStatusTextArea.setVisible(true);
               }
               currentStep = STEP_CHOOSEFOLDER;
               wizardMainFolder.refreshText();
               showPanel();
               // Clearing here keeps Back from returning to the plan choice.
               lastSteps.clear();
               break;
   
            case STEP_LOGIN:
               String strUserName = wizardLoginPanel.getUserName();
               String strPassword = wizardLoginPanel.getPassword();
               boolean bRememberUser = wizardLoginPanel.isRememberUser();
               // Both username and password must be non-empty before a login is attempted.
               if(!(strUserName.equals("") || strPassword.equals("")))
               {
                  jStatusTextArea.setText("Connecting. Please wait...");
                  jStatusTextArea.setVisible(true);
                  // Asks for the status text to be laid out and repainted before the login call
                  // below blocks this thread.
                  jStatusTextArea.invalidate();
                  jStatusTextArea.validate();
                  jStatusTextArea.repaint();
   
                  boolean loginResult = wizardMethods.login(strUserName, strPassword, bRememberUser);
                  if(loginResult)
                  {
                     // Same version test as after registration: older or missing settings continue
                     // with the customized flag, current settings finish the wizard immediately.
                     if( sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules() )
                     {
                        BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
                        String strVersion = backupSetContainer.getSetting(BackupSetContainer.SettingVersion);
                        try
                        {
                           System.out.println("Old version = " + strVersion);
                        }
                        catch(Exception ex)
                        {
                           System.out.println("Old version = " + ex.getMessage());
                        }
                        
                        if(strVersion == null || strVersion.equals("") || strVersion.compareTo(CalbeVo_2.SyncVersion) < 0)
                        {
                           sharedData.setShowCustomizedWizard(true);
                        }
                        else
                        {
                           finishWizard();
                           return;
                        }
                     }
                     
                     // Proceed to the main folder panel
                     currentStep = STEP_CHOOSEFOLDER;
                     wizardMainFolder.refreshText();
                     showPanel();
                     jStatusTextArea.setVisible(false);
                     // Cleared after a successful login so Back cannot lead to the credentials
                     // again.
                     lastSteps.clear();
                  }
                  else
                     jStatusTextArea.setText("Login failure: " + wizardMethods.getLoginResultMessage());
               }
               else
               {
                  jStatusTextArea.setText("Please enter a username and password");
                  jStatusTextArea.setVisible(true);
               }
               break;
   
            case STEP_CHOOSEFOLDER:
               // Check if folder is valid
               // - and set up the sync and backup jobs
               jStatusTextArea.setText("Initializing folders. Please wait...");
               jStatusTextArea.setVisible(true);
               // A false result stays on the folder step without pushing it; this happens for no
               // selected folder, a No answer to the merge question or an exception, all shown as
               // "Folder creation failed".
               if(!setDefaultJobs())
               {
                  jStatusTextArea.setText("Folder creation failed");
                  return;
               }
   
               jStatusTextArea.setVisible(false);
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else
               {
                  // Backup comes next, then sync; the backup card's text is refreshed only when
                  // the customized flag was set during login.
                  currentStep = STEP_BACKUP;
               	// Check if we need to customize the wizard
               	if(sharedData.isShowCustomizedWizard())
               	{
               		wizardBackupPanel.refreshText();
               	}
               }
               showPanel();
               break;
   
            case STEP_SYNC:
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else
                  currentStep = STEP_WEBSITE;
               
               showPanel();
               break;
   
            case STEP_BACKUP:
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else
                  currentStep = STEP_SYNC;
   
               showPanel();
               break;
   
            case STEP_WEBSITE:
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else if(MetaTrunxInterface.hostType < 2000)
               {
                  currentStep = STEP_SHARE;
               }
               else
               {
                  currentStep = STEP_SYSTRAY;
               }
               showPanel();
               break;
   
            case STEP_SHARE:
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else
               {
                  currentStep = STEP_SYSTRAY;
               }
               showPanel();
               break;
   
            case STEP_SYSTRAY:
               lastSteps.push(new Integer(currentStep));
               if(skip == true)
               {
                  currentStep = STEP_FINISH;
                  jNextButton.setText("Launch");
               }
               else
               {
                  // Both branches lead to the finish step, whose Next button reads "Launch".
                  currentStep = STEP_FINISH;
               }
               jNextButton.setText("Launch");
   
               showPanel();
               break;
   
            case STEP_FINISH:
               // Pressing Launch ends the polling loop, launches the manager and disposes this
               // window.
               finishWizard();
               break;
   
            default:
               break;
         }
   
         // The label reset covers steps 4 to 9, so the "Launch" text set for step 10 survives.
         // Skip shows only for steps 5 to 9. When registration, plans or login just cleared the
         // stack, Back is hidden and Skip keeps its previous visibility.
         if(!lastSteps.isEmpty())
         {
            if(currentStep > STEP_LOGIN && currentStep < STEP_FINISH)
               jNextButton.setText("Next");
   
            if(currentStep > STEP_CHOOSEFOLDER && currentStep < STEP_FINISH)
               jSkipButton.setVisible(true);
            else
               jSkipButton.setVisible(false);
   
            jBackButton.setVisible(true);
         }
         else
         {
            jBackButton.setVisible(false);
         }
   
         // Shows the tray balloon when arriving at the system tray step, so the user sees the tray
         // icon the step describes.
         if(currentStep == STEP_SYSTRAY)
         {
            CalbeVo_2.showBalloonMessage("Keep an eye on your " + CalbeVo_2.applicationName, "For fast access to your " + CalbeVo_2.companyName + " folders and other options, just click here.", SystemTrayInterface.INFO_MESSAGE_TYPE);
         }
   
         // Restoring Next as default button lets Enter advance the next step as well.
         getRootPane().setDefaultButton(jNextButton);
         jNextButton.requestFocus();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
      finally
      {
         this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
         jNextButton.setEnabled(true);
         
      }
	}

	/**
	 * Pops the previous step when there is one; with an empty stack it re-shows the current card.
	 * Going back from finish (10) to system tray (9) restores the "Next" label through the range
	 * check below.
	 */
	private void goBack()
	{
		try
		{
			if(!lastSteps.isEmpty())
			{
				currentStep = (Integer) lastSteps.pop();
			}

			showPanel();

			if(lastSteps.isEmpty())
			{
				jSkipButton.setVisible(false);
				jBackButton.setVisible(false);
			}

			// Skip visibility is then set by the step range alone, after the empty-stack hiding
			// above.
			if(currentStep > STEP_LOGIN && currentStep < STEP_FINISH)
				jNextButton.setText("Next");

			// Check if we should show skip button
			if(currentStep > STEP_CHOOSEFOLDER && currentStep < STEP_FINISH)
				jSkipButton.setVisible(true);
			else
				jSkipButton.setVisible(false);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * currentStep must be between 0 and 10, or the array lookup throws.
	 */
	private void showPanel()
	{
		CardLayout cl = (CardLayout) jTopPanel.getLayout();
		cl.show(jTopPanel, panelDescriptors[currentStep]);
	}

	/**
	 * The archiving popup appears only when the stored version is absent or older than
	 * ArchivingVersion, the "NotifyArchivingFeature" preference is empty and rules are configured.
	 * An empty version also counts as older, since "" compares below any non-empty string. The
	 * preference is written before the popup so it is offered only once.
	 */
	private void handleNewInstallation(boolean newInstall)
	{
		// First check if we need to install the archiving feature
		// - and start the archiving popup form if we need to do so
		BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();

		String strVersion = backupSetContainer.getSetting(BackupSetContainer.SettingVersion);
		if(strVersion == null || strVersion.compareTo(CalbeVo_2.ArchivingVersion) < 0)
		{
			String notified = RegistryPreferences.get("NotifyArchivingFeature", ""); 
			if(notified.equals(""))
			{
				// Check if any rules are configured
				if( sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules() )
				{
					RegistryPreferences.put("NotifyArchivingFeature", "true");
					notifyUserOfArchivingFeature();
				}
			}
		}

		// Check if we need to install icon overlays
		if(newInstall && ThreadXData.FEATURE_ICON_OVERLAYS && MetaTrunxInterface.hostType < 2000)
		{
			// Set up the preference
			RegistryPreferences.put("IconOverlay", "true");
			ExplorerPluginForm.setIconOverlays(true);
		}
	}

	/**
	 * Hides the wizard and shows the popup as a modal dialog, so this call blocks until the user
	 * closes it, and only then reads the checkbox.
	 */
	private void notifyUserOfArchivingFeature()
	{
		// Start popup
		setVisible(false);
		ArchivingPopupForm archivingPopupForm = new ArchivingPopupForm(this);
		archivingPopupForm.setModal(true);
		archivingPopupForm.setVisible(true);
		boolean applyToAllRules = archivingPopupForm.getJUpdateCheckBoxValue();
		archivingPopupForm.dispose();

		// Save values
		BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
		BackupSet[] backupSet = backupSetContainer.DefaultBackupSets;
		// Every default backup set gets a version delete count of 20; the local delete cutoff of
		// 30 is set only when the checkbox was ticked.
		for(int i = 0; i < backupSet.length; i++)
		{
			if(applyToAllRules)
				backupSet[i].setLocalDeleteCutoff(30);

			backupSet[i].setVersionDeleteCount(20);
		}
	}

	/**
	 * Tries auto-login first. On success it may show the mandatory-upgrade message, then either
	 * finishes at once (current settings) or jumps straight to the folder step without pushing
	 * lastSteps, so Back stays hidden. On failure the first card stays. It then shows the window
	 * and polls the step flags until finishWizard sets wizardEnded.
	 */
	public void run()
	{
		// Start the auto-login & wait for the wizard to successfully exit as well as user interaction
		try
		{
			boolean autoLoginResult = wizardMethods.autoLogin();
			if(autoLoginResult)
			{
				// Check if we need to force upgrade
				if(sharedData.getTrunkInterface().getAuthResult().equals("AuthUpgradeForce"))
				{
					// The window is made visible so the upgrade message has a shown owner; the
					// wizard carries on after it is closed.
					setVisible(true);
					String message = "A new version is available. This is a mandatory upgrade. Please visit " + UrlConstants.applicationUpdateUrl + " to get the latest version";
					javax.swing.JOptionPane.showMessageDialog(this, message);
				}

				// Check if we need to customize the wizard
				if( sharedData.getTrunkInterface().getBackupSetContainer().hasConfiguredRules() )
				{
					BackupSetContainer backupSetContainer = sharedData.getTrunkInterface().getBackupSetContainer();
					String strVersion = backupSetContainer.getSetting(BackupSetContainer.SettingVersion);
					try
					{
						System.out.println("Old version = " + strVersion);
					}
					catch(Exception ex)
					{
						System.out.println("Old version = " + ex.getMessage());
					}
					
					if(strVersion == null || strVersion.equals("") || strVersion.compareTo(CalbeVo_2.SyncVersion) < 0)
					{
						sharedData.setShowCustomizedWizard(true);
					}
					else
					{
						finishWizard();
						return;
					}
				}
				// The root folder is initialized before refreshText, so the folder card shows text
				// for it.
				wizardMainFolder.initializeRootFolder();
				currentStep = STEP_CHOOSEFOLDER;
				wizardMainFolder.refreshText();
				showPanel();
			}

			setVisible(true);
			setAlwaysOnTop(true);
			toFront();
			requestFocus();
			repaint();
			
			// Each flag is reset only after its step returns, so a flag set again by a click
			// during a running step is cleared along with it.
			while(!wizardEnded)
			{
				if(runForwardStep)
				{
					goForward(false);
					runForwardStep = false;
				}
				
				if(runBackwardStep)
				{
					goBack();
					runBackwardStep = false;
				}
				
				if(runSkipStep)
				{
					goForward(true);
					runSkipStep = false;
				}
				
				Thread.sleep(100);
			}
			
			System.out.println("Wizard run ended");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * wizardEnded is set first so the polling loop stops after the current step. Any stored
	 * DesktopVersion different from the current Version, including none, counts as a new install
	 * and is replaced. The host name is stored only if none was saved. Then archiving and overlay
	 * setup run, the manager is launched with the tutorial choice from the finish card, and the
	 * window is disposed.
	 */
	public void finishWizard()
	{
		wizardEnded = true;
		// Update install flag if necessary
		String lastInstalledVersion = RegistryPreferences.get("DesktopVersion", "");
		boolean newInstall = false;
		if(!lastInstalledVersion.equals(CalbeVo_2.Version))
		{
			RegistryPreferences.put("DesktopVersion", CalbeVo_2.Version);
			newInstall = true;
		}

		// Store the host name if none is saved yet
		String strHostName = RegistryPreferences.get("RenlaRenHostName", "");
		if(strHostName.equals(""))
			RegistryPreferences.put("RenlaRenHostName", MetaTrunxInterface.strHost);

		handleNewInstallation(newInstall);
		wizardMethods.launchManager(wizardFinish.showTutorialPage());
		dispose();
	}
	
	/**
	 * Derives the folder paths from the selected folder into static fields of CalbeVo_2; they are
	 * assigned even on a false return. Example: "D:\Data\" loses its trailing backslash, then gets
	 * the separator and "My " plus applicationName, with "Everywhere" and "Backup" subfolders
	 * under that. Only a trailing backslash is stripped. Any exception also yields false.
	 */
	public boolean setDefaultJobs()
	{
		try
		{
			CalbeVo_2.rootFolderPath = wizardMainFolder.getSelectedFolder();
			if(CalbeVo_2.rootFolderPath == null)
				return false;

			if(CalbeVo_2.rootFolderPath.endsWith("\\"))
			   CalbeVo_2.rootFolderPath = CalbeVo_2.rootFolderPath.substring(0, CalbeVo_2.rootFolderPath.length()-1);
			CalbeVo_2.rootFolderPath = CalbeVo_2.rootFolderPath + File.separator + "My " + CalbeVo_2.applicationName;

			File rootFolder = new File(CalbeVo_2.rootFolderPath);
			// Asks only the first time an existing folder is met; a No returns false, and after
			// that the same folder is accepted without asking.
			if(rootFolder.exists() && !folderExistsWarningGiven)
			{
				folderExistsWarningGiven = true;
				String strMessage = "My " + CalbeVo_2.applicationName + " folder exists. Use existing folder?";
				int returnValue = JOptionPane.showConfirmDialog(this, strMessage, "Merge", JOptionPane.YES_NO_OPTION);
				if(returnValue == JOptionPane.NO_OPTION)
					return false;
			}

			// Set up the main folder and the default jobs
			CalbeVo_2.syncFolderPath = CalbeVo_2.rootFolderPath + File.separator + "Everywhere";
		    CalbeVo_2.backupFolderPath = CalbeVo_2.rootFolderPath + File.separator + "Backup";

		   	// Creation is queued to the event thread and runs later, so true means the paths were
		   	// accepted, not that the folders exist yet. The task creates the root folder, adds a
		   	// sync rule for the "Everywhere" folder, adds the root folder to backup, changes
		   	// folder icons and copies default files, in that order.
		   	SwingUtilities.invokeLater(new Runnable() 
		   	{
		   		public void run()
		   		{
		   			folderExistsWarningGiven = true;

		   			wizardMethods.createRootFolder(CalbeVo_2.rootFolderPath);
		   			wizardMethods.createSyncRule(CalbeVo_2.syncFolderPath);
		   			wizardMethods.addFolderToBackup(CalbeVo_2.rootFolderPath);
		   			wizardMethods.changeFolderIcons();
		   			wizardMethods.copyDefaultFiles();
		   		}
		   	});
			
			return true;
		}	
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
}
