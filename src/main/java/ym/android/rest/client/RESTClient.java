/*
 * Fluent HTTP client: chained calls record path segments, query parameters, body fields and
 * headers in the inherited uriBuilder and headers state, and a get, post, put or delete call then
 * sends them all in one request and returns the result. Each verb call builds a new HttpExecutor
 * and passes it the timeouts, the accumulated request data, the body encoder and the response
 * reader. It keeps the returned Response until the next call. The overrides of the superclass
 * setters only cast the result back to RESTClient, so chains keep this type.
 */
package ym.android.rest.client;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class RESTClient extends AbstractClient{

	public static boolean DEBUG = false;

	HttpExecutor httpExecutor;
	Response response;
	/**
	 * Both timeouts stay 0 until set and are copied into each new executor, so they must be set
	 * before the verb call they should govern.
	 */
	private int timeoutConnection;
	private int timeoutSocket;

	/**
	 * The body encoder and response reader default to JSON and are read at each request, so
	 * replacing them affects only later requests.
	 */
	RequestEntity requestEntity = new RequestEntityImplJSON();

	EntityReader<?> entityReader = new EntityReaderImplJSON();

	protected RESTClient(String baseUrl) {
		super(URI.create(baseUrl));
	}

	protected RESTClient(URI baseUri) {
		super(baseUri);
	}

	public static RESTClient create(String baseUrl){
		return new RESTClient(baseUrl);
	}

	public static RESTClient create(URI baseUri){
		return new RESTClient(baseUri);
	}

	public RESTClient path(String segment){
		uriBuilder.addPath(segment);
		return this;
	}

	public RESTClient query(String name, Object value){
		uriBuilder.addQuery(name, value);
		return this;
	}

	public RESTClient entity(String name, Object value){
		uriBuilder.addEntity(name, value);
		return this;
	}

	// method codes passed to HttpExecutor: 1 GET, 2 POST, 3 PUT, 4 DELETE
	public Response get(){
		handle(HttpExecutor.GET);
		return getResponse();
	}

	public Response post(){
		handle(HttpExecutor.POST);
		return getResponse();
	}

	public Response put(){
		handle(HttpExecutor.PUT);
		return getResponse();
	}

	public Response delete(){
		handle(HttpExecutor.DELETE);
		return getResponse();
	}

	/**
	 * A fresh executor replaces the field on every request, so close() afterwards reaches only the
	 * most recent one.
	 */
	private void handle(int method) {
		httpExecutor = new HttpExecutor();
		httpExecutor.setTimeoutConnection(timeoutConnection);
		httpExecutor.setTimeoutSocket(timeoutSocket);
		response = httpExecutor.execute(uriBuilder, method, headers, requestEntity, entityReader);
	}

	/**
	 * Null until the first verb call; after that, the result of the latest one.
	 */
	@Override
	public Response getResponse() {
		return response;
	}

	public RESTClient type(MediaType mediaType) {
		return (RESTClient) super.type(mediaType);
	}

	public RESTClient type(String mediaType) {
		return (RESTClient) super.type(mediaType);
	}

	public RESTClient accept(MediaType... mediaTypes) {
		return (RESTClient) super.accept(mediaTypes);
	}

	public RESTClient accept(String... mediaTypes) {
		return (RESTClient) super.accept(mediaTypes);
	}

	public RESTClient language(String language) {
		return (RESTClient) super.language(language);
	}

	public RESTClient acceptLanguage(String... languages) {
		return (RESTClient) super.acceptLanguage(languages);
	}

	public RESTClient encoding(String encoding) {
		return (RESTClient) super.encoding(encoding);
	}

	public RESTClient acceptEncoding(String... encodings) {
		return (RESTClient) super.acceptEncoding(encodings);
	}

	public RESTClient match(String tag, boolean ifNoneMatch) {
		return (RESTClient) super.match(tag, ifNoneMatch);
	}

	public RESTClient modified(Date date, boolean ifUnmodifiedSince) {
		return (RESTClient) super.modified(date, ifUnmodifiedSince);
	}

	public RESTClient cookie(Cookie cookie) {
		return (RESTClient) super.cookie(cookie);
	}

	public RESTClient header(String name, Object... value) {
		return (RESTClient) super.header(name, value);
	}

	public RESTClient headers(MultivaluedMap<String, String> headers) {
		return (RESTClient) super.headers(headers);
	}

	public RESTClient reset() {
		return (RESTClient) super.reset();
	}

	public RESTClient setRequestEntity(RequestEntity requestEntity) {
		this.requestEntity = requestEntity;
		return this;
	}

	public RESTClient setEntityReader(EntityReader<?> entityReader) {
		this.entityReader = entityReader;
		return this;
	}

	/**
	 * Unlike the other setters this returns void, so it cannot sit inside a chain.
	 */
	public void setTimeoutConnection(int timeoutConnection) {
		this.timeoutConnection = timeoutConnection;
	}

	public void setTimeoutSocket(int timeoutSocket) {
		this.timeoutSocket = timeoutSocket;
	}

	public void close(){
		if(httpExecutor != null){
			httpExecutor.close();
		}
	}

}
