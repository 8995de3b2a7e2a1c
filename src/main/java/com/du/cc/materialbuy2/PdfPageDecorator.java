/*
 * An iText page event that decorates each page of a generated PDF with three items: a
 * right-aligned company line in the header, a grey diagonal watermark, and a "page N from M"
 * footer. onOpenDocument must run first, because it loads the font and creates a template that
 * every footer references. onEndPage draws each page's number text and places that shared
 * template. onCloseDocument writes the total page count into the template, which fills the total
 * into every footer at once. The remaining callbacks do nothing.
 */
package com.du.cc.materialbuy2;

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

public final class PdfPageDecorator implements PdfPageEvent
{
    // the font that will be used
    private BaseFont baseFont;

    /**
     * A single placeholder drawn in every footer. Its contents are written only when the document
     * closes.
     */
    private PdfTemplate pageTemplate;

    /**
     * Supplies the logger and turns the font stream into the bytes passed to createFont.
     */
    private ContractPdfExporter owner;

    public PdfPageDecorator(ContractPdfExporter owner)
    {
        this.owner = owner;
    }

    public final void onOpenDocument(PdfWriter writer, Document document)
    {
        try
        {
            // The font data comes from a classpath resource. Passing false for embedded means the
            // font is not embedded in the output.
            InputStream is = getClass().getClassLoader().getResourceAsStream("resources/generatedpdf/arial.ttf");
            baseFont = BaseFont.createFont(
                    "arial.ttf",
                    "Cp1251", false, false, owner.getResourceDigest(is), null);
        } catch (IOException e)
        {
            // On failure only a log line is written, and baseFont stays unset for the drawing that
            // follows.
            owner.log.error("IOException in generate header for PDF");
        } catch (DocumentException e)
        {
            owner.log.error("DocumentException in generate header for PDF");
        }

        /*
        	Template that receives the total number of pages once the document is closed;
        	it is placed after the "Page (page number) from" text at the bottom of each page.
         */
        pageTemplate = writer.getDirectContent().createTemplate(100, 100);
        // Widening the box below and left of the origin keeps the glyph parts that fall under the
        // baseline at y 0 from being clipped.
        pageTemplate.setBoundingBox(new Rectangle(-20, -20, 100, 100));
    }

    public final void onCloseDocument(PdfWriter writer, Document document)
    {
        // print total pages number
        pageTemplate.beginText();
        pageTemplate.setFontAndSize(baseFont, 10);
        // The template's origin is the point where onEndPage places it, so the total starts right
        // after the footer text.
        pageTemplate.setTextMatrix(0, 0);
        // At close the writer still stands on the last page, so for 5 pages this prints 5.
        pageTemplate.showText(String.valueOf(writer.getPageNumber()));
        pageTemplate.endText();
    }

    /**
     * These callbacks are required by PdfPageEvent and do nothing here; all drawing happens at
     * page end and at document close.
     */
    public final void onParagraph(PdfWriter writer, Document document, float paragraphPosition)
    {
    }

    public final void onParagraphEnd(PdfWriter writer, Document document, float paragraphPosition)
    {
    }

    public final void onChapter(PdfWriter writer, Document document, float paragraphPosition, Paragraph title)
    {
    }

    public final void onChapterEnd(PdfWriter writer, Document document, float position)
    {
    }

    public final void onSection(PdfWriter writer, Document document, float paragraphPosition, int depth, Paragraph title)
    {
    }

    public final void onSectionEnd(PdfWriter writer, Document document, float position)
    {
    }

    public final void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text)
    {
    }

    public final void onStartPage(PdfWriter writer, Document document)
    {
    }

    /**
     * Creates the header and footer to the current page
     *
     * @param writer   the PDF writer
     * @param document the document we are manipulating
     */
    public final void onEndPage(PdfWriter writer, Document document)
    {
        PdfContentByte cb = writer.getDirectContent();

        try
        {
            /*
                Company name in the header
            */
            Font companyFont = new Font(baseFont, 9, Font.BOLD);
            // The company line ends at the right margin and sits 18 points above the top margin,
            // unrotated.
            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                    new Phrase(PURPURCC.resources.getString("inquire.dma.generate.firm"), companyFont),
                    document.right(), document.top() + 18, 0);

/*
            Watermark
*/
            Font watermarkFont = new Font(Font.FontFamily.HELVETICA, 60, Font.BOLD, new GrayColor(0.75f));
            // The watermark goes on the under-content layer, so page content covers it. Rotations
            // of 0 or 180 use one fixed anchor, and any other rotation uses another. Both are
            // drawn at 45 degrees.
            if (document.getPageSize().getRotation() == 0 || document.getPageSize().getRotation() == 180)
            {
                ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER,
                        new Phrase("PURPUR DEMO", watermarkFont), 297.5f, 421f, 45f);
            } else
            {
                ColumnText.showTextAligned(writer.getDirectContentUnder(), Element.ALIGN_CENTER,
                        new Phrase("PURPUR DEMO", watermarkFont), 397.5f, 321f, 45f);
            }

        } catch (Exception e)
        {
            // Errors in the header or watermark are only logged. The footer below is outside this
            // try block and is still drawn.
            owner.log.error("Exception in generate header for PDF");
        }

        cb.saveState();
        // The text ends with "from " and a space; the total that follows comes from the template.
        String text = PURPURCC.resources.getString("inquire.dma.generate.page") + writer.getPageNumber() + " " +
                PURPURCC.resources.getString("inquire.dma.generate.page.from") + " ";
        float len = baseFont.getWidthPoint(text, 10);
        // Holds the bottom margin's y value; the footer baseline sits 20 points below it.
        float pageSize = document.bottom();

        cb.beginText();
        cb.setFontAndSize(baseFont, 10);
        // Reserves one digit's width at the right edge. For example, with right at 550, text 60
        // points wide and a digit 6 points wide, the text starts at 484 and the template at 544.
        float adjust = baseFont.getWidthPoint("0", 10);
        cb.setTextMatrix(document.right() - len - adjust, pageSize - 20);
        cb.showText(text);
        cb.endText();
        cb.addTemplate(pageTemplate, document.right() - adjust, pageSize - 20);
        cb.restoreState();
    }
}
