package com.lanveria.net.http;

/**
 * The answer of an upload to the PHP server (UploadFile.upLoadFileRequest): code 0 when its JSON
 * says "flag": 1, -3 for another flag, -2 when the request failed; json is the answer's text.
 */
public class PHPResult {
	public int code;
	public String json;
}
