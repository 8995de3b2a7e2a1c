/*
 * Holds the single JDBC connection handed to the application's frames, opened either to an
 * in-memory H2 database or to a configured database, and offers a static handler for database
 * errors. getConnection returns that same connection on every call, and close shuts it.
 */
package com.du.cc;

import com.borland.dx.dataset.DataModule;
import com.borland.dx.dataset.DataSetException;
import com.du.cc.config.HelpProject;
import com.isydc.util.MessageBox;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DatabaseModule implements DataModule
{
    private Connection c;
    private static Logger log = Logger.getLogger(DatabaseModule.class.getName());

    public DatabaseModule() throws ClassNotFoundException, SQLException
    {
    	Class.forName("org.h2.Driver");
	    // Uses an in-memory H2 database in SQL Server compatibility mode, so its data lasts only
	    // while a connection to it is open.
	    c = DriverManager.getConnection("jdbc:h2:mem:purpurdb;MODE=MSSQLServer","sa","");
	}
    /**
     * Connects with the configuration's driver, URL, user and password; a driver that cannot be
     * loaded is reported as a DataSetException.
     */
    public DatabaseModule(HelpProject config) throws SQLException
    {
        try {
            Class.forName(config.getName());
        }
        catch (ClassNotFoundException e) {
            throw new DataSetException(e.toString());
        }
        // The configuration getters are used as: name for the driver class, path for the URL,
        // title for the user and summary for the password.
        c = DriverManager.getConnection(config.getPath(), config.getTitle(), config.getSummary());
    }
    public final Connection getConnection()
    {
        return c;
    }
    public final void close()
    {
        try
        {
            // Errors while closing are swallowed, so close never throws.
            c.close();
        }
        catch(Exception e)
        {
        }
    }
    public static void handleError(Component owner, Exception ex)
    {
        if(ex instanceof SQLException)
        {
            SQLException sqlEx = (SQLException)ex;
            // Only a SQLException with error code 0 is acted on; any other code, and any other
            // exception type, returns without a message.
            switch (sqlEx.getErrorCode())
            {
            case 0: // connection broken
                MessageBox.showDetailedMessage(owner, PURPURCC.resources.getString("error.db.connbroken"),
                                           PURPURCC.resources.getString("application.about.appname"), ex.getMessage(),
                                           4, 0);

                log.error(sqlEx);
                sqlEx.printStackTrace();
                // Ends the process with status 1 once the dialog is closed and the error is
                // logged.
                System.exit(1);
                break;
            }
        }
    }
}
