package com.garnora.dde.lsdoc.client.util;

public class NotesURLTools {
	public static String extractUNID(String notesURL) {
		if (notesURL==null || !notesURL.toLowerCase().startsWith("notes")) {
			return null;
		}
		
		int slashPos = notesURL.lastIndexOf("/");
		if (slashPos!=-1 && (slashPos+1)<notesURL.length()) {
			notesURL = notesURL.substring(slashPos+1);
			
			if (!"".equals(notesURL)) {
				int questPos = notesURL.indexOf("?");
				
				if (questPos>0) {
					notesURL = notesURL.substring(0, questPos);
				}
			}
		}
		
		if (!"".equals(notesURL)) {
			return notesURL;
		}
		
		return null;
	}
}
