/*
 * Maps a provider protocol id to a constant carrying its default service name, reply media type
 * and a prefix for protocol variables. getProviderProtocolHandler resolves ids, treating null or
 * blank as TELBETIX_PROVIDER, and the static is* checks compare the resolved constant's name.
 * getProtocolVariableParamName turns prefixed variable names into camelCase parameter names, for
 * OPEN_PROVIDER only. The setters change a constant for the whole JVM, including which id a lookup
 * matches.
 */
package com.telbetix.connection.loocupserver;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * Enumeration class to manage telbetix provider supported protocols
 */
public enum ProviderProtocolHandler {
    
    /**
     * Its empty id is never matched by the stream search, since null or blank ids return this
     * constant before it.
     */
    TELBETIX_PROVIDER("", "", ProviderProtocolHandler.ResponseMediaType.XML), 
    
    FUN_PROVIDER("v2", "", ProviderProtocolHandler.ResponseMediaType.XML), 
    
    /**
     * OPEN_PROVIDER and KOKOS share the service name and JSON replies and differ in id and
     * variable prefix.
     */
    OPEN_PROVIDER("v3", "openprovider", 
                  ProviderProtocolHandler.ResponseMediaType.JSON, "*V3_"),

    KOKOS("v4", "openprovider", 
                  ProviderProtocolHandler.ResponseMediaType.JSON, "*V4_");
                  
    public static enum ResponseMediaType {
        XML, JSON    
    }
    
    private String protocolId;
    
    private String defaultServiceName;
    
    private ResponseMediaType responseMediaType;
    
    private String protocolVariablePrefix;
    
    /**
     * Constants built with three arguments get an empty prefix, which getProtocolVariableParamName
     * treats as no prefix.
     */
    private ProviderProtocolHandler(String protocolId, String defaultServiceName, ResponseMediaType responseMediaType) {
        this(protocolId, defaultServiceName, responseMediaType, "");
    }
    
    private ProviderProtocolHandler(String protocolId, 
                                    String defaultServiceName, 
                                    ResponseMediaType responseMediaType, String protocolVaribalePrefix) {
        this.protocolId = protocolId;
        this.defaultServiceName = defaultServiceName;
        this.responseMediaType = responseMediaType;
        this.protocolVariablePrefix = protocolVaribalePrefix;
    }

    /**
     * An unknown id resolves to null, so this and the other static checks throw
     * NullPointerException for it.
     */
    public static boolean isTelbetixProvider(String protocolId) {
        return getProviderProtocolHandler(protocolId).name().equals(ProviderProtocolHandler.TELBETIX_PROVIDER.name());
    }    
    
    public static boolean isFunProvider(String protocolId) {
        return getProviderProtocolHandler(protocolId).name().equals(ProviderProtocolHandler.FUN_PROVIDER.name());
    }
    
    public static boolean isOpenProvider(String protocolId) {
        return getProviderProtocolHandler(protocolId).name().equals(ProviderProtocolHandler.OPEN_PROVIDER.name());
    }

    public static boolean isKokosProvider(String protocolId) {
        return getProviderProtocolHandler(protocolId).name().equals(ProviderProtocolHandler.KOKOS.name());
    }
    
    public boolean isOpenProvider() {
        return this.equals(ProviderProtocolHandler.OPEN_PROVIDER);
    }    
    
    /**
     * Matching is exact and case-sensitive on the untrimmed id: "v3" gives OPEN_PROVIDER, while
     * "V3" or " v3" give null.
     */
    public static ProviderProtocolHandler getProviderProtocolHandler(String protocolId) {
        //Default protocol is Telbetix Provider
        if(protocolId == null || protocolId.trim().equals("")) {
            return ProviderProtocolHandler.TELBETIX_PROVIDER;
        }
        
        return Arrays.stream(ProviderProtocolHandler.values()).filter(v->v.getProtocolId().equals(protocolId)).findFirst().orElse(null);
    }
    
    /**
     * For OPEN_PROVIDER, "*v3_max_row_count" matches "*V3_" ignoring case, loses the prefix to
     * "max_row_count", and becomes "maxRowCount"; names without the prefix, and every other
     * constant, give null.
     */
    public String getProtocolVariableParamName(String varName) {
        if (StringUtils.isNotEmpty(this.getProtocolVariablePrefix()) && 
            varName.toLowerCase().startsWith(this.getProtocolVariablePrefix().toLowerCase()) &&
            this.equals(OPEN_PROVIDER)) {
         //it is a protocol variable
         String pName = varName.substring(this.getProtocolVariablePrefix().length()).toLowerCase();
         // change the name to camel convention
         String[] tk = pName.split("\\_");
         // A name that is exactly the prefix leaves "", which splits to one empty token and
         // returns ""; one that leaves only underscores splits to no tokens and returns null.
         if (tk.length>0) {
             pName = tk[0];
             for (int i=1; i<tk.length; i++) {
                 // Empty tokens from doubled underscores add nothing, so "a__b" becomes "aB".
                 if (tk[i].length() > 0) pName += tk[i].substring(0,1).toUpperCase();
                 if (tk[i].length() > 1) pName += tk[i].substring(1);
             }
             return pName;
         }
       }         
         
      return null;   
    }
    
    // Methods
    public String getProtocolId() {
        return protocolId;
    }

    /**
     * Changing an id changes which string getProviderProtocolHandler and the is* checks match.
     */
    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getDefaultServiceName() {
        return defaultServiceName;
    }

    public void setDefaultServiceName(String defaultServiceName) {
        this.defaultServiceName = defaultServiceName;
    }

    public ResponseMediaType getResponseMediaType() {
        return responseMediaType;
    }

    public void setResponseMediaType(ResponseMediaType responseMediaType) {
        this.responseMediaType = responseMediaType;
    }

    public String getProtocolVariablePrefix() {
        return protocolVariablePrefix;
    }    
            
}
