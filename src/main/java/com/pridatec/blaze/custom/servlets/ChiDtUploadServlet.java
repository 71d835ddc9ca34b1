/*
 * Receives a multipart form post that names a rate master, an optional dt name and an action, and
 * does one of three things: lists the stored dt names, streams a stored master back as a
 * spreadsheet, or reads an uploaded workbook into record objects. Each upload path follows the
 * same order. It checks the file extension, opens the first sheet with POI, and turns each row
 * into one or more records through a row reader. A matching validator checks those records and
 * appends messages to a shared list. The whole batch goes to ChiDtDataStore only when no row
 * failed, and the messages, or a success line, are then written back to the response as HTML
 * fragments.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.ChiAddonPremiumMaster;
import com.pridatec.blaze.custom.dbMasters.ChiDtDataStore;
import com.pridatec.blaze.custom.dbMasters.ChiDtHdr;
import com.pridatec.blaze.custom.dbMasters.ChiPlanTableHpTest;
import com.pridatec.blaze.custom.dbMasters.ChiPricingRefillingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingXOLTable;
import com.pridatec.blaze.custom.dbMasters.ChiRefiledDerivationMaster;
import com.pridatec.blaze.custom.dbMasters.ChiSubProductMaster;
import com.pridatec.blaze.custom.dbMasters.NewXolSubProductMaster;
import com.pridatec.blaze.utils.PridatecUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * One instance serves all requests, so the lazily built engine in scriptEngine is shared between
 * them. The other fields hold fixed master names and record-type tags, which select the reader,
 * the validator and the download routine.
 */
public class ChiDtUploadServlet extends HttpServlet {

	private static final long serialVersionUID = -399058356886237594L;
	private boolean isMultipart;
	private String filePath;
	/**
	 * Upper bound given to FileUpload.setSizeMax for the whole request: 10240 * 1000 = 10,240,000
	 * bytes. A larger post makes parseRequest throw, and doPost reports that as an upload error.
	 */
	private int maxFileSize = 10240 * 1000;
	private int maxMemSize = 4 * 1024;

	private final String USER_NOT_LOGGED = "User not logged in";
	/**
	 * Display names compared without case against the masterName form field. The same text picks
	 * the branch in handleGetDtNames, handleUpload and handleDownload, so changing one string
	 * changes all three routes at once.
	 */
	private final String CHI_PRICING_MASTER = "CHI Pricing Master";
	private final String CHI_ADDON_PREMIUM_MASTER = "CHI AddonPremium Master";
	private final String CHI_PLAN_MASTER = "CHI Plan Table";
	private final String CHI_OLD_SUBPRODUCT_MASTER = "CHI Renewal Subproduct Master";
	private final String CHI_SUBPRODUCT_MASTER = "CHI Subproduct Master";
	private final String CHI_PRICING_MASTER_HEALTH_BOOSTER = "Pricing Master Health Booster";
	private final String CHI_PRICING_TABLE_REFILLING = "CHI Pricing Refilling Master";

	/**
	 * Record-type tags passed to the data store and to the sub-product reader. OLD_CHI also
	 * switches on the two extra columns, and their checks, in the sub-product reader and
	 * validator.
	 */
	private final String OLD_CHI = "OLD_CHI";
	private final String NEW_CHI = "NEW_CHI";
	private final String NEW_CHI_ADDONPREMIUM = "NEW_CHI_ADDONPREMIUM";

	/**
	 * Created on first use by isItValidExpression and then kept for the life of the servlet, so
	 * every request after the first reuses the same engine.
	 */
	private ScriptEngine scriptEngine = null;

	public void init() {
	}

	/**
	 * Parses the multipart request under the size limit and reads the fields masterName, dtName,
	 * option and the file. option Display lists the dt names of the master, Download sends the
	 * stored master, and any other value uploads the file. Any failure, an oversized request
	 * included, is printed and written to the response as plain text.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		System.out.println("into Servlet");
		ServletOutputStream out = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String option = "";
		try {

			String dtName = "";
			String masterName = "";
			FileUpload.isMultipartContent(request);

			// DefaultFileItemFactory keeps small parts in memory and spills larger ones to disk.
			// setSizeMax is set before parseRequest so the limit applies while the request is
			// parsed.
			FileUpload fu = new FileUpload(new DefaultFileItemFactory());
			fu.setSizeMax(maxFileSize);
			List fileItems = fu.parseRequest(request);
			FileItem fi = null;
			// Each part is either the uploaded file or a named text field. If several file parts
			// arrive, the last one is kept. Fields with other names are ignored, and fields that
			// are not sent stay as empty strings.
			for (Object item : fileItems) {
				FileItem fileItem = (FileItem) item;
				if (!fileItem.isFormField()) {
					fi = fileItem;
				} else if ("masterName".equals(fileItem.getFieldName())) {
					masterName = fileItem.getString();
				} else if ("dtName".equals(fileItem.getFieldName())) {
					dtName = fileItem.getString();
				} else if ("option".equals(fileItem.getFieldName())) {
					option = fileItem.getString();
				}
			}
			// option decides the route and is compared without case. Display and Download write
			// their own response through the helpers. Every other value, the empty default
			// included, is treated as an upload.
			if ("Display".equalsIgnoreCase(option)) {
				handleGetDtNames(request, response, masterName, dtName);
			} else if ("Download".equalsIgnoreCase(option)) {
				handleDownload(request, response, masterName, dtName);
			} else {
				// The stream is opened here so handleUpload can write its HTML fragment straight
				// to it. The catch block reuses this stream, or opens one if the failure came
				// before this point.
				out = response.getOutputStream();
				// fi.getName() is the file name sent by the client. The readers use it only to
				// take the extension that picks the workbook format.
				handleUpload(fi, masterName, dtName, fi.getName(), request, out);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			if (out == null) {
				out = response.getOutputStream();
			}
			// The wording depends only on option, so a failure during Download is reported with
			// the upload message.
			if ("Display".equalsIgnoreCase(option)) {
				out.println("Error in displaying download screen "
						+ ex.getMessage());
			} else {
				out.println("Error in uploading file " + ex.getMessage());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}

		}
		if (inputStream != null) {
			inputStream.close();
		}
		if (outputStream != null) {
			outputStream.close();
		}
	}

	/**
	 * Maps the master to the record type used to look up stored dt headers, puts their names and
	 * the echoed form values on the request, and forwards to the upload page so it can list them.
	 * Only four masters have a record type here. Any other name leaves recordType as the empty
	 * string, which is still passed to getChiDtHdrList.
	 */
	private void handleGetDtNames(HttpServletRequest request,
			HttpServletResponse response, String masterName, String dtName)
			throws Exception {
		ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
		List<String> dtNames = new ArrayList<String>();
		String recordType = "";
		if (masterName.equalsIgnoreCase(CHI_PLAN_MASTER)) {

			recordType = "PLAN_TABLE";
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER)) {

			recordType = "PRICING_MASTER";
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_TABLE_REFILLING)) {

			recordType = "PRICING_REFILLING_MASTER";
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER_HEALTH_BOOSTER)) {
			
			System.out.println("from else if handleGetDtNames of ChiDtUploadServlet class");
			recordType = "PRICING_MASTER_HEALTH_BOOSTER";
		}
		

		List<ChiDtHdr> chiDtHdrList = chiDtDataStoreObj
				.getChiDtHdrList(recordType);
		
		// When the store returns null, the list attribute is simply not set. masterName and dtName
		// are always set, so the page can show the selection again.
		if (chiDtHdrList != null) {
			for (ChiDtHdr chiDtHdr : chiDtHdrList) {
				dtNames.add(chiDtHdr.getDtName());
			}
			request.setAttribute("CHI_DT_LIST", dtNames);
		}
		request.setAttribute("masterName", masterName);
		request.setAttribute("dtName", dtName);

		// Forwarding hands rendering to the JSP. The response must not already be committed when
		// this runs, or the servlet container refuses the forward.
		RequestDispatcher dispatcher = request.getRequestDispatcher("/chidt_upload_segment.jsp");
		if (dispatcher != null) {
			dispatcher.forward(request, response);
		}

	}

	/**
	 * Chooses the reader for the master; the reader parses, validates and, when clean, saves the
	 * rows, and this method then prints the collected messages. The readers share one message
	 * list: those that return a list hand back the very list they were given, and the three
	 * boolean readers add to it in place. The printed result therefore depends only on errMsgList,
	 * and errorFlag is not consulted.
	 */
	private void handleUpload(FileItem fi, String masterName, String dtName,
			String fileName, HttpServletRequest request, ServletOutputStream out)
			throws Exception {
		InputStream inputStream = fi.getInputStream();
		int read = 0;
		List<ChiPricingTable> pricingTableList = new ArrayList<ChiPricingTable>();
		List<ChiPricingRefillingTable> pricingRefillingTableList = new ArrayList<ChiPricingRefillingTable>();
		List<ChiPricingXOLTable> pricingTableXOLList = new ArrayList<ChiPricingXOLTable>();
		List<String> errMsgList = new ArrayList<String>();
		// uploadedBy and uploadedOn are taken once per request and passed to whichever reader runs
		// and on to the store, so one upload carries a single uploader and a single timestamp.
		String uploadedBy = PridatecUtil.getUserLogin(request);
		Date uploadedOn = new Date();

		boolean errorFlag = false;

		if (masterName.equalsIgnoreCase(CHI_PRICING_TABLE_REFILLING)) {
			errorFlag = readPricingRefillingMasterXlsData(inputStream,
					fileName, pricingRefillingTableList, errMsgList, dtName,
					uploadedBy, uploadedOn);

		} else if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER)) {
			errMsgList = readPricingMasterXlsData(inputStream, fileName,
					pricingTableList, errMsgList, dtName, uploadedBy,
					uploadedOn);

		} else if (masterName.equalsIgnoreCase(CHI_PLAN_MASTER)) {
			List<ChiPlanTableHpTest> chiPlanTableHpTestList = new ArrayList<ChiPlanTableHpTest>();
			errMsgList = readChiPlanTableHpTestXlsData(inputStream, fileName,
					chiPlanTableHpTestList, errMsgList, uploadedBy, uploadedOn,
					dtName);

		} else if (masterName.equalsIgnoreCase(CHI_OLD_SUBPRODUCT_MASTER)) {
			List<ChiSubProductMaster> chiOldSubProductMasterList = new ArrayList<ChiSubProductMaster>();
			errMsgList = readChiSubProductMasterXlsData(inputStream, fileName,
					chiOldSubProductMasterList, errMsgList, uploadedBy,
					uploadedOn, OLD_CHI);

		} else if (masterName.equalsIgnoreCase(CHI_ADDON_PREMIUM_MASTER)) {
			List<ChiAddonPremiumMaster> chiAddonPremiumMasterList = new ArrayList<ChiAddonPremiumMaster>();
			errorFlag = readChiAddonPremiumMasterXlsData(inputStream, fileName,
					chiAddonPremiumMasterList, errMsgList, uploadedBy,
					uploadedOn, NEW_CHI_ADDONPREMIUM);

		} else if (masterName.equalsIgnoreCase(CHI_SUBPRODUCT_MASTER)) {
			List<ChiSubProductMaster> chiSubProductMasterList = new ArrayList<ChiSubProductMaster>();
			errMsgList = readChiSubProductMasterXlsData(inputStream, fileName,
					chiSubProductMasterList, errMsgList, uploadedBy,
					uploadedOn, NEW_CHI);
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER_HEALTH_BOOSTER)) {
			
			errMsgList = readChiPricingMasterHealthBoosterXlsData(inputStream, fileName,
					pricingTableXOLList, errMsgList, dtName, uploadedBy,
					uploadedOn);
		} else if("XOL Renewal Sub Product Master".equals(masterName)) {
			
			List<NewXolSubProductMaster> xolSubProductMasters = new ArrayList<NewXolSubProductMaster>();
			errMsgList = readXolSubProductMasterXlsData(inputStream, fileName,
					xolSubProductMasters, errMsgList, uploadedBy, uploadedOn, "NEW_XOL");
		} else if("Refiled CHI Derivation Master for Renewals".equals(masterName)) {
			
			List<ChiRefiledDerivationMaster> chiRefiledDerivationMasterList = new ArrayList<ChiRefiledDerivationMaster>();
			errorFlag = readChiRefiledDerivationMasterXlsData(inputStream, fileName,
					chiRefiledDerivationMasterList, errMsgList, uploadedBy,
					uploadedOn, "Refiled CHI Derivation Master for Renewals");	
		}

		else {

			// An unknown master writes only this marker and returns; the uploaded file is never
			// opened.
			out.println("[Invalid Master]");

			return;
		}
		// Each message is put in brackets and followed by a break inside a scrollable div. An
		// empty list counts as success even when the sheet had no data rows and an empty batch was
		// handed to the store.
		if (!errMsgList.isEmpty()) {
			out.println("<div style=overflow:auto>");
			out.println("<br></br>");

			for (String errMsg : errMsgList) {
				out.println("[" + errMsg + "]");
				out.println("<br></br>");
			}
			out.println("</div>");

		} else {
			out.println("[File is uploaded succesfully");
		}

	}

	/**
	 * Passes the request and response to the matching ChiDtDownload routine, which writes the
	 * file. The pricing, refilling, plan and health booster masters are picked out by dtName. The
	 * sub-product masters, the add-on master and the derivation master pass a fixed record type
	 * instead, so dtName has no effect for them. A master name that matches no branch writes
	 * nothing to the response.
	 */
	private void handleDownload(HttpServletRequest request,
			HttpServletResponse response, String masterName, String dtName)
			throws Exception {
		if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER)) {
			ChiDtDownload.createChiPricingMasterXlsOutput(request, response,
					dtName);
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_TABLE_REFILLING)) {
			System.out.println("into createChiPricingRefillingMasterXlsOutput  method");
			ChiDtDownload.createChiPricingRefillingMasterXlsOutput(request,
					response, dtName);

		} else if (masterName.equalsIgnoreCase(CHI_PLAN_MASTER)) {
			ChiDtDownload.createChiPlanTableHpTestXlsOutput(request, response,
					dtName);
		} else if (masterName.equalsIgnoreCase(CHI_OLD_SUBPRODUCT_MASTER)) {
			ChiDtDownload.createChiDtSubproductMasterXlsOutput(request,
					response, OLD_CHI);
		} else if (masterName.equalsIgnoreCase(CHI_SUBPRODUCT_MASTER)) {
			ChiDtDownload.createChiDtSubproductMasterXlsOutput(request,
					response, NEW_CHI);
		} else if (masterName.equalsIgnoreCase(CHI_PRICING_MASTER_HEALTH_BOOSTER)) {
			ChiDtDownload.createChiPricingXOLMasterXlsOutput(request,
					response, dtName);
		} 

		else if (masterName.equalsIgnoreCase(CHI_ADDON_PREMIUM_MASTER)) {
			ChiDtDownload.createChiDtAddonPremiumMasterXlsOutput(request,
					response, NEW_CHI_ADDONPREMIUM);
		
		} else if("XOL Renewal Sub Product Master".equals(masterName)) {
			ChiDtDownload.createNewXolSubProductMasterXlsOutput(request,
					response, "NEW_XOL");
		
		}else if("Refiled CHI Derivation Master for Renewals".equals(masterName)) {
			ChiDtDownload.createRefiledChiDtDerivationMasterXlsOutput(request,
					response, "Refiled CHI Derivation Master for Renewals");
		
		}
	}

	/**
	 * Reads a cross-tab sheet. Row 0 carries sum insured values from column 3 on, row 1 is
	 * skipped, and every later row gives a plan code, tenure, age band and one premium per sum
	 * insured column. Each row becomes a list of records from readPricingTableRow, checked by
	 * validatePricingMasterData, and only rows that pass go to pricingTableListOut. The store is
	 * called only while errMsgList is still empty, so one bad row keeps the whole sheet from being
	 * saved. Returns the same list it received.
	 */
	public List<String> readPricingMasterXlsData(InputStream ios,
			String inputFileName, List<ChiPricingTable> pricingTableListOut,
			List<String> errMsgList, String dtName, String uploadedBy,
			Date uploadedOn) throws Exception {
		boolean errorFlag = false;
		try {

			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			// xlsx and ods both go to XSSFWorkbook, and xls goes to HSSFWorkbook over a
			// POIFSFileSystem. Any other extension adds one message and returns before the stream
			// is read.
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errMsgList;
			}

			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				// The older binary format is first wrapped in a POIFSFileSystem, the container
				// HSSFWorkbook reads from.
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}

			// Both workbook constructors read the whole stream, so it can be closed before any
			// sheet is touched.
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			// getLastRowNum is 0 both for an empty sheet and for a sheet whose only row is row 0,
			// so the physical row count tells these apart. Otherwise rows is the last index plus
			// one, so rows after gaps are still reached. Example: rows at indexes 0, 1, 2 and 5
			// give rows = 6.
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;
			List<Double> sumInsuredList = null;
			// rowIx runs up to the last row, and a blank row between data rows is skipped.
			for (int rowIx = 0; rowIx < rows; rowIx++) {
				// The header is read before the continue below, so sumInsuredList is set once and
				// shared by every data row. Index 1 is a second header row that is never read.
				if (rowIx == 0) {

					row = sheet.getRow(rowIx);
					sumInsuredList = readSumInsuredHeader(row);
				}
				if (rowIx == 0 || rowIx == 1) {
					continue;
				}
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				List<ChiPricingTable> pricingTableList = readPricingTableRow(
						row, sumInsuredList, rowIx, dtName, uploadedBy,
						uploadedOn);

				// errorFlag reflects only this row, because it is reassigned each time. The
				// decision to save is taken from errMsgList after the loop.
				errorFlag = validatePricingMasterData(pricingTableList,
						errMsgList, rowIx);
				if (!errorFlag) {
					pricingTableListOut.addAll(pricingTableList);
				}

			}
			// Save the records only if validation found no errors
			if (errMsgList.isEmpty()) {
				ChiDtDataStore chiDtDataStoreObj = PridatecUtils
						.loadChiDtStore();
				chiDtDataStoreObj.createChiPricingTable(dtName,
						pricingTableListOut, uploadedBy, uploadedOn);

			}

			return errMsgList;

		} catch (Exception e) {

			errMsgList.add("Exception in Reading the Excel File");

		}
		return errMsgList;
	}
	
	/**
	 * Same flow as readPricingMasterXlsData for a sheet with one more fixed column: row 0 holds
	 * sum insured values from column 4 on, and each data row has a deductible sum insured in
	 * column 3 before its premiums. Records come from readPricingTableXOLRow and are checked by
	 * validatePricingMasterXOLData. They are stored with createChiPricingXOLTable only when
	 * errMsgList is empty.
	 */
	public List<String> readChiPricingMasterHealthBoosterXlsData(InputStream ios,
			String inputFileName, List<ChiPricingXOLTable> pricingTableXOLListOut,
			List<String> errMsgList, String dtName, String uploadedBy,
			Date uploadedOn) throws Exception {
		boolean errorFlag = false;
		try {

			System.out.println("*************from readChiPricingMasterHealthBoosterXlsData ************");
			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errMsgList;
			}

			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}

			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;
			List<Double> sumInsuredList = null;
			
			for (int rowIx = 0; rowIx < rows; rowIx++) {
				if (rowIx == 0) {

					row = sheet.getRow(rowIx);
					sumInsuredList = readSumInsuredHeaderXOL(row);
				}
				if (rowIx == 0 || rowIx == 1) {
					continue;
				}
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				List<ChiPricingXOLTable> pricingTableXOLList = readPricingTableXOLRow(
						row, sumInsuredList, rowIx, dtName, uploadedBy,
						uploadedOn);

				errorFlag = validatePricingMasterXOLData(pricingTableXOLList,
						errMsgList, rowIx);
				if (!errorFlag) {
					pricingTableXOLListOut.addAll(pricingTableXOLList);
				}

			}
			// Save the records only if validation found no errors
			if (errMsgList.isEmpty()) {
				ChiDtDataStore chiDtDataStoreObj = PridatecUtils
						.loadChiDtStore();
				chiDtDataStoreObj.createChiPricingXOLTable(dtName,
						pricingTableXOLListOut, uploadedBy, uploadedOn);

			}

			return errMsgList;

		} catch (Exception e) {

			errMsgList.add("Exception in Reading the Excel File");

		}
		return errMsgList;
	}
	

	/**
	 * Collects the sum insured values of the header row, starting at column 3 where the premiums
	 * begin, so index 0 of the list belongs to column 3. The bound of physical cells plus 2 still
	 * reaches the last header column when up to two of the three leading label cells are absent,
	 * since absent cells are not counted. Example: cells at columns 0 to 5 count 6, so columns 3
	 * to 7 are tried; 6 and 7 do not exist and are skipped, leaving three values.
	 */
	public List<Double> readSumInsuredHeader(Row row) {
		List<Double> outList = new ArrayList<Double>();
		Cell cell = null;
		int col = row.getPhysicalNumberOfCells() + 2;
		for (int colIx = 3; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (cell == null) {
				continue;
			}
			// An absent cell is skipped and so moves later values one place left. A present cell
			// that is empty or not numeric adds null and keeps its place.
			outList.add(getDoubleValue(cell));
		}
		return outList;
	}
	
	/**
	 * Same as readSumInsuredHeader moved one column right. Values start at column 4, index 0
	 * belongs to column 4, and the bound of physical cells plus 3 allows up to three of the four
	 * leading cells to be absent. Example: cells at columns 0 to 6 count 7, so columns 4 to 9 are
	 * tried and the three present values are kept.
	 */
	public List<Double> readSumInsuredHeaderXOL(Row row) {
		System.out.println("from ChiDtUploadServlet readSumInsuredHeader");
		List<Double> outList = new ArrayList<Double>();
		Cell cell = null;
		int col = row.getPhysicalNumberOfCells() + 3;
		for (int colIx = 4; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (cell == null) {
				continue;
			}
			outList.add(getDoubleValue(cell));
		}
		return outList;
	}

	/**
	 * Turns one data row into one record per premium column. Columns 0 to 2 fill the first record
	 * and column 3 gives its premium. Each column from 4 on creates another record that copies
	 * plan code, tenure and age band. colIx on a record counts premium columns from 1, and its sum
	 * insured comes from the header list at sheet column minus 3. Example: premiums in columns 3,
	 * 4 and 5 with header values 100000, 200000 and 300000 give three records, colIx 1, 2 and 3,
	 * paired with those sums. uploadedBy and uploadedOn are not used here.
	 */
	public List<ChiPricingTable> readPricingTableRow(Row row,
			List<Double> siList, int rowIx, String dtName, String uploadedBy,
			Date uploadedOn) {
		ChiPricingTable chiPricingTable = new ChiPricingTable();
		List<ChiPricingTable> chiPricingTableList = new ArrayList<ChiPricingTable>();
		chiPricingTableList.add(chiPricingTable);
		Cell cell = null;
		chiPricingTable.setDtName(dtName);
		chiPricingTable.setRowIx(rowIx);
		int col = row.getPhysicalNumberOfCells();
		int premiumCol = 0;
		for (int colIx = 0; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (colIx == 0) {
				String planCode = getValue(cell);
				if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					// Numeric cells render with a trailing ".0", so 1234 arrives as "1234.0" and
					// is stored as "1234"; a text code is kept as written.
					planCode = planCode.replaceAll("\\.0$", "");
				}
				chiPricingTable.setPlanCode(planCode);
			} else if (colIx == 1) {
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					// Tenure is cut to an int, so 2.9 becomes 2. A blank or text value leaves
					// tenure null, and the validator reports it.
					chiPricingTable.setTenure(dblVal.intValue());
				}

			} else if (colIx == 2) {
				chiPricingTable.setAgeBand(getValue(cell));

			} else if (colIx == 3) {
				chiPricingTable.setPremium(getDoubleValue(cell));
				// A premium column with no matching header value leaves the sum insured null. That
				// gap is only reported on the first data row.
				if (siList.size() > (colIx - 3)) {
					chiPricingTable.setSuminsured(siList.get((colIx - 3)));
				}
				premiumCol += 1;
				chiPricingTable.setColIx(premiumCol);
			} else if (colIx >= 4) {
				// The shared fields are copied from the first record, so they must already be set.
				// That holds because columns 0 to 3 are visited before any column from 4 on.
				ChiPricingTable nextChiPricingTable = new ChiPricingTable();
				chiPricingTableList.add(nextChiPricingTable);
				nextChiPricingTable.setPlanCode(chiPricingTable.getPlanCode());
				nextChiPricingTable.setTenure(chiPricingTable.getTenure());
				nextChiPricingTable.setAgeBand(chiPricingTable.getAgeBand());
				nextChiPricingTable.setPremium(getDoubleValue(cell));
				premiumCol += 1;
				nextChiPricingTable.setColIx(premiumCol);
				nextChiPricingTable.setRowIx(rowIx);
				nextChiPricingTable.setDtName(dtName);
				if (siList.size() > (colIx - 3)) {
					nextChiPricingTable.setSuminsured(siList.get((colIx - 3)));
				}
			}
		}
		return chiPricingTableList;
	}
	
	/**
	 * Same layout as readPricingTableRow with a deductible sum insured in column 3. Column 4 is
	 * the first premium, and each column from 5 on adds a record copying plan code, tenure, age
	 * band and deductible. The sum insured index is sheet column minus 4. Example: premiums in
	 * columns 4 and 5 give records with colIx 1 and 2, paired with header values 0 and 1.
	 */
	public List<ChiPricingXOLTable> readPricingTableXOLRow(Row row,
			List<Double> siList, int rowIx, String dtName, String uploadedBy,
			Date uploadedOn) {
		System.out.println("from ChiDtUploadServlet readPricingTableXOLRow");
		ChiPricingXOLTable chiPricingTableXOL = new ChiPricingXOLTable();
		List<ChiPricingXOLTable> chiPricingTableXOLList = new ArrayList<ChiPricingXOLTable>();
		chiPricingTableXOLList.add(chiPricingTableXOL);
		Cell cell = null;
		chiPricingTableXOL.setDtName(dtName);
		chiPricingTableXOL.setRowIx(rowIx);
		int col = row.getPhysicalNumberOfCells();
		System.out.println("getPhysicalNumberOfCells:"+col);
		int premiumCol = 0;
		for (int colIx = 0; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (colIx == 0) {
				String planCode = getValue(cell);
				if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					planCode = planCode.replaceAll("\\.0$", "");
				}
				
				chiPricingTableXOL.setPlanCode(planCode);
			} else if (colIx == 1) {
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiPricingTableXOL.setTenure(dblVal.intValue());
				}

			} else if (colIx == 2) {
				chiPricingTableXOL.setAgeBand(getValue(cell));
			}else if (colIx == 3) {
				chiPricingTableXOL.setDeductiblesi(getDoubleValue(cell));
			} else if (colIx == 4) {
				chiPricingTableXOL.setPremium(getDoubleValue(cell));
				if (siList.size() > (colIx - 4)) {
					chiPricingTableXOL.setSuminsured(siList.get((colIx - 4)));
				}
				premiumCol += 1;
				chiPricingTableXOL.setColIx(premiumCol);
			} else if (colIx >= 5) {
				ChiPricingXOLTable nextChiPricingTableXOL = new ChiPricingXOLTable();
				chiPricingTableXOLList.add(nextChiPricingTableXOL);
				nextChiPricingTableXOL.setPlanCode(chiPricingTableXOL.getPlanCode());
				nextChiPricingTableXOL.setTenure(chiPricingTableXOL.getTenure());
				nextChiPricingTableXOL.setAgeBand(chiPricingTableXOL.getAgeBand());
				nextChiPricingTableXOL.setDeductiblesi(chiPricingTableXOL.getDeductiblesi());
				nextChiPricingTableXOL.setPremium(getDoubleValue(cell));
				premiumCol += 1;
				nextChiPricingTableXOL.setColIx(premiumCol);
				nextChiPricingTableXOL.setRowIx(rowIx);
				nextChiPricingTableXOL.setDtName(dtName);
				if (siList.size() > (colIx - 4)) {
					nextChiPricingTableXOL.setSuminsured(siList.get((colIx - 4)));
				}
			}
		}
		return chiPricingTableXOLList;
	}

	/**
	 * Parses the text from getValue, so numeric cells and numeric text both work: a numeric cell 3
	 * gives 3.0, and a text cell "12.5" gives 12.5. Empty or blank text, and text that does not
	 * parse such as "1,000" or a boolean's "true", yield null rather than an error. The validators
	 * then report null as a missing value.
	 */
	private Double getDoubleValue(Cell cell) {

		String val = getValue(cell);
		if (val == null || val.trim().equals("")) {
			return null;
		}
		try {
			double dblVal = Double.valueOf(val);
			return dblVal;
		} catch (Exception e) {

		}
		return null;
	}

	private Integer getIntegerValue(Cell cell) {

		String val = getValue(cell);
		if (val == null || val.trim().equals("")) {
			return null;
		}
		try {
			int intVal = Integer.valueOf(val);
			return intVal;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the cell's text for string, numeric and boolean cells, and an empty string for any
	 * other type, such as formula, blank or error cells. A boolean cell gives "true" or "false".
	 * It never returns null for a present cell, so a string field set from it is null only when
	 * its column was never visited.
	 */
	private String getValue(Cell cell) {

		String val = "";
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			val = cell.getStringCellValue();
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			// Plain digits, never an exponent: 3 gives "3.0" and 15000000 gives "15000000".
			// Double.valueOf reads both back.
			val = BigDecimal.valueOf(cell.getNumericCellValue()).toPlainString();
		} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			val = String.valueOf(cell.getBooleanCellValue());
		}
		return val;
	}

	/**
	 * Checks every record of one row and adds one message per failed field, so a row with a bad
	 * plan code and three premium columns gives three plan code messages. colIx counts records
	 * from 1 and matches their premium column numbers, and rowNum is the zero-based sheet index.
	 * The sum insured is required only when rowNum is 2, the first data row, and that message
	 * names row 1, the header. Every row shares the header list, so checking once is enough.
	 * Returns true if any check failed.
	 */
	private boolean validatePricingMasterData(
			List<ChiPricingTable> pricingTableList, List<String> errMsgList,
			int rowNum) {
		boolean errorFlag = false;
		int colIx = 1;
		for (ChiPricingTable chiPricingTable : pricingTableList) {
			if (chiPricingTable.getPlanCode() == null || chiPricingTable.getPlanCode().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Plan code");
			}
			if (chiPricingTable.getTenure() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid tenure value "
						+ colIx);
			}
			if (chiPricingTable.getAgeBand() == null || chiPricingTable.getAgeBand().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab");
			} else if (!isItValidExpression(chiPricingTable.getAgeBand())) {
				errorFlag = true;
				errMsgList
						.add("Row #" + rowNum + " Invalid age slab - expression is invalid");
			}
			if (chiPricingTable.getPremium() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid premium Column #:"
						+ colIx);
			}
			if (chiPricingTable.getSuminsured() == null && rowNum == 2) {
				errorFlag = true;
				errMsgList.add("Row # 1 Invalid Suminsured Column #:" + colIx);
			}
			colIx++;
		}
		return errorFlag;
	}
	
	
	/**
	 * Same checks as validatePricingMasterData, plus a deductible sum insured required on every
	 * record. Messages carry the zero-based row index and, where given, the premium column count
	 * from colIx.
	 */
	private boolean validatePricingMasterXOLData(
			List<ChiPricingXOLTable> pricingTableListXOL, List<String> errMsgList,
			int rowNum) {
		boolean errorFlag = false;
		int colIx = 1;
		for (ChiPricingXOLTable chiPricingTableXOL : pricingTableListXOL) {
			if (chiPricingTableXOL.getPlanCode() == null || chiPricingTableXOL.getPlanCode().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Plan code");
			}
			if (chiPricingTableXOL.getTenure() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid tenure value "
						+ colIx);
			}
			if (chiPricingTableXOL.getAgeBand() == null || chiPricingTableXOL.getAgeBand().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab");
			} else if (!isItValidExpression(chiPricingTableXOL.getAgeBand())) {
				errorFlag = true;
				errMsgList
						.add("Row #" + rowNum + " Invalid age slab - expression is invalid");
			}
			
			if (chiPricingTableXOL.getPremium() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid premium Column #:"
						+ colIx);
			}
			// The deductible SI is required on every row; the sum insured, shared by every row
			// through the header, only on the first data row (index 2).
			if (chiPricingTableXOL.getDeductiblesi() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Deductiblesi Column #:" + colIx);
			}
			if (chiPricingTableXOL.getSuminsured() == null && rowNum == 2) {
				errorFlag = true;
				errMsgList.add("Row # 1 Invalid Suminsured Column #:" + colIx);
			}
			colIx++;
		}
		return errorFlag;
	}



	/**
	 * Judges an age band by evaluating it as JavaScript after putting 10 in front of it, or in
	 * place of a ".." range marker. Example: "<=35" becomes "10<=35", and "18..45" becomes "1810
	 * && 1045". Both are evaluated. "abc" becomes "10abc", which the character filter rejects
	 * before it reaches the engine.
	 */
	private boolean isItValidExpression(String val) {
		if (scriptEngine == null) {

			ScriptEngineManager factory = new ScriptEngineManager();
			scriptEngine = factory.getEngineByName("JavaScript");

		}
		if (val.contains("..")) {
			val = val.replace("..", "10" + " && " + "10");
		} else {
			val = 10 + val;
		}
		// Only plain numeric comparisons may reach the script engine
		if (!val.matches("[0-9\\s<>=!&|().+*/-]*")) {
			return false;
		}
		try {
			// The value of the expression is thrown away; only whether it evaluates without
			// throwing matters. So "10>35", which is false, still counts as valid.
			scriptEngine.eval(val);
			return true;
		} catch (Exception exception) {
			return false;
		}

	}

	/**
	 * Reads the plan table. Row 0 is a header, and each later row gives one record from
	 * readChiPlanTableHpTestXlsRow. Rows that pass validateChiPlanTableHpTestData are collected.
	 * The list is saved with createChiPlanTableHpTest only when errMsgList has no messages, so any
	 * failed row blocks the whole upload. Returns the same list it received.
	 */
	public List<String> readChiPlanTableHpTestXlsData(InputStream ios,
			String inputFileName, List<ChiPlanTableHpTest> chiPlanTableHpTestList, List<String> errMsgList,
			String uploadedBy, Date uploadedOn, String dtName) throws Exception {
		boolean errorFlag = false;

		try {
			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errMsgList;
			}
			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;
			// Starts at 1 because this sheet has a single header row and no sum insured header.
			for (int rowIx = 1; rowIx < rows; rowIx++) {
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				ChiPlanTableHpTest chiPlanTableHpTest = readChiPlanTableHpTestXlsRow(
						row, rowIx, uploadedBy, uploadedOn, dtName);
				errorFlag = validateChiPlanTableHpTestData(chiPlanTableHpTest, errMsgList, rowIx);
				if (!errorFlag) {
					chiPlanTableHpTestList.add(chiPlanTableHpTest);
				}
			}
			// Save the records only if validation found no errors
			if (errMsgList.isEmpty()) {
				ChiDtDataStore chiDtDataStore = PridatecUtils
						.loadChiDtStore();
				chiDtDataStore.createChiPlanTableHpTest(dtName, chiPlanTableHpTestList,
						uploadedBy, uploadedOn);
			}
		} catch (Exception e) {
			errMsgList.add("Exception in Reading the Excel File");
		}
		return errMsgList;
	}

	/**
	 * Requires all eleven columns and adds one message per missing field. The text fields come
	 * from getValue, which gives an empty string for an empty cell, so the null checks catch only
	 * columns beyond the row's physical cell count. Plan code and plan type are also rejected when
	 * blank, and visibility must be Yes or No, case ignored.
	 */
	private boolean validateChiPlanTableHpTestData(
			ChiPlanTableHpTest chiPlanTableHpTest, List<String> errMsgList,
			int rowNum) {
		boolean errorFlag = false;
		int colIx = 1;

		if (chiPlanTableHpTest.getPlanCode() == null || chiPlanTableHpTest.getPlanCode().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Plan Code Value");
		}
		if (chiPlanTableHpTest.getPlanApplicableForVip() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Plan Applicable for Vip Value");
		}
		if (chiPlanTableHpTest.getPlanApplicableForRenewal() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid PlanApplicableForRenewal Value");
		}
		if (chiPlanTableHpTest.getNoOfMember() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfMember Value");
		}
		if (chiPlanTableHpTest.getNoOfAdults() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfAdults Value");
		}
		if (chiPlanTableHpTest.getNoOfKids() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfKids Value");
		}
		if (chiPlanTableHpTest.getFromAge() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid FromAge Value");
		}
		if (chiPlanTableHpTest.getToAge() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid ToAge Value");
		}
		if (chiPlanTableHpTest.getPlanType() == null || chiPlanTableHpTest.getPlanType().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid PlanType Value");
		}
		if (chiPlanTableHpTest.getInstallmentApplicable() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid InstallmentApplicable Value");
		}
		if (chiPlanTableHpTest.getIpartnerAgntVisibility() != null) {
			if (!"Yes".equalsIgnoreCase(chiPlanTableHpTest.getIpartnerAgntVisibility()) 
					&& !"No".equalsIgnoreCase(chiPlanTableHpTest.getIpartnerAgntVisibility())) {
				System.out.println("-------------------->"+chiPlanTableHpTest.getIpartnerAgntVisibility());
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Please enter Yes/No as IpartnerAgentVisibility Value");
			}
		} else {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid IpartnerAgentVisibility Value");
		}

		return errorFlag;
	}
	
	/**
	 * Maps columns 0 to 10 in order to plan code, two applicability flags, member, adult and kid
	 * counts cut to int, from and to ages, plan type, installment flag and visibility. Extra
	 * columns are ignored. colIx is fixed at 0 because a row gives a single record.
	 */
	public ChiPlanTableHpTest readChiPlanTableHpTestXlsRow(Row row, int rowIx,
			String uploadedBy, Date uploadedOn, String dtName) {
		ChiPlanTableHpTest chiPlanTableHpTest = new ChiPlanTableHpTest();
		Cell cell;
		chiPlanTableHpTest.setDtName(dtName);
		chiPlanTableHpTest.setRowIx(rowIx);
		chiPlanTableHpTest.setColIx(0);
		int col = row.getPhysicalNumberOfCells();
		for (int colIx = 0; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			switch (colIx) {
				case 0:
					String planCode = getValue(cell);
					if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						planCode = planCode.replaceAll("\\.0$", "");
					}
					chiPlanTableHpTest.setPlanCode(planCode);
					break;
				case 1:
					chiPlanTableHpTest.setPlanApplicableForVip(getValue(cell));
					break;
				case 2:
					chiPlanTableHpTest.setPlanApplicableForRenewal(getValue(cell));
					break;
				case 3:
					Double dblVal = getDoubleValue(cell);
					if (dblVal != null) {
						chiPlanTableHpTest.setNoOfMember(dblVal.intValue());
					}
					break;
				case 4:
					if (getDoubleValue(cell) != null) {
						chiPlanTableHpTest.setNoOfAdults(getDoubleValue(cell).intValue());
					}
					break;
				case 5:
					if (getDoubleValue(cell) != null) {
						chiPlanTableHpTest.setNoOfKids(getDoubleValue(cell).intValue());
					}
					break;
				case 6:
					chiPlanTableHpTest.setFromAge(getDoubleValue(cell));
					break;
				case 7:
					chiPlanTableHpTest.setToAge(getDoubleValue(cell));
					break;
				case 8:
					chiPlanTableHpTest.setPlanType(getValue(cell));
					break;
				case 9:
					chiPlanTableHpTest.setInstallmentApplicable(getValue(cell));
					break;
				case 10:
					chiPlanTableHpTest.setIpartnerAgntVisibility(getValue(cell));
					break;
				default:
					break;
			}
		}
		return chiPlanTableHpTest;
	}
	
	
	/**
	 * Reads sub-product rows from index 1 for the record type given, which handleUpload sets to
	 * OLD_CHI or NEW_CHI. Each row becomes one record and the valid ones are collected.
	 * createChiSubProductMaster receives the record type rather than a dt name, and only when
	 * errMsgList is empty.
	 */
	public List<String> readChiSubProductMasterXlsData(InputStream ios,
			String inputFileName,
			List<ChiSubProductMaster> chiSubProductMasterList,
			List<String> errMsgList, String uploadedBy, Date uploadedOn,
			String recordType) throws Exception {
		boolean errorFlag = false;

		try {

			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errMsgList;
			}

			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}

			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;

			for (int rowIx = 1; rowIx < rows; rowIx++) {

				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				ChiSubProductMaster chiSubProductMaster = readChiSubProductMasterXlsRow(
						row, rowIx, uploadedBy, uploadedOn, recordType);

				errorFlag = validateChiSubProductMasterData(chiSubProductMaster, errMsgList,
						rowIx, recordType);
				if (!errorFlag) {
					chiSubProductMasterList.add(chiSubProductMaster);
				}
			}
			// Save the records only if validation found no errors

			if (errMsgList.isEmpty()) {

				ChiDtDataStore chiDtDataStore = PridatecUtils
						.loadChiDtStore();
				chiDtDataStore.createChiSubProductMaster(recordType,
						chiSubProductMasterList, uploadedBy, uploadedOn);
			}
		} catch (Exception e) {
			errMsgList.add("Exception in Reading the Excel File");
		}
		return errMsgList;
	}

	/**
	 * Columns 0 to 9 are read for both record types. Column 10, the deductible sum insured, and
	 * column 11, the OPD cover, are read only for OLD_CHI, so on a NEW_CHI sheet they have no
	 * effect. Product and plan codes lose a trailing ".0" only when their cell is numeric.
	 */
	public ChiSubProductMaster readChiSubProductMasterXlsRow(Row row,
			int rowIx, String uploadedBy, Date uploadedOn, String recordType) {
		ChiSubProductMaster chiSubProductMaster = new ChiSubProductMaster();
		Cell cell;
		chiSubProductMaster.setColIx(0);
		chiSubProductMaster.setRowIx(rowIx);
		chiSubProductMaster.setRecordType(recordType);
		int cols = row.getPhysicalNumberOfCells();

		for (int colIx = 0; colIx < cols; colIx++) {
			cell = row.getCell(colIx);
			switch (colIx) {
				case 0:
					String productCode = getValue(cell);
					if (productCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						productCode = productCode.replaceAll("\\.0$", "");
					}

					chiSubProductMaster.setProductCode(productCode);

					break;
				case 1:
					chiSubProductMaster.setPlanType(getValue(cell));
					break;
				case 2:
					Double dblVal = getDoubleValue(cell);
					if (dblVal != null) {
						chiSubProductMaster.setTenure(dblVal.intValue());
					}
					break;
				case 3:
					if (getDoubleValue(cell) != null) {
						chiSubProductMaster.setNoOfAdult(getDoubleValue(cell).intValue());
					}
					break;
				case 4:
					if (getDoubleValue(cell) != null) {
						chiSubProductMaster.setNoOfKids(getDoubleValue(cell).intValue());
					}
					break;
				case 5:
					chiSubProductMaster.setSumInsured(getDoubleValue(cell));
					break;
				case 6:
					chiSubProductMaster.setAgeStart(getDoubleValue(cell));
					break;
				case 7:
					chiSubProductMaster.setAgeEnd(getDoubleValue(cell));
					break;
				case 8:
					chiSubProductMaster.setPremium(getDoubleValue(cell));
					break;
				case 9:
					String planCode = getValue(cell);
					if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						planCode = planCode.replaceAll("\\.0$", "");
					}
					chiSubProductMaster.setPlanCode(planCode);
					break;
				case 10:
					if (recordType.equals(OLD_CHI)) {
						if (getDoubleValue(cell) != null) {
							chiSubProductMaster.setDeductibleSi(getDoubleValue(cell)
									.intValue());
						}
					}
					break;
				case 11:
					if (recordType.equals(OLD_CHI)) {
						chiSubProductMaster.setOpdCover(getValue(cell));
					}
					break;
				default:
					break;
			}
		}
		return chiSubProductMaster;
	}

	/**
	 * Checks the ten shared fields on every row, and the deductible and OPD cover only for
	 * OLD_CHI, matching what the row reader fills. Adds one message per failed field.
	 */
	private boolean validateChiSubProductMasterData(
			ChiSubProductMaster chiSubProductMaster, List<String> errMsgList,
			int rowNum, String recordType) {
		boolean errorFlag = false;
		int colIx = 1;

		if (chiSubProductMaster.getProductCode() == null || chiSubProductMaster.getProductCode().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Product Code Value");
		}
		if (chiSubProductMaster.getPlanType() == null || chiSubProductMaster.getPlanType().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Plan Type  Value");
		}
		if (chiSubProductMaster.getTenure() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Tenure Value");
		}
		if (chiSubProductMaster.getNoOfAdult() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfAdult Value");
		}
		if (chiSubProductMaster.getNoOfKids() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfKids Value");
		}
		if (chiSubProductMaster.getSumInsured() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid SumInsured Value");
		}
		if (chiSubProductMaster.getAgeStart() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid AgeStart Value");
		}
		if (chiSubProductMaster.getAgeEnd() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid AgeEnd Value");
		}
		if (chiSubProductMaster.getPremium() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Premium Value");
		}
		if (chiSubProductMaster.getPlanCode() == null || chiSubProductMaster.getPlanCode().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid PlanCode Value");
		}
		if (chiSubProductMaster.getDeductibleSi() == null
				&& recordType.equals(OLD_CHI)) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Deductable SI Value");
		}
		if ((chiSubProductMaster.getOpdCover() == null || chiSubProductMaster.getOpdCover().trim().equals(""))
				&& recordType.equals(OLD_CHI)) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid OPD Cover Value");
		}

		return errorFlag;
	}
	
	

	/**
	 * Same flow as readChiSubProductMasterXlsData for the XOL sub-product layout, with record type
	 * NEW_XOL from handleUpload. Valid rows are saved with createNewXolSubProductMaster only when
	 * errMsgList is empty.
	 */
	public List<String> readXolSubProductMasterXlsData(InputStream inputStream, String inputFileName,
			List<NewXolSubProductMaster> newXolSubProductMasters, List<String> errMsgList, String uploadedBy,
			Date uploadedOn, String recordType) throws Exception {
		boolean errorFlag = false;
		try {
			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errMsgList;
			}
			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(inputStream);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(inputStream);
				wb = new HSSFWorkbook(fs);
			}
			inputStream.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;
			for (int rowIx = 1; rowIx < rows; rowIx++) {
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				NewXolSubProductMaster newXolSubProductMaster = readXolSubProductMasterXlsRow(row, rowIx, uploadedBy,
						uploadedOn, recordType);

				errorFlag = validateXolSubProductMasterData(newXolSubProductMaster, errMsgList, rowIx);
				if (!errorFlag) {
					newXolSubProductMasters.add(newXolSubProductMaster);
				}
			}
			// Save the records only if validation found no errors

			if (errMsgList.isEmpty()) {

				ChiDtDataStore chiDtDataStore = PridatecUtils.loadChiDtStore();
				chiDtDataStore.createNewXolSubProductMaster(recordType, newXolSubProductMasters, uploadedBy,
						uploadedOn);
			}
		} catch (Exception e) {
			errMsgList.add("Exception in Reading the Excel File");
		}
		return errMsgList;
	}

	/**
	 * Reads eleven fixed columns: product code, plan type, tenure, adult and kid counts, sum
	 * insured, deductible sum insured, start and end age, premium and plan code. Each numeric
	 * setter runs only when its cell parses, so a blank leaves the field unset and the validator
	 * reports it.
	 */
	public NewXolSubProductMaster readXolSubProductMasterXlsRow(Row row, int rowIndex, String uploadedBy,
			Date uploadedOn, String recordType) {
		NewXolSubProductMaster newXolSubProductMaster = new NewXolSubProductMaster();
		Cell cell;
		newXolSubProductMaster.setColIx(0);
		newXolSubProductMaster.setRowIx(rowIndex);
		newXolSubProductMaster.setRecordType(recordType);
		int colCount = row.getPhysicalNumberOfCells();

		for (int colIdx = 0; colIdx < colCount; colIdx++) {
			cell = row.getCell(colIdx);
			switch (colIdx) {
			case 0:
				String productCode = getValue(cell);
				if (productCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					productCode = productCode.replaceAll("\\.0$", "");
				}
				newXolSubProductMaster.setProductCode(productCode);

				break;
			case 1:
				newXolSubProductMaster.setPlanType(getValue(cell));
				break;
			case 2:
				Double tenure = getDoubleValue(cell);
				if (tenure != null) {
					newXolSubProductMaster.setTenure(tenure.intValue());
				}
				break;
			case 3:
				Double noOfAdults = getDoubleValue(cell);
				if (noOfAdults != null) {
					newXolSubProductMaster.setNoOfAdult(noOfAdults.intValue());
				}
				break;
			case 4:
				Double noOfKids = getDoubleValue(cell);
				if (noOfKids != null) {
					newXolSubProductMaster.setNoOfKids(noOfKids.intValue());
				}
				break;
			case 5:
				Double sumInsured = getDoubleValue(cell);
				if (sumInsured != null) {
					newXolSubProductMaster.setSumInsured(sumInsured);
				}
				break;
			case 6:
				Double deductibleSI = getDoubleValue(cell);
				if (deductibleSI != null) {
					newXolSubProductMaster.setDeductibleSi(deductibleSI);
				}
				break;
			case 7:
				Double startAge = getDoubleValue(cell);
				if (startAge != null) {
					newXolSubProductMaster.setAgeStart(startAge);
				}
				break;
			case 8:
				Double endAge = getDoubleValue(cell);
				if (endAge != null) {
					newXolSubProductMaster.setAgeEnd(endAge);
				}
				break;
			case 9:
				Double premium = getDoubleValue(cell);
				if (premium != null) {
					newXolSubProductMaster.setPremium(premium);
				}
				break;
			case 10:
				String planCode = getValue(cell);
				if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					planCode = planCode.replaceAll("\\.0$", "");
				}
				newXolSubProductMaster.setPlanCode(planCode);
				break;
			default:
				break;
			}
		}
		return newXolSubProductMaster;
	}

	/**
	 * Requires all eleven fields, with one message for each field that is missing or, for the
	 * three text fields, blank.
	 */
	private boolean validateXolSubProductMasterData(NewXolSubProductMaster newXolSubProductMaster,
			List<String> errMsgList, int rowNum) {
		boolean errorFlag = false;
		if (newXolSubProductMaster.getProductCode() == null || newXolSubProductMaster.getProductCode().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Product Code Value");
		}
		if (newXolSubProductMaster.getPlanType() == null || newXolSubProductMaster.getPlanType().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Plan Type  Value");
		}
		if (newXolSubProductMaster.getTenure() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Tenure Value");
		}
		if (newXolSubProductMaster.getNoOfAdult() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfAdult Value");
		}
		if (newXolSubProductMaster.getNoOfKids() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid NoOfKids Value");
		}
		if (newXolSubProductMaster.getSumInsured() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid SumInsured Value");
		}
		if (newXolSubProductMaster.getDeductibleSi() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Deductable SI Value");
		}
		if (newXolSubProductMaster.getAgeStart() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid AgeStart Value");
		}
		if (newXolSubProductMaster.getAgeEnd() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid AgeEnd Value");
		}
		if (newXolSubProductMaster.getPremium() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Premium Value");
		}
		if (newXolSubProductMaster.getPlanCode() == null || newXolSubProductMaster.getPlanCode().trim().equals("")) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid PlanCode Value");
		}
		return errorFlag;
	}

	/**
	 * Reads the refilling cross-tab. Row 0 holds sum insured values from column 5 on, row 1 is
	 * skipped, and each data row yields records through readPricingRefillingTableRow. Unlike the
	 * pricing master, every row's records are added to the output whether they fail or not, and
	 * the flags are combined across rows. The batch is saved with createChiPricingRefillingTable
	 * only if no row failed. Returns that flag, while the messages go into errMsgList, which
	 * handleUpload prints.
	 */
	public boolean readPricingRefillingMasterXlsData(InputStream ios,
			String inputFileName,
			List<ChiPricingRefillingTable> pricingRefillingTableListOut,
			List<String> errMsgList, String dtName, String uploadedBy,
			Date uploadedOn) throws Exception {
		boolean errorFlag = false;
		try {
			System.out.println("into readPricingRefillingMasterXlsData");

			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errorFlag;
			}
			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			System.out.println("rows " + rows);
			Row row = null;
			List<Double> sumInsuredList = null;
			for (int rowIx = 0; rowIx < rows; rowIx++) {
				if (rowIx == 0) {
					row = sheet.getRow(rowIx);
					sumInsuredList = readSumInsuredHeaderPricing(row);
				}
				if (rowIx == 0 || rowIx == 1) {
					continue;
				}
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				System.out.println("row is " + row);
				System.out.println("rowIx is " + rowIx);
				List<ChiPricingRefillingTable> pricingRefillingTableList = readPricingRefillingTableRow(
						row, sumInsuredList, rowIx, dtName, uploadedBy,
						uploadedOn);

				// The |= keeps the flag set once any row fails; a plain assignment would let a
				// later good row clear it.
				errorFlag |= validatePricingRefillingMasterData(
						pricingRefillingTableList, errMsgList, rowIx);

				// Records are added even when their row failed. A failed upload discards them by
				// skipping the save.
				pricingRefillingTableListOut.addAll(pricingRefillingTableList);

			}

			// Save the records only if validation found no errors
			if (!errorFlag) {

				ChiDtDataStore chiDtDataStoreObj = PridatecUtils
						.loadChiDtStore();
				chiDtDataStoreObj.createChiPricingRefillingTable(dtName,
						pricingRefillingTableListOut, uploadedBy, uploadedOn);

			}

			return errorFlag;

		} catch (Exception e) {

			errorFlag = true;
			errMsgList.add("Exception in Reading the Excel File");

		}
		return errorFlag;
	}

	/**
	 * Columns 0 to 4 hold zone, plan code, tenure, age band and deductible sum insured, and column
	 * 5 holds the first premium. Each column from 6 on creates another record copying those five
	 * fields. The sum insured comes from the header list at sheet column minus 5, so column 6
	 * pairs with index 1.
	 */
	public List<ChiPricingRefillingTable> readPricingRefillingTableRow(
			Row row, List<Double> siList, int rowIx, String dtName,
			String uploadedBy, Date uploadedOn) {

		System.out.println(rowIx);
		ChiPricingRefillingTable chiPricingRefillingTable = new ChiPricingRefillingTable();
		List<ChiPricingRefillingTable> chiRefillingPricingTableList = new ArrayList<ChiPricingRefillingTable>();
		chiRefillingPricingTableList.add(chiPricingRefillingTable);

		Cell cell = null;
		chiPricingRefillingTable.setDtName(dtName);
		System.out.println("Dt NAme in Upload "
				+ chiPricingRefillingTable.getDtName());
		chiPricingRefillingTable.setRowIx(rowIx);

		int col = row.getPhysicalNumberOfCells();

		System.out.println("col is " + col);
		int premiumCol = 0;
		for (int colIx = 0; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (colIx == 0) {
				String zone = getValue(cell);
				if (zone != null) {
					// replace removes every ".0" in the text, whether the cell is numeric or text,
					// so a numeric zone 2, rendered "2.0", is stored as "2".
					zone = zone.replace(".0", "");
				}
				chiPricingRefillingTable.setZone(zone);
				System.out.println("Zone "
						+ chiPricingRefillingTable.getZone());
			} else if (colIx == 1) {
				String planCode = getValue(cell);
				if (planCode != null && cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					planCode = planCode.replaceAll("\\.0$", "");
				}
				chiPricingRefillingTable.setPlanCode(planCode);
				System.out.println("planCode "
						+ chiPricingRefillingTable.getPlanCode());
			} else if (colIx == 2) {
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiPricingRefillingTable.setTenure(dblVal.intValue());
				}
				System.out.println("Tenure "
						+ chiPricingRefillingTable.getTenure());
			} else if (colIx == 3) {
				String ageBand = getValue(cell);
				if (ageBand != null) {
					// As with zone, every ".0" is removed. A range such as "18..45" is kept as
					// written, since neither dot is followed by 0.
					ageBand = ageBand.replace(".0", "");
				}
				chiPricingRefillingTable.setAgeBand(ageBand);
				System.out.println("AgeBand "
						+ chiPricingRefillingTable.getAgeBand());
			} else if (colIx == 4) {
				// The deductible is set only when the cell parses. Left null, it fails validation
				// for this record and for every record copied from it.
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiPricingRefillingTable
							.setDeductiblesi(getDoubleValue(cell));
				}
				System.out.println("DSI "
						+ chiPricingRefillingTable.getDeductiblesi());
			} else if (colIx == 5) {
				chiPricingRefillingTable.setPremium(getDoubleValue(cell));
				System.out.println("Premium "
						+ chiPricingRefillingTable.getPremium());
				System.out.println("siList.size() " + siList.size());
				System.out.println("colIx - 5 " + (colIx - 5));
				// Column 5 maps to header index 0, the first value kept by
				// readSumInsuredHeaderPricing.
				if (siList.size() > (colIx - 5)) {
					chiPricingRefillingTable.setSuminsured(siList
							.get((colIx - 5)));
					System.out.println("SumInsured in if  "
							+ chiPricingRefillingTable.getSuminsured());
				}
				System.out.println("SumInsured "
						+ chiPricingRefillingTable.getSuminsured());
				premiumCol += 1;

				chiPricingRefillingTable.setColIx(premiumCol);
			} else if (colIx >= 6) {
				System.out.println("ColIx is " + colIx);
				ChiPricingRefillingTable nextChiPricingRefillingTable = new ChiPricingRefillingTable();
				chiRefillingPricingTableList.add(nextChiPricingRefillingTable);
				nextChiPricingRefillingTable.setZone(chiPricingRefillingTable
						.getZone());
				nextChiPricingRefillingTable
						.setPlanCode(chiPricingRefillingTable.getPlanCode());
				nextChiPricingRefillingTable
						.setTenure(chiPricingRefillingTable.getTenure());
				nextChiPricingRefillingTable
						.setAgeBand(chiPricingRefillingTable.getAgeBand());
				nextChiPricingRefillingTable
						.setDeductiblesi(chiPricingRefillingTable
								.getDeductiblesi());
				nextChiPricingRefillingTable.setPremium(getDoubleValue(cell));
				premiumCol += 1;
				nextChiPricingRefillingTable.setColIx(premiumCol);
				nextChiPricingRefillingTable.setRowIx(rowIx);
				nextChiPricingRefillingTable.setDtName(dtName);

				System.out.println("siList.size() " + siList.size());
				System.out.println(" colIx - 5 " + (colIx - 5));

				if (siList.size() > (colIx - 5)) {
					nextChiPricingRefillingTable
							.setSuminsured(siList.get((colIx - 5)));
					System.out.println(nextChiPricingRefillingTable
							.getSuminsured());
				}
				System.out.println("zone " + nextChiPricingRefillingTable.getZone());
				System.out.println("planCode " + nextChiPricingRefillingTable.getPlanCode());
				System.out.println("Tenure " + nextChiPricingRefillingTable.getTenure());
				System.out.println("AgeBand " + nextChiPricingRefillingTable.getAgeBand());
				System.out.println("DeSi " + nextChiPricingRefillingTable.getDeductiblesi());
				System.out.println("Premium " + nextChiPricingRefillingTable.getPremium());
				System.out.println("SumInsured "+ nextChiPricingRefillingTable.getSuminsured());
			}
		}
		return chiRefillingPricingTableList;
	}
	

	/**
	 * Checks plan code, zone, tenure, age band, premium and deductible on every record of the row.
	 * The sum insured is checked only on the first data row, where a gap names the header as row
	 * 1.
	 */
	private boolean validatePricingRefillingMasterData(
			List<ChiPricingRefillingTable> pricingRefillingTableList,
			List<String> errMsgList, int rowNum) {
		boolean errorFlag = false;
		int colIx = 1;
		for (ChiPricingRefillingTable chiPricingRefillingTable : pricingRefillingTableList) {
			if (chiPricingRefillingTable.getPlanCode() == null || chiPricingRefillingTable.getPlanCode().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Plan code");
			}
			if (chiPricingRefillingTable.getZone() == null || chiPricingRefillingTable.getZone().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Zone");
			}
			if (chiPricingRefillingTable.getTenure() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid tenure value "
						+ colIx);
			}
			if (chiPricingRefillingTable.getAgeBand() == null || chiPricingRefillingTable.getAgeBand().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab");
			} else if (!isItValidExpression(chiPricingRefillingTable.getAgeBand())) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab - expression is invalid");
			}
			if (chiPricingRefillingTable.getPremium() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid premium Column #:" + colIx);
			}
			if (chiPricingRefillingTable.getDeductiblesi() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid DeductibleSi Column #:" + colIx);
			}
			if (chiPricingRefillingTable.getSuminsured() == null && rowNum == 2) {
				errorFlag = true;
				errMsgList.add("Row # 1 Invalid Suminsured Column #:" + colIx);
			}
			colIx++;
		}
		return errorFlag;
	}
	

	/**
	 * Same flow as the refilling reader for add-on premiums. Sum insured values start at column 3
	 * of row 0, rows 0 and 1 are headers, and every row's records are collected. The combined flag
	 * decides whether createAddonPremiumMaster is called with the record type. Returns the flag,
	 * and the messages land in errMsgList.
	 */
	public boolean readChiAddonPremiumMasterXlsData(InputStream ios,
			String inputFileName,
			List<ChiAddonPremiumMaster> chiAddonPremiumMasterListOut,
			List<String> errMsgList, String uploadedBy, Date uploadedOn,
			String recordType) throws Exception {
		boolean errorFlag = false;
		try {
			System.out.println("into readChiAddonPremiumMasterXlsData");

			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errorFlag;
			}
			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			System.out.println("rows " + rows);
			Row row = null;
			List<Double> sumInsuredList = null;
			for (int rowIx = 0; rowIx < rows; rowIx++) {

				if (rowIx == 0) {
					row = sheet.getRow(rowIx);
					sumInsuredList = readSumInsuredHeaderAddonPremium(row);
				}

				if (rowIx == 0 || rowIx == 1) {
					continue;
				}

				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				System.out.println("row is " + row);
				System.out.println("rowIx is " + rowIx);
				List<ChiAddonPremiumMaster> chiAddonPremiumMasterList = readChiAddonPremiumMasterRow(row,
						sumInsuredList, rowIx, recordType, uploadedBy, uploadedOn);

				errorFlag |= validateChiAddOnPremiumMasterData(chiAddonPremiumMasterList, errMsgList, rowIx);

				chiAddonPremiumMasterListOut.addAll(chiAddonPremiumMasterList);

			}

			// Save the records only if validation found no errors
			if (!errorFlag) {

				ChiDtDataStore chiDtDataStoreObj = PridatecUtils
						.loadChiDtStore();
				chiDtDataStoreObj.createAddonPremiumMaster(recordType,
						chiAddonPremiumMasterListOut, uploadedBy, uploadedOn);

			}

			return errorFlag;

		} catch (Exception e) {

			errorFlag = true;
			errMsgList.add("Exception in Reading the Excel File");

		}
		return errorFlag;
	}
	
	/**
	 * Columns 0 to 2 give cover name, age band and add-on sum insured, and column 3 gives the
	 * first premium. Each column from 4 on adds a record copying those three fields. The sum
	 * insured comes from the header at sheet column minus 3. Cover name and age band lose every
	 * ".0".
	 */
	private List<ChiAddonPremiumMaster> readChiAddonPremiumMasterRow(Row row, List<Double> sumInsuredList, int rowIx,
			String recordType, String uploadedBy, Date uploadedOn) {
		System.out.println(rowIx);
		ChiAddonPremiumMaster chiAddonPremiumMaster = new ChiAddonPremiumMaster();
		List<ChiAddonPremiumMaster> chiAddonPremiumMasterList = new ArrayList<ChiAddonPremiumMaster>();
		chiAddonPremiumMasterList.add(chiAddonPremiumMaster);

		Cell cell = null;
		chiAddonPremiumMaster.setRecordType(recordType);
		System.out.println("Dt NAme in Upload "
				+ chiAddonPremiumMaster.getRecordType());
		chiAddonPremiumMaster.setRowIx(rowIx);

		int col = row.getPhysicalNumberOfCells();

		System.out.println("col is " + col);
		int premiumCol = 0;
		for (int colIx = 0; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (colIx == 0) {
				String coverName = getValue(cell);
				if (coverName != null) {
					coverName = coverName.replace(".0", "");
				}
				chiAddonPremiumMaster.setCoverName(coverName);
				System.out.println("coverName "
						+ chiAddonPremiumMaster.getCoverName());
			} else if (colIx == 1) {
				String ageBand = getValue(cell);
				if (ageBand != null) {
					ageBand = ageBand.replace(".0", "");
				}
				chiAddonPremiumMaster.setAgeBand(ageBand);
				System.out.println("ageBand "
						+ chiAddonPremiumMaster .getAgeBand());
			} else if (colIx == 2) {
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiAddonPremiumMaster.setAddonSumInsured(dblVal);
				}
				System.out.println("addon sum insured-- "
						+ chiAddonPremiumMaster.getAddonSumInsured());
			} else if (colIx == 3) {
				chiAddonPremiumMaster.setPremium(getDoubleValue(cell));
				System.out.println("Premium "
						+ chiAddonPremiumMaster.getPremium());
				System.out.println("siList.size() " + sumInsuredList.size());
				System.out.println("colIx - 3 " + (colIx - 3));
				if (sumInsuredList.size() > (colIx - 3)) {
					chiAddonPremiumMaster.setSumInsured(sumInsuredList.get((colIx - 3)));
					System.out.println("SumInsured in if  "
							+ chiAddonPremiumMaster.getSumInsured());
				}
				System.out.println("SumInsured "
						+ chiAddonPremiumMaster.getSumInsured());
				premiumCol += 1;

				chiAddonPremiumMaster.setColIx(premiumCol);
			} else if (colIx >= 4) {
				System.out.println("ColIx is " + colIx);
				ChiAddonPremiumMaster nextChiAddonPremiumMaster = new ChiAddonPremiumMaster();
				chiAddonPremiumMasterList.add(nextChiAddonPremiumMaster);
				nextChiAddonPremiumMaster.setCoverName(chiAddonPremiumMaster.getCoverName());
				nextChiAddonPremiumMaster.setAgeBand(chiAddonPremiumMaster.getAgeBand());
				nextChiAddonPremiumMaster.setAddonSumInsured(chiAddonPremiumMaster.getAddonSumInsured());
				nextChiAddonPremiumMaster.setPremium(getDoubleValue(cell));
				premiumCol += 1;
				nextChiAddonPremiumMaster.setColIx(premiumCol);
				nextChiAddonPremiumMaster.setRowIx(rowIx);
				nextChiAddonPremiumMaster.setRecordType(recordType);

				System.out.println("siList.size() " + sumInsuredList.size());
				System.out.println(" colIx - 3 " + (colIx - 3));

				if (sumInsuredList.size() > (colIx - 3)) {
					nextChiAddonPremiumMaster.setSumInsured(sumInsuredList.get((colIx - 3)));
					System.out.println(nextChiAddonPremiumMaster.getSumInsured());
				}
				System.out.println("zone " + nextChiAddonPremiumMaster.getCoverName());
				System.out.println("planCode " + nextChiAddonPremiumMaster.getAgeBand());
				System.out.println("Tenure " + nextChiAddonPremiumMaster.getAddonSumInsured());
				System.out.println("Premium " + nextChiAddonPremiumMaster.getPremium());
				System.out.println("SumInsured "+ nextChiAddonPremiumMaster.getSumInsured());
			}
		}
		return chiAddonPremiumMasterList;
	}

	private ChiAddonPremiumMaster readChiAddonPremiumMasterXlsRow(Row row,
			int rowIx, String uploadedBy, Date uploadedOn, String recordType) {
		ChiAddonPremiumMaster chiAddonPremiumMaster = new ChiAddonPremiumMaster();
		Cell cell;
		chiAddonPremiumMaster.setColIx(0);
		chiAddonPremiumMaster.setRowIx(rowIx);
		chiAddonPremiumMaster.setRecordType(recordType);
		int cols = row.getPhysicalNumberOfCells();

		for (int colIx = 0; colIx < cols; colIx++) {
			cell = row.getCell(colIx);
			switch (colIx) {
			case 0:
				String coverName = getValue(cell);
				if (coverName != null) {
					coverName = coverName.replace(".0", "");
				}

				chiAddonPremiumMaster.setCoverName(coverName);
				System.out.println(chiAddonPremiumMaster.getCoverName());

				break;
			case 1:
				
				chiAddonPremiumMaster.setAgeBand(getValue(cell));
				
				System.out.println(chiAddonPremiumMaster.getAgeBand());
				break;
			case 2:
				Double dblVal = getDoubleValue(cell);
				System.out.println(dblVal);
				if (dblVal != null) {
					chiAddonPremiumMaster.setPremium(dblVal);
				}
				System.out.println(chiAddonPremiumMaster.getPremium());
				break;
			case 3:
				dblVal = getDoubleValue(cell);
				System.out.println(dblVal);
				if (dblVal != null) {
					chiAddonPremiumMaster.setSumInsured(dblVal);
				}
				System.out.println(chiAddonPremiumMaster.getSumInsured());
				break;
			case 4:
				dblVal = getDoubleValue(cell);
				System.out.println(dblVal);
				if (dblVal != null) {
					chiAddonPremiumMaster.setAddonSumInsured(dblVal);
				}
				System.out.println(chiAddonPremiumMaster.getAddonSumInsured());
				break;
			

			default:
				break;
			}
		}
		return chiAddonPremiumMaster;
	}

	/**
	 * Checks each record's cover name, age band and sum insured. A zero sum insured is an error on
	 * every row. On the first data row, index 2, it also adds a header message, so that row gets
	 * two messages per zero column.
	 */
	private boolean validateChiAddOnPremiumMasterData(
			List<ChiAddonPremiumMaster> chiAddonPremiumMasterList, List<String> errMsgList, int rowNum) {
		boolean errorFlag = false;
		int colIx = 1;
		for (ChiAddonPremiumMaster chiAddonPremiumMaster : chiAddonPremiumMasterList) {
			if (chiAddonPremiumMaster.getCoverName() == null) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid CoverNAme  Value");
			}
			if (chiAddonPremiumMaster.getAgeBand() == null || chiAddonPremiumMaster.getAgeBand().trim().equals("")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab");
			} else if (!isItValidExpression(chiAddonPremiumMaster.getAgeBand())) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid age slab - expression is invalid");
			}

			if (chiAddonPremiumMaster.getSumInsured() == 0.0) {
				if (rowNum == 2) {
					errorFlag = true;
					errMsgList.add("Row # 1 Invalid Suminsured Column #:" + colIx);
				}
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid SumInsured Value");
			}
			colIx++;
		}
		return errorFlag;
	}

	
	/**
	 * Header reader for the refilling sheet. Values start at column 5, and the bound of physical
	 * cells plus 4 allows up to four of the five leading label cells to be absent. Example: cells
	 * at columns 0 to 7 count 8, so columns 5 to 11 are tried and the three present values are
	 * kept.
	 */
	public List<Double> readSumInsuredHeaderPricing(Row row) {
		List<Double> outList = new ArrayList<Double>();
		Cell cell = null;
		int col = row.getPhysicalNumberOfCells() + 4;
		System.out.println("No. of columns :"+col);
		for (int colIx = 5; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (cell == null) {
				continue;
			}
			outList.add(getDoubleValue(cell));
		}
		System.out.println("outList "+outList);
		return outList;
	}

	/**
	 * Same rule as readSumInsuredHeader for the add-on sheet: values from column 3, list index 0
	 * for column 3, and a bound of physical cells plus 2.
	 */
	public List<Double> readSumInsuredHeaderAddonPremium(Row row) {
		List<Double> outList = new ArrayList<Double>();
		Cell cell = null;
		int col = row.getPhysicalNumberOfCells() + 2;
		System.out.println("No. of columns :"+col);
		for (int colIx = 3; colIx < col; colIx++) {
			cell = row.getCell(colIx);
			if (cell == null) {
				continue;
			}
			outList.add(getDoubleValue(cell));
		}
		System.out.println("outList "+outList);
		return outList;
	}
	
	/**
	 * Reads derivation rows from index 1 into one record each and collects all of them. The
	 * per-row flags are combined, so createChiRefiledDerivationMaster runs only when every row
	 * passed. Here the record type passed in is the master's display name. Any exception is
	 * printed, the generic message is added and the flag is set.
	 */
	private boolean readChiRefiledDerivationMasterXlsData(InputStream ios, String inputFileName,
			 List<ChiRefiledDerivationMaster> chiRefiledDerivationMasterList, 
			 List<String> errMsgList, String uploadedBy, Date uploadedOn, String recordType) {

		boolean errorFlag = false;
		try {

			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errorFlag = true;
				errMsgList.add("Unsupported file extension :" + fileExtn);
				return errorFlag;
			}
			Workbook wb = null;
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				wb = new HSSFWorkbook(fs);
			}
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			Row row = null;
			for (int rowIx = 1; rowIx < rows; rowIx++) {
				row = sheet.getRow(rowIx);
				if (row == null) {
					continue;
				}
				ChiRefiledDerivationMaster chiRefiledDerivationMaster = readChiRefiledDerivationMasterXlsRow(row, rowIx, uploadedBy, uploadedOn, recordType);
				errorFlag |= validateChiRefiledDerivationMasterData(chiRefiledDerivationMaster, errMsgList, rowIx, recordType);
				chiRefiledDerivationMasterList.add(chiRefiledDerivationMaster);
			}
			// Save the records only if validation found no errors
			if (!errorFlag) {
				ChiDtDataStore chiDtDataStore = PridatecUtils.loadChiDtStore();
				chiDtDataStore.createChiRefiledDerivationMaster(recordType, chiRefiledDerivationMasterList, uploadedBy, uploadedOn);
			}
			return errorFlag;
		} catch (Exception e) {
			errorFlag = true;
			errMsgList.add("Exception in Reading the Excel File");
			e.printStackTrace();
		}
		return errorFlag;
	}
	
	/**
	 * Maps nine fixed columns to the base code, base plan sum insured and base add-on option, then
	 * the derived code, the two derived covers with their sums insured, and the derived plan sum
	 * insured. The code columns 0 and 3 are read as numbers and written back as plain digits
	 * without a trailing ".0", so these columns are expected to hold numbers. The three derived
	 * sums insured are set only when their cells parse.
	 */
	private ChiRefiledDerivationMaster readChiRefiledDerivationMasterXlsRow(Row row, int rowIx, String uploadedBy,
			Date uploadedOn, String recordType) {
		ChiRefiledDerivationMaster chiRefiledDerivationMaster = new ChiRefiledDerivationMaster();
		Cell cell;
		chiRefiledDerivationMaster.setColIx(0);
		chiRefiledDerivationMaster.setRowIx(rowIx);
		chiRefiledDerivationMaster.setRecordType(recordType);
		int cols = row.getPhysicalNumberOfCells();

		for (int colIx = 0; colIx < cols; colIx++) {
			cell = row.getCell(colIx);
			String val = "";
			switch (colIx) {
			case 0:
				double baseSubProductCode = getDoubleValue(cell);
				// BigDecimal keeps large codes out of exponent form: 123456 gives "123456.0" and
				// then "123456", and 15000000 gives "15000000" directly.
				String s = BigDecimal.valueOf(baseSubProductCode).toPlainString();
				val = s.replaceAll("\\.0$", "");
				chiRefiledDerivationMaster.setBaseSubproductCode(val);
				System.out.println(chiRefiledDerivationMaster.getBaseSubproductCode());
				break;
			case 1:
				chiRefiledDerivationMaster.setBasePlanSumInsured(getDoubleValue(cell));
				System.out.println(chiRefiledDerivationMaster.getBasePlanSumInsured());
				break;
			case 2:
				chiRefiledDerivationMaster.setBaseOptionalAddonOption(getValue(cell));
				System.out.println(chiRefiledDerivationMaster.getBaseOptionalAddonOption());
				break;
			case 3:
				double derivedSubproductCode = getDoubleValue(cell);
				s = BigDecimal.valueOf(derivedSubproductCode).toPlainString();
				val = s.replaceAll("\\.0$", "");
				chiRefiledDerivationMaster.setDerivedSubproductCode(val);
				System.out.println(chiRefiledDerivationMaster.getDerivedSubproductCode());
				break;
			case 4:
				chiRefiledDerivationMaster.setDerivedOptionalAddonInsuredLvl(getValue(cell));
				System.out.println(chiRefiledDerivationMaster.getDerivedOptionalAddonInsuredLvl());
				break;
			case 5:
				Double dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiRefiledDerivationMaster.setDerivedOptionalAddonSI(dblVal);
				}
				System.out.println(chiRefiledDerivationMaster.getDerivedOptionalAddonSI());
				break;
			case 6:
				chiRefiledDerivationMaster.setDerivedMandatoryAddonPolicyLvl(getValue(cell));
				System.out.println(chiRefiledDerivationMaster.getDerivedMandatoryAddonPolicyLvl());
				break;
			case 7:
				dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiRefiledDerivationMaster.setDerivedMandatoryAddonSI(dblVal);
				}
				System.out.println(chiRefiledDerivationMaster.getDerivedMandatoryAddonSI());
				break;
			case 8:
				dblVal = getDoubleValue(cell);
				if (dblVal != null) {
					chiRefiledDerivationMaster.setDerivedPlanSI(dblVal);
				}
				System.out.println(chiRefiledDerivationMaster.getDerivedPlanSI());
				break;
			default:
				break;
			}
		}
		return chiRefiledDerivationMaster;
	}
	
	/**
	 * Base and derived codes are required, and a zero base plan or derived plan sum insured is an
	 * error. Each of the two add-on sums insured may be zero only when its matching cover column
	 * is empty or NA, case ignored. For example, a named optional cover with sum insured 0 is
	 * rejected.
	 */
	private boolean validateChiRefiledDerivationMasterData(
			ChiRefiledDerivationMaster chiRefiledDerivationMaster, 
			List<String> errMsgList, int rowNum, String recordType) {
		boolean errorFlag = false;
		int colIx = 1;
		if (chiRefiledDerivationMaster.getBaseSubproductCode() == null ) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Base Subproduct Code  Value");
		}
		if (chiRefiledDerivationMaster.getBasePlanSumInsured() == 0.0) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Base Plan SumInsured Value");
		}
		if (chiRefiledDerivationMaster.getDerivedSubproductCode() == null) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Derived Subproduct Code Value");
		}
		if (chiRefiledDerivationMaster.getDerivedOptionalAddonSI() == 0.0) {
			String derivedAddon = chiRefiledDerivationMaster.getDerivedOptionalAddonInsuredLvl();
			if (derivedAddon != null && !derivedAddon.equalsIgnoreCase("") && !derivedAddon.equalsIgnoreCase("NA")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Derived Optional Addon SI Value is mandatory incase if derived optional cover mentioned");
			}
		}
		if (chiRefiledDerivationMaster.getDerivedMandatoryAddonSI() == 0.0) {
			String derivedAddon = chiRefiledDerivationMaster.getDerivedMandatoryAddonPolicyLvl();
			if (derivedAddon != null && !derivedAddon.equalsIgnoreCase("") && !derivedAddon.equalsIgnoreCase("NA")) {
				errorFlag = true;
				errMsgList.add("Row #" + rowNum + " Invalid Derived Mandatory Addon SI Value");
			}
		}
		if (chiRefiledDerivationMaster.getDerivedPlanSI() == 0.0) {
			errorFlag = true;
			errMsgList.add("Row #" + rowNum + " Invalid Derived Plan SI Value");
		}
		return errorFlag;
	}
}
