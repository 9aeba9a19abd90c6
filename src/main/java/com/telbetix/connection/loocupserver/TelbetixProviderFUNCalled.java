/*
 * Serializable snapshot of one provider FUN call, carried as a heartbeat timer's info: the
 * endpoint URL, connection and refresh codes, hash key, protocol, exit status and logout flag,
 * which is what the later ping needs.
 */
package com.telbetix.connection.loocupserver;

import java.io.Serializable;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

public class TelbetixProviderFUNCalled implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private URL vURL;

    private String connectionCode;

    private String refreshCode;

    private Boolean HTTPSSelfSigned;

    private String hashKey;
    
    private String protocol;
    
    /**
     * Non-zero means the listener schedules no new heartbeat for this call; its accessors are
     * package-private.
     */
    private int exitStatus;
    
    private boolean logout;

    public URL getvURL() {
        return vURL;
    }

    public void setvURL(URL vURL) {
        this.vURL = vURL;
    }

    public Boolean getHTTPSSelfSigned() {
        return HTTPSSelfSigned;
    }

    public void setHTTPSSelfSigned(Boolean HTTPSSelfSigned) {
        this.HTTPSSelfSigned = HTTPSSelfSigned;
    }

    public String getConnectionCode() {
        return connectionCode;
    }

    public void setConnectionCode(String connectionCode) {
        this.connectionCode = connectionCode;
    }

    public String getHashKey() {
        return hashKey;
    }

    public void setHashKey(String hashKey) {
        this.hashKey = hashKey;
    }
    
    public boolean getLogout() {
        return logout;
    }
    
    public void setLogout(boolean logout) {
        this.logout = logout;
    }  
    
    public String getProtocol() {
        return protocol;
    }
    
    public void setProtocol(String protocol) {
      this.protocol = protocol;  
    }

    int getExitStatus() {
        return exitStatus;
    }

    void setExitStatus(int exitStatus) {
        this.exitStatus = exitStatus;
    }

	public String getRefreshCode() {
		return refreshCode;
	}

	public void setRefreshCode(String refreshCode) {
		this.refreshCode = refreshCode;
	}
	
	/**
	 * Returns the refresh code when non-empty, else the connection code: refreshCode "" with
	 * connectionCode "C1" gives "C1"; with both null it returns null.
	 */
	public String getSessionCode() {
		if (!StringUtils.isEmpty(this.refreshCode)) {
			return this.refreshCode;
		}
		return this.connectionCode;
	}

}
