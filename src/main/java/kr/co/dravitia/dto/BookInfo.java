/*
 * Holds one book's name and its purchase and download flags. Both flags start as "N" until they
 * are set.
 */
package kr.co.dravitia.dto;

public class BookInfo {
	private String bookName = "";
	private String bookPurchaseInfo = "N";
	private String bookDownInfo = "N";

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookPurchaseInfo() {
		return bookPurchaseInfo;
	}

	public void setBookPurchaseInfo(String bookPurchaseInfo) {
		this.bookPurchaseInfo = bookPurchaseInfo;
	}

	public String getBookDownInfo() {
		return bookDownInfo;
	}

	public void setBookDownInfo(String bookDownInfo) {
		this.bookDownInfo = bookDownInfo;
	}
}
