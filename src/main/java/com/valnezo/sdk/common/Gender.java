/*
 * Gender values, each carrying a fixed integer code: MALE 1, FEMALE 2.
 */
package com.valnezo.sdk.common;

/**
 * 性别
 * 
 */
public enum Gender {

	MALE(1), FEMALE(2);

	private int value;

	private Gender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
