/*
 * Loads every report page on its own thread from a data file, uses a separate index file to find
 * each page's byte range, and stores each page's text in viewer.outlineItems. Both file names and
 * both files are checked first. Each failure, like any later exception, goes to
 * UbiViewer.setErrorMessage for owner and ends the load. Pages are read in order from one stream,
 * gunzipped when compression is "gzip", decoded as UTF-8 and stored by page number. When an export
 * range is set, pages before its start are deleted again after they are stored.
 */
package com.quadebex.viewer.report.preview;

import com.quadebex.common.util.StrUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

class PageLoader extends Thread {
	final UbiViewer owner ;
	private UbiViewer viewer = null;
	private String urfFileName;
	private String infoFileName;
	private String compression;

	public PageLoader(UbiViewer owner, UbiViewer viewer, String urfFileName, String infoFileName, String compression) {

		this.owner = owner ;
		this.viewer = viewer;
		this.urfFileName = urfFileName;
		this.infoFileName = infoFileName;
		this.compression = compression;


	}

	@Override
	public final void run() {

		// Cleared before any check, so a load that fails at any point still leaves viewer.document
		// null.
		viewer.document = null;

		if (StrUtil.isNull( urfFileName )) {
			UbiViewer.setErrorMessage(owner, "Urf file name is empty.");
			return;
		}

		if (StrUtil.isNull(infoFileName)) {
			UbiViewer.setErrorMessage(owner, "Info file name is empty.");
			return;
		}

		File file = new File(urfFileName);

		if (!file.exists()) {
			UbiViewer.setErrorMessage(owner, "XML File not found.");
			return;
		}

		file = new File(infoFileName);

		if (!file.exists()) {
			UbiViewer.setErrorMessage(owner, "Info File not found.");
			return;
		}

		RandomAccessFile indexFile = null;
		FileInputStream dataIn = null;
		ByteArrayOutputStream out = null;
		ByteArrayInputStream in = null;
		GZIPInputStream zin = null;
		BufferedInputStream bin = null;
		ByteArrayOutputStream bout = null;
		int blockSize = 8192 ;
		
		try {

			indexFile = new RandomAccessFile(infoFileName, "r");
			indexFile.seek(0L);

			// The count is the big-endian int at byte 0 of the index file. It is handed to
			// outlineItems before the check below, so a count below 1 still reaches it, and the
			// method then returns without opening the data file.
			int pageCount = indexFile.readInt();

			viewer.outlineItems.setPageCount(pageCount);

			if (pageCount < 1) return;

			dataIn = new FileInputStream(urfFileName);
		

			long startOffset = 0, endOffset = 0;
			byte[] bbuf ; 
			boolean isfullPrint = true ;
			byte[] buf	= null ;
			int     nRead		= 0 ;
			
			if( viewer.exportPageFrom > 0 && viewer.exportPageTo > 0 ) {
				isfullPrint = false;
			}

			for (int pageno = 1; pageno <= pageCount; pageno++) {

				// the index file holds the end offset of each page starting at byte 40
				if (pageno == 1) {
					startOffset = 0;
					indexFile.seek(40);
				} else {
					// Example: page 3 seeks 48 and reads page 2's end offset as its start, and the
					// readLong below then reads byte 56 as its own end.
					indexFile.seek(40 + (pageno - 2) * 8);
					startOffset = indexFile.readLong();
				}
				
				endOffset = indexFile.readLong();
				// endOffset now holds the page length. dataIn is never repositioned, so pages must lie
				// back to back in page order.
				endOffset = endOffset - startOffset;

				out = new ByteArrayOutputStream( );

				// Reads at most the bytes still owed to this page, and stops at end of file or
				// once endOffset reaches zero.
				while ((nRead = dataIn.read(bbuf = new byte [blockSize],  0,(int) Math.min(blockSize, endOffset))) > 0) {
					// Example: a 20000-byte page arrives as 8192, 8192 and 3616 bytes. The min
					// keeps the int cast within 8192, and a zero-length page asks for zero bytes,
					// so the loop ends at once.
					out.write(bbuf , 0, nRead);
					if ((endOffset -= nRead) == 0)
						break;
				}

				StringBuffer sb = new StringBuffer();

				if ("gzip".equalsIgnoreCase(compression)) {
					in = new ByteArrayInputStream(out.toByteArray());
					zin = new GZIPInputStream(in);
					bin = new BufferedInputStream(zin);
					bout = new ByteArrayOutputStream( );
					
					
					while ((nRead = bin.read(buf = new byte[blockSize], 0, blockSize)) > 0)  bout.write(buf , 0, nRead);
	
					bin.close();
					zin.close();
					bout.close();
					in.close();
					in = null;
					sb.append(new String(bout.toByteArray(), "UTF-8"));
					

				} else {
					// Uncompressed pages after the first get an opening <Doc> here and page 1 does
					// not, while every uncompressed page gets the closing </Doc>.
					if(pageno>1) { sb.append("<Doc>"); }
					sb.append(new String(out.toByteArray(), "UTF-8"));
					sb.append("</Doc>");
				}

				out.close();
				out = null;
				viewer.outlineItems.putPage(pageno, sb.toString());
				// Only exportPageFrom decides deletion. With a range of 3 to 5, pages 1 and 2 are
				// stored, then deleted, each followed by a 3 ms pause, and all later pages remain.
				if( isfullPrint == false && pageno < viewer.exportPageFrom ) {
					viewer.deleteHtmlDocumentPage( pageno )	;
					sleep(3);
				}
			}

		} catch (java.lang.Exception e) {
			UbiViewer.setErrorMessage(owner, "Page load error: " + e.getMessage());
		} finally {

			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (java.lang.Exception fe) {
				}
			}

			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (java.lang.Exception fe) {
				}
			}

			if (dataIn != null) {
				try {
					dataIn.close();
					dataIn = null;
				} catch (java.lang.Exception fe) {
				}
			}

			if (indexFile != null) {
				try {
					indexFile.close();
					indexFile = null;
				} catch (java.lang.Exception fe) {
				}
			}

		}

	}
}
