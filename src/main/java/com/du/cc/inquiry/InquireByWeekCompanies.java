/*
 * Shows, for the week containing a chosen day, each material bought from companies with its summed
 * value (unit price times quantity) and summed quantity, optionally filtered by material and
 * company. afterBuild builds the filter bar and fills both combos from the database. loadData
 * turns the chosen day into a Monday-to-Sunday range and passes it, with the combo texts, to
 * queryRows, which builds the SQL, fills the table rows and rebuilds the two pie datasets.
 * WeekRangeListener keeps the read-only week field in step with the chooser, and that text becomes
 * the chart subtitle. The chart toggle swaps the table for a split view of table plus two
 * pie-chart tabs, which updateCharts refreshes after each query only while that view is on.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PieChartUtils;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;
import com.ui.input.util.CodedItem;
import com.ui.input.util.ComboItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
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

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.DefaultPieDataset;

public final class InquireByWeekCompanies extends BaseListWindow
{

    private ImageIcon frameIcon;
    /**
     * Backing model of the three-column table; its rows are replaced by each loadData and read by
     * both PDF exports.
     */
    private ResultTableModel resultModel;
    /**
     * Package-private because WeekRangeListener reads its calendar; loadData reads both its editor
     * text and its calendar.
     */
    JDateChooser weekChooser;
    private JLabel dayLabel;
    /**
     * Read-only display of the current week range, written only by WeekRangeListener; its text
     * also becomes the chart subtitle after a query.
     */
    JTextField weekRangeField;
    private JLabel weekLabel;
    /**
     * Both combos hold an empty item at index 0; their selected text is what loadData passes to
     * queryRows as the filter value.
     */
    private SearchableComboBox clientCombo;
    private SearchableComboBox materialCombo;
    private PdfReportGenerator pdfExporter;
    /**
     * True while the chart view is shown; updateCharts returns at once otherwise, so queries in
     * table mode only refill the datasets.
     */
    private boolean chartMode;
    private JPanel chartPanel;
    private JScrollPane chartScroll;
    private JPanel chartPanel2;
    private JScrollPane chartScroll2;
    /**
     * Null whenever the chart view is off; updateCharts treats null as the signal to build the
     * tabs and chart panels from scratch.
     */
    private JTabbedPane chartTabs;
    /**
     * Holds scrollPane on the left and chartTabs on the right; also set to null when leaving chart
     * mode.
     */
    private JSplitPane chartSplit;
    private JPanel chartTab1;
    private JPanel chartTab2;
    /**
     * Bounds for the chooser's selectable dates, set once in afterBuild and reapplied by
     * onClearFilter.
     */
    private Calendar minDate;
    private Calendar maxDate;
    /**
     * Maps a material's full text to its summed value, rebuilt on every queryRows call and drawn
     * in the first chart tab; qualityDataset holds summed quantity the same way for the second
     * tab.
     */
    private DefaultPieDataset priceDataset;
    private DefaultPieDataset qualityDataset;
    /**
     * Week range text as it stood after the last successful query; reset to empty at the start of
     * each query.
     */
    private String chartSubtitle;

    public InquireByWeekCompanies(MainWindow mwd, Connection conn)
    {
        // Hands the base window its preferences node, the refresh labels, and the icons and labels
        // of three extra actions bound to F10, F11 and F12.
        super(mwd, conn, new PreferencesNode("InquireByWeekCompaniesList", Preferences.userRoot()), "RFCS3", null, null, null, (new String[] {
           PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh"), PURPURCC.resources.getString("buttons.refresh")
        }), null, PURPURCC.getIcon("generatepdf2.gif"), new String[] {
           PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2"), PURPURCC.resources.getString("inquire.generateinquire2")
        }, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), (new String[] {
           PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3"), PURPURCC.resources.getString("inquire.generateinquire3")
        }), KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11", PURPURCC.getIcon("showChart16.png"), (new String[] {
           PURPURCC.resources.getString("inquire.showchart"), PURPURCC.resources.getString("inquire.showchart"), PURPURCC.resources.getString("inquire.showchart")
        }), KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
    }

    @Override
    public final void afterBuild()
    {
        // Starts in table mode, so the updateCharts call inside queryRows does nothing until the
        // chart toggle is used.
        chartMode = Boolean.FALSE.booleanValue();
        chartSubtitle = "";
        // Empty datasets exist before any query so a chart build before the first query still has
        // data objects to draw.
        priceDataset = new DefaultPieDataset();
        qualityDataset = new DefaultPieDataset();
        pdfExporter = new PdfReportGenerator();
        // Must precede any loadData, since it creates resultModel and installs it in the table.
        buildUi();
        setTitle(PURPURCC.resources.getString("noms.inquirebyweek.title.company"));
        frameIcon = PURPURCC.getIcon("inquire_calendar_week16.png");
        setFrameIcon(frameIcon);
        // Only year, month and day are set, so both bounds keep the current time of day.
        minDate = Calendar.getInstance();
        minDate.set(1754, 1, 1);
        maxDate = Calendar.getInstance();
        maxDate.set(9999, 1, 1);
        dayLabel = new JLabel(PURPURCC.resources.getString("noms.inquirebymonthweek.filter.day"));
        weekChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');
        weekChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
        weekChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE.booleanValue());
        // The listener is attached before the setDate call below, so the initial date already
        // fills weekRangeField.
        weekChooser.addPropertyChangeListener(new WeekRangeListener(this));
        weekLabel = new JLabel(PURPURCC.resources.getString("noms.inquirebymonthweek.filter.week"));
        weekRangeField = new JTextField();
        weekRangeField.setEditable(false);
        weekChooser.setDate(Calendar.getInstance().getTime());
        JLabel lblClient = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
        clientCombo = new SearchableComboBox();
        clientCombo.setPreferredWidth(130, false);
        loadCompanies(clientCombo);
        JLabel lblMaterial = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
        materialCombo = new SearchableComboBox();
        materialCombo.setPreferredWidth(170, false);
        loadMaterials(materialCombo);
        // Anchors 13 and 17 are EAST and WEST and fill 2 is HORIZONTAL, so each label sits
        // right-aligned against its field; only the date chooser and week field have weights, so
        // they take the spare width.
        filterPanel.add(lblMaterial, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(materialCombo, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
        filterPanel.add(lblClient, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
        filterPanel.add(dayLabel, new GridBagConstraints(6, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(weekChooser, new GridBagConstraints(7, 0, 1, 1, 0.03D, 0.03D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
        filterPanel.add(weekLabel, new GridBagConstraints(8, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(weekRangeField, new GridBagConstraints(9, 0, 1, 1, 0.33D, 0.3D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));
        filterPanel.add(filterButton, new GridBagConstraints(10, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.add(clearFilterButton, new GridBagConstraints(11, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 2), 0, 0));
        filterPanel.setVisible(Boolean.TRUE.booleanValue());
        setSize(500, 500);
        setVisible(Boolean.TRUE.booleanValue());
    }

    @Override
    public final void onAdd()
    {
    }

    @Override
    public final void onDoubleClick()
    {
    }

    @Override
    public final void onRemove()
    {
    }

    @Override
    public final void onRefresh()
    {
        // The selection is captured as text before reloading because the loaders clear and refill
        // each combo; reselecting by text restores it when the same text comes back.
        String selectedClientItem = clientCombo.getSelectedText();
        loadCompanies(clientCombo);
        clientCombo.selectItemByText(selectedClientItem);
        String selMat = materialCombo.getSelectedText();
        loadMaterials(materialCombo);
        materialCombo.selectItemByText(selMat);
        // Data is reloaded last so it uses the restored selections.
        loadData();
    }

    private void buildUi()
    {
        String eventsTableColNames[] = {
            PURPURCC.resources.getString("noms.materialbuy.table.material"), PURPURCC.resources.getString("noms.inquirebyweek.table.summa"), PURPURCC.resources.getString("noms.inquirebyweek.table.quantity")
        };
        // A zero-row, three-column model; rows arrive later through resultModel.setData in
        // loadData.
        Object data[][] = new Object[0][3];
        resultModel = new ResultTableModel(data, eventsTableColNames);
        tableModel.setTableModel(resultModel);
        TableColumnModel columnModel = table.getColumnModel();
        // Every column is marked read-only, so the result grid cannot be edited.
        for(int i = columnModel.getColumnCount() - 1; i >= 0; i--)
            resultModel.setColumnReadOnly(i);

        columnModel.getColumn(0).setPreferredWidth(150);
        columnModel.getColumn(1).setPreferredWidth(70);
        // The summed value and quantity columns hold Doubles and are drawn with four decimals by
        // PriceCellRenderer3.
        columnModel.getColumn(1).setCellRenderer(new PriceCellRenderer3(this));
        columnModel.getColumn(2).setPreferredWidth(70);
        columnModel.getColumn(2).setCellRenderer(new PriceCellRenderer3(this));
    }

    /**
     * Runs the grouped purchase query for the optional date range, material and company, returning
     * one row per material as CodedItem, summed value and summed quantity. A null date or an empty
     * id string leaves that condition out. As side effects it rebuilds both pie datasets, stores
     * the week text as chart subtitle and refreshes the charts. Any exception, checked or not, is
     * rethrown unchanged through sneakyThrow.
     */
    private Object[][] queryRows(String MATERIAL_ID, String CLIENT_ID, java.sql.Date DATE_FROM, java.sql.Date DATE_TO)
    {
        try
        {
            // Datasets are replaced before the query runs, so a failed query leaves them empty
            // rather than holding the previous week.
            priceDataset = new DefaultPieDataset();
            qualityDataset = new DefaultPieDataset();
            chartSubtitle = "";
            PreparedStatement ps = null;
            // The always-true base clause lets every optional condition be appended with a leading
            // AND.
            String QUERY_WHERE = " WHERE (1=1) ";
            // With datediff by day, >= 0 keeps rows created on or after DATE_FROM's day and <= 0
            // keeps rows on or before DATE_TO's day, whatever the time of day on either side.
            if(DATE_FROM != null)
                QUERY_WHERE = (new StringBuilder(String.valueOf(QUERY_WHERE))).append(" AND datediff(day, ?,matbuy.date_created) >= 0 ").toString();
            if(DATE_TO != null)
                QUERY_WHERE = (new StringBuilder(String.valueOf(QUERY_WHERE))).append(" AND datediff(day, ?,matbuy.date_created) <= 0 ").toString();
            String QUERY_WHERE_MATERIAL_ID = "";
            if(!MATERIAL_ID.equals(""))
                QUERY_WHERE_MATERIAL_ID = "  AND (matbuy.mat_id = ?) ";
            String QUERY_WHERE_CLIENT_ID = "";
            if(!CLIENT_ID.equals(""))
                QUERY_WHERE_CLIENT_ID = "  AND (matbuy.company_id = ?) ";
            // Placeholder order in the final SQL is from date, to date, material, company; the
            // bindings below must follow the same order.
            String ALL_CONDITIONS = (new StringBuilder(String.valueOf(QUERY_WHERE))).append(QUERY_WHERE_MATERIAL_ID).append(QUERY_WHERE_CLIENT_ID).toString();
            // Grouping by material only means a week spanning two months still yields one row per
            // material.
            String QUERY = (new StringBuilder("SELECT          matbuy.mat_id,          mat.mat_name,          mat.mat_code,          mat.dangerous,          SUM (matbuy.unit_price * matbuy.quantity) AS summa,          SUM (matbuy.quantity) AS quantity   FROM          materials_buy_companies matbuy     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id) ")).append(ALL_CONDITIONS).append("GROUP BY matbuy.mat_id,mat.mat_name,mat.mat_code,mat.dangerous  ORDER BY MIN(matbuy.date_created) ASC").toString();

            Object dataRows[][];
            try
            {
                // fieldIndex is the next free placeholder; e.g. with only DATE_TO and a company
                // set, the date binds to 1 and the company to 2.
                int fieldIndex = 1;
                // Scrolling is needed for the last()/beforeFirst() row count below.
                ps = connection.prepareStatement(QUERY, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                if(DATE_FROM != null)
                {
                    ps.setDate(1, new java.sql.Date(DATE_FROM.getTime()));
                    fieldIndex++;
                }
                if(DATE_TO != null)
                {
                    ps.setDate(fieldIndex, new java.sql.Date(DATE_TO.getTime()));
                    fieldIndex++;
                }
                if(!MATERIAL_ID.equals(""))
                {
                    ps.setString(fieldIndex, MATERIAL_ID);
                    fieldIndex++;
                }
                if(!CLIENT_ID.equals(""))
                    ps.setString(fieldIndex, CLIENT_ID);
                ResultSet rs = ps.executeQuery();
                // Jumping to the last row gives the row count used to size the array exactly; on
                // an empty result getRow returns 0, so an empty array is returned. beforeFirst
                // rewinds the cursor for the loop.
                rs.last();
                int resultRowsCount = rs.getRow();
                dataRows = new Object[resultRowsCount][3];
                rs.beforeFirst();
                int resultRowsCounter = 0;
                SimpleDateFormat dateFormatter = new SimpleDateFormat("MMMMM yyyy");
                while(rs.next())
                {
                    // The CodedItem in column 0 renders the material in the table and supplies the
                    // pie-slice key through getFullText.
                    ComboItem varItem = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
                    dataRows[resultRowsCounter][0] = varItem;
                    double summa = rs.getDouble("summa");
                    dataRows[resultRowsCounter][1] = Double.valueOf(summa);
                    double quantity = rs.getDouble("quantity");
                    dataRows[resultRowsCounter][2] = Double.valueOf(quantity);
                    for(int varIndex = 1; varIndex < dataRows[resultRowsCounter].length; varIndex++)
                        if(dataRows[resultRowsCounter][varIndex] == null)
                            dataRows[resultRowsCounter][varIndex] = "";

                    // Items sharing the same full text overwrite each other in the pie datasets;
                    // each material appears in one row only.
                    priceDataset.setValue(varItem.getFullText(), summa);
                    qualityDataset.setValue(varItem.getFullText(), quantity);
                    resultRowsCounter++;
                }
                // Taken only after every row is read, so the subtitle stays empty if the query
                // fails.
                chartSubtitle = weekRangeField.getText();
            }
            finally
            {
                // Closing the statement also closes its ResultSet.
                if(ps != null)
                    ps.close();
            }
            // Runs after the statement is closed and redraws only when chartMode is on.
            updateCharts();
            return dataRows;
        }
        catch(Throwable ex)
        {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's need for
            // the method to end in a return or throw.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Validates the chooser's typed text, derives the Monday-to-Sunday range around the chosen day
     * and replaces the table data with the query result. An empty field or the bare mask
     * __.__.____ means no date filter, so both bounds stay null and every date matches. An invalid
     * date shows a message, returns focus to the chooser and leaves the table unchanged.
     */
    @Override
    protected final void loadData()
    {
        String textDate = ((JTextFieldDateEditor)weekChooser.getDateEditor()).getText().trim();
        java.sql.Date man_date = null;
        if(!"".equalsIgnoreCase(textDate) && !"__.__.____".equalsIgnoreCase(textDate))
            try
            {
                if(!DateTools.isValidDate(textDate))
                    throw new Exception();
                man_date = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), textDate);
                // The last four characters are read as the year; a year before 1753 gets its own
                // message and the same early return.
                if(Integer.parseInt(textDate.substring(textDate.length() - 4, textDate.length())) < 1753)
                {
                    MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", new Object[] {
                        dayLabel.getText()
                    }), getTitle(), 4, 0);
                    weekChooser.requestFocus();
                    return;
                }
            }
            catch(Exception ex)
            {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", new Object[] {
                    dayLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")
                }), getTitle(), 4, 0);
                weekChooser.requestFocus();
                return;
            }
        java.sql.Date date_from = null;
        java.sql.Date date_to = null;
        // man_date only decides whether a range is applied; the range itself comes from the
        // chooser's calendar, not from the parsed text.
        if(man_date != null)
        {
            // Cloning keeps the chooser's own calendar unchanged by the field changes below.
            Calendar cal = (Calendar)weekChooser.getCalendar().clone();
            // These two values are computed here, but the range below is rebuilt from a fresh clone.
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            java.sql.Date thisweek_start = new java.sql.Date(cal.getTimeInMillis());
            cal.add(Calendar.WEEK_OF_YEAR, 1);
            java.sql.Date nextweek_start = new java.sql.Date(cal.getTimeInMillis());
            // A Sunday closes its week; any other day belongs to the week starting the Monday before
            int day_of_week = (cal = (Calendar)weekChooser.getCalendar().clone()).get(Calendar.DAY_OF_WEEK);
            if(day_of_week == Calendar.SUNDAY)
            {
                // For a Sunday the chosen day is the upper bound and six days earlier gives
                // Monday; e.g. Sunday the 14th yields the 8th to the 14th.
                date_to = new java.sql.Date(cal.getTimeInMillis());
                cal.add(Calendar.DAY_OF_MONTH, -6);
                date_from = new java.sql.Date(cal.getTimeInMillis());
            }
            else
            {
                // The week is reckoned Sunday-first so that moving to its first day and adding one
                // day lands on Monday; e.g. Wednesday the 10th gives Monday the 8th to Sunday
                // the 14th.
                cal.setFirstDayOfWeek(Calendar.SUNDAY);
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                cal.add(Calendar.DAY_OF_MONTH, 1);
                date_from = new java.sql.Date(cal.getTimeInMillis());
                cal.add(Calendar.WEEK_OF_YEAR, 1);
                // One week forward minus one day lands on the Sunday ending the week.
                cal.add(Calendar.DAY_OF_MONTH, -1);
                date_to = new java.sql.Date(cal.getTimeInMillis());
            }
        }
        // An empty selected text drops that filter inside queryRows; setData replaces all rows at
        // once.
        resultModel.setData(queryRows(materialCombo.getSelectedText(), clientCombo.getSelectedText(), date_from, date_to));
    }

    @Override
    protected final void onClearFilter()
    {
        // Index 0 is the empty item that loadCompanies and loadMaterials add first.
        clientCombo.setSelectedIndex(0);
        materialCombo.setSelectedIndex(0);
        // Resetting to today changes the chooser's date, so WeekRangeListener rewrites the week
        // field.
        weekChooser.setDate(Calendar.getInstance().getTime());
        weekChooser.setSelectableDateRange(minDate.getTime(), maxDate.getTime());
    }

    /**
     * Replaces the combo's items with an empty CompanyItem followed by every company in name
     * order. Any SQL failure is rethrown unchanged through sneakyThrow.
     */
    private void loadCompanies(SearchableComboBox combo)
    {
        try
        {
            Statement st = null;
            try
            {
                st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = st.executeQuery("SELECT        cl.company_id,        cl.name,        cl.bulstat   FROM        companies cl  ORDER BY cl.name ");
                combo.removeAllItems();
                CompanyItem netClient = new CompanyItem();
                combo.addItem(netClient);
                while(rs.next())
                {
                    CompanyItem varItem = new CompanyItem(rs.getString("company_id"), rs.getString("name"), rs.getString("bulstat"));
                    combo.addItem(varItem);
                }

            }
            finally
            {
                if(st != null)
                    st.close();
            }
        }
        catch(Throwable ex)
        {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Fills the material combo the same way, but only with materials flagged available_company =
     * 1, highest show_priority first and then by code.
     */
    private void loadMaterials(SearchableComboBox combo)
    {
        try
        {
            Statement st = null;
            try
            {
                st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rs = st.executeQuery("SELECT          mat.mat_id,          mat.mat_name,          mat.mat_code,          mat.dangerous    FROM          materials mat     WHERE  mat.available_company = 1  ORDER BY          mat.show_priority DESC, mat.mat_code ASC");
                combo.removeAllItems();
                CodedItem netClient = new CodedItem();
                combo.addItem(netClient);
                while(rs.next())
                {
                    CodedItem varItem = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
                    combo.addItem(varItem);
                }

            }
            finally
            {
                if(st != null)
                    st.close();
            }
        }
        catch(Throwable ex)
        {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Toggles between the plain table and the split view. Turning charts on calls updateCharts,
     * which builds chartTabs and chartSplit around scrollPane before the split is placed in the
     * centre. Turning them off drops the tab and split references, so the next toggle rebuilds
     * them from the latest datasets.
     */
    @Override
    protected final void onAction3()
    {
        chartMode = !chartMode;
        if(chartMode)
        {
            updateCharts();
            getContentPane().remove(scrollPane);
            getContentPane().add(chartSplit, "Center");
        } else
        {
            getContentPane().remove(chartSplit);
            chartTabs = null;
            chartTab1 = null;
            chartTab2 = null;
            chartSplit = null;
            getContentPane().add(scrollPane, "Center");
        }
        // validate and repaint are needed because the content pane's children change while the
        // window is showing.
        getContentPane().validate();
        getContentPane().repaint();
    }

    /**
     * Exports the current table model through writeDmaPeoplePdf; an empty model shows a message
     * instead, and a FileNotFoundException from the export shows a file error.
     */
    @Override
    protected final void onAction1()
    {
        logger.debug("Start PDF generation");
        try
        {
            if(resultModel == null || resultModel.getColumnCount() == 0 || resultModel.getRowCount() == 0)
            {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
                return;
            }
            int COL_INDEX_CLIENT_NAME = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
            if(COL_INDEX_CLIENT_NAME >= 0 && COL_INDEX_CLIENT_NAME < table.getColumnCount())
            {
                ComboItem clientItem = (ComboItem)table.getValueAt(0, COL_INDEX_CLIENT_NAME);
                clientItem.getId();
            }
            pdfExporter.writeDmaPeoplePdf(resultModel);
        }
        catch(FileNotFoundException ex)
        {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(), 4, 0);
        }
        logger.debug("Finish PDF generation");
    }

    /**
     * Same checks as onAction1, but exports through writeMaterialsPdf with the people file label
     * and the open connection.
     */
    @Override
    protected final void onAction2()
    {
        logger.debug("Start PDF generation");
        try
        {
            if(resultModel == null || resultModel.getColumnCount() == 0 || resultModel.getRowCount() == 0)
            {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"), getTitle(), 4, 0);
                return;
            }
            int COL_INDEX_CLIENT_NAME = ComponentsUtil.getTableColIndex(table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
            if(COL_INDEX_CLIENT_NAME >= 0 && COL_INDEX_CLIENT_NAME < table.getColumnCount())
            {
                ComboItem clientItem = (ComboItem)table.getValueAt(0, COL_INDEX_CLIENT_NAME);
                clientItem.getId();
            }
            pdfExporter.writeMaterialsPdf(resultModel, PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"), true, false, connection);
        }
        catch(FileNotFoundException ex)
        {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"), getTitle(), 4, 0);
        }
        logger.debug("Finish PDF generation");
    }

    /**
     * Does nothing outside chart mode. The first call after entering chart mode builds two tabs,
     * each a scrollable chart panel over priceDataset or qualityDataset with chartSubtitle. Later
     * calls keep the panels and swap in freshly created charts, because queryRows replaces the
     * dataset objects instead of editing them.
     */
    private void updateCharts()
    {
        if(!chartMode)
            return;
        if(chartTabs == null)
        {
            chartTabs = new JTabbedPane();
            chartTab1 = new JPanel(new GridLayout());
            chartPanel = PieChartUtils.createChartPanel(PURPURCC.resources.getString("noms.inquirebyweek.chart.title"), PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle", new Object[] {
                chartSubtitle
            }), PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip"), priceDataset, null, false);
            chartScroll = new JScrollPane(chartPanel);
            chartTab1.add(chartScroll);
            chartTab2 = new JPanel(new GridLayout());
            chartPanel2 = PieChartUtils.createChartPanel(PURPURCC.resources.getString("noms.inquirebyweek.chart.title2"), PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle2", new Object[] {
                chartSubtitle
            }), PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip2"), qualityDataset, null, false);
            chartScroll2 = new JScrollPane(chartPanel2);
            chartTab2.add(chartScroll2);
            chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebyweek.tabs.pricemonth"), PURPURCC.getIcon("ChartMoney-16.png"), chartTab1);
            chartTabs.addTab(PURPURCC.resources.getString("noms.inquirebyweek.tabs.qualitymonth"), PURPURCC.getIcon("ChartMoney-16.png"), chartTab2);
        } else
        {
            JFreeChart chart = PieChartUtils.createPieChart(PURPURCC.resources.getString("noms.inquirebyweek.chart.title"), PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle", new Object[] {
                chartSubtitle
            }), PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip"), priceDataset, null, false);
            ((ChartPanel)chartPanel).setChart(chart);
            JFreeChart chart2 = PieChartUtils.createPieChart(PURPURCC.resources.getString("noms.inquirebyweek.chart.title2"), PURPURCC.resources.getString("noms.inquirebyweek.chart.subtitle2", new Object[] {
                chartSubtitle
            }), PURPURCC.resources.getString("noms.inquirebyweek.chart.tooltip2"), qualityDataset, null, false);
            ((ChartPanel)chartPanel2).setChart(chart2);
        }
        if(chartSplit == null)
        {
            // Orientation 1 is HORIZONTAL_SPLIT, so the table sits left of the charts; the divider
            // starts at a third of the window width, e.g. 500 pixels gives 166.
            chartSplit = new JSplitPane(1, scrollPane, chartTabs);
            chartSplit.setOneTouchExpandable(true);
            chartSplit.setDividerLocation(getWidth() / 3);
        }
        chartSplit.repaint();
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The unchecked cast to T is erased, so the original throwable leaves as-is and callers
        // need no throws clause.
        throw (T)thrown;
    }
}
