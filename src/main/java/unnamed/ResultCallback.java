/*
 * Receives a device, a file string, an integer type and a boolean result.
 */
package unnamed;

import com.rp.rptool.model.RPDevice;

public interface ResultCallback {
    void onResult(RPDevice deviceInfo, String file, int type,boolean result);
}
