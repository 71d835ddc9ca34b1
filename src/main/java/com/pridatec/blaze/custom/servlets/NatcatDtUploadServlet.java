/*
 * Receives multipart posts for the binning master. doPost collects the file part and the
 * masterName and option fields, then either hands off to NatcatDtDownload or processes an upload.
 * An upload reads the first sheet of an xls, xlsx or ods file and checks that each data row has 14
 * non-empty cells, gathering one message per problem. Parsed rows go to the data store's
 * createNatcatBinningMasterTable only when no problem was found at all. Results and errors are
 * written back as short text or HTML fragments on the servlet output stream.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.NatcatBinningMaster;
import com.pridatec.blaze.custom.dbMasters.NatcatDtDataStore;
import com.pridatec.blaze.utils.PridatecUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Accepts multipart posts for the NATCAT binning master: uploads the sheet, or downloads the
 * stored table when option is Download.
 */
public class NatcatDtUploadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private final String USER_NOT_LOGGED = "User not logged in";
	/**
	 * This limit is 10,240,000 bytes, applied through setSizeMax to the whole multipart request,
	 * not just to the file.
	 */
	private int maxFileSize = 10240 * 1000;
	/**
	 * Upload compares names to this constant ignoring case. The download path compares to its own
	 * literal, which is equal to this one ignoring case.
	 */
	private final String NATCAT_BINNING_RATE_MASTER = "NATCAT Binning Master";
	public void init() {
	}

	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		System.out.println("DoPost method of NatcatDtUpload Servlet");
		ServletOutputStream out = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String option = "";

		try {
			String dtName = "";
			String masterName = "";
			boolean isMultipart = FileUpload
					.isMultipartContent(request);

			FileUpload fu = new FileUpload(new DefaultFileItemFactory());
			// maximum file size to be uploaded.
			fu.setSizeMax(maxFileSize);
			List<FileItem> fileItems = fu.parseRequest(request);
			FileItem fi = null;
			// If a field or a file part appears more than once, the last one seen wins.
			for (FileItem item : fileItems) {
				if (!item.isFormField()) {
					fi = item;
				} else if ("masterName".equals(item.getFieldName())) {
					masterName = item.getString();
				} else if ("option".equals(item.getFieldName())) {
					option = item.getString();
				}
			}
			// option is compared ignoring case. Any other value, including a missing field, takes
			// the upload path, which needs a file part because fi is dereferenced there.
			if ("Download".equalsIgnoreCase(option)) {
				handleDownload(request, response, masterName);
			} else {
				handleUpload(fi, masterName, fi.getName(), request, response.getOutputStream());
			}

		 } catch (Exception ex) {
			// Any failure lands here, including a request over maxFileSize.
			ex.printStackTrace();
			// out starts as null, so the stream is always fetched here. Only option "Display"
			// selects the display wording; every other failure, including one during a download,
			// is reported as an upload error.
			if (out == null)
				out = response.getOutputStream();
			if ("Display".equalsIgnoreCase(option))
				out.println("Error in displaying download screen "
						+ ex.getMessage());
			else
				out.println("Error in uploading file " + ex.getMessage());
		} finally {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
		}
		if (inputStream != null)
			inputStream.close();
		if (outputStream != null)
			outputStream.close();
	}

	private void handleUpload(FileItem fi, String masterName, String fileName,
			HttpServletRequest request, ServletOutputStream out)
			throws Exception {
		System.out.println("inside handle upload method");
		InputStream inputStream = fi.getInputStream();
		List<NatcatBinningMaster> natcatBinningMasterlist = new ArrayList<NatcatBinningMaster>();
		
		List<String> errMsgList = new ArrayList<String>();
		// The uploader and a single timestamp are fixed here and handed to the store together with
		// the whole batch.
		String uploadedBy = "demo_user";
		Date uploadedOn = new Date();

		boolean errorFlag = false;
		System.out.println("masterName>>>>>>>>"+masterName);
		// Any other master name gets "[Invalid Master]" and the file is never read.
		if (masterName.equalsIgnoreCase(NATCAT_BINNING_RATE_MASTER)) {

			errorFlag = readNatcatBinningMasterXlsData(inputStream, fileName,
			natcatBinningMasterlist, errMsgList, uploadedBy,
					uploadedOn);
			// true means nothing was stored. Each message is printed in brackets inside a
			// scrollable div.
			if(errorFlag){						
				out.println("<div style=overflow:auto>");
				out.println("<br></br>");
				for(String errMsg : errMsgList){
					out.println("["+errMsg+"]");
					out.println("<br></br>");
				}
				out.println("</div>");
				return;
			}
			out.println("[File is uploaded succesfully");
			return;
		}
		
		else {
			out.println("[Invalid Master]");
		}
	}

	// To Download the Natcat Binning Master Table
	private void handleDownload(HttpServletRequest request,
			HttpServletResponse response,String masterName) throws Exception {
		// An unmatched name, including the empty default, is logged only to the server console, so
		// the client gets an empty response.
		if (masterName.equalsIgnoreCase("Natcat Binning Master")) {
			NatcatDtDownload.createNatcatBinningMasterXlsOutput(request, response,masterName);
		} else {
			System.out.println("Invalid Master");
		}
	}

	/** Reading NatcatBinningMaster Excel sheet */
	public boolean readNatcatBinningMasterXlsData(InputStream ios,
			String inputFileName, List<NatcatBinningMaster> natcatBinningList,
			List<String> errMsgList, String uploadedBy, Date uploadedOn)
			throws Exception {
		// Returns true once any error message has been recorded. Rows are collected in the local
		// list declared below, and the store is written only when the whole sheet is error-free.
		boolean errorFlag = false;
		try {
			Workbook wb = null;
			HSSFWorkbook hSSFWorkbook = null;

			System.out.println("inside readNatcatBinningMasterXlsData");
			System.out.println("inputFileName>>>>>>"+inputFileName);

			// The extension picks the parser: xlsx and ods take the XSSFWorkbook branch, xls is
			// read through POIFSFileSystem into HSSFWorkbook, and any other extension returns true
			// with one message before the stream is read.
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
			
			if (xls2007)
				wb = new XSSFWorkbook(ios);
			else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				hSSFWorkbook = new HSSFWorkbook(fs);
				wb = hSSFWorkbook;
			}
			// The workbook is fully loaded at this point, so the upload stream can be closed.
			ios.close();

			// Only the first sheet is read, and any other sheets are ignored.
			Sheet sheet = wb.getSheetAt(0);
			Row row;

			int rows = 0; // No of rows
			// Up to the last row, so a blank row between data rows does not hide the rows after it.
			rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;

			List<NatcatBinningMaster> natcatBinningMasterList = new ArrayList<NatcatBinningMaster>();
			
			System.out.println("sheet.getPhysicalNumberOfRows()"+sheet.getPhysicalNumberOfRows());
			// For example, with rows at indexes 0, 1 and 3, rows is 4, index 2 is null and is
			// skipped. A sheet holding only the title row gives rows 1, so the loop never runs and
			// an empty list reaches the store without any error.
			if (rows != 0) {
					
				// row 0 holds the column titles
				for (int rowIx = 1; rowIx < rows; rowIx++) {
					boolean flag = true;
					row = sheet.getRow(rowIx);
					int col = 0; // number of cells in the row
					// A null row, meaning a blank line in the sheet, is skipped without adding an
					// error.
					if (row != null) {
						System.out.println("row is not empty");
						col = row.getPhysicalNumberOfCells();
						System.out.println("no of cells at"+ rowIx+ ">>>>"+ col);
						
						// This counts the defined cells, not the column span, so exactly 14 are
						// required. Otherwise the row gets one message; rowIx is the zero-based
						// sheet index, so the first data row is reported as 1.
						if (col == 14) {
							System.out.println("in else no of cols = 3");
							String scoreType = "";
							String lob = "";
							String sourceSystem  = "";
							String one = "";
							String two = "";
							String three = "";
							String four = "";
							String five = "";
							String six = "";							
							String seven = "";
							String eight ="";
							String nine ="";
							String ten ="";
							String productCode = "";

							NatcatBinningMaster natcatBinningMaster = new NatcatBinningMaster();
							
							// Cells are read by position 0 to 13. If 14 cells exist but with a
							// gap, for example columns 0 to 12 plus 15, getCell(13) is null and an
							// error is added.
							for (int colIx = 0; colIx < col; colIx++) {
								Cell cell = row.getCell(colIx);
								System.out.println("cell value at row at " + rowIx+ ">>>>>" + cell);
								if (cell != null
										&& getValue(cell).toString().length() != 0) {
									if (colIx == 0) {
										scoreType = getValue(cell);
									} else if (colIx == 1) {
										lob = getValue(cell);
									} else if (colIx == 2) {
										sourceSystem  = getValue(cell);
									} else if (colIx == 3) {
										one =getValue(cell);
									} else if (colIx == 4) {
										two =  getValue(cell);
									} else if (colIx == 5) {
										three = getValue(cell);
									}
									 else if (colIx == 6) {
										 four = getValue(cell);
									}else if (colIx == 7) {
										 five = getValue(cell);
									}
									else if (colIx == 8) {
										 six = getValue(cell);
									}
									else if (colIx == 9) {
										 seven = getValue(cell);
									}
									else if (colIx == 10) {
										 eight = getValue(cell);
									}
									else if (colIx == 11) {
										 nine = getValue(cell);
									}
									else if (colIx == 12) {
										 ten = getValue(cell);
									}	else if (colIx == 13) {
											productCode = getValue(cell);
										if (flag) {
											
											// Only the score type loses a trailing ".0" from
											// numeric cells, so "3.0" becomes "3". "2.5" and
											// "1.0E7" are left unchanged, and the other numeric
											// columns keep their ".0".
											natcatBinningMaster.setScoreType(scoreType.replaceAll("\\.0*$", ""));
											natcatBinningMaster.setLob(lob);
											natcatBinningMaster.setSourceSystem(sourceSystem);
											natcatBinningMaster.setOne(one);
											natcatBinningMaster.setTwo(two);
											natcatBinningMaster.setThree(three);
											natcatBinningMaster.setFour(four);
											natcatBinningMaster.setFive(five);
											natcatBinningMaster.setSix(six);											
											natcatBinningMaster.setSeven(seven);
											natcatBinningMaster.setEight(eight);
											natcatBinningMaster.setNine(nine);
											natcatBinningMaster.setTen(ten);
									
											natcatBinningMaster.setProductCode(productCode);
											// The record is added only when column 13 is reached,
											// but any earlier empty cell has already set
											// errorFlag, so a partial row never reaches the store.
											natcatBinningMasterList.add(natcatBinningMaster);
										}
									}
								} else {
									System.out.println("empty cell ");
									errorFlag = true;
									errMsgList.add("Invalid value at Row "
											+ rowIx);
								}
							}
						} else {
							errorFlag = true;
							errMsgList.add("Invalid value at Row " + rowIx);
						}
					} else {
						System.out.println("row is empty");
					}
					System.out.println("flag>>>>" + flag);
					if (flag == false) {
						System.out.println("flag == false");
						errorFlag = true;
						errMsgList.add("Invalid value at Row" + rowIx);
					}
				}
			}

			else {
				errorFlag = true;
				errMsgList.add("Sheet is empty");
			}

			System.out.println("=============================");
			// A single bad row anywhere blocks the entire upload, since the store is called only
			// when no error was recorded.
			if (errorFlag == false) {
				System.out.println("inside if errorFlag natcatDtDataStore");
				NatcatDtDataStore natcatDtDataStore = PridatecUtils
						.loadNatcatDtStore();
				
				System.out.println("inside if errorFlag natcatDtDataStore atfer");
				natcatDtDataStore.createNatcatBinningMasterTable(
						natcatBinningMasterList, uploadedBy, uploadedOn);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return errorFlag;
	}

	/**
	 * Only string, numeric and boolean cells give text. Any other type yields "". Numbers use the
	 * double form, so 3 becomes "3.0" and 10000000 becomes "1.0E7".
	 */
	private String getValue(Cell cell) {
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			return cell.getStringCellValue();
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			return String.valueOf(cell.getNumericCellValue());
		} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			return String.valueOf(cell.getBooleanCellValue());
		}
		return "";
	}

	/**
	 * Parses the text from getValue as a double. A blank value, or text that does not parse (such
	 * as "true" from a boolean cell), gives null instead of throwing.
	 */
	private Double getDoubleValue(Cell cell) {
		String val = getValue(cell);
		System.out.println("Tariff value :" + val + " cell type :"
				+ cell.getCellType());
		if (val == null || val.trim().equals(""))
			return null;

		try {
			double dblVal = Double.valueOf(val);
			return dblVal;
		} catch (Exception e) {
			return null;
		}

	}
}
