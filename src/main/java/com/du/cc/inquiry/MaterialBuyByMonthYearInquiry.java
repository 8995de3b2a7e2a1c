/*
 * Totals material purchases per calendar month over a range of years, optionally narrowed to one
 * material and one client, and shows them in a four-column table that can also be plotted or
 * exported to pdf. afterBuild creates the series collections, installs the empty table model
 * through buildUi and builds the filter row, filling both combo boxes from the database. loadData
 * checks the year choosers and calls queryMonthlyTotals, which runs one grouped SQL query, returns
 * the table rows and refills priceSeries and qualitySeries with one time series per year. The
 * chart views read those shared collections, but updateCharts does nothing until onAction3 has
 * switched chartVisible on. Hiding the charts drops the chart components, so the next showing
 * rebuilds them around the same table scroll pane.
 */
package com.du.cc.inquiry;

import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.du.cc.config.HelpProject;
import com.du.cc.materialbuy.PdfReportGenerator;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JYearChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumnModel;

import lombok.SneakyThrows;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * "Пазарувани материали - Тенденция по месеци на година" Справка
 * 
 * Окно со таблична справка за тенденцията на купения даден
 * материал или за всички матеиали във времеви интервал, филтрирани по клиент,
 * с графично показване и експорт в pdf
 * 
 */
public final class MaterialBuyByMonthYearInquiry extends BaseListWindow {

    /**
     * Окно со иконка
     */
    private ImageIcon frameIcon;

    /**
     * Модел за таблица резултати
     */
    private ResultTableModel resultModel;

    /**
     * Начална година на периода
     */
    private JYearChooser startYearChooser;
    /**
     * Надслов на начална година на периода
     */
    private JLabel dateFromLabel;

    /**
     * Крайна година на периода
     */
    private JYearChooser endYearChooser;
    /**
     * Надслов на крайна година на периода
     */
    private JLabel dateToLabel;

    /**
     * Филтър - Клиент
     */
    private SearchableComboBox clientCombo;

    /**
     * Филтър - Матеиал
     */
    private SearchableComboBox materialCombo;

    /**
     * Помошен обект за експорт на данните в pdf
     */
    private PdfReportGenerator pdfExporter;

 // === Цена ==================================================================

    /**
     * Дали е видим съпътстващия панел с графики
     */
    private boolean chartVisible;

    /**
     * Панел с графиката за стойност
     */
    private JPanel priceChartPanel;

    /**
     * Скрол панел за графиката "Стойност" по месеци
     */
    private JScrollPane priceChartScroll;

 // === Количество ============================================================

    /**
     * Панел с графиката за количество
     */
    private JPanel qualityChartPanel;

    /**
     * Скрол панел за графиката "Количество" по месеци
     */
    private JScrollPane qualityChartScroll;

    /**
     * Компонент за разтегляне на двете части
     */
    private JSplitPane chartSplitPane;

    /**
     * Панел с таб панел за показване на графики по вид тенденция
     */
    private JTabbedPane chartTabs;

 // === Цена ==================================================================

    /**
     * Таб панел за тенденцията на цена
     */
    private JPanel priceTabPanel;

 // === Количество ============================================================

    /**
     * Таб панел за тенденцията на количество
     */
    private JPanel qualityTabPanel;

 // ===========================================================================

    /**
     * Датум от който търсим датата на създаване
     */
    private Calendar fromDate;

    /**
     * Датум до който търсим датата на създаване
     */
    private Calendar toDate;

    /**
     * Сериите с данните за цена
     */
    private TimeSeriesCollection priceSeries;

    /**
     * Сериите с данните за количество
     */
    private TimeSeriesCollection qualitySeries;

    /**
     * Конструктор за обект за клас MaterialBuyByMonthYearInquiry,
     * 
     * Конструкторът приема свойствата за наследения клас и
     * настройва интерфейсните елементи - бутони и keystroke-функционални
     * клавиши
     * 
     * @param mainWindow Главен/родителски прозорец
     * @param connection Интерфейс с базата данни
     */
    public MaterialBuyByMonthYearInquiry(MainWindow mainWindow, Connection connection) {

        // The base window receives a preferences node for its stored settings, then label arrays
        // for its buttons; the last three groups each pair an icon and a label array with a
        // function key: F10 and F11 for the two pdf reports and F12 for showing or hiding the
        // chart panel, as the inline markers say.
        super(mainWindow, connection,
            // === Окно =====================================================
            new PreferencesNode("TendentionMonthsYearList", Preferences.userRoot()),
            "RFCS3",
                null, null, null,
                new String[] { PURPURCC.resources.getString("buttons.refresh"),
                    PURPURCC.resources.getString("buttons.refresh"),
                    PURPURCC.resources.getString("buttons.refresh") },
                null,
                // --- pdf справки
                PURPURCC.getIcon("generatepdf2.gif"),
                new String[] { PURPURCC.resources.getString("inquire.generateinquire2"),
                    PURPURCC.resources.getString("inquire.generateinquire2"),
                    PURPURCC.resources.getString("inquire.generateinquire2") },
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10",
                PURPURCC.getIcon("generatepdf3.gif"),
                new String[] { PURPURCC.resources.getString("inquire.generateinquire3"),
                    PURPURCC.resources.getString("inquire.generateinquire3"),
                    PURPURCC.resources.getString("inquire.generateinquire3") },
                KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11",
                // --- Показва/скрива панела с графики
                PURPURCC.getIcon("showChart16.png"),
                new String[] { PURPURCC.resources.getString("inquire.showchart"),
                    PURPURCC.resources.getString("inquire.showchart"),
                    PURPURCC.resources.getString("inquire.showchart") },
                KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");

    }

    /**
     * Инициализия за работните променливи, помошните обекти
     * 
     * Настройва таблицата, интерфейсните надслови и филтрите
     * и ги разполага в панела с филтри
     */
    @Override
	public final void afterBuild() {
        // The chart panel starts hidden. Queries still fill both series collections, but
        // updateCharts returns early until onAction3 first shows the charts.
        chartVisible = Boolean.FALSE;
        // Both collections must exist before the first query, because queryMonthlyTotals empties
        // them with removeAllSeries on every call and updateCharts passes them to the chart
        // builders.
        priceSeries = new TimeSeriesCollection();
        qualitySeries = new TimeSeriesCollection();
        pdfExporter = new PdfReportGenerator();
        // buildUi uses the inherited table and tableModel and installs the empty four-column model
        // before any filter can trigger a load.
        buildUi();

        // === Main title =========================================================
        setTitle(PURPURCC.resources.getString("noms.inquirebymonthofyear.title"));

        // === Icon ===============================================================
        frameIcon = PURPURCC.getIcon("inquire_calendar_year16.png");
        setFrameIcon(frameIcon);

        // ========================================================================

        fromDate = Calendar.getInstance();
        fromDate.set(1754, 1, 1);

        toDate = Calendar.getInstance();
        toDate.set(9999, 1, 1);

        dateFromLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
        startYearChooser = new JYearChooser();

        // Both choosers offer years 1754 through 9999; loadData still checks the chosen year
        // against its own bounds before building the query dates.
        startYearChooser.setStartYear(1754);
        startYearChooser.setEndYear(9999);

        dateToLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
        endYearChooser = new JYearChooser();

        endYearChooser.setStartYear(1754);
        endYearChooser.setEndYear(9999);

     // =========================================================================

        final JLabel clientLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
        clientCombo = new SearchableComboBox();
        clientCombo.setPreferredWidth(130, false);
        // The client list is filled right away so the filter is usable before any refresh;
        // onRefresh calls the same loader again later.
        loadClients(clientCombo);

     // =========================================================================

        final JLabel materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
        materialCombo = new SearchableComboBox();
        materialCombo.setPreferredWidth(170, false);
        // loadMaterials lists only materials flagged available_client = 1, preceded by a blank
        // item meaning no material filter.
        loadMaterials(materialCombo);

     // =========================================================================

        filterPanel.add(materialLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Grid columns 0 to 3 hold the material and client filters; columns 4 and 5 stay empty and
        // the year filters start at column 6.
        filterPanel.add(materialCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0,
            0));

        filterPanel.add(clientLabel,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        filterPanel.add(clientCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0,
            0));

        filterPanel.add(dateFromLabel,
            new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Only the two year choosers get nonzero weights, so extra width in the filter row goes to
        // them while the labels, combos and buttons keep their preferred size.
        filterPanel.add(startYearChooser,
            new GridBagConstraints(7, 0, 1, 1, 0.33, 0.33, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));

        filterPanel.add(dateToLabel,
            new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        filterPanel.add(endYearChooser,
            new GridBagConstraints(9, 0, 1, 1, 0.33, 0.3, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 5), 0, 0));

        // The inherited filter and clear buttons close the row in columns 10 and 11.
        filterPanel.add(filterButton,
            new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        filterPanel.add(clearFilterButton,
            new GridBagConstraints(11, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

     // =========================================================================

        filterPanel.setVisible(true);

     // =========================================================================

        this.setSize(500, 500);
        // Showing the window is the last step, after the model, filters and icon are in place;
        // afterBuild itself runs no query, so the table stays empty until loadData is called.
        this.setVisible(true);
    }

    /**
     * Left empty, so these inherited actions have no effect here; the rows of this window are
     * computed monthly totals.
     */
    @Override
	public final void onAdd() {

	}

    @Override
	public final void onRemove() {

    }

    @Override
	public final void onDoubleClick() {

    }

    /**
     * Презарежда списъците с клиенти и материали, като запазва избора,
     * и презарежда данните на справката
     */
    @Override
	public final void onRefresh() {

        // Each selection is saved as text before its combo is emptied and refilled, then restored
        // by that text, so a refresh keeps the user's filters while picking up new clients or
        // materials.
        final String selectedClient = clientCombo.getSelectedText();

        loadClients(clientCombo);

        clientCombo.selectItemByText(selectedClient);

        final String selectedMaterial = materialCombo.getSelectedText();

        loadMaterials(materialCombo);

        materialCombo.selectItemByText(selectedMaterial);

        // Data is reloaded last so the query reads the restored selections.
        loadData();
    }

    /**
     * Създава модела на таблицата, задава ширините на колоните
     * и подходящи рендерери
     */
    private void buildUi() {

     // === Columns header =====================================================

        final String[] columns = new String[] { PURPURCC.resources.getString("noms.inquirebymonthofyear.table.year"),
            PURPURCC.resources.getString("noms.inquirebymonthofyear.table.month"),
            PURPURCC.resources.getString("noms.inquirebymonthofyear.table.summa"),
            PURPURCC.resources.getString("noms.inquirebymonthofyear.table.quantity") };

        // Zero rows with four columns gives the table its headers before any query;
        // queryMonthlyTotals later supplies rows in the same year, month, sum, quantity order.
        final Object[][] data = new Object[0][4];

        resultModel = new ResultTableModel(data, columns);

        // The result model becomes the data source of the inherited table model, so later setData
        // calls update what the table shows.
        tableModel.setModel(resultModel);

        // === Reset columns ======================================================

        final TableColumnModel columnModel = table.getColumnModel();
        // Every column is made read-only, from the last index down to 0.
        for (int j = columnModel.getColumnCount() - 1; j >= 0; j--) {
            // Every cell is made read-only, since the rows are computed totals rather than stored
            // records.
            resultModel.setColumnReadOnly(j);
        }

     // === Resize columns =====================================================

        int iColId = 0;
        // iColId is incremented after each use, so these widths go to columns 0 and 1; the lines
        // for columns 2 and 3 use the same index twice and increment only on the second call, so
        // width and renderer land on the same column.
        columnModel.getColumn(iColId++).setPreferredWidth(70); // = 0
        // -------------------------------------------------------------
        columnModel.getColumn(iColId++).setPreferredWidth(80); // = 1
        // -------------------------------------------------------------
        columnModel.getColumn(iColId).setPreferredWidth(70); // = 2
        // Sum and quantity get DecimalCellRenderer3, which shows Double values with four decimals
        // right-aligned, for example 1250.5 as 1250.5000 with the default locale's separator;
        // other values fall back to the default renderer text.
        columnModel.getColumn(iColId++).setCellRenderer(new DecimalCellRenderer3(this));
     // -------------------------------------------------------------
        columnModel.getColumn(iColId).setPreferredWidth(70); // = 3
        columnModel.getColumn(iColId).setCellRenderer(new DecimalCellRenderer3(this));
     // -------------------------------------------------------------
    }

    /**
     * Изпълнение на заявка за изведаения обработени данни на
     * справката в нужния вид, с нужните желани от потребителя
     * филтриране, и попълване на сериите за графиките
     * 
     * @param materialInqueryParam Материал
     * @param clientResultParam Клиент
     * @param startYear Датум от
     * @param endYear Датум до
     * 
     * @return Извлечени данни
     */
    @SneakyThrows
    private Object[][] queryMonthlyTotals(String materialInqueryParam, String clientResultParam, final Date startYear, final Date endYear) {

    	// Both collections are emptied first, so the charts show only this query's years; if the
    	// query then throws, they stay empty and the chart update at the end is not reached.
    	priceSeries.removeAllSeries();

        qualitySeries.removeAllSeries();

        PreparedStatement materialBuyRefQuery = null;

        Object[][] queryResultTable;

        try {

            // (1=1) is always true, so every optional condition can be appended with a leading AND
            // regardless of what came before.
            String whereClauseSql = " WHERE (1=1) ";

            if (startYear != null) {
                // datediff(day, ?, date_created) counts days from the bound date to the purchase
                // date; 0 or more keeps purchases on or after the start date.
                whereClauseSql += " AND datediff(day, ?,matbuy.date_created) >= 0 ";
            }

            if (endYear != null) {
                // 0 or less keeps purchases on or before the end date, so both bounds are
                // inclusive by day.
                whereClauseSql += " AND datediff(day, ?,matbuy.date_created) <= 0 ";
            }

            String materialInqueryParamSql = "";

            // An empty selected text means no material filter; the text must not be null, because
            // equals is called on it here and again when binding.
            if (!materialInqueryParam.equals("")) {
                materialInqueryParamSql = "  AND (matbuy.mat_id = ?) ";
            }

            whereClauseSql += materialInqueryParamSql;

            String clientResultParamSql = "";

            if (!clientResultParam.equals("")) {
                clientResultParamSql = "  AND (matbuy.client_id = ?) ";
            }

            whereClauseSql += clientResultParamSql;

            // Rows are grouped and sorted by year, then month, so each result row is one month
            // that had purchases and all months of a year arrive together; the series building
            // below relies on that order, and months without purchases produce no row at all.
            String selectedRowsSql = "SELECT "
                // Year of these sales
                    + "          Year(matbuy.date_created) as s_year, "
                // Month of these sales
                    + "         Month(matbuy.date_created) AS s_month, "
                // Total sales
                    + "         SUM (matbuy.unit_price * matbuy.quantity) AS summa, "
                // Total quantity
                    + "         SUM (matbuy.quantity) AS quantity "
                    + "  FROM "
                    + "         materials_buy matbuy "
                    + whereClauseSql
                // Group the data by year and month
                    + "GROUP BY Year(matbuy.date_created), Month(matbuy.date_created)"
                // Sort the data by year and month
                    + " ORDER BY Year(matbuy.date_created) ASC, Month(matbuy.date_created) ASC";

            // A scroll-insensitive result set is required because the code jumps to the last row
            // to count rows and then rewinds with beforeFirst.
            materialBuyRefQuery = connection.prepareStatement(selectedRowsSql,
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Parameters are bound in the order their conditions were appended: start date, end
            // date, material, client; the index advances only when a condition was added, so with
            // both dates and only a client filter the client text goes to index 3.
            int latestQueryStatementParam = 1;

            if (startYear != null) {
            	materialBuyRefQuery.setDate(latestQueryStatementParam++, new Date(startYear.getTime()));
            }

            if (endYear != null) {
            	materialBuyRefQuery.setDate(latestQueryStatementParam++, new Date(endYear.getTime()));
            }

            if (!materialInqueryParam.equals("")) {
                materialBuyRefQuery.setString(latestQueryStatementParam++, materialInqueryParam);
            }

            if (!clientResultParam.equals("")) {
                materialBuyRefQuery.setString(latestQueryStatementParam, clientResultParam);
            }

            // Executing after all binds; a missing bind for an appended placeholder would make the
            // driver reject the statement.
            final ResultSet materialsBuyRef = materialBuyRefQuery.executeQuery();

            // Moving to the last row makes getRow the row count; on an empty result last returns
            // false and getRow gives 0, so the matrix has zero rows and the loop below never runs.
            materialsBuyRef.last();

            final int totalRows = materialsBuyRef.getRow();

            int rowCount = 0;

         // === Initialize matrix

            queryResultTable = new Object[totalRows][4];

            // Rewinding puts the cursor before row 1 so the first next reads the first month.
            materialsBuyRef.beforeFirst();


         // === Fetch result data

            String yearSeqCurrent = "NO_DATA";
            // yearSeqCurrent is the year of the series being filled and starts as a text no year
            // equals, so the first row always opens a new series; priceYear and qualityYear keep a
            // reference to the open series so the next year change can add it to the collections.
            TimeSeries currentPriceYear = null;
            TimeSeries priceYear = null;
            TimeSeries currentQualityYear = null;
            TimeSeries qualityYear = null;

            while (materialsBuyRef.next()) {
			 /**
			  * Year
			  */
                final String crYear = materialsBuyRef.getString("s_year");

                // The year is read as text and stored as given; the same text later names the
                // chart series for that year.
                queryResultTable[rowCount][0] = crYear;

			 /**
			  * Month
			  */
                final int numberOfSqlMonth = materialsBuyRef.getInt("s_month");

                String monthName = null;

                // Month numbers 1 to 12 map to month names; any other value gets the undefined
                // label instead of leaving the cell null.
                switch (numberOfSqlMonth) {
                    case 1:
                        monthName = "Януари";
                    break;
                    case 2:
                        monthName = "Февруари";
                    break;
                    case 3:
                        monthName = "Март";
                    break;
                    case 4:
                        monthName = "Април";
                    break;
                    case 5:
                        monthName = "Май";
                    break;
                    case 6:
                        monthName = "Юни";
                    break;
                    case 7:
                        monthName = "Юли";
                    break;
                    case 8:
                        monthName = "Август";
                    break;
                    case 9:
                        monthName = "Септември";
                    break;
                    case 10:
                        monthName = "Октомври";
                    break;
                    case 11:
                        monthName = "Ноември";
                    break;
                    case 12:
                        monthName = "Декември";
                    break;
                    default:
                        monthName = "Не е дефиниран";
                    break;
                }

                queryResultTable[rowCount][1] = monthName;

			 /**
			  * Total sales
			  */
                final double totalSales = materialsBuyRef.getDouble("summa");

                // The sum is stored as a boxed Double so DecimalCellRenderer3 formats it;
                // getDouble returns 0 for an SQL NULL.
                queryResultTable[rowCount][2] = totalSales;

			 /**
			  * Total quantity
			  */
                final double totalQuantity = materialsBuyRef.getDouble("quantity");

                // Quantity is handled the same way, giving a Double in column 3.
                queryResultTable[rowCount][3] = totalQuantity;

			    /**
				  * Replace missing values with empty text
				  */
                for (int j = 1; j < queryResultTable[rowCount].length; j++) {
                    if (queryResultTable[rowCount][j] == null) {
                    	queryResultTable[rowCount][j] = "";
                    }
                }

		    // === Chartable: one series per year, months on a common base year ===
                if (yearSeqCurrent.equals(crYear)) {
                    // Every year uses the same base year in its Month, so all yearly series share
                    // one January-to-December axis and overlay each other; only the series names
                    // tell the years apart.
                    currentPriceYear.add(new Month(numberOfSqlMonth, 1983), totalSales);
                    currentQualityYear.add(new Month(numberOfSqlMonth, 1983), totalQuantity);

                    if (materialsBuyRef.isLast()) {
                        priceSeries.addSeries(currentPriceYear);
                        qualitySeries.addSeries(currentQualityYear);
                    }
                } else {

                    // A new year opens fresh series named by that year, and the previous year's
                    // series, still referenced by priceYear and qualityYear, is added to the
                    // collections.
                    currentPriceYear = new TimeSeries(crYear);
                    currentQualityYear = new TimeSeries(crYear);

                    // priceYear is null only on the first row, so nothing is added before a first
                    // series exists.
                    if (priceYear != null) {
                        priceSeries.addSeries(priceYear);
                        qualitySeries.addSeries(qualityYear);
                    }

                    currentPriceYear.add(new Month(numberOfSqlMonth, 1983), totalSales);
                    currentQualityYear.add(new Month(numberOfSqlMonth, 1983), totalQuantity);
                    // Recording the new year makes its later months take the same-year branch.
                    yearSeqCurrent = crYear;

                    // Trace for rows 2022/1, 2022/2, 2023/1: row one opens 2022, row two extends
                    // it, row three opens 2023, adds 2022 above and, being last, adds 2023 here,
                    // giving two series in each collection.
                    if (materialsBuyRef.isLast()) {
                        priceSeries.addSeries(currentPriceYear);
                        qualitySeries.addSeries(currentQualityYear);
                    }

                    // Keeping the new series lets the next year change add it.
                    priceYear = currentPriceYear;
                    qualityYear = currentQualityYear;

                }

                rowCount++;
            }
        } finally {

            // The statement is closed in finally, so it also closes when an SQLException escapes
            // through SneakyThrows; closing it closes its result set too.
            if (materialBuyRefQuery != null) {
            	materialBuyRefQuery.close();
            }

        }

        // Charts are refreshed from the refilled collections; this returns at once while the chart
        // panel is hidden.
        updateCharts();

        return queryResultTable;
    }

    /**
     * Проверява избраните години и зарежда данните на справката
     */
    @Override
	protected final void loadData() {

        final int startYear = startYearChooser.getYear();
        final int endYear = endYearChooser.getYear();

        // The start year must lie between 1753 and 9999; otherwise a message naming the start
        // label appears, focus returns to its chooser and no query runs.
        if (startYear < 1753 || startYear > 9999) {
            MessageBox.showMessage(this,
                PURPURCC.resources.getString("error.date.sqlerr", dateFromLabel.getText()),
                PURPURCC.resources.getString("menu.main.noms.materialbuy.title"),
                4, 0);

            startYearChooser.requestFocus();
            return;
        }

        startYearChooser.setYear(startYear);

        final Calendar calReportFromDate = Calendar.getInstance();
        // Only year, month and day are set, so the time of day at which getInstance was called
        // stays in the value; the day-based datediff in the query compares by day. For 2021 to
        // 2022 the bounds are 1 January 2021 and 31 December 2022.
        calReportFromDate.set(startYear, Calendar.JANUARY, 1);

        final Date startYearParam = new java.sql.Date(calReportFromDate.getTimeInMillis());

        // The end year is checked the same way, only after the start year passed; nothing compares
        // the two, and a start year after the end year makes the two date conditions exclude every
        // row, so the table comes back empty.
        if (endYear < 1753 || endYear > 9999) {
            MessageBox.showMessage(this,
                PURPURCC.resources.getString("error.date.sqlerr", dateToLabel.getText()),
                PURPURCC.resources.getString("menu.main.noms.materialbuy.title"),
                4, 0);

            endYearChooser.requestFocus();
            return;
        }

        endYearChooser.setYear(endYear);

        final Calendar calReportToDate = Calendar.getInstance();
        calReportToDate.set(endYear, Calendar.DECEMBER, 31);

        final Date endYearParam = new java.sql.Date(calReportToDate.getTimeInMillis());

        // The selected texts of both combos are passed as filters; an empty text means no filter
        // for that field.
        final String materialResult = materialCombo.getSelectedText();
        final String clientResult = clientCombo.getSelectedText();

        // setData replaces the table contents with the returned matrix; the same call has already
        // refilled the chart series.
        resultModel.setData(
            queryMonthlyTotals(materialResult, clientResult, startYearParam, endYearParam));
    }

    /**
     * Изчиства филтрите и задава текущата година за периода
     */
    @Override
	protected final void onClearFilter() {
        clientCombo.setSelectedIndex(0);

        materialCombo.setSelectedIndex(0);

        // Both years reset to the current year; nothing is reloaded here, so the table keeps its
        // old rows until loadData runs again.
        startYearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));

        endYearChooser.setYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Зарежда combobox-а с клиенти
     * 
     * @param clientComboParam Combobox за клиент
     */
    @SneakyThrows
    private void loadClients(SearchableComboBox clientComboParam) {

        Statement clientStatement = null;

        try {

            // A new statement is created on each call and closed in finally, which also closes its
            // result set.
            clientStatement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

            final String selectedResult = ""
            // Client ID
                + "SELECT "
                + "       cl.client_id, "
            // First name of client
                + "       cl.fname, "
            // Last name of client
                + "       cl.lname "
                + "  FROM "
                + "       clients cl "
                + " ORDER BY "
                + "cl.fname ";

            final ResultSet clientResult = clientStatement.executeQuery(selectedResult);

            // Emptying the combo first keeps repeated calls from onRefresh from duplicating
            // entries.
            clientComboParam.removeAllItems();

            // The blank item is the "no client" choice that onClearFilter selects by index 0.
            clientComboParam.addItem(new CompanyItem());

            while (clientResult.next()) {
                // Each item is built from the client id and both name parts, in first-name order
                // from the ORDER BY.
                clientComboParam.addItem(
                        new CompanyItem(clientResult.getString("client_id"), clientResult.getString("fname"), clientResult.getString("lname")));
            }

        } finally {

            if (clientStatement != null) {
            	clientStatement.close();
            }
        }

    }

    /**
     * Зарежда combobox-а с материали, достъпни за клиенти
     * 
     * @param materialComboParam Combobox за материал
     */
    @SneakyThrows
    private void loadMaterials(SearchableComboBox materialComboParam) {

        Statement clientStatement = null;

        try {

            clientStatement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);

            // Only materials flagged available_client = 1 are listed, highest show_priority first,
            // then by code.
            final String selectedResult = ""
            // Material ID
                + "SELECT "
                + "         mat.mat_id, "
            // Material name
                + "         mat.mat_name, "
            // Marking of material
                + "         mat.mat_code, "
            // Dangerous
                + "         mat.dangerous "
                + "   FROM "
                + "         materials mat "
                + "    WHERE "
                + " mat.available_client = 1 "
                + " ORDER BY "
                + "         mat.show_priority DESC, mat.mat_code ASC";

            final ResultSet clientResult = clientStatement.executeQuery(selectedResult);

            materialComboParam.removeAllItems();

            // The blank CodedItem goes first, giving the no-material choice that onClearFilter
            // selects at index 0.
            materialComboParam.addItem(new CodedItem());

            while (clientResult.next()) {
                // The dangerous column is read as a boolean, and the last constructor argument is
                // 0 for every item.
                materialComboParam.addItem(new CodedItem(clientResult.getString("mat_id"),
                    clientResult.getString("mat_name"), clientResult.getString("mat_code"),
                    clientResult.getBoolean("dangerous"), 0));
            }

        } finally {

            if (clientStatement != null) {
            	clientStatement.close();
            }
        }

    }

    /**
     * Показва/скрива панела с графиките до таблицата
     */
    @Override
	protected final void onAction3() {

        // The flag flips before updateCharts, which returns early while it is false; turning it on
        // therefore builds or refreshes the charts first and then swaps the plain table for the
        // split pane.
        chartVisible = !chartVisible;

        if (chartVisible) {
            updateCharts();
            // The split pane built in updateCharts already holds scrollPane on its left side, so
            // the table now lives inside it.
            getContentPane().remove(scrollPane);
            getContentPane().add(chartSplitPane, BorderLayout.CENTER);
        } else {
            getContentPane().remove(chartSplitPane);
            // Dropping the chart components makes the next showing build new tabs and a new split
            // pane around scrollPane; the series collections are kept.
            chartTabs = null;
            priceTabPanel = null;
            qualityTabPanel = null;
            chartSplitPane = null;
            getContentPane().add(scrollPane, BorderLayout.CENTER);
        }

        // validate lays out the changed content pane and repaint redraws it, so the swap appears
        // right away.
        getContentPane().validate();
        getContentPane().repaint();

    }

    /**
     * Обновява графиките, когато са видими
     */
    private void updateCharts() {

        // Hidden charts are neither built nor updated; the series still hold the latest data for
        // when they are shown.
        if (!chartVisible) {
            return;
        }

        // chartTabs is null on the first showing and after each hiding, so this branch builds both
        // chart panels from the shared collections; otherwise new charts are set into the existing
        // panels, which casts them to ChartPanel and so needs createChartPanel to return that
        // type.
        if (chartTabs == null) {

            chartTabs = new JTabbedPane();

         // === Price ==============================================================

            priceTabPanel = new JPanel(new GridLayout());

            // The price chart plots priceSeries and uses the axisy2 label, while the quantity
            // chart below uses axisy with the same x-axis label.
            priceChartPanel = HelpProject.createChartPanel(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.title"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.subtitle"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisx"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisy2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip"),
                priceSeries, null, false);

            priceChartScroll = new JScrollPane(priceChartPanel);

            priceTabPanel.add(priceChartScroll);

         // === Quantity ===========================================================

            qualityTabPanel = new JPanel(new GridLayout());

            qualityChartPanel = HelpProject.createChartPanel(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.title2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.subtitle2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisx"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisy"),

                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip2"),

                qualitySeries, null, false);

            qualityChartScroll = new JScrollPane(qualityChartPanel);

            qualityTabPanel.add(qualityChartScroll);

         // === Charts ==============================================================

         // === Price ==============================================================
            chartTabs.addTab(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.tabs.pricemonth"),
                PURPURCC.getIcon("ChartMoney-16.png"), priceTabPanel);

         // === Quantity ===========================================================
            chartTabs.addTab(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.tabs.qualitymonth"),
                PURPURCC.getIcon("ChartMoney-16.png"), qualityTabPanel);
        } else {

         // === Price ===============================================================

            final JFreeChart priceNewChart = HelpProject.createChart(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.title"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.subtitle"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisx"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisy2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip"),
                priceSeries, null, false);

            ((ChartPanel) priceChartPanel).setChart(priceNewChart);

         // === Quantity ===========================================================

            final JFreeChart originalNewChart = HelpProject.createChart(
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.title2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.subtitle2"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisx"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.axisy"),
                PURPURCC.resources.getString("noms.inquirebymonthofyear.chart.tooltip2"),
                qualitySeries, null, false);

            ((ChartPanel) qualityChartPanel).setChart(originalNewChart);

        }

        // The split pane is created once per showing, with the table scroll pane on the left and
        // the chart tabs on the right; its divider starts at a third of the window width, for
        // example 300 pixels in a 900-pixel-wide window.
        if (chartSplitPane == null) {
            chartSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, chartTabs);
            chartSplitPane.setOneTouchExpandable(true);
            chartSplitPane.setDividerLocation(getWidth() / 3);
        }

        // Repainting after either branch shows the new charts inside an existing split pane.
        chartSplitPane.repaint();

    }

    /**
     * Извиква се при натискане на бутона, генерирай pdf справка на
     * табличните данни
     */
    @Override
	protected final void onAction1() {
    	logger.debug("Start PDF generation");

        try {
        	
            // Export is refused with a message when there is no model, no column or no row, so no
            // pdf is written for an empty table.
            if (resultModel == null || resultModel.getColumnCount() == 0 || resultModel.getRowCount() == 0) {

                MessageBox.showMessage(this,
                    PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                    getTitle(), 4, 0);

                return;
            }

         // === Target file name ========================================

            final int clientNameIndex = ComponentsUtil.getTableColIndex(table,
            	PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
            if (clientNameIndex >= 0 && table.getValueAt(0, clientNameIndex) instanceof TruncatedText) {
                ((TruncatedText) table.getValueAt(0, clientNameIndex)).getText();
            }

         // =======  Export to pdf =================================================

            pdfExporter.writeDmaPeoplePdf(resultModel);

        } catch (final FileNotFoundException ex) {

            // Only FileNotFoundException is caught and reported; any other exception leaves the
            // method before the finishing debug line.
            MessageBox.showMessage(this,
                PURPURCC.resources.getString("inquire.error.fileerror"),
                getTitle(), 4, 0);
        }

        logger.debug("Finish PDF generation");
    }

    /**
     * Извиква се при натискане на бутона, Генерирай pdf справка по материал
     */
    @Override
	protected final void onAction2() {
    	
    	// Same empty-table check as onAction1, but the export goes through writeMaterialsPdf with
    	// a resource text, two flags and the open connection.
    	logger.debug("Start PDF generation");

        try {
        	
            if (resultModel == null || resultModel.getColumnCount() == 0 || resultModel.getRowCount() == 0) {

                MessageBox.showMessage(this,
                    PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                    getTitle(), 4, 0);

                return;
            }

         // === Target file name ========================================

            final int clientNameIndex = ComponentsUtil.getTableColIndex(table,
            	PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
            if (clientNameIndex >= 0 && table.getValueAt(0, clientNameIndex) instanceof TruncatedText) {
                ((TruncatedText) table.getValueAt(0, clientNameIndex)).getText();
            }

         // =======  Export to pdf =================================================

            pdfExporter.writeMaterialsPdf(resultModel,
            	PURPURCC.resources.getString("inquire.savedialog.dmafile3.people"),
                true, false, connection);

        } catch (final FileNotFoundException ex) {

            // A missing or unwritable target file is reported in a message box titled like the
            // window.
            MessageBox.showMessage(this,
                PURPURCC.resources.getString("inquire.error.fileerror"),
                getTitle(), 4, 0);
        }

        logger.debug("Finish PDF generation");

    }

}
