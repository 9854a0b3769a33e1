/*
 * Callback that hands an Android Bundle to its implementer's single method.
 */
package com.zenrozo.Interfaces;

import android.os.Bundle;

public interface ViewProfileInterface {
    public void getCallBack(Bundle bundle);
}
