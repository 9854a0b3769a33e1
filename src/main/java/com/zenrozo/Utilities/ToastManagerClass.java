/*
 * Shows text as a long toast; the "" + turns a null message into the text "null".
 */
package com.zenrozo.Utilities;

import android.content.Context;
import android.widget.Toast;

public class ToastManagerClass {
    public static void MessageToShow(Context ctx,String mesage){
        Toast.makeText(ctx,""+mesage, Toast.LENGTH_LONG).show();
    }
}
