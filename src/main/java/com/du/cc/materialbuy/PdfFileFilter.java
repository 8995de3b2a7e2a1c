package com.du.cc.materialbuy;

import com.du.cc.PURPURCC;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class to specialize PDF file general type file chooser representation and selection
 */
public final class PdfFileFilter extends FileFilter
{
    private PdfReportGenerator context = null;
    
    /**
     * Constructor with default context (parent class)
     * @param context PdfReportGenerator as parent instance context
     */
    public PdfFileFilter(PdfReportGenerator context)
    {
        super();
        this.context = context;
    }

    /**
     * Method to override abstract method of FileFilter superclass
     * @param file file name
     * @return true when file has pdf extension or parameter file is directory name
     */
    @Override
    public final boolean accept(File file)
    {
        // Directories are accepted so the user can navigate into them in the chooser.
        if (file.isDirectory())
          return true;
        // The match on the lowercase string "pdf" is case sensitive, so whether "X.PDF" is
        // accepted depends on getFileExtension normalising case.
        String extension = this.context.getFileExtension(file);
        if (extension == null)
          return false;
        if (extension.equals("pdf"))
          return true;
        return false;
    }

    /**
     * Method to override abstract method of FileFilter superclass
     * @return textual caption representation of specified file filter
     */
    @Override
    public final String getDescription()
    {
      return PURPURCC.resources.getString("inquire.savedialog.description");
    }
}
