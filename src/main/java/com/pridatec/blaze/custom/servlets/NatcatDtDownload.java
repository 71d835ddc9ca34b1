/*
 * Builds an .xlsx workbook from the binning master rows that the data store holds for one master
 * name, and streams it to the HTTP response as a file attachment. Rows come from loadNatcatDtStore
 * and then getNatcatBinningMaster. When the store returns a null list, a plain text line is
 * written and no workbook is made. The sheet has one title row followed by one row per record,
 * with the columns in the same order in both. The whole workbook is buffered in memory first, so
 * the content length is known before any bytes are sent.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.NatcatBinningMaster;
import com.pridatec.blaze.custom.dbMasters.NatcatDtDataStore;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/*************************************************
 * 
 * Excel Xls Download for NATCAT MASTERS
 *************************************************/
public class NatcatDtDownload {
	private int maxFileSize = 10240 * 1000;
	private static final long serialVersionUID = 1L;
	private final String USER_NOT_LOGGED = "User not logged in";
	private final String NATCAT_BINNING_RATE_MASTER = "NATCAT Binning Master";
	/**
	 * masterName is both the store lookup key and the sheet name. Any failure propagates to the
	 * caller, which in the upload servlet's catch block becomes an error line on the response.
	 */
	public static void createNatcatBinningMasterXlsOutput(HttpServletRequest request,
			HttpServletResponse response, String masterName) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
		NatcatDtDataStore natcatDtDataStoreObj = PridatecUtils.loadNatcatDtStore();
		System.out.println(natcatDtDataStoreObj);
		List<NatcatBinningMaster> natcatBinningMasterList = natcatDtDataStoreObj.getNatcatBinningMaster(masterName);
		System.out.println("the list is null");
		// With a null list no spreadsheet headers have been set yet, so the client receives only
		// this text line.
		if (natcatBinningMasterList == null) { 
			response.getOutputStream().println("Could not get NatcatBinningMaster table ");
			return;
		}
		// The content type and disposition headers must be set before any body bytes are written.
		// The file name is fixed and does not depend on masterName.
		response.setContentType("application/vnd.ms-excel");
		response.addHeader("Content-Disposition","attachment; filename=exportnatcatProductMaster.xlsx;");
		XSSFWorkbook wb = new XSSFWorkbook();
		// The store lookup above already ran with the null name. The name is defaulted here only
		// so that length and substring below do not throw.
		if (masterName == null) {
			masterName = "";
		}
		// sheet names are limited in length, so the master name is cut to 30 characters
		int len = masterName.length() > 30 ? 30 : masterName.length();

		// For example, "NATCAT Binning Master" is 21 characters and is used whole, while a
		// 45-character name keeps only its first 30.
		XSSFSheet sheet = wb.createSheet(masterName.substring(0, len));

		XSSFRow row;
		XSSFCell cell;
		boolean createRow;

		boolean createHdrRow = true; // the first row needs to contain the
										// column titles
		boolean firstRow = true;
		int rowNum = 0, colNum = 0;
		int heldRowIx = 0;
		row = null;
		cell = null;
		createRow = true;
		rowNum = 0; // index of the row being written

		colNum = 0; // index of the column being written; the first column is 0

		// createRow was set to true just above, so the title row is always written at row 0, and
		// rowNum leaves this block at 1 for the first record.
		if (createRow) {
			// add the header row with the column titles
			row = sheet.createRow(rowNum);
			rowNum++;
			createRow = false;
			colNum = 0;
			// Each cell is created at colNum before colNum is incremented, so the 14 titles land
			// in columns 0 to 13, matching the 14 cells the upload reader requires.
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Score Type");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Lob");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Source System");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("One");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Two");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Three");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Four");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Five");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Six");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Seven");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Eight");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Nine");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Ten");
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("ProductCode");
		}
		colNum = 0;

		// Records are written one sheet row each, in list order, starting at row 1, with getters
		// in the same column order as the titles. An empty list yields a workbook that holds only
		// the title row.
		for (NatcatBinningMaster natcatProductMasterObj : natcatBinningMasterList) {

			row = sheet.createRow(rowNum);
			rowNum++;
			colNum = 0;

			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getScoreType());

			
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getLob());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getSourceSystem());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getOne());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getTwo());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getThree());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getFour());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getFive());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getSix());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getSeven());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getEight());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getNine());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getTen());
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(natcatProductMasterObj.getProductCode());
		
		
		}


		
		// Writing to a byte buffer first gives the exact size for Content-Length.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		wb.write(baos);// writing buffer into byte stream
		response.setContentLength(baos.size());
		System.out.println("b4 write resp length :"+baos.size());
		// Flushing and closing the output stream ends the response, so nothing can be written to
		// it after this method returns.
		response.getOutputStream().write(baos.toByteArray());
		response.getOutputStream().flush();
		response.getOutputStream().close();

	}
}
