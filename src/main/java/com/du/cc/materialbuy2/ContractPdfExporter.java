/*
 * Turns a ResultTableModel into printable PDF documents with iText. Each public export method runs
 * the same sequence on the calling thread: it asks for a target file in a Swing save dialog, adds
 * ".pdf" when needed, confirms an overwrite, loads the Arial TTF from the classpath, builds and
 * closes the document, then hands the file to the desktop viewer. exportCompanyContract writes a
 * contract, a declaration, a certificate and one page per car. The other exports write tables with
 * totals, and exportSummaryReport groups amounts per material through formaSumkata and can draw
 * charts via addChartPage. The only state shared between calls is the lazily built static chart
 * font mapper.
 */
package com.du.cc.materialbuy2;

import com.du.cc.PURPURCC;
import com.du.cc.materialbuy.CategoryChartBuilder;
import com.du.cc.materialbuy.MaterialBuyListFrame;
import com.ui.input.util.CompanyItem;
import com.ui.input.util.MaterialBuyItem;
import com.ui.input.util.ResultTableModel;
import com.ui.input.util.TruncatedText;
import com.isydc.util.MessageBox;
import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * Apart from its logger and the static chart font mapper it keeps no state, so one instance can
 * serve several exports in a row. Each public method builds one complete PDF per call, including
 * its modal dialogs.
 */
public final class ContractPdfExporter
{
    /**
     * Named after the runtime class. The exports log header names at debug level, failures to open
     * the output file, and failures to start the viewer.
     */
    protected Logger log = Logger.getLogger(this.getClass().getName());

    @SneakyThrows
    public final void exportCompanyContract(ResultTableModel rm, CompanyItem company, ArrayList owner, ArrayList cars) throws FileNotFoundException
    {
        // A null model or one without columns returns before any dialog is shown. Rows are not
        // checked here, but row 0 is read below, so at least one row is required.
        if (rm != null && rm.getColumnCount() != 0)
        {
            // take a file name to export result
            File fileFromArgument = null;
            // open a file dialog for save
            JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
            // The filter only decides which entries the dialog lists. The extension of the name
            // the user actually chooses is enforced separately further down.
            dialog.setFileFilter(new PdfFileFilter(this));
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dialog.setDialogTitle(/* title of the dialog */PURPURCC.resources.getString("inquire.savedialog.title"));
            // Pre-fills a name taken from resources, in the working directory, which is also the
            // directory the chooser opens in.
            dialog.setSelectedFile(new File(System.getProperty("user.dir"),
                    PURPURCC.resources.getString("inquire.savedialog.dmafile.company")));
            // Blocks until the dialog closes. With a null parent the dialog has no owner window.
            int result = dialog.showSaveDialog(/* parent component */null);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                fileFromArgument = dialog.getSelectedFile();
            }

            // Cancel, closing the dialog or a dialog error all leave fileFromArgument null. The
            // export then ends before any file is touched.
            if (fileFromArgument == null)
            {
                return;
            }
            // getFileExtension lower-cases the suffix. So "Report.PDF" is kept as typed, while
            // "report" or "report.txt" get ".pdf" appended, giving "report.pdf" or
            // "report.txt.pdf".
            String ext = ContractPdfExporter.getFileExtension(fileFromArgument);
            File file;
            if (ext != null && "pdf".equals(ext))
            {
                file = new File(fileFromArgument.getAbsolutePath());
            }
            else
            {
                file = new File(fileFromArgument.getAbsolutePath() + ".pdf");
            }
            // The prompt appears only when the final name, after any ".pdf" was added, already
            // exists. A result of 2 from the message box abandons the export and leaves the old
            // file as it was.
            if (file.exists())
            {
                int selectedOption = MessageBox.showMessage(null,
                        /* text */PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", file.getName()),
                        /* title */PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"), 3, 3, 1);
                if (selectedOption == 2)
                {
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                // Opening with append set to false truncates an existing file right away, before
                // any PDF content has been produced.
                fileOutputStream = new FileOutputStream(file, false);
            }
            catch (FileNotFoundException e)
            {
                // Logged and rethrown, so the caller receives the original FileNotFoundException,
                // for instance for a directory or a file that cannot be written.
                log.error("Do not open the pdf file!");
                throw e;
            }

            // The font comes from the classpath rather than the operating system, so the output
            // looks the same on every machine that runs the application.
            InputStream is = this.getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            // createFont receives the whole TTF as a byte array (the ttfAfm argument) under the
            // name arial.ttf. It uses Cp1251 encoding so Cyrillic resource texts map to glyphs,
            // and the font is neither embedded nor cached. Every font of the document is derived
            // from bf2.
            BaseFont bf2 = BaseFont.createFont("arial.ttf", "Cp1251", false, false, getResourceDigest(is), null);

            // step 1: крачим документ
            Document document = new Document();
            // step 2: свързваме го с файла
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            // The version is set before document.open(), because the PDF header is written when
            // the document opens.
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // предстива страниците
            document.setPageSize(PageSize.A4);
            // Title and subject both receive the same resource text, which is also the default
            // file name offered in the dialog.
            setDocumentMetadata(document,
                    /* title */PURPURCC.resources.getString("inquire.savedialog.dmafile.company"), /* subject */
                    PURPURCC.resources.getString("inquire.savedialog.dmafile.company"));

            // създаваме декоратора на страниците и си го сетвам
            PdfPageDecorator dec = new PdfPageDecorator(this);
            // The decorator is registered before open so that it receives the events of the first
            // page as well as of every later page.
            writer.setPageEvent(dec);

            // step 3: крачим документа
            document.open();
            // setting the font size
            Font fontHyperlink = new Font(bf2, /* font size */11, Font.BOLD);

            // set document title
            Date dg = (Date) rm.getValueAt(0, 7);
            // The contract date comes from row 0's column 7, which must be a java.sql.Date or
            // null. Null leaves contractDate empty in every title and clause that uses it, and a
            // non-null date prints as dd.MM.yyyy.
            String contractDate = "";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            if (dg != null)
            {
                contractDate = simpleDateFormat.format(dg);
            }
            // The title resource takes row 0's column 6 value and the contract date as arguments.
            // So the whole document carries the first row's values, whatever the later rows hold.
            Paragraph paragraph = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.title",
                            rm.getValueAt(0, 6), contractDate) + " ",
                    fontHyperlink);
            // Alignment numbers follow iText's Element constants: 0 left, 1 center, 2 right, 3
            // justified. They are written as bare numbers throughout the file.
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            // Body text uses 8pt normal. fontStransa, 8pt bold, marks the section headings of the
            // car pages, and fontHyperlink, 11pt bold, is used for titles.
            Font fontnormal = new Font(bf2, /* font size */8, Font.NORMAL);
            Font fontStransa = new Font(bf2, /* font size */8, Font.BOLD);
            // The five leading spaces act as a first-line indent, since the paragraph has no
            // indentation of its own. The same trick opens every body paragraph below.
            Paragraph paragraph3 = new Paragraph("     " + PURPURCC.resources.getString(
                    "inquire.dma.generate.companyinfo.page0contract.today", contractDate), fontnormal);
            paragraph3.setAlignment(3 /* justified */);
            document.add(paragraph3);

            // The parties block is two equal columns (400:400 are relative widths). Cells are
            // added in pairs: the left slot carries fixed owner resource texts or a blank, and the
            // right slot carries the client company's details.
            PdfPTable table5 = new PdfPTable(/* number of colums */2);
            float[] widths5;
            widths5 = new float[]
            { 400f, 400f };
            table5.setWidths(widths5);
            table5.setSpacingBefore(/* spacing before this table */5);
            table5.setSpacingAfter(/* spacing after this table */0);
            /* headerRows */
            table5.setHeaderRows(1);
            // Together with the header-row setting just above, the first pair of cells repeats at
            // the top of any page the table continues on. The table also stretches across the full
            // text width.
            table5.setWidthPercentage(/* percentage */100f);
            // With both split flags off, rows are never cut. A row that does not fit on the
            // current page moves whole to the next one.
            table5.setSplitLate(false);
            table5.setSplitRows(false);

            Font fontnormal2 = new Font(bf2, /* font size */9, Font.BOLD);

            // Parties cells have no border and 2pt padding. useAscender and useDescender make
            // iText position the text by the font's real ascent and descent, so the first and last
            // lines sit inside the padding.
            PdfPCell cell8 = new PdfPCell();
            Chunk chunk1 = new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner") + " ");
            chunk1.setFont(fontnormal2);
            Paragraph paragraph8 = new Paragraph();
            paragraph8.add(chunk1);
            // Owner name, address and street are plain resource texts, not model data. This side
            // of the block is therefore identical in every contract.
            String tot2 = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner.name");
            Chunk chunk = new Chunk(tot2);
            chunk.setFont(fontnormal);
            paragraph8.add(chunk);
            paragraph8.setAlignment(/* left */0);
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            table5.addCell(cell8);

            chunk1 = new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.client") + " ");
            chunk1.setFont(fontnormal2);
            paragraph8 = new Paragraph();
            paragraph8.add(chunk1);
            // The right column lists the client company: name here, then address, the bulstat
            // value and the responsible person in the following pairs.
            String tot3 = company.getName();
            chunk = new Chunk(tot3);
            chunk.setFont(fontnormal);
            paragraph8.add(chunk);
            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            table5.addCell(cell8);

            tot3 = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner.address");
            chunk = new Chunk(tot3);
            chunk.setFont(fontnormal);
            paragraph8 = new Paragraph(chunk);
            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            cell8.setHorizontalAlignment(/* center */1);
            cell8.setNoWrap(/* noWrap */false);
            cell8.setRotation(/* rotation */0);
            table5.addCell(cell8);

            tot3 = company.getAddress();
            chunk = new Chunk(tot3, fontnormal);
            paragraph8 = new Paragraph(PURPURCC.resources.getString("noms.company.table.address") + " ", fontnormal);
            paragraph8.add(chunk);
            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            cell8.setHorizontalAlignment(/* center */1);
            cell8.setNoWrap(/* noWrap */false);
            cell8.setRotation(/* rotation */0);
            table5.addCell(cell8);

            tot3 = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner.street");
            chunk = new Chunk(tot3);
            chunk.setFont(fontnormal);
            paragraph8 = new Paragraph(chunk);
            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            cell8.setHorizontalAlignment(/* center */1);
            cell8.setNoWrap(/* noWrap */false);
            cell8.setRotation(/* rotation */0);
            table5.addCell(cell8);

            paragraph8 = new Paragraph();
            String socrat33 = PURPURCC.resources.getString("noms.company.table.bulstat");
            paragraph8.add(new Chunk(socrat33 + " ", fontnormal));

            String tot33 = company.getBulstat();
            // A null or empty bulstat becomes twenty spaces, which leaves a blank stretch on the
            // printed form to fill in by hand. The same placeholder is used for the optional
            // fields of the later sections and car pages.
            if (tot33 == null || "".equals(tot33))
            {
                tot33 = "                    ";
            }
            chunk = new Chunk(tot33, fontnormal);
            paragraph8.add(chunk);

            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            cell8.setHorizontalAlignment(/* center */1);
            cell8.setNoWrap(/* noWrap */false);
            cell8.setRotation(/* rotation */0);
            table5.addCell(cell8);

            // empty cell
            cell8 = new PdfPCell();
            // This borderless, empty cell fills the left slot of the fourth pair. That keeps the
            // responsible person in the right column, directly under the bulstat line.
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            table5.addCell(cell8);

            socrat33 = PURPURCC.resources.getString("noms.company.table.responsibleperson");
            paragraph8 = new Paragraph();
            paragraph8.add(new Chunk(socrat33 + " ", fontnormal));
            tot33 = company.getResponsiblePerson();
            paragraph8.add(new Chunk(tot33, fontnormal));
            paragraph8.setAlignment(/* left */0);
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            cell8.addElement(paragraph8);
            cell8.setHorizontalAlignment(/* center */1);
            cell8.setNoWrap(/* noWrap */false);
            cell8.setRotation(/* rotation */0);
            table5.addCell(cell8);

            // empty cell
            cell8 = new PdfPCell();
            cell8.setBorder(/* no border */0);
            cell8.setPadding(/* padding */2f);
            cell8.setUseAscender(true);
            cell8.setUseDescender(true);
            table5.addCell(cell8);

            // The parties block is added only once all its cells exist. Later changes to table5
            // would not reach the document.
            document.add(table5);

            Paragraph paragraph9 = new Paragraph(
                    "     " + PURPURCC.resources
                            .getString("inquire.dma.generate.companyinfo.page0contract.thematerials"),
                    fontnormal);
            paragraph9.setAlignment(3 /* justified */);
            document.add(paragraph9);

            // Five columns mirror model columns 1 to 5. The widths 110:40:50:50:50 are relative:
            // of 300 units the first column takes about 37% and the others about 13% and 17% each.
            PdfPTable table33 = new PdfPTable(/* number of colums */5);

            float[] widths33;
            widths33 = new float[]
            { 110f, 40f, 50f, 50f, 50f };
            table33.setWidths(widths33);
            table33.setSpacingBefore(/* spacing before this table */5);
            table33.setSpacingAfter(/* spacing after this table */0);
            /* headerRows */
            table33.setHeaderRows(1);
            table33.setWidthPercentage(/* percentage */100f);
            table33.setSplitLate(false);
            table33.setSplitRows(false);
            PdfPCell cell1;
            Paragraph paragraph33;

            cell1 = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + rm.getColumnCount());
            // Header texts are the model's own names for columns 1 to 5. Column 0 and every column
            // from 6 up are left out of this table.
            for (int i = 1; i < 6; i++)
            {
                chunk = new Chunk(rm.getColumnName(i));
                chunk.setFont(fontnormal2);
                paragraph33 = new Paragraph(chunk);
                paragraph33.setAlignment(/* center */1);
                cell1 = new PdfPCell();
                cell1.addElement(paragraph33);
                table33.addCell(cell1);

                log.debug("HEADER:" + rm.getColumnName(i));
            }

            // Four fixed decimals with the default locale's separator, so 2.5 prints as "2.5000",
            // or "2,5000" where the locale uses a comma.
            DecimalFormat lastColumnFormater = new DecimalFormat("0.0000");

            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 1; i < 6; i++)
                {
                    Object dds = rm.getValueAt(k, i);

                    // Columns 3, 4 and 5 are formatted only when they hold a Double. Any other
                    // value prints through its toString, and null prints as an empty cell, so a
                    // non-Double amount keeps its own formatting.
                    if (i == 3 && dds != null && dds instanceof Double)
                    {
                        tot33 = lastColumnFormater.format((Double) dds);
                    }
                    else if (i == 4 && dds != null && dds instanceof Double)
                    {
                        tot33 = lastColumnFormater.format((Double) dds);
                    }
                    else if (i == 5 && dds != null && dds instanceof Double)
                    {
                        tot33 = lastColumnFormater.format((Double) dds);
                    }
                    else
                    {
                        if (dds == null)
                        {
                            tot33 = "";
                        }
                        else
                        {
                            tot33 = "" + dds;
                        }
                    }

                    chunk = new Chunk(tot33);
                    chunk.setFont(fontnormal);
                    paragraph33 = new Paragraph(chunk);
                    // Numbers are right-aligned through the paragraph. Text added with addElement
                    // puts the cell in composite mode, where the paragraph's own alignment decides
                    // and the cell's horizontal alignment below is not used.
                    if (i == 3 || i == 4 || i == 5)
                    {
                        paragraph33.setAlignment(/* align right */2);
                    }
                    cell1 = new PdfPCell();
                    cell1.addElement(paragraph33);
                    // centered horizontally
                    cell1.setHorizontalAlignment(/* center */1);
                    cell1.setNoWrap(/* noWrap */false);
                    cell1.setRotation(/* rotated by 0 deg */0);
                    table33.addCell(cell1);
                }
            }

            String allsum = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunk = new Chunk(allsum);
            chunk.setFont(fontnormal);
            paragraph33 = new Paragraph(chunk);
            paragraph33.setAlignment(/* align right */2);
            cell1 = new PdfPCell();
            cell1.addElement(paragraph33);
            // The label spans four of the five columns, so the total lands under column 5 and the
            // row is complete with one more cell.
            cell1.setColspan(/* number of columns */4);
            table33.addCell(cell1);

            // Sums the raw Doubles of column 5 rather than the rounded cell texts. Every row must
            // hold a non-null Double there for the cast and unboxing. Example: two rows of 0.33334
            // print as 0.3333 each, but the total prints 0.6667 because 0.66668 is rounded once.
            double suma = 0;
            for (int i = 0; i < rm.getRowCount(); i++)
            {
                suma += (Double) rm.getValueAt(i, 5);
            }

            DecimalFormat df = new DecimalFormat("#0.0000");
            tot33 = df.format(suma);
            paragraph33 = new Paragraph(tot33, fontnormal);
            paragraph33.setAlignment(/* align right */2);
            cell1 = new PdfPCell();
            cell1.addElement(paragraph33);
            table33.addCell(cell1);

            // append the table to the document
            document.add(table33);

            // Five clauses follow, each a bold heading chunk followed by normal text. Only the
            // first clause receives the contract date as an argument.
            Paragraph paragraph96 = new Paragraph();
            paragraph96.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.0.bold")
                            + " ", fontnormal2));
            paragraph96.add(new Chunk(PURPURCC.resources.getString(
                    "inquire.dma.generate.companyinfo.page0contract.condition.0.normal", contractDate), fontnormal));
            paragraph96.setAlignment(3 /* justified */);
            document.add(paragraph96);

            Paragraph paragraph97 = new Paragraph();
            paragraph97.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.1.bold")
                            + " ", fontnormal2));
            paragraph97.add(new Chunk(PURPURCC.resources
                    .getString("inquire.dma.generate.companyinfo.page0contract.condition.1.normal"), fontnormal));
            paragraph97.setAlignment(3 /* justified */);
            document.add(paragraph97);

            Paragraph paragraph98 = new Paragraph();
            paragraph98.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.2.bold")
                            + " ", fontnormal2));
            paragraph98.add(new Chunk(PURPURCC.resources
                    .getString("inquire.dma.generate.companyinfo.page0contract.condition.2.normal"), fontnormal));
            paragraph98.setAlignment(3 /* justified */);
            document.add(paragraph98);

            Paragraph paragraph99 = new Paragraph();
            paragraph99.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.3.bold")
                            + " ", fontnormal2));
            paragraph99.add(new Chunk(PURPURCC.resources
                    .getString("inquire.dma.generate.companyinfo.page0contract.condition.3.normal"), fontnormal));
            paragraph99.setAlignment(3 /* justified */);
            document.add(paragraph99);

            Paragraph paragraph100 = new Paragraph();
            paragraph100.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.4.bold")
                            + " ", fontnormal2));
            paragraph100.add(new Chunk(PURPURCC.resources
                    .getString("inquire.dma.generate.companyinfo.page0contract.condition.4.normal"), fontnormal));
            paragraph100.setAlignment(3 /* justified */);
            document.add(paragraph100);

            // The sixth clause has no bold heading and is indented like the body paragraphs.
            Paragraph paragraph101 = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page0contract.condition.5"),
                    fontnormal);
            paragraph101.setAlignment(3 /* justified */);
            document.add(paragraph101);

            // Signature line: seller label and dotted blank, a long run of spaces as a gap, then
            // the buyer label and its dotted blank. Centred on one line, the two blanks sit apart
            // when everything fits on one line.
            Paragraph paragraph102 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.saler") + " ",
                    fontnormal);
            paragraph102.add(new Chunk("........................", fontnormal));
            paragraph102
                    .add(new Chunk(
                            "                                                                                         ",
                            fontnormal));
            paragraph102.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.buyer") + " ",
                    fontnormal));
            paragraph102.add(new Chunk("........................", fontnormal));

            paragraph102.setAlignment(1 /* center */);
            document.add(paragraph102);

            // --------------------------------------------

            paragraph = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.title.company", rm.getValueAt(0, 6),
                            contractDate) + " ", fontHyperlink);
            // The second section starts here. Its title again takes row 0's column 6 value and the
            // date, followed by a justified paragraph naming the responsible person, the company,
            // its bulstat and its address.
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            paragraph3 = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.companyinfo") + " ",
                    fontnormal);

            paragraph3.add(new Chunk(company.getResponsiblePerson(), fontnormal));

            String socrat = PURPURCC.resources.getString("noms.company.table.responsibleperson");
            paragraph3.add(new Chunk(" " + socrat + " ", fontnormal));

            socrat = PURPURCC.resources.getString("inquire.dma.generate.companyinfo.representative");
            paragraph3.add(new Chunk(" " + socrat + " ", fontnormal));

            paragraph3.add(new Chunk(company.getName(), fontnormal));

            // Добавям ЕИК
            socrat = PURPURCC.resources.getString("noms.company.table.bulstat");
            paragraph3.add(new Chunk(", " + socrat + " ", fontnormal));

            String bulstat = company.getBulstat();
            if (bulstat == null || "".equals(bulstat))
            {
                bulstat = "                    ";
            }
            paragraph3.add(new Chunk(bulstat, fontnormal));

            // ДОбваям адрес
            socrat = PURPURCC.resources.getString("noms.company.table.address");
            // The address label is lower-cased because it appears mid-sentence after a comma. The
            // same is done wherever a table label is reused inside running text.
            paragraph3.add(new Chunk(", " + socrat.toLowerCase() + " ", fontnormal));

            tot3 = company.getAddress();
            if (tot3 == null || "".equals(tot3))
            {
                tot3 = "                    ";
            }
            paragraph3.add(new Chunk(tot3, fontnormal));

            paragraph3.add(new Chunk(
                    ", " + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.assurance") + " ",
                    fontnormal));

            paragraph3.setAlignment(3 /* justified */);
            document.add(paragraph3);

            // The material table is rebuilt with the same widths, header and cell formatting as
            // the first one, and this time gets a second totals row.
            PdfPTable table3 = new PdfPTable(/* number of colums */5);
            float[] widths3;
            widths3 = new float[]
            { 110f, 40f, 50f, 50f, 50f };
            table3.setWidths(widths3);
            table3.setSpacingBefore(/* spacing before this table */5);
            table3.setSpacingAfter(/* spacing after this table */0);
            /* headerRows */
            table3.setHeaderRows(1);
            table3.setWidthPercentage(/* percentage */100f);
            table3.setSplitLate(false);
            table3.setSplitRows(false);
            PdfPCell cell;
            cell = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + rm.getColumnCount());
            for (int i = 1; i < 6; i++)
            {
                chunk = new Chunk(rm.getColumnName(i));
                chunk.setFont(fontnormal2);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* center */1);
                cell = new PdfPCell();
                cell.addElement(paragraph3);
                table3.addCell(cell);

                log.debug("HEADER:" + rm.getColumnName(i));
            }

            DecimalFormat amountFormater = new DecimalFormat("0.0000");

            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 1; i < 6; i++)
                {
                    Object dds = rm.getValueAt(k, i);

                    if (i == 3 && dds != null && dds instanceof Double)
                    {
                        tot3 = amountFormater.format((Double) dds);
                    }
                    else if (i == 4 && dds != null && dds instanceof Double)
                    {
                        tot3 = amountFormater.format((Double) dds);
                    }
                    else if (i == 5 && dds != null && dds instanceof Double)
                    {
                        tot3 = amountFormater.format((Double) dds);
                    }
                    else if (dds == null)
                    {
                        tot3 = "";
                    }
                    else
                    {
                        tot3 = "" + dds;
                    }

                    chunk = new Chunk(tot3);
                    chunk.setFont(fontnormal);
                    paragraph3 = new Paragraph(chunk);
                    if (i == 3 || i == 4 || i == 5)
                    {
                        paragraph3.setAlignment(/* align right */2);
                    }
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    // centered horizontally
                    cell.setHorizontalAlignment(/* center */1);
                    cell.setNoWrap(/* noWrap */false);
                    cell.setRotation(/* rotation */0);
                    table3.addCell(cell);
                }
            }

            chunk = new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum"));
            chunk.setFont(fontnormal);
            paragraph3 = new Paragraph(chunk);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            cell.setColspan(/* number of columns */4);
            table3.addCell(cell);

            // Recomputes the same sum as before and shows it rounded twice: four decimals for the
            // amount row and two for the payable row. For example, 12.34567 prints as 12.3457 and
            // 12.35, with the locale's separator.
            double suma2 = 0;
            for (int i = 0; i < rm.getRowCount(); i++)
            {
                suma2 += (Double) rm.getValueAt(i, 5);
            }
            DecimalFormat df4 = new DecimalFormat("#0.0000");
            DecimalFormat df5 = new DecimalFormat("#0.00");
            String sumText = df4.format(suma2);
            String paySumText = df5.format(suma2);

            paragraph3 = new Paragraph(sumText, fontnormal);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            // The payable row reuses the totals layout: the label spans four columns and the value
            // sits under the last one.
            chunk = new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.paysum"));
            chunk.setFont(fontnormal);
            paragraph3 = new Paragraph(chunk);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            cell.setColspan(/* number of columns */4);
            table3.addCell(cell);

            paragraph3 = new Paragraph(paySumText, fontnormal);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            document.add(table3);

            // The long dotted line after the label leaves room for handwritten text.
            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.speak") + " ", fontnormal);
            paragraph3.add(new Chunk("...............................................................................................",
                    fontnormal));
            document.add(paragraph3);

            document.add(new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.responsibility") + " ",
                    fontnormal2));

            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.make") + " ", fontnormal);
            paragraph3.add(new Chunk("........................", fontnormal));
            paragraph3.add(new Chunk("                                                                      ",
                    fontnormal));
            paragraph3.add(new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.getsum"),
                    fontnormal));
            paragraph3.add(new Chunk("........................", fontnormal));
            document.add(paragraph3);

            // The declaration title also takes row 0's column 6 value and the contract date.
            paragraph = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.declaration",
                            rm.getValueAt(0, 6), contractDate) + " ", fontHyperlink);
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.declarersign") + " ", fontnormal);
            paragraph3.add(new Chunk(company.getResponsiblePerson(), fontnormal));
            paragraph3.add(new Chunk(" " + PURPURCC.resources.getString("noms.company.table.responsibleperson")
                    + " ", fontnormal));
            paragraph3.add(new Chunk(" "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.representative") + " ",
                    fontnormal));
            paragraph3.add(new Chunk(company.getName(), fontnormal));
            paragraph3.add(new Chunk(", " + PURPURCC.resources.getString("noms.company.table.bulstat") + " ",
                    fontnormal));
            // bulstat still holds the twenty-space placeholder set earlier when the company has
            // none. Name and address are passed straight from the company.
            paragraph3.add(new Chunk(bulstat, fontnormal));
            paragraph3.add(new Chunk(", "
                    + PURPURCC.resources.getString("noms.company.table.address").toLowerCase() + " ", fontnormal));
            paragraph3.add(new Chunk(company.getAddress(), fontnormal));
            paragraph3.add(new Chunk(", "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.consens") + " ", fontnormal));
            paragraph3.setAlignment(3 /* justified */);
            document.add(paragraph3);

            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.clientinfo.declarer") + " ", fontnormal2);
            paragraph3.add(new Chunk("........................", fontnormal));
            paragraph3.setAlignment(/* align right */2);
            document.add(paragraph3);

            // certificate page
            document.newPage();

            // The certificate always starts on a fresh page. Its footer text is printed first,
            // right-aligned, above the centred title.
            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.footer"),
                    fontnormal);
            paragraph3.setAlignment(/* align right */2);
            document.add(paragraph3);
            document.add(new Paragraph(" "));

            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.title1"),
                    fontHyperlink);
            paragraph3.setAlignment(1 /* center */);
            document.add(paragraph3);
            document.add(new Paragraph(" "));

            paragraph3 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.declarersign") + " ", fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            paragraph3.add(new Chunk(company.getResponsiblePerson(), fontnormal));
            document.add(paragraph3);

            paragraph3 = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.certificate")
                    + " ", fontnormal);
            paragraph3.setAlignment(/* left */0);
            paragraph3.add(new Chunk(" " + company.getName(), fontnormal));
            paragraph3.add(new Chunk(", "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.eik") + " ",
                    fontnormal));
            paragraph3.add(new Chunk(bulstat, fontnormal));
            paragraph3.add(new Chunk(", "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.address")
                            .toLowerCase() + " ", fontnormal));
            paragraph3.add(new Chunk(company.getAddress(), fontnormal));
            paragraph3.add(new Chunk(", "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.give"),
                    fontnormal));
            document.add(paragraph3);

            // Four columns: code, name, quantity and origin. Widths 25:160:35:70 give the name 160
            // of 290 units, about 55% of the width.
            PdfPTable tableCert = new PdfPTable(/* number of colums */4);
            tableCert.setWidths(new float[]
            { 25f, 160f, 35f, 70f });
            tableCert.setSpacingBefore(/* spacing before this table */5);
            tableCert.setSpacingAfter(/* spacing after this table */0);
            tableCert.setHeaderRows(1);
            tableCert.setWidthPercentage(/* percentage */100f);
            tableCert.setSplitLate(false);
            tableCert.setSplitRows(false);
            cell = new PdfPCell();

            // Headers come from resources rather than the model, because model column 1 is split
            // into two printed columns and column 2 is not printed.
            String[] certHeaders = new String[]
            { PURPURCC.resources.getString("noms.material.table.materialcode"),
                    PURPURCC.resources.getString("noms.material.table.materialname"),
                    PURPURCC.resources.getString("noms.materialbuy.table.quantity"),
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.origin") };
            for (int i = 0; i < certHeaders.length; i++)
            {
                chunk = new Chunk(certHeaders[i]);
                chunk.setFont(fontnormal2);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* center */1);
                cell = new PdfPCell();
                cell.addElement(paragraph3);
                tableCert.addCell(cell);
            }

            // Each row yields four cells: two from column 1 (code and name), none from column 2,
            // one from column 3 and the fixed origin text. That exactly fills one row of the
            // four-column table. The count holds only when column 1 is a MaterialBuyItem, since
            // otherwise it prints as a single cell.
            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 1; i < 5; i++)
                {
                    Object dds = rm.getValueAt(k, i);

                    if (i == 3 && dds != null && dds instanceof Double)
                    {
                        // Quantities reuse the four-decimal format of the contract table, so both
                        // pages show the same figures.
                        tot3 = amountFormater.format((Double) dds);
                    }
                    else if (i == 1 && dds != null && dds instanceof MaterialBuyItem)
                    {
                        // the material column gives two cells: code and name
                        MaterialBuyItem ci = (MaterialBuyItem) dds;
                        tot3 = ci.getMaterialCode();

                        chunk = new Chunk(tot3);
                        chunk.setFont(fontnormal);
                        paragraph3 = new Paragraph(chunk);
                        cell = new PdfPCell();
                        cell.addElement(paragraph3);
                        // centered horizontally
                        cell.setHorizontalAlignment(/* center */1);
                        cell.setNoWrap(/* noWrap */false);
                        cell.setRotation(/* rotated by 0 deg */0);
                        tableCert.addCell(cell);

                        tot3 = ci.getMaterialName();

                        chunk = new Chunk(tot3);
                        chunk.setFont(fontnormal);
                        paragraph3 = new Paragraph(chunk);
                        cell = new PdfPCell();
                        cell.addElement(paragraph3);
                        // centered horizontally
                        cell.setHorizontalAlignment(/* center */1);
                        cell.setNoWrap(/* noWrap */false);
                        cell.setRotation(/* rotation */0);
                        tableCert.addCell(cell);

                        continue;
                    }
                    else if (i == 4)
                    {
                        // The origin cell shows the same resource text in every row, whatever the
                        // model holds in column 4.
                        tot3 = PURPURCC.resources
                                .getString("inquire.dma.generate.companyinfo.page3certificat.origin.clients");
                    }
                    else
                    {
                        // Column 2 produces no cell. Without this skip each row would get a fifth
                        // cell and every later row would shift by one position.
                        if (i == 2)
                        {
                            continue;
                        }
                        if (dds == null)
                        {
                            tot3 = "";
                        }
                        else
                        {
                            tot3 = "" + dds;
                        }
                    }

                    chunk = new Chunk(tot3);
                    chunk.setFont(fontnormal);
                    paragraph3 = new Paragraph(chunk);
                    // Quantity and origin are right-aligned, while code and name keep the default
                    // left alignment.
                    if (i == 3 || i == 4)
                    {
                        paragraph3.setAlignment(/* align right */2);
                    }
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    // centered horizontally
                    cell.setHorizontalAlignment(/* center */1);
                    cell.setNoWrap(/* noWrap */false);
                    cell.setRotation(/* rotation */0);
                    tableCert.addCell(cell);
                }
            }

            document.add(tableCert);
            document.add(new Paragraph(" "));

            document.add(new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.known"),
                    fontnormal));
            document.add(new Paragraph(" "));

            // Date and signature share one paragraph, separated by a long run of spaces. Only the
            // date resource receives the contract date.
            paragraph97 = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.date",
                            contractDate),
                    fontnormal);
            paragraph97
                    .add(new Chunk(
                            "                                                                                                                                     ",
                            fontnormal));
            paragraph97.add(new Chunk(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.sign"),
                    fontnormal));
            paragraph97.add(new Chunk("........................", fontnormal));
            document.add(paragraph97);

            // one page per car
            for (int i = 0; i < owner.size(); i++)
            {
                // Each car gets a page of its own. owner.get(i) and cars.get(i) are read at the
                // same index and describe the same car, and the title takes the car's name and the
                // contract date.
                document.newPage();

                paragraph97 = new Paragraph(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.footer"),
                        fontnormal);
                paragraph97.setAlignment(/* align right */2);
                document.add(paragraph97);
                document.add(new Paragraph(" "));

                paragraph97 = new Paragraph(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.title1",
                                ((TruncatedText) cars.get(i)).getName(), contractDate) + " ",
                        fontHyperlink);
                paragraph97.setAlignment(1 /* center */);
                document.add(paragraph97);
                document.add(new Paragraph(" "));
                paragraph97 = new Paragraph("     "
                        + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.intro"),
                        fontnormal);
                paragraph97.setAlignment(3 /* justified */);
                document.add(paragraph97);

                paragraph97 = new Paragraph(" ", fontnormal);
                paragraph97.setAlignment(1 /* center */);
                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.give"),
                        fontStransa));
                document.add(paragraph97);

                // the car owner is the client company itself
                if (((CompanyItem) owner.get(i)).getId().equals(company.getId()))
                {
                    // The ids are compared with equals, so getId() must not be null. When the
                    // owner is the client company itself, the owner entry's details are printed
                    // and the first box of the owners text is marked.
                    paragraph97 = new Paragraph();
                    paragraph97.add(new Chunk(((CompanyItem) owner.get(i)).getName(), fontnormal));
                    paragraph97.setAlignment(/* justified */3);

                    paragraph97.add(new Chunk(
                            ", " + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.eik")
                                    + " ", fontnormal));

                    tot3 = ((CompanyItem) owner.get(i)).getBulstat();
                    if (tot3 == null || "".equals(tot3))
                    {
                        tot3 = "                    ";
                    }
                    paragraph97.add(new Chunk(tot3, fontnormal));

                    paragraph97.add(new Chunk(", "
                            + PURPURCC.resources.getString("noms.client.table.address").toLowerCase() + " ", fontnormal));

                    paragraph97.add(new Chunk(((CompanyItem) owner.get(i)).getAddress(), fontnormal));

                    paragraph97.add(new Chunk(", "
                            + PURPURCC.resources.getString("noms.company.table.responsibleperson") + " ", fontnormal));

                    paragraph97.add(new Chunk(((CompanyItem) owner.get(i)).getResponsiblePerson(), fontnormal));
                    document.add(paragraph97);

                    // The two box strings are format arguments of the owners resource. Here "[ X
                    // ]" fills the first slot, while the else branch marks the second slot
                    // instead.
                    paragraph97 = new Paragraph(
                            PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.owners",
                                    "[ X ]", "[    ]"),
                            fontnormal);
                    document.add(paragraph97);
                }
                else
                {
                    // When the ids differ, the client company's details are printed in place of
                    // the owner's, using the same labels and the same twenty-space placeholder for
                    // a missing bulstat.
                    paragraph97 = new Paragraph();
                    paragraph97.add(new Chunk(company.getName(), fontnormal));
                    paragraph97.setAlignment(/* justified */3);

                    paragraph97.add(new Chunk(
                            ", " + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.eik")
                                    + " ", fontnormal));

                    tot3 = company.getBulstat();
                    if (tot3 == null || "".equals(tot3))
                    {
                        tot3 = "                    ";
                    }
                    paragraph97.add(new Chunk(tot3, fontnormal));

                    paragraph97.add(new Chunk(", "
                            + PURPURCC.resources.getString("noms.client.table.address").toLowerCase() + " ", fontnormal));

                    paragraph97.add(new Chunk(company.getAddress(), fontnormal));

                    paragraph97.add(new Chunk(", "
                            + PURPURCC.resources.getString("noms.company.table.responsibleperson") + " ", fontnormal));

                    paragraph97.add(new Chunk(company.getResponsiblePerson(), fontnormal));

                    document.add(paragraph97);

                    paragraph97 = new Paragraph(
                            PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.owners",
                                    "[    ]", "[ X ]"),
                            fontnormal);
                    document.add(paragraph97);
                }

                paragraph97 = new Paragraph(" ", fontnormal);
                paragraph97.setAlignment(1 /* center */);
                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.carkind"),
                        fontStransa));
                document.add(paragraph97);

                // Car data forms one running paragraph of "label: value, " pairs. Each null or
                // empty value becomes twenty spaces, so the line keeps room to write the value in.
                paragraph97 = new Paragraph("", fontnormal);

                // The national-mark resource always takes a dotted blank as its argument. That
                // field is left for hand entry on every car page.
                String socrat3 = PURPURCC.resources
                        .getString("inquire.dma.generate.companyinfo.page2car2nd.nationalmarka",
                                ".......................................");
                paragraph97.add(new Chunk(socrat3 + ", ", fontnormal));

                tot3 = ((TruncatedText) cars.get(i)).getRegNumber();
                if (tot3 == null || "".equals(tot3))
                {
                    tot3 = "                    ";
                }
                socrat3 = PURPURCC.resources.getString("noms.material.car.regnumber");
                paragraph97.add(new Chunk(socrat3.toLowerCase() + ": " + tot3 + ", ", fontnormal));

                tot3 = ((TruncatedText) cars.get(i)).getCategory();
                if (tot3 == null || "".equals(tot3))
                {
                    tot3 = "                    ";
                }
                socrat3 = PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.categoria");
                paragraph97.add(new Chunk(socrat3 + ": " + tot3 + ", ", fontnormal));

                tot3 = ((TruncatedText) cars.get(i)).getBrand();
                if (tot3 == null || "".equals(tot3))
                {
                    tot3 = "                    ";
                }
                socrat3 = PURPURCC.resources.getString("noms.material.car.brand");
                paragraph97.add(new Chunk(socrat3.toLowerCase() + ": " + tot3 + ", ", fontnormal));

                tot3 = ((TruncatedText) cars.get(i)).getModel();
                if (tot3 == null || "".equals(tot3))
                {
                    tot3 = "                    ";
                }
                socrat3 = PURPURCC.resources.getString("noms.material.car.model");
                paragraph97.add(new Chunk(socrat3.toLowerCase() + ": " + tot3 + ", ", fontnormal));

                tot3 = ((TruncatedText) cars.get(i)).getFrameNumber();
                if (tot3 == null || "".equals(tot3))
                {
                    tot3 = "                    ";
                }
                socrat3 = PURPURCC.resources.getString("noms.material.car.framenumber");
                paragraph97.add(new Chunk(socrat3.toLowerCase() + ": " + tot3 + ", ", fontnormal));

                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.weight"),
                        fontnormal));

                document.add(paragraph97);

                document.add(new Paragraph(" "));

                paragraph97 = new Paragraph("", fontnormal);
                paragraph97.setAlignment(/* left */0);
                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.components"),
                        fontnormal));
                document.add(paragraph97);

                paragraph97 = new Paragraph("", fontnormal);
                paragraph97.setAlignment(1 /* center */);
                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.leave"),
                        fontStransa));
                document.add(paragraph97);

                paragraph97 = new Paragraph("", fontnormal);
                paragraph97.setAlignment(/* left */0);
                paragraph97.add(new Chunk(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.leave.info"),
                        fontnormal));
                document.add(paragraph97);

                document.add(new Paragraph(" "));

                // The signature resource takes five spaces as its argument.
                paragraph97 = new Paragraph(
                        PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page2car2nd.sign", "     "),
                        fontnormal);
                document.add(paragraph97);
            }

            // step 5: затравяме документа
            document.close();

            // open the file with the associated application; rundll32 exists only on Windows
            String psProgram = "rundll32 url.dll,FileProtocolHandler " + file;
            // The viewer is launched only after close(), so it opens a complete file. An
            // IOException is only logged, because the PDF has already been written by then.
            try { Runtime.getRuntime().exec(psProgram); } catch (IOException noViewer) { log.error("Cannot open " + file, noViewer); }
        }
    }

    /**
     * Writes a landscape table of all model columns, titled with the date range of column 7, plus
     * one totals row for columns 3 to 5. The width array has eight entries and setWidths rejects a
     * different count, so the model must have exactly eight columns. Each row needs a non-null
     * Date in column 7 and non-null Doubles in columns 3 to 5.
     */
    @SneakyThrows
    public final void exportMaterialSchedule(ResultTableModel rm) throws FileNotFoundException
    {
        // The same guard as the contract export: nothing happens for a null model or one without
        // columns.
        if (rm != null && rm.getColumnCount() != 0)
        {
            // take a file name to export result
            File fileFromArgument = null;
            // open a file dialog for save
            JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
            dialog.setFileFilter(new PdfFileFilter(this));
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dialog.setDialogTitle(/* title of the dialog */PURPURCC.resources.getString("inquire.savedialog.title"));
            dialog.setSelectedFile(new File(System.getProperty("user.dir"),
                    PURPURCC.resources.getString("inquire.savedialog.dmafile2.company")));
            int result = dialog.showSaveDialog(/* parent component */null);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                fileFromArgument = dialog.getSelectedFile();
            }

            if (fileFromArgument == null)
            {
                return;
            }
            String ext = ContractPdfExporter.getFileExtension(fileFromArgument);
            File file;
            if (ext != null && "pdf".equals(ext))
            {
                file = new File(fileFromArgument.getAbsolutePath());
            }
            else
            {
                file = new File(fileFromArgument.getAbsolutePath() + ".pdf");
            }
            if (file.exists())
            {
                int selectedOption = MessageBox.showMessage(null,
                        /* text */PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", file.getName()),
                        /* title */PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"), 3, 3, 1);
                if (selectedOption == 2)
                {
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                // As in every export, the existing file is truncated as soon as the stream opens.
                fileOutputStream = new FileOutputStream(file, false);
            }
            catch (FileNotFoundException e)
            {
                log.error("Do not open the pdf file!");
                throw e;
            }

            InputStream is = this.getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            BaseFont bf2 = BaseFont.createFont("arial.ttf", "Cp1251", false, false, getResourceDigest(is), null);

            // step 1: крачим документ
            Document document = new Document();
            // step 2: свързваме го с файла
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            // Version and the rotated A4 page size are set before open, so they apply from the
            // first page.
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // предстива страниците
            document.setPageSize(PageSize.A4.rotate());
            setDocumentMetadata(document,
                    /* title */PURPURCC.resources.getString("inquire.savedialog.dmafile2.company"), /* subject */
                    PURPURCC.resources.getString("inquire.savedialog.dmafile2.company"));

            // създаваме декоратора на страниците и си го сетвам
            PdfPageDecorator dec = new PdfPageDecorator(this);
            writer.setPageEvent(dec);

            // step 3: крачим документа
            document.open();

            // set document title
            Calendar scal = Calendar.getInstance();
            // Characters outside A-Z and a-z, like the trailing text of this pattern, are copied
            // into the output as they are. The title therefore shows the date followed by that
            // text.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date dateFrom = null;
            java.util.Date dateTill = null;
            // Row 0 seeds both bounds, and the loop below keeps the earliest and latest column 7
            // dates. For example, days 5, 1 and 9 of one month give 1 as start and 9 as end. With
            // no rows both bounds stay null.
            if (rm.getRowCount() > 0)
            {
                dateFrom = (java.util.Date) rm.getValueAt(0, 7);
                dateTill = (java.util.Date) rm.getValueAt(0, 7);
            }
            // Starts at row 1 because row 0 already seeded the bounds. Every later row must also
            // hold a non-null Date in column 7 for before() and after().
            for (int k = 1; k < rm.getRowCount(); k++)
            {
                java.util.Date somedate = (java.util.Date) rm.getValueAt(k, 7);
                if (somedate.before(dateFrom))
                {
                    dateFrom = somedate;
                }
                if (somedate.after(dateTill))
                {
                    dateTill = somedate;
                }
            }
            Font fontHyperlink = new Font(bf2, /* font size */12, Font.BOLD);
            Paragraph paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.title2.company",
                    sdf.format(dateFrom), sdf.format(dateTill)), fontHyperlink);
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd.MM.yyyy");

            DecimalFormat df3 = new DecimalFormat("0.0000");
            // The column count comes from the model, while the widths are fixed at
            // 250:200:60:150:100:150:150:100.
            PdfPTable table3 = new PdfPTable(/* number of colums */rm.getColumnCount());
            float[] widths3;
            widths3 = new float[]
            { 250f, 200f, 60f, 150f, 100f, 150f, 150f, 100f };
            table3.setWidths(widths3);
            table3.setSpacingBefore(/* spacing before this table */15);
            table3.setSpacingAfter(/* spacing after this table */10);
            /* headerRows */
            table3.setHeaderRows(1);
            table3.setWidthPercentage(/* percentage */100f);
            table3.setSplitLate(false);
            table3.setSplitRows(false);
            PdfPCell cell;
            Paragraph paragraph3;
            Chunk chunk;
            Font fontnormal;
            String tot3;

            Font fontnormal2 = new Font(bf2, /* font size */10, Font.BOLD);
            cell = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + rm.getColumnCount());
            // Unlike the contract tables, every column is printed, including column 0, each with
            // the model's column name as header.
            for (int i = 0; i < rm.getColumnCount(); i++)
            {
                chunk = new Chunk(rm.getColumnName(i));
                chunk.setFont(fontnormal2);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* center */1);
                cell = new PdfPCell();
                cell.addElement(paragraph3);
                table3.addCell(cell);

                log.debug("HEADER:" + rm.getColumnName(i));
            }

            fontnormal = new Font(bf2, /* font size */10, Font.NORMAL);

            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 0; i < rm.getColumnCount(); i++)
                {
                    Object dds = rm.getValueAt(k, i);

                    // column 7 holds the date
                    if (i == 7 && dds != null && dds instanceof java.util.Date)
                    {
                        // Cell dates use plain dd.MM.yyyy, without the trailing text of the title
                        // pattern.
                        tot3 = sdf3.format((java.util.Date) dds);
                    }
                    else if ((i == 3 || i == 4 || i == 5) && dds != null && dds instanceof Double)
                    {
                        tot3 = df3.format((Double) dds);
                    }
                    else if (dds == null)
                    {
                        tot3 = "";
                    }
                    else
                    {
                        tot3 = "" + dds;
                    }

                    chunk = new Chunk(tot3);
                    chunk.setFont(fontnormal);
                    paragraph3 = new Paragraph(chunk);

                    // Amounts are right-aligned, columns 6 and 7 centred, and everything else
                    // left-aligned, all through the paragraph.
                    if (i == 3 || i == 4 || i == 5)
                    {
                        paragraph3.setAlignment(/* align right */2);
                    }
                    else if (i == 6 || i == 7)
                    {
                        paragraph3.setAlignment(/* align center */1);
                    }
                    else
                    {
                        paragraph3.setAlignment(/* align left */0);
                    }
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    // centered horizontally
                    cell.setHorizontalAlignment(/* center */1);
                    cell.setNoWrap(/* noWrap */false);
                    cell.setRotation(/* rotation */0);
                    table3.addCell(cell);
                }
            }

            // Totals come from the raw Doubles, not from the rounded cell text, and each row must
            // hold non-null Doubles in columns 3 to 5.
            double q1 = 0;
            double q2 = 0;
            double q3 = 0;

            for (int k = 0; k < rm.getRowCount(); k++)
            {
                q1 += (Double) rm.getValueAt(k, 3);
                q2 += (Double) rm.getValueAt(k, 4);
                q3 += (Double) rm.getValueAt(k, 5);
            }

            // The three totals are also echoed to standard output.
            System.out.println(q1);
            System.out.println(q2);
            System.out.println(q3);

            DecimalFormat df2 = new DecimalFormat("#0.0000");
            String tot1 = df2.format(q1);
            String tot2 = df2.format(q2);
            String tot4 = df2.format(q3);

            String allsum = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunk = new Chunk(allsum);
            chunk.setFont(fontnormal2);
            paragraph3 = new Paragraph(chunk);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            // The label spans columns 0 to 2, one total each sits under columns 3, 4 and 5, and an
            // empty cell spans 6 and 7. That is 3 + 1 + 1 + 1 + 2 = 8 columns, one full row.
            cell.setColspan(/* number of columns */3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot1, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot2, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot4, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.setColspan(/* number of columns */2);
            table3.addCell(cell);

            // append the table to the document
            document.add(table3);

            // fontnormal2 is switched to 10pt normal for the two closing lines.
            fontnormal2 = new Font(bf2, /* font size */10, Font.NORMAL);

            // Both closing lines are right-aligned, indented 100pt from the right margin and
            // preceded by 15pt of space.
            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            // step 5: затравяме документа
            document.close();

            // open the file with the associated application; rundll32 exists only on Windows
            String psProgram = "rundll32 url.dll,FileProtocolHandler " + file;
            try { Runtime.getRuntime().exec(psProgram); } catch (IOException noViewer) { log.error("Cannot open " + file, noViewer); }
        }
    }

    /**
     * Writes a portrait report with one row per material, giving the sums of columns 3 and 5, and
     * optionally two bar charts. fileName pre-fills the dialog and serves as title and subject.
     * useTitle6 selects the title and makes formaSumkata group materials by the code before a
     * slash through oraConn. addChart adds the charts below the table.
     */
    @SneakyThrows
    public final void exportSummaryReport(ResultTableModel rm, String fileName,
            boolean addChart, boolean useTitle6, Connection oraConn) throws FileNotFoundException
    {
        if (rm != null && rm.getColumnCount() != 0)
        {
            // take a file name to export result
            File fileFromArgument = null;
            // open a file dialog for save
            JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
            dialog.setFileFilter(new PdfFileFilter(this));
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dialog.setDialogTitle(/* title of the dialog */PURPURCC.resources.getString("inquire.savedialog.title"));
            // The caller's fileName is the suggested name, placed in the working directory.
            dialog.setSelectedFile(new File(System.getProperty("user.dir"), fileName));
            int result = dialog.showSaveDialog(/* parent component */null);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                fileFromArgument = dialog.getSelectedFile();
            }

            if (fileFromArgument == null)
            {
                return;
            }
            String ext = ContractPdfExporter.getFileExtension(fileFromArgument);
            File file;
            if (ext != null && "pdf".equals(ext))
            {
                file = new File(fileFromArgument.getAbsolutePath());
            }
            else
            {
                file = new File(fileFromArgument.getAbsolutePath() + ".pdf");
            }
            if (file.exists())
            {
                int selectedOption = MessageBox.showMessage(null,
                        /* text */PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", file.getName()),
                        /* title */PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"), 3, 3, 1);
                if (selectedOption == 2)
                {
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                fileOutputStream = new FileOutputStream(file, false);
            }
            catch (FileNotFoundException e)
            {
                log.error("Do not open the pdf file!");
                throw e;
            }

            InputStream is = this.getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            // The font is loaded as in the other exports. The chart text uses a different font,
            // supplied by the mapper in addChartPage.
            BaseFont bf2 = BaseFont.createFont("arial.ttf", "Cp1251", false, false, getResourceDigest(is), null);

            // step 1: крачим документ
            Document document = new Document();
            // step 2: свързваме го с файла
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // предстива страниците
            document.setPageSize(PageSize.A4);
            setDocumentMetadata(document, /* title */fileName, /* subject */fileName);

            // създаваме декоратора на страниците и си го сетвам
            PdfPageDecorator dec = new PdfPageDecorator(this);
            writer.setPageEvent(dec);

            // step 3: крачим документа
            document.open();

            // set document title
            Calendar scal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date dateFrom = null;
            java.util.Date dateTill = null;
            // Date bounds are found as in the schedule export, from column 7 of every row.
            if (rm.getRowCount() > 0)
            {
                dateFrom = (java.util.Date) rm.getValueAt(0, 7);
                dateTill = (java.util.Date) rm.getValueAt(0, 7);
            }
            for (int k = 1; k < rm.getRowCount(); k++)
            {
                java.util.Date somedate = (java.util.Date) rm.getValueAt(k, 7);
                if (somedate.before(dateFrom))
                {
                    dateFrom = somedate;
                }
                if (somedate.after(dateTill))
                {
                    dateTill = somedate;
                }
            }
            Font fontHyperlink = new Font(bf2, /* font size */12, Font.BOLD);
            String dmaTitle = "";

            // useTitle6 picks between two title resources, and both receive the same formatted
            // date range.
            if (useTitle6)
            {
                dmaTitle = PURPURCC.resources.getString("inquire.dma.generate.title6.company", sdf.format(dateFrom),
                        sdf.format(dateTill));
            }
            else
            {
                dmaTitle = PURPURCC.resources.getString("inquire.dma.generate.title3.company", sdf.format(dateFrom),
                        sdf.format(dateTill));
            }

            Paragraph paragraph = new Paragraph(dmaTitle, fontHyperlink);
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd.MM.yyyy");

            DecimalFormat df3 = new DecimalFormat("0.0000");
            // Four output columns: the header picks model columns 1, 2, 3 and 5, but the body is
            // built from the grouped sums rather than row by row.
            PdfPTable table3 = new PdfPTable(/* number of colums */4);
            float[] widths3;
            widths3 = new float[]
            { 200f, 60f, 150f, 150f };
            table3.setWidths(widths3);
            table3.setSpacingBefore(/* spacing before this table */15);
            table3.setSpacingAfter(/* spacing after this table */10);
            /* headerRows */
            table3.setHeaderRows(1);
            table3.setWidthPercentage(/* percentage */100f);
            table3.setSplitLate(false);
            table3.setSplitRows(false);
            PdfPCell cell;
            Paragraph paragraph3;
            Chunk chunk;
            Font fontnormal;

            Font fontnormal2 = new Font(bf2, /* font size */10, Font.BOLD);
            cell = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + rm.getColumnCount());
            for (int i = 0; i < rm.getColumnCount(); i++)
            {
                // Exactly four headers are printed, which fills the single header row of the
                // four-column table.
                if (i == /* material: */1 || i == /* count: */2 || i == /* netto: */3 || i == 5)
                {
                    chunk = new Chunk(rm.getColumnName(i));
                    chunk.setFont(fontnormal2);
                    paragraph3 = new Paragraph(chunk);
                    paragraph3.setAlignment(/* center */1);
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    table3.addCell(cell);

                    log.debug("HEADER:" + rm.getColumnName(i));
                }
            }

            fontnormal = new Font(bf2, /* font size */10, Font.NORMAL);

            // sums per material: columns 3 and 5
            Map kwota2 = new LinkedHashMap();
            // Both maps keep insertion order, so materials appear in the order of their first row.
            // kwota2 collects column 3 and kwota3 column 5, each row adding to both under the same
            // key.
            Map kwota3 = new LinkedHashMap();
            for (int k = 0; k < rm.getRowCount(); k++)
            {
                // i takes the value 3, then 5, stepping by two, so column 4 never enters the sums.
                for (int i = 3; i < 6; i = (i + 2))
                {
                    Object dds = rm.getValueAt(k, i);
                    // tot stays empty when the value is not a Double, and formaSumkata cannot
                    // parse an empty string, so columns 3 and 5 must hold Doubles in every row.
                    String tot = "";
                    if ((i == 3 || i == 5) && dds != null && dds instanceof Double)
                    {
                        // Each amount is rounded to four decimals as text before it is summed. For
                        // example, 1.23456 becomes "1.2346" (or "1,2346"), so the group totals add
                        // rounded values.
                        tot = df3.format((Double) dds);
                    }

                    // Column 1 must hold a MaterialBuyItem in every row, because it supplies the
                    // grouping key.
                    MaterialBuyItem mb3 = (MaterialBuyItem) rm.getValueAt(k, /* material: */1);

                    if (i == 3)
                    {
                        formaSumkata(kwota2, tot, mb3, useTitle6, oraConn);
                    }
                    else if (i == 5)
                    {
                        formaSumkata(kwota3, tot, mb3, useTitle6, oraConn);
                    }
                }
            }

            // Lists both maps on standard output. The table below reads the maps directly and does
            // not depend on this listing.
            for (Object dds1 : kwota2.keySet())
            {
                Object dds2 = kwota2.get(dds1);
                System.out.println("material:" + dds1 + " suma:" + dds2);
            }
            System.out.println("-------------------------");
            for (Object dds1 : kwota3.keySet())
            {
                Object dds2 = kwota3.get(dds1);
                System.out.println("material:" + dds1 + " suma:" + dds2);
            }

            // One table row per key: the name, a unit text, the column-3 sum and the column-5 sum,
            // four cells that complete a row. The key goes through string concatenation, so a null
            // key prints as "null".
            for (Object dds1 : kwota2.keySet())
            {
                String matName = "" + dds1;

                chunk = new Chunk(matName);
                chunk.setFont(fontnormal);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* align left */0);

                cell = new PdfPCell();
                cell.addElement(paragraph3);
                // centered horizontally
                cell.setHorizontalAlignment(/* center */1);
                cell.setNoWrap(/* noWrap */false);
                cell.setRotation(/* rotation */0);
                table3.addCell(cell);

                // The same unit text is printed for every material, whatever the material is.
                chunk = new Chunk("кг.");
                chunk.setFont(fontnormal);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* align left */0);

                PdfPCell cell2 = new PdfPCell();
                cell2.addElement(paragraph3);
                // centered horizontally
                cell2.setHorizontalAlignment(/* center */1);
                cell2.setNoWrap(/* noWrap */false);
                cell2.setRotation(/* rotation */0);
                table3.addCell(cell2);

                Object dds2 = kwota2.get(dds1);
                String ddss2 = "";

                // formaSumkata stores only Doubles, so the first branch applies, and the running
                // sum is rounded again to four decimals for display.
                if (dds2 != null && dds2 instanceof Double)
                {
                    ddss2 = df3.format((Double) dds2);
                }
                else if (dds2 == null)
                {
                    ddss2 = "";
                }
                else
                {
                    ddss2 = "" + dds2;
                }

                chunk = new Chunk(ddss2);
                chunk.setFont(fontnormal);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* align right */2);

                PdfPCell cell3 = new PdfPCell();
                cell3.addElement(paragraph3);
                // centered horizontally
                cell3.setHorizontalAlignment(/* center */1);
                cell3.setNoWrap(/* noWrap */false);
                cell3.setRotation(/* rotation */0);
                table3.addCell(cell3);

                // kwota3 holds the same keys as kwota2, since each row adds to both under one key,
                // so this lookup always finds a value.
                Object dds3 = kwota3.get(dds1);
                String ddss3 = "";

                if (dds3 != null && dds3 instanceof Double)
                {
                    ddss3 = df3.format((Double) dds3);
                }
                else if (dds3 == null)
                {
                    ddss3 = "";
                }
                else
                {
                    ddss3 = "" + dds3;
                }

                chunk = new Chunk(ddss3);
                chunk.setFont(fontnormal);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* align right */2);

                PdfPCell cell4 = new PdfPCell();
                cell4.addElement(paragraph3);
                // centered horizontally
                cell4.setHorizontalAlignment(/* center */1);
                cell4.setNoWrap(/* noWrap */false);
                cell4.setRotation(/* rotation */0);
                table3.addCell(cell4);
            }

            // Grand totals add up the per-material sums: q1 from kwota2 (column 3) and q2 from
            // kwota3 (column 5), one step per key of kwota3.
            double q1 = 0;
            double q2 = 0;

            for (Iterator it = kwota3.keySet().iterator(), it2 = kwota2.keySet().iterator(); it.hasNext()
                    && it2.hasNext();)
            {
                Object sh = it.next();
                q1 += (Double) kwota2.get(sh);
                q2 += (Double) kwota3.get(sh);
                System.out.println(q2);
            }

            DecimalFormat df2 = new DecimalFormat("#0.0000");
            String tot1 = df2.format(q1);
            String tot2 = df2.format(q2);

            String allsum = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunk = new Chunk(allsum);
            chunk.setFont(fontnormal2);
            paragraph3 = new Paragraph(chunk);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            // The label spans the name and unit columns, and the two totals fill the last two
            // columns of the row.
            cell.setColspan(/* number of columns */2);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot1, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot2, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            // append the table to the document
            document.add(table3);

            // Charts are drawn after the table and before the signature lines. Both use the
            // material-sum maps that also fed the table.
            if (addChart)
            {
                String chartName = PURPURCC.resources.getString("inquire.dma.generate.chart.title");
                String chartName2 = PURPURCC.resources.getString("inquire.dma.generate.chart.title2");
                String category = PURPURCC.resources.getString("inquire.dma.generate.chart.material");
                String value = PURPURCC.resources.getString("inquire.dma.generate.chart.price");
                // The first chart shows the column-5 sums with the price value label and no paint
                // given. The second chart below shows the column-3 sums with the quantity label
                // and a blue gradient.
                addChartPage(writer, document, chartName, chartName2, category, value, kwota3, null);
                // second chart
                chartName = PURPURCC.resources.getString("inquire.dma.generate.chart.title");
                chartName2 = PURPURCC.resources.getString("inquire.dma.generate.chart.title2quantity");
                category = PURPURCC.resources.getString("inquire.dma.generate.chart.material");
                value = PURPURCC.resources.getString("inquire.dma.generate.chart.quantity");

                // Both gradient points are (0, 0), with blue and a lighter blue as the two
                // colours. The paint is handed to the chart builder unchanged.
                GradientPaint gradientPaint = new GradientPaint(/* x1 */0f, /* y1 */0f, Color.blue, /* x2 */0f,
                        /* y2 */0f, new Color(/* red */129, /* green */154, /* blue */255));

                addChartPage(writer, document, chartName, chartName2, category, value, kwota2, gradientPaint);
            }

            // The closing lines are the same as in the schedule export and come after any charts.
            fontnormal2 = new Font(bf2, /* font size */10, Font.NORMAL);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            // step 5: затравяме документа
            document.close();

            // open the file with the associated application; rundll32 exists only on Windows
            String psProgram = "rundll32 url.dll,FileProtocolHandler " + file;
            try { Runtime.getRuntime().exec(psProgram); } catch (IOException noViewer) { log.error("Cannot open " + file, noViewer); }
        }
    }

    /**
     * Returns the lower-cased text after the last dot of the file name only, so dots in directory
     * names never count. It returns null when there is no dot, or when the dot is the first or the
     * last character.
     */
    public static String getFileExtension(File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // i > 0 excludes names that start with a dot, and i < length - 1 excludes a trailing dot.
        // For "a.Pdf" i is 1 and the result is "pdf", while "report." yields null, so callers
        // append ".pdf" and get "report..pdf".
        if (i > 0 && i < s.length() - 1)
        {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Adds the amount text tot to the running total of mb3's key, creating the entry the first
     * time a key is seen. The key is the summary name, or, with groupByCode and a slash in the
     * full code, whatever the lookup returns for the code before the first slash. Commas become
     * dots before parsing, so "3,2500" followed by "1,5000" yields 3.25 and then 4.75.
     */
    private static void formaSumkata(Map kwota2, String tot, MaterialBuyItem mb3, boolean groupByCode,
            Connection oraConn)
    {
        String mk = mb3.getSummaryName();

        int bo;
        // Because && short-circuits, bo is only computed when groupByCode is true. It is the index
        // of the first slash, so a code "12/3" gives bo = 2 and the lookup receives "12".
        if (groupByCode && (bo = mb3.getFullCode().indexOf("/")) != -1)
        {
            // use the material found by the code part before the slash
            mk = MaterialBuyListFrame.findMaterialByCode(oraConn, mb3.getFullCode().substring(0, bo));
        }

        // The first amount of a key is stored as is. containsKey also works for a null key, which
        // LinkedHashMap accepts.
        if (!kwota2.containsKey(mk))
        {
            kwota2.put(mk, new Double(tot.replace(',', /* to */'.')));
            return;
        }
        double n1 = (Double) kwota2.get(mk);
        // Later amounts are parsed the same way and added to the stored value, which replaces the
        // old entry in place, keeping the key's position in the order.
        double n2 = n1 + Double.parseDouble(tot.replace(/* from */',', /* to */'.'));
        kwota2.put(mk, new Double(n2));
    }

    /**
     * Uses the same layout as the schedule export, for a model of exactly seventeen columns to
     * match the width array. Fonts are smaller (8pt bold headers, 7pt body) to fit on landscape
     * A4. Each row needs a non-null Date in column 7 and non-null Doubles in columns 3 to 5.
     */
    @SneakyThrows
    public final void exportCarReport(ResultTableModel rm) throws FileNotFoundException
    {
        if (rm != null && rm.getColumnCount() != 0)
        {
            // take a file name to export result
            File fileFromArgument = null;
            // open a file dialog for save
            JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
            dialog.setFileFilter(new PdfFileFilter(this));
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dialog.setDialogTitle(/* title of the dialog */PURPURCC.resources.getString("inquire.savedialog.title"));
            dialog.setSelectedFile(new File(System.getProperty("user.dir"),
                    PURPURCC.resources.getString("inquire.savedialog.dmafile2.company.car")));
            int result = dialog.showSaveDialog(/* parent component */null);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                fileFromArgument = dialog.getSelectedFile();
            }

            if (fileFromArgument == null)
            {
                return;
            }
            String ext = ContractPdfExporter.getFileExtension(fileFromArgument);
            File file;
            if (ext != null && "pdf".equals(ext))
            {
                file = new File(fileFromArgument.getAbsolutePath());
            }
            else
            {
                file = new File(fileFromArgument.getAbsolutePath() + ".pdf");
            }
            if (file.exists())
            {
                int selectedOption = MessageBox.showMessage(null,
                        /* text */PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", file.getName()),
                        /* title */PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"), 3, 3, 1);
                if (selectedOption == 2)
                {
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                // The output stream is opened the same way, and the same truncation applies as in
                // the other exports.
                fileOutputStream = new FileOutputStream(file, false);
            }
            catch (FileNotFoundException e)
            {
                log.error("Do not open the pdf file!");
                throw e;
            }

            InputStream is = this.getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            BaseFont bf2 = BaseFont.createFont("arial.ttf", "Cp1251", false, false, getResourceDigest(is), null);

            // step 1: крачим документ
            Document document = new Document();
            // step 2: свързваме го с файла
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            // The version is fixed before open. The rotated page size that follows gives the
            // seventeen columns the long side of the sheet.
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // предстива страниците
            document.setPageSize(PageSize.A4.rotate());
            setDocumentMetadata(document,
                    /* title */PURPURCC.resources.getString("inquire.savedialog.dmafile2.company.car"), /* subject */
                    PURPURCC.resources.getString("inquire.savedialog.dmafile2.company.car"));

            // създаваме декоратора на страниците и си го сетвам
            PdfPageDecorator dec = new PdfPageDecorator(this);
            writer.setPageEvent(dec);

            // step 3: крачим документа
            document.open();

            // set document title
            Calendar scal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date dateFrom = null;
            java.util.Date dateTill = null;
            // The title's date range is derived from column 7, as in the schedule export.
            if (rm.getRowCount() > 0)
            {
                dateFrom = (java.util.Date) rm.getValueAt(0, 7);
                dateTill = (java.util.Date) rm.getValueAt(0, 7);
            }
            for (int k = 1; k < rm.getRowCount(); k++)
            {
                java.util.Date somedate = (java.util.Date) rm.getValueAt(k, 7);
                if (somedate.before(dateFrom))
                {
                    dateFrom = somedate;
                }
                if (somedate.after(dateTill))
                {
                    dateTill = somedate;
                }
            }
            Font fontHyperlink = new Font(bf2, /* font size */12, Font.BOLD);
            Paragraph paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.title2.company",
                    sdf.format(dateFrom), sdf.format(dateTill)), fontHyperlink);
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd.MM.yyyy");

            DecimalFormat df3 = new DecimalFormat("0.0000");
            // Widths total 2160 units, so the 200-unit first column gets about 9.3% of the width
            // and the 60-unit third column about 2.8%.
            PdfPTable table3 = new PdfPTable(/* number of colums */rm.getColumnCount());
            float[] widths3;
            widths3 = new float[]
            { 200f, 200f, 60f, 150f, 100f, 150f, 100f, 100f, 110f, 110f, 110f, 110f, 110f, 150f, 100f, 200f, 100f };
            table3.setWidths(widths3);
            table3.setSpacingBefore(/* spacing before this table */15);
            table3.setSpacingAfter(/* spacing after this table */10);
            /* headerRows */
            table3.setHeaderRows(1);
            table3.setWidthPercentage(/* percentage */100f);
            table3.setSplitLate(false);
            table3.setSplitRows(false);
            PdfPCell cell;
            Paragraph paragraph3;
            Chunk chunk;
            Font fontnormal;
            String tot3;

            // Bold 8pt is used for the header and for the totals row.
            Font fontnormal2 = new Font(bf2, /* font size */8, Font.BOLD);
            cell = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + rm.getColumnCount());
            for (int i = 0; i < rm.getColumnCount(); i++)
            {
                chunk = new Chunk(rm.getColumnName(i));
                chunk.setFont(fontnormal2);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* center */1);
                cell = new PdfPCell();
                cell.addElement(paragraph3);
                table3.addCell(cell);

                log.debug("HEADER:" + rm.getColumnName(i));
            }

            // Body cells use 7pt, the smallest text of the exports, so that seventeen columns fit.
            fontnormal = new Font(bf2, /* font size */7, Font.NORMAL);
            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 0; i < rm.getColumnCount(); i++)
                {
                    Object dds = rm.getValueAt(k, i);

                    // column 7 holds the date
                    if (i == 7 && dds != null && dds instanceof java.util.Date)
                    {
                        tot3 = sdf3.format((java.util.Date) dds);
                    }
                    else if ((i == 3 || i == 4 || i == 5) && dds != null && dds instanceof Double)
                    {
                        tot3 = df3.format((Double) dds);
                    }
                    else if (dds == null)
                    {
                        tot3 = "";
                    }
                    else
                    {
                        tot3 = "" + dds;
                    }

                    chunk = new Chunk(tot3);
                    chunk.setFont(fontnormal);
                    paragraph3 = new Paragraph(chunk);

                    // Alignment follows the same rule as the schedule: amounts right, columns 6
                    // and 7 centred, all others left.
                    if (i == 3 || i == 4 || i == 5)
                    {
                        paragraph3.setAlignment(/* align right */2);
                    }
                    else if (i == 6 || i == 7)
                    {
                        paragraph3.setAlignment(/* align center */1);
                    }
                    else
                    {
                        paragraph3.setAlignment(/* align left */0);
                    }
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    // centered horizontally
                    cell.setHorizontalAlignment(/* center */1);
                    cell.setNoWrap(/* noWrap */false);
                    cell.setRotation(/* rotation */0);
                    table3.addCell(cell);
                }
            }

            // Totals sum raw Doubles of columns 3, 4 and 5 over every row, which therefore must be
            // non-null Doubles.
            double q1 = 0;
            double q2 = 0;
            double q3 = 0;

            for (int k = 0; k < rm.getRowCount(); k++)
            {
                q1 += (Double) rm.getValueAt(k, 3);
                q2 += (Double) rm.getValueAt(k, 4);
                q3 += (Double) rm.getValueAt(k, 5);
            }

            System.out.println(q1);
            System.out.println(q2);
            System.out.println(q3);

            DecimalFormat df2 = new DecimalFormat("#0.0000");
            String tot1 = df2.format(q1);
            String tot2 = df2.format(q2);
            String tot4 = df2.format(q3);

            String allsum = PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunk = new Chunk(allsum);
            chunk.setFont(fontnormal2);
            paragraph3 = new Paragraph(chunk);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            // The label spans three columns and is followed by three sums and an 11-wide empty cell,
            // which is all seventeen columns; iText drops a row that is not complete.
            cell.setColspan(/* number of columns */3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot1, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot2, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3 = new Paragraph(tot4, fontnormal2);
            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            cell.addElement(paragraph3);
            table3.addCell(cell);

            paragraph3.setAlignment(/* align right */2);
            cell = new PdfPCell();
            // Eleven empty columns close the row after the three-column label and the three
            // totals.
            cell.setColspan(/* number of columns */11);
            table3.addCell(cell);

            // append the table to the document
            document.add(table3);

            fontnormal2 = new Font(bf2, /* font size */10, Font.NORMAL);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            // step 5: затравяме документа
            document.close();

            // open the file with the associated application; rundll32 exists only on Windows
            String psProgram = "rundll32 url.dll,FileProtocolHandler " + file;
            // As in the other exports, the viewer starts only after the document is closed, and
            // failure to start it is only logged.
            try { Runtime.getRuntime().exec(psProgram); } catch (IOException noViewer) { log.error("Cannot open " + file, noViewer); }
        }
    }

    /**
     * Writes a landscape certificate list: fixed introduction paragraphs, then a table of nine
     * model columns plus one value read from column 15's TruncatedText, in the order of
     * natisnatiKoloni, with no totals. The title uses the column 7 date range, so the model needs
     * at least one row with dates. It also needs at least seventeen columns, since index 16 is
     * read.
     */
    @SneakyThrows
    public final void exportCarCertList(ResultTableModel rm) throws FileNotFoundException
    {
        if (rm != null && rm.getColumnCount() != 0)
        {
            // take a file name to export result
            File fileFromArgument = null;
            // open a file dialog for save
            JFileChooser dialog = new JFileChooser(System.getProperty("user.dir"));
            dialog.setFileFilter(new PdfFileFilter(this));
            dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
            dialog.setDialogTitle(/* title of the dialog */PURPURCC.resources.getString("inquire.savedialog.title"));
            dialog.setSelectedFile(new File(System.getProperty("user.dir"),
                    PURPURCC.resources.getString("inquire.savedialog.dmafile5.company.car")));
            int result = dialog.showSaveDialog(/* parent component */null);
            if (result == JFileChooser.APPROVE_OPTION)
            {
                fileFromArgument = dialog.getSelectedFile();
            }

            if (fileFromArgument == null)
            {
                return;
            }
            String ext = ContractPdfExporter.getFileExtension(fileFromArgument);
            File file;
            if (ext != null && "pdf".equals(ext))
            {
                file = new File(fileFromArgument.getAbsolutePath());
            }
            else
            {
                file = new File(fileFromArgument.getAbsolutePath() + ".pdf");
            }
            if (file.exists())
            {
                int selectedOption = MessageBox.showMessage(null,
                        /* text */PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite", file.getName()),
                        /* title */PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"), 3, 3, 1);
                if (selectedOption == 2)
                {
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try
            {
                fileOutputStream = new FileOutputStream(file, false);
            }
            catch (FileNotFoundException e)
            {
                log.error("Do not open the pdf file!");
                throw e;
            }

            InputStream is = this.getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            // The font is loaded as in the other exports. All fonts of this list derive from it.
            BaseFont bf2 = BaseFont.createFont("arial.ttf", "Cp1251", false, false, getResourceDigest(is), null);

            // step 1: крачим документ
            Document document = new Document();
            // step 2: свързваме го с файла
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // предстива страниците
            document.setPageSize(PageSize.A4.rotate());
            setDocumentMetadata(document,
                    /* title */PURPURCC.resources.getString("inquire.savedialog.dmafile5.company.car"), /* subject */
                    PURPURCC.resources.getString("inquire.savedialog.dmafile5.company.car"));

            // създаваме декоратора на страниците и си го сетвам
            PdfPageDecorator dec = new PdfPageDecorator(this);
            writer.setPageEvent(dec);

            // step 3: крачим документа
            document.open();

            // set document title
            Calendar scal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date dateFrom = null;
            java.util.Date dateTill = null;
            // The date range for the title comes from column 7, as in the other landscape exports.
            if (rm.getRowCount() > 0)
            {
                dateFrom = (java.util.Date) rm.getValueAt(0, 7);
                dateTill = (java.util.Date) rm.getValueAt(0, 7);
            }
            for (int k = 1; k < rm.getRowCount(); k++)
            {
                java.util.Date somedate = (java.util.Date) rm.getValueAt(k, 7);
                if (somedate.before(dateFrom))
                {
                    dateFrom = somedate;
                }
                if (somedate.after(dateTill))
                {
                    dateTill = somedate;
                }
            }
            Font fontHyperlink = new Font(bf2, /* font size */12, Font.BOLD);
            // fontSmall (7pt) serves the top-right text and every table cell, while fontnormal
            // (10pt) serves the introduction paragraphs.
            Font fontSmall = new Font(bf2, /* font size */7, Font.NORMAL);
            Font fontnormal = new Font(bf2, /* font size */10, Font.NORMAL);

            // The list opens with a small right-aligned text and a blank line, printed before the
            // title.
            Paragraph paragraph = new Paragraph(
                    PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.footer"), fontSmall);
            paragraph.setAlignment(/* right */2);
            document.add(paragraph);
            document.add(new Paragraph(" "));

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.title5.company",
                    sdf.format(dateFrom), sdf.format(dateTill)), fontHyperlink);
            paragraph.setAlignment(1 /* center */);
            document.add(paragraph);

            document.add(new Paragraph(" "));

            // Paragraphs 1 and 2 each receive a second resource text as their argument.
            paragraph = new Paragraph(
                    "     " + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.1",
                            PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.1.info")),
                    fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            paragraph = new Paragraph(
                    "     " + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.2",
                            PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.2.info")),
                    fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            paragraph = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.3"), fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            paragraph = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.4"), fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            paragraph = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.5"), fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            // Paragraph 6 receives a dotted blank as its argument, left for hand entry.
            paragraph = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.6",
                            "....................................................................................."),
                    fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            document.add(new Paragraph(" "));

            paragraph = new Paragraph("     "
                    + PURPURCC.resources.getString("inquire.dma.generate.companyinfo.carcertlist.7"), fontnormal);
            paragraph.setAlignment(3 /* justified */);
            document.add(paragraph);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd.MM.yyyy");

            DecimalFormat df3 = new DecimalFormat("0.0000");

            // model columns shown in the table; 100 stands for the EIK column
            int[] natisnatiKoloni = new int[]
            { 16, 7, 8, 9, 10, 12, 13, 14, 15, 100 };

            // The column count follows the array length, ten, which matches the ten widths below.
            // Changing the array needs a matching change in widths3.
            PdfPTable table3 = new PdfPTable(/* number of colums */natisnatiKoloni.length);
            float[] widths3;
            widths3 = new float[]
            { 100f, 110f, 110f, 110f, 110f, 150f, 100f, 100f, 200f, 100f };
            table3.setWidths(widths3);
            table3.setSpacingBefore(/* spacing before this table */15);
            table3.setSpacingAfter(/* spacing after this table */10);
            /* headerRows */
            table3.setHeaderRows(1);
            table3.setWidthPercentage(/* percentage */100f);
            table3.setSplitLate(false);
            table3.setSplitRows(false);
            PdfPCell cell;
            Paragraph paragraph3;

            Chunk chunk;
            Font fontnormal2;
            String tot3;

            fontnormal2 = new Font(bf2, /* font size */8, Font.BOLD);
            cell = new PdfPCell();

            // print the table header
            log.debug("HEADER size:" + natisnatiKoloni.length);

            // Header text is the model's column name for each selected index, except for the
            // sentinel entry.
            for (int i = 0; i < natisnatiKoloni.length; i++)
            {
                int rmIndex = natisnatiKoloni[i];

                // The sentinel has no model column, so its header comes from a resource text
                // instead.
                if (rmIndex == 100)
                {
                    chunk = new Chunk(
                            PURPURCC.resources.getString("inquire.dma.generate.companyinfo.page3certificat.eik"));
                }
                else
                {
                    chunk = new Chunk(rm.getColumnName(rmIndex));
                }
                chunk.setFont(fontnormal2);
                paragraph3 = new Paragraph(chunk);
                paragraph3.setAlignment(/* center */1);
                cell = new PdfPCell();
                cell.addElement(paragraph3);
                table3.addCell(cell);

                log.debug("HEADER:" + rm.getColumnName(i));
            }

            // scanning all lines
            for (int k = 0; k < rm.getRowCount(); k++)
            {
                for (int i = 0; i < natisnatiKoloni.length; i++)
                {
                    int rmIndex = natisnatiKoloni[i];
                    Object dds;

                    // For the sentinel the value is read from column 15 cast to TruncatedText, so
                    // that column must hold this type in every row. Its getModel() value is
                    // printed.
                    if (rmIndex == 100)
                    {
                        dds = ((TruncatedText) rm.getValueAt(k, 15)).getModel();
                    }
                    else
                    {
                        dds = rm.getValueAt(k, rmIndex);
                    }

                    // column 7 holds the date
                    if (rmIndex == 7 && dds != null && dds instanceof java.util.Date)
                    {
                        // Only the column 7 date is formatted. There is no numeric formatting in
                        // this table, and every other value prints through toString or as empty
                        // for null.
                        tot3 = sdf3.format((java.util.Date) dds);
                    }
                    else if (dds == null)
                    {
                        tot3 = "";
                    }
                    else
                    {
                        tot3 = "" + dds;
                    }

                    chunk = new Chunk(tot3);
                    chunk.setFont(fontSmall);
                    paragraph3 = new Paragraph(chunk);

                    // Date, sentinel value and column 16 are centred, and the remaining columns
                    // are left-aligned.
                    if (rmIndex == 7 || rmIndex == 100 || rmIndex == 16)
                    {
                        paragraph3.setAlignment(/* align center */1);
                    }
                    else
                    {
                        paragraph3.setAlignment(/* align left */0);
                    }
                    cell = new PdfPCell();
                    cell.addElement(paragraph3);
                    // centered horizontally
                    cell.setHorizontalAlignment(/* center */1);
                    cell.setNoWrap(/* noWrap */false);
                    cell.setRotation(/* rotation */0);
                    table3.addCell(cell);
                }
            }

            // append the table to the document
            document.add(table3);

            fontnormal2 = new Font(bf2, /* font size */10, Font.NORMAL);

            // The closing lines match those of the other reports: right-aligned, indented 100pt,
            // with 15pt spacing.
            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            paragraph = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal"), fontnormal2);
            paragraph.setAlignment(2 /* right */);
            paragraph.setSpacingBefore(15);
            paragraph.setIndentationRight(100);
            document.add(paragraph);

            // step 5: затравяме документа
            document.close();

            // open the file with the associated application; rundll32 exists only on Windows
            String psProgram = "rundll32 url.dll,FileProtocolHandler " + file;
            // As in the other exports, the viewer starts only after close(), and failure to start
            // it is only logged.
            try { Runtime.getRuntime().exec(psProgram); } catch (IOException noViewer) { log.error("Cannot open " + file, noViewer); }
        }
    }

    /**
     * Renders a JFreeChart from a map of per-material sums into a PDF template 530pt wide and adds
     * it to the flow as an image. The height grows with the number of entries: fewer than 5 give
     * 150, 5 to 10 give 200, 11 to 15 give 250, 16 to 20 give 350, and more give 500. For example,
     * 12 materials give 250.
     */
    private void addChartPage(PdfWriter writer, Document document, String chartName, String chartName2,
            String category, String value, Map kwota3, GradientPaint gradientPaint)
            throws DocumentException
    {
        // Thresholds are checked from the smallest up, so each size falls into the first range
        // that contains it, and 5 lands in the 200 band.
        int nheight = 0;
        // height is determined by the number of entries
        if (kwota3.size() < 5)
        {
            nheight = 150;
        }
        else
        {
            if (kwota3.size() <= 10)
            {
                nheight = 200;
            }
            else if (kwota3.size() <= 15)
            {
                nheight = 250;
            }
            else if (kwota3.size() <= 20)
            {
                nheight = 350;
            }
            else
            {
                nheight = 500;
            }
        }
        // The same map drives both the chart and the height chosen above, so the height follows
        // the number of entries the chart receives.
        JFreeChart chart = CategoryChartBuilder.createChart(chartName, chartName2, category, value, kwota3,
                gradientPaint, Boolean.TRUE);

        // create a template and a Graphics2D object for the chart
        int width = 530;
        // A template on the direct content keeps the chart as vector graphics.
        // Image.getInstance(tp) then places it in the text flow like a picture.
        PdfContentByte cb = writer.getDirectContent();
        PdfTemplate tp = cb.createTemplate(width, nheight);
        // The mapper is built for the first chart and kept in the static field for every later
        // chart of any export. It maps the chart font name to the Unicode TTF on the classpath
        // with Identity-H encoding, so labels outside Latin script get glyphs.
        if (fontMapper == null)
        {
            fontMapper = new DefaultFontMapper();
            DefaultFontMapper.BaseFontParameters parameters = new DefaultFontMapper.BaseFontParameters(
                    "resources/generatedpdf/ARIALUNI.TTF");
            parameters.encoding = "Identity-H";
            fontMapper.putName("Arial Unicode MS", parameters);
            // Where Arial Unicode MS is not installed, Java names the chart fonts after its
            // fallback (e.g. "Dialog.plain"), the name the mapper looks up; map those names too.
            fontMapper.putAlias(new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 1).getFontName(), "Arial Unicode MS");
            fontMapper.putAlias(new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 1).getFontName(), "Arial Unicode MS");
        }
        // Graphics2D calls on g2d become PDF drawing operations in the template, with AWT fonts
        // resolved through the mapper.
        Graphics2D g2d = tp.createGraphics(width, nheight, fontMapper);
        Rectangle2D r2d = new Rectangle2D.Double(0, 0, width, nheight);
        // The chart fills the whole template rectangle, and no rendering info is collected.
        chart.draw(g2d, r2d, null);
        g2d.dispose();

        // The template is added as a flowing element, so it lands after the table or the previous
        // chart, on a new page if it does not fit.
        document.add(Image.getInstance(tp));
    }

    /**
     * Fills the PDF info entries: title and subject come from the caller, while author, keywords
     * and creator come from application resources.
     */
    private static void setDocumentMetadata(Document document, String title, String subject)
    {
        // adding some metadata
        document.addTitle(title);
        document.addAuthor(PURPURCC.resources.getString("application.about.appname"));
        document.addSubject(subject);
        // Keywords are built as caption, space, version number, slash and version date.
        document.addKeywords(
            PURPURCC.resources.getString("application.version.caption")
            + " "
            + PURPURCC.resources.getString("application.version.number")
            + "/"
            + PURPURCC.resources.getString("application.version.date"));
        document.addCreator(PURPURCC.resources.getString("application.title"));
    }

    /**
     * Shared by all instances and all exports. It stays null until addChartPage builds it for the
     * first chart.
     */
    private static DefaultFontMapper fontMapper = null;

    /**
     * Reads the whole stream into a byte array and returns the raw bytes. Callers use it to hand
     * the classpath font to BaseFont.createFont as in-memory TTF data.
     */
    static byte[] getResourceDigest(InputStream is) throws IOException
    {
        // The factory wraps the stream in a random-access source, which gives the length needed to
        // size the array.
        RandomAccessSourceFactory rasf = new RandomAccessSourceFactory();
        RandomAccessSource rts = rasf.createSource(is);
        RandomAccessFileOrArray rf = new RandomAccessFileOrArray(rts);
        // The array is sized to the full source length, and readFully fills it completely or
        // throws an EOFException if the source ends early.
        byte b[] = new byte[(int) rf.length()];
        rf.readFully(b);
        return b;
    }

}
