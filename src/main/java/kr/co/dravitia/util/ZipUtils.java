package kr.co.dravitia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	/** zip 파일의 모든 항목(폴더 포함)을 targetDir에 푼다.
	 *  @param fileNameToLowerCase true면 항목 이름을 소문자로 바꿔서 푼다. */
	public static void unzip(String zipPath, String targetDir, boolean fileNameToLowerCase) throws IOException {
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null) {
				String name = fileNameToLowerCase ? entry.getName().toLowerCase(Locale.ROOT) : entry.getName();
				File target = new File(targetDir, name);
				if(entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(target);
				try {
					copy(zis, fos);
				} finally {
					fos.close();
				}
			}
		} finally {
			zis.close();
		}
	}

	/** in의 남은 내용을 out에 쓴다 (스트림은 닫지 않음) */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
