// Stand-in for JPush's bundled gson: the reader b.java takes; only the members it names, doing nothing.
package com.google.gson.jpush.b;

public class a {
	int i;

	static int access$5100(a reader) {
		return 0;
	}

	static int access$5300(a reader) {
		return 0;
	}

	Object f() {
		return null;
	}

	int u() {
		return 0;
	}

	String q() {
		return null;
	}
}
