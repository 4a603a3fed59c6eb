/*
 * Manages small flag files that each hold a single value. A file is created with "N", overwritten
 * with a new value, read back as its last line, or deleted. Every I/O error is logged and
 * swallowed instead of thrown.
 */
package kr.co.dravitia.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	/**
	 * If the file already exists, createNewFile does nothing, but the write below still resets the
	 * flag to "N".
	 */
	public void fileCreate(File flagData) {
		try{
			flagData.createNewFile();
		}catch(IOException e){
			e.printStackTrace();
		}
		fileWrite(flagData, "N");
	}
	
	public void fileWrite(File flagData, String writedFlag) {
		BufferedWriter bos = null;
		try{
			// FileWriter truncates the file, so afterwards it holds only writedFlag.
			bos = new BufferedWriter(new FileWriter(flagData));
			bos.write(writedFlag);
			bos.flush();
			bos.close();
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(bos != null)
			{
				try
				{
					bos.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();   
				}
			}
		}
	}
	
	/**
	 * Returns the last line of the file. It returns "" if the file is empty, missing or
	 * unreadable, so callers cannot tell those cases apart.
	 */
	public String fileRead(String fileName) {
		String temp = "";
		String strFlagData = "";
		BufferedReader ins = null;
		try {
			File flagDataFile = new File(fileName);
			Log.d("flagDataFile Exists ? ",""+flagDataFile.exists());
			FileReader flagRead = new FileReader(flagDataFile);
			ins = new BufferedReader(flagRead);
			// keeps only the last line of the file
			while((temp = ins.readLine()) != null)
			{
				Log.d("FlagFileRead",temp);
				strFlagData = temp;
			}
			ins.close();
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			if(ins != null)
			{
				try
				{
					ins.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();   
				}
			}
		}
		Log.d("FlagFileRead2", strFlagData);
		return strFlagData;
	}
	
	public void fileDelete(String fileName) {
		// The boolean result of delete is ignored, so a missing file passes silently.
		new File(fileName).delete();
	}
	
}
