/*
 * Builds an .xlsx export of the fire agent rate records for one master name and sends it to the
 * client as a file attachment. The one static method loads the data store and fetches the list for
 * the given name. It writes a header row of four titles, then one row per record with the same
 * column order. The workbook is buffered in memory so the content length can be set before the
 * bytes are written and the stream closed. When the store returns null, a plain text message is
 * written instead and no spreadsheet is produced.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.FireAgentRateMaster;
import com.pridatec.blaze.custom.dbMasters.FireDtDataStore;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FireDtDownload {

	private int maxFileSize = 10240000;
	private static final long serialVersionUID = 1L;
	private final String USER_NOT_LOGGED = "User not logged in";
	private final String FIRE_AGENT_RATE_MASTER = "Fire Agent Rate Master";

	public static void createFireAgentRateMasterXlsOutput(HttpServletRequest request, HttpServletResponse response, String masterName)
			throws Exception {

		FireDtDataStore fireDtDataStoreObj = PridatecUtils.loadFireDtStore();
		List<FireAgentRateMaster> fireAgentRateMasterList = fireDtDataStoreObj.getFireAgentRateMaster(masterName);

		// Returning here happens before the content type and attachment header are set, so the
		// client gets the message as an ordinary response body.
		if (fireAgentRateMasterList == null) {
			response.getOutputStream().println("Could not get FireAgentRateMaster table ");
			return;
		}

		response.setContentType("application/vnd.ms-excel");
		response.addHeader("Content-Disposition", "attachment; filename=exportFireAgentRateMaster.xlsx;");


		// Create excel using apache POI library

		XSSFWorkbook wb = new XSSFWorkbook();
		if (masterName == null) {
			masterName = "";
		}
		// The sheet name is capped at 30 characters. For example, a 40-character master name keeps
		// only its first 30 characters, and a 12-character name is used whole.
		int len = (masterName.length() > 30) ? 30 : masterName.length();
		XSSFSheet sheet = wb.createSheet(masterName.substring(0, len));

		// We will create the first row as header row. Then each successive row will have data from a FireAgentRateMaster object
		boolean createRow = true;
		boolean createHdrRow = true;
		boolean firstRow = true;
		int heldRowIx = 0;
		XSSFRow row = null;
		XSSFCell cell = null;
		int rowNum = 0;
		int colNum = 0;

		// createRow is always true at this point, so the header always fills row 0, and rowNum is
		// 1 when the data loop starts.
		if (createRow) {
			row = sheet.createRow(rowNum);
			rowNum++;
			createRow = false;
			colNum = 0;
			
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Agent ID");
			
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Occupancy Name");
			
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Rate");
			
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue("Sum Insured");

		}
		colNum = 0;
		
		
		// Each record gets the next row index and restarts at column 0, so its four cells line up
		// under the four header titles.
		for (FireAgentRateMaster fireAgentRateMasterObj : fireAgentRateMasterList) {
			row = sheet.createRow(rowNum);
			rowNum++;
			colNum = 0;
		
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(fireAgentRateMasterObj.getAgentId());
		
			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(fireAgentRateMasterObj.getOccupancyName());

			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(fireAgentRateMasterObj.getRate());

			cell = row.createCell(colNum);
			colNum++;
			cell.setCellValue(fireAgentRateMasterObj.getSumInsured());
		}
		
	
		// The whole workbook is written to memory first, because the byte count is needed for
		// setContentLength before any body bytes are sent.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		wb.write(baos);

		response.setContentLength(baos.size());
		System.out.println("b4 write resp length :" + baos.size());

		response.getOutputStream().write(baos.toByteArray());
		response.getOutputStream().flush();
		response.getOutputStream().close();

	}
}
