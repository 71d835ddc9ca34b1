/*
 * Accepts a multipart upload of a spreadsheet and either shows a download page or loads tariff
 * rows into the motor tariff store. doPost reads the form fields cmd, masterName and dtName plus
 * the file part; a cmd of Display builds the page, and anything else sends the file through
 * readXlsData. readXlsData picks a sheet layout by masterName, turns each row into records through
 * the row readers, validates them into a shared error list and saves through MotorTariffDataStore
 * only when no error was flagged. Its boolean result is true when errors exist, and doPost then
 * prints the collected messages instead of the success line.
 */
package com.pridatec.blaze.custom.servlets;

import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.MotorTariff;
import com.pridatec.blaze.custom.dbMasters.MotorTariffDataStore;
import com.pridatec.blaze.custom.dbMasters.MotorTariffGenericTenure;
import com.pridatec.blaze.custom.dbMasters.MotorTariffHdr;
import com.pridatec.blaze.custom.dbMasters.MotorTariffRealTime;
import com.pridatec.blaze.utils.PridatecUtil;

import java.io.BufferedReader;
import java.io.FileReader;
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

public class MotorTariffUploadServlet extends HttpServlet {

    private boolean isMultipart;
    private String filePath;
    /**
     * Upload limit for the whole request: 1024000 * 10 = 10,240,000 bytes, applied through
     * setSizeMax below; a larger request makes parseRequest throw, which the catch reports as an
     * upload error.
     */
    private int maxFileSize = 1024000 * 10;
    private int maxMemSize = 4 * 1024;
    private final String USER_NOT_LOGGED = "User not logged in";

    public void init() {

    }

    /**
     * Handles both the Display request and the upload; every outcome, including exceptions, is
     * written as text into the response body rather than as an HTTP error status.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        ServletOutputStream out = response.getOutputStream();
        OutputStream outputStream = null;
        InputStream inputStream = null;

        String cmd = "";
        String masterName = "";

        try {
            String dtName = "";

            // Create a new file upload handler
            FileUpload.isMultipartContent(request);
            FileUpload fu = new FileUpload(new DefaultFileItemFactory());

            fu.setSizeMax(maxFileSize);
            FileItem fileItem = null;
            // Form fields may arrive in any order, so all parts are collected before acting; if
            // several file parts are sent, the last one is the one used.
            for (Object item : fu.parseRequest(request)) {
                FileItem fi = (FileItem) item;
                if (!fi.isFormField()) {
                    fileItem = fi;
                } else if ("cmd".equals(fi.getFieldName())) {
                    cmd = fi.getString();
                } else if ("masterName".equals(fi.getFieldName())) {
                    masterName = fi.getString();
                } else if ("dtName".equals(fi.getFieldName())) {
                    dtName = fi.getString();
                }
            }
            // Display only lists stored uploads and does not touch any file part.
            if ("Display".equalsIgnoreCase(cmd)) {
                createHtmlScreen(request, response, masterName);
            } else {
                List<String> errMsgList = new ArrayList<String>();
                // Without a file part fileItem is still null here, so this throws and the catch
                // reports an upload error.
                inputStream = fileItem.getInputStream();
                // Fresh output lists are passed because readXlsData fills them; uploadedBy comes
                // from the session login and uploadedOn is the current time, both copied into the
                // saved header. A true result means at least one error message was collected.
                if (readXlsData(inputStream, fileItem.getName(), dtName, new ArrayList<MotorTariff>(), new ArrayList<MotorTariffRealTime>(), new ArrayList<MotorTariffGenericTenure>(), errMsgList, PridatecUtil.getUserLogin(request), new Date(), masterName)) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            // The cmd captured before the failure decides which message prefix the client sees.
            if ("Display".equalsIgnoreCase(cmd)) {
                out.println("Error in displaying download screen " + ex.getMessage());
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
     * Parses the first sheet of the workbook, builds records for the chosen master, validates them
     * and hands them to the store in one call. The three ...ListOut lists receive the parsed
     * records and errMsgList receives every message. Returns true if anything failed: an
     * unsupported extension, validation errors, duplicate keys within the sheet, or a true result
     * from the store for the real-time master; validation and in-sheet duplicate errors stop the
     * save.
     */
    public boolean readXlsData(InputStream ios, String inputFileName, final String dtName, final List<MotorTariff> motorTariffListOut, final List<MotorTariffRealTime> motorTariffRealTimeListOut, final List<MotorTariffGenericTenure> motorTariffGenericTenureListOut, final List<String> errMsgList, String uploadedBy, Date uploadedOn, String masterName) throws Exception {
        HSSFWorkbook hSSFWorkbook = null;
        POIFSFileSystem fs = null;
        int count = 0;
        boolean errorFlag = false;
        boolean errFlag = false;
        boolean errorRealTimeFlag = false;
        MotorTariffRealTime motorTariffRealTime = null;
        MotorTariffRealTime otherMotorTariffRealTime = null;

        List<MotorTariffRealTime> duplist = new ArrayList<MotorTariffRealTime>();
        List<MotorTariff> motorTariffList = new ArrayList<MotorTariff>();
        List<MotorTariffRealTime> motorTariffRealTimeList = new ArrayList<MotorTariffRealTime>();
        List<MotorTariffGenericTenure> motorTariffGenericTenureList = new ArrayList<MotorTariffGenericTenure>();

        String fileExtn = PridatecUtil.getFileExtension(inputFileName);

        // The extension alone picks the parser: xlsx and ods go to XSSFWorkbook, xls to the binary
        // HSSF format; any other extension returns true with a single message before the stream is
        // read.
        boolean xls2007;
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

        Workbook wb = null;

        if (xls2007) {
            wb = new XSSFWorkbook(ios);
        } else {
            fs = new POIFSFileSystem(ios);
            hSSFWorkbook = new HSSFWorkbook(fs);
            wb = hSSFWorkbook;
        }
        // The workbook is fully loaded into memory at this point, so the upload stream can be
        // closed before the rows are walked.
        ios.close();
        
        Sheet sheet = wb.getSheetAt(0); // considering only one sheet/one tab.
        int rows = sheet.getPhysicalNumberOfRows();

        List<String> rtoClusterHdrList = null;
        List<String> rtoClusterHdrTenureList = null;

        // outer loop, loops through rows
        for (int rowIx = 0; rowIx < rows; rowIx++) {

            Row row = sheet.getRow(rowIx);
            // Motor Tariff Master layout: row 0 holds the RTO cluster names, row 1 is skipped, and
            // data starts at row 2.
            if ("Motor Tariff Master".equalsIgnoreCase(masterName)) {
                if (rowIx == 0) {
                    rtoClusterHdrList = readRtoClusterHeader(row);
                }
            }
            // Generic Tenure Master layout: row 1 holds the RTO cluster names, rows 0 and 2 are
            // skipped, and data starts at row 3.
            if ("Generic Tenure Master".equalsIgnoreCase(masterName)) {
                if (rowIx == 1) {
                    rtoClusterHdrTenureList = readRtoClusterTenureHeader(row);
                }
            }
            // Each data row expands to one MotorTariff per tariff column; errFlag is OR-ed so a
            // single bad row anywhere blocks the save of the whole sheet, while every row's
            // messages are still collected.
            if (rowIx != 0 && rowIx != 1 && "Motor Tariff Master".equalsIgnoreCase(masterName)) {
                row = sheet.getRow(rowIx);
                motorTariffList = readXlsRow(row, rtoClusterHdrList, dtName, rowIx, uploadedBy, uploadedOn);
                errorFlag = validateData(motorTariffList, errMsgList, rowIx);
                errFlag = errFlag || errorFlag;
                motorTariffListOut.addAll(motorTariffList);
            }
            // Same expansion and accumulation for tenure rows, one record per tenure column.
            if (rowIx != 0 && rowIx != 1 && rowIx != 2 && "Generic Tenure Master".equalsIgnoreCase(masterName)) {
                row = sheet.getRow(rowIx);
                motorTariffGenericTenureList = readXlsTenureRow(row, rtoClusterHdrTenureList, dtName, rowIx, uploadedBy, uploadedOn);
                errorFlag = validateGenericTenureData(motorTariffGenericTenureList, errMsgList, rowIx);
                errFlag = errFlag || errorFlag;
                motorTariffGenericTenureListOut.addAll(motorTariffGenericTenureList);
            }

            // Real-time layout: row 0 is a header and each later row is one record with fixed
            // columns.
            if ("Motor Tariff RealTime Master".equalsIgnoreCase(masterName)) {
                // skip the header row
                if (rowIx == 0) {
                    // Bumping rowIx makes the first pass read row 1, and the loop's own increment
                    // then continues at row 2, so row 0 is never parsed.
                    rowIx = rowIx + 1;
                }

                row = sheet.getRow(rowIx);
                // Records are appended to one growing list; validateRealTimeData finds the newest
                // one at index rowIx - 1, for example sheet row 3 is list index 2.
                motorTariffRealTimeList = readRealTimeXlsRow(motorTariffRealTimeList, row, dtName);
                errorRealTimeFlag = validateRealTimeData(motorTariffRealTimeList, errMsgList, rowIx, errorRealTimeFlag);
                // Plain assignment is enough here because validateRealTimeData receives the
                // previous flag and only ever sets it to true.
                errFlag = errorRealTimeFlag;

            }
        }

        // Each real-time record is compared with every record, itself included, on module name,
        // cover name, default plan name, policy tenure and product code, so a count above 1 means
        // another row shares the same key. The first duplicate found stops the scan. For the other
        // masters this list is empty and the check finds nothing.
        if (motorTariffRealTimeList != null) {
            for (int i = 0; i < motorTariffRealTimeList.size(); i++) {
                count = 0;
                motorTariffRealTime = motorTariffRealTimeList.get(i);
                for (int j = 0; j < motorTariffRealTimeList.size(); j++) {
                    otherMotorTariffRealTime = motorTariffRealTimeList.get(j);
                    if (motorTariffRealTime.getModuleName().equals(otherMotorTariffRealTime.getModuleName())
                            && motorTariffRealTime.getCoverName().equals(otherMotorTariffRealTime.getCoverName())
                            && motorTariffRealTime.getDefaultPlanName().equals(otherMotorTariffRealTime.getDefaultPlanName())
                            && motorTariffRealTime.getPolicyTenure() == (otherMotorTariffRealTime.getPolicyTenure())
                            && motorTariffRealTime.getProductCode() == (otherMotorTariffRealTime.getProductCode())) {
                        count++;
                    }
                }
                if (count > 1) {
                    duplist.add(motorTariffRealTime);
                    break;
                }
            }
        }
        // Real-time records reach the caller's list only when the sheet has no duplicate keys;
        // otherwise one message is added and errFlag blocks the save.
        if (duplist.size() == 0 && duplist.isEmpty()) {
            motorTariffRealTimeListOut.addAll(motorTariffRealTimeList);
        } else {
            errFlag = true;
            errMsgList.add("Duplicate Records Exists in Upload Sheet.....");

        }
        // Each master saves under its own record type with a header naming dtName, uploader and
        // time; createHtmlScreen uses the same record type strings to list earlier uploads.
        if ("Motor Tariff Master".equalsIgnoreCase(masterName) && !errFlag) {

            MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();

            MotorTariffHdr motorTariffHdr = new MotorTariffHdr();
            motorTariffHdr.setDtName(dtName);
            motorTariffHdr.setUploadedBy(uploadedBy);
            motorTariffHdr.setUploadedOn(uploadedOn);
            motorTariffHdr.setRecordType("MOTOR_TARIFF");
            motorTariffDataStoreObj.createMotorTariff(motorTariffListOut, motorTariffHdr);
        }

        if ("Generic Tenure Master".equalsIgnoreCase(masterName) && !errFlag) {
            MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();

            MotorTariffHdr motorTariffHdr = new MotorTariffHdr();
            motorTariffHdr.setDtName(dtName);
            motorTariffHdr.setUploadedBy(uploadedBy);
            motorTariffHdr.setUploadedOn(uploadedOn);
            motorTariffHdr.setRecordType("GENERIC_TENURE");
            motorTariffDataStoreObj.createGenericTenure(motorTariffGenericTenureListOut, motorTariffHdr);
        }

        if ("Motor Tariff RealTime Master".equalsIgnoreCase(masterName) && !errFlag) {
            MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();

            MotorTariffHdr motorTariffHdr = new MotorTariffHdr();
            motorTariffHdr.setDtName(dtName);
            motorTariffHdr.setUploadedBy(uploadedBy);
            motorTariffHdr.setUploadedOn(uploadedOn);
            motorTariffHdr.setRecordType("MOTOR_TARIFF_REALTIME");
            // The store's boolean replaces errFlag, so a true result here is reported as a
            // database duplicate and returned as an error.
            errFlag = motorTariffDataStoreObj.createMotorRealTimeRecord(motorTariffRealTimeListOut, motorTariffHdr);
            if(errFlag) {
                errMsgList.add("Duplicate Records Exists in Database.....");
            }
        }
        return errFlag;
    }

    /**
     * Reads the Motor Tariff header row: column 0 is the corner cell and is skipped, so list index
     * k holds the RTO cluster name of column k + 1, which is what readXlsRow looks up with colIx -
     * 1. Each header cell is read as text.
     */
    public List<String> readRtoClusterHeader(Row row) {
        List<String> outList = new ArrayList<String>();
        int col = row.getPhysicalNumberOfCells();

        for (int colIx = 0; colIx < col; colIx++) {
            Cell cell = row.getCell(colIx);
            if (colIx != 0) {
                outList.add(cell.getStringCellValue());
            }
        }
        return outList;
    }

    /**
     * Reads the Generic Tenure header row from column 2 up to getLastCellNum, which is one past
     * the last cell index, so list index k holds the name of column k + 2, matching the colIx - 2
     * lookup in readXlsTenureRow.
     */
    public List<String> readRtoClusterTenureHeader(Row row) {
        List<String> outList = new ArrayList<String>();
        int col = row.getLastCellNum();

        for (int colIx = 2; colIx < col; colIx++) {
            Cell cell = row.getCell(colIx);
            outList.add(cell.getStringCellValue());
        }
        return outList;
    }

    /**
     * Turns one Motor Tariff data row into one MotorTariff per tariff column: column 0 is the
     * modal cluster and columns 1 onward are tariffs paired with the header name of the same
     * column. For example a row of 4 cells gives 3 records for columns 1, 2 and 3, each carrying
     * the column 0 value and its own row and column index. A blank or non-numeric cell gives a
     * null tariff, left for validateData to report.
     */
    public List<MotorTariff> readXlsRow(Row row, List<String> rtoClusterList, String dtName, int rowIx, String uploadedBy, Date uploadedOn) {
        MotorTariff motorTariffObj = new MotorTariff();
        motorTariffObj.setDtName(dtName);
        List<MotorTariff> motorTariffList = new ArrayList<MotorTariff>();
        // The first record is listed before any cell is read, so even a row with only the cluster
        // cell yields one record, whose missing RTO cluster and tariff validateData then flags.
        motorTariffList.add(motorTariffObj);

        int col = row.getPhysicalNumberOfCells();
        String modalClusterVal = "";
        for (int colIx = 0; colIx < col; colIx++) {
            Cell cell = row.getCell(colIx);
            if (colIx == 0) {
                motorTariffObj.setModalCluster(cell.getStringCellValue());
                modalClusterVal = motorTariffObj.getModalCluster();
            } else {
                String rtoClusterVal = rtoClusterList.get(colIx - 1);
                if (colIx == 1) {
                    Double tariffVal = getTariffColumnValue(cell);
                    motorTariffObj.setTariff(tariffVal);
                    motorTariffObj.setRtoCluster(rtoClusterVal);
                    motorTariffObj.setRowIx(rowIx);
                    motorTariffObj.setColIx(colIx);
                } else {
                    // Need to create a new Tariff object and clone the modal cluster value                    
                    motorTariffObj = new MotorTariff();
                    motorTariffList.add(motorTariffObj);
                    motorTariffObj.setDtName(dtName);
                    Double tariffVal = getTariffColumnValue(cell);
                    motorTariffObj.setTariff(tariffVal);
                    motorTariffObj.setModalCluster(modalClusterVal);
                    motorTariffObj.setRtoCluster(rtoClusterVal);
                    motorTariffObj.setRowIx(rowIx);
                    motorTariffObj.setColIx(colIx);
                }
            }
        }

        return motorTariffList;
    }

    /**
     * Same expansion as readXlsRow for Generic Tenure rows, shifted one column right: column 0 is
     * ignored, column 1 is the model cluster, and columns 2 onward are tenure values paired with
     * header index colIx - 2.
     */
    public List<MotorTariffGenericTenure> readXlsTenureRow(Row row, List<String> rtoClusterList, String dtName, int rowIx, String uploadedBy, Date uploadedOn) {
        MotorTariffGenericTenure motorTariffGenericTenureObj = new MotorTariffGenericTenure();
        motorTariffGenericTenureObj.setDtName(dtName);
        List<MotorTariffGenericTenure> motorTariffGenericTenureList = new ArrayList<MotorTariffGenericTenure>();
        motorTariffGenericTenureList.add(motorTariffGenericTenureObj);

        int col = row.getPhysicalNumberOfCells();
        String modelClusterVal = "";
        for (int colIx = 0; colIx < col; colIx++) {
            Cell cell = row.getCell(colIx);
            if (colIx == 1) {
                motorTariffGenericTenureObj.setModelCluster(cell.getStringCellValue());
                modelClusterVal = motorTariffGenericTenureObj.getModelCluster();
            } else if (colIx != 0) {
                String rtoClusterVal = rtoClusterList.get(colIx - 2);
                if (colIx == 2) {
                    Double tenureVal = getTenureColumnValue(cell);
                    motorTariffGenericTenureObj.setTenure(tenureVal);
                    motorTariffGenericTenureObj.setRtoCluster(rtoClusterVal);
                    motorTariffGenericTenureObj.setRowIx(rowIx);
                    motorTariffGenericTenureObj.setColIx(colIx);
                } else {
                    // Need to create a new motorTariffGenericTenureObj object and clone the model cluster value                    
                    motorTariffGenericTenureObj = new MotorTariffGenericTenure();
                    motorTariffGenericTenureList.add(motorTariffGenericTenureObj);
                    motorTariffGenericTenureObj.setDtName(dtName);
                    Double tenureVal = getTenureColumnValue(cell);
                    motorTariffGenericTenureObj.setTenure(tenureVal);
                    motorTariffGenericTenureObj.setModelCluster(modelClusterVal);
                    motorTariffGenericTenureObj.setRtoCluster(rtoClusterVal);
                    motorTariffGenericTenureObj.setRowIx(rowIx);
                    motorTariffGenericTenureObj.setColIx(colIx);
                }
            }
        }

        return motorTariffGenericTenureList;
    }

    /**
     * Builds one MotorTariffRealTime from fixed columns 1 to 8 and appends it to the given list,
     * returning that same list. The content of column 0 is ignored; the record's rowId is the list
     * size plus one, so records are numbered 1, 2, 3 in sheet order. Numeric cells are cast to
     * int, truncating any fraction, so 12.7 becomes 12; columns past 8 are ignored.
     */
    public List<MotorTariffRealTime> readRealTimeXlsRow(List<MotorTariffRealTime> motorTariffRealTimeList, Row row, String dtName) {
        MotorTariffRealTime motorTariffRealTime = new MotorTariffRealTime();
        int col = row.getPhysicalNumberOfCells();

        for (int colIx = 0; colIx < col; colIx++) {
            motorTariffRealTime.setDtName(dtName);
            Cell cell = row.getCell(colIx);
            if (colIx == 0) {
                if (motorTariffRealTimeList == null) {
                    motorTariffRealTime.setRowId(colIx + 1);
                } else if (motorTariffRealTimeList != null) {
                    motorTariffRealTime.setRowId((motorTariffRealTimeList.size() + 1));
                }

            } else if (colIx == 1) {
                motorTariffRealTime.setModuleName(cell.getStringCellValue());

            } else if (colIx == 2) {
                motorTariffRealTime.setModuleCode((int) cell.getNumericCellValue());

            } else if (colIx == 3) {
                motorTariffRealTime.setCoverName(cell.getStringCellValue());

            } else if (colIx == 4) {
                motorTariffRealTime.setCoverCode((int) cell.getNumericCellValue());

            } else if (colIx == 5) {
                motorTariffRealTime.setDefaultPlanName(cell.getStringCellValue());

            } else if (colIx == 6) {
                motorTariffRealTime.setDefaultPlanCode((int) cell.getNumericCellValue());

            } else if (colIx == 7) {
                motorTariffRealTime.setPolicyTenure((int) cell.getNumericCellValue());
            } else if (colIx == 8) {
                motorTariffRealTime.setProductCode((int) cell.getNumericCellValue());
            }

        }

        motorTariffRealTimeList.add(motorTariffRealTime);

        return motorTariffRealTimeList;
    }

    /**
     * Converts a tariff cell through its text form: blank text, or text Double.valueOf cannot
     * parse, gives null, so "12.5" gives 12.5 and "abc" gives null, and a bad cell becomes a
     * validation message instead of an exception.
     */
    private Double getTariffColumnValue(Cell cell) {
        String val = getValue(cell);
        if (val == null || val.trim().equals("")) {
            return null;
        } else {
            try {
                double dblVal = Double.valueOf(val);
                return dblVal;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Same conversion as getTariffColumnValue, used for tenure cells.
     */
    private Double getTenureColumnValue(Cell cell) {
        String val = getValue(cell);
        if (val == null || val.trim().equals("")) {
            return null;
        } else {
            try {
                double dblVal = Double.valueOf(val);
                return dblVal;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Gives a cell's value as text: string cells as they are, numeric cells through
     * String.valueOf, so 5 becomes "5.0", which still parses back as a double. Every other cell
     * type, such as formula, boolean or blank, gives the empty string, which the callers treat as
     * a missing value.
     */
    private String getValue(Cell cell) {
        if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
            return cell.getStringCellValue();
        } else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
            return String.valueOf(cell.getNumericCellValue());
        } else {
            return "";
        }

    }

    /**
     * Checks every record from one Motor Tariff row and adds one message per bad field, returning
     * true if any was found. colIx starts at 1 because record k came from sheet column k + 1, so
     * the reported column is the zero-based sheet column. rowNum is the zero-based sheet row, so
     * the first data row is reported as Row #2. A blank modal cluster is reported once per record
     * of that row, since each record carries a copy.
     */
    private static boolean validateData(List<MotorTariff> motorTariffList, List<String> errMsgList, int rowNum) {

        boolean errorFlag = false;
        int colIx = 1;
        for (MotorTariff motorTariff : motorTariffList) {
            if (motorTariff.getModalCluster() == null || motorTariff.getModalCluster().trim().equals("")) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Modal Cluster Value");

            }
            if (motorTariff.getRtoCluster() == null || motorTariff.getRtoCluster().trim().equals("")) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Rto Cluster Value in column# " + colIx);
            }
            if (motorTariff.getTariff() == null) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Tariff Value in column# " + colIx);
            }
            colIx++;
        }
        return errorFlag;
    }

    private static boolean validateGenericTenureData(List<MotorTariffGenericTenure> motorTariffGenericTenureList, List<String> errMsgList, int rowNum) {
        boolean errorFlag = false;
        // Object k comes from sheet column k+1 (column 1 holds the model cluster).
        int colIx = 2;
        // The reported column is the zero-based sheet column: record 0 came from column 2, record
        // 1 from column 3, and so on.
        for (MotorTariffGenericTenure motorTariffGenericTenure : motorTariffGenericTenureList) {
            if (motorTariffGenericTenure.getModelCluster() == null || motorTariffGenericTenure.getModelCluster().trim().equals("")) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Model Cluster Value");

            }
            if (motorTariffGenericTenure.getRtoCluster() == null || motorTariffGenericTenure.getRtoCluster().trim().equals("")) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Rto Cluster Value in column# " + colIx);
            }
            if (motorTariffGenericTenure.getTenure() == null) {
                errorFlag = true;
                errMsgList.add("Row #" + rowNum + " Invalid Tenure Value in column# " + colIx);
            }
            colIx++;
        }
        return errorFlag;
    }

    /**
     * Validates only the newest real-time record, found at list index rowNum - 1, which matches
     * how readXlsData appends one record per sheet row starting at row 1. The reported row is the
     * zero-based sheet row. Text fields fail when null or empty; code, tenure and product fields
     * fail when zero, which also covers fractions such as 0.4 that the int cast truncated to 0.
     * The incoming errorFlag is only ever set to true, so it carries earlier failures across rows.
     */
    private static boolean validateRealTimeData(List<MotorTariffRealTime> motorTariffRealTimeList, List<String> errMsgList, int rowNum, boolean errorFlag) {
        rowNum = rowNum - 1;
        MotorTariffRealTime motorTariffRealTime = motorTariffRealTimeList.get(rowNum);
        if (motorTariffRealTime.getModuleName() == null || "".equals(motorTariffRealTime.getModuleName())) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Module Name ");
        }
        if (motorTariffRealTime.getModuleCode() == 0) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Module Code ");
        }

        if (motorTariffRealTime.getCoverName() == null || "".equals(motorTariffRealTime.getCoverName())) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Cover Name ");
        }
        if (motorTariffRealTime.getCoverCode() == 0) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Cover Code ");
        }
        if (motorTariffRealTime.getDefaultPlanName() == null || "".equals(motorTariffRealTime.getDefaultPlanName())) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Default Plan Name ");
        }
        if (motorTariffRealTime.getDefaultPlanCode() == 0) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Default Plan Code ");
        }
        if (motorTariffRealTime.getPolicyTenure() == 0) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Policy Tenure ");
        }
        if (motorTariffRealTime.getProductCode() == 0) {
            errorFlag = true;
            errMsgList.add("Row #" + (rowNum + 1) + " Invalid Product Code ");
        }
        return errorFlag;
    }

    /**
     * Fills the download page: lists the saved upload headers for the chosen master's record type
     * and turns each dtName into an HTML option, escaped in both the value attribute and the
     * visible text. An unrecognised masterName leaves the list empty, so the page gets no options.
     */
    private void createHtmlScreen(HttpServletRequest request, HttpServletResponse response, String masterName) throws Exception {
        response.setContentType("text/html");

        MotorTariffDataStore motorTariffDataStoreObj = PridatecUtils.loadMotorTariffStore();
        List<MotorTariffHdr> list = new ArrayList<MotorTariffHdr>();
        if ("Motor Tariff Master".equalsIgnoreCase(masterName)) {
            list = motorTariffDataStoreObj.getMotorTariffHdrList("MOTOR_TARIFF");
        } else if ("Motor Tariff RealTime Master".equalsIgnoreCase(masterName)) {
            list = motorTariffDataStoreObj.getMotorTariffHdrList("MOTOR_TARIFF_REALTIME");
        } else if ("Generic Tenure Master".equalsIgnoreCase(masterName)) {
            list = motorTariffDataStoreObj.getMotorTariffHdrList("GENERIC_TENURE");
        }

        StringBuffer buf = new StringBuffer();
        if (list != null) {
            for (MotorTariffHdr hdrObj : list) {
                buf.append("<option value=");
                buf.append("\"");
                buf.append(escapeHtml(hdrObj.getDtName()));
                buf.append("\"");
                buf.append(">");
                buf.append(escapeHtml(hdrObj.getDtName()));
                buf.append("</option>");

            }
        }

        // getSession(false) returns null when the caller has no session, so the page can only be
        // built for a request that already has one; the template is read from the web
        // application's own directory.
        String realPath = request.getSession(false).getServletContext().getRealPath("");
        String fileName = realPath + "/framework/rma/module/dbMaster/view/motor_tariff_download_segment.html";

        System.out.println("fileName" + fileName);

        BufferedReader br = new BufferedReader(new FileReader(fileName));
        String sCurrentLine;
        // The template is copied line by line with print, so its line breaks are dropped; the
        // placeholder is replaced wherever it appears in a line.
        while ((sCurrentLine = br.readLine()) != null) {
            if (sCurrentLine.contains("$DT_OPTION_TO_REPLACE$")) {
                sCurrentLine = sCurrentLine.replace("$DT_OPTION_TO_REPLACE$", buf.toString());
            }
            response.getOutputStream().print(sCurrentLine);
        }

    }

    // Escapes HTML special characters so stored names cannot inject markup
    private static String escapeHtml(String value) {
        // A null name passes through as null, and StringBuffer.append then writes the text "null"
        // into the option.
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again, so < becomes &lt; rather than &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
