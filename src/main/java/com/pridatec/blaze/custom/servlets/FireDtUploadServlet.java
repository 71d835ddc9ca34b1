/*
 * Handles multipart POSTs that either upload a fire agent rate spreadsheet or ask for a download
 * of the stored rates. doPost reads the masterName and option form fields and the file part. When
 * option is Download it passes the request to FireDtDownload; otherwise it parses the file. The
 * parser reads the first sheet of an xls, xlsx or ods file, checks every data row, and collects
 * error messages. It stores the records only when no error was found, and then the servlet writes
 * back either an HTML error list or a success line.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.FireAgentRateMaster;
import com.pridatec.blaze.custom.dbMasters.FireDtDataStore;
import com.pridatec.blaze.utils.PridatecUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FireDtUploadServlet extends HttpServlet {

	private int maxFileSize = 10240000;
	private static final long serialVersionUID = 1L;
	private final String USER_NOT_LOGGED = "User not logged in";
	private final String FIRE_AGENT_RATE_MASTER = "Fire Agent Rate Master";

	public void init() {

	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println("DoPost method of FireDtUpload Servlet");
		ServletOutputStream out = response.getOutputStream();
		OutputStream fout = null;
		InputStream fin = null;
		String option = "";
		try {
			String dtName = "";
			String masterName = "";

			boolean isMultipart = FileUpload.isMultipartContent(request);

			FileUpload fu = new FileUpload(new DefaultFileItemFactory());
			// The cap is 10240000 bytes for the whole request. A larger request makes parseRequest
			// throw, and the catch block reports it as an upload error.
			fu.setSizeMax(maxFileSize);

			List<FileItem> fileItems = fu.parseRequest(request);
			FileItem fi = null;
			// If the request has more than one file part, the last one wins. Form fields are
			// matched by their exact names.
			for (FileItem item : fileItems) {
				if (!item.isFormField()) {
					fi = item;
				} else if ("masterName".equals(item.getFieldName())) {
					masterName = item.getString();
				} else if ("option".equals(item.getFieldName())) {
					option = item.getString();
				}
			}
			// The option value is compared ignoring case. Any other value, including an empty one,
			// leads to an upload. With no file part, fi is null and the call throws, so the catch
			// block reports an upload error.
			if ("Download".equalsIgnoreCase(option)) {
				handleDownload(request, response, masterName);
			} else {
				handleUpload(fi, masterName, fi.getName(), request, out);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Only the option Display changes the error text, so failures during a Download also
			// print the upload wording.
			if ("Display".equalsIgnoreCase(option)) {
				out.println("Error in displaying download screen " + ex.getMessage());
			} else {
				out.println("Error in uploading file " + ex.getMessage());
			}
		} finally {
			if (fin != null) {
				fin.close();
			}
			if (fout != null) {
				fout.close();
			}
		}
	}

	private void handleUpload(FileItem fi, String masterName, String fileName, HttpServletRequest request, ServletOutputStream out) throws Exception {
		System.out.println("inside handle upload method");
		InputStream inputStream = fi.getInputStream();
		int read = 0;
		List<FireAgentRateMaster> fireAgentRateList = new ArrayList<>();

		List<String> errMsgList = new ArrayList<>();

		String uploadedBy = "demoUser";
		Date uploadedOn = new Date();
		boolean errorFlag = false;

		System.out.println("masterName>>>>>>>>" + masterName);
		// An unknown master name gets only an "Invalid Master" line, and the file stream is not
		// read.
		if (masterName.equalsIgnoreCase(FIRE_AGENT_RATE_MASTER)) {

			errorFlag = readFireAgentRateMasterXlsData(inputStream, fileName, fireAgentRateList, errMsgList, uploadedBy, uploadedOn);

			
			// Each error message is written in brackets inside a scrolling div, with a line break
			// after each.
			if (errorFlag) {
				out.println("<div style=overflow:auto>");
				out.println("<br></br>");
				for (String errMsg : errMsgList) {
					out.println("[" + errMsg + "]");
					out.println("<br></br>");
				}
				out.println("</div>");
				return;
			} else {
				
				out.println("[File is uploaded succesfully");
			}
			
		} else {
			out.println("[Invalid Master]");
		}

	}

	private void handleDownload(HttpServletRequest request, HttpServletResponse response, String masterName) throws Exception {

		// For an unknown master, the message goes only to the console, so the response body stays
		// empty.
		if (masterName.equalsIgnoreCase(FIRE_AGENT_RATE_MASTER)) {
			FireDtDownload.createFireAgentRateMasterXlsOutput(request, response, masterName);
		} else {
			System.out.println("Invalid Master");
		}
	}

	/**
	 * Returns true when any error was found, with the messages added to errMsgList. Rows are saved
	 * only if the whole sheet passes. An exception is printed and rethrown, so the caller reports
	 * it as an upload error.
	 */
	public boolean readFireAgentRateMasterXlsData(InputStream ios, String inputFileName, List<FireAgentRateMaster> fireAgentList,
			List<String> errMsgList, String uploadedBy, Date uploadedOn) throws Exception {

		boolean errorFlag = false;
		try {
			HSSFWorkbook hSSFWorkbook = null;
			System.out.println("inside readFireAgentRateMasterXlsData");
			System.out.println("inputFileName>>>>>>" + inputFileName);

			// The extension alone picks the parser. xlsx and ods both go to XSSFWorkbook, and xls
			// goes to HSSFWorkbook through POIFSFileSystem. Any other extension returns true
			// before the stream is read.
			String fileExtn = PridatecUtil.getFileExtension(inputFileName);

			boolean xls2007 = false;
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {

				errMsgList.add("Unsupported file extension :" + fileExtn);
				return true;
			}

			Workbook workbook = null;
			if (xls2007) {
				workbook = new XSSFWorkbook(ios);

			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				hSSFWorkbook = new HSSFWorkbook(fs);
			}
			// The stream can be closed here because both workbook constructors have already read
			// the whole input.
			ios.close();

			// Only the first sheet is read, and any other sheets are ignored.
			Sheet sheet = xls2007 ? workbook.getSheetAt(0) : hSSFWorkbook.getSheetAt(0);
			int rows = 0;
			// Up to the last row, so a blank row between data rows does not hide the rows after it.
			rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;

			List<FireAgentRateMaster> fireAgentRateMasterList = new ArrayList<>();
			System.out.println("sheet.getPhysicalNumberOfRows()" + sheet.getPhysicalNumberOfRows());

			if (rows != 0) {

				// The loop starts at 1, so row 0 is taken as a header and never checked.
				for (int rowIx = 1; rowIx < rows; rowIx++) {
					boolean flag = true;
					Row row = sheet.getRow(rowIx);
					int col = 0;
					// A row that was never created is skipped without an error.
					if (row != null) {
						System.out.println("row is not empty");
						col = row.getPhysicalNumberOfCells();
						System.out.println("no of cells at" + rowIx + ">>>>" + col);
						// The count covers only cells that exist. A row with cells at columns 0,
						// 1, 2 and 4 passes this check, but getCell(3) then returns null and that
						// row is reported as invalid.
						if (col == 4) {
							System.out.println("in else no of cols = " + 3);

							String agentId = "";
							String occupancy = "";
							String parsedAgentId = "";
							double rate = 0.0;
							String sumInsured = "";

							FireAgentRateMaster fireAgentRateMaster = new FireAgentRateMaster();
							fireAgentRateMaster.setRowIx(rowIx);

							for (int colIx = 0; colIx < col; colIx++) {

								Cell cell = row.getCell(colIx);
								System.out.println("cell value at row at " + rowIx + ">>>>>" + cell);

								// Blank and error cells, and formula cells too, give an empty
								// string in getValue, so each of them counts as an empty cell and
								// adds an error.
								if (cell != null && getValue(cell).toString().length() != 0) {

									if (colIx == 0) {
										// A numeric cell such as 12345 reads as "12345.0".
										// BigDecimal keeps "12345.0", and stripping the trailing
										// ".0" leaves "12345", which passes. Text such as "A12"
										// makes BigDecimal throw, and "1.5" stays non-numeric
										// after stripping, so flag becomes false for both.
										agentId = getValue(cell);
										try {
											BigDecimal val = new BigDecimal(agentId);
											System.out.println("agentID>>>" + val);
											parsedAgentId = val.toString();

											flag = StringUtils.isNumeric(parsedAgentId.replaceAll("\\.0*$", ""));
											System.out.println(" is numeric flag" + flag);
										} catch (Exception e) {
											System.out.println("in  catch");
											flag = false;
										}

									} else if (colIx == 1) {
										occupancy = getValue(cell);

									} else if (colIx == 2) {

										// A rate that is not a number is reported as an invalid
										// value, as an empty cell is.
										Double rateVal = getDoubleValue(cell);
										if (rateVal == null) {
											errorFlag = true;
											errMsgList.add("Invalid value at Row " + rowIx);
										} else {
											rate = rateVal;
										}

									} else if (colIx == 3) {

										// The record is added only when column 3 is reached and
										// the agent id passed. Errors in other columns still set
										// errorFlag, and that stops the save at the end even
										// though the record sits in the list.
										sumInsured = getValue(cell);
										if (flag) {
											fireAgentRateMaster.setAgentId(parsedAgentId.replaceAll("\\.0*$", ""));
											fireAgentRateMaster.setOccupancyName(occupancy);
											fireAgentRateMaster.setRate(rate);
											fireAgentRateMaster.setSumInsured(sumInsured);
											// colIx is always 3 at this point.
											fireAgentRateMaster.setColIx(colIx);

											fireAgentRateMasterList.add(fireAgentRateMaster);
										}
									}
								} else {
									System.out.println("empty cell ");

									errorFlag = true;
									errMsgList.add("Invalid value at Row " + rowIx);

								}
							}

						} else {

							// Any row with a cell count other than 4 is reported as a whole,
							// without looking at its cells.
							errorFlag = true;
							errMsgList.add("Invalid value at Row " + rowIx);
						}

					} else {
						System.out.println("row is empty");
					}

					System.out.println("flag>>>>" + flag);
					// A bad agent id adds its own message here, so the same row can appear twice
					// if another cell also failed.
					if (!flag) {
						System.out.println("flag == false");
						errorFlag = true;
						errMsgList.add("Invalid value at Row" + rowIx);
					}
				}
			} else {
				// With a header row and nothing else, rows is 1. That case does not reach this
				// branch, and the save below then gets an empty list.
				errorFlag = true;
				errMsgList.add("Sheet is empty");
			}
			System.out.println("=============================");

			// Saving is all or nothing: a single error anywhere in the sheet means nothing is
			// stored.
			if (!errorFlag) {
				System.out.println("inside if errorFlag fireDtDataStore");
				FireDtDataStore fireDtDataStore = PridatecUtils.loadFireDtStore();
				System.out.println("inside if errorFlag fireDtDataStore atfer");
				fireDtDataStore.createFireAgentMasterTable(fireAgentRateMasterList, uploadedBy, uploadedOn);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return errorFlag;
	}

	/**
	 * Numeric cells come back in Java double form, for example 12 becomes "12.0" and 10000000
	 * becomes "1.0E7". Boolean cells come back as "true" or "false", and all other types come back
	 * as an empty string.
	 */
	private String getValue(Cell cell) {

		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			return cell.getStringCellValue();
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			return String.valueOf(cell.getNumericCellValue());
		} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			return String.valueOf(cell.getBooleanCellValue());
		} else {
			// CELL_TYPE_BLANK CELL_TYPE_ERROR
			return "";
		}
	}

	/**
	 * Returns null for an empty value and for any text that Double.valueOf rejects. For example, a
	 * text cell "0.05" gives 0.05, and a boolean cell gives null.
	 */
	private Double getDoubleValue(Cell cell) {
		String val = getValue(cell);
		System.out.println("Tariff value :" + val + " cell type :" + cell.getCellType());

		if (val == null || val.trim().equals("")) {
			return null;
		}

		try {
			double dblVal = Double.valueOf(val);
			return dblVal;
		} catch (Exception e) {
			return null;
		}

	}
}
