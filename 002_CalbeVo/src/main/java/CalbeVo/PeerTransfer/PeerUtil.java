/*
 * Builds and checks the pipe-separated credential fields carried by the peer command messages.
 * getCredentialString produces email|payload|salt from the signed credentials. confirmAuth reads
 * the same fields from positions two to four of any message and checks them against the local
 * user.
 */
package CalbeVo.PeerTransfer;

import CalbeVo.SharedData;

import com.renlaren.meta.ese.TrunxStub;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class PeerUtil
{
    public static String getCredentialString(SharedData sharedData)
    {
        try
        {
            TrunxStub.SignedAuthCredentials objAuth = sharedData.getTrunkInterface().getTrunkExplorer().getSignedAuthCredentials();
            // URL encoding turns any '|' in the email or salt into %7C so it cannot split tokens;
            // the payload is not encoded. Returns null on any failure.
            return URLEncoder.encode(objAuth.getEmail()) + "|" +objAuth.getPayload() + "|" +URLEncoder.encode(objAuth.getSalt());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return null;
    }
    
        
    /**
     * Tokens after the fourth are ignored, so the same check works on Auth, Get_File and CONNECT
     * messages. A message with fewer than four tokens throws, and the method returns false.
     */
    public static boolean confirmAuth(SharedData sharedData, String strAuthParams)
    {
        try
        {
            StringTokenizer stringTokenizer = new StringTokenizer(strAuthParams, "|");
            
            String strCommand = stringTokenizer.nextToken();
            String strEmail = URLDecoder.decode(stringTokenizer.nextToken());
            String strPayload = stringTokenizer.nextToken();
            String strDate = stringTokenizer.nextToken();
            // The fourth field, which getCredentialString fills with the salt, is decoded and
            // passed as the date to confirmSignedAuthCredentials.
            strDate = URLDecoder.decode(strDate);
            
            if (!strEmail.equals(sharedData.getTrunkInterface().getStrUserName()))
                return false;
            
            if (!sharedData.getTrunkInterface().getTrunkExplorer().confirmSignedAuthCredentials(strPayload, strDate))
                return false;
            
            return true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return false;
    }
}
