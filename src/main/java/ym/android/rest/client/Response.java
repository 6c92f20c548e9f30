/*
 * Abstract result of one request: HTTP status, decoded entity, an error code, debug text, and
 * accessors for common response headers.
 */
package ym.android.rest.client;

public abstract class Response {

	/**
	 * The error codes are all negative, which sets them apart from HTTP status values, and they
	 * name whether the failure came from the client network, client I/O, an unknown cause, or a
	 * missing server response or entity.
	 */
	public static final int ERROR_CLIENT_IO = -200;
	public static final int ERROR_CLIENT_NETWORK = -100;
	public static final int ERROR_CLIENT_UNKNOWN = -300;
	public static final int ERROR_SERVER_NULL_ENTITY = -400;
	public static final int ERROR_SERVER_NULL_RESPONSE = -500;

	public abstract String getDebug();

	public abstract Object getEntity();

	public abstract int getHttpStatus();

	public abstract int getErrorCode();

	public abstract String getContentType();

	public abstract String getContentEncoding();

	public abstract String getContentLanguage();

	public abstract String getLocation();

	public abstract String getContentLocation();

	public abstract String getETag();

	public abstract String getLastModified();

	public abstract String getCacheControl();

	public abstract String getExpires();

	public abstract long getExpiresTime();

	public abstract String getCookie();

	public abstract MultivaluedMap<String, Object> getHeaderMetadata();

}
