/*
 * Loads localized strings from a per-language binary asset and caches the looked-up values, and
 * separately reads a whole text resource into a shared buffer. getHashedString is the cached entry
 * point; it falls back to getString, which picks the directory with getLangDir and scans the
 * asset's key/value records. loadTextResource fills stringBuffer, which callers read afterwards,
 * and passes its content through fromUTF8.
 */
package com.minotra.xmasdrop;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

class Texts {  
	public StringBuffer stringBuffer = new StringBuffer();
	public final String STRING_BIN = "g.csr";
	/**
	 * Holds ids already resolved by getHashedString; only non-null values are stored here.
	 */
	final Hashtable hashedStrings;
	Texts()    {
		hashedStrings=new Hashtable();
	}
  /** Converts UTF-8 byte[] to Unicode String */
	String fromUTF8(final byte[] utf8) {    
		// The output never has more chars than the input has bytes, so a buffer of utf8.length is
		// enough; cx counts the chars actually written.
		final int l = utf8.length;    
		final char[] cbuf = new char[l];    
		int cx = 0;    
		for (int i = 0; i < l; i++) {      
			final int b = utf8[i]&0xFF;      
			if (b >= 0x80) {        
				// Lead bytes below 0xE0 start two-byte sequences, e.g. C3 A9 gives (3<<6)|0x29 =
				// 0xE9; any lead byte from 0xE0 up is read as a three-byte sequence.
				if (b < 0xE0) {          
					int c = ((b&0x1F)<<6);          
					c|=(utf8[++i]&0x3F);          
					cbuf[cx++] = (char) c;        
				}
				else {
					int c = ((b&0xF)<<12);          
					c|=(utf8[++i]&0x3F)<<6;          
					c|=(utf8[++i]&0x3F);          
					// The byte order mark U+FEFF is dropped rather than copied into the text.
					if (c!=0xFEFF) {
						cbuf[cx++]=(char) c;
					}
				}      
			}
			else {
				cbuf[cx++]=(char)b;
			}    
		}    
		return new String(cbuf,0,cx);  
	}
  final boolean loadTextResource(final String resName) {
    MainCanvas.trace("loadTextResource() - in");
  	boolean loaded=false;
    
    // Clearing first keeps content from an earlier call out of this result.
    stringBuffer.setLength(0);
    try (final InputStream is = this.getClass().getResourceAsStream(resName);
      final InputStreamReader isr = new InputStreamReader(is)) {
      int c = isr.read();
      while(c != -1) {
        stringBuffer.append((char)c);
        c = isr.read();
      }      
      
      // True only when the reader reached end of stream without an exception.
      loaded=true;
      System.gc();
    }
    catch(final Throwable e) {
      MainCanvas.trace("loadTextResource exception : "+e.toString());
    }
    // Each char becomes bytes in the platform default encoding and is decoded again by fromUTF8;
    // this also runs after a failed read, on whatever was appended before the failure.
    final String tmpString = fromUTF8(stringBuffer.toString().getBytes());
    stringBuffer.setLength(0);
    stringBuffer.append(tmpString);
    
    System.gc();
    MainCanvas.trace("loadTextResource() - out");
    return(loaded);
  }
  
  private String getLangDir() {
	  final String strDefaultLanguage = ((MIDlet) MIDlet.DEFAULT_MIDLET).getAppProperty("locale");
	  boolean bSupported=false;
	  bSupported |= strDefaultLanguage.startsWith("de");
	  bSupported |= strDefaultLanguage.startsWith("en");
	  bSupported |= strDefaultLanguage.startsWith("es");
	  bSupported |= strDefaultLanguage.startsWith("fr");
	  bSupported |= strDefaultLanguage.startsWith("it");
	  bSupported |= strDefaultLanguage.startsWith("pt");
	  
	  // The full locale string is kept, so "de_DE" gives "lang/de_DE/"; any other locale falls
	  // back to "lang/en/".
	  return(bSupported?("lang/"+strDefaultLanguage+"/"):"lang/en/");
  }

  
  final String getString(final String id) {
    InputStream is = null;
    try {
      AssetManager assetManager = ((MIDlet) MIDlet.DEFAULT_MIDLET).getActivity().getAssets();		  
	  is = assetManager.open( getLangDir() + STRING_BIN );
      final DataInputStream dis = new DataInputStream(is);
      
      // The asset is an int record count followed by that many readUTF key/value pairs; it is
      // reopened and scanned linearly on every call.
      final int size = dis.readInt();

      for(int i = size; i > 0 ; i--) {
        final String key = dis.readUTF();
        final String value = dis.readUTF();
        if(key.equals(id)) {
          // The first matching key wins, and its value comes back with surrounding whitespace
          // trimmed.
          return(value.trim());
        }
      }
    }
    catch(final Throwable e) {
      MainCanvas.trace("ERROR executing getString: "+e.toString());
    }
    finally {
    	if (is!=null) {
    		try {
    			is.close();
    		}
    		catch (Throwable e) {
			}
    	}
    }
    MainCanvas.trace("WARNING getString("+id+") returns null!");
    return(null);
  }
  
  final String getHashedString(final String id) {    
    final String value;
    if (hashedStrings.containsKey(id))    {
    	value=(String)hashedStrings.get(id);
    }
    else    {
    	// Misses are not cached, so an unknown id re-reads the asset on every call.
    	value=getString(id);
    	if (value!=null)    {
    		hashedStrings.put(id, value);
    	}
    }    
    return(value);
  }

}
