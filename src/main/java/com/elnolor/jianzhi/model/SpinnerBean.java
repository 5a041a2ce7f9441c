/*
 * An id/name pair with no setters; toString returns the name alone, and GetID returns the int id.
 */
package com.elnolor.jianzhi.model;

/**
 * A spinner entry: the id sent to the server and the name an ArrayAdapter shows (toString).
 */
public class SpinnerBean {
	private int id;
	private String name;

	public SpinnerBean(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int GetID() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
