/*
 * Swing file-chooser filter that always shows directories, so users can navigate, plus files whose
 * names end with the suffix in any letter case; the suffix is lower-cased once at construction.
 */
package filter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import app.log.SqlFormatConstants;

public class FileExtensionFilter extends FileFilter implements SqlFormatConstants {

    private String suffix;
    private String description;

    public FileExtensionFilter(String suffix, String description) {
        this.suffix = suffix.toLowerCase();
        this.description = description;
    }

    public final boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(suffix);
    }

    public final String getDescription() {
        return description;
    }

    public final String getSuffix() {
        return suffix;
    }

}
