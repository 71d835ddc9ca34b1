/*
 * An exception that carries a list of validation messages instead of a single message, and can
 * join them into one text.
 */
package com.pridatec.blaze.change;

import java.util.ArrayList;
import java.util.List;

public class ValidationException extends Exception{

	private static final long serialVersionUID = -2135319780262988120L;
	private List<String> messageList = null;
	
	public List<String> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<String> messageList) {
		this.messageList = messageList;
	}
	
	public ValidationException(String aMessage){
		// this() creates the list before the message is added. The text goes only into the list,
		// so Exception's own message stays null.
		this();
		messageList.add(aMessage);
	}
	public ValidationException(){
		messageList = new ArrayList<String>();
	}
	
	public String getStringMessages(){
		// Each message is followed by a newline; for example ["a", "b"] gives "a\nb\n", and an
		// empty list gives "".
		StringBuffer strBuff = new StringBuffer();
		for(int i = 0; i < this.getMessageList().size(); i++){
			strBuff.append(this.getMessageList().get(i)).append("\n");
		}
		return strBuff.toString();
	}
	
	public void addValidationMessage(String aMessage){
		messageList.add(aMessage);
	}
}
