/*
 * Starts the application by loading localized resources and building two top-level windows. A
 * splash tracks reading the configuration and connecting to the database, and then one window is
 * shown. The config's isSearchable flag decides which: false picks mainWindow, a MainFrame, and
 * true picks sessionWindow, a MainWindow, for look and feel, the database hand-off and display.
 * Configuration loading, database setup and schema setup repeat in a loop until a pass succeeds or
 * an error dialog returns answer 2. The static resources, config, configStore and version are
 * shared with the package, and showError is the error reporter the listeners use.
 */
package com.du.cc;

import com.borland.dx.dataset.DataSetException;
import com.app.ui.base.PieChartUtils;
import com.du.cc.config.ChmLoadException;
import com.du.cc.config.ChmMessageException;
import com.du.cc.config.ConfigManager;
import com.du.cc.config.HelpProject;
import com.isydc.ISYException;
import com.isydc.db.DBRoutines;
import com.isydc.util.ExtResourceBundle;
import com.isydc.util.MessageBox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import resources.images.ImageFinder;

/**
 *
 * Main class of the application
 *
 **/

public class PURPURCC {

  // resources of the application
  static public ExtResourceBundle resources = null;

  // configuration store option (0 - jar, 1 - file)
  static public int configStore = 1;

  // contains current configuration
  static public HelpProject config = null;

  // contains version of the application
  static public String version = "";

  // configures application's logger
  static Logger log = Logger.getLogger(PURPURCC.class);

  // main frame of the application
  private static MainFrame mainWindow = null;

  // main window of the session mode
  static MainWindow sessionWindow = null;
  
  // status of the application
  private static boolean ready = false;

  // splash window
  private static AboutDialog splash = null;

  //the application entry point
  public static void main(String[] args) {
    try {
      // The bundle has to load first, because every later message, including those shown by
      // showError, is read from it.
      resources = new ExtResourceBundle("resources.purpurcc");
      version = resources.getString("application.version.number");
      resources.getString("application.version.date");
      // create mainFrame window of the session mode
      try {
        sessionWindow = new MainWindow();
      }
      catch (Exception e) {
        showError(null, e);
      }

      // validate mainFrame panels
      sessionWindow.validate();
      // center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Example: a 1920x1080 screen and an 800x600 window give the location (560, 240). A side
      // larger than the screen is clamped first, so its offset becomes 0 rather than negative, and
      // the window's own size is not changed.
      Dimension frameSize = sessionWindow.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      sessionWindow.setLocation((screenSize.width - frameSize.width) / 2,
          (screenSize.height - frameSize.height) / 2);
      // exit the application when the window is closed
      sessionWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      // create main window of the window mode
      try {
        mainWindow = new MainFrame();
      }
      catch (Exception e) {
        showError(null, e);
      }
      // validate mainFrame panels
      mainWindow.validate();
      // center the window
      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      frameSize = mainWindow.getSize();
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      mainWindow.setLocation((screenSize.width - frameSize.width) / 2,
          (screenSize.height - frameSize.height) / 2);
      mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      // create splash window
      splash = new AboutDialog(mainWindow);
      // The splash is centred with the same arithmetic but without clamping. It is shown before
      // the configuration is read so that the status and progress calls below are visible.
      Dimension splashScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension splashFrameSize = splash.getSize();
      splash.setLocation((splashScreenSize.width - splashFrameSize.width) / 2,
          (splashScreenSize.height - splashFrameSize.height) / 2);
      splash.validate();
      splash.setVisible(true);
      splash.setStatus(resources.getString("splash.cfgreading"));
      // configuration file name and store type
      String configFileName = "";
      String configFileStore = "";
      // determine the path to configuration file
      configFileName = System.getProperties().getProperty("ConfigFile");
      // Without the ConfigFile system property, the name falls back to purpurcc.cfg and an error
      // is logged. ConfigStore is then not read, so configStore keeps its initial value 1.
      if (configFileName == null) {
        configFileName = "purpurcc.cfg";
        log.error(resources.getString("error.cfg.missing", configFileName));
      }
      else {
        // determine the configuration store type
        configFileStore = System.getProperties().getProperty("ConfigStore");
        if (configFileStore != null) {
          // Matching is by lower-cased suffix: "MyJar" gives 0, "datafile" gives 1, and any other
          // value leaves configStore unchanged.
          if (configFileStore.toLowerCase().endsWith("jar"))
            configStore = 0;
          else if (configFileStore.toLowerCase().endsWith("file"))
            configStore = 1;
        }
      }
      splash.setProgress(20);
      // create configuration manager
      ConfigManager configManager = new ConfigManager();
      // finished becomes true only when a pass reaches setDatabase. Each caught failure leaves it
      // false, so the pass repeats.
      boolean finished = false;
      do {
        try
        {
          // read configuration, falling back to the given configuration file
          try {
            // The user configuration directory is tried first. Any exception there falls back to
            // the named file with the chosen store type. Exceptions from that second load reach
            // the catch clauses below.
            config = configManager.load(ConfigManager.userConfigDir,
                                        true,
                                        1);
          }
          catch (Exception e) {
            config = configManager.load(configFileName,
                                        false,
                                        configStore);
          }
          // set database type
          DBRoutines.Database = config.getDbmsType();
          splash.setProgress(60);
          // set look and feel
          try {
            // When isSearchable is false, the look and feel is applied at once to mainWindow and
            // recorded in its lookAndFeelController. Otherwise the update is queued on the event
            // thread through LookAndFeelUpdater. Failures here are only logged.
            if (!config.isSearchable()) {
              UIManager.setLookAndFeel(mainWindow.lookAndFeelFor(config.getLevel()));
              SwingUtilities.updateComponentTreeUI(mainWindow);
              mainWindow.lookAndFeelController.setLookAndFeel(mainWindow.lookAndFeelFor(config.getLevel()));
            } else
            {
              SwingUtilities.invokeLater(new LookAndFeelUpdater());
            }
          }
          catch (Exception e) {
            log.error(e);
          }
          // create database module
          splash.setStatus(resources.getString("splash.dbconnecting"));
          HelpProject _config = config;
          DatabaseModule databaseModule = new DatabaseModule(_config);
          splash.setProgress(80);
          // This status text is a literal, not a resource lookup.
          splash.setStatus("Инициализиране на базата данни");
          PieChartUtils.initSchema(databaseModule.getConnection());
          splash.setProgress(100);
          // Keeps the splash at 100 percent for half a second before the success status is set and
          // the splash is disposed.
          Thread.sleep(500);
          splash.setStatus(resources.getString("splash.initsuccess"));
          splash.dispose();
          // set current database connection
          if (! config.isSearchable()) {
            mainWindow.setDatabase(databaseModule);
            finished = true;
            mainWindow.setConfig(config);
            mainWindow.setConfigFile(configFileName);
          }
          else {
            sessionWindow.setDatabase(databaseModule);
            finished = true;
            sessionWindow.setConfig(config);
            sessionWindow.setConfigFile(configFileName);
          }
        }
        catch (SQLException e) {
          // show error message
          int answer = MessageBox.showDetailedMessage(
                           config.isSearchable() ? sessionWindow : mainWindow,
                           resources.getString("configuration.messages.message10"),
                           resources.getString("error.cfg.caption"),
                           e.getMessage(),
                           3,
                           0,
                           0);
          // Only answer 2 exits; any other answer goes on to loadConfig and another pass.
          if (answer == 2) System.exit(0);
        }
        catch (ChmLoadException e) {
          System.out.println(e.getMessage());
          // show error message

          int answer = MessageBox.showMessage(
                           config != null && config.isSearchable() ? sessionWindow : mainWindow,
                           resources.getString("error.cfg.notfound", configFileName),
                           resources.getString("error.cfg.caption"),
                           3,
                           2);
          if (answer == 2) System.exit(0);
          // When the user does not quit after a missing configuration, an empty HelpProject goes
          // to loadConfig before the next pass.
          config = new HelpProject();
        }
        catch (ChmMessageException e) {
          // show error message
          int answer = MessageBox.showMessage(
                           config != null && config.isSearchable() ? sessionWindow : mainWindow,
                           resources.getString("error.cfg.invalid",
                                               configFileName),
                           resources.getString("error.cfg.caption"),
                           3,
                           0);
          if (answer == 2) System.exit(0);
          // An invalid configuration is replaced by an empty HelpProject for the user to fill in.
          config = new HelpProject();
        }
        catch (ISYException e) {
          // An ISYException ends the process after logging, with no dialog.
          log.error(e);
          System.exit(0);
        }
        catch (DataSetException e) {
          // show error message
          int answer = MessageBox.showDetailedMessage(
                           config.isSearchable() ? sessionWindow : mainWindow,
                           resources.getString("error.db.cantconnect"),
                           resources.getString("error.cfg.caption"),
                           e.getMessage(),
                           3,
                           0);
          if (answer == 2) System.exit(0);
        }
        // After each failed pass, the current config and file name go to the chosen window's
        // loadConfig before the retry.
        if (!finished) {
          if (!config.isSearchable())
            mainWindow.loadConfig(config, configFileName);
          else
            sessionWindow.loadConfig(config, configFileName);
        }
      }
      while (!finished);

      // maximize main window of application and show it
      if (!config.isSearchable()) {
        // The window is made visible before it is maximized and before showWindow runs.
        mainWindow.setVisible(true);
        mainWindow.setExtendedState(mainWindow.MAXIMIZED_BOTH);
        mainWindow.showWindow();
      } else {
        // The ShowMainWindow task is queued on the event thread, while sessionWindow is maximized
        // and started on this thread.
        SwingUtilities.invokeLater(new ShowMainWindow());
        sessionWindow.setExtendedState(sessionWindow.MAXIMIZED_BOTH);
        sessionWindow.start();
      }
    }
    catch (Exception e) {
      // Any other startup failure is only logged.
      log.error(e);
    }
  }

  /**
   * returns an icon by its file name
   */
  public static ImageIcon getIcon(String filename) {
    // The name is resolved by Class.getResource relative to the resources.images package unless it
    // starts with a slash. An unknown name gives a null URL.
    return new ImageIcon(ImageFinder.class.getResource(filename));
  }

  /**
   * returns an image by its file name
   */
  public static Image getImage(String filename){
    // Toolkit.createImage may load in the background, so the image can still be incomplete when it
    // is returned.
    return Toolkit.getDefaultToolkit().createImage(ImageFinder.class.getResource(filename));
  }


  public static void showError(Component owner, Exception e)
  {
    // show error message
    int answer = 1;
    // DatabaseModule.handleError sees the error first. It is then logged, printed to standard
    // error and shown in a detailed dialog with the exception message. The owner may be null, as
    // CloseAllListener passes.
    DatabaseModule.handleError(owner, e);
    log.error(e);
    e.printStackTrace();
    answer = MessageBox.showDetailedMessage(
                     owner,
                     resources.getString("error.generalerror"),
                     resources.getString("application.about.appname"),
                     e.getMessage(),
                     4,
                     0);
  };

}
