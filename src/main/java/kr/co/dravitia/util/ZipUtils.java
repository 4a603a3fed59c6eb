/*
 * Stream and archive helpers. copy moves bytes in 8 KB chunks and is reused for asset copying,
 * downloads and HTTP bodies. unzip walks every entry of a zip file and writes it under a target
 * folder, optionally lowercasing the entry names.
 */
package kr.co.dravitia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
	/** zip 파일의 모든 항목(폴더 포함)을 targetDir에 푼다. 깨진 zip이면 IOException.
	 *  @param fileNameToLowerCase true면 항목 이름을 소문자로 바꿔서 푼다. */
	public static void unzip(String zipPath, String targetDir, boolean fileNameToLowerCase) throws IOException {
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Locale.ROOT keeps the result independent of the device language; for example,
				// Book1/Page.HTML becomes book1/page.html.
				String name = fileNameToLowerCase ? entry.getName().toLowerCase(Locale.ROOT) : entry.getName();
				File target = new File(targetDir, name);
				if(entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created here as well, because an archive may list a file without an
				// earlier entry for its folder.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(target);
				try {
					copy(in, fos);
				} finally {
					fos.close();
					in.close();
				}
			}
		} finally {
			// The archive is closed even when an entry fails, so an IOException from a broken zip
			// propagates without leaving the file open.
			zip.close();
		}
	}

	/** in의 남은 내용을 out에 쓴다 (스트림은 닫지 않음) */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// The loop ends at end of stream, where read returns -1. A non-empty buffer never gets a
		// zero-byte read.
		while((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
