/*
 * Renders a range of report pages into image files and writes them as GIF, JPEG, TIFF, PNG or BMP,
 * optionally resizing, zipping and reporting progress. export runs exportImages, which takes the
 * target name from the constructor path or from a save dialog and rescales the task's page size
 * and offsets. It then draws each page into a fresh white BufferedImage through the viewer's
 * document or the report repositories. Files are written per page; TIFF pages can instead be
 * gathered into one multi-page file after the loop. The task's scale, size, offsets, image and
 * graphics fields are overwritten here and stay changed afterward.
 */
package report.export;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.swing.JFileChooser;

import app.log.AppLog;
import filter.FileExtensionFilter;
import lanrotor.TiffImages;

class ImageExporter {

	/**
	 * Separates the two timing lines written at the end of the export.
	 */
	String lineSeparator;
	String filePath;
	/**
	 * Supplies the page range, geometry and viewer settings, and receives the rendered image and
	 * graphics for each page.
	 */
	final PresentationExportTask task;


	/**
	 * A null filePath makes exportImages ask for the target through a save dialog. A non-null path
	 * is used as given, and its suffix after the last dot chooses the format.
	 */
	public ImageExporter(PresentationExportTask task, String filePath){
		this.task = task;
		this.lineSeparator = System.getProperty("line.separator");
		this.filePath = null;
		this.filePath = filePath;
	}

	public final void export() throws IOException, InterruptedException {
		exportImages();
	}

	private void exportImages() throws IOException,InterruptedException {

		// start_time is set only when debug logging has a non-empty logId, which is also the only
		// case that prints the elapsed time.
		long start_time = 0, end_time = 0;
		StringBuffer logBuffer = new StringBuffer();

		if(this.task.viewer.isDebug){
			if("".equals(this.task.viewer.logId)){
				System.out.println("Image Exporting Start.." );
			}else{
				logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > START");
				AppLog.log(logBuffer);
				logBuffer.setLength(0);
				start_time = System.currentTimeMillis();
			}
		}

		// The report file name minus its last suffix seeds the dialog's default name: "sales.jrf"
		// becomes "sales", then "sales.gif" under the preselected GIF filter. A name without a dot
		// is used unchanged.
		String savedFilePath = this.task.viewer.getJrfFileName();
		if(savedFilePath.indexOf(".")!=-1)
			savedFilePath = savedFilePath.substring(0,savedFilePath.lastIndexOf("."));

		JFileChooser fc = null;

		int retVal = 0;
		Image fullImage = null;
		String fileNm = "";
		// Only the dialog path offers .jpg, .gif and .tif. GIF is preselected, so its suffix forms
		// the default file name.
		if(this.filePath==null){
			fc = new JFileChooser();
			fc.resetChoosableFileFilters();
			fc.addChoosableFileFilter(new FileExtensionFilter(".jpg",
					"jpg image files (*.jpg)"));
			FileExtensionFilter gifFilter = new FileExtensionFilter(".gif","gif image files (*.gif)");
			fc.addChoosableFileFilter(gifFilter);
			fc.addChoosableFileFilter(new FileExtensionFilter(".tif",
					"tiff image files (*.tif)"));
			fc.setFileFilter(gifFilter);
			fc.setDialogTitle("Save Result Images");
			fc.setApproveButtonText("Save");
			fc.setApproveButtonToolTipText("Save Images");
			fc.setApproveButtonMnemonic('s');
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.rescanCurrentDirectory();

			String exportExtension = ((FileExtensionFilter)fc.getFileFilter()).getSuffix();

			fc.setSelectedFile(new File(fc.getCurrentDirectory(),savedFilePath+exportExtension));
			retVal = fc.showSaveDialog(this.task.viewer.frame);
		}

		// A cancelled dialog skips everything, including the end-of-export log lines, while a
		// refused overwrite writes those lines before returning.
		if(this.filePath!=null||retVal==JFileChooser.APPROVE_OPTION){
			File f = null;
			String extension = "";
			if(this.filePath==null){
				if (!this.task.confirmOverwrite(fc)) {
					if(!"".equals(this.task.viewer.logId) && this.task.viewer.isDebug){
						end_time = System.currentTimeMillis();
						logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > TIME : "+(end_time-start_time)+" ms").append(this.lineSeparator);
						logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > END");
						AppLog.log(logBuffer);
						logBuffer.setLength(0);
					}
					return;
				}

				f = fc.getSelectedFile();
				// A filter that is not a FileExtensionFilter, such as the accept-all entry, falls
				// back to .gif.
				extension = (fc.getFileFilter() instanceof FileExtensionFilter) ? ((FileExtensionFilter)fc.getFileFilter()).getSuffix() : ".gif";
			} else{
				f = new File(this.filePath);
				// A given path is lower-cased from its last dot, so "OUT.PNG" yields ".png" and
				// reaches the PNG branch below.
				extension = this.filePath.substring(this.filePath.lastIndexOf(".")).toLowerCase();
			}
			String fileName = f.getPath();
			String fileName2 = f.getName();
			String fName = fileName2.indexOf(".") != -1 ? fileName2.substring(0,fileName2.indexOf(".")) : fileName2;

			// If the name already ends in the chosen extension, that extension is stripped so page
			// suffixes go before it. A typed .jpg, .gif or .tif overrides the filter and is stripped too.
			if (!(fileName.lastIndexOf(".")==-1)&&fileName.substring(fileName.lastIndexOf("."),fileName.length()).equals(extension)) {
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			} else if (!(fileName.lastIndexOf(".")==-1)&&fileName.substring(fileName.lastIndexOf("."),fileName.length()).equals(".jpg")) {
				extension = ".jpg";
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			} else if (!(fileName.lastIndexOf(".")==-1)&&fileName.substring(fileName.lastIndexOf("."),fileName.length()).equals(".gif")) {
				extension = ".gif";
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			} else if (!(fileName.lastIndexOf(".")==-1)&&fileName.substring(fileName.lastIndexOf("."),fileName.length()).equals(".tif")) {
				extension = ".tif";
				fileName = fileName.substring(0,fileName.lastIndexOf("."));
			}

			// pageTotal is used only in progress messages; fromPage 3 and toPage 5 give 3.
			int pageTotal = this.task.toPage - this.task.fromPage + 1;
			// A GROUP3_2D TIFF ignores the requested size and uses a fixed 2.72 scale on a 1728 by
			// 2296 pixel page, with the two sides swapped for landscape. The offsets are still
			// multiplied by that scale.
			if(extension.equalsIgnoreCase(".tif") && this.task.viewer.packBitsCompression.equalsIgnoreCase("GROUP3_2D")){
				this.task.scale = 2.72;
				if(this.task.report.getPageSetup().getOrientation().equals("Landscape")) {
					this.task.pageWidth = 2296;
					this.task.pageHeight = 1728;
				}else {
					this.task.pageWidth = 1728;
					this.task.pageHeight = 2296;	
				}
				this.task.offsetX = this.task.offsetX * this.task.scale;
				this.task.offsetY = this.task.offsetY * this.task.scale;
			}else{
				// Other formats multiply the page size and offsets by viewer.imageScale, so a 595
				// by 842 page at 2.0 becomes a 1190 by 1684 image. These statements assign to the
				// task's fields, so running this on the same task again multiplies the already
				// scaled values.
				this.task.scale = this.task.viewer.imageScale;
				this.task.pageWidth *= this.task.scale;
				this.task.pageHeight *= this.task.scale;
				this.task.offsetX = this.task.offsetX * this.task.scale;
				this.task.offsetY = this.task.offsetY * this.task.scale;
			}

			// exportFileVec exists only when zipping is on, and every add to it is guarded by the
			// same flag.
			Vector exportFileVec = null;
			if(this.task.viewer.isZipExportFile) exportFileVec = new Vector();

			Vector imageVec = null;
			// imageVec is created only for .tif, and every read of it is limited to that
			// extension.
			if(extension.equals(".tif")){
				imageVec = new Vector();
			}

			// printPageCount counts the pages handled inside the range and feeds the socket
			// progress marker.
			int printPageCount = 0;
			// The loop starts at page 1 rather than at fromPage. Pages before the range still pass
			// through the non-URF drawPage with false, and they produce no file and no progress
			// message.
			for (int justPage = 1; justPage <= this.task.toPage; justPage++) {
				// Each page starts with an empty style table on the report.
				this.task.report.styles = new Hashtable();
				this.task.report.scale = justPage;
				if (justPage >= this.task.fromPage) {
					// In searchable mode the loop polls every 10 ms until the outline reports this
					// page as loaded, with no timeout.
					if(this.task.viewer.isSearchable){
						while(!this.task.viewer.outlineItems.isPageLoaded(justPage)){
							Thread.sleep(10);
						}
					}

					if(this.task.viewer.isDebug){
						if("".equals(this.task.viewer.logId)){
							System.out.println("Exporting  : Page "+ justPage + " / "+pageTotal);
						}else{
							// With a logId, the per-page progress line is logged only when the
							// viewer is watermarked.
							if(this.task.viewer.isWatermarked)
							{
								logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > PAGE : "+justPage+" / "+pageTotal);
								AppLog.log(logBuffer);
								logBuffer.setLength(0);
							}              

						}
					}
					// Every branch allocates the same RGB image at the scaled page size, truncated
					// to int.
					if (extension.equals(".tif") && (this.task.viewer.packBitsCompression.equalsIgnoreCase("GROUP4") || this.task.viewer.packBitsCompression.equalsIgnoreCase("GROUP3_2D"))) {
						this.task.image = new BufferedImage((int)this.task.pageWidth, (int)this.task.pageHeight, BufferedImage.TYPE_INT_RGB);
					}else if (extension.equals(".gif")) {
						this.task.image = new BufferedImage((int)this.task.pageWidth, (int)this.task.pageHeight, BufferedImage.TYPE_INT_RGB);
					}else{
						this.task.image = new BufferedImage((int)this.task.pageWidth, (int)this.task.pageHeight, BufferedImage.TYPE_INT_RGB);
					}

					Graphics g = this.task.image.getGraphics();

					// 이미지를 흰색으로 초기화
					g.setColor(Color.white);
					g.fillRect(0, 0, (int)this.task.pageWidth, (int)this.task.pageHeight);
					// Storing the graphics on the task means the repository draws, and the final
					// setClip, all use this page's context.
					this.task.graphics = (Graphics2D)g;
					// The white fill runs before the translate, so it covers the whole image in
					// device pixels and not only the offset area.
					this.task.graphics.translate(this.task.offsetX, this.task.offsetY);

					// URF documents draw themselves at the current scale. Otherwise a present
					// loader's repository draws first into the same graphics, and the report draws
					// over it.
					if (this.task.viewer.isURF) {
						if(this.task.viewer.document!=null)
							this.task.viewer.document.drawPage(this.task.graphics, this.task.scale, justPage);
					} else {
						if(this.task.viewer.currentLoader!=null){
							this.task.viewer.currentLoader.getRepository().resetDrawing(this.task.viewer.currentLoader);
							this.task.viewer.currentLoader.scale = justPage;
							this.task.viewer.currentLoader.pageIndex = this.task.report.pageIndex;
							this.task.viewer.currentLoader.getRepository().drawPage(this.task.viewer.currentLoader, this.task.graphics, 0, true, this.task.scale, 0, 0);
							this.task.viewer.currentLoader.getRepository().getBandByName("MP").setOrder(0);
						}
						this.task.report.getRepository().drawPage(this.task.report,
								this.task.graphics, 0, true,
								this.task.scale, 0, 0);
					}
					
					// Every TIFF page joins imageVec. In per-page mode the page is saved and
					// cleared at once, so each file holds one page.
					if (extension.equals(".tif")) {
						imageVec.add(this.task.image);
						if(this.task.viewer.isTiffPerPage){
							try{
								fileNm = "";
								// A one-page range keeps the bare name. Otherwise the suffix
								// counts from 1 within the range, so pages 3 to 5 become name_1,
								// name_2 and name_3.
								String wholeFileName = (this.task.fromPage==this.task.toPage ? fileName + extension : fileName + "_" + (justPage-this.task.fromPage + 1) + extension);
								FileOutputStream fout = new FileOutputStream(wholeFileName);
								try {
									TiffImages.save(imageVec,fout,this.task.viewer.packBitsCompression);
								} finally {
									fout.close();
								}
								imageVec.clear();
								if(this.task.viewer.isZipExportFile)
									exportFileVec.add(wholeFileName);
							}catch(Exception ex){
								if("".equals(this.task.viewer.logId)){
									AppLog.error("ExportImage : "+ex.getMessage());
								}else{
									logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[E]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > TIFF PER IMAGE EXCEPTION : "+ex.getMessage());
									AppLog.log(logBuffer);
									logBuffer.setLength(0);
								}
								// A failure is logged and rethrown as IOException, which ends the
								// export before the zip step.
								throw new IOException(ex.getMessage(), ex);
							}
						}
					} else {
						try {
							fileNm = "";
							String wholeFileName = (this.task.fromPage==this.task.toPage ? fileName + extension : fileName + "_" + (justPage-this.task.fromPage + 1) + extension);
							FileOutputStream fout = new FileOutputStream(wholeFileName);
							try {
							// Only one branch writes. PNG and BMP are reachable only through a
							// given filePath, because the dialog yields .jpg, .gif or .tif; any
							// other suffix closes the stream with nothing written.
							if (extension.equals(".gif")) {
								ImageIO.write(this.task.image, "gif", fout);
							} else if (extension.equals(".jpg")) {
								// JPEG goes through the first registered writer with explicit
								// compression at quality 1.0, the highest setting, instead of the
								// defaults ImageIO.write would use.
								Iterator writers = ImageIO.getImageWritersByFormatName("jpg");
								ImageWriter writer = (ImageWriter)writers.next();
								ImageWriteParam iwparam = writer.getDefaultWriteParam();

								iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
								iwparam.setCompressionQuality(1.00f);


								javax.imageio.stream.ImageOutputStream ios = ImageIO.createImageOutputStream(fout);
								writer.setOutput(ios);
								try {
									writer.write((IIOMetadata)null, new javax.imageio.IIOImage(this.task.image,(java.util.List)null,(IIOMetadata)null), iwparam);
								} finally {
									writer.dispose();
									ios.close();
								}
							} else if (extension.equals(".png")) {
								ImageIO.write(this.task.image, "png", fout);
							} else if (extension.equals(".bmp")) {
								ImageIO.write(this.task.image, "bmp", fout);
							}
							} finally {
							fout.close();
							}

							// 원본은 _org 파일로 옮기고 지정 크기로 축소한 이미지로 다시 저장
							if(this.task.viewer.resizeImage){
								try {									
									//원본 이미지 파일 셋팅 
						            String tempFileName2 = wholeFileName.substring(0, wholeFileName.lastIndexOf(".")); 
						            File inputFile2 = new File(wholeFileName); 
						            File outputFile2 = new File(tempFileName2 +"_org"+ extension); 
						            // out_2.jpg is renamed to out_2_org.jpg and then read back
						            // under that name, so a rename that fails makes the read fail
						            // and the export stop.
						            if(inputFile2.exists())
						          	  inputFile2.renameTo(outputFile2);
						        	
						            //원본 객체
						            Image fullImage2 = ImageIO.read(outputFile2);
						            
						            int imageWidth2   = fullImage2.getWidth(null); 
						            int imageHeight2  = fullImage2.getHeight(null); 
	

						            // 실제적인 리사이즈 부분
						            fullImage2 = fullImage2.getScaledInstance(this.task.viewer.resizeWidth, this.task.viewer.pageCount, java.awt.Image.SCALE_SMOOTH); 

						            int[]	pixel2	= new int[this.task.viewer.resizeWidth * this.task.viewer.pageCount]; 
					                java.awt.image.PixelGrabber grabber2 = new java.awt.image.PixelGrabber(fullImage2, 0, 0, this.task.viewer.resizeWidth, this.task.viewer.pageCount, pixel2, 0, this.task.viewer.resizeWidth);
					                
						            // An interrupted grab is only printed, leaving the array as
						            // filled so far, and the resize carries on.
						            try{
					                    grabber2.grabPixels();
					                }catch(InterruptedException iex){
					                    iex.printStackTrace();
					                }

						            BufferedImage bufferImage2 = new BufferedImage(this.task.viewer.resizeWidth, this.task.viewer.pageCount, BufferedImage.TYPE_INT_RGB); 
						            bufferImage2.setRGB(0, 0, this.task.viewer.resizeWidth, this.task.viewer.pageCount, pixel2, 0, this.task.viewer.resizeWidth); 
	
						            java.awt.Graphics2D g2 = bufferImage2.createGraphics(); 
						            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR); 
						            // The scaled image is drawn again over the copied pixels with
						            // bilinear interpolation before the result replaces the page
						            // file.
						            g2.drawImage(fullImage2, 0, 0, this.task.viewer.resizeWidth, this.task.viewer.pageCount, null); 
						            g2.dispose(); 

						            //이미지 파일 생성(축소된 사진) 
						            ImageIO.write(bufferImage2, extension.substring(extension.lastIndexOf(".")+1) ,new File(wholeFileName));
									
								} catch (Exception e) {
									// Resize errors go to the outer catch, which logs them and
									// rethrows them.
									e.printStackTrace();
									throw e;
								}
							}
							if(this.task.viewer.isZipExportFile)
								exportFileVec.add(wholeFileName);
						} catch (Exception e) {
							if("".equals(this.task.viewer.logId)){
								AppLog.error("ExportImage : "+e.getMessage());
							}else{
								logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[E]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > EXCEPTION : "+e.getMessage());
								AppLog.log(logBuffer);
								logBuffer.setLength(0);
							}
							// The exception is rethrown unchanged after logging, so the loop stops
							// at the first failed page.
							throw e;
						}
					}
					printPageCount++;
					// In searchable mode the page's HTML document is released after export,
					// followed by a 3 ms pause.
					if(this.task.viewer.isSearchable) {
						this.task.viewer.deleteHtmlDocumentPage(justPage);
						Thread.sleep(3);
					}
				} else if (!this.task.viewer.isURF) {
					this.task.report.getRepository().drawPage(this.task.report,
							this.task.graphics, 0, false,
							this.task.scale, 0, 0);
				}
				// After each in-range page the socket gets "^page#" plus the running count in
				// UTF-8; with fromPage 3, the first message is ^page#1.
				if( this.task.viewer.socketOutput != null && justPage >= this.task.fromPage) {
					this.task.viewer.socketOutput.write(("^page#" + printPageCount).getBytes("UTF-8"));
					this.task.viewer.socketOutput.flush();
				}
			}

			// Without per-page mode, all collected TIFF pages are saved once as fileName plus
			// extension, with no page suffix.
			if (!this.task.viewer.isTiffPerPage && extension.equals(".tif")&&imageVec.size()>0) {
				try {
					fileNm = "";
					String wholeFileName = fileName + extension;
					FileOutputStream fout = new FileOutputStream(wholeFileName);
					try {
						TiffImages.save(imageVec,fout,this.task.viewer.packBitsCompression);
					} finally {
						fout.close();
					}
					imageVec.clear();
					if(this.task.viewer.isZipExportFile)
						 exportFileVec.add(wholeFileName);
				} catch (Exception e) {
					if("".equals(this.task.viewer.logId)){
						AppLog.error("ExportImage : "+e.getMessage());
					}else{
						logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[E]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > EXCEPTION : "+e.getMessage());
						AppLog.log(logBuffer);
						logBuffer.setLength(0);
					}
					throw new IOException(e.getMessage(), e);
				}
			}

			if(this.task.viewer.isZipExportFile && exportFileVec.size()>0){
				// The archive is named fileName plus ".zip", and the file list is cleared only
				// when the archive is written whole.
				boolean zipped = this.task.zipFiles(fileName, exportFileVec);
				if(zipped) exportFileVec.clear();
			}

			// setClip acts on the graphics of the last page drawn and sets it to the task's clip
			// size.
			this.task.graphics.setClip(0,0,(int)this.task.clipWidth,(int)this.task.clipHeight);

			// The end log mirrors the start: stdout when logId is empty, otherwise the elapsed
			// time and an END line.
			if(this.task.viewer.isDebug){
				if("".equals(this.task.viewer.logId)){
					System.out.println("Image Exporting finished.." );
				}else{
					end_time = System.currentTimeMillis();
					logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > TIME : "+(end_time-start_time)+" ms").append(this.lineSeparator);
					logBuffer.append(AppLog.format(this.task.viewer.logId,"UBIVIEWLIB")).append("[I]"+this.task.viewer.logPrefix+"[MAKE IMAGE] > END");
					AppLog.log(logBuffer);
					logBuffer.setLength(0);
				}
			}
		}
	}
	

}
