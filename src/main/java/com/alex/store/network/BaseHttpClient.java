/*
 * Sends one request and writes the outcome onto the MessageParameter passed in, which is also
 * returned. The text reply comes from NetWork.requestData; a bare JSON array is wrapped so it
 * parses as an object. Then errcode or command decides whether the caller's parser runs, and
 * message.obj is set to point back at the same parameter object.
 */
package com.alex.store.network;

import static com.alex.store.message.MessageType.MESSAGE_NETWORK_FAIL;
import static com.alex.store.message.MessageType.MESSAGE_NOT_JSON_OBJECT;
import static com.alex.store.message.MessageType.MESSAGE_NO_DATA;
import static com.alex.store.message.MessageType.MESSAGE_OK;

import com.alex.store.JsonObjectParser;
import com.alex.store.message.MessageParameter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpClient {

	public static MessageParameter callYlService(MessageParameter mp,String url,JsonObjectParser jsonObjectParser)
	throws JSONException {

		try {
			String msg = NetWork.requestData(url, mp.stringParams);
			System.out.println("结果---->"+msg);
	
			// Default result: it stays when the reply is empty or null, or when command has a
			// value not listed below.
			mp.message.what = MESSAGE_NO_DATA;
			if (msg != null && !msg.equals("")) {
				try {
					
					// A reply starting with [ becomes {"list":[...]}, so parsers read the array
					// under the list key; empty replies never reach this substring.
					if(msg.substring(0, 1).equals("[")){
						msg = "{\"list\":"+msg+"}";//将JSON数组包装为JSON对象
					}
					
					final JSONObject json = new JSONObject(msg);
					
					
					if(json.has("errcode")){
						String errcode =  json.getString("errcode");
						
						if (errcode.equals("0")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							
							mp.message.what = MESSAGE_OK;
						}else{
							mp.errorInfo = errcode;
							
							// A non-zero errcode becomes the result code itself, e.g. errcode 7
							// gives what 7; a non-numeric one throws NumberFormatException, which
							// the outer catch reports as network failure.
							mp.message.what = Integer.parseInt(errcode);
						}
					}else if(json.has("command")){
						// Only the six listed values run the parser, and every one of them reports
						// success.
						String command =  json.getString("command");
						
						if (command.equals("0")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}else if (command.equals("1")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}else if(command.equals("-3")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}else if(command.equals("-1")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}else if(command.equals("2")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}else if(command.equals("-2")){
							mp.messageInfo = jsonObjectParser
							.parse(json);
							mp.message.what = MESSAGE_OK;
						}
							
					}else{
						mp.messageInfo = jsonObjectParser
						.parse(json);
						mp.message.what = MESSAGE_OK;
					}
			
				} catch (JSONException e) {
					// Also reached when the parser itself throws JSONException, such as on a
					// missing field.
					mp.message.what = MESSAGE_NOT_JSON_OBJECT;
				}
			
			}else if (msg == null) {
				mp.errorInfo = "服务器连接异常";
			}
			mp.message.obj = mp;
		} catch (Exception e) {
			// Any other failure, such as the request throwing, ends as network failure with no
			// parsed payload.
			mp.message.what = MESSAGE_NETWORK_FAIL;
			mp.message.obj = mp;
		}
	
		return mp;
	}
}
