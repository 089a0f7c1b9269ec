/*
 * Checked exception for a call made from the wrong thread; getError returns the message, or a
 * fixed text when the no-argument constructor is used.
 */
package com.lanveria.engineddz.mi;

/**
 * <b>类IllegalThreadException.java的实现描述： 非法线程异常</b>
 * 
 */
class IllegalThreadException extends Exception {

	private static final long serialVersionUID = 5014653039158031528L;

	private String mistake;

	public IllegalThreadException() {
		super();
		this.mistake = "can't call this function by current thread";
	}

	public IllegalThreadException(String detailMessage) {
		super(detailMessage);
		this.mistake = detailMessage;
	}

	public String getError() {
		return this.mistake;
	}
}
