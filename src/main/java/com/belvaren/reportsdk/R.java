package com.belvaren.reportsdk;

public final class R {
	private R() {
	}
}
