/*
 * Serves exports of the motor tariff masters from the store that
 * PridatecUtils.loadMotorTariffStore returns, either as an .xlsx workbook built with Apache POI or
 * as an HTML table. doPost reads the masterType, dtName and option parameters and hands the
 * response to createXlsOutput or createHtmlOutput. An exception from either builder is caught in
 * doPost and reported as text. Both builders expect the store's list to hold consecutive entries
 * that share a row index, and they turn each run of equal indexes into one output row. For the
 * Motor Tariff and Generic Tenure masters, the first run also fixes the header columns; the HTML
 * path only ever renders the plain Motor Tariff list.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.MotorTariff;
import com.pridatec.blaze.custom.dbMasters.MotorTariffDataStore;
import com.pridatec.blaze.custom.dbMasters.MotorTariffGenericTenure;
import com.pridatec.blaze.custom.dbMasters.MotorTariffRealTime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Handles only POST; each call asks PridatecUtils for the tariff store and builds its whole output
 * from scratch.
 */
public class MotorTariffDownloadServlet extends HttpServlet {

	private boolean isMultipart;
	private String filePath;
	private int maxFileSize = 10 * 1024 * 1000;
	private int maxMemSize = 4 * 1024;
	private final String USER_NOT_LOGGED  = "User not logged in";

	/**
	 * Does nothing, so no setup happens before the first request.
	 */
	public void init() {
	}

	/**
	 * Picks the builder and passes it the response; masterType reaches only the spreadsheet path.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		
		// The catch block takes the stream only when it reports, since the HTML output writes
		// through getWriter and a response cannot give both.
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			String masterType = request.getParameter("masterType");
			System.out.println("record type is...." + masterType);
			String dtName  = request.getParameter("dtName");
			String exportOption  = request.getParameter("option");
			// A request without option gets the spreadsheet, and "XLS" also matches because the
			// test ignores case; any other value, for example "html", falls through to
			// createHtmlOutput.
			if(exportOption == null){
				exportOption = "xls";
			}
			if ("xls".equalsIgnoreCase(exportOption)) {
				createXlsOutput(request, response, dtName, masterType);
			} else {
				createHtmlOutput(request, response, dtName);
			}
			}catch (Exception ex) {
			// Any exception from the builders lands here, including a NullPointerException from a
			// null tariff or tenure value; the stack trace goes to standard error and the message
			// goes to the client.
			ex.printStackTrace();
			response.getOutputStream().println("Error in uploading file " + ex.getMessage());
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
	 * Builds the workbook for one master and DT name and sends it as the whole response body. The
	 * store list is chosen by a case-insensitive match on masterType.
	 */
	public void createXlsOutput(HttpServletRequest request,
			HttpServletResponse response, String dtName, String masterType) throws Exception {
		
		List<MotorTariff> motorTariffList = null;
		List<MotorTariffRealTime> motorTariffRealTimeList = null;
		List<MotorTariffGenericTenure> motorTariffGenericTenureList = null;
		MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();
		
		if("Motor Tariff Master".equalsIgnoreCase(masterType)){	
		
			 motorTariffList = motorTariffDataStoreObj.getMotorTariffList(dtName);
		}
		else if("Generic Tenure Master".equalsIgnoreCase(masterType)){	
			
			 motorTariffGenericTenureList = motorTariffDataStoreObj.getMotorTariffGenericTenureList(dtName);
		}
		else if("Motor Tariff RealTime Master".equalsIgnoreCase(masterType)){	
			 motorTariffRealTimeList = motorTariffDataStoreObj.getMotorTariffRealTimeList(dtName);
		}	
		
		
		
		
		// Only the list of the matched type is checked, and a null list gets a plain text message
		// instead of a workbook. A masterType that matches none of the three names passes every
		// check and yields a workbook with one empty sheet and no Content-Disposition header.
		if("Motor Tariff Master".equalsIgnoreCase(masterType) && motorTariffList==null  ){
			response.getOutputStream().println("Could not get Motor Tariff for DT " + dtName);
			return;
		}
		else if("Motor Tariff RealTime Master".equalsIgnoreCase(masterType) && motorTariffRealTimeList==null  ){
			response.getOutputStream().println("Could not get Motor Tariff RealTime for DT " + dtName);
			return;	
		} 
		else if("Generic Tenure Master".equalsIgnoreCase(masterType) && motorTariffGenericTenureList==null  ){
			response.getOutputStream().println("Could not get Generic Tenure for DT " + dtName);
			return;	
		} 
		System.out.println("masterType is...." + masterType);
		// Headers are set here because they must be in place before any body byte is written.
		response.setContentType("application/vnd.ms-excel");
		if("Motor Tariff Master".equalsIgnoreCase(masterType))
			response.addHeader("Content-Disposition", "attachment; filename=exportMotorTariff.xlsx;");
		else if("Motor Tariff RealTime Master".equalsIgnoreCase(masterType))
			response.addHeader("Content-Disposition", "attachment; filename=exportMotorTariffRealTime.xlsx;");
		else if("Generic Tenure Master".equalsIgnoreCase(masterType))
			response.addHeader("Content-Disposition", "attachment; filename=exportGenericTenure.xlsx;");
		
		XSSFWorkbook wb = new XSSFWorkbook();
		int len;
		if(dtName == null)
			dtName = "";
		// Sheet names are cut to at most 30 characters, so a 42-character DT name keeps its first
		// 30; a null name was turned into an empty one just above.
		len = dtName.length()>30?30:dtName.length();
		XSSFSheet sheet = wb.createSheet(dtName.substring(0, len));
		
		
		if("Motor Tariff Master".equalsIgnoreCase(masterType)){
			boolean createRow=true;
			boolean createHdrRow=true;
			boolean firstRow=true;
			int heldRowIx = 0;
			XSSFRow row=null;
			XSSFCell cell=null;
			int rowNum = 0;
			int colNum = 0;

			// First header row: walks only the leading run of entries that share the first rowIx
			// and writes "Vehicle RTO Cluster" followed by that run's RTO clusters, one column
			// each. For example, rowIx 1,1,2,2 with clusters A,B gives Vehicle RTO Cluster | A |
			// B. With an empty list no row is created and the sheet stays empty.
			for(MotorTariff motorTariffObj : motorTariffList) {
				if(firstRow){
					heldRowIx = motorTariffObj.getRowIx();
					firstRow = false;
				}
				
				if(heldRowIx != motorTariffObj.getRowIx()) {
					break;
				}
			
				if(createRow) {
					row = sheet.createRow(rowNum++);
					createRow = false;
					colNum = 0;
					cell = row.createCell(colNum++);
					cell.setCellValue("Vehicle RTO Cluster");
				}
				
				cell = row.createCell(colNum++);
				cell.setCellValue(motorTariffObj.getRtoCluster());
			}
			
			// The second header row repeats the same walk over the first run and writes the fixed
			// label tariffODRate under each cluster column. The flags are reset so the run is
			// found again from the start of the list.
			createRow=true;
			colNum = 0;
			firstRow = true;
			for(MotorTariff motorTariffObj : motorTariffList) {
				if(firstRow){
					heldRowIx = motorTariffObj.getRowIx();
					firstRow = false;
				}
				
				if(heldRowIx != motorTariffObj.getRowIx()) {
					break;
				}
			
				if(createRow) {
					row = sheet.createRow(rowNum++);
					createRow = false;
					colNum = 0;
					cell = row.createCell(colNum++);
					cell.setCellValue("Vehicle Model Cluster");
				}
				
				cell = row.createCell(colNum++);
				cell.setCellValue("tariffODRate");
			}
			
			createRow=true;
			colNum = 0;
			firstRow = true;
			// Data rows: each change of rowIx starts a new row whose first cell is that entry's
			// modal cluster, and each entry in the run then appends its tariff as a number.
			// Continuing the example, the rows become M1 | t1 | t2 and M2 | t3 | t4. Values line
			// up under the cluster headers only by position, and a rowIx that reappears after a
			// different one starts a fresh row rather than joining the earlier one.
			for(MotorTariff motorTariffObj : motorTariffList) {
				if(firstRow){
					heldRowIx = motorTariffObj.getRowIx();
					firstRow = false;
				}
				
				if(heldRowIx != motorTariffObj.getRowIx()) {
					createRow = true;
					heldRowIx = motorTariffObj.getRowIx();
				}
			
				if(createRow) {
					row = sheet.createRow(rowNum++);
					createRow = false;
					colNum = 0;
					cell = row.createCell(colNum++);
					cell.setCellValue(motorTariffObj.getModalCluster());
				}
				
				cell = row.createCell(colNum++);
				cell.setCellValue(motorTariffObj.getTariff().doubleValue());
			
			}
			}
			else if("Generic Tenure Master".equalsIgnoreCase(masterType)){
				boolean createRow=true;
				boolean createHdrRow=true;
				boolean firstRow=true;
				int heldRowIx = 0;
				XSSFRow row=null;
				XSSFCell cell=null;
				int rowNum = 0;
				int colNum = 0;

				// Writes three header rows from the first rowIx run. The first is blank |
				// parameterName | RTO_Clusters, with the last label repeated once per entry; the
				// second is blank | parameterValue | each entry's RTO cluster; the third is the
				// fixed labels ending in Primary Tenure, repeated once per entry.
				for(MotorTariffGenericTenure motorTariffGenericTenureObj : motorTariffGenericTenureList) {
					if(firstRow){
						heldRowIx = motorTariffGenericTenureObj.getRowIx();
						firstRow = false;
					}
					
					if(heldRowIx != motorTariffGenericTenureObj.getRowIx()) {
						break;
					}
				
					if(createRow) {
						row = sheet.createRow(rowNum++);
						createRow = false;
						colNum = 0;
						cell = row.createCell(colNum++);
						cell.setCellValue("");
						cell = row.createCell(colNum++);
						cell.setCellValue("parameterName");
					}
					
					cell = row.createCell(colNum++);
					cell.setCellValue("RTO_Clusters");
				}
				
				createRow=true;
				colNum = 0;
				firstRow = true;
				for(MotorTariffGenericTenure motorTariffGenericTenureObj : motorTariffGenericTenureList) {
					if(firstRow){
						heldRowIx = motorTariffGenericTenureObj.getRowIx();
						firstRow = false;
					}
					
					if(heldRowIx != motorTariffGenericTenureObj.getRowIx()) {
						break;
					}
				
					if(createRow) {
						row = sheet.createRow(rowNum++);
						createRow = false;
						colNum = 0;
						cell = row.createCell(colNum++);
						cell.setCellValue("");
						cell = row.createCell(colNum++);
						cell.setCellValue("parameterValue");
					}
					
					cell = row.createCell(colNum++);
					cell.setCellValue(motorTariffGenericTenureObj.getRtoCluster());
				}
				
				createRow=true;
				colNum = 0;
				firstRow = true;
				for(MotorTariffGenericTenure motorTariffGenericTenureObj : motorTariffGenericTenureList) {
					if(firstRow){
						heldRowIx = motorTariffGenericTenureObj.getRowIx();
						firstRow = false;
					}
					
					if(heldRowIx != motorTariffGenericTenureObj.getRowIx()) {
						break;
					}
				
					if(createRow) {
						row = sheet.createRow(rowNum++);
						createRow = false;
						colNum = 0;
						cell = row.createCell(colNum++);
						cell.setCellValue("paramterName");
						cell = row.createCell(colNum++);
						cell.setCellValue("parameterValue");
					}
					
					cell = row.createCell(colNum++);
					cell.setCellValue("Primary Tenure");				}
				
				createRow=true;
				colNum = 0;
				firstRow = true;
				// Data rows follow the three header rows. Each rowIx run gives Model Cluster | its
				// model cluster | each entry's tenure, so the values start in the third column and
				// line up with the cluster columns above, one column further right than in the
				// Motor Tariff layout.
				for(MotorTariffGenericTenure motorTariffGenericTenureObj : motorTariffGenericTenureList) {
					if(firstRow){
						heldRowIx = motorTariffGenericTenureObj.getRowIx();
						firstRow = false;
					}
					
					if(heldRowIx != motorTariffGenericTenureObj.getRowIx()) {
						createRow = true;
						heldRowIx = motorTariffGenericTenureObj.getRowIx();
					}
				
					if(createRow) {
						row = sheet.createRow(rowNum++);
						createRow = false;
						colNum = 0;
						cell = row.createCell(colNum++);
						cell.setCellValue("Model Cluster");
						cell = row.createCell(colNum++);
						cell.setCellValue(motorTariffGenericTenureObj.getModelCluster());
					}
					
					cell = row.createCell(colNum++);
					cell.setCellValue(motorTariffGenericTenureObj.getTenure().doubleValue());
				
				}
				}
				else if("Motor Tariff RealTime Master".equalsIgnoreCase(masterType)){
					boolean createRow=true;
					boolean createHdrRow=true;
					boolean firstRow=true;
					int heldRowIx = 0;
					XSSFRow row=null;
					XSSFCell cell=null;
					int rowNum = 0;
					int colNum = 0;

					for(MotorTariffRealTime motorTariffRealTimeObj : motorTariffRealTimeList) {
						if(firstRow){
							heldRowIx = motorTariffRealTimeObj.getRowId();
							firstRow = false;
						}
						
						if(heldRowIx != motorTariffRealTimeObj.getRowId()) {
							break;
						}
					
					}
						// The RealTime header is fixed: nine titles are written once at row 0,
						// even when the list is empty, because createRow is still true here.
						if(createRow) {
							row = sheet.createRow(rowNum++);
							createRow = false;
							colNum = 0;
							cell = row.createCell(colNum++);
							cell.setCellValue("Row ID");
							cell = row.createCell(colNum++);
							cell.setCellValue("Module Name");
							cell = row.createCell(colNum++);
							cell.setCellValue("Module Code");
							cell = row.createCell(colNum++);
							cell.setCellValue("Cover Name");
							cell = row.createCell(colNum++);
							cell.setCellValue("Cover Code");
							cell = row.createCell(colNum++);
							cell.setCellValue("Default Plan Name");
							cell = row.createCell(colNum++);
							cell.setCellValue("Default Plan Code");
							cell = row.createCell(colNum++);
							cell.setCellValue("Policy Tenure");
							cell = row.createCell(colNum++);
							cell.setCellValue("Product Code");
						}
						
						 colNum = 0;
						 firstRow = true;
						 createRow = true;
						// Each rowId run opens a row that holds that rowId as a number, and every
						// entry in the run appends its eight fields, so a run of k entries fills 1
						// + 8k cells. With k = 1 the row matches the nine titles exactly; with k =
						// 2 the second entry's fields run past them into columns 9 to 16.
						for(MotorTariffRealTime motorTariffRealTimeObj : motorTariffRealTimeList) {
							if(firstRow){
								heldRowIx = motorTariffRealTimeObj.getRowId();
								firstRow = false;
							}
							
							if(heldRowIx != motorTariffRealTimeObj.getRowId()) {
								createRow = true;
								heldRowIx = motorTariffRealTimeObj.getRowId();
							}
						
							if(createRow) {
								row = sheet.createRow(rowNum++);
								createRow = false;
								colNum = 0;
								cell = row.createCell(colNum++);
								cell.setCellValue(motorTariffRealTimeObj.getRowId());
							}
							
						
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getModuleName());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getModuleCode());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getCoverName());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getCoverCode());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getDefaultPlanName());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getDefaultPlanCode());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getPolicyTenure());
							cell = row.createCell(colNum++);
							cell.setCellValue(motorTariffRealTimeObj.getProductCode());
						
						}
				}
		
		// The workbook is written to memory first so that its byte count is known for
		// Content-Length before the body is sent. The whole file is therefore held in memory
		// twice, once as the workbook and once as bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		wb.write(baos);
	    response.setContentLength(baos.size());
	    
		 response.getOutputStream().write(baos.toByteArray());
		 response.getOutputStream().flush();
		 response.getOutputStream().close();
	}
	
	/**
	 * Renders the Motor Tariff list for dtName as one HTML table in the same layout as the
	 * spreadsheet: two header rows from the first rowIx run, then one data row per run. It always
	 * reads the Motor Tariff list, whatever masterType was sent.
	 */
	public void createHtmlOutput(HttpServletRequest request,
			HttpServletResponse response, String dtName) throws Exception {
		
		MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();
		List<MotorTariff> motorTariffList = motorTariffDataStoreObj.getMotorTariffList(dtName);
		// The message is written through getOutputStream before getWriter has been taken, so it
		// can still be sent.
		if(motorTariffList==null){
			response.getOutputStream().println("Could not get Motor Tariff for DT " + dtName);
			return;
		}
		
		response.setContentType("text/html");
	    PrintWriter out = response.getWriter();
	
		
		HtmlUtils hu = new HtmlUtils();
		
		boolean createRow=true;
		boolean createHdrRow=true;
		boolean firstRow=true;
		int heldRowIx = 0;
		int rowNum = 0;
		int colNum = 0;

		out.print(hu.getTableHead("center", 1));
		out.print(hu.getTR());
		// Header cells come from the first run only, as in createXlsOutput, and the two header
		// rows are opened and closed even when the list is empty.
		for(MotorTariff motorTariffObj : motorTariffList) {
			if(firstRow){
				heldRowIx = motorTariffObj.getRowIx();
				firstRow = false;
			}
			
			if(heldRowIx != motorTariffObj.getRowIx()) {
				break;
			}
		
			if(createRow) {
				rowNum++;
				createRow = false;
				colNum = 0;
				colNum++;
				out.print(hu.getTH("center", "Vehicle RTO Cluster"));
			}
			
			out.print(hu.getTH("center", motorTariffObj.getRtoCluster()));
		}
		out.print(hu.getClosedTR());
		
		colNum = 0;
		firstRow = true;
		createRow = true;
		out.print(hu.getTR());
		for(MotorTariff motorTariffObj : motorTariffList) {
			if(firstRow){
				heldRowIx = motorTariffObj.getRowIx();
				firstRow = false;
			}
			
			if(heldRowIx != motorTariffObj.getRowIx()) {
				break;
			}
		
			if(createRow) {
				rowNum++;
				createRow = false;
				colNum = 0;
				colNum++;
				out.print(hu.getTH("center", "Vehicle Model Cluster"));
			}
			
			out.print(hu.getTH("center", "tariffODRate"));
		}
		out.print(hu.getClosedTR());
		
		colNum = 0;
		firstRow = true;
		createRow = true;
		// trOpened records whether a data row's opening tag has been printed without its close, so
		// each new run first closes the previous row and the end of the loop closes the last one.
		// With an empty list nothing is opened and no extra close tag is printed.
		boolean trOpened = false;
		for(MotorTariff motorTariffObj : motorTariffList) {
			if(firstRow){
				heldRowIx = motorTariffObj.getRowIx();
				firstRow = false;
			}
			
			if(heldRowIx != motorTariffObj.getRowIx()) {
				createRow = true;
				heldRowIx = motorTariffObj.getRowIx();
			}
		
			if(createRow) {
				// close prev TR and create new TR
				if(trOpened){
					out.print(hu.getClosedTR());
					trOpened = false;
				}
				out.print(hu.getTR());
				trOpened = true;
				rowNum++;
				createRow = false;
				colNum = 0;
				colNum++;
				out.print(hu.getTD("center", motorTariffObj.getModalCluster()));
			}
			
			// The tariff is printed through toString, so its own text appears rather than the
			// double used in the spreadsheet.
			out.print(hu.getTD("center", motorTariffObj.getTariff().toString()));
		
		}
		if(trOpened){
			out.print(hu.getClosedTR());
			trOpened = false;
		}
		out.print(hu.getClosedTableHead());
		
	}
	
}
