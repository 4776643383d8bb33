/*
 * Holds one message for display: its text, its position among its category's visible entries, and
 * its numeric ID; toString returns the text.
 */
package com.evvadex.apps.shayari.sher.collection;

public class ShayariVO {

	
	private int smsIndex = 0;
	
	private String smsText = null;
	
private int smsID = 0;

	
	public int getSmsIndex() {
		return smsIndex;
	}

	public void setSmsIndex(int smsIndex) {
		this.smsIndex = smsIndex;
	}

	public String getSmsText() {
		return smsText;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
	
	
	

	public int getSmsID() {
		return smsID;
	}

	public void setSmsID(int smsID) {
		this.smsID = smsID;
	}

	@Override
	public String toString() {
		return smsText;
	}


	
	
}
