package com.quadebex.service;

import report2.ReportConstants;

import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.BigEndianBytes;
import com.quadebex.common.util.Utility;
import com.quadebex.viewer.report.preview.UbiViewer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;

public class ReportRequestHandler extends ResponseWriter implements Runnable {
   private Hashtable requestParams = null;
   private ServiceConfig server = null;
   private ServiceLogger logger = null;
   private Socket socket = null;
   private OutputStream outputStream = null;
   private boolean useSocket = true;

   public ReportRequestHandler(Socket socket, ServiceConfig server, Hashtable requestParams, ServiceLogger logger) {
      this.socket = socket;
      this.server = server;
      this.requestParams = requestParams;
      this.logger = logger;
      this.useSocket = true;
   }

   public ReportRequestHandler(OutputStream outputStream, ServiceConfig server, Hashtable requestParams, ServiceLogger logger) {
      this.outputStream = outputStream;
      this.server = server;
      this.requestParams = requestParams;
      this.logger = logger;
      this.useSocket = false;
   }

   @Override
   public final void run() {
      this.setReady(true);
      String resId = this.getParam(this.requestParams, "RESID");
      ReportConfig config = this.server.getResource(resId);
      int reqType = -1;
      String reqTypeStr = this.getParam(this.requestParams, "REQTYPE");
      if (!StrUtil.isNull(reqTypeStr)) {
         reqType = new Integer(reqTypeStr);
      }

      if (reqType == 93) {
         this.exportReport(resId, config);
      } else if (reqType == 94) {
         this.downloadFile(resId, config);
      } else if (reqType == 3) {
         this.sendImage(resId, config);
      } else if (reqType == 2) {
         this.exportPdf(resId, config);
      }

      this.setDone(true);
   }

   private void exportReport(String resId, ReportConfig config) {
      String result = "";
      int pageCount = 0;
      String jrfFile = this.getParam(this.requestParams, "JRFFILE");
      String key = this.getParam(this.requestParams, "KEY");
      String exportSeq = this.getParam(this.requestParams, "EXPORTSEQ");
      String logId = this.getParamOr(this.requestParams, "LOGID", "");
      String urfType = this.getParamOr(this.requestParams, "URFTYPE", "normal");
      String reportArg = this.getParam(this.requestParams, "ARG");
      String reqSubType = this.getParam(this.requestParams, "REQSUBTYPE");
      String imageType = this.getParam(this.requestParams, "REQIMAGETYPE");
      String imageScaleStr = this.getParam(this.requestParams, "IMAGESCALE");
      String password = this.getParam(this.requestParams, "PASSWORD");
      String sheetName = this.getParam(this.requestParams, "SHEETNAME");
      String drmDocNumber = this.getParam(this.requestParams, "DRMDOCNUMBER");
      String drmDocName = this.getParam(this.requestParams, "DRMDOCNAME");
      String drmPageNames = this.getParam(this.requestParams, "DRMPAGENAMES");
      String clientAgent = this.getParam(this.requestParams, "CLIENTAGENT");
      String streamingStr = this.getParamOr(this.requestParams, "ISSTREAMING", "true");
      String brivovikStr = this.getParamOr(this.requestParams, "ISVOICEYE", "false");
      String redbcStr = this.getParamOr(this.requestParams, "ISREDBC", "false");
      String chartImageStr = this.getParamOr(this.requestParams, "ISEXPORTCHARTIMAGE", "true");
      String excelAdjustPageStr = this.getParamOr(this.requestParams, "EXCELADJUSTPAGE", "false");
      String excelLineItemStr = this.getParamOr(this.requestParams, "EXCELEXPORTLINEITEM", "false");
      String excelPaperSize = this.getParamOr(this.requestParams, "EXCELPRINTPAPERSIZE", "");
      String excelFitWidthStr = this.getParamOr(this.requestParams, "EXCELPRINTFITWIDTH", "0");
      String excelFitHeightStr = this.getParamOr(this.requestParams, "EXCELPRINTFITHEIGHT", "0");
      String sheetPerReportStr = this.getParamOr(this.requestParams, "EXCELSHEETPERREPORT", "false");
      String sheetPerMasterPageStr = this.getParamOr(this.requestParams, "EXCELSHEETPERMASTERPAGE", "false");
      String sheetPerPageStr = this.getParamOr(this.requestParams, "EXCELSHEETPERPAGE", "false");
      String skipMasterItemStr = this.getParamOr(this.requestParams, "EXCELSKIPMASTERITEM", "false");
      String sheetPerPageCountStr = this.getParamOr(this.requestParams, "EXCELSHEETPERPAGECOUNT", "100");
      String orgItemTypeStr = this.getParamOr(this.requestParams, "EXCELORGITEMTYPE", "false");
      String exportUseUrfStr = this.getParamOr(this.requestParams, "EXCELEXPORTUSEURF", "true");
      String docxTableFixedStr = this.getParamOr(this.requestParams, "DOCXTABLEFIXED", "true");
      this.getParam(this.requestParams, "MASTERFILENAME");
      String pdfAllowPrintingStr = this.getParamOr(this.requestParams, "PDFALLOWPRINTING", "true");
      String pdfAllowModifyStr = this.getParamOr(this.requestParams, "PDFALLOWMODIFY", "true");
      String pdfAllowCopyStr = this.getParamOr(this.requestParams, "PDFALLOWCOPY", "true");
      String encryptStr = this.getParam(this.requestParams, "ISENCRYPT");
      String encrypt64Str = this.getParam(this.requestParams, "ISENCRYPT64");
      String hmlTableProtectStr = this.getParamOr(this.requestParams, "HMLTABLEPROTECT", "false");
      String tiffPerPageStr = this.getParamOr(this.requestParams, "TIFFPERPAGE", "false");
      String tiffType = this.getParam(this.requestParams, "TIFFTYPE");
      String hmlTextWrap = this.getParamOr(this.requestParams, "HMLTEXTWRAP", "InFrontOfText");
      int pageFrom = this.getIntParam(this.requestParams, "EXPORTPAGEFROM", "0");
      int pageTo = this.getIntParam(this.requestParams, "EXPORTPAGETO", "0");
      String exportAsOrgImageStr = this.getParamOr(this.requestParams, "EXPORTASORGIMAGE", "true");
      int exportDs = this.getIntParam(this.requestParams, "EXPORTDS", "1");
      String resizeImageStr = this.getParamOr(this.requestParams, "RESIZEIMAGE", "false");
      int resizeWidth = this.getIntParam(this.requestParams, "RESIZEIMGWIDTH", "0");
      int resizeHeight = this.getIntParam(this.requestParams, "RESIZEIMGHEIGHT", "0");
      String pdfOutlineStr = this.getParamOr(this.requestParams, "ISPDFOUTLINE", "false");
      String masterItemToImageStr = this.getParamOr(this.requestParams, "MASTERITEMTOIMAGE", "false");
      String userHeader = this.getParam(this.requestParams, "USERHEADER");
      boolean isStreaming = true;
      if (!streamingStr.equals("")) {
         isStreaming = (new Boolean(streamingStr));
      }

      boolean isBrivovik = false;
      if (!brivovikStr.equals("")) {
         isBrivovik = (new Boolean(brivovikStr));
      }

      boolean isRedbc = false;
      if (!"".equals(redbcStr)) {
         isRedbc = (new Boolean(redbcStr));
      }

      boolean exportChartImage = true;
      if (!chartImageStr.equals("")) {
         exportChartImage = (new Boolean(chartImageStr));
      }

      boolean excelAdjustPage = false;
      if (!excelAdjustPageStr.equals("")) {
         excelAdjustPage = (new Boolean(excelAdjustPageStr));
      }

      boolean excelLineItem = false;
      if (!excelLineItemStr.equals("")) {
         excelLineItem = (new Boolean(excelLineItemStr));
      }

      int excelFitWidth = 0;
      if (!excelFitWidthStr.equals("")) {
         excelFitWidth = Integer.parseInt(excelFitWidthStr);
      }

      int excelFitHeight = 0;
      if (!excelFitHeightStr.equals("")) {
         excelFitHeight = Integer.parseInt(excelFitHeightStr);
      }

      boolean sheetPerReport = false;
      if (!sheetPerReportStr.equals("")) {
         sheetPerReport = (new Boolean(sheetPerReportStr));
      }

      boolean sheetPerMasterPage = false;
      if (!sheetPerMasterPageStr.equals("")) {
         sheetPerMasterPage = (new Boolean(sheetPerMasterPageStr));
      }

      boolean sheetPerPage = false;
      if (!sheetPerPageStr.equals("")) {
         sheetPerPage = (new Boolean(sheetPerPageStr));
      }

      boolean skipMasterItem = false;
      if (!skipMasterItemStr.equals("")) {
         skipMasterItem = (new Boolean(skipMasterItemStr));
      }

      int sheetPerPageCount = 100;
      if (!sheetPerPageCountStr.equals("")) {
         sheetPerPageCount = Integer.parseInt(sheetPerPageCountStr);
         if (sheetPerPageCount <= 0) {
            sheetPerPageCount = 100;
         }
      }

      boolean orgItemType = false;
      if (!orgItemTypeStr.equals("")) {
         orgItemType = (new Boolean(orgItemTypeStr));
      }

      boolean exportUseUrf = true;
      if (!exportUseUrfStr.equals("")) {
         exportUseUrf = (new Boolean(exportUseUrfStr));
      }

      boolean masterItemToImage = false;
      if (!masterItemToImageStr.equals("")) {
         masterItemToImage = (new Boolean(masterItemToImageStr));
      }

      boolean docxTableFixed = true;
      if (!docxTableFixedStr.equals("")) {
         docxTableFixed = (new Boolean(docxTableFixedStr));
      }

      boolean hmlTableProtect = false;
      if (!hmlTableProtectStr.equals("")) {
         hmlTableProtect = (new Boolean(hmlTableProtectStr));
      }

      boolean exportAsOrgImage = true;
      if (!"".equals(exportAsOrgImageStr)) {
         exportAsOrgImage = (new Boolean(exportAsOrgImageStr));
      }

      boolean resizeImage = false;
      if (!"".equals(resizeImageStr)) {
         resizeImage = (new Boolean(resizeImageStr));
      }

      boolean tiffPerPage = false;
      if (!"".equals(tiffPerPageStr)) {
         tiffPerPage = (new Boolean(tiffPerPageStr));
      }

      boolean pdfOutline = false;
      if (!"".equals(pdfOutlineStr)) {
         pdfOutline = (new Boolean(pdfOutlineStr));
      }

      boolean pdfAllowPrinting = true;
      if (!"".equals(pdfAllowPrintingStr)) {
         pdfAllowPrinting = (new Boolean(pdfAllowPrintingStr));
      }

      boolean pdfAllowModify = true;
      if (!"".equals(pdfAllowModifyStr)) {
         pdfAllowModify = (new Boolean(pdfAllowModifyStr));
      }

      boolean pdfAllowCopy = true;
      if (!"".equals(pdfAllowCopyStr)) {
         pdfAllowCopy = (new Boolean(pdfAllowCopyStr));
      }

      StringBuffer buffer = new StringBuffer();
      int exportType = (new Integer(reqSubType)).intValue();
      int imageScale = 100;
      if (exportType == 10 && !StrUtil.isNull(imageScaleStr)) {
         try {
            imageScale = (new Integer(imageScaleStr)).intValue();
         } catch (Exception e) {
            // an invalid scale keeps the default
         }
      }

      if (config.logEnabled) {
         buffer.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : EXPORT(" + reqSubType + ")");
         if (config.isDebug && config.isWatermarked) {
            buffer.append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > IMAGE TYPE : " + imageType).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > IMAGE SCALE : " + imageScale).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > SHEET NAME : " + sheetName).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > CHART IMAGE : " + chartImageStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > REDBC : " + redbcStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > BRIVOVIK : " + brivovikStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL ADJUST_PAGE : " + excelAdjustPageStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL LINE_ITEM : " + excelLineItemStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINT_PAPER_SIZE : " + excelPaperSize).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINTFIT_WIDTH : " + excelFitWidthStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL PRINTFIT_HEIGHT : " + excelFitHeightStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_REPORT : " + sheetPerReportStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_MASTER_PAGE : " + sheetPerMasterPageStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_PAGE : " + sheetPerPageStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SKIP_MASTER_ITEM : " + skipMasterItemStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL SHEET_PER_PAGE_COUNT : " + sheetPerPageCountStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL ORG_ITEM_TYPE : " + orgItemTypeStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXCEL EXPORT_USE_URF : " + exportUseUrfStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > HML TABLE_PROTECT : " + hmlTableProtectStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > HML TEXT_WRAP : " + hmlTextWrap).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TIFF PER_PAGE : " + tiffPerPageStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > COMPRESSTION TYPE : " + tiffType).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > PAGE_FROM : " + pageFrom).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > PAGE_TO : " + pageTo).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORT_AS_ORG_IMAGE : " + exportAsOrgImage).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > EXPORTDS : " + exportDs).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > DOCXTABLEFIXED : " + docxTableFixedStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > PDFOUTLINE : " + pdfOutlineStr).append(ReportConstants.LINE_SEPARATOR);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > MASTERITEMTOIMAGE : " + masterItemToImageStr);
         }

         buffer.append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      String baseName;
      if (jrfFile.lastIndexOf(",") < 0) {
         baseName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
      } else {
         baseName = jrfFile.substring(0, jrfFile.indexOf(","));
         if (baseName.indexOf(".") >= 0) baseName = baseName.substring(0, baseName.indexOf("."));
      }

      String reportName = PathUtil.normalizePath(baseName);
      if (reportName.lastIndexOf('/') > 0) {
         reportName = reportName.substring(reportName.lastIndexOf('/') + 1);
      }

      String resultDir = PathUtil.normalizePath(config.fileDir + "/" + resId + "/" + key.trim()) + "/" + reportName + "/" + exportSeq;
      String s3ExportPath = "/results/" + resId + "/" + key.trim() + "/" + reportName + "/" + exportSeq + "/export";
      if (!this.isWithin(config.fileDir, resultDir)) {
         result = "ER0674#Urf file not found";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT] > ERROR : " + result);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, result);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      if (isStreaming) {
         String infoPath = resultDir + "/" + "urf" + "/" + reportName + ".xmlinfo";
         RandomAccessFile infoFile = null;

         try {
            infoFile = new RandomAccessFile(infoPath, "r");

            // wait while the second int of the info file reports 1 (converting), until it reports 0,
            // at most connectionTime
            long waitStart = System.currentTimeMillis();
            while(true) {
               infoFile.seek(0L);
               infoFile.readInt();
               int status = infoFile.readInt();
               if (status == 0) {
                  break;
               } else if (status != 1 || System.currentTimeMillis() - waitStart > this.server.connectionTime) {
                  throw new IOException("Urf not completed [" + status + "]");
               }

               Thread.sleep(100L);
            }
         } catch (Exception e) {
            if (!this.server.useS3) {
               String error = "ER0672#Error accessing info file";
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT] > EXCEPTION : " + error + " - " + e.getMessage());
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }

               this.sendResponse(this.socket, this.outputStream, error);
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }

               return;
            }
         } finally {
            if (infoFile != null) {
               try {
                  infoFile.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }
      }

      File exportDir = new File(resultDir + "/" + "export");
      String urfPath = resultDir + "/" + "urf" + "/" + reportName + ".xml";
      String urfInfoPath = resultDir + "/" + "urf" + "/" + reportName + ".xmlinfo";
      File urfFile = new File(urfPath);
      if (this.server.useS3 && !urfFile.exists()) {
         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][S3] > START");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         try {
            // the S3 task is called by reflection
            Method existsMethod = this.server.taskClass.getMethod("doesObjectExist", String.class, String.class);
            if (existsMethod != null) {
               String s3UrfPath = "results/" + resId + "/" + key.trim() + "/" + reportName + "/" + exportSeq + "/" + "urf" + "/";
               Object found = existsMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath + reportName + ".xml");
               if (found != null) {
                  if ((new Boolean(found.toString())).booleanValue()) {
                     File urfDir = new File(resultDir + "/" + "urf" + "/");
                     if (!urfDir.exists() && !urfDir.mkdirs() && config.logEnabled) {
                        buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][S3] > ERROR : URF DIRECTORY CREATE FAIL - " + resultDir + "/" + "urf" + "/");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                     }

                     Method downloadMethod = this.server.taskClass.getMethod("fileDownloadAll", String.class, String.class, String.class);
                     if (downloadMethod != null) {
                        downloadMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath, resultDir + "/" + "urf" + "/");
                     }
                  } else if (config.logEnabled) {
                     buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][S3] > ERROR : URF FILE DOES NOT EXIST");
                     this.logger.info(buffer);
                     buffer.setLength(0);
                  }
               }
            }
         } catch (Exception e) {
            String error = "ER0673#Error downloading urf file [S3]";
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][S3] > EXCEPTION : " + error + " - " + e.getMessage());
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            if (config.logEnabled && config.isDebug) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][S3] > END");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            this.sendResponse(this.socket, this.outputStream, error);
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            return;
         }

         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][S3] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }
      }

      if (!urfFile.exists()) {
         if ("".equals(result)) {
            result = "ER0674#Urf file not found";
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT] > ERROR : " + result);
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }

         this.sendResponse(this.socket, this.outputStream, result);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      String hmlExportType = "hml";
      String exportFileName;
      if (exportType == 11) {
         exportFileName = reportName + ".pdf";
      } else if (exportType == 12) {
         exportFileName = reportName + ".xlsx";
      } else if (exportType == 13) {
         exportFileName = reportName + ".xlsx";
      } else if (exportType == 14) {
         exportFileName = reportName + ".rtf";
      } else if (exportType == 15) {
         exportType = 17;
         exportFileName = reportName + ".hwp";
         hmlExportType = "hwp";
      } else if (exportType == 17) {
         exportFileName = reportName + ".hml";
      } else if (exportType == 16) {
         exportFileName = reportName + ".pptx";
      } else if (exportType == 18) {
         exportFileName = reportName + ".docx";
      } else if (exportType == 19) {
         exportFileName = reportName + ".xls";
      } else if (exportType == 10 && this.isWithin(resultDir + "/" + "export", resultDir + "/" + "export" + "/" + reportName + "." + imageType)) {
         exportFileName = reportName + "." + imageType;
      } else if (exportType == 20) {
         exportFileName = reportName + ".csv";
      } else if (exportType == 21) {
         exportFileName = reportName + ".odt";
      } else if (exportType == 22) {
         exportFileName = reportName + ".ods";
      } else if (exportType == 23) {
         exportFileName = reportName + ".ods";
      } else {
         if (exportType != 24) {
            String error = "ER0675#An unknown export type [" + exportType + "]";
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT] > ERROR : " + error);
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            this.sendResponse(this.socket, this.outputStream, error);
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            return;
         }

         exportFileName = reportName + ".odp";
      }

      String exportPath = resultDir + "/" + "export" + "/" + exportFileName;
      File exportFile = new File(exportPath);
      if (config.logEnabled && config.isDebug) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > EXPORT FILE : " + exportPath);
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (exportFile.exists()) {
         exportFile.delete();
      }

      if (!exportDir.exists() && !exportDir.mkdirs()) {
         String error = "ER0676#Export directory creation fail";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT] > ERROR : " + error + " - " + PathUtil.normalizePath(exportDir.getAbsolutePath()));
            this.logger.info(buffer);
            buffer.setLength(0);
         } else {
            System.out.println(error + " - " + PathUtil.normalizePath(exportDir.getAbsolutePath()));
         }

         this.sendResponse(this.socket, this.outputStream, error);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][UBIVIEWER] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      UbiViewer viewer = new UbiViewer(false, false);
      viewer.logId = logId;
      viewer.isDebug = config.isDebug;
      viewer.isWatermarked = config.isWatermarked;
      viewer.usefont2 = config.useFont2;
      viewer.logPrefix = "[EXPORT]";
      viewer.userHeader = userHeader;
      viewer.setExportPassword(password);
      if (masterItemToImage) {
         viewer.masterItemToImage = masterItemToImage;
      }

      if (!this.useSocket) {
         viewer.setLogger(this.logger.logger);
      }

      String streamData = this.getParam(this.requestParams, "STREAMDATA");
      boolean encrypted = false;
      if (!"".equals(encryptStr)) {
         try {
            encrypted = (new Boolean(encryptStr));
         } catch (Exception e) {
            // not encrypted
         }
      }

      boolean encrypted64 = false;
      if (!"".equals(encrypt64Str)) {
         try {
            encrypted64 = (new Boolean(encrypt64Str));
         } catch (Exception e) {
            // not encrypted
         }
      }

      if (encrypted64) {
         encrypted = false;
      }

      if (encrypted64) {
         reportArg = StrUtil.decodeAndInflate(reportArg);
         streamData = StrUtil.decodeAndInflate(streamData);
      } else if (encrypted) {
         reportArg = StrUtil.unicodeDecodeAndInflate(reportArg);
         streamData = StrUtil.unicodeDecodeAndInflate(streamData);
      }

      if (exportType != 13 && exportType != 23 && (exportUseUrf || exportType != 12) && (exportUseUrf || exportType != 22) && exportType != 20) {
         viewer.reportName = config.extra;
         viewer.servletURL1 = "";
         viewer.servletURL2 = "";
         viewer.jrfFileDir = "";
         viewer.setJrfFileName(urfPath);
         viewer.exectype = "TYPE6";
         viewer.arg = reportArg;
         viewer.clientHost = config.clientInfo;

         try {
            viewer.excelExportLineItem = excelLineItem;
            viewer.isExportChartImage = exportChartImage;
            viewer.adjustpage = excelAdjustPage;
            viewer.isBrivovik = isBrivovik;
            if (isBrivovik) {
               viewer.brivovikClassName = config.brivovikClassName;
            }

            viewer.excelPrintPaperSize = excelPaperSize;
            viewer.excelPrintfitWidth = excelFitWidth;
            viewer.excelPrintfitHeight = excelFitHeight;
            viewer.excelSheetPerReport = sheetPerReport;
            viewer.excelSheetPerMasterPage = sheetPerMasterPage;
            viewer.excelSheetPerPage = sheetPerPage;
            viewer.excelSheetPerPageCount = sheetPerPageCount;
            viewer.excelOrgItemType = orgItemType;
            viewer.hml_TableProtect = hmlTableProtect;
            viewer.exportFormat = hmlExportType;
            viewer.textWrap = hmlTextWrap;
            viewer.exportAsOrgImage = exportAsOrgImage;
            if (!exportAsOrgImage) {
               viewer.exportScale = exportDs;
            }
         } catch (Exception e) {
            // options are optional
         }

         viewer.setMultiLanguageSupport(config.enabledOption);
         if (exportType == 11) {
            viewer.isRedbc = isRedbc;
            if (isRedbc) {
               viewer.drmDocNumber = drmDocNumber;
               viewer.drmDocName = drmDocName;
               viewer.drmPageNames = drmPageNames;
               viewer.drmCopyProtectFileName = this.server.drmCopyProtectFileName;
               viewer.drmBarcodeType = this.server.drmBarcodeType;
               viewer.drmVersion = this.server.drmBarcodeCount;
            }

            viewer.isPdfOutline = pdfOutline;
            viewer.pdfAllowPrinting = pdfAllowPrinting;
            viewer.pdfAllowModify = pdfAllowModify;
            viewer.pdfAllowCopy = pdfAllowCopy;
            viewer.setExportParams("PDF", exportPath);
         } else if (exportType == 14) {
            viewer.setExportParams("RTF", exportPath);
         } else if (exportType == 10) {
            if (imageType.equals("tif")) {
               viewer.setExportParams("IMAGE", exportPath, tiffType);
            } else {
               viewer.setExportParams("IMAGE", exportPath);
            }

            viewer.setImageScale(imageScale);
            if (resizeImage) {
               viewer.resizeImage = resizeImage;
               viewer.resizeWidth = resizeWidth;
               viewer.pageCount = resizeHeight;
            }

            viewer.isZipExportFile = true;
            if (tiffPerPage) {
               viewer.isTiffPerPage = true;
            }
         } else if (exportType == 17) {
            viewer.setExportParams("HML", exportPath);
         } else if (exportType == 16) {
            viewer.setExportParams("PPTX", exportPath);
         } else if (exportType == 20) {
            viewer.setExportParams("DATA", exportPath);
         } else if (exportType == 18) {
            viewer.setExportParams("DOCX", exportPath);
            viewer.docxTableFixed = docxTableFixed;
         } else if (exportType == 21) {
            viewer.setExportParams("ODT", exportPath);
         } else if (exportType == 22) {
            viewer.setExportParams("ODS", exportPath);
         } else if (exportType == 12 || exportType == 19) {
            if (!"".equals(sheetName)) {
               viewer.sheetName = sheetName;
            }

            if (exportType == 19) {
               viewer.setExportParams("EXCEL", exportPath);
            } else {
               viewer.setExportParams("EXCEL_xml", exportPath);
            }
         } else if (exportType == 24) {
            viewer.setExportParams("ODP", exportPath);
         }

         if (pageFrom > 0 && pageTo > 0) {
            viewer.setExportPages(pageFrom, pageTo);
         }
      } else {
         String clientType = this.getParam(this.requestParams, "CLIENTTYPE");
         String runtimeData = this.getParam(this.requestParams, "RUNTIMEDATA");
         String datasetInfos = this.getParam(this.requestParams, "DATASETINFOS");
         if (!"".equals(runtimeData) && runtimeData.indexOf("\u001f\u0003") != -1) {
            runtimeData = runtimeData.replaceAll("\u001f\u0003", "\u001f");
         }

         if (("talrifen".equalsIgnoreCase(clientType) || "grid".equalsIgnoreCase(clientType)) && !"".equals(streamData) && streamData.indexOf("\u001f\u0003") != -1) {
            streamData = streamData.replaceAll("\u001f\u0003", "\u001f");
         }

         viewer.resource = config.resource;
         viewer.fileURL = config.fileURL;
         viewer.reportName = config.extra;
         viewer.servletURL1 = "";
         viewer.servletURL2 = "";
         viewer.ubiServerURL = config.ubiServerURL;
         viewer.jrfFileDir = config.jrfDir + "/";
         viewer.jrfFileName = jrfFile;
         viewer.arg = reportArg;
         if (!"".equals(streamData)) {
            viewer.servletURL2 = "";
            viewer.isLocalData = true;
            viewer.dataSource = streamData;
         } else {
            viewer.dataSource = config.dataSource;
         }

         viewer.clientHost = config.clientInfo;
         viewer.isLocalFile = config.isLocalFile;
         if (!"".equals(clientType)) {
            if (!clientType.equals("talrifen") && !clientType.equals("grid")) {
               if (clientType.equals("spreadjs")) {
                  viewer.clientType = "spreadjs";
                  if (!"".equals(runtimeData)) {
                     viewer.isRuntimeReport = true;
                     viewer.runtimeReportSrc = runtimeData;
                  }
               } else if (clientType.equals("html")) {
                  viewer.clientType = "html";
                  if (!"".equals(runtimeData)) {
                     viewer.isRuntimeReport = true;
                     viewer.runtimeReportSrc = runtimeData;
                  }
               }
            } else {
               viewer.clientType = "talrifen";
               if (!"".equals(runtimeData)) {
                  viewer.isRuntimeReport = true;
                  viewer.runtimeReportSrc = runtimeData;
               }

               viewer.datasetInfos = datasetInfos;
            }
         }

         viewer.exectype = "TYPE6";
         viewer.coldim = config.columnSeparator;
         viewer.rowdim = config.rowSeparator;
         viewer.exportAsOrgImage = exportAsOrgImage;
         if (!exportAsOrgImage) {
            viewer.exportScale = exportDs;
         }

         if (!sheetName.equals("")) {
            viewer.sheetName = sheetName;
         }

         try {
            viewer.adjustpage = excelAdjustPage;
            viewer.excelExportLineItem = excelLineItem;
            viewer.isExportChartImage = exportChartImage;
            viewer.excelPrintPaperSize = excelPaperSize;
            viewer.excelPrintfitWidth = excelFitWidth;
            viewer.excelPrintfitHeight = excelFitHeight;
            viewer.excelOrgItemType = orgItemType;
         } catch (Exception e) {
            // options are optional
         }

         if (exportType == 23) {
            viewer.setExportParams("ods_no", exportPath);
         } else if (!exportUseUrf && exportType == 22) {
            viewer.setExportParams("ods", exportPath);
         } else if (!exportUseUrf && exportType == 12) {
            viewer.setExportParams("EXCEL_xml", exportPath);
         } else if (exportType == 20) {
            viewer.setExportParams("DATA", exportPath);
         } else if (skipMasterItem) {
            viewer.setExportParams("EXCEL_XML_NO_OMIT", exportPath);
         } else {
            viewer.setExportParams("EXCEL_xml_no", exportPath);
         }
      }

      if (!StrUtil.isNull(key)) {
         viewer.sessionid = key;
      }

      if (StrUtil.isNull(this.server.fontPath)) {
         if (System.getProperty("os.name").indexOf("Win") == -1) {
            String fontPath;
            if (StrUtil.toString(System.getProperty("sun.java2d.fontpath")).equals("")) {
               fontPath = PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts";
            } else {
               fontPath = PathUtil.normalizePath(System.getProperty("sun.java2d.fontpath"));
            }

            viewer.setFontPath(fontPath);
            if (config.logEnabled && config.isDebug) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT[UBIVIEWER] > SET FONTPATH : " + PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts");
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }
      } else {
         viewer.setFontPath(PathUtil.normalizePath(this.server.fontPath));
      }

      viewer.setFileDrmClassName(config.ubiTag);
      viewer.setHttpConnectionClassName(config.httpConnectionClassName);

      try {
         if (this.useSocket) {
            viewer.socketOutput = this.socket.getOutputStream();
            if (!this.isOldIe(clientAgent)) {
               this.socket.getOutputStream().write(new byte[1]);
               this.socket.getOutputStream().flush();
            }
         } else {
            viewer.socketOutput = this.outputStream;
            if (!this.isOldIe(clientAgent)) {
               this.outputStream.write(new byte[1]);
               this.outputStream.flush();
            }
         }

         ViewerLoadThread loader = new ViewerLoadThread(this, viewer);
         if (exportType != 12 && exportType != 13 && exportType != 19 && exportType != 20 && exportType != 22 && exportType != 23) {
            ViewerLoadThread.setExportPath(loader, urfPath);
            ViewerLoadThread.setExportName(loader, urfInfoPath);
            ViewerLoadThread.setPaging(loader, isStreaming);
            ViewerLoadThread.setResultInfo(loader, urfType);
         } else if (exportType != 20 && exportType != 13 && exportType != 23 && urfType.equals("gzip") && isStreaming && exportUseUrf) {
            ViewerLoadThread.setWithTotalPage(loader, true);
            ViewerLoadThread.setExportPath(loader, urfPath);
            ViewerLoadThread.setExportName(loader, urfInfoPath);
         }

         loader.start();
         long startTime = System.currentTimeMillis();

         try {
            do {
               if (System.currentTimeMillis() - startTime > this.server.connectionTime) {
                  result = "ER0615#Error connection timeout [" + this.server.connectionTime + "]";
                  if (config.logEnabled) {
                     buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF] > ERROR : CONNECTION TIMEOUT(" + this.server.connectionTime + ")");
                     this.logger.info(buffer);
                     buffer.setLength(0);
                  }

                  loader.interrupt();
                  loader.stop();
                  break;
               }

               loader.join(10000L);
            } while(loader.isAlive());

            if ("".equals(result)) {
               result = loader.getResult();
            }

            pageCount = loader.getPageCount();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (viewer != null) {
               viewer = null;
            }

            if (loader != null) {
               loader = null;
            }

         }
      } catch (Exception e) {
         result = "ER0677#An unknown error occurred while creating file";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][UBIVIEWER] > EXCEPTION : " + result + " - " + e.getMessage());
            this.logger.info(buffer);
            buffer.setLength(0);
         }
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][UBIVIEWER] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (!"".equals(result)) {
         this.sendResponse(this.socket, this.outputStream, result);
         this.setDone(true);
         Thread.currentThread().interrupt();
         return;
      }

      if (this.server.useS3) {
         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][S3] > START");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         try {
            Method uploadMethod = this.server.taskClass.getMethod("fileUpload", String.class, String.class, File.class);
            if (uploadMethod != null) {
               uploadMethod.invoke(this.server.taskTarget, this.server.bucketName, s3ExportPath, new File(exportPath));
               Thread.sleep(100L);
            }
         } catch (Exception e) {
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][S3] > EXPORT FILE UPLOAD EXCEPTION : " + e.getMessage());
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }

         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][S3] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][RESPONSE] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      String responseFileName = exportFileName;

      try {
         // several image pages are sent as one zip file
         if (exportType == 10 && pageCount > 1) {
            responseFileName = reportName + ".zip";
         }

         if (this.useSocket) {
            this.socket.getOutputStream().write(("^filename#" + responseFileName).getBytes("UTF-8"));
         } else {
            this.outputStream.write(("^filename#" + responseFileName).getBytes("UTF-8"));
         }
      } catch (Exception e) {
         result = "ER0678#Error sending export file name";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][RESPONSE] > EXCEPTION : " + result + " - " + e.getMessage() + " : " + responseFileName);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, result);
      } finally {
         if ("".equals(result)) {
            try {
               if (this.socket != null && this.socket.getOutputStream() != null) {
                  this.socket.getOutputStream().close();
               }
            } catch (Exception e) {
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][EXPORT][RESPONSE] > OUTPUT STREAM EXCEPTION : " + e.getMessage());
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }
            }
         }

      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT][RESPONSE] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][EXPORT] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }
   }

   private void downloadFile(String resId, ReportConfig config) {
      String jrfFile = this.getParam(this.requestParams, "JRFFILE");
      String key = this.getParam(this.requestParams, "KEY");
      String exportSeq = this.getParam(this.requestParams, "EXPORTSEQ");
      String logId = this.getParamOr(this.requestParams, "LOGID", "");
      String exportFileName = this.getParam(this.requestParams, "EXPORTFILENAME");
      this.getParam(this.requestParams, "USERHEADER");
      StringBuffer buffer = new StringBuffer();
      if (config.logEnabled) {
         buffer.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : DOWNLOAD").append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      String baseName;
      if (jrfFile.lastIndexOf(",") < 0) {
         baseName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
      } else {
         baseName = jrfFile.substring(0, jrfFile.indexOf(","));
         if (baseName.indexOf(".") >= 0) baseName = baseName.substring(0, baseName.indexOf("."));
      }

      String reportName = PathUtil.normalizePath(baseName);
      if (reportName.lastIndexOf('/') > 0) {
         reportName = reportName.substring(reportName.lastIndexOf('/') + 1);
      }

      String resultDir = PathUtil.normalizePath(config.fileDir + "/" + resId + "/" + key.trim()) + "/" + reportName + "/" + exportSeq;
      String exportPath = resultDir + "/" + "export" + "/" + exportFileName;
      File exportFile = new File(exportPath);
      if (!this.isWithin(config.fileDir, resultDir) || !this.isWithin(resultDir + "/" + "export", exportPath)) {
         String error = "ER0681#File not found [" + exportFileName + "]";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD] > ERROR : " + error);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, error);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      boolean exists = exportFile.exists();
      if (config.logEnabled && config.isDebug) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD] > FILE : [" + exportPath + "][" + exists + "]");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (!exists && this.server.useS3) {
         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][S3] > START");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         try {
            Method existsMethod = this.server.taskClass.getMethod("doesObjectExist", String.class, String.class);
            if (existsMethod != null) {
               String s3ExportDir = "results/" + resId + "/" + key.trim() + "/" + reportName + "/" + exportSeq + "/" + "export";
               Object[] existsArgs = new Object[]{this.server.bucketName, s3ExportDir + "/" + exportFileName};
               if (config.logEnabled && config.isDebug) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][S3] > BUCKET : [" + existsArgs[0] + "], PATH : [" + existsArgs[1] + "]");
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }

               Object found = existsMethod.invoke(this.server.taskTarget, existsArgs);
               if (found != null) {
                  if ((new Boolean(found.toString())).booleanValue()) {
                     File exportDir = new File(resultDir + "/" + "export" + "/");
                     if (!exportDir.exists() && !exportDir.mkdirs() && config.logEnabled) {
                        buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD][S3] > ERROR : EXPORT DIRECTORY CREATE FAIL.");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                     }

                     Method downloadMethod = this.server.taskClass.getMethod("fileDownload", String.class, String.class, String.class, String.class);
                     if (downloadMethod != null) {
                        downloadMethod.invoke(this.server.taskTarget, this.server.bucketName, "/" + s3ExportDir, exportFileName, resultDir + "/" + "export" + "/");
                     }

                     if (config.logEnabled && config.isDebug) {
                        buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][S3] > FILE DOWNLOAD SUCCESS.");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                     }
                  } else if (config.logEnabled) {
                     buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD][S3] > ERROR : FILE DOES NOT EXISTS.");
                     this.logger.info(buffer);
                     buffer.setLength(0);
                  }
               }
            }
         } catch (Exception e) {
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD][S3] > EXCEPTION : EXPORT FILE DOWNLOAD FAIL - " + e.getMessage());
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }

         if (config.logEnabled && config.isDebug) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][S3] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }
      }

      if (!exportFile.exists()) {
         String error = "ER0681#File not found [" + exportFileName + "]";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD] > ERROR : " + error);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, error);
      } else {
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][RESPONSE] > START");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         FileInputStream in = null;
         BufferedOutputStream out = null;

         try {
            if (this.socket != null && this.socket.isConnected() && !this.socket.getKeepAlive() || !this.useSocket && this.outputStream != null) {
               in = new FileInputStream(exportFile);
               if (this.useSocket) {
                  out = new BufferedOutputStream(this.socket.getOutputStream());
               } else {
                  out = new BufferedOutputStream(this.outputStream);
               }

               int bufferSize = 1048576;
               byte[] data = new byte[bufferSize];
               int read;
               while((read = in.read(data, 0, bufferSize)) != -1) {
                  out.write(data, 0, read);
               }

               out.flush();
            } else {
               String error = "ER0682#Socket connection is closed";
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD][RESPONSE] > ERROR : " + error);
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }

               this.sendResponse(this.socket, this.outputStream, error);
            }
         } catch (Exception e) {
            String error = "ER0683#An unknown error occurred while sending file";
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][DOWNLOAD][RESPONSE] > EXCEPTION : " + error + " - " + e.getMessage());
               this.logger.info(buffer);
               buffer.setLength(0);
            } else {
               e.printStackTrace();
            }

            this.sendResponse(this.socket, this.outputStream, error);
         } finally {
            if (out != null) {
               try {
                  out.close();
               } catch (Exception e) {
                  // ignore close failure
               }
            }

            if (in != null) {
               try {
                  in.close();
               } catch (Exception e) {
                  // ignore close failure
               }
            }

         }

         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD][RESPONSE] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][DOWNLOAD] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

   }

   private void exportPdf(String resId, ReportConfig config) {
      String jrfFile = this.getParam(this.requestParams, "JRFFILE");
      String key = this.getParam(this.requestParams, "KEY");
      String urfType = this.getParamOr(this.requestParams, "URFTYPE", "normal");
      String exportSeq = this.getParam(this.requestParams, "EXPORTSEQ");
      String logId = this.getParamOr(this.requestParams, "LOGID", "");
      String reportArg = this.getParam(this.requestParams, "ARG");
      String session = this.getParam(this.requestParams, "SESSION");
      String userHeader = this.getParam(this.requestParams, "USERHEADER");
      String streamingStr = this.getParamOr(this.requestParams, "ISSTREAMING", "true");
      String brivovikStr = this.getParamOr(this.requestParams, "ISVOICEYE", "false");
      boolean isStreaming = true;
      if (!"".equals(streamingStr)) {
         try {
            isStreaming = (new Boolean(streamingStr));
         } catch (Exception e) {
            // keep the default
         }
      }

      boolean isBrivovik = false;
      if (!"".equals(brivovikStr)) {
         try {
            isBrivovik = (new Boolean(brivovikStr));
         } catch (Exception e) {
            // keep the default
         }
      }

      StringBuffer buffer = new StringBuffer();
      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][PDF] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      String baseName;
      if (jrfFile.lastIndexOf(",") < 0) {
         baseName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
      } else {
         baseName = jrfFile.substring(0, jrfFile.indexOf(","));
         if (baseName.indexOf(".") >= 0) baseName = baseName.substring(0, baseName.indexOf("."));
      }

      String reportName = PathUtil.normalizePath(baseName);
      if (reportName.lastIndexOf('/') > 0) {
         reportName = reportName.substring(reportName.lastIndexOf('/') + 1);
      }

      String resultDir = PathUtil.normalizePath(config.fileDir + "/" + resId + "/" + key.trim()) + "/" + reportName + "/" + exportSeq;
      String urfPath = resultDir + "/" + "urf" + "/" + reportName + ".xml";
      String urfInfoPath = resultDir + "/" + "urf" + "/" + reportName + ".xmlinfo";
      if (!this.isWithin(config.fileDir, resultDir)) {
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF] > ERROR : Urf file not found");
            this.logger.info(buffer);
            buffer.setLength(0);
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][PDF] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      if (this.server.useS3 && !new File(urfPath).exists()) {
         try {
            Method existsMethod = this.server.taskClass.getMethod("doesObjectExist", String.class, String.class);
            if (existsMethod != null) {
               String s3UrfPath = "results/" + resId + "/" + key.trim() + "/" + reportName + "/" + exportSeq + "/" + "urf" + "/";
               Object found = existsMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath + reportName + ".xml");
               if (found != null) {
                  if ((new Boolean(found.toString())).booleanValue()) {
                     File urfDir = new File(resultDir + "/" + "urf" + "/");
                     if (!urfDir.exists() && !urfDir.mkdirs() && config.logEnabled) {
                        buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF][S3] > ERROR : EXPORT DIRECTORY CREATE FAIL.");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                     }

                     Method downloadMethod = this.server.taskClass.getMethod("fileDownloadAll", String.class, String.class, String.class);
                     if (downloadMethod != null) {
                        downloadMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath, resultDir + "/" + "urf" + "/");
                     }
                  } else if (config.logEnabled) {
                     buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF][S3] > ERROR : FILE DOES NOT EXISTS.");
                     this.logger.info(buffer);
                     buffer.setLength(0);
                  }
               }
            }
         } catch (Exception e) {
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF][S3] > EXCEPTION : EXPORT FILE DOWNLOAD FAIL - " + e.getMessage());
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }
      }

      String pdfPath = resultDir + "/" + "pdf" + "/" + reportName + "_" + exportSeq + ".pdf";
      File pdfDir = new File(resultDir + "/" + "pdf");
      if (!pdfDir.exists() && !pdfDir.mkdirs()) {
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF] > PDF Directory creation fail : " + resultDir + "/" + "pdf");
            this.logger.info(buffer);
            buffer.setLength(0);
         } else {
            System.out.println("PDF Directory creation fail : " + resultDir + "/" + "pdf");
         }
      }

      if (isStreaming) {
         RandomAccessFile infoFile = null;

         try {
            infoFile = new RandomAccessFile(urfInfoPath, "r");

            // wait while the second int of the info file reports 1 (converting), until it reports 0,
            // at most connectionTime
            long waitStart = System.currentTimeMillis();
            while(true) {
               infoFile.seek(0L);
               infoFile.readInt();
               int status = infoFile.readInt();
               if (status == 0) {
                  break;
               } else if (status != 1 || System.currentTimeMillis() - waitStart > this.server.connectionTime) {
                  throw new IOException("Urf not completed [" + status + "]");
               }

               Thread.sleep(100L);
            }
         } catch (Exception e) {
            // continue without waiting
         } finally {
            if (infoFile != null) {
               try {
                  infoFile.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

         }
      }

      UbiViewer viewer = new UbiViewer(false, false);
      viewer.reportName = config.extra;
      viewer.servletURL1 = "";
      viewer.servletURL2 = "";
      viewer.jrfFileDir = "";
      viewer.setJrfFileName(urfPath);
      viewer.arg = reportArg;
      viewer.exectype = "TYPE6";
      viewer.setExportParams("PDF", pdfPath);
      viewer.session = session;
      viewer.sessionid = key;
      viewer.isBrivovik = isBrivovik;
      viewer.userHeader = userHeader;
      viewer.clientHost = config.clientInfo;
      viewer.setFileDrmClassName(config.ubiTag);
      viewer.setHttpConnectionClassName(config.httpConnectionClassName);
      if (System.getProperty("os.name").indexOf("Win") == -1) {
         if (StrUtil.toString(System.getProperty("sun.java2d.fontpath")).equals("")) {
            viewer.setFontPath(PathUtil.normalizePath(System.getProperty("java.home")) + "/" + "lib" + "/" + "fonts");
         } else {
            viewer.setFontPath(PathUtil.normalizePath(System.getProperty("sun.java2d.fontpath")));
         }
      }

      if (!this.useSocket) {
         viewer.setLogger(this.logger.logger);
      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][PDF] > Create.");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      ViewerLoadThread loader = new ViewerLoadThread(this, viewer);
      if (urfType.equals("gzip") && isStreaming) {
         ViewerLoadThread.setWithTotalPage(loader, true);
         ViewerLoadThread.setExportPath(loader, urfPath);
         ViewerLoadThread.setExportName(loader, urfInfoPath);
      }

      boolean completed = true;
      loader.start();
      long startTime = System.currentTimeMillis();

      try {
         do {
            if (System.currentTimeMillis() - startTime > this.server.connectionTime) {
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF] > ERROR : CONNECTION TIMEOUT(" + this.server.connectionTime + ")");
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }

               loader.interrupt();
               loader.stop();
               completed = false;
               break;
            }

            loader.join(10000L);
         } while(loader.isAlive());
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (viewer != null) {
            viewer = null;
         }

         if (loader != null) {
            loader = null;
         }

      }

      FileInputStream in = null;
      BufferedOutputStream out = null;

      try {
         if (completed && (this.socket != null && this.socket.isConnected() && !this.socket.getKeepAlive() || !this.useSocket && this.outputStream != null)) {
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][PDF] > Transfer.");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            long length = (new File(pdfPath)).length();
            in = new FileInputStream(pdfPath);
            out = new BufferedOutputStream(this.useSocket ? this.socket.getOutputStream() : this.outputStream);
            out.write(BigEndianBytes.toBytes((int)length));
            int bufferSize = 1048576;
            byte[] data = new byte[bufferSize];
            int read;
            while((read = in.read(data, 0, bufferSize)) != -1) {
               out.write(data, 0, read);
            }

            out.flush();
         }
      } catch (SocketException e) {
         // socket errors are ignored
      } catch (Exception e) {
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][PDF] > EXCEPTION : " + e.getMessage());
            this.logger.info(buffer);
            buffer.setLength(0);
         } else {
            e.printStackTrace();
         }
      } finally {
         if (out != null) {
            try {
               out.close();
            } catch (Exception e) {
               // ignore close failure
            }
         }

         if (in != null) {
            try {
               in.close();
            } catch (Exception e) {
               // ignore close failure
            }
         }

      }

      if (config.logEnabled) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][PDF] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

   }

   private void sendImage(String resId, ReportConfig config) {
      String jrfFile = this.getParam(this.requestParams, "JRFFILE");
      String key = this.getParam(this.requestParams, "KEY");
      String exportSeq = this.getParam(this.requestParams, "EXPORTSEQ");
      String logId = this.getParamOr(this.requestParams, "LOGID", "");
      String imageId = this.getParam(this.requestParams, "IMAGEID");
      this.getParam(this.requestParams, "USERHEADER");
      StringBuffer buffer = new StringBuffer();
      if (config.logEnabled && config.isDebug && config.isWatermarked) {
         buffer.append("********************************************************************************").append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][REQ] > TYPE : IMAGE").append(ReportConstants.LINE_SEPARATOR);
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      String baseName;
      if (jrfFile.lastIndexOf(",") < 0) {
         baseName = jrfFile.substring(0, jrfFile.lastIndexOf("."));
      } else {
         baseName = jrfFile.substring(0, jrfFile.indexOf(","));
         if (baseName.indexOf(".") >= 0) baseName = baseName.substring(0, baseName.indexOf("."));
      }

      String reportName = PathUtil.normalizePath(baseName);
      if (reportName.lastIndexOf('/') > 0) {
         reportName = reportName.substring(reportName.lastIndexOf('/') + 1);
      }

      String resultDir = PathUtil.normalizePath(config.fileDir + "/" + resId + "/" + key.trim()) + "/" + reportName + "/" + exportSeq;
      String imagePath = resultDir + "/" + "urf" + "/" + imageId;
      if (!this.isWithin(config.fileDir, resultDir) || !this.isWithin(resultDir + "/" + "urf", imagePath)) {
         String response = "ER0701#File not found [" + imageId + "]";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE] > ERROR : " + response);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, response);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      boolean exists = new File(imagePath).exists();
      if (config.logEnabled && config.isDebug && config.isWatermarked) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > FILE : [" + imagePath + "][" + exists + "]");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (!exists && this.server.useS3) {
         String urfPath = resultDir + "/" + "urf" + "/" + reportName + ".xml";
         if (!new File(urfPath).exists()) {
            if (config.logEnabled && config.isDebug && config.isWatermarked) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE][S3] > START");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            try {
               Method existsMethod = this.server.taskClass.getMethod("doesObjectExist", String.class, String.class);
               if (existsMethod != null) {
                  String s3UrfPath = "results/" + resId + "/" + key.trim() + "/" + reportName + "/" + exportSeq + "/" + "urf" + "/";
                  Object found = existsMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath + reportName + ".xml");
                  if (found != null) {
                     if ((new Boolean(found.toString())).booleanValue()) {
                        File urfDir = new File(resultDir + "/" + "urf" + "/");
                        if (!urfDir.exists() && !urfDir.mkdirs() && config.logEnabled) {
                           buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE][S3] > ERROR : EXPORT DIRECTORY CREATE FAIL.");
                           this.logger.info(buffer);
                           buffer.setLength(0);
                        }

                        Method downloadMethod = this.server.taskClass.getMethod("fileDownloadAll", String.class, String.class, String.class);
                        if (downloadMethod != null) {
                           downloadMethod.invoke(this.server.taskTarget, this.server.bucketName, s3UrfPath, resultDir + "/" + "urf" + "/");
                        }

                        if (config.logEnabled && config.isDebug) {
                           buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE][S3] > FILE DOWNLOAD SUCCESS.");
                           this.logger.info(buffer);
                           buffer.setLength(0);
                        }
                     } else if (config.logEnabled) {
                        buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE][S3] > ERROR : FILE DOES NOT EXISTS.");
                        this.logger.info(buffer);
                        buffer.setLength(0);
                     }
                  }
               }
            } catch (Exception e) {
               if (config.logEnabled) {
                  buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE][S3] > EXCEPTION : EXPORT FILE DOWNLOAD FAIL - " + e.getMessage());
                  this.logger.info(buffer);
                  buffer.setLength(0);
               }
            }

            if (config.logEnabled && config.isDebug) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE][S3] > END");
               this.logger.info(buffer);
               buffer.setLength(0);
            }
         }
      }

      File imageFile = new File(imagePath);
      if (!imageFile.exists()) {
         String error = "ER0701#File not found [" + imagePath + "]";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE] > ERROR : " + error);
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         String response = "ER0701#File not found [" + imageId + "]";
         this.sendResponse(this.socket, this.outputStream, response);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      }

      if (config.logEnabled && config.isDebug && config.isWatermarked) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE][RESPONSE] > START");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      FileInputStream in = null;
      BufferedOutputStream out = null;

      try {
         if (this.socket != null && this.socket.isConnected() && !this.socket.getKeepAlive() || !this.useSocket && this.outputStream != null) {
            if (this.useSocket) {
               out = new BufferedOutputStream(this.socket.getOutputStream());
            } else {
               out = new BufferedOutputStream(this.outputStream);
            }

            in = new FileInputStream(imagePath);
            if (this.useSocket) {
               long length = imageFile.length();
               out.write("%IMAGE".getBytes());
               out.write(BigEndianBytes.toBytes((int)length));
            }

            int bufferSize = 1048576;
            byte[] data = new byte[bufferSize];
            int read;
            while((read = in.read(data, 0, bufferSize)) != -1) {
               out.write(data, 0, read);
            }

            out.flush();
         } else {
            String error = "ER0702#Socket connection is closed";
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE][RESPONSE] > ERROR : " + error);
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            this.sendResponse(this.socket, this.outputStream, error);
            if (config.logEnabled) {
               buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > END");
               this.logger.info(buffer);
               buffer.setLength(0);
            }

            return;
         }
      } catch (Exception e) {
         String error = "ER0703#An unknown error occurred while sending file";
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[E][IMAGE][RESPONSE] > EXCEPTION : " + error + " - " + e.getMessage());
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         this.sendResponse(this.socket, this.outputStream, error);
         if (config.logEnabled) {
            buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > END");
            this.logger.info(buffer);
            buffer.setLength(0);
         }

         return;
      } finally {
         if (out != null) {
            try {
               out.close();
            } catch (Exception e) {
               // ignore close failure
            }
         }

         if (in != null) {
            try {
               in.close();
            } catch (Exception e) {
               // ignore close failure
            }
         }

      }

      if (config.logEnabled && config.isDebug && config.isWatermarked) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE][RESPONSE] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }

      if (config.logEnabled && config.isDebug && config.isWatermarked) {
         buffer.append(this.logger.format(logId, "UBISERVICE")).append("[I][IMAGE] > END");
         this.logger.info(buffer);
         buffer.setLength(0);
      }
   }

   private boolean isWithin(String baseDir, String path) {
      try {
         String base = new File(baseDir + "/").getCanonicalPath();
         String target = new File(path).getCanonicalPath();
         if (!base.endsWith(File.separator)) {
            base = base + File.separator;
         }

         return target.startsWith(base) || (target + File.separator).equals(base);
      } catch (IOException e) {
         return false;
      }
   }
}
