/*
 * File-chooser filter that accepts directories, plus files whose extension, as reported by
 * ContractPdfExporter.getFileExtension, is exactly "pdf".
 */
package com.du.cc.materialbuy2;

import com.du.cc.PURPURCC;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class PdfFileFilter extends FileFilter
{
    private ContractPdfExporter owner;

    public PdfFileFilter(ContractPdfExporter owner)
    {
        this.owner = owner;
    }

    public final boolean accept(File f)
    {
        // Directories pass so the user can browse into them.
        if (f.isDirectory())
            return true;

        String extension = ContractPdfExporter.getFileExtension(f);
        if (extension != null)
        {
            // The comparison is case-sensitive, so whether "PDF" passes depends on what
            // getFileExtension returns. A file with no extension is rejected.
            if (extension.equals("pdf"))
                return true;
            else
                return false;
        }

        return false;
    }

    public final String getDescription()
    {
        return PURPURCC.resources.getString("inquire.savedialog.description");
    }
}
