/*
 * Shows a small AWT frame whose menus launch an external updater program as a separate process. A
 * background thread started by the constructor launches a silent update run after a fixed delay.
 * Every launch goes through StartUpdater, which hands a command line to Runtime.exec and prints
 * any IOException. Exiting from the File menu or closing the window ends the whole JVM through
 * windowClosed.
 */
package CalbeVo.Util;

import CalbeVo.CalbeVo_2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

/* ---------------------------------------------------------------------
 * Launches the external updater executable.
 * /checknow   to check for updates
 * /configure   to configure updater
 */
public class Updater extends Frame implements Runnable {
  public static void main(String[] args) {
    Updater updater = new Updater();
    updater.setVisible(true);
  }

  public void run() {
    try {
      // Waits 30000 ms, or 30 seconds, before the silent run; an interrupt during the wait skips
      // the launch entirely.
      Thread.sleep(30000);
    StartUpdater("updater.exe /silent");
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

  }

  public Updater() {
    // Started before the menus are built; it only calls Runtime.exec after its delay and uses no
    // frame state.
    Thread checkSilent = new Thread(this);
    checkSilent.start();
    MenuBar mainMenuBar = new MenuBar();
    Menu menuFile = new Menu();
    MenuItem menuFileExit = new MenuItem();
    menuFile.setLabel("File");
    menuFileExit.setLabel("Exit");
    menuFileExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        windowClosed();
      }
    });
    Menu menuHelp = new Menu();
    menuHelp.setLabel("Help");
    MenuItem menuCheckForUpdates = new MenuItem();
    menuCheckForUpdates.setLabel("Check for Updates...");
    menuCheckForUpdates.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    // The executable name is CalbeVo_2.companyName followed by Updater.exe, with /checknow here
    // and /configure in the options item.
    StartUpdater(CalbeVo_2.companyName+"Updater.exe /checknow");
  }
      });
    MenuItem menuUpdatesOptions = new MenuItem();
    menuUpdatesOptions.setLabel("Updates Options...");
    menuUpdatesOptions.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    StartUpdater(CalbeVo_2.companyName+"Updater.exe /configure");
  }
      });
    menuHelp.add(menuUpdatesOptions);
    menuHelp.addSeparator();
    menuHelp.add(menuCheckForUpdates);
    menuFile.add(menuFileExit);
    mainMenuBar.add(menuFile);
    mainMenuBar.add(menuHelp);
    this.setTitle("Sample code for using the Advanced Updater from java applications");
    this.setMenuBar(mainMenuBar);
    this.setSize(new Dimension(600, 400));
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        Updater.this.windowClosed();
      }
    });
  }

  protected class DefAdapter extends WindowAdapter{
    public void windowClosing(WindowEvent e){
        System.exit(0);
    }
  }

  protected void StartUpdater(String cmd){
   try {
    // Starts the command without waiting for it or reading its output, so the caller continues at
    // once.
    Runtime.getRuntime().exec(cmd);
   } catch (IOException ex) {
    ex.printStackTrace();
   }
  }

  protected void windowClosed() {
    // Ends the JVM, including the delayed update thread if it has not launched yet.
    System.exit(0);
  }

}
