/*
 * Builds a URL-encoded form body with two fields and passes it, with the target URL and a
 * PrintWriter over System.out, to http.postData; any exception from the post is caught and its
 * stack trace printed.
 */
package com.BrameVel;

import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

public class access {

	public void sampleRequest() throws Exception{		
        PrintWriter outputPrintWriter = new PrintWriter(System.out);

        StringReader body = null;

        // Each name and value is encoded separately, so only the = and & separators stay literal;
        // here the body becomes your_name=Jordan&fruit=Apple.
        String data = URLEncoder.encode("your_name", "UTF-8") + "=" +
        					URLEncoder.encode("Jordan", "UTF-8");
        data += "&" + URLEncoder.encode("fruit", "UTF-8") + "=" +
        				URLEncoder.encode("Apple", "UTF-8");
        body = new StringReader(data);

        try {
        	URL url = new URL("http://echo.example/cgi-bin/echo.pl");
            http.postData( body, url, outputPrintWriter );
            
        } catch( Exception e ) {
                e.printStackTrace();
        }        
	}
	
}
