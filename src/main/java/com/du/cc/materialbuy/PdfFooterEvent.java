package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Class to process PDF document page events
 */
public final class PdfFooterEvent implements PdfPageEvent
{
    private PdfReportGenerator context = null;
    private PdfTemplate pageCountTemplate;
    private BaseFont baseFont = null;

    /**
     * Constructor with the report generator as context
     * @param context
     */
    public PdfFooterEvent(PdfReportGenerator context)
    {
        this.context = context;
    }

    /**
     * Handler method to call when event occur on each page end
     * @param writer
     * @param document
     */
    @Override
    public final void onEndPage(PdfWriter writer, Document document)
    {
        // Header text and the watermark are drawn first, and the page counter is drawn after them
        // inside saveState/restoreState.
        PdfContentByte cb = writer.getDirectContent();     
        try
        {
            // baseFont comes from onOpenDocument; if loading the font failed it is null, and the
            // catch below only logs.
            Font font = new Font(baseFont, 9.0f, Font.BOLD);
            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT, new Phrase(PURPURCC.resources.getString("inquire.dma.generate.firm"), font), 
                    document.right(), document.top() + 18, 0.0F);   

            Font FONT = new Font(Font.FontFamily.HELVETICA, 60.0F, Font.BOLD, new GrayColor(0.75F));
            // The watermark centre depends on page rotation: 297.5,421 is the centre of a 595x842
            // portrait page, and 397.5,321 the centre of a rotated one.
            if ((document.getPageSize().getRotation() == 0) ||
                (document.getPageSize().getRotation() == 180))
            {
               ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER, new Phrase("PURPUR DEMO", FONT), 297.5f, 421, 45f);
            }
            else
            {
               ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER, new Phrase("PURPUR DEMO", FONT), 397.5f, 321, 45f); 
            }
        }
        catch (Exception ex)
        {
            // Exceptions thrown by the header or watermark are logged, so the footer is still
            // attempted.
            context.log.error("Exception in generate header for PDF");
        }    

        cb.saveState();
        String text = PURPURCC.resources.getString("inquire.dma.generate.page") + writer.getPageNumber() + " " +
                PURPURCC.resources.getString("inquire.dma.generate.page.from") + " ";
        float textBase = document.bottom() - 20;
        // The text is right-aligned so that it ends one "0" glyph width before the right margin,
        // leaving room for the total.
        float textSize = baseFont.getWidthPoint(text, 10.0f);
        cb.beginText();
        cb.setFontAndSize(baseFont, 10.0f);

        float adjust = baseFont.getWidthPoint("0", 10.0f);
        cb.setTextMatrix(document.right() - textSize - adjust, textBase);
        cb.showText(text);
        cb.endText();
        // The total page count is not known yet; the template is a placeholder filled in
        // onCloseDocument and shown on every page.
        cb.addTemplate(pageCountTemplate, document.right() - adjust, textBase);

        cb.restoreState();
    }
    
    /**
     * Handler method to call when event occur on document open
     * @param writer
     * @param document
     */
    @Override
    public final void onOpenDocument(PdfWriter writer, Document document)
    {
        try
        {
            ClassLoader loader = this.getClass().getClassLoader();
            InputStream is = loader.getResourceAsStream("resources/generatedpdf/arial.ttf");
            // The font is embedded with Cp1251 encoding so the resource strings render. Failures
            // are only logged and leave baseFont null.
            baseFont = BaseFont.createFont("arial.ttf", "Cp1251", false, false, context.readResourceBytes(is), null);
        }
        catch (IOException ex)
        {
            context.log.error("IOException in generate header for PDF");
        }
        catch (DocumentException ex)
        {
            context.log.error("DocumentException in generate header for PDF");
        }
        pageCountTemplate = writer.getDirectContent().createTemplate(100, 100);
        // The bounding box is widened below and left so the placed text is not clipped.
        pageCountTemplate.setBoundingBox(new Rectangle(-20, -20, 100, 100));
    }
    
    
    /**
     * Handler method to call when event occur on page start
     * @param writer
     * @param document
     */
    @Override
    public final void onStartPage(PdfWriter writer, Document document){}

    /**
     * Handler method to call when event occur on document close
     * @param writer
     * @param document
     */
    @Override
    public final void onCloseDocument(PdfWriter writer, Document document)
    {
        pageCountTemplate.beginText();
        pageCountTemplate.setFontAndSize(baseFont, 10.0f);
        
        pageCountTemplate.setTextMatrix(0, 0);
        // At close the writer is still on the last page, so its number is the real total.
        pageCountTemplate.showText(String.valueOf(writer.getPageNumber()));
        pageCountTemplate.endText();
    }
    
    /**
     * Handler method to call when event occur on document paragraph
     * @param writer
     * @param document
     * @param paragraphPosition
     */
    @Override
    public final void onParagraph(PdfWriter writer, Document document, float paragraphPosition){}
    
    /**
     * Handler method to call when event occur on document paragraph end
     * @param writer
     * @param document
     * @param paragraphPosition
     */
    @Override
    public final void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition){}
    
    /**
     * Handler method to call when event occur on document chapter
     * @param writer
     * @param document
     * @param paragraphPosition
     * @param title
     */
    @Override
    public final void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title){}
    
    /**
     * Handler method to call when event occur on document chapter end
     * @param writer
     * @param document
     * @param paragraphPosition
     */
    @Override
    public final void onChapterEnd(PdfWriter writer, Document document, float paragraphPosition){}
    
    /**
     * Handler method to call when event occur on document section
     * @param writer
     * @param document
     * @param paragraphPosition
     * @param depth
     * @param title
     */
    @Override
    public final void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title){}
    
    /**
     * Handler method to call when event occur on document section end
     * @param writer
     * @param document
     * @param paragraphPosition
     */
    @Override
    public final void onSectionEnd(PdfWriter writer, Document document, float paragraphPosition){}

    /**
     * Handler method to call when event occur on document generic tag
     * @param writer
     * @param document
     * @param rect
     * @param text
     */
    @Override
    public final void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text){}
   
}
