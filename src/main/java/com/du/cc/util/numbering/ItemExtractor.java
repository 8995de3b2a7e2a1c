/*
 * Turns a multi-line text into a list of items. It reads the text line by line, cuts each line at
 * one of two end-of-line markers, and drops everything between a block-start and a block-end
 * marker, even across lines. The kept pieces are joined with spaces and split on a delimiter, and
 * blank pieces are discarded. The result is stored in a static field that every call replaces.
 */
package com.du.cc.util.numbering;

import com.ui.input.util.ObfuscatedString;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class ItemExtractor {
	/**
	 * Shared by all calls; extract returns this same list object, and the next call assigns a new
	 * one.
	 */
	private static ArrayList results = null;
	
	public static ArrayList extract(String itemList) {
		// Cuts marked parts out of each line, joins the lines and splits the result into items.
                
                StringBuffer out = new StringBuffer();
		// A fresh list on each call, so results never mix between calls.
		results = new ArrayList();
		
		String line;
		try  {
			// getBytes and InputStreamReader both use the platform default charset, so the text
			// decodes back unchanged.
			ByteArrayInputStream stream = new ByteArrayInputStream(itemList.getBytes());
			BufferedReader br = new BufferedReader(new InputStreamReader(stream));
			while ((line = br.readLine()) != null)   {
				int firstMarkerIndex = 0;
                                
                                // Everything from the marker on is dropped, and substring(0, index
                                // - 1) also drops the character just before it; a marker at the
                                // start empties the line.
                                if ((firstMarkerIndex = line.indexOf(new ObfuscatedString(new long[] { -9104140092861337340L, 2892972476171382473L } ).toString())) != -1) {
                                    if (line.startsWith(new ObfuscatedString(new long[] { -9104140092861337340L, 2892972476171382473L } ).toString())) {
                                        line = new String("");
                                    } else {
                                        line = new String(line.substring(0, firstMarkerIndex - 1));
                                    }
				}
				
                                int secondMarkerIndex = 0;
                                
                                // Same cut as above for a second marker; it is applied to what the
                                // first cut left.
                                if ((secondMarkerIndex = line.indexOf(new ObfuscatedString(new long[] { 5444993775048049347L, 3511659399860509071L } ).toString())) != -1) {
                                    if (line.startsWith(new ObfuscatedString(new long[] { 5444993775048049347L, 3511659399860509071L } ).toString())) {
                                        line = new String("");
                                    } else {
                                        line = new String(line.substring(0, secondMarkerIndex - 1));
                                    }
				}
				// A block start: keep the text before it and skip lines up to the block end
                                int blockStartIndex = 0;
				if ((blockStartIndex = line.indexOf(new ObfuscatedString(new long[] { 2220522756488949364L, 4588053588031771304L } ).toString())) != -1) {
                                    String partA = null;
                                    
                                    if (line.startsWith(new ObfuscatedString(new long[] { 2220522756488949364L, 4588053588031771304L } ).toString())) {
                                        partA = new String("");
                                    } else {
                                        partA = new String(line.substring(0, blockStartIndex - 1));
                                    }
                                    // Text before the block start is kept now, because the loop
                                    // below replaces line.
                                    out.append(partA + " ");
					// Skips whole lines until one contains the block end, starting with the rest of
					// this line after the block start. Lines inside the block are discarded.
					line = line.substring(blockStartIndex + new ObfuscatedString(new long[] { 2220522756488949364L, 4588053588031771304L } ).toString().length());
					while (!line.contains(new ObfuscatedString(new long[] { -1721638700670148051L, 611405067724415175L } ).toString()) && ((line = br.readLine()) != null)) {
						
					}
					
                                        int blockEndIndex = 0;
					// line is null when the input ended without a block end; nothing more is
					// appended then.
					if (line != null && (blockEndIndex = line.indexOf(new ObfuscatedString(new long[] { -1721638700670148051L, 611405067724415175L } ).toString())) != -1) {
                                            if (line.endsWith(new ObfuscatedString(new long[] { -1721638700670148051L, 611405067724415175L } ).toString())) {
                                                line = new String("");
                                            } else {
                                                // Keeps the text from two characters past the
                                                // block-end position to the end of the line.
                                                line = new String(line.substring(blockEndIndex + 2));
                                            }
                                        }
				}
				
                                // Each kept line is followed by a space, so words from adjacent
                                // lines don't run together.
                                if (line != null) {
                                    out.append(line + " ");
                                }
			}
			
			br.close();
			
			// String.split takes a regular expression, so the delimiter is matched as a pattern.
			String[] items = out.toString().split(new ObfuscatedString(new long[] { 8966495809604263040L, 4519815079910717629L } ).toString());
			
			int len = items.length;
			for (int i = 0; i < len; i++) {
				// Pieces that are empty after trimming are skipped; untrimmed text is stored.
				if (!items[i].trim().equals("") && !items[i].trim().equals("\t")) {
					results.add(new String(items[i]));
				}
			}
			
		} catch (Exception e) {
			// Errors are not rethrown; the partial joined text is printed to help with diagnosis.
			System.out.println("*** Error : " + e.toString());
			System.out.println("*** ");
			System.out.println("*** Error : ");
			e.printStackTrace();
			System.out.println("################################################");
			System.out.println(out.toString());
		}
		
		// An exception during reading leaves this list empty; otherwise it holds every non-blank
		// piece.
		return results;
	}
}
