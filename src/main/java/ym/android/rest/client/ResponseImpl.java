/*
 * Concrete response that keeps status, entity, error code and debug text in plain fields, and
 * keeps headers in a multivalued map filled through setHeader. Each string header getter reads the
 * first value for its name through getHeaderValue, so a missing header gives an empty string
 * rather than null. It also converts dates to and from the HTTP date format supplied by Utils.
 */
package ym.android.rest.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ResponseImpl extends Response {

	private MultivaluedMap<String, Object> metadata = new MetadataMap<String, Object>();
	private Object entity;
	private int httpStatus;
	private int errorCode;
	private String debug;

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public String getDebug() {
		return debug;
	}

	public Object getEntity() {
		return entity;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public MultivaluedMap<String, Object> getHeaderMetadata() {
		return metadata;
	}

	public int getErrorCode() {
		return errorCode;
	}

	protected void setHttpStatus(int httpStatus) {
		this.httpStatus = httpStatus;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	protected void setEntity(Object entity) {
		this.entity = entity;
	}

	@Override
	public String getContentType() {
		return getHeaderValue( "Content-Type" ).toString();
	}

	@Override
	public String getContentEncoding() {
		return getHeaderValue( "Content-Encoding" ).toString();
	}

	@Override
	public String getContentLanguage() {
		return getHeaderValue( "Content-Language" ).toString();
	}

	@Override
	public String getLocation() {
		return getHeaderValue( "Location" ).toString();
	}

	@Override
	public String getContentLocation() {
		return getHeaderValue( "Content-Location" ).toString();
	}

	@Override
	public String getETag() {
		return getHeaderValue( "ETag" ).toString();
	}

	@Override
	public String getLastModified() {
		return getHeaderValue( "Last-Modified" ).toString();
	}

	@Override
	public String getCacheControl() {
		return getHeaderValue( "Cache-Control" ).toString();
	}

	@Override
	public String getExpires() {
		return getHeaderValue( "Expires" ).toString();
	}

	// header value is in seconds, returned in milliseconds
	@Override
	public long getExpiresTime() {
		// Reads the custom One-Mobile-Expires header, not Expires: "3600" gives 3600000, while a
		// missing, empty or non-numeric value gives 0.
		long expires = 0;
		Object object = getHeaderValue( "One-Mobile-Expires" );
		if(object != null){
			String xExpires = object.toString();
			if(xExpires != null && xExpires.length() != 0){
				try{
					expires = Long.valueOf(xExpires);
				}catch(Exception e){
					return 0;
				}
				expires = expires * 1000;
			}
		}
		return expires;
	}

	@Override
	public String getCookie() {
		return getHeaderValue( "Set-Cookie" ).toString();
	}


	/**
	 * Passing null removes the header rather than storing a null value.
	 */
	public void setHeader(String name, String value) {
		if (value == null) {
			metadata.remove(name);
		} else {
			metadata.putSingle(name, value);
		}
	}

	/**
	 * Substituting "" keeps the toString() calls in the getters from failing on absent headers.
	 */
	private Object getHeaderValue(String name){
		Object returnObject = metadata.getFirst(name);
		if(returnObject == null){
			returnObject = "";
		}
		return returnObject;
	}

	public String toHttpDate(Date date) {
		return Utils.getHttpDateFormat().format(date);
	}


	/**
	 * Returns null, after printing the trace, when the text does not match the HTTP date format; a
	 * null argument throws instead, since DateFormat.parse does not accept null.
	 */
	public Date toDate(String headerValue) {
		Date date = null;
		SimpleDateFormat df = Utils.getHttpDateFormat();
		try {
			date = df.parse(headerValue);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
