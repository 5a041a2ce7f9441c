// Stand-in for JPush's bundled gson: the reader subtype b.java checks for, with the method it calls.
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
	public void o() {
	}
}
