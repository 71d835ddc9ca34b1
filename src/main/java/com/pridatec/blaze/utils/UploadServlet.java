/*
 * Handles multipart POST uploads. doPost first repeats the login chain (existing session,
 * NdRmaSession attribute, user) and prints a plain message on any failure. It then parses the
 * request with commons-fileupload, takes only the first item and copies its stream to a file named
 * by the client, resolved under filePath. Any failure after login, including a parse error or an
 * empty item list, is printed to the response as an error message, and nothing is written on
 * success. Streams are closed in the finally block.
 */
package com.pridatec.blaze.utils;

import com.blazesoft.rma.NdRmaSession;
import com.pridatec.blaze.PridatecUtils;
import com.pridatec.blaze.admin.user.db.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;

/**
 * This servlet accepts a multipart POST from a logged-in user and
 * writes the first uploaded item to a file under its name.
 */
public class UploadServlet extends HttpServlet 
{
    private boolean          isMultipart;
    private String           filePath;
    /**
     * 10240 * 1000 = 10,240,000 bytes. It is passed to setSizeMax, so a larger request makes
     * parseRequest throw and the outer catch reports it.
     */
    private int              maxFileSize = 10240 * 1000;
    private int              maxMemSize  = 4 * 1024;
    private final String USER_NOT_LOGGED = "User not logged in";

    public void init() 
    {
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException 
    {
    	final ServletOutputStream out = response.getOutputStream();
    	 OutputStream outputStream = null;
    	 InputStream inputStream = null;
    	 FileItem fi;
    	 try
    	 {
    		 // These are the same three login checks as PridatecUtil.checkUserLogin, but each failure
    		 // writes a message instead of returning false.
    		 HttpSession session = request.getSession(false);
    		 if ( session == null)
    			 {
    			   out.println(USER_NOT_LOGGED);
    			   return;
    			 }
    			NdRmaSession rmaSession =
        			           (NdRmaSession)session.getAttribute("com.blazesoft.rma.rmaSession");
    			if ( rmaSession == null)
    			{
                   out.println(USER_NOT_LOGGED);
                   return;
                }
		        try
		        {
			    	 User userObj = PridatecUtils.getUserFromSession(rmaSession);
                    if ( userObj == null)
                    {
                    	out.println(USER_NOT_LOGGED);
                        return;
                    }
		         }
		        catch( Exception e)
		        {
		        	// Any exception from the user lookup counts as not logged in rather than
		        	// reaching the outer catch.
		        	out.println(USER_NOT_LOGGED);
                    return;
		        }
    		 
             FileUpload.isMultipartContent(request);
             FileUpload fu = new FileUpload(new DefaultFileItemFactory());
             fu.setSizeMax(maxFileSize);
             final List fileItems = fu.parseRequest(request);
             final Iterator<FileItem> i = fileItems.iterator();
            // Only the first item is used; with no items, next() throws NoSuchElementException,
            // which the outer catch reports.
            fi = i.next();
             final String fileName = fi.getName();
             inputStream = fi.getInputStream();
             // Both paths are made canonical so ".." segments and links are resolved before
             // comparing; a null filePath means the current working directory.
             final File baseDir = new File(filePath == null ? "" : filePath).getCanonicalFile();
             final File newFile = new File(baseDir, fileName).getCanonicalFile();
             // Rejects a name that resolves to the base directory itself or anywhere outside it,
             // for example "../x.txt"; "sub/a.txt" passes and its parent folders are created
             // below.
             if (newFile.equals(baseDir) || !newFile.toPath().startsWith(baseDir.toPath()))
             {
                 throw new IOException("Invalid file name: " + fileName);
             }
             newFile.getParentFile().mkdirs();
             outputStream = new FileOutputStream(newFile);
             int read = 0;
             // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
             final byte[] bytes = new byte[1024];
             while ((read = inputStream.read(bytes)) != -1)
             {
                 outputStream.write(bytes, 0, read);
             }
         }
         catch(Exception ex) 
         {
               ex.printStackTrace();
               out.println("Error in uploading file "+ex.getMessage());
         }
         finally
         {
        	 if ( inputStream != null)
        		 inputStream.close();
        	 if ( outputStream != null)
        	 outputStream.close();
         }        
       if ( inputStream != null)
		 inputStream.close();
	 if ( outputStream != null)
	 outputStream.close();        
    }

}
