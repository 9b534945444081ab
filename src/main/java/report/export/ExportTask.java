/*
 * Holds the shared settings of one export in public fields that format-specific exporters read and
 * may overwrite: viewer, owning frame, report, page range, page and clip geometry, offsets, scale
 * and a name. export does nothing here and is replaced by subclasses. The final helpers serve the
 * exporters: asking before overwriting a chosen file, cutting a path down to its file name, and
 * packing a list of files into one zip archive.
 */
package report.export;

import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import export.ExportException;
import app.log.AppLog;
import app.log.MessageBundle;
import app.log.SqlFormatConstants;
import app.render.ReportForm;

public class ExportTask implements SqlFormatConstants {

	public JFrame frame;
	public ReportForm report;
	public int fromPage = 0;
	public int toPage = 0;
	public double scale;
	public String exportName = null;
	public double pageWidth, pageHeight;
	public double clipWidth, clipHeight, offsetX, offsetY;
	public UbiViewer viewer;

	public ExportTask(UbiViewer viewer, JFrame frame, ReportForm report, int fromPage, int toPage, double pageWidth, double pageHeight,
			double clipWidth, double clipHeight,double offsetX, double offsetY,
			double scale, String exportName) {
		this.viewer = viewer;
		this.frame = frame;
		this.report = report;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.scale = scale;
		this.exportName = exportName;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		this.clipWidth = clipWidth;
		this.clipHeight = clipHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void export() throws ExportException, IOException, InterruptedException {
	}
	

	/**
	 * A null selection counts as allowed. For an existing file, a dialog answer of 1 refuses the
	 * overwrite; any other answer, or a file that does not exist yet, allows it.
	 */
	public final boolean confirmOverwrite(JFileChooser skel) {
		File f = skel.getSelectedFile();
		if (f == null)
			return true;
		if (f.exists()) {
			if (MessageBundle.showConfirmDialog(20002, "file exists. Overwrite?", "Confirm Save As", frame) == 1)
				return false;
			else
				return true;
		}
		return true;
	}

	public final String getBaseName(String fileName) {
		// The later of the last slash and the last backslash marks the cut, so both separators
		// work: "C:\out/rep.jpg" gives "rep.jpg", and a name with neither is returned whole.
		int i = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		if (i >= 0)
			return fileName.substring(i + 1);
		else
			return fileName;
	}

	/**
	 * Any existing archive is deleted first. Each element becomes a path by string concatenation
	 * and missing files are skipped. Entries take only the file name, so two sources with the same
	 * name in different folders make ZipOutputStream reject the duplicate entry, and the method
	 * returns false.
	 */
	public final boolean zipFiles(String zipName, Vector srcFiles){
		String zFName = zipName+".zip";
		File zFileName = new File(zFName);
		if(zFileName.exists()) zFileName.delete();

		try {

			{
				byte[] data = new byte[8192];
				FileOutputStream fos = new FileOutputStream(zFName);
				BufferedOutputStream bfos = new BufferedOutputStream(fos);
				ZipOutputStream out = new ZipOutputStream(bfos);
				try {
				for (int i = 0; i < srcFiles.size(); i++) {
					File goodFileName = new File(srcFiles.get(i)+"");
					if(!goodFileName.exists()) continue;
					FileInputStream fi = new FileInputStream(srcFiles.get(i)+"");
					try {
					out.putNextEntry(new ZipEntry(goodFileName.getName()));
					int count;
					while((count = fi.read(data))>0){
						out.write(data,0,count);
					}
					out.closeEntry();
					} finally {
					fi.close();
					}
				}
				} finally {
				out.close();
				bfos.close();
				fos.close();
				}
			}
		}
		catch (IOException e) {
			AppLog.error("ExportExe : " + e.getMessage());
			return false;
		}

		// A failed read or write gives false; otherwise success means the archive file exists.
		return new File(zFName).exists();
	}
}
