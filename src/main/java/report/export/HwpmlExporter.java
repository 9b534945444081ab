/*
 * Writes a range of report pages to an HWPML (.hml) or .hwp file through the hwpml writer. The
 * export method takes the output path from a save dialog or from the name given at construction
 * and fixes its extension. It then creates one writer sized from the page setup and stores the
 * writer's graphics on the owning PageExportTask, so every page draw goes into that writer. Pages
 * are drawn one at a time between beginPage and endPage, and progress may be logged and sent to
 * the viewer's socket. The writer is then finished under the task's shared lock, and failures are
 * logged and rethrown.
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

class HwpmlExporter
{
	/**
	 * Platform line separator; it is used only to join the two debug log lines written at the end
	 * of export.
	 */
	String lineSeparator;   //줄바꿈
	/**
	 * Output path given by the caller; when it is null, export asks the user with a save dialog
	 * instead.
	 */
	String fileName = null;
	/**
	 * Task that supplies the viewer, report, page range, page size, offsets and clip size, and
	 * keeps the graphics that pages are drawn to.
	 */
	final PageExportTask owner;

	/**
	 * HWPML 파일로 Export하는 클래스를 생성한다
	 */
	public HwpmlExporter(PageExportTask owner, String v)
	{
		this.owner = owner;
		lineSeparator = System.getProperty("line.separator");

		fileName = v;
	}


	/**
	 * Runs the export on the calling thread by delegating to export.
	 */
	public final void run() throws IOException, InterruptedException
	{
		export();
	}

	/**
	 * Exports pages fromPage..toPage of the owner's report. A cancelled dialog writes nothing, and
	 * a refused overwrite returns early. Exceptions from writing are logged and then rethrown
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public final void export() throws IOException, InterruptedException
	{
		long startTime = 0;
		long endTime = 0;

		StringBuffer sbLog = new StringBuffer(); /*Log*/
		if (owner.viewer.isDebug == true) {
			if("".equals(owner.viewer.logId))		System.out.println("HWPML Exporting Start..");
			else {
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE HML] > START");
				AppLog.log(sbLog);
				sbLog.setLength(0);

				// startTime is recorded only when a logId is set, which is also the only case that
				// reports elapsed time at the end.
				startTime = System.currentTimeMillis();
			}
		}

		// Default dialog name is the report file name cut at its last dot, e.g. "sales.jrf" gives
		// "sales"; a name without a dot is kept as is.
		String exportFileName = owner.viewer.getJrfFileName();
		//report name
		if(exportFileName.indexOf(".") != -1)
			exportFileName = exportFileName.substring(0, exportFileName.lastIndexOf("."));

		//파일 생성 화면을 위한 변수
		JFileChooser chooser = null;
		int returnVal = 0;
		javax.swing.filechooser.FileFilter hmlFilter = null;
		String extension = "";

		if(fileName == null)
		{
			//파일선택하는 프레임을 생성한다.
			// Create a file chooser
			chooser = new JFileChooser();

			chooser.resetChoosableFileFilters();      // 선택 가능한 파일종류를 초기화

			//filter
			hmlFilter = new FileExtensionFilter(".hml", "HWPML Files(*.hml)");
			chooser.addChoosableFileFilter(hmlFilter);
			chooser.setFileFilter(hmlFilter);

			chooser.setDialogTitle("Save Result hwpml");
			chooser.setApproveButtonText("Save");
			chooser.setApproveButtonToolTipText("Save hwpml");
			chooser.setApproveButtonMnemonic('s');

			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

			//현재 폴더 내 파일 목록을 다시 읽어온다.
			chooser.rescanCurrentDirectory();

			//default file name
			extension = ((FileExtensionFilter)chooser.getFileFilter()).getSuffix();
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), exportFileName+extension));

			returnVal = chooser.showSaveDialog(owner.viewer.frame); // show the save file dialog
		}

		// Continues when a path was given or the user approved the dialog; any other dialog result
		// goes straight to the closing debug log.
		if (fileName != null || returnVal == JFileChooser.APPROVE_OPTION)
		{
			File file = null;

			if(fileName == null)
			{
				// If the owner's overwrite check refuses, export returns at once, writing nothing
				// and skipping the closing log.
				if(owner.confirmOverwrite(chooser) == false)  return;

				file = chooser.getSelectedFile();
				// The selected filter's suffix becomes the extension; a filter of another type
				// falls back to .hml.
				extension = (chooser.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)chooser.getFileFilter()).getSuffix() : ".hml";
			}
			else
			{
				file = new File(fileName);
				// With a given path the extension follows the viewer's export type: "hwp" in any
				// letter case gives .hwp, and anything else gives .hml.
				if(owner.viewer.exportType.equalsIgnoreCase("hwp")) extension = ".hwp";
				else extension = ".hml";
			}

			// 현재 export하려는 file명에 확장자를 붙임
			String outFileNm = file.getPath();
		// filter와 현재 return한 filename에 extension명이 다른경우
		    if( outFileNm.lastIndexOf(".") != -1 && outFileNm.substring(outFileNm.lastIndexOf("."), outFileNm.length()).equals(extension))
		    	outFileNm = outFileNm.substring(0, outFileNm.lastIndexOf("."));
		    else if(owner.viewer.exportType.equalsIgnoreCase("hwp")){
		    	// The check before this strips a trailing extension equal to the chosen one. For
		    	// example, "C:/out/a.hml" becomes "C:/out/a" and gets .hml back when the writer is
		    	// created, while "C:/out/b.txt" becomes "b.txt.hml". In hwp mode a path ending in
		    	// .hwp switches the extension to .hwp and drops it from the base name.
		    	if( outFileNm.lastIndexOf(".") != -1 && outFileNm.substring(outFileNm.lastIndexOf("."), outFileNm.length()).equals(".hwp")) {
		    		extension =".hwp";
		    		outFileNm = outFileNm.substring(0, outFileNm.lastIndexOf("."));
		    	}
		    } else {
		    	if( outFileNm.lastIndexOf(".") != -1 && outFileNm.substring(outFileNm.lastIndexOf("."), outFileNm.length()).equals(".hml"))
		    		extension =".hml";
		    }

			try
			{
				owner.scale = 1;
				// A 10x10 scratch surface used only for drawing pages that come before fromPage.
				BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);

				hwpml.HwpmlWriter ho = null;

				boolean isPageTable = true;
				boolean pagehori = false;

				int hwpWidth = 0;
				int hwpHeight = 0;
				// Paper size comes from the report's page setup for plain reports, and from the
				// viewer's document when it is URF or searchable.
				if(!owner.viewer.isURF && !owner.viewer.isSearchable)
				{
					hwpWidth =  owner.report.getPageSetup().getPaperWidth();
					hwpHeight =  owner.report.getPageSetup().getPageHeight();
				}
				else
				{
					hwpWidth =  owner.viewer.document.getPageWidth();
					hwpHeight = owner.viewer.document.getHwpHeight();
				}

				// Only the exact string "Landscape" swaps width and height; null or any other
				// value keeps portrait. The four int arguments are offsetY, offsetX, then the
				// height and width left after offset and clip. For example, pageHeight 842,
				// clipHeight 800 and offsetY 20 give 22, and these values are not swapped.
				String orientation = owner.report.getPageSetup().getOrientation();
				if(orientation != null && orientation.equals("Landscape"))
				{
					pagehori = true;
				}

				// 가로 방향이면 용지 폭과 높이를 바꿔서 넘긴다
				if(pagehori)
					ho = new hwpml.HwpmlWriter(outFileNm + extension, owner.pageHeight, owner.pageWidth, (int)owner.offsetY, (int)owner.offsetX,(int)((owner.pageHeight-owner.clipHeight-owner.offsetY)),(int)(owner.pageWidth-owner.clipWidth-owner.offsetX), hwpWidth, hwpHeight);
				else
					ho = new hwpml.HwpmlWriter(outFileNm + extension, owner.pageWidth, owner.pageHeight, (int)owner.offsetY, (int)owner.offsetX,(int)((owner.pageHeight-owner.clipHeight-owner.offsetY)),(int)(owner.pageWidth-owner.clipWidth-owner.offsetX), hwpWidth, hwpHeight);

				ho.setPageTable(isPageTable);
				ho.setTableProtect(owner.viewer.hml_TableProtect);
				ho.setOptions(owner.viewer.textWrap);

				if(pagehori)
				{
					// Landscape also sets the writer's orientation to 1, in addition to the
					// swapped size.
					ho.setOrientation(1);
				}
				// setGraphics stores the writer's graphics on owner. getGraphics
				// returns it for every draw call below.
				PageExportTask.setGraphics(owner, ho.getGraphics());

				if(owner.viewer.isURF)   owner.viewer.document.prepare();

				int  pageCount = 0;
				int exportedPageCount = 0;
				// Number of pages written, e.g. fromPage 3 and toPage 5 give 3.
				pageCount = owner.toPage - owner.fromPage + 1;

				// The loop starts at page 1, not fromPage, so earlier pages are still processed
				// before writing begins.
				int page = 1;

				while(page <= owner.toPage)
				{
					if(!owner.viewer.isURF)
					{
						// Each plain-report page starts with a fresh style table, and its page
						// number is stored in report.scale before drawing.
						owner.report.styles = new Hashtable();
						owner.report.scale = page;
					}

					// Pages before fromPage never reach the writer. For plain reports they are
					// drawn onto the scratch image with false as the fourth argument.
					if(page <  owner.fromPage)
					{
						if(!owner.viewer.isURF)
							owner.report.getRepository().drawPage(owner.report,(Graphics2D)image.getGraphics()
								     , 0, false,owner.scale,0,0);
						page++;
						continue;
					}

					// For searchable viewers a page is drawn only after the viewer marks it ready,
					// checked every 10 ms.
					if(owner.viewer.isSearchable)
					{
						//searchable인 경우 html 생성완료할 때까지 대기
						while(!owner.viewer.outlineItems.isPageReady(page))		Thread.sleep(10);
					}

					// Debug progress shows the absolute page number over pageCount; when a logId
					// is set, it is logged only for watermarked viewers.
					if (owner.viewer.isDebug == true) {
						if("".equals(owner.viewer.logId)) System.out.println("Exporting  : Page " + page + " / "+ pageCount);
						else if(owner.viewer.isWatermarked) {
							sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE HML] > PAGE : "+ page + " / " + pageCount);
							AppLog.log(sbLog);
							sbLog.setLength(0);
						}
					}

					// Each page is drawn between beginPage and endPage, and endPage requires the
					// writer's graphics to be an AlignedExportGraphics2D.
					ho.beginPage();

					if(owner.viewer.isURF)
					{
						if(owner.viewer.document != null)
							owner.viewer.document.drawPage(PageExportTask.getGraphics(owner), owner.scale, page);
					}
					else
					{
						// A current loader, when present, is reset, given this page number and
						// drawn first on the same graphics. Band "MP" is then set to order 0, and
						// the report is drawn over it.
						if(owner.viewer.currentLoader != null)
						{
							owner.viewer.currentLoader.getRepository().resetDrawing(owner.viewer.currentLoader);
							owner.viewer.currentLoader.scale = page;
							owner.viewer.currentLoader.pageIndex = owner.report.pageIndex;
							owner.viewer.currentLoader.getRepository().drawPage(owner.viewer.currentLoader,PageExportTask.getGraphics(owner) ,0, true, owner.scale,0,0);
							owner.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
						}
						owner.report.getRepository().drawPage(owner.report,PageExportTask.getGraphics(owner) ,0, true, owner.scale,0,0);
					}
					((hwpml.AlignedExportGraphics2D)(PageExportTask.getGraphics(owner))).endPage();

					exportedPageCount++;

					// searchable 인 경우는 1장씩 생성 후 해당 html을 삭제함
					if(owner.viewer.isSearchable)
					{
						// Once a page is written, the searchable viewer's HTML for that page is
						// deleted, followed by a 3 ms pause.
						owner.viewer.deleteHtmlDocumentPage(page);
						Thread.sleep(3);
					}

					page++;

					// 진행 정보를 Socket 으로 보냄
					if(owner.viewer.socketOutput != null) {
						if(page >= owner.fromPage)
						{
							// Progress is sent as UTF-8 "^page#" plus the written count, e.g.
							// "^page#2" after the second page, and flushed each time.
							owner.viewer.socketOutput.write(("^page#" + (exportedPageCount)).getBytes("UTF-8"));
							owner.viewer.socketOutput.flush();
						}
					}

				}

				//문서를 마무리한다.
				synchronized(PageExportTask.lock)  {  ho.finish(); }

			}
			catch(Exception ex)
			{
				// Without a logId the error goes to AppLog.error; otherwise it is written as a
				// formatted [E] line.
				if("".equals(owner.viewer.logId)) {
					AppLog.error("ExportHml : " + ex.getMessage());
				}
				else {
					sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[E]" + owner.viewer.logPrefix + "[MAKE HML] > " + "EXCEPTION : " + ex.getMessage()); /*Exception*/
					AppLog.log(sbLog);
					sbLog.setLength(0);
				}
				// Rethrowing the caught Exception fits the throws clause because Java checks only
				// the checked types that the try block can actually throw.
				throw ex;
			}
		} // end if
		if (owner.viewer.isDebug == true) {
			if("".equals(owner.viewer.logId))System.out.println("HWPML Exporting finished..");
			else {
				endTime = System.currentTimeMillis(); /*endTime*/
				// Elapsed time is measured from the startTime set at the start, and both closing
				// lines go out in one log call.
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE HML] > "+ "TIME : " + (endTime - startTime) + " ms").append(lineSeparator);
				sbLog.append(AppLog.format(owner.viewer.logId, "UBIVIEWLIB")).append("[I]" + owner.viewer.logPrefix + "[MAKE HML] > " + "END");
				AppLog.log(sbLog);
				sbLog.setLength(0);
			}
		}

	}// end export



}
