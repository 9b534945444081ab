/*
 * Writes a range of report pages to an OpenDocument Text (.odt) file through the odt writer. The
 * export method takes the output path from a save dialog or from the name given at construction
 * and fixes its extension. It then creates one writer with the page size, a landscape flag and the
 * offsets, and stores its graphics on the owning OdtPreview so each page draw lands in it. Pages
 * are drawn between beginPage and endPage, progress may be logged and sent to the viewer's socket,
 * and the writer is finished under OdtPreview's static lock.
 */
package report.export;

import filter.FileExtensionFilter;
import app.log.AppLog;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JFileChooser;

class OdtExporter
{
	String lineSeparator;   //줄바꿈
	/**
	 * Output path from the caller; null makes export show a save dialog.
	 */
	String fileName = null;
	/**
	 * Preview task that supplies the viewer, report, page range, page size, offsets and clip size,
	 * and keeps the graphics that pages are drawn to.
	 */
	final OdtPreview owner;

	/**
	 * ODT 파일로 Export하는 클래스를 생성한다
	 */
	public OdtExporter(OdtPreview owner, String v)
	{
		this.owner = owner;
		lineSeparator = System.getProperty("line.separator");

		fileName = v;
	}


	/**
	 * Delegates to export on the calling thread.
	 */
	public final void run() throws IOException, InterruptedException
	{
		export();
	}

	/**
	 * Writes nothing when the dialog is cancelled or the overwrite check refuses. Exceptions from
	 * writing are logged and then rethrown.
	 */
	public final void export() throws IOException, InterruptedException
	{
		long startTime = 0;
		long endTime = 0;

		StringBuffer sbLog = new StringBuffer(); /*Log*/
		if (owner.viewer.isDebug == true) {
			if("".equals(owner.viewer.logId))		System.out.println("Odt Exporting Start..");
			else {
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE ODT] > START");
				AppLog.log(sbLog);
				sbLog.setLength(0);

				startTime = System.currentTimeMillis();
			}
		}

		// Dialog default is the report file name cut at its last dot, e.g. "sales.jrf" gives
		// "sales" and then "sales.odt".
		String exportFileName = owner.viewer.getJrfFileName();
		//report name
		if(exportFileName.indexOf(".") != -1)
			exportFileName = exportFileName.substring(0, exportFileName.lastIndexOf("."));

		//파일 생성 화면을 위한 변수
		JFileChooser chooser = null;
		int returnVal = 0;
		javax.swing.filechooser.FileFilter odtFilter = null;
		String extension = "";

		if(fileName == null)
		{
			//파일선택하는 프레임을 생성한다.
			// Create a file chooser
			chooser = new JFileChooser();

			chooser.resetChoosableFileFilters();      // 선택 가능한 파일종류를 초기화

			//filter
			odtFilter = new FileExtensionFilter(".odt", "OpenDocument Text Files(*.odt)");
			chooser.addChoosableFileFilter(odtFilter);
			chooser.setFileFilter(odtFilter);

			chooser.setDialogTitle("Save Result odt");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save odt");
			chooser.setApproveButtonMnemonic('s');

			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			//현재 폴더 내 파일 목록을 다시 읽어온다.
			chooser.rescanCurrentDirectory();

			//default file name
			extension = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), exportFileName+extension));

			returnVal = chooser.showSaveDialog(owner.viewer.frame); // show the save file dialog
		}

		// Proceeds with a given path or an approved dialog; otherwise only the closing debug log
		// runs.
		if (fileName != null || returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = null;

			if(fileName == null)
			{
				// A refused overwrite ends export here and skips the closing log.
				if(owner.confirmOverwrite(chooser) == false)  return;

				file = chooser.getSelectedFile();
				extension = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".odt";
			}
			else
			{
				file = new File(fileName);
				// A given path always gets .odt, whatever the viewer's export type.
				extension = ".odt";
			}


			// 현재 export하려는 file명에 확장자를 붙임
			String outFileNm = file.getPath();
		// filter와 현재 return한 filename에 extension명이 다른경우
		    if( outFileNm.lastIndexOf(".") != -1 && outFileNm.substring(outFileNm.lastIndexOf("."), outFileNm.length()).equals(extension))
		    	outFileNm = outFileNm.substring(0, outFileNm.lastIndexOf("."));
		    else if( outFileNm.lastIndexOf(".") != -1 && outFileNm.substring(outFileNm.lastIndexOf("."), outFileNm.length()).equals(".odt"))
		    	extension =".odt";


			// By this point a path ending in the chosen extension has lost it. For example,
			// "C:/out/a.odt" becomes "C:/out/a" and gets .odt back below, while "C:/out/b" becomes
			// "C:/out/b.odt".
			try
			{
				owner.scale = 1;
				// Scratch 10x10 surface for pages drawn before fromPage.
				BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

				boolean pagehori = false;
				// The page setup orientation must not be null here; only the exact string
				// "Landscape" sets the flag.
				if(owner.report.getPageSetup().getOrientation().equals("Landscape"))
				{
					pagehori = true;
				}

				// Width and height are passed unswapped, together with the landscape flag. The
				// four ints are offsetY, offsetX, then the height and width left after offset and
				// clip. For example, pageWidth 595, clipWidth 555 and offsetX 20 give 20.
				odt.OdtWriter ow = new odt.OdtWriter(outFileNm + extension, owner.pageWidth, owner.pageHeight, pagehori, (int)owner.offsetY, (int)owner.offsetX,(int)((owner.pageHeight-owner.clipHeight-owner.offsetY)),(int)(owner.pageWidth-owner.clipWidth-owner.offsetX));
				OdtPreview.setGraphics(owner, ow.getGraphics());

				if(owner.viewer.isURF)   owner.viewer.document.prepare();

				int  pageCount = 0;
				int exportedPageCount = 0;
				// Number of pages written, e.g. fromPage 3 and toPage 5 give 3.
				pageCount = owner.toPage - owner.fromPage + 1;

				int page = 1;
				while(page <= owner.toPage)
				{
					if(!owner.viewer.isURF)
					{
						owner.report.styles = new Hashtable();
						owner.report.scale = page;
					}

					// Pages before fromPage never reach the writer; for plain reports they are
					// drawn only onto the scratch image.
					if(page <  owner.fromPage)
					{
						if(!owner.viewer.isURF)
							owner.report.getRepository().drawPage(owner.report,(Graphics2D)image.getGraphics()
								     , 0, false,owner.scale,0,0);
						page++;
						continue;
					}

					//searchable인 경우 html 생성완료할 때까지 대기
					if(owner.viewer.isSearchable)
					{
						while(!owner.viewer.outlineItems.isPageReady(page))		Thread.sleep(10);
					}

					// Debug progress counts from 1 within the range, e.g. page 4 of 3..5 shows "2
					// / 3".
					if (owner.viewer.isDebug == true) {
						if("".equals(owner.viewer.logId)) System.out.println("Exporting  : Page " + (page - owner.fromPage + 1) + " / "+ pageCount);
						else if(owner.viewer.isWatermarked) {
							sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE ODT] > PAGE : "+ (page - owner.fromPage + 1) + " / " + pageCount);
							AppLog.log(sbLog);
							sbLog.setLength(0);
						}
					}

					// beginPage and endPage both require the writer's graphics to be an
					// odt.ExcelGraphics.
					ow.beginPage((odt.ExcelGraphics)OdtPreview.getGraphics(owner));
					if(owner.viewer.isURF)
					{
						if(owner.viewer.document != null)
							owner.viewer.document.drawPage(OdtPreview.getGraphics(owner) ,owner.scale, page);
					}
					else
					{
						// A current loader, when present, is reset and drawn first on the same
						// graphics for this page. Band "MP" is then set to order 0, and the report
						// is drawn after it.
						if(owner.viewer.currentLoader != null)
						{
							owner.viewer.currentLoader.getRepository().resetDrawing(owner.viewer.currentLoader);
							owner.viewer.currentLoader.scale = page;
							owner.viewer.currentLoader.pageIndex = owner.report.pageIndex;
							owner.viewer.currentLoader.getRepository().drawPage(owner.viewer.currentLoader,OdtPreview.getGraphics(owner) ,0, true, owner.scale,0,0);
							owner.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
						}
						owner.report.getRepository().drawPage(owner.report,OdtPreview.getGraphics(owner) ,0, true, owner.scale,0,0);
					}
					((odt.ExcelGraphics)OdtPreview.getGraphics(owner)).endPage();

					exportedPageCount++;

					// searchable 인 경우는 1장씩 생성 후 해당 html을 삭제함
					if(owner.viewer.isSearchable)
					{
						// After a page is written, the searchable viewer's HTML for that page is
						// removed, followed by a 3 ms pause.
						owner.viewer.deleteHtmlDocumentPage(page);
						Thread.sleep(3);
					}

					// 진행 정보를 Socket 으로 보냄
					if(owner.viewer.socketOutput != null && page >= owner.fromPage)
					{
						// Sends UTF-8 "^page#" plus the written count, e.g. "^page#1" after the
						// first page; here it is sent before page is advanced.
						owner.viewer.socketOutput.write(("^page#" + (exportedPageCount)).getBytes("UTF-8"));
						owner.viewer.socketOutput.flush();
					}

					page++;
				}


				//문서를 마무리한다.
				synchronized(OdtPreview.lock)  {   ow.finish();  }

			}
			catch(Exception ex)
			{
				// Without a logId the error goes to AppLog.error; otherwise it is written as an
				// [E] line, and the same exception is then rethrown.
				if("".equals(owner.viewer.logId)) {
					AppLog.error("ExportOdt : " + ex.getMessage());
				}
				else {
					sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[E]" + owner.viewer.logPrefix + "[MAKE ODT]] > " + "EXCEPTION : " + ex.getMessage()); /*Exception*/
					AppLog.log(sbLog);
					sbLog.setLength(0);
				}
				throw ex;
			}
		} // end if
		if (owner.viewer.isDebug == true) {
			if("".equals(owner.viewer.logId))System.out.println("ODT Exporting finished..");
			else {
				endTime = System.currentTimeMillis(); /*endTime*/
				// Elapsed time uses the startTime from the start, which is set only when a logId
				// exists.
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE ODT] > "+ "TIME : " + (endTime - startTime) + " ms").append(lineSeparator);
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE ODT] > " + "END");
				AppLog.log(sbLog);
				sbLog.setLength(0);
			}
		}
	}// end export

}
