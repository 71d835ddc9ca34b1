/*
 * Builds Excel workbooks from the pricing and master tables held in a ChiDtDataStore and sends
 * each one as an HTTP file download. Each static method follows the same path. It loads the store
 * through PridatecUtils.loadChiDtStore and fetches one list by table name or record type. If the
 * list is null it writes a plain-text message and stops. Otherwise it sets the content type and
 * attachment header, fills a single sheet with Apache POI, writes the workbook into memory, sets
 * the content length and writes and closes the response stream. Some methods write flat tables
 * with one row per record; the others pivot records that share a row index into one matrix row of
 * premiums by sum insured.
 */
package com.pridatec.blaze.custom.servlets;

import com.blazesoft.rma.NdRMAException;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.custom.dbMasters.ChiAddonPremiumMaster;
import com.pridatec.blaze.custom.dbMasters.ChiDtDataStore;
import com.pridatec.blaze.custom.dbMasters.ChiPlanTableHpTest;
import com.pridatec.blaze.custom.dbMasters.ChiPricingRefillingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingTable;
import com.pridatec.blaze.custom.dbMasters.ChiPricingXOLTable;
import com.pridatec.blaze.custom.dbMasters.ChiRefiledDerivationMaster;
import com.pridatec.blaze.custom.dbMasters.ChiSubProductMaster;
import com.pridatec.blaze.custom.dbMasters.NewXolSubProductMaster;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ChiDtDownload {
    
   
    /**
     * Instance fields; none of the static export methods below reads them, so each export runs on
     * its arguments and the loaded store alone.
     */
    private boolean isMultipart;
    private String filePath;
    /**
     * Evaluates to 10,240,000.
     */
    private int maxFileSize=10240*1000;
    /**
     * Evaluates to 4,096.
     */
    private int maxMemSize=4*1024;
    private final String USER_NOT_LOGGED = "User not logged in";
    /**
     * Compared against the requested and per-record type in the sub product export to decide
     * whether columns 10 and 11 are written.
     */
    private static final String OLD_CHI ="OLD_CHI";
    private static final String NEW_CHI ="NEW_CHI";
    
    public ChiDtDownload()  {
        super();
        
    }
    
    /**
     * Writes the pricing list for dtName as a matrix with a sum-insured header row, a column-title
     * row, and then one row per rowIx group holding plan code, tenure, age band and the premiums.
     * The list must keep all records of one rowIx next to each other, and each group must list its
     * sum insured values in the same order as the first group. Otherwise premiums fall under the
     * wrong header column. For example, rowIx 1,1,2,2 with sum insured 100,200,100,200 gives four
     * sheet rows: the header, the titles, the row for group 1 and the row for group 2.
     */
    public static void createChiPricingMasterXlsOutput( 
            HttpServletRequest request, HttpServletResponse response, String dtName ) throws Exception{
         
        // The store is loaded fresh on every call, and the table name is passed unchanged, null
        // included, before it is defaulted below for the sheet name.
        ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
        List<ChiPricingTable> chiPricingTableList = chiDtDataStoreObj.getChiPricingTableList(dtName);
        // On a null list the response carries only this text line, with no spreadsheet content
        // type or attachment header, and the method returns normally without an exception.
        if (chiPricingTableList == null) {
            response.getOutputStream().println("Could not get ChiPricingTable ");
            return;
        }
        
        // Headers are set before any body byte is written, because once the stream below is
        // committed the container no longer accepts header changes.
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", "attachment; filename=exportChiPricingMaster.xlsx;");
        XSSFWorkbook wb = new XSSFWorkbook();
        // A null name becomes empty only for naming the sheet; the data lookup above has already
        // used the original value.
        if(dtName == null){
            dtName="";
        }
        // sheet names are limited to 30 characters here
        int len =  dtName.length()>30?30:dtName.length();
        // With len = min(length, 30), a 35-character dtName keeps its first 30 characters, and a
        // 12-character one is used whole.
        XSSFSheet sheet = wb.createSheet(dtName.substring(0,len));
        
        // createRow marks that the next record starts a new sheet row; firstRow makes the first
        // record set heldRowIx, which then tracks the rowIx of the group being written.
        boolean createRow = true;
        boolean createHdrRow = true;
        boolean firstRow = true;
        
        int heldRowIx = 0;
        // row and cell carry over between iterations, so a premium cell is added to whichever row
        // the last createRow branch made.
        XSSFRow row = null;
        XSSFCell cell = null;
        
        int rowNum = 0;
        int colNum = 0;
        
        // First pass over the leading group only: it stops at the first record whose rowIx
        // differs. So the header gets one column per record of that group, and an empty list
        // writes no rows at all.
        for (ChiPricingTable chiPricingTableObj : chiPricingTableList) {
               if(firstRow){
                   heldRowIx = chiPricingTableObj.getRowIx();
                   firstRow = false;
               }
                
               // The break ends the pass as soon as the first group is done; later groups never
               // add header columns.
               if( heldRowIx != chiPricingTableObj.getRowIx()){
                   break;
               }    
               
               // Runs once per pass: it makes sheet row 0 with two blank cells and the "Sum
               // Insured" label, so sum insured values start at column 3, which lines up with the
               // premiums below.
               if (createRow) {
                   
                   row = sheet.createRow(rowNum);
                   rowNum++;
                   createRow=false;
                   colNum = 0;
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("Sum Insured");
               } 
                   
                // Adds one header cell per record of the first group; e.g. sums 100 and 200 land
                // in columns 3 and 4.
                cell = row.createCell(colNum);
                cell.setCellValue(chiPricingTableObj.getSuminsured());  
                colNum++;  
        }
        
        // Resets the pass state so the second pass starts again from the list head with a fresh
        // row.
        colNum=0;
        firstRow = true;
        createRow = true;
        
        // Second pass over the same leading group: it writes the column-title row with one
        // "Premium" title per sum-insured column, so it has the same width as the header row.
        for (ChiPricingTable chiPricingTableObj : chiPricingTableList) {
            if(firstRow){
                heldRowIx = chiPricingTableObj.getRowIx();
                firstRow = false;
            }
             
            if( heldRowIx != chiPricingTableObj.getRowIx()){
                break;
            }
            
            // Makes sheet row 1 with the three key column titles in columns 0 to 2.
            if (createRow) {
                row = sheet.createRow(rowNum);
                rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Plan Code");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Tenure");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Ageslab");
                
            } 
                
             cell = row.createCell(colNum);
             cell.setCellValue("Premium");
             colNum++;
        }
        
        colNum = 0;
        firstRow = true;
        createRow = true;
        
        // Third pass over the whole list: a change of rowIx starts a new sheet row instead of
        // ending the loop, so each contiguous group becomes one data row.
        for (ChiPricingTable chiPricingTableObj : chiPricingTableList) {
            if(firstRow){
                heldRowIx = chiPricingTableObj.getRowIx();
                firstRow = false;
            }
                
            // Switching heldRowIx here means the next record of the same group falls through to
            // the premium cell only; if one rowIx appears again after another group, it gets a
            // second, separate row.
            if( heldRowIx != chiPricingTableObj.getRowIx()){
                createRow = true;
                heldRowIx = chiPricingTableObj.getRowIx();
            }
            
            // Key cells come from the first record of each group; the same fields on later records
            // of that group are not written.
            if (createRow) {
                row = sheet.createRow(rowNum);rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);
                colNum++;
                cell.setCellValue(chiPricingTableObj.getPlanCode());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingTableObj.getTenure());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingTableObj.getAgeBand());
            } 
                
             // Premiums follow the key cells in list order, so the n-th record of a group fills
             // column 3 + n - 1, under the n-th sum insured of the header row.
             cell = row.createCell(colNum);
             cell.setCellValue(chiPricingTableObj.getPremium());
             colNum++;  
        }
        // The whole workbook is serialised into memory first so its exact byte count is known for
        // Content-Length before any body bytes are sent.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        wb.write(baos);
        response.setContentLength( baos.size() );
        System.out.println( "b4 write resp length :" + baos.size());
        // Writing, flushing and closing the servlet stream completes the response; nothing further
        // can be written to it after this call.
        response.getOutputStream().write(baos.toByteArray());
        response.getOutputStream().flush();
        response.getOutputStream().close();
        
    }
    
 /**
  * Same three-pass matrix layout as the plain pricing export, for the XOL list. Each data row has
  * a fourth key column for the deductible sum insured, so premiums start at column 4 instead of 3.
  * The same contiguity and column-order rules apply to the rowIx groups.
  */
 public static void createChiPricingXOLMasterXlsOutput( 
            HttpServletRequest request, HttpServletResponse response, String dtName ) throws Exception{
         
        ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
        List<ChiPricingXOLTable> chiPricingXOLTableList = chiDtDataStoreObj.getChiPricingXOLTableList(dtName);
        // A null list gives a plain-text reply and no workbook, with no exception raised.
        if (chiPricingXOLTableList == null) {
            response.getOutputStream().println("Could not get ChiPricingXOLTable ");
            return;
        }
        
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", "attachment; filename=exportChiPricingXOLMaster.xlsx;");
        XSSFWorkbook wb = new XSSFWorkbook();
        if(dtName == null){
            dtName="";
        }
        // Sheet names keep at most 30 characters; e.g. a 40-character table name is cut to its
        // first 30.
        int len =  dtName.length()>30?30:dtName.length();
        XSSFSheet sheet = wb.createSheet(dtName.substring(0,len));
        
        boolean createRow = true;
        boolean createHdrRow = true;
        boolean firstRow = true;
        
        int heldRowIx = 0;
        XSSFRow row = null;
        XSSFCell cell = null;
        
        int rowNum = 0;
        int colNum = 0;

        // Header pass over the leading rowIx group only; it ends at the first record of another
        // group.
        for (ChiPricingXOLTable chiPricingTableXOLObj : chiPricingXOLTableList) {
               if(firstRow){
                   heldRowIx = chiPricingTableXOLObj.getRowIx();
                   firstRow = false;
               }
                
               if( heldRowIx != chiPricingTableXOLObj.getRowIx()){
                   break;
               }    
               
               // Three blank cells and the label fill columns 0 to 3; for sums 300000 and 500000
               // the header row reads "", "", "", "Sum Insured", 300000, 500000.
               if (createRow) {
                   
                   row = sheet.createRow(rowNum);
                   rowNum++;
                   createRow=false;
                   colNum = 0;
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("Sum Insured");
               } 
                   
                cell = row.createCell(colNum);
                cell.setCellValue(chiPricingTableXOLObj.getSuminsured());  
                colNum++;  
        }
        
        colNum=0;
        firstRow = true;
        createRow = true;
        
        // Title pass over the same leading group; it adds one "Premium" title per header column so
        // the two top rows have equal width.
        for (ChiPricingXOLTable chiPricingTableXOLObj : chiPricingXOLTableList) {
            if(firstRow){
                heldRowIx = chiPricingTableXOLObj.getRowIx();
                firstRow = false;
            }
             
            if( heldRowIx != chiPricingTableXOLObj.getRowIx()){
                break;
            }
            
            if (createRow) {
                row = sheet.createRow(rowNum);
                rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Plan Code");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Tenure");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Ageslab");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("DeductibleSI");
                
            } 
                
             cell = row.createCell(colNum);
             cell.setCellValue("Premium");
             colNum++;
        }
        
        colNum = 0;
        firstRow = true;
        createRow = true;
        
        // Data pass over the whole list; each change of rowIx opens a new sheet row.
        for (ChiPricingXOLTable chiPricingTableXOLObj : chiPricingXOLTableList) {
            if(firstRow){
                heldRowIx = chiPricingTableXOLObj.getRowIx();
                firstRow = false;
            }
                
            if( heldRowIx != chiPricingTableXOLObj.getRowIx()){
                createRow = true;
                heldRowIx = chiPricingTableXOLObj.getRowIx();
            }
            
            // Key cells, including the deductible sum insured, are taken from the first record of
            // each group only.
            if (createRow) {
                row = sheet.createRow(rowNum);rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);
                colNum++;
                cell.setCellValue(chiPricingTableXOLObj.getPlanCode());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingTableXOLObj.getTenure());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingTableXOLObj.getAgeBand());
                cell=row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingTableXOLObj.getDeductiblesi());
            } 
                
             // Premium cells follow in list order from column 4, so each must sit in the same
             // position in its group as its sum insured in the first group.
             cell = row.createCell(colNum);
             cell.setCellValue(chiPricingTableXOLObj.getPremium());
             colNum++;  
        }
        // The workbook is buffered in full so Content-Length can be set from its size before the
        // bytes are sent.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        wb.write(baos);
        response.setContentLength( baos.size() );
        System.out.println( "b4 write resp length :" + baos.size());
        response.getOutputStream().write(baos.toByteArray());
        response.getOutputStream().flush();
        response.getOutputStream().close();
        
    }
 
 /**
  * Writes the sub product master list as a flat table, with a header row at row 0 and one row per
  * record from row 1. The type given decides whether the header has the deductible and OPD
  * columns; each record's own type decides whether its row has them.
  */
 public static void createChiDtSubproductMasterXlsOutput( 
         HttpServletRequest request, HttpServletResponse response, String recordType ) throws Exception{
		  
	       ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
	       List<ChiSubProductMaster> chiSubProductMasterList = chiDtDataStoreObj.getChiSubProductMasterList(recordType);
	       // A null list gives a plain-text reply without attachment headers, and the method
	       // returns normally.
	       if (chiSubProductMasterList == null) {
	           response.getOutputStream().println("Could not get ChiSubProductMaster ");
	           return;
	       }
	       
	       response.setContentType("application/vnd.ms-excel");
	       response.addHeader("Content-Disposition", "attachment; filename=exportChiSubProductMaster.xlsx;");
	       XSSFWorkbook wb = new XSSFWorkbook();
	       XSSFSheet sheet = wb.createSheet("ChiSubProduct Master");
	       
	       boolean createRow = true;
	       boolean createHdrRow = true;
	       boolean firstRow = true;
	       
	       int heldRowIx = 0;
	       XSSFRow row = null;
	       XSSFCell cell = null;
	       
	       int rowNum = 0;
	       int colNum = 0;
	       int size = chiSubProductMasterList.size();
	       
	               // Header row with ten fixed titles in columns 0 to 9; two more are added below
	               // for OLD_CHI.
	               row = sheet.createRow(0);
	               
	               cell = row.createCell(0);
	               cell.setCellValue("Product Code");
	               cell = row.createCell(1);
	               cell.setCellValue("Plan Type");
	               cell = row.createCell(2);
	               cell.setCellValue("Tenure");
	               cell = row.createCell(3);
	               cell.setCellValue("No of Adults");
	               cell = row.createCell(4);
	               cell.setCellValue("No of Kids");
	               cell = row.createCell(5);
	               cell.setCellValue("Sum Insured");
	               cell = row.createCell(6);
	               cell.setCellValue("Age Start");
	               cell = row.createCell(7);
	               cell.setCellValue("Age End");
	               cell = row.createCell(8);
	               cell.setCellValue("Premium");
	               cell=row.createCell(9);
	               cell.setCellValue("Plan Code");
	               // equals is called on recordType itself, so a null recordType throws
	               // NullPointerException here, after the content type and header are already set.
	               if(recordType.equals(OLD_CHI)){
	            	   cell = row.createCell(10);
	            	   cell.setCellValue("Deductible SI");
	            	   cell = row.createCell(11);
	            	   cell.setCellValue("OPD Cover");
	               }
	       // Data rows start at 1 because row 0 holds the header.
	       rowNum = 1;
	       
	       // One sheet row per record in list order; an empty list leaves only the header row.
	       for ( ChiSubProductMaster chiSubProductMaster : chiSubProductMasterList ) {
	          
	           row = sheet.createRow(rowNum);
	           
	           cell = row.createCell(0);
	           cell.setCellValue(chiSubProductMaster.getProductCode());
	           cell = row.createCell(1);
	           cell.setCellValue(chiSubProductMaster.getPlanType());
	           cell = row.createCell(2);
	           cell.setCellValue(chiSubProductMaster.getTenure());
	           cell = row.createCell(3);
	           cell.setCellValue(chiSubProductMaster.getNoOfAdult());
	           cell = row.createCell(4);
	           cell.setCellValue(chiSubProductMaster.getNoOfKids());
	           cell = row.createCell(5);
	           cell.setCellValue(chiSubProductMaster.getSumInsured());
	           cell = row.createCell(6);
	           cell.setCellValue(chiSubProductMaster.getAgeStart());
	           cell = row.createCell(7);
	           cell.setCellValue(chiSubProductMaster.getAgeEnd());
	           cell = row.createCell(8);
	           cell.setCellValue(chiSubProductMaster.getPremium());
	           cell = row.createCell(9);
	           cell.setCellValue(chiSubProductMaster.getPlanCode());
	           // The per-record type is checked, not the requested one, so a record fills columns
	           // 10 and 11 only when its own type is OLD_CHI; a null record type throws here.
	           if(chiSubProductMaster.getRecordType().equals(OLD_CHI)){
	        	   cell = row.createCell(10);
	               cell.setCellValue(chiSubProductMaster.getDeductibleSi());
	               cell = row.createCell(11);
	               cell.setCellValue(chiSubProductMaster.getOpdCover());
	              }
	          
	           // rowNum advances once per record, so record k of the list lands in sheet row k +
	           // 1.
	           rowNum++;
	       }
	       // Buffering the workbook first lets Content-Length be set exactly before the body is
	       // written.
	       ByteArrayOutputStream baos = new ByteArrayOutputStream();
	       wb.write(baos);
	       response.setContentLength( baos.size() );
	       System.out.println( "b4 write resp length :" + baos.size());
	       response.getOutputStream().write(baos.toByteArray());
	       response.getOutputStream().flush();
	       response.getOutputStream().close();
	       
   }
 /**
  * Writes the plan table for dtName as a flat sheet, with 11 fixed header titles in row 0 and one
  * row per record after it. The sheet is named after dtName, cut to 30 characters, or an empty
  * string if dtName is null.
  */
 public static void createChiPlanTableHpTestXlsOutput( 
         HttpServletRequest request, HttpServletResponse response, String dtName ) throws Exception{
		  
	       ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
	       List<ChiPlanTableHpTest> chiPlanTableHpTestList = chiDtDataStoreObj.getChiPlanTableHpTestList(dtName);
	       // A null list gives a plain-text reply instead of a file, and the method returns
	       // without an exception.
	       if (chiPlanTableHpTestList == null) {
	           response.getOutputStream().println("Could not get ChiPlanTableHpTestList ");
	           return;
	       }
	       
	       response.setContentType("application/vnd.ms-excel");
	       response.addHeader("Content-Disposition", "attachment; filename=exportChiPlanTableHpTestMaster.xlsx;");
	       XSSFWorkbook wb = new XSSFWorkbook();
	       if(dtName == null){
	           dtName="";
	       }
	       // Caps the sheet name length; e.g. a 31-character name keeps its first 30 characters.
	       int len =  dtName.length()>30?30:dtName.length();
	       XSSFSheet sheet = wb.createSheet(dtName.substring(0,len));
	       boolean createRow = true;
	       boolean createHdrRow = true;
	       boolean firstRow = true;
	       
	       int heldRowIx = 0;
	       XSSFRow row = null;
	       XSSFCell cell = null;
	       
	       int rowNum = 0;
	       int colNum = 0;
	       int size = chiPlanTableHpTestList.size();
	       
	               // Header titles go in columns 0 to 10, in the same order as the record fields
	               // written below.
	               row = sheet.createRow(0);
	               cell = row.createCell(0);
	               cell.setCellValue("Plan Code");
	               cell = row.createCell(1);
	               cell.setCellValue("Plan Applicable For VIP");
	               cell = row.createCell(2);
	               cell.setCellValue("Plan Applicable For Renewal");
	               cell = row.createCell(3);
	               cell.setCellValue("No Of Members");
	               cell = row.createCell(4);
	               cell.setCellValue("Adults");
	               cell = row.createCell(5);
	               cell.setCellValue("Kids");
	               cell = row.createCell(6);
	               cell.setCellValue("From Age");
	               cell = row.createCell(7);
	               cell.setCellValue("To Age");
	               cell = row.createCell(8);
	               cell.setCellValue("Plan Type");
	               cell = row.createCell(9);
	               cell.setCellValue("Installment Applicable");
	               cell = row.createCell(10);
	               cell.setCellValue("iPartner Agent Visiblity");
	           
	       rowNum = 1;
	       
	       // Each record becomes one row in list order from row 1; no grouping by row index is
	       // done here.
	       for ( ChiPlanTableHpTest chiPlanTableHpTest : chiPlanTableHpTestList ) {
	           
	           row = sheet.createRow(rowNum);
	           
	           cell = row.createCell(0);
	           cell.setCellValue(chiPlanTableHpTest.getPlanCode());
	           cell = row.createCell(1);
	           cell.setCellValue(chiPlanTableHpTest.getPlanApplicableForVip());
	           cell = row.createCell(2);
	           cell.setCellValue(chiPlanTableHpTest.getPlanApplicableForRenewal());
	           cell = row.createCell(3);
	           cell.setCellValue(chiPlanTableHpTest.getNoOfMember());
	           cell = row.createCell(4);
	           cell.setCellValue(chiPlanTableHpTest.getNoOfAdults());
	           cell = row.createCell(5);
	           cell.setCellValue(chiPlanTableHpTest.getNoOfKids());
	           cell = row.createCell(6);
	           cell.setCellValue(chiPlanTableHpTest.getFromAge());
	           cell = row.createCell(7);
	           cell.setCellValue(chiPlanTableHpTest.getToAge());
	           cell = row.createCell(8);
	           cell.setCellValue(chiPlanTableHpTest.getPlanType());
	           cell = row.createCell(9);
	           cell.setCellValue(chiPlanTableHpTest.getInstallmentApplicable());
	           cell = row.createCell(10);
	           cell.setCellValue(chiPlanTableHpTest.getIpartnerAgntVisibility());
	          
	           rowNum++;
	       }
	       // The workbook is serialised into memory so its size can be sent as Content-Length
	       // before the bytes.
	       ByteArrayOutputStream baos = new ByteArrayOutputStream();
	       wb.write(baos);
	       response.setContentLength( baos.size() );
	       System.out.println( "b4 write resp length :" + baos.size());
	       response.getOutputStream().write(baos.toByteArray());
	       response.getOutputStream().flush();
	       response.getOutputStream().close();
	       
   }
 /**
  * Writes the new XOL sub product master list as a flat table with 11 columns, including the
  * deductible sum insured in column 6. Unlike the other exports, it handles a null list with an
  * if/else rather than an early return, and the result is the same: a text reply and no file.
  */
 public static void createNewXolSubProductMasterXlsOutput(HttpServletRequest request, HttpServletResponse response, String dtName) throws Exception {
      // Starts at 1 because row 0 is taken by the header; it rises by one per record.
      int rowCnt = 1;
      ChiDtDataStore chiDtDataStore = PridatecUtils.loadChiDtStore();
      List<NewXolSubProductMaster> xolSubProductMasters = chiDtDataStore.fetchNewXolSubProductMaster(dtName);
     if (xolSubProductMasters == null) {
               // With a null list only this text line is written; the stream is neither given a
               // spreadsheet content type nor closed here.
               response.getOutputStream().println("Could not get NewXolSubProductMaster");
     } else {
          response.setContentType("application/vnd.ms-excel");
          response.addHeader("Content-Disposition", "attachment; filename=exportNewXolSubProductMaster.xlsx;");
          XSSFWorkbook xssfWorkbook = new XSSFWorkbook();
          XSSFSheet xssfSheet = xssfWorkbook.createSheet("NewXolSubProduct Master");
          XSSFRow xssfRow = null;
          XSSFCell xssfCell = null;
          int size = xolSubProductMasters.size();
          // Header titles in columns 0 to 10 match, column by column, the getters written in the
          // loop below.
          xssfRow = xssfSheet.createRow(0);
          xssfCell = xssfRow.createCell(0);
          xssfCell.setCellValue("Product Code");
          xssfCell = xssfRow.createCell(1);
          xssfCell.setCellValue("Plan Type");
          xssfCell = xssfRow.createCell(2);
          xssfCell.setCellValue("Tenure");
          xssfCell = xssfRow.createCell(3);
          xssfCell.setCellValue("No of Adults");
          xssfCell = xssfRow.createCell(4);
          xssfCell.setCellValue("No of Kids");
          xssfCell = xssfRow.createCell(5);
          xssfCell.setCellValue("Sum Insured");
          xssfCell = xssfRow.createCell(6);
         xssfCell.setCellValue("Deductible SI");
         xssfCell = xssfRow.createCell(7);
         xssfCell.setCellValue("Age Start");
         xssfCell = xssfRow.createCell(8);
         xssfCell.setCellValue("Age End");
          xssfCell = xssfRow.createCell(9);
         xssfCell.setCellValue("Premium");
          xssfCell = xssfRow.createCell(10);
         xssfCell.setCellValue("Plan Code");
          // Record k of the list goes to sheet row k + 1; an empty list gives a sheet with only
          // the header row.
          for (NewXolSubProductMaster xolSubProductMaster : xolSubProductMasters) {
              xssfRow = xssfSheet.createRow(rowCnt);
              xssfCell = xssfRow.createCell(0);
              xssfCell.setCellValue(xolSubProductMaster.getProductCode());
              xssfCell = xssfRow.createCell(1);
              xssfCell.setCellValue(xolSubProductMaster.getPlanType());
              xssfCell = xssfRow.createCell(2);
              xssfCell.setCellValue(xolSubProductMaster.getTenure());
              xssfCell = xssfRow.createCell(3);
              xssfCell.setCellValue(xolSubProductMaster.getNoOfAdult());
              xssfCell = xssfRow.createCell(4);
              xssfCell.setCellValue(xolSubProductMaster.getNoOfKids());
              xssfCell = xssfRow.createCell(5);
              xssfCell.setCellValue(xolSubProductMaster.getSumInsured());
              xssfCell = xssfRow.createCell(6);
              xssfCell.setCellValue(xolSubProductMaster.getDeductibleSi());
              xssfCell = xssfRow.createCell(7);
             xssfCell.setCellValue(xolSubProductMaster.getAgeStart());
             xssfCell = xssfRow.createCell(8);
             xssfCell.setCellValue(xolSubProductMaster.getAgeEnd());
              xssfCell = xssfRow.createCell(9);
             xssfCell.setCellValue(xolSubProductMaster.getPremium());
              xssfCell = xssfRow.createCell(10);
             xssfCell.setCellValue(xolSubProductMaster.getPlanCode());
              rowCnt = rowCnt + 1;
          }

          // The workbook is written to a buffer first so Content-Length matches the exact bytes
          // sent.
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          xssfWorkbook.write(byteArrayOutputStream);
          response.setContentLength(byteArrayOutputStream.size());
          System.out.println("b4 write resp length :" + byteArrayOutputStream.size());
          response.getOutputStream().write(byteArrayOutputStream.toByteArray());
          response.getOutputStream().flush();
          response.getOutputStream().close();
     }
 }
 /**
  * Writes the refilling pricing list as the three-pass matrix, with five key columns (zone, plan
  * code, tenure, age band, deductible sum insured), so premiums start at column 5. It prints each
  * step and value to standard output as it goes.
  */
 public static void createChiPricingRefillingMasterXlsOutput( 
            HttpServletRequest request, HttpServletResponse response, String dtName ) throws Exception{
         
	 System.out.println("into Downlaod Option");
        ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
        System.out.println("came out of loadCHIDtStore");
        System.out.println("dtName "+dtName);
        List<ChiPricingRefillingTable> chiPricingRefillingTableList = chiDtDataStoreObj.getChiPricingRefillingTableList(dtName);
        System.out.println("getChiPricingRefillingTableList(dtName) "+chiPricingRefillingTableList);
        // A null list gives a plain-text reply and returns normally, with no workbook built.
        if (chiPricingRefillingTableList == null) {
            response.getOutputStream().println("Could not get ChiPricingRefillingTable ");
            return;
        }
        
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", "attachment; filename=exportChiPricingRefillingMaster.xlsx;");
        XSSFWorkbook wb = new XSSFWorkbook();
        if(dtName == null){
            dtName="";
        }
        // The sheet name keeps at most the first 30 characters of dtName.
        int len =  dtName.length()>30?30:dtName.length();
        XSSFSheet sheet = wb.createSheet(dtName.substring(0,len));
        
        boolean createRow = true;
        boolean createHdrRow = true;
        boolean firstRow = true;
        
        int heldRowIx = 0;
        XSSFRow row = null;
        XSSFCell cell = null;
        
        int rowNum = 0;
        int colNum = 0;
        
        // Header pass over the first rowIx group only; the first record with a different rowIx
        // ends it.
        for (ChiPricingRefillingTable chiPricingRefillingTableObj : chiPricingRefillingTableList) {
        	System.out.println("chiPricingRefillingTableObj "+chiPricingRefillingTableObj);
               if(firstRow){
                   heldRowIx = chiPricingRefillingTableObj.getRowIx();
                   System.out.println("heldRowIx "+heldRowIx);
                   firstRow = false;
               }
               
               System.out.println("heldRowIx--"+heldRowIx+"row_ix---"+chiPricingRefillingTableObj.getRowIx());
               if( heldRowIx != chiPricingRefillingTableObj.getRowIx()){
            	   System.out.println("break");
                   break;
               }    
               
               // Four blank cells and the label take columns 0 to 4, so the first sum insured sits
               // in column 5.
               if (createRow) {
                   
                   row = sheet.createRow(rowNum);
                   rowNum++;
                   createRow=false;
                   colNum = 0;
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("");
                   cell = row.createCell(colNum);colNum++;
                   cell.setCellValue("Sum Insured");
               } 
                   
                cell = row.createCell(colNum);
                cell.setCellValue(chiPricingRefillingTableObj.getSuminsured());  
                colNum++; 
                
                System.out.println("chiPricingRefillingTableObj.getSuminsured() "+chiPricingRefillingTableObj.getSuminsured());
        }
        
        colNum=0;
        firstRow = true;
        createRow = true;
        
        // Title pass over the same leading group, so there are as many "Premium" titles as
        // sum-insured header cells.
        for (ChiPricingRefillingTable chiPricingRefillingTableObj : chiPricingRefillingTableList) {
            if(firstRow){
                heldRowIx = chiPricingRefillingTableObj.getRowIx();
                firstRow = false;
            }
             
            if( heldRowIx != chiPricingRefillingTableObj.getRowIx()){
                break;
            }
            
            // Key titles fill columns 0 to 4, matching the five key cells of each data row.
            if (createRow) {
                row = sheet.createRow(rowNum);
                rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Zone");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Plan Code");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Tenure");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Ageslab");
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue("Deductible_SI");
                
            } 
                
             cell = row.createCell(colNum);
             cell.setCellValue("Premium");
             colNum++;
        }
        
        colNum = 0;
        firstRow = true;
        createRow = true;
        
        // Data pass over the whole list; rowIx groups must be contiguous, or a repeated group gets
        // a second row.
        for (ChiPricingRefillingTable chiPricingRefillingTableObj : chiPricingRefillingTableList) {
            if(firstRow){
                heldRowIx = chiPricingRefillingTableObj.getRowIx();
                firstRow = false;
            }
                
            if( heldRowIx != chiPricingRefillingTableObj.getRowIx()){
                createRow = true;
                heldRowIx = chiPricingRefillingTableObj.getRowIx();
            }
            
            // Zone and the other key fields come from the first record of each group only.
            if (createRow) {
                row = sheet.createRow(rowNum);rowNum++;
                createRow=false;
                colNum=0;
                cell = row.createCell(colNum);
                colNum++;
                cell.setCellValue(chiPricingRefillingTableObj.getZone());
                System.out.println("Zone "+chiPricingRefillingTableObj.getZone());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingRefillingTableObj.getPlanCode());
                System.out.println("planCode "+chiPricingRefillingTableObj.getPlanCode());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingRefillingTableObj.getTenure());
                cell = row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingRefillingTableObj.getAgeBand());
                cell=row.createCell(colNum);colNum++;
                cell.setCellValue(chiPricingRefillingTableObj.getDeductiblesi());
            } 
                
             // Each record adds one premium after the key cells, in list order, under the header
             // column at the same position in the first group.
             cell = row.createCell(colNum);
             cell.setCellValue(chiPricingRefillingTableObj.getPremium());
             colNum++;  
             System.out.println(chiPricingRefillingTableObj.getPremium());
        }
        // The workbook is buffered in full so the content length can be declared before sending.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        wb.write(baos);
        response.setContentLength( baos.size() );
        System.out.println( "b4 write resp length :" + baos.size());
        response.getOutputStream().write(baos.toByteArray());
        response.getOutputStream().flush();
        response.getOutputStream().close();
        
    }
 /**
  * Writes the add-on premium list for a record type as the three-pass matrix, with cover name, age
  * slab and add-on sum insured as key columns and premiums by sum insured from column 3. The sheet
  * has a fixed name rather than one taken from the argument.
  */
 public static void createChiDtAddonPremiumMasterXlsOutput( 
         HttpServletRequest request, HttpServletResponse response, String recordType ) throws Exception{
		  
      System.out.println("into Downlaod Option");
	     ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
        System.out.println("came out of loadCHIDtStore");
        System.out.println("recordType "+recordType);
	     List<ChiAddonPremiumMaster> chiAddonPremiumMasterList = chiDtDataStoreObj.getChiAddOnPremiumMasterList(recordType);
	       
	       System.out.println("getChiPricingRefillingTableList(dtName) "+chiAddonPremiumMasterList);
	       // A null list gives a plain-text reply with no attachment, and the method returns
	       // without an exception.
	       if (chiAddonPremiumMasterList == null) {
	           response.getOutputStream().println("Could not get ChiAddonPremiumMaster ");
	           return;
	       }
	       
	       response.setContentType("application/vnd.ms-excel");
	       response.addHeader("Content-Disposition", "attachment; filename=exportChiAddonPremiumMaster.xlsx;");
	       XSSFWorkbook wb = new XSSFWorkbook();
	       XSSFSheet sheet = wb.createSheet("ChiAddonPremium Master");
	       boolean createRow = true;
	       boolean createHdrRow = true;
	       boolean firstRow = true;
	       
	       int heldRowIx = 0;
	       XSSFRow row = null;
	       XSSFCell cell = null;
	       
	       int rowNum = 0;
	       int colNum = 0;
	       
	       // Header pass over the leading rowIx group; it ends at the first record of another
	       // group.
	       for (ChiAddonPremiumMaster chiAddonPremiumMaster : chiAddonPremiumMasterList) {
	       	System.out.println("chiAddonPremiumMaster "+chiAddonPremiumMaster);
	              if(firstRow){
	                  heldRowIx = chiAddonPremiumMaster.getRowIx();
	                  System.out.println("heldRowIx "+heldRowIx);
	                  firstRow = false;
	              }
	              
	              if( heldRowIx != chiAddonPremiumMaster.getRowIx()){
	           	   System.out.println("break");
	                  break;
	              }    
	              
	              // Two blank cells and the label fill columns 0 to 2, so sum insured values start
	              // at column 3.
	              if (createRow) {
	                  
	                  row = sheet.createRow(rowNum);
	                  rowNum++;
	                  createRow=false;
	                  colNum = 0;
	                  cell = row.createCell(colNum);colNum++;
	                  cell.setCellValue("");
	                  cell = row.createCell(colNum);colNum++;
	                  cell.setCellValue("");
	                  cell = row.createCell(colNum);colNum++;
	                  cell.setCellValue("Sum Insured");
	              } 
	                  
	               cell = row.createCell(colNum);
	               cell.setCellValue(chiAddonPremiumMaster.getSumInsured());  
	               colNum++; 
	               
	               System.out.println("chiAddonPremiumMaster.getSuminsured() "+chiAddonPremiumMaster.getSumInsured());
	       }
	       
	       colNum=0;
	       firstRow = true;
	       createRow = true;
	       
	       // Title pass over the same leading group; it adds one "Premium" title per sum-insured
	       // column.
	       for (ChiAddonPremiumMaster chiAddonPremiumMaster : chiAddonPremiumMasterList) {
	           if(firstRow){
	               heldRowIx = chiAddonPremiumMaster.getRowIx();
	               firstRow = false;
	           }
	            
	           if( heldRowIx != chiAddonPremiumMaster.getRowIx()){
	               break;
	           }
	           
	           if (createRow) {
	               row = sheet.createRow(rowNum);
	               rowNum++;
	               createRow=false;
	               colNum=0;
	               cell = row.createCell(colNum);colNum++;
	               cell.setCellValue("Cover Name");
	               cell = row.createCell(colNum);colNum++;
	               cell.setCellValue("Age Slab");
	               cell = row.createCell(colNum);colNum++;
	               cell.setCellValue("Addon Sum Insured");
	             
	           } 
	               
	            cell = row.createCell(colNum);
	            cell.setCellValue("Premium");
	            colNum++;
	       }
	       
	       colNum = 0;
	       firstRow = true;
	       createRow = true;
	       
	       // Data pass over every record; each contiguous rowIx group becomes one sheet row.
	       for (ChiAddonPremiumMaster chiAddonPremiumMaster : chiAddonPremiumMasterList) {
	           if(firstRow){
	               heldRowIx = chiAddonPremiumMaster.getRowIx();
	               firstRow = false;
	           }
	               
	           if( heldRowIx != chiAddonPremiumMaster.getRowIx() ){
	               createRow = true;
	               heldRowIx = chiAddonPremiumMaster.getRowIx();
	           }
	           
	           // The cover name, age band and add-on sum insured are read from the first record of
	           // each group only.
	           if (createRow) {
	               row = sheet.createRow(rowNum);rowNum++;
	               createRow=false;
	               colNum=0;
	               cell = row.createCell(colNum);
	               colNum++;
	               cell.setCellValue(chiAddonPremiumMaster.getCoverName());
	               System.out.println("cover name "+chiAddonPremiumMaster.getCoverName());
	               cell = row.createCell(colNum);colNum++;
	               cell.setCellValue(chiAddonPremiumMaster.getAgeBand());
	               System.out.println("age slab "+chiAddonPremiumMaster.getAgeBand());
	               cell = row.createCell(colNum);colNum++;
	               cell.setCellValue(chiAddonPremiumMaster.getAddonSumInsured());
	               System.out.println("addon sum insured "+chiAddonPremiumMaster.getAddonSumInsured());
	               
	           } 
	               
	            // Premium cells follow in list order; e.g. a group of three records fills columns
	            // 3, 4 and 5.
	            cell = row.createCell(colNum);
	            cell.setCellValue(chiAddonPremiumMaster.getPremium());
	            colNum++;  
	            System.out.println(chiAddonPremiumMaster.getPremium());
	       }
	       // Serialising to memory first gives the exact length for the Content-Length header.
	       ByteArrayOutputStream baos = new ByteArrayOutputStream();
	       wb.write(baos);
	       response.setContentLength( baos.size() );
	       System.out.println( "b4 write resp length :" + baos.size());
	       response.getOutputStream().write(baos.toByteArray());
	       response.getOutputStream().flush();
	       response.getOutputStream().close();
	       
  }
 /**
  * Exports refiled derivation masters as a flat table with nine fixed columns. Any failure is
  * printed and rethrown, so the caller reports it as the other exports' failures.
  */
 public static void createRefiledChiDtDerivationMasterXlsOutput( 
         HttpServletRequest request, HttpServletResponse response, String recordType ) throws Exception {
  
// Everything, including the store load and the null check, runs inside the try, so any failure
// thrown before the stream is closed reaches the catch blocks.
try{
     ChiDtDataStore chiDtDataStoreObj = PridatecUtils.loadChiDtStore();
       List<ChiRefiledDerivationMaster> chiRefiledDerivationMasterList = chiDtDataStoreObj.getChiRefiledDerivationMasterList(recordType);
       // A null list writes a text line and returns from inside the try; no catch block runs.
       if (chiRefiledDerivationMasterList == null) {
           response.getOutputStream().println("Could not get chiRefiledDerivationMaster ");
           return;
       }
       
       response.setContentType("application/vnd.ms-excel");
       response.addHeader("Content-Disposition", "attachment; filename=exportChiRefiledDerivationMaster.xlsx;");
       XSSFWorkbook wb = new XSSFWorkbook();
       XSSFSheet sheet = wb.createSheet("ChiRefiledDerivation Master");

       boolean createRow = true;
       boolean createHdrRow = true;
       boolean firstRow = true;
       
       int heldRowIx = 0;
       XSSFRow row = null;
       XSSFCell cell = null;
       
       int rowNum = 0;
       int colNum = 0;
       int size = chiRefiledDerivationMasterList.size();
       
               // Header titles go in columns 0 to 8, in the same order as the record getters
               // below.
               row = sheet.createRow(0);
               cell = row.createCell(0);
               cell.setCellValue("Base Sub Product Code");
            
               cell = row.createCell(1);
               cell.setCellValue("Base Plan Sum Insured");
          
            
               cell = row.createCell(2);
               cell.setCellValue("Base Optional AddOn Option");
           
             
               cell = row.createCell(3);
               cell.setCellValue("Derived Sub Product Code");
            
              
               cell = row.createCell(4);
               cell.setCellValue("Derived Optional AddOn Cover Insured Level");
            
              
               cell = row.createCell(5);
               cell.setCellValue("Derived Optional AddOn Sum Insured");
             
              
               cell = row.createCell(6);
               cell.setCellValue("Derived Mandatory AddOn Policy Level");
           
             
               cell = row.createCell(7);
               cell.setCellValue("Derived Mandatory AddOn Sum Insured");
           
           
               cell = row.createCell(8);
               cell.setCellValue("Derived Plan Sum Insured");
          
       // Data rows start at 1, under the header.
       rowNum = 1;
       
       // One sheet row per record in list order; an empty list leaves only the header row.
       for ( ChiRefiledDerivationMaster chiRefiledDerivationMaster : chiRefiledDerivationMasterList ) {
           
           row = sheet.createRow(rowNum);
           
           cell = row.createCell(0);
           cell.setCellValue(chiRefiledDerivationMaster.getBaseSubproductCode());
           cell = row.createCell(1);
           cell.setCellValue(chiRefiledDerivationMaster.getBasePlanSumInsured());
           cell = row.createCell(2);
           cell.setCellValue(chiRefiledDerivationMaster.getBaseOptionalAddonOption());
           cell = row.createCell(3);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedSubproductCode());
           cell = row.createCell(4);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedOptionalAddonInsuredLvl());
           cell = row.createCell(5);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedOptionalAddonSI());
           cell = row.createCell(6);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedMandatoryAddonPolicyLvl());
           cell = row.createCell(7);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedMandatoryAddonSI());
           cell = row.createCell(8);
           cell.setCellValue(chiRefiledDerivationMaster.getDerivedPlanSI());
       
           rowNum++;
       }
       // The workbook is buffered in memory so Content-Length can be set exactly before the bytes
       // are written.
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       wb.write(baos);
       response.setContentLength( baos.size() );
       System.out.println( "b4 write resp length :" + baos.size());
       response.getOutputStream().write(baos.toByteArray());
       response.getOutputStream().flush();
       response.getOutputStream().close();
       
} catch ( NdRMAException e ) {
  // The stack trace goes to standard error and the same exception object is rethrown, so the
  // caller sees the original type and message.
  e.printStackTrace();
  throw e;
} catch ( IOException e ) {
  // The same print-and-rethrow is used for stream failures while writing the response.
  e.printStackTrace();
  throw e;
} catch ( Exception e ) {
  // Any other exception, including runtime ones such as NullPointerException, is printed and
  // rethrown unchanged.
  e.printStackTrace();
  throw e;
}  
}
}
