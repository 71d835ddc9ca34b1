/*
 * Exports the generic product master rows for one master name as an .xlsx download written
 * straight to the servlet response. The rows are read from the data store loaded by PridatecUtils,
 * a header row is written, and then one row is written per record in the same fixed 23-column
 * order. The upload servlet reads that same column order, so an exported file can be edited and
 * uploaded again. Failures are printed and not rethrown, so callers never see an exception from
 * here.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.GenericDtDataStore;
import com.pridatec.blaze.custom.dbMasters.GenericProductMaster;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class GenericDtDownload {
	public static void createGenericProductMasterXlsOutput(HttpServletRequest request,HttpServletResponse response,String masterName)
			throws Exception {
		try {
			// The list is fetched before any response header is set, so a null list turns into a
			// plain-text message with no attachment header.
			GenericDtDataStore genericDtDataStoreObj=PridatecUtils.loadGenericDtStore();
			System.out.println(genericDtDataStoreObj);
			List<GenericProductMaster> genericProductMasterList = genericDtDataStoreObj.getGenericProductMaster(masterName);
			if (genericProductMasterList == null) {
				response.getOutputStream().println("Could not get genericProductMaster table ");
				return;
			}
			System.out.println("the list size is"+genericProductMasterList.size());
			// Headers must be set before the response stream is first written; the workbook itself
			// is only written at the end.
			response.setContentType("application/vnd.ms-excel");
			response
					.addHeader("Content-Disposition", "attachment; filename=exportgenericProductMaster.xlsx;");

			XSSFWorkbook wb = new XSSFWorkbook();
			// The null guard runs after the store lookup, so it only protects the sheet-name code
			// below.
			if (masterName == null) {
				masterName = "";
			}
			// Sheet names are capped at 30 characters. For example, "Generic Product Master" has
			// 22 characters and is kept whole, while a 40-character name keeps only its first 30.
			int len = masterName.length() > 30 ? 30 : masterName.length();

			XSSFSheet sheet = wb.createSheet(masterName.substring(0, len));


			XSSFRow row = null;
			XSSFCell cell = null;
			int rowNum = 0;
			int colNum = 0;
			
			boolean createRow = true;
			// createRow is set to true just above, so this block always runs and fills row 0 with
			// the headers. Data rows then start at rowNum 1.
			if (createRow) {
				row = sheet.createRow(rowNum);
				++rowNum;
				createRow = false;
				colNum = 0;
				// The header order here must match both the data loop below and the column indexes
				// 0 to 22 that the upload servlet parses. Moving a column in only one place breaks
				// a round trip of the file.
				cell = row.createCell(colNum);
				colNum++;

				cell.setCellValue(" Product Code");
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Product Name");
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Plan Code");
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Plan Name");
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Start Date");
				// One style object serves both the Start Date and End Date header cells. The
				// second setDataFormat call sets the same dd-mmm-yy format again.
				XSSFCellStyle xSSFCellStyle = wb.createCellStyle();
				XSSFCreationHelper xSSFCreationHelper = wb.getCreationHelper();
				xSSFCellStyle.setDataFormat(xSSFCreationHelper.createDataFormat().getFormat("dd-mmm-yy"));
				cell.setCellStyle(xSSFCellStyle);
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("End Date");
				xSSFCellStyle.setDataFormat(xSSFCreationHelper.createDataFormat().getFormat("dd-mmm-yy"));
				cell.setCellStyle(xSSFCellStyle);

				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Policy Tenure");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Risk Si Component");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Cover Name");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Column 1");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Column 2");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Column 3");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Column 4");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Column 5");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Cover Type");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Exceed Limit  Validation");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Age From");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Age To");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("SumInsured From");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("SumInsured To");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Cover Rate Type");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Rate");
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue("Inter Dependent Cover");
				
				
			} 
			// rowNum is not reset here, so the first record lands in row 1 under the headers.
			colNum = 0;
			System.out.println("genericProductMasterList.size()"+genericProductMasterList.size());
			for (int i = 0; i < genericProductMasterList.size(); i++) {
				GenericProductMaster genericProductMasterObj = genericProductMasterList.get(i);
				// Each record becomes one row. colNum restarts at 0, so cell positions depend only
				// on the order of the statements below.
				row = sheet.createRow(rowNum);
				++rowNum;
				colNum = 0;
				
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getProductCode());
			
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getProductName());
			
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getPlanCode());
			
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getPlanName());
			
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getStartDate());
				// Dates are stored as numeric serial values, so this format is what makes them
				// show as dates. A new style is created for every data row and shared by its start
				// and end date cells.
				XSSFCellStyle xSSFCellStyle = wb.createCellStyle();
				XSSFCreationHelper xSSFCreationHelper = wb.getCreationHelper();
				xSSFCellStyle.setDataFormat(xSSFCreationHelper.createDataFormat().getFormat("dd-mmm-yy"));
				cell.setCellStyle(xSSFCellStyle);
				
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getEndDate());
				xSSFCellStyle.setDataFormat(xSSFCreationHelper.createDataFormat().getFormat("dd-mmm-yy"));
				cell.setCellStyle(xSSFCellStyle);
				
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getPolicyTenure());
				
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getRiskSiComponent());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getCoverName());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getColumn1());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getColumn2());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getColumn3());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getColumn4());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getColumn5());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getCoverType());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getExceedLimitValidation());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getAgeFrom());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getAgeTo());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getSumInsuredFrom());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getSumInsuredTo());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getCoverRateType());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getRate());
				
				cell = row.createCell(colNum);
				colNum++;
				cell.setCellValue(genericProductMasterObj.getInterDependentCover());	

				
			}
			System.out.println("End of for loop");
			// The whole workbook is written in one go. The flush pushes the buffered bytes into
			// the servlet stream before close releases it.
			OutputStream stream = new BufferedOutputStream(response.getOutputStream());
			wb.write(stream);
			stream.flush();
			stream.close();
		} catch (Exception e) {
			// Exceptions stop here. The client gets whatever headers and bytes were already sent,
			// and the caller's catch block is never reached.
			e.printStackTrace();
		}
	}
}
