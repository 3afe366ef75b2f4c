/*
 * Integer result codes that go into a Message's what field; 2 is unused here, and non-zero server
 * errcodes can land there too.
 */
package com.alex.store.message;

/****************************  Message Enum Type ***********************************/

public class MessageType {

	public static final int MESSAGE_OK = 0;//成功
	
	public static final int MESSAGE_NOT_JSON_OBJECT = 1;//非JSON格式answer
	
	public static final int MESSAGE_NO_DATA = 3;//无数据
	
	public static final int MESSAGE_NETWORK_FAIL = 4;//网络异常
	
	public static final int MESSAGE_SERVICE_STOP = 5;//提供服务暂停
	
	
	
	
}
