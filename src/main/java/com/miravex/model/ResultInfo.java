/*
 * A generic wrapper that exposes one data value of type T through a getter.
 */
package com.miravex.model;

public class ResultInfo<T> {

	private T data;

	public T getData() {
		return data;
	}
}
