/*
 * Shows an inquiry window listing material purchases by companies, filtered by material, company,
 * account number and an inclusive creation-date range. afterBuild builds the eight-column table
 * and a one-row filter bar, and fills both combos from the database. loadData checks the typed
 * dates, then loadRows runs a parameterised query, turns each row into an array and sums price per
 * material into totalsByMaterial, which refreshChart reads. onAction3 toggles a split pane that
 * shows that chart beside the table, and the other numbered actions pass the current table model
 * to a PDF exporter. The date choosers and their outer bounds are shared with two listeners that
 * keep the start date no later than the end date.
 */
package com.du.cc.inquiry;

import com.du.cc.MainWindow;
import com.du.cc.PURPURCC;
import com.app.ui.base.BaseListWindow;
import com.app.ui.base.PreferencesNode;
import com.du.cc.materialbuy.CategoryChartBuilder;
import com.du.cc.materialbuy2.ContractPdfExporter;
import com.ui.input.util.AlignedCellRenderer;
import com.ui.input.util.CodedItem;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.DecimalDocument;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.SearchableComboBox;
import com.ui.input.util.TruncatedText;
import com.isydc.util.ComponentsUtil;
import com.isydc.util.DateTools;
import com.isydc.util.MessageBox;
import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Dimension;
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
import java.util.HashMap;
import java.util.Map;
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

public final class MaterialBuyInquiryFrame
        extends BaseListWindow {
    private ImageIcon reportIcon;
    /**
     * Result model holding the eight columns built by loadRows; buildUi installs it in the base
     * table and loadData replaces its data.
     */
    private ResultTableModel tableModel4;
    /**
     * Package-visible so StartDateRangeListener and EndDateRangeListener can read one chooser's
     * date and narrow the other's range.
     */
    JDateChooser dateFromChooser;
    private JLabel dateFromLabel;
    JDateChooser dateToChooser;
    private JLabel dateToLabel;
    private JTextField accountField;
    private SearchableComboBox companyCombo;
    private SearchableComboBox materialCombo;
    private ContractPdfExporter pdfExporter;
    /**
     * True while the split pane with the chart is shown; refreshChart returns at once when false.
     */
    private boolean chartVisible;
    private JPanel chartPanel;
    private JScrollPane chartScrollPane;
    private JTabbedPane chartTabs;
    private JSplitPane splitPane;
    /**
     * Maps a material's full text to the summed price of its rows; loadRows replaces it on every
     * query and refreshChart feeds it to the chart builder.
     */
    private Map totalsByMaterial;
    private JPanel chartTabPanel;
    /**
     * Widest selectable bounds for both choosers, reused by the listeners and onClearFilter to
     * widen a narrowed range.
     */
    Calendar minDate;
    Calendar maxDate;

    /**
     * Passes the preference node, refresh labels and four extra actions to the base window, each
     * action given an icon, a label array repeating one resource text three times, a keystroke and
     * its name, in the order F10, F11, F12, F9.
     */
    public MaterialBuyInquiryFrame(MainWindow parent, Connection openDB) {
        super(parent, openDB, new PreferencesNode("InquireLegalMaterialBuyCompaniesList", Preferences.userRoot()), "RFCS124S3", null, null, null, new String[]{
                PURPURCC.resources.getString("buttons.refresh"),
                PURPURCC.resources.getString("buttons.refresh"),
                PURPURCC.resources.getString("buttons.refresh")}, null, PURPURCC.getIcon("generatepdf2.gif"), new String[]{
                PURPURCC.resources.getString("inquire.generateinquire2"),
                PURPURCC.resources.getString("inquire.generateinquire2"),
                PURPURCC.resources.getString("inquire.generateinquire2")}, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10", PURPURCC.getIcon("generatepdf3.gif"), new String[]{
                PURPURCC.resources.getString("inquire.generateinquire3"),
                PURPURCC.resources.getString("inquire.generateinquire3"),
                PURPURCC.resources.getString("inquire.generateinquire3")}, KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11", PURPURCC.getIcon("showChart16.png"), new String[]{
                PURPURCC.resources.getString("inquire.showchart"),
                PURPURCC.resources.getString("inquire.showchart"),
                PURPURCC.resources.getString("inquire.showchart")}, KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12",
                PURPURCC.getIcon("generatepdf4.png"), new String[]{
                PURPURCC.resources.getString("inquire.generateinquire4"),
                PURPURCC.resources.getString("inquire.generateinquire4"),
                PURPURCC.resources.getString("inquire.generateinquire4")},
                KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), "F9");
    }

    /**
     * Sets up shared state, the table and the filter bar, then shows the window at 500 by 500.
     */
    @Override
    public final void afterBuild() {
        // The chart starts hidden, so refreshChart does nothing until onAction3 turns it on.
        this.chartVisible = Boolean.FALSE.booleanValue();
        // Created here so a chart shown before the first query gets an empty map instead of null.
        this.totalsByMaterial = new HashMap();
        this.pdfExporter = new ContractPdfExporter();

        // The table model and column renderers must exist before data can be loaded into them.
        buildUi();

        super.setTitle(PURPURCC.resources.getString("noms.inquirematerialbuycompany.title"));
        this.reportIcon = PURPURCC.getIcon("reportgen.gif");
        super.setFrameIcon(this.reportIcon);

        this.minDate = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 February 1754, keeping the current time of day.
        this.minDate.set(1754, 1, 1);

        this.maxDate = Calendar.getInstance();
        // Likewise 1 February 9999; the two bounds must be set before the choosers and listeners
        // use them.
        this.maxDate.set(9999, 1, 1);

        this.dateFromLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreated"));
        // The mask ##.##.#### with '_' placeholders makes an untouched editor read __.__.____,
        // which loadData treats as no date.
        this.dateFromChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');

        this.dateFromChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
        this.dateFromChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE.booleanValue());
        this.dateFromChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE.booleanValue());
        // Choosing a start date raises the end chooser's lower bound to it.
        this.dateFromChooser.addPropertyChangeListener(new StartDateRangeListener(this));

        this.dateToLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.datecreatedto"));
        this.dateToChooser = new JDateChooser("dd.MM.yyyy", "##.##.####", '_');

        this.dateToChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());
        this.dateToChooser.getJCalendar().setTodayButtonVisible(Boolean.TRUE.booleanValue());
        this.dateToChooser.getJCalendar().setNullDateButtonVisible(Boolean.TRUE.booleanValue());
        // Choosing an end date lowers the start chooser's upper bound to it.
        this.dateToChooser.addPropertyChangeListener(new EndDateRangeListener(this));

        JLabel accountLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"));
        this.accountField = new JTextField();
        this.accountField.setPreferredSize(new Dimension(70, 20));
        this.accountField.setDocument(new DecimalDocument(20, this.accountField, false));

        JLabel companyLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.clientname"));
        this.companyCombo = new SearchableComboBox();
        this.companyCombo.setPreferredWidth(130, false);
        // The combo's first item is built with no arguments; onClearFilter selects it by index 0.
        loadCompanies(this.companyCombo);

        JLabel materialLabel = new JLabel(PURPURCC.resources.getString("noms.materialbuy.table.material"));
        this.materialCombo = new SearchableComboBox();
        this.materialCombo.setPreferredWidth(170, false);
        loadMaterials(this.materialCombo);

        // All controls sit in row 0, columns 0 to 11; anchor 13 (EAST) right-aligns labels, anchor
        // 17 (WEST) with fill 2 (HORIZONTAL) stretches controls leftward.
        this.filterPanel.add(materialLabel, new GridBagConstraints(0,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        this.filterPanel.add(this.materialCombo, new GridBagConstraints(1,
                0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));

        this.filterPanel.add(companyLabel, new GridBagConstraints(2,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        this.filterPanel.add(this.companyCombo, new GridBagConstraints(3,
                0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));

        this.filterPanel.add(accountLabel, new GridBagConstraints(4,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        // Only the account field and the two choosers have non-zero weights, so they share any
        // extra width.
        this.filterPanel.add(this.accountField, new GridBagConstraints(5,
                0, 1, 1, 0.33D, 0.33D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));

        this.filterPanel.add(this.dateFromLabel, new GridBagConstraints(6,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        this.filterPanel.add(this.dateFromChooser, new GridBagConstraints(7,
                0, 1, 1, 0.33D, 0.33D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));

        this.filterPanel.add(this.dateToLabel, new GridBagConstraints(8,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        this.filterPanel.add(this.dateToChooser, new GridBagConstraints(9,
                0, 1, 1, 0.33D, 0.3D, 17, 2, new Insets(2, 2, 2, 5), 0, 0));

        this.filterPanel.add(this.filterButton, new GridBagConstraints(10,
                0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
        this.filterPanel.add(this.clearFilterButton, new GridBagConstraints(11,
                0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(2, 2, 2, 2), 0, 0));

        this.filterPanel.setVisible(true);

        super.setSize(500, 500);
        super.setVisible(true);
    }

    @Override
    final public void onAdd() {
    }

    @Override
    final public void onDoubleClick() {
    }

    @Override
    final public void onRemove() {
    }

    @Override
    final public void onRefresh() {
        // Reloading a combo clears its items, so the selected text is saved first and reselected
        // afterwards; the same local then holds the material text before the table reloads with
        // the restored filters.
        String selectedCompany = this.companyCombo.getSelectedText();

        loadCompanies(this.companyCombo);
        this.companyCombo.selectItemByText(selectedCompany);

        selectedCompany = this.materialCombo.getSelectedText();

        loadMaterials(this.materialCombo);
        this.materialCombo.selectItemByText(selectedCompany);

        loadData();
    }

    /**
     * Installs an empty eight-column model with localized headers, then sets widths and renderers
     * by index; these indexes must match the order of the arrays built in loadRows.
     */
    private void buildUi() {
        String[] headers = {PURPURCC.resources.getString("noms.materialbuy.table.clientname"),
                PURPURCC.resources.getString("noms.materialbuy.table.material"),
                PURPURCC.resources.getString("noms.materialbuy.table.measure"),
                PURPURCC.resources.getString("noms.materialbuy.table.quantity"),
                PURPURCC.resources.getString("noms.materialbuy.table.unitprice"),
                PURPURCC.resources.getString("noms.materialbuy.table.price"),
                PURPURCC.resources.getString("noms.materialbuy.table.numberaccount"),
                PURPURCC.resources.getString("noms.materialbuy.table.datecreated")};

        Object[][] rows = new Object[0][8];
        this.tableModel4 = new ResultTableModel(rows, headers);
        this.tableModel.setModel(this.tableModel4);

        TableColumnModel columnModel = this.table.getColumnModel();
        for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
            this.tableModel4.initColumn(i);
        }
        columnModel.getColumn(0).setPreferredWidth(200);

        columnModel.getColumn(1).setPreferredWidth(150);

        columnModel.getColumn(2).setPreferredWidth(70);
        columnModel.getColumn(2).setCellRenderer(new AlignedCellRenderer(0));

        columnModel.getColumn(3).setPreferredWidth(70);
        // Columns 3 to 5 hold Doubles from loadRows: quantity, unit price and price.
        columnModel.getColumn(3).setCellRenderer(new DecimalCellRenderer5(this));

        columnModel.getColumn(4).setPreferredWidth(70);
        columnModel.getColumn(4).setCellRenderer(new DecimalCellRenderer5(this));

        columnModel.getColumn(5).setPreferredWidth(100);
        columnModel.getColumn(5).setCellRenderer(new DecimalCellRenderer5(this));

        columnModel.getColumn(6).setPreferredWidth(70);
        columnModel.getColumn(6).setCellRenderer(new AlignedCellRenderer(0));

        columnModel.getColumn(7).setPreferredWidth(100);
        // Column 7 holds java.sql.Date, a subclass of java.util.Date, so DateCellRenderer2 formats
        // it; a row with no date holds an empty string and shows as plain text.
        columnModel.getColumn(7).setCellRenderer(new DateCellRenderer2(this));
    }

    @SneakyThrows
    private Object[][] loadRows(String materialId, String companyId, Date dateFrom, String accountNumber, Date dateTo) {
        this.totalsByMaterial = new HashMap();
        PreparedStatement ps = null;
        ResultSet rs = null;
        Object[][] rows = (Object[][]) null;

        // (1=1) lets every optional condition begin with AND.
        String CONDITION = " WHERE (1=1) ";

        if (dateFrom != null) {
            // datediff counts days from the filter date to date_created, so >= 0 keeps rows on or
            // after that day; e.g. from 10.03 gives 0 for a 10.03 row (kept) and -1 for 09.03
            // (dropped).
            CONDITION = CONDITION + " AND datediff(day, ?,matbuy.date_created) >= 0 ";
        }
        if (dateTo != null) {
            // <= 0 keeps rows on or before the end day, so both bounds are inclusive by calendar
            // day.
            CONDITION = CONDITION + " AND datediff(day, ?,matbuy.date_created) <= 0 ";
        }
        if (!accountNumber.equals("")) {
            CONDITION = CONDITION + "AND (matbuy.number_account = ?) ";
        }
        String addCondition = "";
        if (!materialId.equals("")) {
            addCondition = addCondition + "  AND (matbuy.mat_id = ?) ";
        }
        String addCondition2 = "";
        if (!companyId.equals("")) {
            addCondition2 = addCondition2 + "  AND (matbuy.company_id = ?) ";
        }
        try {
            String sql = "SELECT           matbuy.mat_buy_comp_id,          cl.name AS name,          mat.mat_name,          mat.mat_code,          mat.dangerous,          matbuy.company_id,          matbuy.mat_id,          matbuy.measure,          matbuy.quantity,          matbuy.unit_price,          matbuy.quantity * matbuy.unit_price AS price,          matbuy.date_created,          matbuy.number_account   FROM          materials_buy_companies matbuy     LEFT OUTER JOIN materials mat ON(matbuy.mat_id = mat.mat_id)     LEFT OUTER JOIN companies cl ON(matbuy.company_id = cl.company_id) " + CONDITION + addCondition + addCondition2 + " ORDER BY matbuy.date_created ";

            // A scroll-insensitive, read-only result set is needed because rows are counted by
            // jumping to the last one and back.
            ps = this.connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            // Values bind in the order placeholders were appended: from, to, account, material,
            // company; an unused filter shifts later ones down, e.g. with only account and company
            // set they bind to 1 and 2.
            int conditionIndex = 1;
            if (dateFrom != null) {
                ps.setDate(conditionIndex, new Date(dateFrom.getTime()));
                conditionIndex++;
            }
            if (dateTo != null) {
                ps.setDate(conditionIndex, new Date(dateTo.getTime()));
                conditionIndex++;
            }
            if (!accountNumber.equals("")) {
                ps.setString(conditionIndex, accountNumber);
                conditionIndex++;
            }
            if (!materialId.equals("")) {
                ps.setString(conditionIndex, materialId);
                conditionIndex++;
            }
            if (!companyId.equals("")) {
                ps.setString(conditionIndex, companyId);
            }

            rs = ps.executeQuery();
            // The row number at the last row is the row count (0 for an empty result), used to
            // size the array before rewinding.
            rs.last();
            rows = new Object[rs.getRow()][8];
            rs.beforeFirst();

            int i = 0;

            while (rs.next()) {
                // Column 0 carries the purchase id as text and the company name as full text in
                // one TruncatedText.
                TruncatedText name = new TruncatedText();
                name.setText(rs.getString("mat_buy_comp_id"));
                name.setFullText(rs.getString("name"));
                rows[i][0] = name;

                // Column 1 keeps material id, name, code and dangerous flag in a CodedItem; its
                // full text is also the chart key.
                TruncatedText code = new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0);
                rows[i][1] = code;

                rows[i][2] = rs.getString("measure");
                rows[i][3] = Double.valueOf(rs.getDouble("quantity"));

                rows[i][4] = Double.valueOf(rs.getDouble("unit_price"));

                // Price is quantity times unit price from the query; getDouble reads SQL NULL as
                // 0.0, which then adds nothing to the total.
                double price = rs.getDouble("price");
                rows[i][5] = Double.valueOf(price);

                rows[i][6] = rs.getString("number_account");

                rows[i][7] = rs.getDate("date_created");

                // Columns 1 to 7 get an empty string in place of null so renderers never see null;
                // in practice only measure, account and date can be null.
                for (int j = 1; j < rows[i].length; j++) {
                    if (rows[i][j] == null) {
                        rows[i][j] = "";
                    }
                }
                // sum of prices per material, shown in the chart
                Double sum;
                // E.g. two rows of one material with prices 10.0 and 5.5 leave 15.5 under its full
                // text.
                if ((sum = (Double) this.totalsByMaterial.get(code.getFullText())) == null) {
                    this.totalsByMaterial.put(code.getFullText(), Double.valueOf(price));
                } else {
                    this.totalsByMaterial.put(code.getFullText(), Double.valueOf(sum.doubleValue() + price));
                }
                i++;
            }
        } finally {
            // Closing the statement also closes its result set, even when reading a row throws.
            if (ps != null) {
                ps.close();
            }
        }
        // Redraws the chart from the fresh totals; a no-op while the chart is hidden.
        refreshChart();
        return rows;
    }

    /**
     * Validates both date texts and, on the first bad one, shows a message, focuses that chooser
     * and returns without querying; only when both pass is the table data replaced. An empty or
     * untouched date leaves that bound null, so it is not filtered.
     */
    @Override
    protected final void loadData() {
        // Trimming is written back so the shown text and the query value agree.
        this.accountField.setText(this.accountField.getText().trim());
        String dateFrom = ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).getText().trim();
        String dateTo = ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).getText().trim();
        this.accountField.setText(this.accountField.getText().trim());

        Date startDate = null;
        Date endDate = null;
        if (!"".equalsIgnoreCase(dateFrom)) {
            if (!"__.__.____".equalsIgnoreCase(dateFrom)) {
                try {
                    if (!DateTools.isValidDate(dateFrom)) {
                        throw new Exception();
                    }
                    // The date parses with the resource pattern, while the year check reads the
                    // last four raw characters; e.g. 05.03.1700 yields 1700 and is refused.
                    startDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateFrom);
                    // years before 1753 are rejected by the database
                    int yearFrom = Integer.parseInt(dateFrom.substring(dateFrom.length() - 4, dateFrom.length()));
                    if (yearFrom < 1753) {
                        MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", this.dateFromLabel.getText()), getTitle(), 4, 0);

                        this.dateFromChooser.requestFocus();
                        return;
                    }
                } catch (Exception e) {
                    // Reached for a failed validity check and for any parse or number error thrown
                    // above; the message includes the expected format.
                    MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", this.dateFromLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), getTitle(), 4, 0);

                    this.dateFromChooser.requestFocus();
                    return;
                }
            }
        }
        // The end date gets the same empty, mask, validity and year checks.
        if (!"".equalsIgnoreCase(dateTo)) {
            if (!"__.__.____".equalsIgnoreCase(dateTo)) {
                try {
                    if (!DateTools.isValidDate(dateTo)) {
                        throw new Exception();
                    }
                    endDate = DateTools.getDate(PURPURCC.resources.getString("dateformat.pattern.short"), dateTo);
                    int yearTo = Integer.parseInt(dateTo.substring(dateTo.length() - 4, dateTo.length()));
                    if (yearTo < 1753) {
                        MessageBox.showMessage(this, PURPURCC.resources.getString("error.date.sqlerr", this.dateToLabel.getText()), getTitle(), 4, 0);

                        this.dateToChooser.requestFocus();
                        return;
                    }
                } catch (Exception e) {
                    MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialbuy.filter.invaliddate", this.dateToLabel.getText(), PURPURCC.resources.getString("dateformat.pattern.short.languagespecific")), getTitle(), 4, 0);

                    this.dateToChooser.requestFocus();
                    return;
                }
            }
        }
        // The combos' selected texts are passed as the material and company filters.
        Object[][] rows = loadRows(this.materialCombo.getSelectedText(), this.companyCombo.getSelectedText(), startDate, this.accountField.getText(), endDate);

        this.tableModel4.setData(rows);
    }

    /**
     * Resets every filter to empty; it does not itself reload the table.
     */
    @Override
    final protected void onClearFilter() {
        // Index 0 is the item that loadCompanies and loadMaterials add first.
        this.companyCombo.setSelectedIndex(0);
        this.materialCombo.setSelectedIndex(0);

        ((JTextFieldDateEditor) this.dateFromChooser.getDateEditor()).setText("");
        // The full range is restored here because the listeners may have narrowed it to the other
        // chooser's earlier date.
        this.dateFromChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());

        ((JTextFieldDateEditor) this.dateToChooser.getDateEditor()).setText("");
        this.dateToChooser.setSelectableDateRange(this.minDate.getTime(), this.maxDate.getTime());

        this.accountField.setText("");
    }

    /**
     * Replaces all combo items with a first item built with no arguments, then one CompanyItem per
     * company ordered by name.
     */
    @SneakyThrows
    private void loadCompanies(SearchableComboBox comboBox) {
        Statement stat = null;
        ResultSet rs = null;
        String query = "SELECT        cl.company_id,        cl.name,        cl.bulstat   FROM        companies cl  ORDER BY cl.name ";
        try {
            stat = this.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            rs = stat.executeQuery(query);
            comboBox.removeAllItems();
            comboBox.addItem(new CompanyItem());
            while (rs.next()) {
                comboBox.addItem(new CompanyItem(rs.getString("company_id"), rs.getString("name"), rs.getString("bulstat")));
            }
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * Same pattern for materials with available_company = 1, ordered by show_priority descending,
     * then code ascending.
     */
    @SneakyThrows
    private void loadMaterials(SearchableComboBox comboBox) {
        Statement stat = null;
        ResultSet rs = null;
        String query = "SELECT          mat.mat_id,          mat.mat_name,          mat.mat_code,          mat.dangerous    FROM          materials mat     WHERE  mat.available_company = 1  ORDER BY          mat.show_priority DESC, mat.mat_code ASC";
        try {
            stat = this.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            rs = stat.executeQuery(query);
            comboBox.removeAllItems();
            comboBox.addItem(new CodedItem());
            while (rs.next()) {
                comboBox.addItem(new CodedItem(rs.getString("mat_id"), rs.getString("mat_name"), rs.getString("mat_code"), rs.getBoolean("dangerous"), 0));
            }
        } finally {
            if (stat != null) {
                stat.close();
            }
        }
    }

    /**
     * Turning the chart on calls refreshChart first, which builds the tabs and split pane, then
     * swaps the split pane into the centre. Turning it off drops the tabs, tab panel and split
     * pane so the next showing rebuilds them from current totals, and puts the table's scroll pane
     * back.
     */
    @Override
    final protected void onAction3() {
        this.chartVisible = (!this.chartVisible);
        if (this.chartVisible) {
            refreshChart();
            getContentPane().remove(this.scrollPane);
            getContentPane().add(this.splitPane, "Center");
        } else {
            getContentPane().remove(this.splitPane);
            this.chartTabs = null;
            this.chartTabPanel = null;
            this.splitPane = null;
            getContentPane().add(this.scrollPane, "Center");
        }
        // Swapping children of a shown container needs validate and repaint to update the layout.
        getContentPane().validate();
        getContentPane().repaint();
    }

    /**
     * Refuses to export with no model, no columns or no rows, otherwise passes the whole model to
     * exportMaterialSchedule; an output file that cannot be opened is reported in a message, and
     * the early return skips the finish log.
     */
    @Override
    final protected void onAction1() {
        this.logger.debug("Start PDF generation");
        try {
            if ((this.tableModel4 == null) || (this.tableModel4.getColumnCount() == 0) ||
                    (this.tableModel4.getRowCount() == 0)) {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                        getTitle(), 4, 0);

                return;
            }
            int column = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));

            ((TruncatedText) this.table.getValueAt(0, column)).getText();

            this.pdfExporter.exportMaterialSchedule(this.tableModel4);
        } catch (FileNotFoundException e) {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"),
                    getTitle(), 4, 0);
        }
        this.logger.debug("Finish PDF generation");
    }

    /**
     * Same empty-table guard and file-error handling as onAction1, exporting the summary report
     * with the first flag set.
     */
    @Override
    final protected void onAction2() {
        this.logger.debug("Start PDF generation");
        try {
            if ((this.tableModel4 == null) || (this.tableModel4.getColumnCount() == 0) ||
                    (this.tableModel4.getRowCount() == 0)) {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                        getTitle(), 4, 0);

                return;
            }
            int column = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));

            ((TruncatedText) this.table.getValueAt(0, column)).getText();

            // Both summary exports use the same method; onAction2 passes flags true,
            // false and onAction4 false, true, each with its own save-dialog title.
            this.pdfExporter.exportSummaryReport(this.tableModel4, PURPURCC.resources.getString("inquire.savedialog.dmafile3.company"), true, false, this.connection);
        } catch (FileNotFoundException e) {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"),
                    getTitle(), 4, 0);
        }
        this.logger.debug("Finish PDF generation");
    }

    /**
     * Same guard as onAction2, exporting the summary report with the second flag set and its own
     * save-dialog title.
     */
    @Override
    final protected void onAction4() {
        this.logger.debug("Start PDF generation");
        try {
            if ((this.tableModel4 == null) || (this.tableModel4.getColumnCount() == 0) ||
                    (this.tableModel4.getRowCount() == 0)) {
                MessageBox.showMessage(this, PURPURCC.resources.getString("noms.materialdetails.errors.pdfgeneration.emtytable"),
                        getTitle(), 4, 0);

                return;
            }
            int column = ComponentsUtil.getTableColIndex(this.table, PURPURCC.resources.getString("noms.materialbuy.table.clientname"));

            ((TruncatedText) this.table.getValueAt(0, column)).getText();

            this.pdfExporter.exportSummaryReport(this.tableModel4, PURPURCC.resources.getString("inquire.savedialog.dmafile6.company"), false, true, this.connection);
        } catch (FileNotFoundException e) {
            MessageBox.showMessage(this, PURPURCC.resources.getString("inquire.error.fileerror"),
                    getTitle(), 4, 0);
        }
        this.logger.debug("Finish PDF generation");
    }

    /**
     * While the chart is shown, the first call builds one tab holding a ChartPanel from
     * totalsByMaterial; later calls rebuild only the chart and set it on that panel when its tab
     * is selected. The split pane is created once per showing.
     */
    private void refreshChart() {
        if (!this.chartVisible) {
            return;
        }
        if (this.chartTabs == null) {
            this.chartTabs = new JTabbedPane();

            this.chartTabPanel = new JPanel(new GridLayout());

            this.chartPanel = CategoryChartBuilder.createChartPanel(PURPURCC.resources.getString("inquire.dma.generate.chart.title"), PURPURCC.resources.getString("inquire.dma.generate.chart.title2"), PURPURCC.resources.getString("inquire.dma.generate.chart.material"), PURPURCC.resources.getString("inquire.dma.generate.chart.price"), this.totalsByMaterial, null, Boolean.FALSE);

            this.chartScrollPane = new JScrollPane(this.chartPanel);
            this.chartTabPanel.add(this.chartScrollPane);
            this.chartTabs.addTab(PURPURCC.resources.getString("inquire.dma.generate.tab.materialprice.name"), PURPURCC.getIcon("ChartMoney-16.png"), this.chartTabPanel);
        } else {
            JPanel selectedPanel = (JPanel) this.chartTabs.getSelectedComponent();
            // With only one tab added, the selected component is that tab's panel.
            if (selectedPanel == this.chartTabPanel) {
                JFreeChart chart = CategoryChartBuilder.createChart(PURPURCC.resources.getString("inquire.dma.generate.chart.title"), PURPURCC.resources.getString("inquire.dma.generate.chart.title2"), PURPURCC.resources.getString("inquire.dma.generate.chart.material"), PURPURCC.resources.getString("inquire.dma.generate.chart.price"), this.totalsByMaterial, null, Boolean.FALSE);

                ((ChartPanel) this.chartPanel).setChart(chart);
            }
        }
        if (this.splitPane == null) {
            // Orientation 1 is JSplitPane.HORIZONTAL_SPLIT: table on the left, chart tabs on the
            // right.
            this.splitPane = new JSplitPane(1, this.scrollPane, this.chartTabs);
            this.splitPane.setOneTouchExpandable(true);
            // E.g. a 500-pixel-wide window puts the divider at 250.
            this.splitPane.setDividerLocation(getWidth() / 2);
        }
        this.splitPane.repaint();
    }
}
