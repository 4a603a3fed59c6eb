/*
 * Exercises FileUtil's flag file: it is created holding N, read back by its last line, rewritten
 * and then deleted.
 */
package kr.co.dravitia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void flagFileIsCreatedAsNoWrittenReadByItsLastLineAndDeleted() {
		FileUtil fileUtil = new FileUtil();
		File flag = new File(folder.getRoot(), "book1.flag");
		fileUtil.fileCreate(flag);
		assertEquals("N", fileUtil.fileRead(flag.getPath()));
		// With two lines written, fileRead returns the last one, Y, not the first.
		fileUtil.fileWrite(flag, "N\nY");
		assertEquals("Y", fileUtil.fileRead(flag.getPath()));
		fileUtil.fileDelete(flag.getPath());
		assertFalse(flag.exists());
	}
}
