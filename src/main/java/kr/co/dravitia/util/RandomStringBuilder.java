/*
 * Builds random strings from ASCII letters and digits using SecureRandom. Exclusions and length
 * are set fluently, and each build() recomputes the pool from the current settings.
 */
package kr.co.dravitia.util;

import java.security.SecureRandom;

/** 영문자와 숫자 중 제외 문자를 뺀 임의 문자열 생성 */
public class RandomStringBuilder {
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();
	private String excludedChars = "";
	private int length;

	public RandomStringBuilder putExcludedChar(String chars) {
		// Exclusions accumulate across calls. Duplicates change nothing, since only membership is
		// checked.
		excludedChars += chars;
		return this;
	}

	public RandomStringBuilder setLength(int length) {
		this.length = length;
		return this;
	}

	public String build() {
		StringBuilder pool = new StringBuilder();
		for(char c : CHARS.toCharArray()) {
			if(excludedChars.indexOf(c) < 0) {
				pool.append(c);
			}
		}
		StringBuilder result = new StringBuilder(length);
		for(int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the pool; for example, excluding all ten
			// digits leaves 52 letters. With a length above zero the pool must not be empty, since
			// nextInt needs a positive bound.
			result.append(pool.charAt(random.nextInt(pool.length())));
		}
		return result.toString();
	}
}
