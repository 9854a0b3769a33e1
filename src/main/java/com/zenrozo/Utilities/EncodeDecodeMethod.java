/*
 * Converts text to and from Base64 over its UTF-8 bytes using android.util.Base64. Each method
 * stores its result in a static field before returning it, so each field holds the latest result
 * of its method.
 */
package com.zenrozo.Utilities;

import android.util.Base64;

public class EncodeDecodeMethod {
    private static String base64;
    private static  String base64D;

    public static String EbcodeText(String text)
    {

        try
        {
            // Encoder
             base64 = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return base64;
    }

    //------------------------------------------- Decode text------------------------------------------------------------//

    public static String DecodeText(String text)
    {
        try {
            // Decoder
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            base64D = new String(data, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Text that is not base64 gives "", not the result of an earlier call.
            base64D = "";
        }

        return base64D;
    }
}
