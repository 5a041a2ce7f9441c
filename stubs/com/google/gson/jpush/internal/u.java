// Stand-in for JPush's bundled gson: the abstract class b.java extends, with the one method it overrides.
package com.google.gson.jpush.internal;

public abstract class u {
	public abstract void a(com.google.gson.jpush.b.a reader);
}
