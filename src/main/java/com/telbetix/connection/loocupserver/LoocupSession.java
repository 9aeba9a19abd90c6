/*
 * Holds session data for connections: target host and environment, device, transport and encoding
 * settings, a password, and the tokens the provider returns. KokosCallHandler writes the
 * connection code after authentication, and getSessionCode picks which token callers send,
 * preferring a refresh code. The protocol id is turned into a ProviderProtocolHandler on each
 * request rather than stored. toString prints only a hashed session code and leaves out the
 * password and raw tokens.
 */
package com.telbetix.connection.loocupserver;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Data about connection
 */
public class LoocupSession implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Connected device
	 */
	public static enum Device
	{
		W, P, T, C
	};

	private String userAS400; // AS400 user
	private String envAS400;
	private String as400; // Host
	private String metadata;

	private String telbetixProvider;

	/**
	 * A Boolean, unlike https, so it is null until set.
	 */
	private Boolean HTTPSSelfSigned;
	private boolean https = false; // è in https
	private String serverTime;
	private String hashKey;
	/**
	 * Defaults to W; setting it to null would make isMobile throw NullPointerException.
	 */
	private Device device = Device.W;
	private boolean useGSS; // Use Generic Security Service
	private TelbetixObject userApp; // Application and user application
	private String protocol;
	private String mappedAS400User;
	private String login_xml;
	private String charset;
	private String telbetixEncoding;
	private String lira;
	private String ccsid;
	private boolean masterConnection;
	private boolean isPasswordExpired;
	/**
	 * Separate from ConnectionLoocupServer's own closed flag; closing a connection does not set
	 * this one.
	 */
	private boolean closed;
	/**
	 * Left out of toString, but as a non-transient field it is still part of the serialized form.
	 */
	private String password;
	private String connectionCode;
	private String refreshCode;
	private boolean cacheXml;

	public String getAs400()
	{
		return as400;
	}

	public String getCharset()
	{
		return charset;
	}

	public Device getDevice()
	{
		return device;
	}

	public String getEnvAS400()
	{
		return envAS400;
	}

	public String getHashKey()
	{
		return hashKey;
	}

	public Boolean getHTTPSSelfSigned()
	{
		return HTTPSSelfSigned;
	}

	public String getLogin_xml()
	{
		return login_xml;
	}

	public String getMetadata()
	{
		return metadata;
	}

	public String getServerTime()
	{
		return serverTime;
	}

	/**
	 * Returns the token to use in session for API calls:
	 * the refresh code if present, otherwise the connection code.
	 */
	public String getSessionCode() {
		// StringUtils.isEmpty treats null and "" alike, so an empty refresh code falls back; for
		// example refresh "" with connection "tok" returns "tok".
		if (!StringUtils.isEmpty(refreshCode))
			return refreshCode;
		else
			return connectionCode;
	}

	public String getLoggableSessionCode()
	{
		// Passes the chosen token through makeLoggable, so the result is an MD5 hash, or null when
		// getSessionCode returns null.
		return ConnectionLoocupServerUtils.makeLoggable(getSessionCode());
	}

	public String getTelbetixEncoding()
	{
		return telbetixEncoding;
	}

	public String getTelbetixProvider()
	{
		return telbetixProvider;
	}

	public String getUserAS400()
	{
		return userAS400;
	}

	public boolean isHttps()
	{
		return https;
	}

	public boolean isMobile()
	{
		// Only T and P count as mobile; W and C do not.
		return device.equals(Device.T) || device.equals(Device.P);
	}

	public boolean isUseGSS()
	{
		return useGSS;
	}

	public void setAs400(String as400)
	{
		this.as400 = as400;
	}

	public void setCharset(String charset)
	{
		this.charset = charset;
	}

	public void setDevice(Device device)
	{
		this.device = device;
	}

	public void setEnvAS400(String envAS400)
	{
		this.envAS400 = envAS400;
	}

	public void setHashKey(String hash)
	{
		this.hashKey = hash;
	}

	public void setHttps(boolean https)
	{
		this.https = https;
	}

	public void setHTTPSSelfSigned(Boolean hTTPSSelfSigned)
	{
		HTTPSSelfSigned = hTTPSSelfSigned;
	}

	public void setLogin_xml(String login_xml)
	{
		this.login_xml = login_xml;
	}

	public void setMetadata(String metadata)
	{
		this.metadata = metadata;
	}

	public void setServerTime(String serverTime)
	{
		this.serverTime = serverTime;
	}

	public void setTelbetixEncoding(String telbetixEncoding)
	{
		this.telbetixEncoding = telbetixEncoding;
	}

	public void setTelbetixProvider(String loocupServer)
	{
		this.telbetixProvider = loocupServer;
	}

	public void setUseGSS(boolean useGSS)
	{
		this.useGSS = useGSS;
	}

	public void setUserAS400(String userAS400)
	{
		this.userAS400 = userAS400;
	}

	public String getMappedAS400User()
	{
		return mappedAS400User;
	}

	public void setMappedAS400User(String mappedAS400user)
	{
		this.mappedAS400User = mappedAS400user;
	}

	public void setMasterConnection(boolean isMasterConnection)
	{
		this.masterConnection = isMasterConnection;
	}

	public boolean isMasterConnection()
	{
		return masterConnection;
	}

	/**
	 * Provider protocol id
	 */
	public String getProtocol()
	{
		return protocol;
	}

	public ProviderProtocolHandler getProtocolHandler()
	{
		// A null lookup result throws here, and getProtocolMediaType inherits that failure.
		ProviderProtocolHandler providerProtocolHandler = ProviderProtocolHandler.getProviderProtocolHandler(getProtocol());
		if (providerProtocolHandler == null)
		{
			throw new RuntimeException("Unknow protocol " + getProtocol());
		}
		return ProviderProtocolHandler.getProviderProtocolHandler(getProtocol());
	}

	public ProviderProtocolHandler.ResponseMediaType getProtocolMediaType()
	{
		// Resolves the handler again on every call, so a changed protocol takes effect on the next
		// call.
		return getProtocolHandler().getResponseMediaType();
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public boolean isPasswordExpired()
	{
		return isPasswordExpired;
	}

	public void setPasswordExpired(boolean isPasswordExpired)
	{
		this.isPasswordExpired = isPasswordExpired;
	}

	public TelbetixObject getUserApp()
	{
		return userApp;
	}

	public void setUserApp(TelbetixObject userApp)
	{
		this.userApp = userApp;
	}

	public String getCcsid()
	{
		return ccsid;
	}

	public void setCcsid(String ccsid)
	{
		this.ccsid = ccsid;
	}

	public String getLira()
	{
		return lira;
	}

	public void setLira(String lira)
	{
		this.lira = lira;
	}

	@Override
	public String toString()
	{
		// Omits password, connection code, refresh code, metadata, login XML, closed,
		// master-connection and cache flags; the session code appears only as its MD5 hash.
		return "LoocupSession [userAS400=" + userAS400 + ", envAS400=" + envAS400 + ", as400=" + as400 + ", telbetixProvider=" + telbetixProvider + ", HTTPSSelfSigned=" + HTTPSSelfSigned
				+ ", https=" + https + ", serverTime=" + serverTime + ", hashKey=" + hashKey + ", device=" + device + ", useGSS=" + useGSS + ", userApp=" + userApp + ", protocol=" + protocol
				+ ", mappedAS400User=" + mappedAS400User + ", charset=" + charset + ", telbetixEncoding=" + telbetixEncoding + ", lira=" + lira + ", ccsid=" + ccsid + ", isPasswordExpired="
				+ isPasswordExpired + ", loggableSessionCode=" + getLoggableSessionCode() + "]";
	}

	public boolean isClosed()
	{
		return closed;
	}

	public void setClosed(boolean closed)
	{
		this.closed = closed;
	}

	public String getRefreshCode() {
		return refreshCode;
	}

	public void setRefreshCode(String refreshCode) {
		this.refreshCode = refreshCode;
	}

	public String getConnectionCode() {
		return connectionCode;
	}

	/**
	 * KokosCallHandler calls this with the token taken from the authentication response header.
	 */
	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}

	/**
	 * The code the provider gave at login; a refresh code, when set, still wins in getSessionCode.
	 */
	public void setSessionCode(String sessionCode) {
		setConnectionCode(sessionCode);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isCacheXml()
	{
		return cacheXml;
	}

	public void setCacheXml(boolean cacheXml)
	{
		this.cacheXml = cacheXml;
	}
}
