/*
 * Turns a short condition text into an expression and evaluates it with the JDK script engine
 * registered as "JavaScript", printing the expression and, when the result is a Boolean, the
 * result.
 */
package com.pridatec.blaze.custom.servlets;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class PoiTest {

	public static void main(String[] args) {
		try {
			String dtName = "Started generating ADB for E:\\hk\\deployments\\precompile\\MotorAddOnCoverRMA.server on Fri 01/31/2014_11:58:22.06 ";
			ScriptEngine scriptEngine= null;
			String val = ">100x";
					
			if(scriptEngine == null){
				ScriptEngineManager factory = new ScriptEngineManager();
				scriptEngine = factory.getEngineByName ("JavaScript");
				
			}
			
			// A value containing ".." has it replaced by "10 && 10". Any other value gets 10
			// prepended, so ">5" becomes "10>5", which evaluates to true.
			if(val.contains("..")){
				val = val.replace("..", "10 && 10");
			} else {
				val = String.valueOf(10)+val;
			}
			
			System.out.println("Value is :" + val);
			Object result = scriptEngine.eval(val);
			if (result instanceof Boolean) {
				System.out.println("Output is :"+ scriptEngine.eval(val));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
