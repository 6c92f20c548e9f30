/*
 * Accumulates path segments, query parameters and body fields in insertion order and renders them
 * as a URI or as form-style text. build joins the base URI with the path only, while
 * buildIncludeParams also adds the query string. Body fields never enter the URI; request encoders
 * read them through getEntity or assambleEntityParams.
 */
package ym.android.rest.client;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriBuilder {
	private List<String> paths = new ArrayList<String>();
	/**
	 * Insertion-ordered maps: re-adding a name replaces its value but keeps its first position.
	 */
	private LinkedHashMap<String, Object> query = new LinkedHashMap<String, Object>();
	private LinkedHashMap<String, Object> entity = new LinkedHashMap<String, Object>();
	private URI baseUri;

	public UriBuilder(URI baseUri){
		this.baseUri = baseUri;
	}

	public void addPath(String segment) {
		paths.add(segment);
	}

	public void addQuery(String name, Object value) {
		query.put(name, value);
	}

	public void addEntity(String name, Object value){
		entity.put(name, value);
	}

	public URI getBaseUri(){
		return baseUri;
	}

	public URI build() {
		return URI.create(baseUri.toString() + assamblePath());
	}

	public URI buildIncludeParams() {
		return URI.create(baseUri.toString() + assamblePathAndParams());
	}

	private String assamblePathAndParams(){
		StringBuilder sb = new StringBuilder(assamblePath());
		String params = assambleParams();
		// The "?" is added only when at least one parameter produced text.
		if(params != null && params.length() > 0){
			sb.append("?");
			sb.append(params);
		}
		return sb.toString();
	}

	private String assamblePath(){
		if(paths != null && paths.size() > 0){
			StringBuilder sb = new StringBuilder();
			for(String path : paths){
				sb.append("/");
				sb.append(path);
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Keys are appended as given, values are URL-encoded as UTF-8 form data, and an entry with a
	 * null key or value contributes no key=value pair.
	 */
	public String assambleParams(){
		if(query != null && query.size() > 0){
			int i = 0;
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, Object> entry : query.entrySet()){
				if(i > 0){
					sb.append('&');
				}
				try{
					String key = entry.getKey();
					Object value = entry.getValue();
					if(key == null || value == null){
						i++;
						continue;
					}
					sb.append(key);
					sb.append('=');
					// Form encoding turns a value "a b&c" into "a+b%26c".
					sb.append(URLEncoder.encode(value.toString(), "utf-8"));
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				i++;
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Same rendering as assambleParams, applied to the body fields.
	 */
	public String assambleEntityParams(){
		if(entity != null && entity.size() > 0){
			int i = 0;
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, Object> entry : entity.entrySet()){
				if(i > 0){
					sb.append('&');
				}
				try{
					String key = entry.getKey();
					Object value = entry.getValue();
					if(key == null || value == null){
						i++;
						continue;
					}
					sb.append(key);
					sb.append('=');
					sb.append(URLEncoder.encode(value.toString(), "utf-8"));
				}catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				i++;
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * Returns the live map, so changes made through it alter later builds and bodies.
	 */
	public LinkedHashMap<String, Object> getQuery(){
		return query;
	}

	public LinkedHashMap<String, Object> getEntity(){
		return entity;
	}
}
