package signing;

import app.AppInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class RequestSigner {
 	
 	private String key = null;
 	
 	private String token = null;
 	
 	public RequestSigner() {}
     
     /**
      * @param public_key The public key
      * @param private_key The private key
      */
     public RequestSigner(String public_key, String private_key) {
     	this.key = public_key;
     	this.token = private_key;
     }
     
     /**
      * Signs a request: adds client parameters and an MD5 "sig" parameter
      * computed over the sorted non-empty parameters and the token.
      * The given map is modified.
      * 
      * @param request The request URI
      * @param params The content parameters
      * @param token The signing secret
      * @return The final URI
      */
     public static String sign(String request, Map<String, String> params, String token) {
     	
         QueryBuilder qb = new QueryBuilder(request);

         Map<String, String> set;
         
         if (params == null)
         	set = new HashMap<String, String>();
         else
         	set = params;
         
         set.put("client-type", "android");
         set.put("client-version", AppInfo.getInstance().getClientVersion());
         set.put("timestamp", System.currentTimeMillis()/1000+"");
         
         Map<String, String> postset = new TreeMap<String, String>();
         StringBuilder buffer = new StringBuilder();
 
         for (Map.Entry<String, String> me : set.entrySet()) {
             
             String t = me.getKey();
             String v = me.getValue();
             
             if (!t.equals("sig")) {
             	
                 if (v == null)
                 	v = "";
                 
                 if (!v.trim().equals(""))
                 	postset.put(t, v);
                 
                 qb.addParameter(t, v);
             }
         }
         
         for (Map.Entry<String, String> me : postset.entrySet()) {
             
             String t = me.getKey();
             String v = me.getValue();
             
             buffer.append(t).append(v);
         }
         
         buffer.append(token);
         
         qb.addParameter("sig", md5Hex(buffer.toString().getBytes()));
 
         return qb.toString();
     }
     
     /**
      * Return MD5 fingerprint as a hex String from raw byte array.
      * 
      * @param data Raw byte array
      * @return md5 hex String, null if data is null
      */
     public static String md5Hex(byte[] data) {
     	
         if (data == null) return null;
         
         StringBuffer fp = new StringBuffer();
         
         try {
         	
         	MessageDigest md = MessageDigest.getInstance("MD5");
         	md.update(data);
             byte[] digest = md.digest();
             
             for (int i = 0; i < digest.length; i++) {
             	
                 String d = Integer.toHexString(digest[i] & 255);
                 
                 while (d.length() < 2) {
                     d = "0" + d;
                 }
                 
                 fp.append(d);
             }
         } catch (NoSuchAlgorithmException nsae) {
             nsae.printStackTrace();
         }
 
         return fp.toString();
     }
 
 
     /**
      * Gets the public key.
      *
      * @return the key
      */
     public final String getKey() {
         return key;
     }
     
     /**
 	 * @param token the token to set
 	 */
 	public final void setToken(String token) {
 		this.token = token;
 	}
 
 	/**
 	 * @return the token
 	 */
 	public final String getToken() {
 		return token;
 	}
 
 }
