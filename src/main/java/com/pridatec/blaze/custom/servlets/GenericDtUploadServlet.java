/*
 * Accepts multipart POSTs that either export or import the generic product master sheet. doPost
 * collects the file part plus the masterName and option fields. The option value "Download" sends
 * the request to the export in GenericDtDownload, and any other value takes the upload path. The
 * upload parses the first sheet of an xls or xlsx file, checks each data row against the 23-column
 * layout the export produces, and writes the rows to the store only if no error was found.
 * Otherwise it prints the collected messages into the response as an HTML fragment.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.GenericDtDataStore;
import com.pridatec.blaze.custom.dbMasters.GenericProductMaster;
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

@SuppressWarnings("deprecation")
public class GenericDtUploadServlet extends HttpServlet {
	
	
	/**
	 * The limit is in bytes (10240000, about 9.8 MiB) and applies to the whole multipart request,
	 * not only to the file part.
	 */
	private int maxFileSize = 10240000;
	
	
	private static final long serialVersionUID = 1L;

	
	
	@Override
	public void init() {
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ServletOutputStream out = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		String option = "";
		
		try {
			String dtName = "";
			String masterName = "";

			FileUpload.isMultipartContent(request);
			FileUpload fu = new FileUpload(new DefaultFileItemFactory());
			fu.setSizeMax(maxFileSize);
			// Going over the size limit makes parseRequest throw, and the catch below reports that
			// as an upload error.
			List<FileItem> fileItems = fu.parseRequest(request);
			FileItem fi = null;
			// If several file parts are sent, the last one wins. Form fields are matched by their
			// exact names.
			for (FileItem item : fileItems) {
				if (!item.isFormField()) {
					fi = item;
				} else if ("masterName".equals(item.getFieldName())) {
					masterName = item.getString();
				} else if ("option".equals(item.getFieldName())) {
					option = item.getString();
				}
			}
			// The match ignores case. An empty or unknown option, including "Display", falls
			// through to the upload branch.
			if ("Download".equalsIgnoreCase(option)) {
				handleDownload(request, response, masterName);
			} else {
				// When no file part was sent, fi is null here, so the call throws and the client
				// gets the "Error in uploading file" message.
				handleUpload(fi, masterName, fi.getName(), request, response.getOutputStream());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (out == null) {
				// out is always null at this point, so the error text is written to the response's
				// own output stream.
				out = response.getOutputStream();
			}
			if ("Display".equalsIgnoreCase(option)) {
				out.println("Error in displaying download screen " + ex.getMessage());
			} else {
				out.println("Error in uploading file " + ex.getMessage());
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		}
		if (inputStream != null) {
			inputStream.close();
			inputStream = null;
		}
		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}
	}

	
	
	private void handleUpload(FileItem fi, String masterName, String fileName,HttpServletRequest request, ServletOutputStream out) throws Exception {
		InputStream inputStream = fi.getInputStream();
		List<GenericProductMaster> genericProductList= new ArrayList<GenericProductMaster>();
		List<String> errMsgList = new ArrayList<String>();
		// The uploader recorded with the rows is a constant and is not read from the request. The
		// upload time is taken once, so every row of a file shares it.
		String uploadedBy="Maya";
		Date uploadedOn= new Date();
		boolean errorFlag = false;
		// Only this master name, compared without regard to case, is accepted. Any other name gets
		// "[Invalid Master]" and the file is never parsed.
		if (masterName.equalsIgnoreCase("Generic Product Master")) {
			errorFlag =readGenericProductMasterXlsData(inputStream, fileName,genericProductList,errMsgList,uploadedBy, uploadedOn);
			// When errorFlag is true, nothing was written to the store. Each message is printed in
			// brackets with a line break, all inside one scrolling div.
			if (errorFlag) {
				out.println("<div style=overflow:auto>");
				out.println("<br></br>");
				for (String errMsg : errMsgList) {
					out.println("[" + errMsg + "]");
					out.println("<br></br>");
				}
				out.println("</div>");
				return;
			}
			out.println("[File is uploaded succesfully");	
		} else {
			out.println("[Invalid Master]");
		}
		
	}
	
	private void handleDownload(HttpServletRequest request,HttpServletResponse response,String masterName)
			throws Exception {
		// Any other master name writes nothing to the response.
		if (masterName.equalsIgnoreCase("Generic Product Master")) {
			GenericDtDownload.createGenericProductMasterXlsOutput(request,response,masterName);
		}
	}
	
	/**
	 * Returns true if any error was recorded. The store is written only when none was, so a single
	 * bad cell rejects the whole file. Exceptions are printed and rethrown, so the caller reports
	 * them as an upload error.
	 */
	public boolean readGenericProductMasterXlsData(InputStream ios, String inputFileName,List<GenericProductMaster> genericProductList,List<String> errMsgList,String uploadedBy, Date uploadedOn) throws Exception {
		boolean errorFlag = false;
		try {
			Workbook wb = null;
			HSSFWorkbook hSSFWorkbook = null;
			String fileExtn = PridatecUtil.getFileExtension(inputFileName);
			boolean xls2007=false;
			// The format is chosen only from the file name's extension, not from the file's
			// content. Both xlsx and ods go to XSSFWorkbook, and xls goes to the POIFS/HSSF
			// reader.
			if (fileExtn.equalsIgnoreCase("xlsx")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("ods")) {
				xls2007 = true;
			} else if (fileExtn.equalsIgnoreCase("xls")) {
				xls2007 = false;
			} else {
				// Rejecting the extension returns before the stream is read, and only this single
				// message is recorded.
				errMsgList.add("Unsupported file extension :"+fileExtn);
				return true;
			}
			if (xls2007) {
				wb = new XSSFWorkbook(ios);
			} else {
				POIFSFileSystem fs = new POIFSFileSystem(ios);
				 hSSFWorkbook = new HSSFWorkbook(fs);
				 wb = hSSFWorkbook;
			}
			// Both workbook constructors have read the whole stream by this point, so closing it
			// here does not affect the sheet.
			ios.close();
			Sheet sheet = wb.getSheetAt(0);
			int rows=0;
			// Up to the last row, so a blank row between data rows does not hide the rows after it.
			rows = sheet.getPhysicalNumberOfRows() > 0 ? sheet.getLastRowNum() + 1 : 0;
			List<GenericProductMaster> genericMasterList = new ArrayList<GenericProductMaster>();
			// A sheet holding only the header row gives rows = 1. The loop below then never runs,
			// no error is recorded, and an empty list is passed to the store.
			if (rows == 0) {
				errorFlag=true;
				errMsgList.add("Sheet is empty");
			} else {
				int rowIx = 1;
				Row row = null;
				Cell cell = null;
				// Row 0 is the header. rowIx is POI's zero-based index and is used as-is in the
				// messages, so the sheet's second row is reported as "Row 1".
				for ( rowIx = 1; rowIx < rows; rowIx++) {// skip the header
					System.out.println("Row ID>>>"+rowIx);
					boolean flag = true;
					row = sheet.getRow(rowIx);
					// a missing row is skipped
					int col =0;
					if (row != null) {//process if the row is not null
						col = row.getPhysicalNumberOfCells();
					} else {
						continue;
					}
					// getPhysicalNumberOfCells counts the cells that exist in the row, not its
					// width. A row with a missing cell or an extra cell is rejected as a whole
					// with a single message.
					if (col!=23) {
						errorFlag=true;
						errMsgList.add("Invalid value at Row " +rowIx);	
						continue;
					}
					double productCode = 0.0;
					String productName = "";
					double planCode = 0.0;
					String planName = "";
					Date startDate = null;
					Date endDate = null;
					int policyTenure = 0;
					String riskSiComponent = "";
					String coverName = "";
					String coverRateType = "";
					double rate = 0.0;
					String interDependentCover = "";
					String column1 = "";
					String column2 = "";
					String column3 = "";
					String column4 = "";
					String column5 = "";
					String coverType = "";
					String exceedLimitValidation = "";
					int ageFrom = 0;
					int ageTo = 0;
					double sumInsuredFrom = 0.0;
					double sumInsuredTo = 0.0;	
					GenericProductMaster genericProductMaster = new GenericProductMaster();
					genericProductMaster.setRowIx(rowIx);
					
					for (int colIx = 0; colIx < col; colIx++) {
						cell = row.getCell(colIx);
						// Formula, blank and error cells all give "" from getValue, so they are
						// rejected like missing cells. A row can collect one message for each bad
						// cell.
						if (cell == null ||getValue(cell).toString().length() == 0) {
							errorFlag=true;
							errMsgList.add("Invalid value at Row " +  rowIx);
							
						} else if (colIx == 0) {
							// Columns 0, 2, 6, 16 to 19 and 21 must be numeric cells. A text cell
							// that holds digits is still reported as "Invalid data type".
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " +  (rowIx));
							} else {
								productCode = getDoubleValue(cell);
							}
						} else if (colIx == 1) {
							productName = getValue(cell);
						} else if (colIx == 2) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								planCode = getDoubleValue(cell);
							}
						} else if (colIx == 3) {
							planName = getValue(cell);
						}
						else if (colIx == 4) {
							// The date columns are not type-checked. A text cell here makes POI
							// throw, which aborts the whole upload instead of adding a row
							// message.
							startDate  = cell.getDateCellValue();
						}else if (colIx == 5) {
							endDate  = cell.getDateCellValue();
						}else if (colIx ==6) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								policyTenure = getIntValue(cell);
							}
						}
						
						else if (colIx == 7) {
							riskSiComponent = getValue(cell);
						}
						
						else if (colIx == 8) {
							coverName = getValue(cell);
						}
						
						else if (colIx == 9) {
							column1 = getValue(cell);
						}
						
						else if (colIx == 10) {
							column2 = getValue(cell);
						}
						
						else if (colIx == 11) {
							column3 = getValue(cell);
						}
						
						else if (colIx == 12) {
							column4 = getValue(cell);
						}
						
						else if (colIx == 13) {
							column5 = getValue(cell);
						}
						
						else if (colIx == 14) {
							coverType = getValue(cell);
						}
						
						else if (colIx == 15) {
							exceedLimitValidation = getValue(cell);
						}
						else if (colIx == 16) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								ageFrom = getIntValue(cell);
							}
						}
						else if (colIx == 17) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								ageTo= getIntValue(cell);
							}
						}
						else if (colIx == 18) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								sumInsuredFrom = getDoubleValue(cell);
							}
						}
						else if (colIx == 19) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								sumInsuredTo = getDoubleValue(cell);
							}
						}
						else if (colIx == 20) {
							coverRateType=getValue(cell);
							
						}
						else if (colIx == 21) {
							if (cell.getCellType() != Cell.CELL_TYPE_NUMERIC) {
								errorFlag=true;
								errMsgList.add("Invalid data type at Row " + (rowIx));
							} else {
								rate = getDoubleValue(cell);
							}
						}
						else if (colIx == 22) {
							interDependentCover=getValue(cell);
							
							// The record is filled only once the last column (index 22) is
							// reached. It is added even if an earlier cell in the row failed, but
							// errorFlag then blocks the store write.
							if (flag) {
								genericProductMaster.setProductCode(productCode);
								genericProductMaster.setProductName(productName);
								genericProductMaster.setPlanCode(planCode);
								genericProductMaster.setPlanName(planName);
								genericProductMaster.setStartDate(startDate);
								genericProductMaster.setEndDate(endDate);
								genericProductMaster.setPolicyTenure(policyTenure);
								genericProductMaster.setRiskSiComponent(riskSiComponent);
								genericProductMaster.setCoverName(coverName);
								genericProductMaster.setColumn1(column1);
								genericProductMaster.setColumn2(column2);
								genericProductMaster.setColumn3(column3);
								genericProductMaster.setColumn4(column4);
								genericProductMaster.setColumn5(column5);
								genericProductMaster.setCoverType(coverType);
								genericProductMaster.setExceedLimitValidation(exceedLimitValidation);
								genericProductMaster.setAgeFrom(ageFrom);
								genericProductMaster.setAgeTo(ageTo);
								genericProductMaster.setSumInsuredFrom(sumInsuredFrom);
								genericProductMaster.setSumInsuredTo(sumInsuredTo);
								genericProductMaster.setCoverRateType(coverRateType);
								genericProductMaster.setRate(rate);
								genericProductMaster.setInterDependentCover(interDependentCover);
																								
								// colIx is always 22 here, because this branch handles only the
								// last column.
								genericProductMaster.setColIx(colIx);
								genericMasterList.add(genericProductMaster);
							}
						}
					}
					
					
					if (!flag) {
						errorFlag=true;
						errMsgList.add("Invalid value at Row"+ (rowIx));
						continue;
					}
				}
				System.out.println("Size of the list is ::"+genericMasterList.size());
				
			}
			
			System.out.println("=============================");
			// This is the all-or-nothing point. The list is handed to the store in one call, and
			// only when no row, cell or sheet error was recorded.
			if (!errorFlag) {
				System.out.println("inside if errorFlag genericDtDataStore");
				GenericDtDataStore genericDtDataStore = PridatecUtils.loadGenericDtStore();
				genericDtDataStore.createGenericProductMasterTable(genericMasterList, uploadedBy, uploadedOn); 
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return errorFlag;
	}
	/**
	 * Only string, numeric and boolean cells produce text. Numeric cells keep their double form,
	 * for example 1001 becomes "1001.0", and date cells come back as their serial number.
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
	 * The cast truncates toward zero, so 3.9 gives 3 and -1.5 gives -1. A non-numeric cell gives
	 * 0.
	 */
	private int getIntValue(Cell cell) {
		if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			return (int) cell.getNumericCellValue();
		} 
		return 0;
	}
	/**
	 * Works by round-tripping through getValue's text. For example, a numeric 1001 becomes
	 * "1001.0" and then 1001.0 again. Empty text or text that will not parse gives null, such as
	 * "true" from a boolean cell.
	 */
	private Double getDoubleValue(Cell cell) {
		String val = getValue(cell);
		if (val==null ||val.trim().equals("")) {
			return null;
		}
		try {
			double dblVal = Double.valueOf(val);
			return dblVal;
		} catch (Exception e) {
		}
		return null;
	}
	
	
}
