/*
 * Shows, in a Swing list window, the purchases of materials summed per material over one
 * Monday-to-Sunday week, optionally filtered by material and client, with pie charts that can be
 * shown beside the table and two PDF exports. afterBuild sets the chart state, builds the
 * three-column table model and the filter row, and setting today's date in the chooser makes
 * WeekDatePropertyListener write that week's range into weekRangeField. loadData checks the typed
 * date, works out the week's first and last day and hands them to queryRows. queryRows runs the
 * grouped SQL, refills both pie datasets and periodText, refreshes the charts if they are shown,
 * and returns the rows for the table model. onAction3 swaps the table's scroll pane for a split
 * pane holding the table and the charts, and back again, while onRefresh reloads both combos
 * before querying again.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PieChartUtils;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.ui.input.util.CodedItem;
import com.ui.input.util.ComboItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Window listing material purchases of one week, with optional pie charts.
 */
public final class WeekInquiryPanel extends BaseListWindow 
{
    /**
     * Icon for the frame.
     */
    private ImageIcon fimg;
    
    /**
     * Model of the result table. 
     */
    private ResultTableModel rm;
    
    /**
     * Picker for choosing date
     */
    JDateChooser dateChooser;
    
    /**
     * Label of the date picker
     */
    private JLabel dateLabel;
    
    /**
     * Text field to show the range of the selected week
     */
    JTextField weekRangeField;
    
    /**
     * Label of the week range field
     */
    private JLabel weekLabel;

    /**
     * Combo for selecting the client
     */
    private SearchableComboBox clientCombo;
    
    /**
     * Combo for selecting the material
     */
    private SearchableComboBox materialCombo;

    /**
     * Constructor initializes the window.
     * 
     * @param main the MainWindow that constructed this window.
     * @param connection SQL connection.
     */
    public WeekInquiryPanel(MainWindow main, Connection connection)
    {
        // The base window receives a preferences node named "InquireByWeekList", three copies of
        // the refresh label, and three groups, each made of an icon, three labels, a keystroke and
        // a key name, for the F10, F11 and F12 actions.
        super
        (
            main,
            connection,
            new PreferencesNode("InquireByWeekList", Preferences.userRoot()),
            "RFCS3",
            null,
            null,
            null,
            new String[]{PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh")},
            null,
            PURPURCC.getIcon("generatepdf2.gif"),
            new String[]{PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2")},
            KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F10, 0),
            "F10",
            PURPURCC.getIcon("generatepdf3.gif"),
            new String[]{PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3")},
           KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F11, 0),
           "F11",
           PURPURCC.getIcon("showChart16.png"),

           new String[]{PURPURCC.resources.getString("inquire.showchart"), PURPURCC.resources.getString("inquire.showchart"), PURPURCC.resources.getString("inquire.showchart")},
              KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0),
              "F12"
        );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void afterBuild()
    {
        // These fields must be set before buildUi and before any query. With chartsShown false,
        // updateCharts returns at once. The empty datasets and periodText give the charts
        // something to draw until the first query, and pdfExporter serves both PDF actions.
        chartsShown = false;
        periodText = "";
        priceDataset = new DefaultPieDataset();
        qualityDataset = new DefaultPieDataset();
        pdfExporter = new PdfReportGenerator();
        buildUi();
        
        // Change the titlebar text and icon for the window.
        setTitle(PURPURCC.resources.getString("noms.inquirebyweek.title"));
        
        fimg = PURPURCC.getIcon("inquire_calendar_week16.png");
        setFrameIcon(fimg);

        // DateChooser will not allow to specify dates outside this range.
        minDate = Calendar.getInstance();
        // Calendar counts months from zero, so month 1 makes both limits fall on the first of
        // February rather than January. The time of day stays that of the moment each calendar was
        // created.
        minDate.set(1754, 1, 1);
        maxDate = Calendar.getInstance();
        maxDate.set(9999, 1, 1);
        
        // Field for filtering results by date.
        dateLabel = new JLabel(PURPURCC.resources.getString("noms.inquirebymonthweek.filter.day"));
        
        
        // With the mask "##.##.####" and '_' as placeholder, an untouched editor shows
        // "__.__.____", which loadData treats like an empty field.
        dateChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
        dateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
        dateChooser.getJCalendar().setTodayButtonVisible(true);
        // The listener does not check the property name, so every property change of the chooser
        // recomputes the week range. It reads dateChooser and weekRangeField from this window, so
        // both must be assigned before the chooser's date is first set below.
        dateChooser.addPropertyChangeListener(new WeekDatePropertyListener(this));
        
        weekLabel = new JLabel(PURPURCC.resources.getString("noms.inquirebymonthweek.filter.week"));
        
        weekRangeField = new JTextField();
        weekRangeField.setEditable(false);
        
        // Setting today's date fires a property change, so the listener fills weekRangeField at
        // once. This has to come after weekRangeField is created, or the listener would write to a
        // null field.
        dateChooser.setDate(Calendar.getInstance().getTime());

        JLabel clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
        clientCombo = new SearchableComboBox();
        clientCombo.setPreferredWidth(130, false);
        // loadClients queries the database over the window's connection and puts a blank item
        // first, which is the item onClearFilter later selects with index 0.
        loadClients(clientCombo);

        JLabel materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
        materialCombo = new SearchableComboBox();
        materialCombo.setPreferredWidth(170, false);
        loadMaterials(materialCombo);

        // The filter row runs left to right: material, client, date, week range, then the filter
        // and clear buttons, all in grid row 0.
        filterPanel.add(materialLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(materialCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
        
        filterPanel.add(clientLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
        
        filterPanel.add(dateLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(dateChooser, new GridBagConstraints(7, 0, 1, 1, .03, .03,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
        
        filterPanel.add(weekLabel, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // Only the chooser and this field have a nonzero horizontal weight. Of any extra width,
        // this field therefore gets 0.33 of 0.36, about 92 percent, and the chooser the rest.
        filterPanel.add(weekRangeField, new GridBagConstraints(9, 0, 1, 1, .33, .3,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));
        
        filterPanel.add
        (
            filterButton,
            new GridBagConstraints
            (
                10, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(2, 2, 2, 2), 0, 0
            )
        );
        filterPanel.add
        (
            clearFilterButton,
            new GridBagConstraints
            (
                11, 0, 1, 1, 0.0, 0.0 ,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 2, 2, 2), 0, 0
            )
        );
        
        filterPanel.setVisible(true);
        
        // Window size.
        setSize(500, 500);
        
        // Make the window visible.
        setVisible(true);
    }
    
    // Not used in this window
    /**
     * {@inheritDoc}
     */
     @Override
     public void onAdd() { }
     
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDoubleClick() { }
 
    /**
     * {@inheritDoc}
     */
     @Override
     public void onRemove() { }
 
    /**
     * {@inheritDoc}
     */
    @Override
    public void onRefresh()
    {
        // Each combo is reloaded from the database and its previous selection is restored by its
        // text, so new clients or materials appear without losing the user's filter. loadData then
        // queries with the restored selections.
        String client = clientCombo.getSelectedText();
        loadClients(clientCombo);
        clientCombo.selectItemByText(client);
        
        String material = materialCombo.getSelectedText();
        loadMaterials(materialCombo);
        materialCombo.selectItemByText(material);

        loadData();
    }
 
    /**
     * Sets up the result table model and its columns.
     */
    private void buildUi()
    {
        // Column 0 holds the material item, column 1 the sum of price times quantity, and column 2
        // the summed quantity, in the same order as queryRows fills each row.
        String[] headers = new String[3];
        headers[0] = PURPURCC.resources.getString("noms.materialbuy.table.material");
        headers[1] = PURPURCC.resources.getString("noms.inquirebyweek.table.summa");
        headers[2] = PURPURCC.resources.getString("noms.inquirebyweek.table.quantity");

        // The model starts with zero rows, so both PDF actions refuse to export until a query has
        // filled it.
        Object[][] data = new Object[0][3];
        rm = new ResultTableModel(data, headers);
        tableModel.setModel(rm);

        int i;
        // The loop below counts columns in the view's column model but marks columns in rm. The
        // two agree here because no column has been moved yet.
        TableColumnModel tcm = table.getColumnModel();

        // Every column is made read-only, from the last one down.
        for(i = tcm.getColumnCount() - 1; i >= 0; i--)
        {
            rm.setColumnReadOnly(i);
        }
        tcm.getColumn(0).setPreferredWidth(150); 
        tcm.getColumn(1).setPreferredWidth(70); 
        // Both numeric columns use WeekCellRenderer, which shows a Double such as 12.5 as
        // "12.5000", right aligned.
        tcm.getColumn(1).setCellRenderer(new WeekCellRenderer(this)); 

        tcm.getColumn(2).setPreferredWidth(70); 
        tcm.getColumn(2).setCellRenderer(new WeekCellRenderer(this)); 
    }
    
    /**
     * Makes a SQL query and copies the resultset to Object array.
     * 
     * @param materialFilter Material id of the filter, or an empty string
     * @param clientFilter Client id of the filter, or an empty string
     * @param sd Start date of the filter
     * @param ed End date of the filter
     * @return Results in an object array.
     */
    @SneakyThrows
    private Object[][] queryRows(String materialFilter, String clientFilter, Date sd, Date ed)
    {
        // Start values for the charts
        priceDataset = new DefaultPieDataset();
        // The datasets and periodText are reset before querying. If the query throws, SneakyThrows
        // lets the exception leave the method without being declared, the statement is still
        // closed, and updateCharts is skipped, so the chart data stays empty instead of keeping
        // the previous week's values.
        qualityDataset = new DefaultPieDataset();
        periodText = "";
        
        Object[][] tableRows = null;        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
            
        // "(1=1)" always holds, so each optional condition below can start with AND, whatever
        // combination of filters is present.
        String whereClause = " WHERE (1=1) ";

        if(sd != null)
        {
            // datediff(day, start, date_created) counts the day boundaries from the start date to
            // the purchase. A result of zero or more keeps purchases on or after the start day,
            // and the end clause keeps those on or before the end day, so the time of day carried
            // by the chooser's dates does not matter.
            whereClause = whereClause + " AND datediff(day, ?,matbuy.date_created) >= 0 ";
        }
        if(ed != null)
        {
            whereClause = whereClause + " AND datediff(day, ?,matbuy.date_created) <= 0 ";
        }
        
        String materialClause = "";
        // A filter string must not be null, and an empty string leaves that column unrestricted.
        // The placeholders end up in the order start, end, material, client, and the binding below
        // must follow that order.
        if(!materialFilter.equals(""))
        {
            materialClause = "  AND (matbuy.mat_id = ?) ";
        }

        String clientClause = "";
        if(!clientFilter.equals(""))
        {
            clientClause = "  AND (matbuy.client_id = ?) ";
        }
        
        whereClause = whereClause + materialClause + clientClause;

        try
        {
            // Rows are grouped by material only, so a week crossing a month boundary still gives
            // one row per material.
            String query =   "SELECT"
                            + "          matbuy.mat_id,"
                            + "          mat.mat_name,"
                            + "          mat.mat_code,"
                            + "          mat.dangerous,"
                            + "          SUM (matbuy.unit_price * matbuy.quantity) AS summa,"
                            + "          SUM (matbuy.quantity) AS quantity"
                            + "   FROM"
                            + "          materials_buy matbuy"
                            + "     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) " + whereClause
                            + "GROUP BY matbuy.mat_id,mat.mat_name,mat.mat_code,mat.dangerous "
                            + " ORDER BY MIN(matbuy.date_created) ASC"
                            ;
                            
            pstmt = connection.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // paramIndex advances only for the filters that are present. For example, with no
            // start date but an end date and a client, the end date binds to 1 and the client to
            // 2.
            int paramIndex = 1;
            if(sd != null)
            {
                pstmt.setDate(paramIndex++, new java.sql.Date(sd.getTime()));
            }
            if(ed != null)
            {
                pstmt.setDate(paramIndex++, new java.sql.Date(ed.getTime()));
            }
            if(!materialFilter.equals(""))
            {
                pstmt.setString(paramIndex++, materialFilter);
            }
            if(!clientFilter.equals(""))
            {
                // The client is always the last placeholder, so the index is not advanced after
                // it.
                pstmt.setString(paramIndex, clientFilter);
            }
            rs = pstmt.executeQuery();

            // Jumping to the last row gives the row count used to size the array, which is why a
            // scroll-insensitive statement was requested. With no rows, getRow() returns 0 and the
            // array is empty. beforeFirst() rewinds so that the loop sees every row.
            rs.last();
            int nrRows = rs.getRow();
            tableRows = new Object[nrRows][3];
            int rowIndex = 0;
            rs.beforeFirst();
            CodedItem codedItem;
            
            SimpleDateFormat df = new SimpleDateFormat("MMMMM yyyy");
            while(rs.next())
            {
                // The same CodedItem serves as the table's first cell and, through getFullText, as
                // the key of both pie slices. Because of the outer join, a purchase whose material
                // is missing from materials still appears, with a null name and code.
                codedItem = new CodedItem
                                (
                                    rs.getString("mat_id"),
                                    rs.getString("mat_name"),
                                    rs.getString("mat_code"),
                                    rs.getBoolean("dangerous"),
                                    0
                                );
                tableRows[rowIndex][0] = codedItem;
                
                // getDouble returns 0 for an SQL NULL, so a sum over null prices shows as 0.0000
                // rather than as an empty cell.
                Double sumDouble = rs.getDouble("summa");
                tableRows[rowIndex][1] = sumDouble;
                
                Double quantityDouble = rs.getDouble("quantity");
                tableRows[rowIndex][2] = quantityDouble;
                
                for(int x = 1; x < tableRows[rowIndex].length; x++)
                {
                    if(tableRows[rowIndex][x] == null)
                    {
                        tableRows[rowIndex][x] = "";
                    }
                }

                // DefaultPieDataset keeps one value per key, so two materials with the same full
                // text would share one slice holding the later row's value.
                priceDataset.setValue(codedItem.getFullText(), sumDouble);
                qualityDataset.setValue(codedItem.getFullText(), quantityDouble);
                rowIndex++;
            }
            
            // The range text is captured only after the rows were read, so the chart subtitles
            // name the week this query used.
            periodText = weekRangeField.getText();
        }
        finally
        {
            // Closing the statement also closes its result set, as JDBC requires.
            if(pstmt != null)
            {
                pstmt.close();
            }
        }
        // updateCharts does nothing while the charts are hidden. When they are shown, it builds
        // new charts on the datasets just filled.
        updateCharts();
        return tableRows;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadData()
    {

        // The raw editor text is read, rather than the chooser's date, so that partly typed or
        // invalid input can be caught. The cast fails if the chooser's editor is of another type.
        String dateText = ((JTextFieldDateEditor)dateChooser.getDateEditor()).getText().trim();
        java.sql.Date sqlDate = null;
        // An empty field or an untouched mask leaves sqlDate null. No week bounds are then set,
        // and queryRows runs without any date condition, summing purchases over all dates.
        if(!"".equalsIgnoreCase(dateText) && !("__.__.____".equalsIgnoreCase(dateText)))
        {
            try
            {
                // Throwing here lets an invalid date share the catch's message about the expected
                // format.
                if(!DateTools.isValidDate(dateText))
                {
                    throw new Exception();
                }
                sqlDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateText);
                // The last four characters are taken as the year. For "15.03.1700" the year 1700
                // is below 1753, so the error.date.sqlerr message is shown, focus returns to the
                // chooser and no query runs.
                if(Integer.parseInt(dateText.substring(dateText.length() - 4, dateText.length())) < 1753)
                {
                    MessageBox.showMessage(this, 
                                            PURPURCC.resources.getString("error.date.sqlerr", dateLabel.getText()), 
                                            PURPURCC.resources.getString("menu.main.noms.materialbuy.title"), 
                                            4, 
                                            0);
                        dateChooser.requestFocus();
                        return;
                }
            }
            catch(Exception ex)
            {
                // Any failure in the checks above ends here, including exceptions from DateTools
                // or from parseInt on a non-numeric year. The message names the label and the
                // expected pattern, and the method returns without touching the table.
                MessageBox.showMessage
                (
                    this,
                    PURPURCC.resources.getString
                    (
                        "noms.materialbuy.filter.invaliddate",
                        dateLabel.getText(),
                        PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")
                    ),
                    PURPURCC.resources.getString("menu.main.noms.materialbuy.title"),
                    4,
                    0
                );
                dateChooser.requestFocus();
                return;
            }
        }

        java.sql.Date firstDay = null;
        java.sql.Date lastDay = null;
        
        if(sqlDate != null)
        {
            Calendar cal;
            cal = (Calendar) dateChooser.getCalendar().clone();
            cal.set(Calendar.DAY_OF_WEEK, 
            cal.getFirstDayOfWeek());
            Date start = new Date(cal.getTimeInMillis());
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            Date end = new Date(cal.getTimeInMillis());
            
            cal = (Calendar) dateChooser.getCalendar().clone();
                // The week is reckoned Sunday-first, so a Wednesday gives firstDay as the
                // Monday before it and lastDay as the following Sunday. A Sunday itself closes the
                // Monday-to-Sunday week that ended on it.
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                if(dayOfWeek == Calendar.SUNDAY)
                {   // Sunday ends the week, which started six days earlier
                    lastDay = new Date(cal.getTimeInMillis());
                    cal.add(Calendar.DAY_OF_MONTH, -6);
                    firstDay = new Date(cal.getTimeInMillis());
                }
                else
                {
                    // Calendar resolves a set DAY_OF_WEEK within the week that begins on the
                    // calendar's first day of week. In a Monday-first locale, setting Sunday on a
                    // Wednesday would move forward to the next Sunday and give a Monday a week
                    // late, so the clone is made Sunday-first to move backward instead.
                    cal.setFirstDayOfWeek(Calendar.SUNDAY);
                    cal.set(Calendar.DAY_OF_WEEK, 
                    cal.getFirstDayOfWeek());
                    // Trace for a Tuesday: setting Sunday moves back two days, and one more day
                    // gives the Monday before it. Adding a week reaches the next Monday, and going
                    // back a day gives the Sunday five days after the Tuesday.
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    firstDay = new Date(cal.getTimeInMillis());
                    cal.add(Calendar.WEEK_OF_YEAR, 1);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    lastDay = new Date(cal.getTimeInMillis());
                }

        }
        // The combos' selected texts are passed as the filters, and the returned rows replace the
        // model's contents.
        rm.setRows
        (
            queryRows(
                        materialCombo.getSelectedText(),
                        clientCombo.getSelectedText(),
                        firstDay, 
                        lastDay
                      )
        );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onClearFilter()
    {
        // Index 0 is the blank item that each loader puts first. Setting today's date makes the
        // listener refresh the week range, but this method does not run a new query itself.
        clientCombo.setSelectedIndex(0);
        materialCombo.setSelectedIndex(0);
        dateChooser.setDate(Calendar.getInstance().getTime());
        dateChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    }
    
 
    /**
     * Fills the combo with the clients from the database.
     * 
     * @param comboBox the combo to fill
     */
    @SneakyThrows
    private void loadClients(SearchableComboBox comboBox)
            
    {
        // The blank CompanyItem goes first so that index 0 means no client, followed by the
        // clients in first-name order. Closing the statement in finally also closes clientRS, and
        // SneakyThrows lets SQL errors leave the method undeclared.
        Statement stmt = null;

        try
        {
            String query;
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            query =
                "SELECT"
                + "        cl.client_id,"
                + "        cl.fname,"
                + "        cl.lname"
                + "   FROM"
                + "        clients cl"
                + "  ORDER BY cl.fname "; 

            ResultSet clientRS = stmt.executeQuery(query);

            // Remove old items
            comboBox.removeAllItems();

            // Add empty item first
            comboBox.addItem(new CompanyItem());
            
            while(clientRS.next())
            {
                comboBox.addItem(new CompanyItem
                (
                    clientRS.getString("client_id"),
                    clientRS.getString("fname"),
                    clientRS.getString("lname")
                ));
            }
        }
        finally
        {
            if(stmt != null)
                stmt.close();            
        }
    }

 
    /**
     * Fills the combo with the materials available to clients.
     * 
     * @param comboBox the combo to fill
     */
    @SneakyThrows
    private void loadMaterials(SearchableComboBox comboBox)
            
    {
        Statement stmt = null;

        try
        {
            String query;
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Only materials with available_client = 1 are offered, those with the highest
            // show_priority first and then by code. queryRows does not apply this condition, so
            // the table can list materials that are absent from the combo.
            query =
                "SELECT"
              + "          mat.mat_id,"
              + "          mat.mat_name,"
              + "          mat.mat_code,"
              + "          mat.dangerous"
              + "    FROM"
              + "          materials mat"
              + "     WHERE  mat.available_client = 1" 
              + "  ORDER BY"
              + "          mat.show_priority DESC, mat.mat_code ASC";

            ResultSet materialRS = stmt.executeQuery(query);


            // Remove old items
            comboBox.removeAllItems();
            
            // Add empty item first
            comboBox.addItem(new CodedItem());
            
            CodedItem codedItem;
            
            while(materialRS.next())
            {
                codedItem = new CodedItem
                (
                    materialRS.getString("mat_id"),
                    materialRS.getString("mat_name"),
                    materialRS.getString("mat_code"),
                    materialRS.getBoolean("dangerous"),
                    0
                );
                comboBox.addItem(codedItem);
            }
            
        }
        finally
        {
            if(stmt != null)
            {
                stmt.close();            
            }
        }
    }
    
    // --------------
    // PDF generation
    // --------------
    /**
     * PDF form generator object
     */
    private PdfReportGenerator pdfExporter;

    // --------------
    // Chart usage
    // --------------
    /**
     * State of the chart view
     */
    private boolean chartsShown;

    /**
     * Chart panel of the price chart
     */
    private JPanel priceChartPanel;
    /**
     * Scroll pane of the price chart
     */
    private JScrollPane priceChartScroll;
    /**
     * Chart panel of the quantity chart
     */
    private JPanel qualityChartPanel;
    /**
     * Scroll pane of the quantity chart
     */
    private JScrollPane qualityChartScroll;
    /**
     * Tabs holding the charts
     */
    private JTabbedPane chartTabs;
 
    /**
     * Split pane to show the table pane and chart pane next to each other
     */
    private JSplitPane chartSplitPane;
    
    /**
     * Panels for two tabs of JTabbedPane chart.
     */
    private JPanel priceTabPanel;
    /**
     * Panels for two tabs of JTabbedPane chart.
     */
    private JPanel qualityTabPanel;
    
    /**
     * Earliest selectable date
     */
    private Calendar minDate;
    /**
     * Latest selectable date
     */
    private Calendar maxDate;

    /**
     * Dataset for payment sums per material
     */
    private DefaultPieDataset priceDataset;
    
    /**
     * Dataset for quantities per material
     */
    private DefaultPieDataset qualityDataset;
    
    /**
     * Week range text captured by the last successful query. It fills the subtitles of both charts
     * and stays "" until a query has run.
     */
    private String periodText;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAction3()
    {
        // Showing the charts first lets updateCharts build chartTabs and chartSplitPane, because
        // the split pane must exist before it is added. The split pane takes scrollPane as its
        // left side.
        chartsShown = !chartsShown;
        if(chartsShown)
        {
            updateCharts();
            // Change the existing scrollPane to chartSplitPane
            getContentPane().remove(scrollPane);
            getContentPane().add(chartSplitPane, BorderLayout.CENTER);
        }
        else
        {
            // Change the existing chartSplitPane back to scrollPane
            getContentPane().remove(chartSplitPane);
            // Dropping these references makes the next show rebuild the tabs and the split pane
            // from scratch, using the current datasets and periodText. Re-adding scrollPane puts
            // the table directly back in the content pane.
            chartTabs = null;
            priceTabPanel = null;
            qualityTabPanel = null;
            chartSplitPane = null;
            getContentPane().add(scrollPane, BorderLayout.CENTER);
        }
        // After children are removed and added, the container has to be validated and repainted
        // for the new layout to appear.
        getContentPane().validate();
        getContentPane().repaint();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAction1()
    {
        logger.debug("Start PDF generation");

        try
        {
            // Before the first query the model has zero rows, so this message is shown instead of
            // writing an empty PDF. Only FileNotFoundException is caught below, so any other
            // exception leaves the method without the closing log entry.
            if(rm == null || rm.getColumnCount() == 0 || rm.getRowCount() == 0)
            {
                MessageBox.showMessage
                (
                    this,
                    PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                    getTitle(),
                    4,
                    0
                );
                return;
            }
            int colIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
           String companyName = "";
           if(colIndex >= 0 && colIndex < table.getColumnCount())
           {
               ComboItem companyItem = (ComboItem)table.getValueAt(0, colIndex);
               companyName = companyItem.getText();
           }
            
            // The whole result model is passed to the generator, and a FileNotFoundException from
            // it is turned into the file-error message.
            pdfExporter.writeDmaPeoplePdf(rm);
        }
        catch(FileNotFoundException ex)
        {
            MessageBox.showMessage
            (
                this,
                PURPURCC.resources.getString("inquire.error.fileerror"),
                getTitle(),
                4,
                0
            ); 
        }
        logger.debug("Finish PDF generation");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAction2()
    {
        logger.debug("Start PDF generation");

        try
        {
            if(rm == null || rm.getColumnCount() == 0 || rm.getRowCount() == 0)
            {
                MessageBox.showMessage
                (
                    this,
                    PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                    getTitle(),
                    4,
                    0
                );
                return;
            }

           int colIndex = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
           String companyName = "";
           if(colIndex >= 0 && colIndex < table.getColumnCount())
           {
               ComboItem companyItem = (ComboItem)table.getValueAt(0, colIndex);
               companyName = companyItem.getText();
           }
            
            // Unlike the export in onAction1, this one also receives a title from the resources,
            // two flags and the database connection. It uses the same empty-table guard and
            // file-error handling.
            pdfExporter.writeMaterialsPdf
            (
                rm,
                PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"),
                true,
                false,
                connection
            );
        }
        catch(FileNotFoundException ex)
        {
            MessageBox.showMessage
            (
                this,
                PURPURCC.resources.getString("inquire.error.fileerror"),
                getTitle(),
                4,
                0
            ); 
        }
        logger.debug("Finish PDF generation");
    }

    /**
     * Generates the weekly charts
     */
    private void updateCharts()
    {
        // Charts are only built while the chart view is shown
        if(!chartsShown)
        {
            return;
        }
        // On the first call after the charts are shown, chartTabs is null and both chart panels
        // are created. Later calls keep the panels and swap in new charts. New charts are needed
        // because queryRows replaces the dataset objects, while a chart keeps drawing the dataset
        // it was built with, and rebuilding also refreshes the subtitle with periodText.
        if(chartTabs == null)
        {
            chartTabs = new JTabbedPane();
            
            priceTabPanel = new JPanel(new GridLayout());
            
            priceChartPanel = PieChartUtils.createChartPanel
            (
                PURPURCC.resources.getString("noms.inquirebyweek.chart.title"), 
                PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle", periodText),
                PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip"), 
                priceDataset, 
                null,
                false
            );
            priceChartScroll = new JScrollPane(priceChartPanel);
            priceTabPanel.add(priceChartScroll);

            qualityTabPanel = new JPanel(new GridLayout());

            qualityChartPanel = PieChartUtils.createChartPanel
            (
                PURPURCC.resources.getString("noms.inquirebyweek.chart.title2"), 
                PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle2", periodText),
                PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip2"), 
                qualityDataset, 
                null,
                false
            );
            qualityChartScroll = new JScrollPane(qualityChartPanel);
            qualityTabPanel.add(qualityChartScroll);

            // Set up the tabbed pane for the charts
            chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebyweek.tabs.pricemonth"), 
                               PURPURCC.getIcon("ChartMoney-16.png"), 
                               priceTabPanel);
            chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebyweek.tabs.qualitymonth"), 
                               PURPURCC.getIcon("ChartMoney-16.png"), 
                               qualityTabPanel);

        }
        else
        {
            // The cast below relies on createChartPanel having returned a ChartPanel, since the
            // field holds it only as a JPanel.
            JFreeChart priceChart = PieChartUtils.createPieChart
                                                    (
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.title"), 
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle", periodText),
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip"), 
                                                        priceDataset, 
                                                        null,
                                                        false
                                                    );
                              
            ((ChartPanel)priceChartPanel).setChart(priceChart);
            
            JFreeChart qualityChart = PieChartUtils.createPieChart
                                                    (
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.title2"), 
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle2", periodText),
                                                        PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip2"), 
                                                        qualityDataset, 
                                                        null,
                                                        false
                                                    );
                              
            ((ChartPanel)qualityChartPanel).setChart(qualityChart);
        }
        // The split pane is built once each time the charts are shown, and it holds scrollPane as
        // its left component. For example, a 500-pixel-wide window puts the divider at 166 pixels,
        // since the division is on integers.
        if(chartSplitPane == null)
        {
            chartSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, chartTabs);
            chartSplitPane.setOneTouchExpandable(true);
            chartSplitPane.setDividerLocation(getWidth() / 3);
        }
        chartSplitPane.repaint();
    }
}
