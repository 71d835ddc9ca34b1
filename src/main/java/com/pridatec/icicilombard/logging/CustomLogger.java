/*
 * Builds a log4j logger for this class that writes to a rolling file, and separately appends whole
 * exception stack traces to that same file path. The constructor attaches a size-limited appender
 * to the shared logger, which getLogInstance creates lazily on first use. writeToLogger writes
 * only when some frame of the exception lies in the com.pridatec.icicilombard package.
 */
package com.pridatec.icicilombard.logging;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class CustomLogger 
	{
	/**
	 * Shared by every instance and by the static methods; null until the first getLogInstance
	 * call.
	 */
	private static Logger logger;
	/**
	 * Both streams are replaced on each writeToLogger call and closed at the end of it.
	 */
	static FileOutputStream writeToFile;
	static PrintStream printStream;
    PatternLayout patternLayout = new PatternLayout();
    RollingFileAppender rollingFileAppender = null;
    
	public CustomLogger()
		{
		String logFileName     ="C:\\LOGs\\iLoMbArD.log";
		//Pattern to output the caller's file name and line number.
        //Rolling File Appender to roll the file once size reaches a certain limit. 
		try
			{
			patternLayout.setConversionPattern("%d %-p [%c]: %m (%l)%n");
	        // The true flag appends to an existing file instead of truncating it.
	        rollingFileAppender = new RollingFileAppender(patternLayout, logFileName, true);
	        // The file rolls at 10MB and up to 5 backups are kept, so at most six files exist.
	        rollingFileAppender.setMaxFileSize("10MB");
	        rollingFileAppender.setMaxBackupIndex(5);
	        rollingFileAppender.setLayout(patternLayout);
	        // Each new instance adds one more appender to the same shared logger.
	        getLogInstance().addAppender(rollingFileAppender);
			}catch(Exception e)
			{
			e.printStackTrace();
			}
		}
	
	public static Logger getLogInstance()
		{
		try 
			{
			if(logger == null)
				logger = Logger.getLogger(CustomLogger.class);	
			}catch(Exception ex)
			{
			ex.printStackTrace();
			logger.debug("exception: " + ex);
			}
		return logger;
		}
	
	public static void writeToLogger(Exception e)
		{
		StackTraceElement[] elements = e.getStackTrace();
		String logFileName     ="C:\\LOGs\\iLoMbArD.log";
		// The loop stops at the first frame from the package; an exception with no such frame
		// writes nothing.
		for(StackTraceElement element : elements)
			{
			if(element.getClassName().contains("com.pridatec.icicilombard"))
				{
				if(logFileName != null)
					{
					try
						{
						// The file is reopened in append mode on each call, so the trace follows
						// earlier log4j lines.
						writeToFile = new FileOutputStream(logFileName , true);
						printStream = new PrintStream(writeToFile);
						// The message goes through the log4j appenders, while the full trace is
						// printed directly to the file stream.
						getLogInstance().info(e.getMessage());
						e.printStackTrace(printStream);
						printStream.println();
						printStream.close();
						}catch (FileNotFoundException ex)
						{
						ex.printStackTrace();
						}
					}
				else
					{
					getLogInstance().info("**** Log File not Created or defined");
					if(e != null)
						e.printStackTrace();
					}
				break;
				}
			}
		
		}
	}
