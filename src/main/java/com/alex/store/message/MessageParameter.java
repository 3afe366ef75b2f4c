/*
 * Carries one request's inputs and its outcome: parameters in, then result code, error text and
 * parsed payload out.
 */
package com.alex.store.message;

import android.os.Message;
import android.view.View;

import java.util.Map;

public final class MessageParameter {
	
	public int activityType = 0;
	
	public Message message = new Message();
	
	public String errorInfo = "";
	
	public Map<String,String> stringParams;
	
	public Object messageInfo = null;
	
	public View view;
	
}
