/*
 * Builds PDF reports with iText from a ReportTableModel. The reports are a purchase contract with
 * a declaration and one vehicle page per owner, a per-material summary with optional bar charts,
 * and landscape tables for car owners, car certificates, a year and people. Each public writer
 * follows the same sequence. It returns on a null or column-less model, asks for a target through
 * a Swing save dialog, forces a .pdf extension and confirms any overwrite. It then loads a bundled
 * TrueType font through readResourceBytes, opens an iText Document with a footer page event and
 * metadata from setDocumentInfo, adds content, closes it and asks the platform to open the file.
 * Failures leave each writer unchanged through rethrow. The only state shared between calls is the
 * static fontMapper, which addChart builds on first use.
 */
package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;
import com.ui.input.util.CarDetail;
import com.ui.input.util.Client;
import com.ui.input.util.Material;
import com.ui.input.util.ReportTableModel;
import com.isydc.util.MessageBox;
import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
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

import org.apache.log4j.Logger;
import org.jfree.chart.JFreeChart;

/**
 * Klas za generirane izpisa za DMA
 */
final public class PdfReportGenerator
{

    /**
     * Instance logger named after the runtime class. The writers log here when the output file
     * cannot be opened, and at debug level they log the header names read from the model.
     */
    protected  Logger log = Logger.getLogger(this.getClass().getName());
    
    /**
     * Tells the chart's Graphics2D which PDF font to use for the AWT fonts a chart draws with. It
     * is static and starts null. The first addChart call builds it, and every later chart in the
     * same class loader reuses that instance, so a change to its setup only shows after a restart.
     */
    private static DefaultFontMapper fontMapper = null;

    //  =========================================================================
    //  writeContractPdf
    //  =========================================================================
    public final void writeContractPdf(ReportTableModel model, Client client,
                                       ArrayList owners,ArrayList carDetails) throws FileNotFoundException
    {
      // Writes the contract from row data and party details. The first section has a title from
      // row 0 (column 7 and the column-8 date), a two-column parties table, a goods table over
      // model columns 1 to 5 with the column-5 total, conditions and signature blanks. The second
      // section repeats the goods table with the column-6 tax and the amount to pay, followed by a
      // declaration. Then each entry of owners gets its own page. Row 0 must exist, columns 5 and
      // 6 must hold a Double in every row, and carDetails is read at the same index as owners.
      try
      {
        // A null model, or one without columns, returns silently: no dialog is shown and no file
        // is created or changed.
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The chooser starts in the working directory (user.dir) and proposes a file name taken
        // from resources in that same directory.
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),
                                             PURPURCC.resources.getString("inquire.savedialog.dmafile")));

        // With a null parent the dialog is not attached to any window. Only APPROVE_OPTION sets
        // selFile, so cancel, closing the dialog or a dialog error all leave it null and end the
        // method below.
        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }
        // getFileExtension lowercases its result, so "Report.PDF" is kept as chosen. "report"
        // becomes "report.pdf", and "report.txt" becomes "report.txt.pdf" because the suffix is
        // appended rather than replaced.
        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        // This if has no braces, so its only body is the prompt. When the file does not exist,
        // execution goes straight on. When it does exist, a dialog result of 2 returns without
        // touching the file, and any other result lets the stream below overwrite it. The deeper
        // indentation of the following lines does not place them inside the if.
        if (saveFile.exists())
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }

            FileOutputStream fOutputS = null;
            try
            {
                // The false flag opens the file for overwriting rather than appending, so an
                // existing file is cut to zero length before any PDF content is written. If the
                // path cannot be opened, for example a directory or a file without write
                // permission, the error is logged and the same FileNotFoundException is thrown on.
                // The outer catch then passes it through unchanged.
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            // The font is read from the classpath into bytes so that BaseFont.createFont can build
            // it from memory; the "arial.ttf" argument only labels it. Cp1251 selects the Windows
            // Cyrillic code page. The first false leaves the font unembedded, and the second turns
            // off iText's font cache, so every report call reads the bytes again.
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            // The writer must be bound to the document, and the page size, metadata and page event
            // set, before document.open. open starts the first page with whatever settings are
            // present at that moment. This report uses A4 portrait; the table-only reports use
            // rotated A4.
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            document.setPageSize(PageSize.A4);
            setDocumentInfo(document, PURPURCC.resources.getString( "inquire.savedialog.dmafile"),
                            PURPURCC.resources.getString( "inquire.savedialog.dmafile"));
            // The footer handler is registered as a page event before open, so the first page also
            // receives it.
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();
            
            //  caption
            Font fontTittle = new Font(bf, 11, Font.BOLD);
            Paragraph titleParagraph =null;
            // The contract date comes from row 0, column 8, cast to java.sql.Date. The model
            // therefore needs at least one row, and that cell must be null or a java.sql.Date. A
            // null date leaves startDateTxt empty, and that empty text then appears in every title
            // and condition that takes the date.
            Date startDate =(Date) model.getValueAt(0, 8);
            String startDateTxt="";
            // Day, month and four-digit year separated by dots. The same formatter is reused below
            // for the client's card date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            if(startDate!=null)
          	{
          		startDateTxt =dateFormat.format(startDate);
          	}    
            // The title resource receives column 7 of row 0 and the formatted contract date as
            // arguments. A trailing space is appended to the result.
            titleParagraph =
                            new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.title",
                           		  model.getValueAt(0, 7),startDateTxt)+" " ,
                                          fontTittle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);            
            document.add(titleParagraph);

            // In iText, style 0 is normal and 1 is bold. font8 carries body text; fontbold8
            // carries the centred headings on the vehicle pages.
            Font font8 = new Font(bf, 8,0);
            Font fontbold8 = new Font(bf, 8,1);           
            // The five leading spaces act as a first-line indent, because a justified paragraph
            // has no indent of its own here.
            Paragraph MainParagraphIntro =
                            new Paragraph("     "+PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.today",					
           					 startDateTxt) ,font8 );
            MainParagraphIntro.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
            document.add(MainParagraphIntro);
               
            // The parties table has two equal columns: 400 and 400 are relative weights, so each
            // column gets half of the full width. Cells fill left to right in pairs: owner label |
            // client name, owner address | client address, owner street | card number, empty |
            // card date, empty | card place. That makes ten cells in five complete rows.
            // setHeaderRows(1) marks the first pair as a header, which repeats if the table runs
            // onto a new page.
            PdfPTable table = new PdfPTable(2);
            table.setWidths(new float[] { 400, 400});
            table.setSpacingBefore(5);
            table.setSpacingAfter(0);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 9,1);
            PdfPCell cellHeader = new PdfPCell();
            
            // The owner side is fixed resource text, not data from the model or the client. It is
            // a bold label followed by the owner name in normal weight.
            Chunk chunkHeaderBold = new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner")+" ");
            chunkHeaderBold.setFont(fontColum);
            
            Paragraph pTemp = new Paragraph();            
            pTemp.add(chunkHeaderBold);
            
            
            String ownerName =(String) PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.owner.name");
            Chunk chundHeaderNormal = new Chunk(ownerName);                        
            chundHeaderNormal.setFont(font8);
            pTemp.add(chundHeaderNormal);
            pTemp.setAlignment(Paragraph.ALIGN_LEFT);
            
            PdfPCell cellTemp = new PdfPCell();
            cellTemp.setBorder(0);
            //	Property determining how much padding to use.
            cellTemp.setPadding(2);
            //	Property that determines if first line should be positioned below the top padding   
            cellTemp.setUseAscender(true);                    
            //	 Property that determines if last line should be positioned above the bottom padding 
            cellTemp.setUseDescender(true);           
            
            cellTemp.addElement(pTemp);            
            table.addCell(cellTemp);            
            
            //Client

            Paragraph pTempClient = new Paragraph();                  
            
            Chunk chunkClient = new Chunk(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.client")+" ");
            chunkClient.setFont(fontColum);
            pTempClient.add(chunkClient);
            
            // The client side takes its name from the Client object, set in normal weight after
            // the bold client label.
            String clientInfo = client.getName();
            Chunk chundHeaderClient = new Chunk(clientInfo);
            chundHeaderClient.setFont(font8);
            pTempClient.add(chundHeaderClient);
            pTempClient.setAlignment(Paragraph.ALIGN_LEFT);            
            
            cellTemp = new PdfPCell();
            cellTemp.setBorder(0);
            //	Property determining how much padding to use.
            cellTemp.setPadding(2);
            //	Property that determines if first line should be positioned below the top padding   
            cellTemp.setUseAscender(true);                    
            //	 Property that determines if last line should be positioned above the bottom padding 
            cellTemp.setUseDescender(true);           
            
            cellTemp.addElement(pTempClient);            
            table.addCell(cellTemp);            

            Chunk chunkIntroAddress = new Chunk(
	                      PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner.address"));
	          
	          chunkIntroAddress.setFont(font8);
	          Paragraph paragraphAddress = new Paragraph(chunkIntroAddress);
	          paragraphAddress.setAlignment(Paragraph.ALIGN_LEFT);
	          
	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
	          cellTemp.addElement(paragraphAddress);
	          // Content goes in through addElement, which puts the cell in composite mode. In that
	          // mode the paragraph's own alignment (left here) places the text. The cell-level
	          // horizontal alignment only applies to text added in text mode.
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);
	          
	          // The client address follows the address label from the shared client-table
	          // resources, inside the same left-aligned paragraph.
	          Chunk chunkAddress = new Chunk(client.getAddress(), font8);
	          Paragraph paraggraphFull = new Paragraph(
	        		  PURPURCC.resources.getString( "noms.client.table.address")+" ",font8);
	          paraggraphFull.add(chunkAddress);
	          paraggraphFull.setAlignment(Paragraph.ALIGN_LEFT);
	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
              cellTemp.addElement(paraggraphFull);
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);
	          
	          Chunk chunkIntroStreet = new Chunk(
	        		  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.page0contract.owner.street"));
	          chunkIntroStreet.setFont(font8);
	          Paragraph paragraphStreet = new Paragraph(chunkIntroStreet);
	          paragraphStreet.setAlignment(Paragraph.ALIGN_LEFT);
	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
	          cellTemp.addElement(paragraphStreet);
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);
	          
	          Paragraph paragraphCard = new Paragraph();
	          String intro = PURPURCC.resources.getString( "noms.client.table.cardnum")+" ";
	          Chunk chunkIntro = new Chunk(intro,font8);
	          paragraphCard.add(chunkIntro);	          
	          String cardNumber = client.getCardNumber();
	          // A null or empty card number is replaced by a run of spaces, so the label is
	          // followed by a blank gap rather than ending the line.
	          if(cardNumber==null||"".equals(cardNumber))cardNumber="                    ";
	          Chunk chunkCardNumberValue = new Chunk(cardNumber,font8);
	          paragraphCard.add(chunkCardNumberValue);
	          paragraphCard.setAlignment(Paragraph.ALIGN_LEFT);
	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
	          cellTemp.addElement(paragraphCard);
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);	          
	          //Empty
	          cellTemp = new PdfPCell();	         
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           	          
	          table.addCell(cellTemp);	          
	          
	          Paragraph paragraphCardDate = new Paragraph();	          
	          intro = PURPURCC.resources.getString( "noms.client.table.carddate")+" ";
	          chunkIntro = new Chunk(intro,font8);
	          paragraphCardDate.add(chunkIntro);	          
	          // The card date is formatted with the same day.month.year pattern as the contract
	          // date. If it is null it becomes a run of spaces, the same as the other blank
	          // fields.
	          Date cardDate = client.getCardDate();
	          String cardDateText = "";
	          if(cardDate!=null)
	          {
	        	  cardDateText =dateFormat.format(cardDate);  
	          }	          
	          if(cardDateText==null||"".equals(cardDateText))cardDateText="                    ";

	          Chunk chunkCardDateValue = new Chunk(cardDateText,font8);
	          paragraphCardDate.add(chunkCardDateValue);	          

	          paragraphCardDate.setAlignment(Paragraph.ALIGN_LEFT);

	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
	          cellTemp.addElement(paragraphCardDate);
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);
	        	  
	        	  
	          //Empty
	          cellTemp = new PdfPCell();	         
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           	          
	          table.addCell(cellTemp);	          
	          
	          Paragraph paragraphCardPlace = new Paragraph();	          
	          intro = PURPURCC.resources.getString( "noms.client.table.cardplace")+" ";
	          chunkIntro = new Chunk(intro,font8);
	          paragraphCardPlace.add(chunkIntro);	          
	          String cardPlace =client.getCardPlace();
		      // A null or empty card place is also replaced by a run of spaces, keeping its label
		      // in place.
		      if(cardPlace==null||"".equals(cardPlace))cardPlace="                    ";
	          Chunk chunkCardPlaceValue = new Chunk(cardPlace,font8);
	          paragraphCardPlace.add(chunkCardPlaceValue);	          
	          paragraphCardPlace.setAlignment(Paragraph.ALIGN_LEFT);
	          
	          cellTemp = new PdfPCell();
	          cellTemp.setBorder(0);
	          cellTemp.setPadding(2);
	          cellTemp.setUseAscender(true);                    
              cellTemp.setUseDescender(true);           
	          cellTemp.addElement(paragraphCardPlace);
	          cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
	          cellTemp.setNoWrap(false);
	          cellTemp.setRotation(0);
	          table.addCell(cellTemp);
	          
	         
            
            // The whole table is built before it is added. Adding it lays out all five rows at
            // once, after the intro paragraph.
            document.add(table);

            // Indented, justified paragraph that introduces the goods table.
            Paragraph MainParagraph =
                            new Paragraph("     "+PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.thematerials") ,font8 );
            MainParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
            document.add(MainParagraph);
            
            
            
            // The five relative widths add up to 300. The first goods column gets 110/300, about
            // 37% of the text width. Each of the three numeric columns gets 50/300, about 17%, and
            // the second column gets 40/300.
            table = new PdfPTable( 5);
            table.setWidths(new float[]
                            { 110,40 , 50, 50,50});
                            table.setSpacingBefore(5);
            table.setSpacingAfter(0);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
           
            cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+model.getColumnCount());
            // Headers come from model columns 1 to 5. Column 0 and columns 6 to 8 are not shown in
            // this table, although 6, 7 and 8 supply the tax total, the title argument and the
            // date.
            for (int i = 1; i <  6; i++)
            {
                chunkHeader =  new Chunk(model.getColumnName(i));
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }
            // The pattern 0.0000 prints exactly four decimals, at least one integer digit and no
            // grouping, with half-even rounding. For example, 12.5 gives 12.5000 and 0.123456
            // gives 0.1235. The decimal separator comes from the default locale.
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");
            for (int i = 0; i < model.getRowCount(); i++)
            {
              for (int j = 1; j <  6; j++)
              {
                  String value;
                  Object valueObject = model.getValueAt(i, j);
                  // Columns 3, 4 and 5 are printed as four-decimal numbers only when they hold a
                  // Double. A non-Double value there falls through to String.valueOf like any
                  // other column, and null prints as an empty cell.
                  if((j==3) && valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if((j==4) && valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if((j==5) && valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
                  // The three numeric columns are right-aligned so the decimals line up; the other
                  // columns keep the paragraph default.
                  if(j==3 || j==4 || j==5)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                  }
                  cellTemp = new PdfPCell();
                  cellTemp.addElement(pTempBody);
                  cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cellTemp.setNoWrap(false);
                  cellTemp.setRotation(0);
                  table.addCell(cellTemp);                  
              }
            }
            
            // The total row must fill all five columns: a label cell spanning the first four, then
            // the value cell added below. A complete row is required for it to be printed.
            String msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(font8);            
            Paragraph pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            cellTemp.setColspan(4);
            
            table.addCell(cellTemp);
            
            double sum =0.00;
            for (int i = 0; i < model.getRowCount(); i++)
            {
            	// The cast unboxes column 5 of every row, so each must be a non-null Double. A
            	// null throws NullPointerException and any other type throws ClassCastException;
            	// both end the report through the outer catch. For example, rows of 10.25 and 4.5
            	// give 14.75, printed as 14.7500.
            	sum+=(Double) model.getValueAt(i, 5);                  
             }
            // For these sums #0.0000 prints the same as 0.0000: four decimals and at least one
            // integer digit.
            DecimalFormat GCOFormat = new DecimalFormat("#0.0000");
            String valueSumOther = GCOFormat.format(sum); 
            Paragraph pSummaryOther = new Paragraph(valueSumOther,font8);
            pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
            
          
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);          
                      

      document.add(table);
            
      //Strong Font
      Paragraph p = new Paragraph();
      // Each of the five conditions is one justified paragraph made of a bold caption chunk and a
      // normal-weight body chunk. Only condition 0's body receives the contract date as an
      // argument.
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.0.bold")+" ",fontColum));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.0.normal",
    		  										startDateTxt),font8));
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      
      p = new Paragraph();
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.1.bold")+" ",fontColum));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.1.normal"),font8));
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      
      p = new Paragraph();
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.2.bold")+" ",fontColum));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.2.normal"),font8));
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      
      p = new Paragraph();
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.3.bold")+" ",fontColum));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.3.normal"),font8));
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      
      p = new Paragraph();
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.4.bold")+" ",fontColum));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.4.normal"),font8));
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      
      // A sixth, closing condition follows as a plain indented paragraph with no bold caption.
      Paragraph MainParagraph2 =
                      new Paragraph("     "+PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.condition.5") ,font8 );
      MainParagraph2.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
      document.add(MainParagraph2);            
      
      
      // The seller and buyer signature blanks share one centred line, separated by a fixed run of
      // spaces, each label followed by a dotted blank.
      p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.saler")+" ",font8);
      p.add(new Chunk("........................",font8));
      p.add(new Chunk("                                                                                         ",font8));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.page0contract.buyer")+" ",font8));
      p.add(new Chunk("........................",font8));
      p.setAlignment(Paragraph.ALIGN_CENTER);
      document.add(p);  
      
      // The second section starts here without a page break. Its title uses a different resource
      // key but the same arguments: column 7 of row 0 and the contract date.
      titleParagraph =
              new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.title",
             		  model.getValueAt(0, 7),
             		  startDateTxt)+" " ,  fontTittle );
      titleParagraph.setAlignment( Paragraph.ALIGN_CENTER);            
      document.add(titleParagraph);      
      // This sentence lists the client's details. A blank EGN, card number, card date or card
      // place becomes a run of spaces. The resulting strings are kept in variables because the
      // declaration paragraph further down prints the same values in the same order.
      p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo")+" ",font8);
      
      String clinetName = client.getName();
      Chunk clientNameChunk = new Chunk(clinetName,font8);
      p.add(clientNameChunk);
      
      
      Chunk chunkEGN = new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.egn")+" ",font8);
      p.add(chunkEGN);
      
      String EGN =(String) client.getEgn();
      if(EGN==null||"".equals(EGN))EGN="                    ";
      Chunk ownerEGN = new Chunk(EGN,font8);
      p.add(ownerEGN);
      
      // The labels are lowercased with the default locale so they read as running text after a
      // comma. The same keys appear unchanged in the parties table.
      Chunk chunkcartainNumber = new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.cardnum").toLowerCase()+" ",font8);
      p.add(chunkcartainNumber);
      
      String clientCardNumber = client.getCardNumber();
      if(clientCardNumber==null||"".equals(clientCardNumber))clientCardNumber="                    ";
      Chunk ownerCardNumber =new Chunk(clientCardNumber,font8);
      p.add(ownerCardNumber);
      
      Chunk chunkEnd = new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.carddate").toLowerCase()+" ",font8);
      p.add(chunkEnd);
      
      Date clientCardDate = client.getCardDate();
      String clientCardDateText ="";
      if(clientCardDate!=null)
      {
    	  clientCardDateText =dateFormat.format(clientCardDate);  
      }
      if(clientCardDateText==null||"".equals(clientCardDateText))clientCardDateText="                    ";
      Chunk ownerCardDate = new Chunk(clientCardDateText,font8);
      p.add(ownerCardDate);
      
      Chunk chunkend2 = new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.cardplace").toLowerCase()+" ",font8);
      p.add(chunkend2);
      
      String clientCardPlace =client.getCardPlace();
      if(clientCardPlace==null||"".equals(clientCardPlace))clientCardPlace="                    ";
      Chunk ownerCardPlace = new Chunk(clientCardPlace,font8);
      p.add(ownerCardPlace);
      
      Chunk chunkend = new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.address").toLowerCase()+" ",font8);
      p.add(chunkend);
      
      // The address is printed as returned, with no blank replacement, unlike the card fields
      // around it.
      String address =client.getAddress();
      Chunk ownerAddress = new Chunk(address,font8);
      p.add(ownerAddress);      
      
      Chunk chunkEndLastName = new Chunk( ", "+PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.assurance")+" ",font8);
      p.add(chunkEndLastName);
      
      
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);    
      document.add(p);
            
            // The second goods table repeats the first table's columns, widths, header and cell
            // formatting. It differs only in the three summary rows added after the body.
            table = new PdfPTable( 5);
            table.setWidths(new float[]
                            { 110,40 , 50,50, 50});
                            table.setSpacingBefore(5);
            table.setSpacingAfter(0);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            
            cellHeader = new PdfPCell();
            
            log.debug("HEADER size:"+model.getColumnCount());
            for (int i = 1; i <  6; i++)
            {
                chunkHeader =  new Chunk(model.getColumnName(i));
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }
            for (int i = 0; i < model.getRowCount(); i++)
            {
              for (int j = 1; j <  6; j++)
              {
                  String value;
                  Object valueObject = model.getValueAt(i, j);
                  if((j==3)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if((j==4)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if((j==5)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
                  if(j==3 || j==4 || j==5)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                  }
                  cellTemp = new PdfPCell();
                  cellTemp.addElement(pTempBody);
                  cellTemp.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cellTemp.setNoWrap(false);
                  cellTemp.setRotation(0);
                  table.addCell(cellTemp);                  
              }
            }
            msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(font8);            
            pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            cellTemp.setColspan(4);
            
            table.addCell(cellTemp);
            
            // Both totals are recomputed from the model: sum from column 5 and sumTax from column
            // 6. Each needs a non-null Double in every row. The amount to pay is sum minus sumTax.
            sum =0.00;
            double sumTax =0.00;
            for (int i = 0; i < model.getRowCount(); i++)
            {
            	sum+=(Double) model.getValueAt(i, 5);
            	sumTax +=(Double) model.getValueAt(i, 6);
            }
            GCOFormat = new DecimalFormat("#0.0000");
            // The amount to pay uses two decimals, while the other totals keep four. For example,
            // sum 100.0 and sumTax 12.5 produce cells reading 100.0000, 12.5000 and 87.50.
            DecimalFormat DOOTFormat = new DecimalFormat("#0.00");
            valueSumOther = GCOFormat.format(sum);            
            String valueSumTax = GCOFormat.format(sumTax);
            String valuePaySum= DOOTFormat.format(sum-sumTax);
            pSummaryOther = new Paragraph(valueSumOther,font8);
            pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
            
          
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);    
    //Tax
          msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.tax");
          // Tax row: again a label cell spanning four columns plus one value cell, so the row
          // fills all five columns.
          chunkHeaderBold = new Chunk(msg);
          chunkHeaderBold.setFont(font8);            
          pMsg2 = new Paragraph(chunkHeaderBold);
          pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
          cellTemp = new PdfPCell();
          cellTemp.addElement(pMsg2);
          cellTemp.setColspan(4);
          
          table.addCell(cellTemp);
          pSummaryOther = new Paragraph(valueSumTax,font8);
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);    
    //Pay sum
          msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.paysum");
          // Pay row, built the same way: a four-column label and the two-decimal difference.
          chunkHeaderBold = new Chunk(msg);
          chunkHeaderBold.setFont(font8);            
          pMsg2 = new Paragraph(chunkHeaderBold);
          pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
          cellTemp = new PdfPCell();
          cellTemp.addElement(pMsg2);
          cellTemp.setColspan(4);
          
          table.addCell(cellTemp);
          pSummaryOther = new Paragraph(valuePaySum,font8);
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
      // The finished table holds one header row, one row per model row and three summary rows
      // (total, tax, amount to pay).
      document.add(table);  
      
      // A label followed by a long dotted blank on the same line.
      p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.speak")+" ",font8);
      p.add(new Chunk("...............................................................................................",font8));
      document.add(p);  
      
      // A bold paragraph on its own, in the 9-point column font.
      p = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.responsibility")+" ",fontColum);
      document.add(p);       
      
      
      // Two signature blanks on one line, separated by spaces. Unlike the seller/buyer line, this
      // paragraph keeps the default left alignment.
      p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.make")+" ",font8);
      p.add(new Chunk("........................",font8));
      p.add(new Chunk("                                                                      ",font8));
      p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.getsum"),font8));
      p.add(new Chunk("........................",font8));
      document.add(p);            
      
      
		      // Third title, for the declaration, using the same two arguments as the other
		      // titles.
		      titleParagraph =
		              new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.declaration",
		             		 model.getValueAt(0, 7),
		             		  startDateTxt)+" ",  fontTittle);
		      titleParagraph.setAlignment( Paragraph.ALIGN_CENTER);            
		      document.add(titleParagraph);  
      
      // The declaration repeats the client's details from the strings prepared for the earlier
      // paragraph, placeholders included, so both texts show identical values.
      p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.declarersign")+" ",font8);
      p.add(new Chunk(clinetName,font8));
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.egn")+" ",font8));      
      p.add(new Chunk(EGN,font8));
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.cardnum").toLowerCase()+" ",font8));
      p.add(new Chunk(clientCardNumber,font8));
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.carddate").toLowerCase()+" ",font8));      
      p.add(new Chunk(clientCardDateText,font8));
      
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.cardplace").toLowerCase()+" ",font8));      
      p.add(new Chunk(clientCardPlace,font8));
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.address").toLowerCase()+" ",font8));      
      p.add(new Chunk(address,font8));
     
      p.add(new Chunk( ", "+PURPURCC.resources.getString( "inquire.dma.generate.clientinfo.consens")+" ",font8));
      
      p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
      document.add(p);
      // The declarer label in the bold font, followed by a dotted signature blank and aligned
      // right.
      p = new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.clientinfo.declarer")+" ",fontColum);
      p.add(new Chunk("........................",font8));
      p.setAlignment(Paragraph.ALIGN_RIGHT);
      
      document.add(p); 
      
      
      // one car contract page per owner
      Paragraph carContractParagraph;
      Client currentOwner;
      // One vehicle page per owner. owners holds Client objects and carDetails holds CarDetail
      // objects, paired by index, so carDetails needs at least owners.size() entries. An empty
      // owners list ends the contract after the declaration.
      for (int i = 0; i < owners.size(); i++)
      {
        currentOwner = (Client) owners.get(i);
        // newPage puts each owner's vehicle section on a fresh page, even when the previous
        // content ended near the top of a page.
        document.newPage();
        
        
        // A small right-aligned note in the 8-point font opens each vehicle page.
        carContractParagraph =new  Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.footer"),font8); 
        carContractParagraph.setAlignment(Paragraph.ALIGN_RIGHT);            
        document.add(carContractParagraph); 
        
        document.add(new Paragraph(" ")); 
        
        // The page title takes the remark of the CarDetail at the same index, plus the contract
        // date.
        carContractParagraph =new  Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.title1",((CarDetail)carDetails.get(i)).getRemark(),
      		  startDateTxt)+" " ,  fontTittle );
        carContractParagraph.setAlignment( Paragraph.ALIGN_CENTER);            
        document.add(carContractParagraph);
        
        document.add(new Paragraph(" ")); 
        
        carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.intro") ,font8); 
        carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
        document.add(carContractParagraph);
        
        
        // The paragraph starts with a single space and carries the bold heading as an added chunk,
        // centred as one line.
        Paragraph spaceFirst = new Paragraph(" ",font8);
        spaceFirst.setAlignment(Paragraph.ALIGN_CENTER);
        spaceFirst.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.give"),fontbold8));
        document.add(spaceFirst);
        
        
        // Owner ids are compared with equals. When the owner at this index has the client's id,
        // the owner's name, EGN and address are printed and the first tick box is marked.
        // Otherwise the client's own name, EGN and address are printed and the second box is
        // marked. currentOwner's data appears only in the first case.
        if(currentOwner.getId().equals(client.getId()))
        {
        	p = new Paragraph();
        	p.add(new Chunk(currentOwner.getName(),font8));   	
            
            p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
            
            String ownerEGN1 = currentOwner.getEgn();
            if(ownerEGN1==null||"".equals(ownerEGN1))ownerEGN1="                    ";
            
            p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.egn")+" ",font8));      
            p.add(new Chunk(ownerEGN1,font8));
            p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.address").toLowerCase()+" ",font8));      
            p.add(new Chunk(currentOwner.getAddress(),font8));
            
            document.add(p);
            
            // The two arguments fill the two tick boxes in the owners text: "[ X ]" marks the
            // chosen one and "[    ]" leaves the other empty.
            String ownersText =PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.owners",
            												"[ X ]","[    ]");
            Paragraph p1 = new Paragraph(ownersText ,font8);
            document.add(p1);            
            
        }
        else
        {
        	// In this branch the printed party is the client, with its blank EGN replaced by
        	// spaces just as in the matching branch.
        	p = new Paragraph();
        	p.add(new Chunk(client.getName(),font8));   	
             
            p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
            
            String ownerEGN1 = client.getEgn();
            if(ownerEGN1==null||"".equals(ownerEGN1))ownerEGN1="                    ";
            
            p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.egn")+" ",font8));      
            p.add(new Chunk(ownerEGN1,font8));
            p.add(new Chunk( ", "+PURPURCC.resources.getString( "noms.client.table.address").toLowerCase()+" ",font8));      
            p.add(new Chunk(client.getAddress(),font8));
            
            document.add(p);
            
            
            String ownersText =PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.owners",
            				"[    ]","[ X ]");
            Paragraph p1 = new Paragraph(ownersText ,font8);
            document.add(p1); 
        }        
        
        
        spaceFirst = new Paragraph(" ",font8);
        spaceFirst.setAlignment(Paragraph.ALIGN_CENTER);
        spaceFirst.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.carkind"),fontbold8));
        document.add(spaceFirst);
        
        
        // One running paragraph describes the vehicle from the matching CarDetail. note follows
        // the registration-number label, text the category label, fullText the brand label, label
        // the model label and caption the frame-number label. Each is replaced by spaces when null
        // or empty.
        p = new Paragraph("",font8);
        // The national mark text receives a dotted line as its argument, leaving a dotted blank in
        // the sentence.
        p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.nationalmarka",
        												".......................................")+", ",font8));
        
        String note1 = ((CarDetail)carDetails.get(i)).getNote();
        if(note1==null||"".equals(note1))note1="                    ";
        
        p.add(new Chunk(PURPURCC.resources.getString( "noms.material.car.regnumber").toLowerCase()+
			  ": "+note1+", ",font8));
				        
        String text1 = ((CarDetail)carDetails.get(i)).getText();
        if(text1==null||"".equals(text1))text1="                    ";
        
        p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.categoria")+
			  ": "+text1+", ",font8));
		
        
        String fullText1 = ((CarDetail)carDetails.get(i)).getFullText();
        if(fullText1==null||"".equals(fullText1))fullText1="                    ";
        
        p.add(new Chunk(PURPURCC.resources.getString( "noms.material.car.brand").toLowerCase()+
		 ": "+fullText1+", ",font8));
        
        String label1 = ((CarDetail)carDetails.get(i)).getLabel();
        if(label1==null||"".equals(label1))label1="                    ";
        
        p.add(new Chunk(PURPURCC.resources.getString( "noms.material.car.model").toLowerCase()+
        		 ": "+label1+", ",font8));
        
               
        String caption1 = ((CarDetail)carDetails.get(i)).getCaption();
        if(caption1==null||"".equals(caption1))caption1="                    ";
        
        p.add(new Chunk(PURPURCC.resources.getString( "noms.material.car.framenumber").toLowerCase()+
                		 ": "+caption1+", ",font8));
        
        // The weight text closes the sentence; no data value is added after it.
        p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.weight"),font8));
        document.add(p);
        
        document.add(new Paragraph(" ")); 
        
        
        
        //КОМПЛЕКТОВЕЧНЫ ЧАСТИ: 
        
        p = new Paragraph("",font8);
        p.setAlignment(Paragraph.ALIGN_LEFT);
        // The components line is plain resource text on its own left-aligned paragraph.
        p.add(new Chunk( PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.components"),font8));        
        document.add(p);        
        
        
        
        
        p = new Paragraph("",font8);
        p.setAlignment(Paragraph.ALIGN_CENTER);
        // A bold centred heading, then its explanatory text as a separate left-aligned paragraph.
        p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.leave"),fontbold8));
        document.add(p);
        p = new Paragraph("",font8);
        p.setAlignment(Paragraph.ALIGN_LEFT);  
        p.add(new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.leave.info"),font8));
        document.add(p);  
        
        
        
        

        document.add(new Paragraph(" ")); 
        // The signature resource receives a short run of spaces as its argument.
        p = new Paragraph(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page2car2nd.sign","     "),font8);
        document.add(p);
        
      }
		    
      // close ends the last page, writes the PDF trailer and closes the writer's output stream.
      // The file is complete only after this call.
      document.close();

      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          // Every Throwable from the body is rethrown unchanged, including the
          // FileNotFoundException from above, a DocumentException or any runtime failure. The
          // throw keyword only satisfies the compiler, because rethrow always throws and never
          // returns.
          throw rethrow(thrown);
      }
    }

    /**
     * Returns the lowercased text after the last dot of the file name, or null when there is no
     * dot, the dot is the first character, or the dot is the last character. Examples: "a.PDF"
     * gives "pdf", "a.b.pdf" gives "pdf", and ".pdf" and "a." both give null.
     */
    public static String getFileExtension(File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if(i > 0 && i < s.length() - 1)
        {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    //  =========================================================================
    //  writeMaterialsPdf
    //  =========================================================================
    public final void writeMaterialsPdf(ReportTableModel model,String fileName,boolean printSum,boolean isOrganButNotMaterial
    		,Connection conn) throws FileNotFoundException
    {
      // Writes a per-material summary. It groups every model row by the material in column 1 (or
      // by the material found through its code, see addMaterialAmount) and totals columns 3 and 5
      // per group. The output is a four-column table with grand totals and, when printSum is set,
      // one bar chart per total. The title shows the earliest and latest dates in column 8.
      // fileName is both the proposed file name and the PDF title and subject. conn is used only
      // for lookups when isOrganButNotMaterial is true.
      try
      {
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        // Unlike the other writers, the proposed file name comes from the caller rather than from
        // resources.
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),fileName));

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }

        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        // Here the overwrite prompt is inside braces. A dialog result of 2 returns before the file
        // is opened; any other result continues to the overwrite.
        if (saveFile.exists())
        {
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }
        }

            FileOutputStream fOutputS = null;
            try
            {
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            // The same font loading as the contract: the bundled font bytes become an unembedded
            // Cp1251 BaseFont.
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            document.setPageSize(PageSize.A4);
            setDocumentInfo(document, fileName, fileName);
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();

            Calendar calendar =Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date firstDate = null;
            java.util.Date lastDate = null;

            java.util.Date inDate;
            // Finds the earliest and latest column-8 dates by a linear scan seeded from row 0.
            // Every row's cell must be a non-null java.util.Date. For example, rows dated on the
            // 5th, 2nd and 9th of one month give first = 2nd and last = 9th. With no rows both
            // stay null, and the title below then has no dates to format, so at least one row is
            // required.
            if(model.getRowCount()>0)
            {
                firstDate =(java.util.Date) model.getValueAt(0, 8);
                lastDate = (java.util.Date) model.getValueAt(0, 8);
            }
            for(int indexDate=1;indexDate<model.getRowCount();indexDate++)
            {
                inDate =(java.util.Date) model.getValueAt(indexDate, 8);
                if(inDate.before(firstDate))
                {
                    firstDate = inDate;
                }
                if(inDate.after(lastDate))
                {
                    lastDate = inDate;
                }
            }
            //  caption
            Font fontTittle = new Font(bf, 12, Font.BOLD);
              
            String titleTempString = "";
            
            // The flag picks one of two title resources. Both receive the first and last dates,
            // formatted with a literal suffix after the year.
            if( !isOrganButNotMaterial)
            {
            	titleTempString = PURPURCC.resources.getString( "inquire.dma.generate.title3.people",
                        									dateFormat.format(firstDate),dateFormat.format(lastDate));
            	
            }
            else
            {
            	titleTempString = PURPURCC.resources.getString( "inquire.dma.generate.title6.people",
																dateFormat.format(firstDate),dateFormat.format(lastDate));
            }
            
            Paragraph titleParagraph =
                            new Paragraph( titleTempString ,
                                          fontTittle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(titleParagraph);

            SimpleDateFormat OperationsFormat = new SimpleDateFormat("dd.MM.yyyy");
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");

            // Four columns: material, unit, column-3 total and column-5 total. The widths 200, 60,
            // 150 and 150 add up to 560, so the name column gets about 36% of the width.
            PdfPTable table = new PdfPTable( 4);
            table.setWidths(new float[] { 200, 60, 150, 150});
            table.setSpacingBefore(15);
            table.setSpacingAfter(10);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 10,1);
            PdfPCell cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+model.getColumnCount());
            // The header text comes from model columns 1, 2, 3 and 5, but the body is aggregated.
            // The second header therefore shows column 2's name above a fixed unit text.
            for (int i = 0; i < model.getColumnCount(); i++)
            {
                if(i==1 ||i==2 || i==3 || i==5)
                {
                
                	chunkHeader =  new Chunk(model.getColumnName(i));
                	chunkHeader.setFont(fontColum);
                    pHeaderTemp = new Paragraph(chunkHeader);
                    pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                    cellHeader = new PdfPCell();
                    cellHeader.addElement(pHeaderTemp);
                    table.addCell(cellHeader);
                    log.debug("HEADER:"+model.getColumnName(i));
                        
                    
                }
            }
            // Despite the name, this body font is 10-point normal.
            Font font8 = new Font(bf, 10,0);
            
            // LinkedHashMap keeps first-seen order, so the table rows follow the order in which
            // materials first appear in the model. Every row adds the same key to both maps, so
            // the two maps have identical key sets in the same order.
            Map materialPriceMap = new LinkedHashMap();
            Map materialValueMap = new LinkedHashMap();
            
            for (int i = 0; i < model.getRowCount(); i++)
            {
              // j takes only the values 3 and 5 (step 2). For each row, column 3 goes into
              // materialPriceMap and column 5 into materialValueMap.
              for (int j = 3; j < 6; j=j+2)
              {
                  String quantity = "";
                  Object valuePriceCon = model.getValueAt(i, j);
                  // Each value is first formatted to four decimals and then parsed back in
                  // addMaterialAmount, so it is rounded per row before summing. A non-Double cell
                  // leaves quantity empty, which cannot be parsed, so columns 3 and 5 must hold a
                  // Double in every row.
                  if((j==3||j==5) && valuePriceCon!=null && valuePriceCon instanceof Double)
                  {
                      quantity = PricingFormat.format((Double)valuePriceCon);
                      
                  }
                  
                  // Column 1 must hold a Material, because it supplies the grouping key.
                  Material material = (Material) model.getValueAt(i, 1);
                  
                  if(j==3)
                  {
                	 addMaterialAmount(materialPriceMap,quantity,material, isOrganButNotMaterial,conn);
                  }
                  else if(j==5)
                  {
                	  addMaterialAmount(materialValueMap,quantity,material, isOrganButNotMaterial,conn);
                  }
                                    
                  
              }
            }
            
            
            // Lists both maps to standard output, key by key; this has no effect on the PDF.
            Iterator it = materialPriceMap.keySet().iterator();
            while (it.hasNext()) 
            {                  	 
            	Object key= it.next();            	 
            	Object value= materialPriceMap.get(key);
            	System.out.println("material:"+key+" suma:"+value);
            	                   	 
            }
            
            System.out.println("-------------------------");
            
            Iterator its = materialValueMap.keySet().iterator();
            while (its.hasNext()) 
            {                  	 
            	Object key= its.next();            	 
            	Object value= materialValueMap.get(key);
            	System.out.println("material:"+key+" suma:"+value);
            	                   	 
            }
            
            
            
            // Four cells per material: the key as text, the fixed unit, the column-3 total and the
            // column-5 total. Each row is complete.
            it = materialPriceMap.keySet().iterator();
            while (it.hasNext()) 
            {                  	 
            	
                  	 
            	Object key= it.next();            	 
            	Chunk chunkRow =new Chunk( String.valueOf( key));
                chunkRow.setFont(font8);
                Paragraph pTempBody = new Paragraph(chunkRow);
                pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                PdfPCell cell = new PdfPCell();
                cell.addElement(pTempBody);
                cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                cell.setNoWrap(false);
                cell.setRotation(0);
                table.addCell(cell);   
                // The unit cell holds the same fixed label for every material.
                chunkRow =new Chunk( "кг.");
                chunkRow.setFont(font8);
                pTempBody = new Paragraph(chunkRow);
                pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                cell = new PdfPCell();
                cell.addElement(pTempBody);
                cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                cell.setNoWrap(false);
                cell.setRotation(0);
                table.addCell(cell);   
                // A Double total is printed with four decimals; any other non-null value is
                // printed with String.valueOf.
                Object value= materialPriceMap.get(key);
                
                String quantity = "";
                if(value!=null && value instanceof Double)
                {
                	quantity = PricingFormat.format((Double)value);
                }
                else
                {
                	if(value==null)
                	{
                		quantity = "";
                	}
                	else
                	{
                		quantity = String.valueOf(value);
                	}
                }
                
                chunkRow =new Chunk(quantity);
                chunkRow.setFont(font8);
                pTempBody = new Paragraph(chunkRow);
                pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                cell = new PdfPCell();
                cell.addElement(pTempBody);
                cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                cell.setNoWrap(false);
                cell.setRotation(0);
                table.addCell(cell);   
                /*стойност*/
                Object valueValue= materialValueMap.get(key);
                
                String quantityValue = "";
                // The column-5 total for the same key. If the key were absent from the value map,
                // the cell would be empty rather than missing, so the row stays complete.
                if(valueValue!=null && valueValue instanceof Double)
                {
                	quantityValue = PricingFormat.format((Double)valueValue);
                }
                else
                {
                	if(valueValue==null)
                	{
                		quantityValue = "";
                	}
                	else
                	{
                		quantityValue = String.valueOf(valueValue);
                	}
                }
                
                
                chunkRow =new Chunk(quantityValue);
                chunkRow.setFont(font8);
                pTempBody = new Paragraph(chunkRow);
                pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                cell = new PdfPCell();
                cell.addElement(pTempBody);
                cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                cell.setNoWrap(false);
                cell.setRotation(0);
                table.addCell(cell);   
            }            
            
            
            double quantitySum = 0.00;
            double valueSum = 0.00;

            
            // Grand totals. valueSum adds the column-3 totals and quantitySum the column-5 totals.
            // Iterating over the value map's keys works because both maps share the same keys. The
            // results land in the third and fourth summary cells, under the matching columns.
            Iterator itValue = materialValueMap.keySet().iterator();
            Iterator itPrice = materialPriceMap.keySet().iterator();
            while (itValue.hasNext() && itPrice.hasNext()) 
            {                  	 
            	Object key= itValue.next();            	 
            	valueSum+=(Double)materialPriceMap.get(key);
            	quantitySum+=(Double)materialValueMap.get(key);
            	System.out.println(quantitySum);
            	                   	 
            }
            
            DecimalFormat GCOFormat = new DecimalFormat("#0.0000");
            // For example, groups with column-3 totals of 2.5 and 1.25 give 3.7500 in the third
            // summary cell.
            String valueSumQuantity= GCOFormat.format(valueSum);
            String totalValueLevaStr= GCOFormat.format(quantitySum);
            String msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            Chunk chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(fontColum);            
            Paragraph pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            PdfPCell cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            // The label spans the material and unit columns, so the two total cells that follow
            // complete the four-column row.
            cellTemp.setColspan(2);
            
            table.addCell(cellTemp);
            
            
            Paragraph pSummary = new Paragraph(valueSumQuantity,fontColum);
            pSummary.setAlignment(Paragraph.ALIGN_RIGHT);
            cellTemp = new PdfPCell();
            cellTemp.addElement(pSummary);            
            table.addCell(cellTemp);   
            
            
            pSummary = new Paragraph(totalValueLevaStr,fontColum);
            pSummary.setAlignment(Paragraph.ALIGN_RIGHT);
            cellTemp = new PdfPCell();
            cellTemp.addElement(pSummary);            
            table.addCell(cellTemp);   
         
      document.add(table);  
      
      // Two charts, both drawn only when printSum is set. The first charts the column-5 totals
      // with the chart builder's default paint (null). The second charts the column-3 totals with
      // a blue gradient. Both are added after the table.
      if(printSum)
      {
           addChart(writer,
                  document,
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title2"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.material"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.price"),                  
                  materialValueMap,
                  null);          
          
          addChart(writer,
                  document,
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.title2quantity"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.material"),
                  PURPURCC.resources.getString("inquire.dma.generate.chart.quantity"),                  
                  materialPriceMap,
                  new GradientPaint(0, 0, Color.blue, 0, 0, new Color( 0x81, 0x9a, 0xff)));   
          
          
      }  
      
      // Two right-aligned footer lines, each with 15 points of space before it and indented 100
      // points from the right margin.
      Font font10 = new Font(bf, 10,0);
      Paragraph footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);
      document.add(footerParagraph);
      //
      footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);      
      document.add(footerParagraph);      

      // Closing the document writes the file; the charts and footers above are part of it.
      document.close();

      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          throw rethrow(thrown);
      }
    }
    
    
    
       /**
        * Adds one formatted quantity to a map under the material's key. Normally the key is the
        * material name. When isOrganButNotMaterial is true and the material code contains "/", the
        * key becomes what MaterialBuyListFrame.findMaterialByCode returns for the part of the code
        * before the first slash. This groups several codes under one entry.
        */
       private static void addMaterialAmount(Map map,String quantity,Material material, boolean isOrganButNotMaterial,Connection conn)
       {
    	    	
	    	   String key = null;
	       	   if(isOrganButNotMaterial)
	       	   {
	       		   key = material.getName();
	       	       // For example, the code "12/3" gives the prefix "12" for the lookup. A code
	       	       // without "/" keeps the material's own name as the key.
	       	       int pos = material.getCode().indexOf("/");
	       	       if(pos!=-1)
	       	       {
	       	    	   key = MaterialBuyListFrame.findMaterialByCode(conn,material.getCode().substring(0, pos));
	       	       }                	    
	       	   }
	       	   else
	       	   {
	       		   key = material.getName();
	       	   }
	       	 
	
	       	   // The first time a key appears, its parsed value is stored; after that, each value
	       	   // is added to the stored total. For example, "1.5000" then "2.2500" for the same
	       	   // key leave 3.75.
	       	   if(!map.containsKey(key))
	       	   {	 
	       		   map.put(key, new Double(quantity.replace(',', '.')));
	       		   
	       	   }
	       	   else
	       	   {
	       		   // DecimalFormat may write a comma as the decimal separator under the default
	       		   // locale, while Double parsing accepts only a dot. "1,2500" therefore becomes
	       		   // "1.2500" and parses to 1.25. The 0.0000 pattern has no grouping separators
	       		   // that could be confused with it.
	       		   quantity = quantity.replace(',', '.');
	       		   double value = Double.parseDouble(quantity);
	       		 
	       		   double mapValue = (Double)map.get(key);
	       		   double res= mapValue+value;                        		 
	       		   map.put(key,new Double(res));
	       	   }
       }
    
    
    public final void writeCarOwnersPdf(ReportTableModel model) throws FileNotFoundException
    {
      // Writes the car-owners list as a landscape table of every model column, followed by totals
      // of columns 3 to 6 and the footer lines. The title shows the earliest and latest column-8
      // dates. The model must have exactly as many columns as the width array has entries.
      try
      {
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),
                                             PURPURCC.resources.getString("inquire.savedialog.dmafile2.people.car")));

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }
        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        if (saveFile.exists())
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }

            FileOutputStream fOutputS = null;
            try
            {
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // rotate() turns A4 into landscape, leaving room for the wide table.
            document.setPageSize(PageSize.A4.rotate());
            setDocumentInfo(document, PURPURCC.resources.getString( "inquire.savedialog.dmafile2.people.car"),
                            PURPURCC.resources.getString( "inquire.savedialog.dmafile2.people.car"));
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();

            Calendar calendar =Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date firstDate = null;
            java.util.Date lastDate = null;

            java.util.Date inDate;
            // The same first/last date scan over column 8 as in the material report. Every row
            // needs a non-null java.util.Date, and the title needs at least one row.
            if(model.getRowCount()>0)
            {
                firstDate =(java.util.Date) model.getValueAt(0, 8);
                lastDate = (java.util.Date) model.getValueAt(0, 8);
            }
            for(int indexDate=1;indexDate<model.getRowCount();indexDate++)
            {
                inDate =(java.util.Date) model.getValueAt(indexDate, 8);
                if(inDate.before(firstDate))
                {
                    firstDate = inDate;
                }
                if(inDate.after(lastDate))
                {
                    lastDate = inDate;
                }
            }
            //  caption
            Font fontTittle = new Font(bf, 12, Font.BOLD);
            Paragraph titleParagraph =
                            new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.title2.people",
                            dateFormat.format(firstDate),dateFormat.format(lastDate)) ,
                                          fontTittle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(titleParagraph);

            SimpleDateFormat OperationsFormat = new SimpleDateFormat("dd.MM.yyyy");
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");

            // The table takes its column count from the model, but setWidths gets 18 widths. iText
            // rejects a width array whose length differs from the column count, so this report
            // works only with an 18-column model.
            PdfPTable table = new PdfPTable( model.getColumnCount());
            table.setWidths(new float[]
                            { 200, 200, 60, 150,100,150,100,100,100,110,110,110,110,110,150,100,200,100});
                            table.setSpacingBefore(15);
            table.setSpacingAfter(10);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 8,1);
            PdfPCell cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+model.getColumnCount());
            // Every model column appears in the header, including column 0.
            for (int i = 0; i < model.getColumnCount(); i++)
            {
                
                chunkHeader =  new Chunk(model.getColumnName(i));
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }

            // The body uses 7-point text so that 18 columns fit across the landscape page.
            Font font8 = new Font(bf, 7,0);

            for (int i = 0; i < model.getRowCount(); i++)
            {
              for (int j = 0; j < model.getColumnCount(); j++)
              {
                  String value;
                  Object valueObject = model.getValueAt(i, j);
                  // Column 8 is printed as a date when it holds a java.util.Date. Columns 3 to 6
                  // get four decimals when they hold a Double. null becomes an empty cell, and
                  // everything else is printed with String.valueOf.
                  if((j==8)&& valueObject!=null && valueObject instanceof java.util.Date)
                  {
                      value = OperationsFormat.format((java.util.Date) valueObject);
                  }
                  else if((j==3||j==4||j==5||j==6)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
                  /*По другому - когато цена*/
                  if(j==3||j==4||j==5||j==6)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                  }
                  else if(j==7||j==8)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_CENTER);
                  }
                  else
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                  }
                  PdfPCell cell = new PdfPCell();
                  cell.addElement(pTempBody);
                  cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cell.setNoWrap(false);
                  cell.setRotation(0);
                  table.addCell(cell);
              }
            }
            double valueSum = 0.00;
            double valueSumOther = 0.00;
            double valueSumWithDanuk = 0.00;
            double valueSumWithoutDanuk = 0.00;
            
            // Each of columns 3 to 6 must hold a non-null Double in every row, because the casts
            // unbox them.
            for (int i = 0; i < model.getRowCount(); i++)
            {
                valueSum+=(Double) model.getValueAt(i, 3);                                 
                valueSumOther+=(Double) model.getValueAt(i, 4);
                
                valueSumWithDanuk +=(Double)model.getValueAt(i, 5);           
                valueSumWithoutDanuk +=(Double)model.getValueAt(i, 6);
            }
            
            // Prints the four totals to standard output; this has no effect on the PDF.
            System.out.println(valueSum);
            System.out.println(valueSumOther);
            System.out.println(valueSumWithoutDanuk);
            System.out.println(valueSumWithDanuk);
            
            DecimalFormat GCOFormat = new DecimalFormat("#0.0000");
            String valueSumQuantity= GCOFormat.format(valueSum); 
            String totalValueLevaStr= GCOFormat.format(valueSumOther);
            String valueSumWithouttDanukStr = GCOFormat.format(valueSumWithoutDanuk);
            String totalInTaxStr = GCOFormat.format(valueSumWithDanuk);
            String msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            Chunk chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(fontColum);            
            Paragraph pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            PdfPCell cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            // The label spans columns 0 to 2, so the four totals that follow sit under columns 3,
            // 4, 5 and 6.
            cellTemp.setColspan(3);
            
            table.addCell(cellTemp);
            
                                
            Paragraph pSummaryOther = new Paragraph(valueSumQuantity,fontColum);
            pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
            
          
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);          
          
          
          // The order of the total cells matches the columns: the column-4 total, then the
          // column-5 total (totalInTaxStr), then the column-6 total.
          pSummaryOther = new Paragraph(totalValueLevaStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          
          pSummaryOther = new Paragraph(totalInTaxStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          
          pSummaryOther = new Paragraph(valueSumWithouttDanukStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
          
          // empty cell under the remaining columns
          cellTemp = new PdfPCell();
          // Empty cells for columns 7 up to the last column are needed to complete the last table row.
          // Without them, PdfPTable drops the incomplete row.
          cellTemp.setColspan(model.getColumnCount() - 7);
          // With the 18 columns the width array requires, the span is 18 − 7 = 11, so 3 + 4 + 11 =
          // 18 fills the row.
          table.addCell(cellTemp);

      document.add(table);
      
      // The same two right-aligned footer lines as the other table reports.
      Font font10 = new Font(bf, 10,0);
      Paragraph footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);
      document.add(footerParagraph);
      //
      footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);      
      document.add(footerParagraph);      

      document.close();

      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          throw rethrow(thrown);
      }
    }
    
    
    public final void writeCarCertificatesPdf(ReportTableModel model) throws FileNotFoundException
    {
      // Writes the car certificate list. It shows a right-aligned note, a title with the column-8
      // date range and numbered intro paragraphs, then a landscape table of selected model columns
      // with one extra column read from the CarDetail in column 16. This report has no totals row.
      try
      {
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),
                                             PURPURCC.resources.getString("inquire.savedialog.dmafile5.people.car")));

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }
        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        if (saveFile.exists())
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }

            FileOutputStream fOutputS = null;
            try
            {
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // Landscape A4, like the other table reports.
            document.setPageSize(PageSize.A4.rotate());
            setDocumentInfo(document, PURPURCC.resources.getString( "inquire.savedialog.dmafile5.people.car"),
                            PURPURCC.resources.getString( "inquire.savedialog.dmafile5.people.car"));
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();

            Calendar calendar =Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date firstDate = null;
            java.util.Date lastDate = null;

            java.util.Date inDate;
            // The same column-8 first/last date scan. Every row needs a non-null java.util.Date,
            // and the title needs at least one row.
            if(model.getRowCount()>0)
            {
                firstDate =(java.util.Date) model.getValueAt(0, 8);
                lastDate = (java.util.Date) model.getValueAt(0, 8);
            }
            for(int indexDate=1;indexDate<model.getRowCount();indexDate++)
            {
                inDate =(java.util.Date) model.getValueAt(indexDate, 8);
                if(inDate.before(firstDate))
                {
                    firstDate = inDate;
                }
                if(inDate.after(lastDate))
                {
                    lastDate = inDate;
                }
            }
          //  caption
            Font fontTittle = new Font(bf, 12, Font.BOLD);

            // 7-point text for the note and the table cells; 10-point text for the intro
            // paragraphs.
            Font font8 = new Font(bf, 7,0);
            Font fontRow = new Font(bf, 10,0);
            // The note above the title is right-aligned in the small font.
            Paragraph carContractParagraph =new  Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.footer"),font8); 
            carContractParagraph.setAlignment(Paragraph.ALIGN_RIGHT);            
            document.add(carContractParagraph); 
			  
            document.add(new Paragraph(" "));
			  
            carContractParagraph =new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.title5.people",
                          dateFormat.format(firstDate),dateFormat.format(lastDate)) ,
                  fontTittle);
            carContractParagraph.setAlignment(Paragraph.ALIGN_CENTER);            
            document.add(carContractParagraph); 
            
            
            document.add(new Paragraph(" "));

            
			// Here the argument is itself a resource string, inserted into the first intro
			// paragraph.
			carContractParagraph = new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.1",
														PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.1.info")) 
														,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
            document.add(carContractParagraph);  
            
		    carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.2",	
													PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.2.info")) 
													,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph); 
                
			carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.3") 																							
																																								,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph); 
			
			carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.4") 																							
																																								,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph); 
			
			carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.5") 																							
																																								,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph); 
			
		    // The sixth intro paragraph receives a dotted line as its argument, leaving a blank in
		    // the text.
		    carContractParagraph =new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.6",
																		".....................................................................................") 	
																																								,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph);
			
			document.add(new Paragraph(" "));
			
			carContractParagraph = new  Paragraph( "     "+PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.carcertlist.7") 																							
																																								,fontRow); 
			carContractParagraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);            
			document.add(carContractParagraph); 
			
			


            SimpleDateFormat OperationsFormat = new SimpleDateFormat("dd.MM.yyyy");
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");

            // model columns to print; 100 stands for the EIK column
            int[] arrayColum = new int[]{17,8,9,10,11,13,14,15,16,100}; 
            // The table has one column per entry of arrayColum, so the ten widths must stay in
            // step with that array. Adding or removing an entry needs the matching width change.
            PdfPTable table = new PdfPTable( arrayColum.length);
            table.setWidths(new float[]
                            { 100,  110,110,110,110,150,100,100,200,100});
                            table.setSpacingBefore(15);
            table.setSpacingAfter(10);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 8,1);
            PdfPCell cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+arrayColum.length);
            int col; 
            for (int i = 0; i < arrayColum.length; i++)
            {
                col = arrayColum[i];
                // The sentinel 100 gets its header text from resources, because no model column
                // has that index.
                if(col==100)
                {
                	//замяна с ЕИК
                	chunkHeader =  new Chunk(PURPURCC.resources.getString( "inquire.dma.generate.companyinfo.page3certificat.eik"));
					
                }
                else
                {
                	chunkHeader =  new Chunk(model.getColumnName(col));
                }	
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }

           

            for (int i = 0; i < model.getRowCount(); i++)
            {            	
              for (int j = 0; j < arrayColum.length; j++)
              {            	  
            	  col = arrayColum[j];
            	  Object valueObject;
            	  // For the sentinel, the value is the label of the CarDetail held in model column
            	  // 16. That cell must hold a CarDetail, and column 16 itself is also printed as
            	  // text in its own column.
            	  if(col==100)
                  {
            		  valueObject = ( (CarDetail) model.getValueAt(i, 16)).getLabel();
                  }
            	  else
            	  {
            		  valueObject = model.getValueAt(i, col);
            	  }
                  String value;
                  // Only column 8 is formatted as a date. Every other selected column is printed
                  // with String.valueOf, or as an empty cell when null.
                  if((col==8)&& valueObject!=null && valueObject instanceof java.util.Date)
                  {
                      value = OperationsFormat.format((java.util.Date) valueObject);
                  }               
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
               
                  // Column 8, the sentinel column and column 17 are centred; the rest are
                  // left-aligned.
                  if(col==8 || col==100 || col==17)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_CENTER);
                  }                  
                  else
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                  }
                  PdfPCell cell = new PdfPCell();
                  cell.addElement(pTempBody);
                  cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cell.setNoWrap(false);
                  cell.setRotation(0);
                  table.addCell(cell);
              }
            }
           

      // Each row has exactly ten cells, so every row prints. The footer lines follow directly,
      // with no summary row.
      document.add(table);
      
      
      Font font10 = new Font(bf, 10,0);
      Paragraph footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);
      document.add(footerParagraph);
      //
      footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);      
      document.add(footerParagraph);      

      document.close();
      
      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          throw rethrow(thrown);
      }
    }

    public final void writeYearPdf(ReportTableModel model,String year) throws FileNotFoundException
    {
      // Writes the yearly report. year is inserted into the title and the first line. The table
      // shows every model column, with totals of columns 3 and 4. The five widths require a
      // five-column model. Unlike the other table reports, no dates are read from the model.
      try
      {
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),
                                             PURPURCC.resources.getString("inquire.savedialog.dmafile4")));

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }
        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        if (saveFile.exists())
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }

            FileOutputStream fOutputS = null;
            try
            {
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // Landscape A4 for the five wide columns.
            document.setPageSize(PageSize.A4.rotate());
            setDocumentInfo(document, PURPURCC.resources.getString( "inquire.savedialog.dmafile4"),
                            PURPURCC.resources.getString("inquire.savedialog.dmafile4"));
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();

            Calendar calendar =Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");

            //  caption
            Font fontTittle = new Font(bf, 12, Font.BOLD);
            // The title resource receives year as its only argument.
            Paragraph titleParagraph =
                            new Paragraph( PURPURCC.resources.getString( "inquire.year.generate.title2",
                                                                     year ),
                                          fontTittle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(titleParagraph);

            SimpleDateFormat OperationsFormat = new SimpleDateFormat("dd.MM.yyyy");
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");

            document.add(new Paragraph(" "));

            // A left-aligned introductory line, also built from year, separated from the title by
            // an empty paragraph.
            Paragraph firstLine =
                            new Paragraph(PURPURCC.resources.getString( "inquire.year.generate.firstrow",
                                                                    year ),
                                          new Font(bf, 10, Font.NORMAL));
            firstLine.setAlignment(Paragraph.ALIGN_LEFT);
            document.add(firstLine);
            // The column count comes from the model, while setWidths needs it to match the five
            // widths given.
            PdfPTable table = new PdfPTable( model.getColumnCount());
            table.setWidths(new float[]
                            { 250, 200, 300,200,200});
            table.setSpacingBefore(15);
            table.setSpacingAfter(10);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 10,1);
            PdfPCell cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+model.getColumnCount());
            for (int i = 0; i < model.getColumnCount(); i++)
            {
                chunkHeader =  new Chunk(model.getColumnName(i));
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }

            Font font8 = new Font(bf, 10,0);

            for (int i = 0; i < model.getRowCount(); i++)
            {
              for (int j = 0; j < model.getColumnCount(); j++)
              {
                  String value;
                  Object valueObject = model.getValueAt(i, j);
                  // Columns 3 and 4 get four decimals when they hold a Double and are
                  // right-aligned. Column 1 is centred, and the other columns are left-aligned.
                  if((j==3||j==4)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
                  /*По другому - когато цена*/
                  if(j==3||j==4)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                  }
                  else if(j==1)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_CENTER);
                  }
                  else
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                  }
                  PdfPCell cell = new PdfPCell();
                  cell.addElement(pTempBody);
                  cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cell.setNoWrap(false);
                  cell.setRotation(0);
                  table.addCell(cell);
              }
            }
            double valueSum = 0.00;
            double valueSumOther = 0.00;
            for (int i = 0; i < model.getRowCount(); i++)
            {
                // Columns 3 and 4 must hold a non-null Double in every row, because the casts
                // unbox them.
                valueSum+=(Double) model.getValueAt(i, 3);                                 
                valueSumOther+=(Double) model.getValueAt(i, 4);
            }
            
            System.out.println(valueSum);
            System.out.println(valueSumOther);
   
            DecimalFormat GCOFormat = new DecimalFormat("#0.0000");             
            String valueSumQuantity= GCOFormat.format(valueSum); 
            String totalValueLevaStr= GCOFormat.format(valueSumOther);
            String msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            Chunk chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(fontColum);            
            Paragraph pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            PdfPCell cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            // A label spanning three columns plus the two total cells gives 3 + 2 = 5, completing
            // the last row.
            cellTemp.setColspan(3);
            
            table.addCell(cellTemp);
                                    
            Paragraph pSummaryOther = new Paragraph(valueSumQuantity,fontColum);
            pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
            
          
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);          
          
          
          pSummaryOther = new Paragraph(totalValueLevaStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
      document.add(table);  
      
      Font font10 = new Font(bf, 10,0);
      Paragraph footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);
      document.add(footerParagraph);
      //
      footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);      
      document.add(footerParagraph);      

      document.close();
      
      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          throw rethrow(thrown);
      }
    }


    public final void writeDmaPeoplePdf(ReportTableModel model) throws FileNotFoundException
    {
      try
      {
        // Writes the people report: a landscape table of every model column with totals of columns
        // 3 to 6, titled with the earliest and latest column-8 dates. The nine widths require a
        // nine-column model, and column 8 (the last one) must hold a java.util.Date in every row.
        if (model == null || model.getColumnCount() == 0)
        {
            return;
        }
        File selFile = null;
        //save dialog
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setFileFilter(new PdfFileFilter(this));
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogTitle(PURPURCC.resources.getString("inquire.savedialog.title"));
        fileChooser.setSelectedFile(new File(System.getProperty("user.dir"),
                                             PURPURCC.resources.getString("inquire.savedialog.dmafile2.people")));

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            selFile = fileChooser.getSelectedFile();
        }
        if (selFile == null)
        {// Canceled
            return;
        }
        String ext = PdfReportGenerator.getFileExtension(selFile);
        File saveFile = null;
        if (ext != null && "pdf".equals(ext))
        {
            saveFile = new File(selFile.getAbsolutePath());
        }
        else
        {
            saveFile = new File(selFile.getAbsolutePath().concat(".pdf"));
        }
        if (saveFile.exists())
            if (MessageBox.showMessage(null,
                                   PURPURCC.resources.getString("inquire.savedialog.areyousurerewrite",
                                                            saveFile.getName()),
                                   PURPURCC.resources.getString("inquire.savedialog.areyousureretitle"),
                                   3,
                                   3, 1) == 2)
            {

                return;
            }

            FileOutputStream fOutputS = null;
            try
            {
                fOutputS = new FileOutputStream(saveFile, false);
            }
            catch (FileNotFoundException ffe)
            {
                log.error("Do not open the pdf file!");
                throw ffe;
            }

            ClassLoader classLoader = getClass().getClassLoader();
            InputStream fi = classLoader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            byte[] data = readResourceBytes(fi);
            //Font
            BaseFont bf = BaseFont.createFont("arial.ttf", "Cp1251", false,false, data, null);

            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, fOutputS);
            writer.setPdfVersion(PdfWriter.VERSION_1_6);
            // Landscape A4, like the other table reports.
            document.setPageSize(PageSize.A4.rotate());
            setDocumentInfo(document, PURPURCC.resources.getString("inquire.savedialog.dmafile2.people"),
                            PURPURCC.resources.getString("inquire.savedialog.dmafile2.people"));
            PdfFooterEvent pdfFooterEvent = new PdfFooterEvent(this);
            writer.setPageEvent(pdfFooterEvent);
            document.open();

            Calendar calendar =Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy г.");
            java.util.Date firstDate = null;
            java.util.Date lastDate = null;

            java.util.Date inDate;
            // First/last date scan over column 8, seeded from row 0. An empty model leaves both
            // dates null, so the title below needs at least one row.
            if(model.getRowCount()>0)
            {
                firstDate =(java.util.Date) model.getValueAt(0, 8);
                lastDate = (java.util.Date) model.getValueAt(0, 8);
            }
            for(int indexDate=1;indexDate<model.getRowCount();indexDate++)
            {
                inDate =(java.util.Date) model.getValueAt(indexDate, 8);
                if(inDate.before(firstDate))
                {
                    firstDate = inDate;
                }
                if(inDate.after(lastDate))
                {
                    lastDate = inDate;
                }
            }
            //  caption
            Font fontTittle = new Font(bf, 12, Font.BOLD);
            Paragraph titleParagraph =
                            new Paragraph( PURPURCC.resources.getString( "inquire.dma.generate.title2.people",
                            dateFormat.format(firstDate),dateFormat.format(lastDate)) ,
                                          fontTittle);
            titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(titleParagraph);

            SimpleDateFormat OperationsFormat = new SimpleDateFormat("dd.MM.yyyy");
            DecimalFormat PricingFormat = new DecimalFormat("0.0000");

            // Nine widths for a model-sized table. The first column gets 250 of 1260, about 20% of
            // the width.
            PdfPTable table = new PdfPTable( model.getColumnCount());
            table.setWidths(new float[]
                            { 250, 200, 60, 150,100,150,100,150,100});
                            table.setSpacingBefore(15);
            table.setSpacingAfter(10);
            table.setHeaderRows(1);
            table.setWidthPercentage(100f);
            //     if a single <CODE>PdfPCell</CODE> is higher than the complete page, it's split over more than one page; it will be false on the other pages.
            table.setSplitLate(false);
            //    Property if row spanning more than 1 page can be split up, or should be displayed on next page     
            table.setSplitRows(false);
            Font fontColum = new Font(bf, 10,1);
            PdfPCell cellHeader = new PdfPCell();
            Chunk chunkHeader;
            Paragraph pHeaderTemp;
            log.debug("HEADER size:"+model.getColumnCount());
            for (int i = 0; i < model.getColumnCount(); i++)
            {
                chunkHeader =  new Chunk(model.getColumnName(i));
                chunkHeader.setFont(fontColum);
                pHeaderTemp = new Paragraph(chunkHeader);
                pHeaderTemp.setAlignment(Paragraph.ALIGN_CENTER);
                cellHeader = new PdfPCell();
                cellHeader.addElement(pHeaderTemp);
                table.addCell(cellHeader);
                log.debug("HEADER:"+model.getColumnName(i));
            }

            Font font8 = new Font(bf, 10,0);

            for (int i = 0; i < model.getRowCount(); i++)
            {
              for (int j = 0; j < model.getColumnCount(); j++)
              {
                  String value;
                  Object valueObject = model.getValueAt(i, j);
                  // The same formatting rules as the car-owners table: column 8 as a date, columns
                  // 3 to 6 with four decimals, null as an empty cell.
                  if((j==8)&& valueObject!=null && valueObject instanceof java.util.Date)
                  {
                      value = OperationsFormat.format((java.util.Date) valueObject);
                  }
                  else if((j==3||j==4||j==5||j==6)&& valueObject!=null && valueObject instanceof Double)
                  {
                      value = PricingFormat.format((Double)valueObject);
                  }
                  else if(valueObject == null)
                  {
                      value ="";
                  }
                  else
                  {
                      value = String.valueOf(valueObject);
                  }
                  
                  Chunk chunkRow =new Chunk(value);
                  chunkRow.setFont(font8);
                  Paragraph pTempBody = new Paragraph(chunkRow);
                  /*По другому - когато цена*/
                  if(j==3||j==4||j==5||j==6)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_RIGHT);
                  }
                  else if(j==7||j==8)
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_CENTER);
                  }
                  else
                  {
                      pTempBody.setAlignment(Paragraph.ALIGN_LEFT);
                  }
                  PdfPCell cell = new PdfPCell();
                  cell.addElement(pTempBody);
                  cell.setHorizontalAlignment( Element.ALIGN_CENTER);
                  cell.setNoWrap(false);
                  cell.setRotation(0);
                  table.addCell(cell);
              }
            }
            double valueSum = 0.00;
            double valueSumOther = 0.00;
            double valueSumWithDanuk = 0.00;
            double valueSumWithoutDanuk =0.00;
            
            // The four totals unbox columns 3 to 6, so each must hold a non-null Double in every
            // row.
            for (int i = 0; i < model.getRowCount(); i++)
            {
                valueSum+=(Double) model.getValueAt(i, 3);                                 
                valueSumOther+=(Double) model.getValueAt(i, 4);
                
                valueSumWithDanuk +=(Double)model.getValueAt(i, 5);           
                valueSumWithoutDanuk +=(Double)model.getValueAt(i, 6);
            }
            
            System.out.println(valueSum);
            System.out.println(valueSumOther);
            System.out.println(valueSumWithoutDanuk);
            System.out.println(valueSumWithDanuk);
            
            DecimalFormat GCOFormat = new DecimalFormat("#0.0000");
            String valueSumQuantity = GCOFormat.format(valueSum); 
            String totalValueLevaStr = GCOFormat.format(valueSumOther);
            String valueSumWithouttDanukStr = GCOFormat.format(valueSumWithoutDanuk);
            String totalInTaxStr = GCOFormat.format(valueSumWithDanuk);
            String msg =  PURPURCC.resources.getString("inquire.dma.generate.clientinfo.allsum");
            Chunk chunkHeaderBold = new Chunk(msg);
            chunkHeaderBold.setFont(fontColum);            
            Paragraph pMsg2 = new Paragraph(chunkHeaderBold);
            pMsg2.setAlignment(Paragraph.ALIGN_RIGHT);
            PdfPCell cellTemp = new PdfPCell();
            cellTemp.addElement(pMsg2);
            // The label covers columns 0 to 2; the four totals go under columns 3 to 6.
            cellTemp.setColspan(3);                        
            table.addCell(cellTemp);
                                
            Paragraph pSummaryOther = new Paragraph(valueSumQuantity,fontColum);
            pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);          
          
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);          
          
          
          pSummaryOther = new Paragraph(totalValueLevaStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          //
          pSummaryOther = new Paragraph(totalInTaxStr,fontColum);          
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          //danuk
          pSummaryOther = new Paragraph(valueSumWithouttDanukStr,fontColum);
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);                    
          cellTemp = new PdfPCell();
          cellTemp.addElement(pSummaryOther);          
          table.addCell(cellTemp);
          pSummaryOther.setAlignment(Paragraph.ALIGN_RIGHT);
          
          // empty cell under the last two columns
          cellTemp = new PdfPCell();
          // The arithmetic is 3 + 4 + 2 = 9, completing the nine-column row.
          cellTemp.setColspan(2);
          table.addCell(cellTemp);

      document.add(table);
      
      Font font10 = new Font(bf, 10,0);
      Paragraph footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.leader") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);
      document.add(footerParagraph);
      //
      footerParagraph =
                      new Paragraph(PURPURCC.resources.getString("inquire.dma.generate.seal") ,font10 );
      footerParagraph.setAlignment(Paragraph.ALIGN_RIGHT);
      footerParagraph.setSpacingBefore(15);
      footerParagraph.setIndentationRight(100);      
      document.add(footerParagraph);
      
      document.close();
      
      // open the generated file with the associated application; rundll32 exists only on Windows
      try { Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + saveFile); } catch (IOException noViewer) { log.error("Cannot open " + saveFile, noViewer); }
      }
      catch (Throwable thrown)
      {
          throw rethrow(thrown);
      }
    }



    //#########################################################################
    //Common methods
    //#########################################################################
    private void addChart( final PdfWriter writer, Document document, String title , String subtitle,
                           String categoryLabel, String valueLabel,
                           final Map entries,final GradientPaint barColor ) throws DocumentException
    {
        // The chart height grows in steps with the number of entries: fewer than 5 gives 150
        // points, 5 to 10 gives 200, 11 to 15 gives 250, 16 to 20 gives 350, and more than 20
        // gives 500. For example, 12 materials give 250.
        int  chartHeigth;
        if (entries.size() < 5)
        {
            chartHeigth = 150;
        }
        else if (entries.size() <= 10)
        {
            chartHeigth = 200;
        }
        else if (entries.size() <= 15)
        {
            chartHeigth = 250;
        }
        else if (entries.size() <= 20)
        {
            chartHeigth = 350;
        }
        else
        {
            chartHeigth = 500;
        }

        // Every chart is 530 points wide, whatever its height; A4 portrait is 595 points wide.
        float width = 530;

        try
        {
            // CategoryChartBuilder.createChart receives the labels, the map and the bar paint; a
            // null barColor is passed through as given.
            final JFreeChart chart = CategoryChartBuilder.createChart( title , subtitle,  categoryLabel,  valueLabel, entries,barColor, Boolean.TRUE );
            // the chart is drawn as vector graphics into a template on the direct content layer
            PdfContentByte cb = writer.getDirectContent();
            // A template on the writer's direct content acts as a canvas of the chart's size. The
            // drawing goes there first and is placed in the document as an image afterwards.
            PdfTemplate tp = cb.createTemplate(width, chartHeigth);
            Graphics2D g2d;
            Rectangle2D r2D;

            DefaultFontMapper localFontMapper ;
            // The first call builds the static mapper; every later call reuses it.
            if(fontMapper != null)
            {
                localFontMapper = fontMapper;
            }
            else
            {
                fontMapper = new DefaultFontMapper();

                com.itextpdf.awt.DefaultFontMapper.BaseFontParameters BaseFontPar;
                // The font parameters name a resources path. Registering them under the AWT family
                // name maps every chart text in that family to this font.
                BaseFontPar = new com.itextpdf.awt.DefaultFontMapper.BaseFontParameters("resources/generatedpdf/ARIALUNI.TTF");
                // Identity-H addresses glyphs directly, so any character the font contains,
                // Cyrillic included, can be shown without a one-byte code page.
                BaseFontPar.encoding = "Identity-H";
                fontMapper.putName("Arial Unicode MS",BaseFontPar);
                // Where Arial Unicode MS is not installed, Java names the chart fonts after its
                // fallback (e.g. "Dialog.plain"), the name the mapper looks up; map those names too.
                fontMapper.putAlias(new java.awt.Font("Arial Unicode MS", java.awt.Font.PLAIN, 1).getFontName(), "Arial Unicode MS");
                fontMapper.putAlias(new java.awt.Font("Arial Unicode MS", java.awt.Font.BOLD, 1).getFontName(), "Arial Unicode MS");
                localFontMapper = fontMapper;
            }

            // createGraphics with the mapper makes every AWT font the chart uses pass through
            // localFontMapper to choose the PDF font.
            g2d = tp.createGraphics(width, chartHeigth, localFontMapper );
            r2D = new Rectangle2D.Double(0, 0, width, chartHeigth);
            // The chart draws itself into the full template rectangle, starting at 0, 0. The null
            // argument passes no chart rendering info.
            chart.draw(g2d, r2D, null);
            // dispose finishes the drawing and writes it into the template. It must run before the
            // template is wrapped as an image below.
            g2d.dispose();

            // Image.getInstance wraps the template, so document.add places the chart in the text
            // flow after the previous content, as vector graphics rather than a bitmap.
            Image image = Image.getInstance(tp);
            document.add(image);
        }
        catch (DocumentException ex )
        {
            // A DocumentException is passed on as it is; other exceptions are not caught here and
            // also propagate.
            throw ex;
        }
    }

    /**
     * Fills the PDF document information: title and subject from the arguments, author and creator
     * from application resources, and keywords built from the version strings. Every writer calls
     * it before document.open.
     */
    private static void setDocumentInfo(Document document, String title, String subject)
    {
        document.addTitle(title);
        document.addAuthor(PURPURCC.resources.getString( "application.about.appname"));
        document.addSubject(subject);
        // The keywords read as the version caption, a space, the version number, a slash and the
        // version date, all taken from resources.
        document.addKeywords(PURPURCC.resources.getString( "application.version.caption") + " " +
                             PURPURCC.resources.getString( "application.version.number") + "/" +
                             PURPURCC.resources.getString( "application.version.date"));
        document.addCreator(PURPURCC.resources.getString( "application.title"));
    }


    /**
     * Reads a whole stream into a byte array. createSource reads the stream into a random-access
     * source, whose length sizes the array, and readFully copies it. The caller must pass a
     * non-null stream, and this method does not close it.
     */
    static byte[] readResourceBytes(InputStream fi) throws IOException
    {
        RandomAccessSourceFactory fct = new RandomAccessSourceFactory();
        RandomAccessFileOrArray raf1 = new RandomAccessFileOrArray( fct.createSource(fi) );
        // The length is cast to int, which is enough for a font file but would not hold data over
        // 2 GB.
        byte[] data = new byte[(int)raf1.length()];
        raf1.readFully(data);
        return data;
    }

    // Rethrows any exception unchecked, so the public methods declare none.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Java erases the generic cast to T, so any Throwable, checked or not, leaves here without
        // a throws clause. The method never returns normally; its RuntimeException return type
        // only lets callers write "throw rethrow(x)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}
