/*
 * Process-wide static state (account, connection and per-device student lookup tables) plus
 * helpers for a byte-oriented protocol. The helpers compute a checksum over a frame, XOR-mask a
 * payload in place according to a type byte, convert numbers to and from byte arrays, and format
 * millisecond timestamps as dates. All fields are public and mutable, with no locking beyond what
 * each Hashtable does per call.
 */
package com.velbedex.wadesport.app.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GlobalVariables {
	public static String accountname = null;
	public static String accountpasswd = null;
	public static int accountId = 0;
	public static String IP = null;
	public static int portnum = 0;
	public static String webpath = "http://203.0.113.10:18088/BDCommunityWS/bdComm?wsdl";

	public static List<String> StudentsNameList = new ArrayList<String>();
	public static List<String> StudentsIMEIList = new ArrayList<String>();
	/**
	 * Each table is keyed by an IMEI string and is updated on its own. Nothing here keeps the
	 * tables or the two lists in step.
	 */
	public static Hashtable<String,String> imeiTONO = new Hashtable<String, String>();
	public static Hashtable<String,String> imeiTOname = new Hashtable<String, String>();
	public static Hashtable<String,String> imeiTOStudentNum = new Hashtable<String, String>();
	public static Hashtable<String,String> imeiTOGender = new Hashtable<String, String>();
	public static Hashtable<String,String> imeiTOInformation = new Hashtable<String, String>();
	public static Hashtable<String,String> imeiTOSchool = new Hashtable<String, String>();
	public static Hashtable<String,Integer> imeiTOAttendance = new Hashtable<String, Integer>();
	public static String SchoolName = null;
	public static String className = null;
	public static int alarmnum = 0;//预警数量
	public static int alarmcanceltm = 0;//预警取消时间
	public static int teacherstudentsnum = 0;
	public static SharedPreferences iportpreferences = null;

	/* 获取校验和,从第5字节开始累加到第length+17字节之前 */
	public static byte getCheck(byte[] buf, int length) {
		int i;
		byte ck_sum = 0;
		// Sums buf[4] through buf[length+16] in byte arithmetic, so the total wraps modulo 256.
		// With length 0 that is the 13 bytes at indices 4..16. buf needs at least length+17
		// elements, or indexing throws.
		for(i = 4;i < length + 17;i++) {
			ck_sum += buf[i];
		}
		return ck_sum;
	}
	
	public static List<String> Sort(List<String> list){
		try{
			// Sorts in place by String natural order and returns the same list. A null list or a
			// null element throws inside the try; the exception is swallowed and the list is
			// returned as given.
			if(!list.isEmpty()){
				Collections.sort(list,new Comparator<String>(){
					@Override
					public int compare(String object1, String object2) {
						return object1.compareTo(object2);
					}
				});
			}
		}catch(Exception e){
			
		}
		
		return list;
	}
	
	/* 按第21字节的类型对其后length字节做异或加解密 */
	public static byte[] cryption(byte[] buf,int length,int startnum){
		// The byte at 20+startnum picks one of seven fixed masks; 0 or any other value leaves buf
		// untouched. The length bytes from 21+startnum are XORed in place, and because XOR undoes
		// itself the same call both masks and unmasks. For example, startnum 0 and length 3 change
		// indices 21..23.
		if(buf[20+startnum] != 0)
		{
			if(buf[20+startnum] == 0x01)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0xAD);
				}
			}
			else if (buf[20+startnum] == 0x02)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0x56);
				}
			}
			else if (buf[20+startnum] == 0x03)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0x55);
				}
			}
			else if (buf[20+startnum] == 0x04)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0x0F);
				}
			}
			else if (buf[20+startnum] == 0x05)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0xF0);
				}
			}
			else if (buf[20+startnum] == 0x06)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0x5C);
				}
			}
			else if (buf[20+startnum] == 0x07)
			{
				for(int i = 0;i < length;i++){
					buf[21 + i + startnum] = (byte)((buf[21 + i + startnum]&0xFF)^0xFF);
				}
			}
		}
		return buf;
	}

	public static int unsignedByteToInt(byte b) {
	    return b & 0xFF;
	}
	
	public static String byteToHex(byte b) {   
	    int i = b & 0xFF;  
	    return Integer.toHexString(i);   
	}  

	public static long unsigned4BytesToInt(byte[] buf, int pos)
	{
		int firstByte = 0;
		int secondByte = 0;
		int thirdByte = 0;
		int fourthByte = 0;
		int index = pos;
		firstByte = (0x000000FF & ((int) buf[index]));
		secondByte = (0x000000FF & ((int) buf[index + 1]));
		thirdByte = (0x000000FF & ((int) buf[index + 2]));
		fourthByte = (0x000000FF & ((int) buf[index + 3]));
		index = index + 4;
		// Big-endian: bytes FF 00 00 01 give 0xFF000001 = 4278190081. The int expression is
		// negative there, and the mask with 0xFFFFFFFFL restores the unsigned value.
		return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte)) & 0xFFFFFFFFL;
	}
	
	public static long unsigned8BytesToLong(byte[] buf, int pos)
	{
		long firstByte = 0;
		long secondByte = 0;
		long thirdByte = 0;
		long fourthByte = 0;
		long fiveByte = 0;
		long sixByte = 0;
		long sevenByte = 0;
		long eightByte = 0;
		int index = pos;
		firstByte = (0x000000FF & ((long) buf[index]));
		secondByte = (0x000000FF & ((long) buf[index + 1]));
		thirdByte = (0x000000FF & ((long) buf[index + 2]));
		fourthByte = (0x000000FF & ((long) buf[index + 3]));
		fiveByte = (0x000000FF & ((long) buf[index + 4]));
		sixByte = (0x000000FF & ((long) buf[index + 5]));
		sevenByte = (0x000000FF & ((long) buf[index + 6]));
		eightByte = (0x000000FF & ((long) buf[index + 7]));
		index = index + 8;
		// Big-endian over 8 bytes. The result is a signed long, so a first byte of 0x80 or more
		// gives a negative value; eight 0xFF bytes give -1.
		return (firstByte << 56| secondByte << 48 | thirdByte << 40 | fourthByte << 32 |
				fiveByte << 24|sixByte<<16|sevenByte<<8|eightByte);
	}
	
	public static byte[] shortToByteArray(short s) {  
		byte[] targets = new byte[2];  
		for(int i = 0;i<2;i++) {  
			// The offset runs from the highest byte down, so the output is big-endian: 0x0102
			// gives {0x01, 0x02}. intToByteArray and longToByteArray follow the same pattern with
			// 4 and 8 bytes.
			int offset = (targets.length -1- i) * 8;  
			targets[i] = (byte) ((s >>> offset) & 0xff);  
		}  
		return targets;  
	} 
	
	public static byte[] intToByteArray(int s) {  
		byte[] targets = new byte[4];  
		for(int i = 0;i<4;i++) {  
			int offset = (targets.length -1- i) * 8;  
			targets[i] = (byte) ((s >>> offset) & 0xff);  
		}  
		return targets;  
	} 
	
	public static byte[] longToByteArray(long s) {  
		byte[] targets = new byte[8];  
		for(int i = 0;i<8;i++) {  
			int offset = (targets.length -1- i) * 8;  
			targets[i] = (byte) ((s >>> offset) & 0xffL);  
		}  
		return targets;  
	} 
	
	public static int byte2int(byte[] res) {  
		// Little-endian, the reverse of shortToByteArray: res[0] is the low byte, so {0x34, 0x12}
		// gives 0x1234 = 4660. The 0xff00 mask drops the sign bits that shifting a negative byte
		// brings in.
		int targets = (res[0] & 0xff) | ((res[1] << 8) & 0xff00);   
		return targets;  
	}
	
	public static String getti(long ti){
		// A new SimpleDateFormat is made per call because instances are not safe to share across
		// threads. ti is milliseconds since the epoch and is formatted in the default time zone,
		// like the getters below.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ti));
		return date;
	}

	public static String getdate(long ti){
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(ti));
		return date;
	}
	
	public static String gettm(long ti){
		String date = new SimpleDateFormat("HH:mm").format(new Date(ti));
		return date;
	}	

	public static String getdateYear(long ti){
		String date = new SimpleDateFormat("yyyy").format(new Date(ti));
		return date;
	}
	
	public static String getdateMonth(long ti){
		String date = new SimpleDateFormat("MM").format(new Date(ti));
		return date;
	}
	
	public static String getdateDay(long ti){
		String date = new SimpleDateFormat("dd").format(new Date(ti));
		return date;
	}
}
